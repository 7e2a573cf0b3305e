package com.dorlelin.clouddisk.core;

import com.jl.base.common.BaseResult;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.mvp.BasePresenter;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Steps the core tests share. */
final class Core {

    private Core() {
    }

    /** The presenter a screen (BaseActivity or BaseFragment) holds. */
    static BasePresenter<?> presenterOf(Object screen) {
        return ReflectionHelpers.getField(screen, "presenter");
    }

    /** Records "ok:<data>" or "fail:<msg>" for a cloud reply. */
    static <T> BaseObserver<T> cloud(List<String> got) {
        return new BaseObserver<T>() {
            @Override
            public void onSuccess(int code, String msg, T data) {
                got.add("ok:" + data);
            }

            @Override
            public void onFailed(String msg, int code) {
                got.add("fail:" + msg + ":" + code);
            }
        };
    }

    /** Records "ret:<ret>" or "fail:<msg>" for a device reply. */
    static <T> BaseDeviceObserver<T> device(List<String> got) {
        return new BaseDeviceObserver<T>() {
            @Override
            public void onSuccess(T data) {
                got.add("ret:" + (data instanceof BaseResult ? ((BaseResult) data).getRet() : data));
            }

            @Override
            public void onFailed(String msg, int code) {
                got.add("fail:" + msg + ":" + code);
            }
        };
    }
}
