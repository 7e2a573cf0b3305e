package com.dorlelin.clouddisk.utils;

import android.os.Handler;
import android.os.Looper;

import com.dorlelin.clouddisk.App;
import com.jl.base.toast.ToastUtil;

/**
 * <pre>
 *     desc  : 吐司工具类，Safe 结尾的方法可在任意线程调用
 * </pre>
 */
public class ToastUtils {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void showShort(String msg) {
        ToastUtil.showToast(App.getContext(), msg, true);
    }

    public static void showLong(String msg) {
        ToastUtil.showToast(App.getContext(), msg, false);
    }

    public static void showShortSafe(final String msg) {
        runOnUi(() -> showShort(msg));
    }

    public static void showLongSafe(final String msg) {
        runOnUi(() -> showLong(msg));
    }

    private static void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
