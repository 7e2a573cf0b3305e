/*
 * Handles raw responses whose type carries its own status code. onNext round-trips each value
 * through fastjson into a BaseResult to read that code: -2 logs the user out and fails, -1 fails
 * with the server message, and any other code passes the original value to onSuccess. Errors are
 * turned into user-facing texts, and every failure reaches onFailed with code -1.
 */
package com.jl.base.http;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.jl.base.application.BaseApp;
import com.jl.base.common.BaseResult;
import com.jl.base.log.KLog;
import com.jl.base.log.LogUtil;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public abstract class BaseDeviceObserver<T> implements Observer<T> {
    private Disposable disposable;
    /**
     * Used only in error logs and to pick the device-restart message in onError.
     */
    private String mRequestName;

    public abstract void onFailed(String msg, int code);

    public abstract void onSuccess(T data);

    public BaseDeviceObserver() {
    }

    public BaseDeviceObserver(String requestName) {
        this.mRequestName = requestName;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onNext(T t) {
        // For example, a response serializing to {"code":0} or {"code":5} reaches onSuccess,
        // because only -1 and -2 count as failures.
        BaseResult baseResult = JSON.parseObject(JSON.toJSONString(t), BaseResult.class);
        if (baseResult.getCode() == -2) {
            logOut();
            onFailed(baseResult.getMessage(), -1);
        } else if (baseResult.getCode() == -1) {
            onFailed(baseResult.getMessage(), -1);
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        KLog.e(mRequestName + "=========" + e.toString());

        // The checks run in order: HTTP status errors, then socket timeouts, then a connect
        // timeout matched by its text, then the request name, then connectivity.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            onFailed("服务器请求超时，请稍后重试", -1);
        } else if (e instanceof SocketTimeoutException) {
            onFailed("请求超时，请检查网络", -1);

        } else if (e.toString().contains("java.net.SocketTimeoutException: failed to connect to")) {
            onFailed("服务器请求超时，请检查网络", -1);

        } else {
            // A request with this exact name gets a device-restarting message instead of a network
            // message.
            if ("UpgradegetUpgradeStatus".equals(mRequestName)) {
                onFailed("设备重启中", -1);
            } else {
                // A connectivity status of 0 selects the no-network text.
                if (NetWorkUtil.getConnectivityStatus(BaseApp.getContext()) == 0) {
                    onFailed("暂无网络", -1);
                } else {
                    onFailed("请稍后再试", -1);
                }
            }
        }
    }

    @Override
    public void onComplete() {
        // Assumes onSubscribe has already stored the disposable.
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void logOut() {
        LogUtil.e("HTTP", "onNext", "logout");
        BaseApp.setCanLogout(false);
        SharedUtil.instance().saveBoolean("isLogined", false);

        // With no current activity, the login screen is started from the application context,
        // which needs FLAG_ACTIVITY_NEW_TASK. Otherwise it is started from that activity with
        // CLEAR_TOP.
        Activity activity = ScreenManager.getScreenManager().currentActivity();
        if (activity == null) {
            LogUtil.e("HTTP", "onNext", "logout");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.putExtra("LoginType", "ReLogin");
            intent.setClassName("com.aigyzn.sgai", "com.dorlelin.clouddisk.business.login.AliLoginActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApp.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("LoginType", "ReLogin");
            intent.setClassName(activity, "com.dorlelin.clouddisk.business.login.AliLoginActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

}
