package com.jl.base.toast;

import android.os.Looper;

import com.jl.base.application.BaseApp;
import com.jl.base.utils.HandlerUtils;

/**
 * Toasts on the app context without a context argument; safe to call from any thread.
 */
public class ToastUtils {

    public static void showShort(String msg) {
        show(msg, true);
    }

    public static void showLong(String msg) {
        show(msg, false);
    }

    private static void show(final String msg, final boolean isShort) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtil.showToast(BaseApp.getContext(), msg, isShort);
        } else {
            HandlerUtils.postUIHandler(() -> ToastUtil.showToast(BaseApp.getContext(), msg, isShort));
        }
    }
}
