package com.dorlelin.clouddisk.core;

import android.content.SharedPreferences;

import com.dorlelin.clouddisk.AppLauncher;
import com.jl.base.common.BaseResult;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.toast.toastcompat.CustomToast;
import com.jl.base.utils.SharedUtil;

import java.lang.reflect.Field;
import java.util.List;

/** Steps the core tests share. */
final class Core {

    private Core() {
    }

    /**
     * A phone with nothing saved and servers with no state. SharedUtil keeps the preferences of the
     * JVM's first application, and a toast still shown when an earlier test ended never ends (the
     * main looper's queue is dropped between tests), so both are cleared here.
     */
    static void newPhone() {
        try {
            ((SharedPreferences) field(SharedUtil.class, "sp").get(SharedUtil.instance())).edit().clear().commit();
            field(CustomToast.class, "isShow").set(null, false);
            field(CustomToast.class, "container").set(null, null);
            field(CustomToast.class, "toastView").set(null, null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        AppLauncher.restartServers();
    }

    /** The presenter a screen (BaseActivity or BaseFragment) holds. */
    static BasePresenter<?> presenterOf(Object screen) {
        try {
            return (BasePresenter<?>) field(screen.getClass(), "presenter").get(screen);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalStateException("no field " + name);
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
