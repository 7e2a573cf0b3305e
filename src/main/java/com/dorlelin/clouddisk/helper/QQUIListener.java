package com.dorlelin.clouddisk.helper;

import android.app.Activity;

import com.jl.base.toast.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Receives the result of a QQ share (Tencent.onActivityResultData) and tells the user.
 */
public class QQUIListener implements IUiListener {

    private final Activity activity;

    public QQUIListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        ToastUtil.showToast(activity, "分享成功", true);
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtil.showToast(activity, "分享失败", true);
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast(activity, "取消分享", true);
    }

    public void onWarning(int code) {
    }
}
