/*
 * Unwraps Result envelopes. Code 0 hands the code, message and data to onSuccess, -2 reports an
 * expired login and then logs out, and any other code fails with the server message. Errors are
 * mapped to fixed user-facing texts, with one server text also forcing logout, and failures always
 * use code -1.
 */
package com.jl.base.http;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.jl.base.application.BaseApp;
import com.jl.base.common.Result;
import com.jl.base.log.KLog;
import com.jl.base.log.LogUtil;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<Result<T>> {
    private Disposable disposable;
    /**
     * Defaults to empty so the error log never prints null as a prefix.
     */
    private String mRequstName = "";

    public abstract void onFailed(String msg, int code);

    public abstract void onSuccess(int code, String msg, T data);

    public BaseObserver() {
    }

    public BaseObserver(String requstName) {
        this.mRequstName = requstName;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onNext(Result<T> t) {
        // Logs the whole envelope as JSON before branching on its code.
        LogUtil.e("HTTP", "onNext", "[data]:" + JSON.toJSONString(t));

        if (t.getCode() == 0) {
            onSuccess(t.getCode(), t.getMsg(), t.getData());
        } else if (t.getCode() == -2) {
            onFailed("登录已失效，请重新登录", -1);
            logOut();
        } else {
            onFailed(t.getMsg(), -1);
        }
    }

    @Override
    public void onError(Throwable e) {
        KLog.e(mRequstName + "====" + e.toString());
        // Matched by text in the exception before the type checks, so a missing-terminal reply
        // logs out even when it arrives as an HTTP error.
        if (e.toString().contains("终端不存在")) {
            logOut();
            onFailed("登录已失效，请重新登录", -1);
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            onFailed("服务器请求超时，请稍后重试", -1);
        } else if (e instanceof SocketTimeoutException) {
            onFailed("请求超时，请检查网络", -1);
        } else {
            // Any other error gets the same text as an HTTP error.
            onFailed("服务器请求超时，请稍后重试", -1);
        }
    }

    @Override
    public void onComplete() {
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void logOut() {
        // The shared flag lets only the first expired response across all observers open the login
        // screen. It is cleared before the screen is launched and is not set back here.
        if (BaseApp.isCanLogout()) {
            BaseApp.setCanLogout(false);
            SharedUtil.instance().saveBoolean("isLogined", false);

            Activity activity = ScreenManager.getScreenManager().currentActivity();
            if (activity == null) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.putExtra("LoginType", "ReLogin");
                intent.setClassName("com.aigyzn.sgai", "com.dorlelin.clouddisk.business.login.AliLoginActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApp.getContext().startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("LoginType", "ReLogin");
                intent.setClassName(activity, "com.dorlelin.clouddisk.business.login.AliLoginActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }
    }

}
