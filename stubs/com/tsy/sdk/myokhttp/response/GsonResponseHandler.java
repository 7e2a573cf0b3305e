// Stand-in for MyOkHttp's GsonResponseHandler (com.tsy.sdk.myokhttp.response): the reply body parsed by Gson
// into the subclass's type argument, reported on the main thread.
package com.tsy.sdk.myokhttp.response;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class GsonResponseHandler<T> implements IResponseHandler {

    private final Type type;

    public GsonResponseHandler() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("GsonResponseHandler needs a type argument");
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    @Override
    public final void onSuccess(Response response) {
        final int code = response.code();
        String body;
        try {
            body = response.body() == null ? "" : response.body().string();
        } catch (Exception e) {
            post(() -> onFailure(code, "read body failed: " + e.getMessage()));
            return;
        } finally {
            response.close();
        }
        T parsed;
        try {
            parsed = new Gson().fromJson(body, type);
        } catch (Exception e) {
            post(() -> onFailure(code, "fail parse gson, body=" + body));
            return;
        }
        post(() -> onSuccess(code, parsed));
    }

    public abstract void onSuccess(int statusCode, T response);

    @Override
    public abstract void onFailure(int statusCode, String error_msg);

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
