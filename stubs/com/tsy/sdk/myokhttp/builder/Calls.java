// Part of the MyOkHttp stand-in: runs a request and hands the reply to an IResponseHandler.
package com.tsy.sdk.myokhttp.builder;

import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.IResponseHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

class Calls {

    static void enqueue(MyOkHttp myOkHttp, Request request, IResponseHandler handler) {
        myOkHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> handler.onFailure(0, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    handler.onSuccess(response);
                    return;
                }
                int code = response.code();
                String message = "fail status=" + code;
                response.close();
                post(() -> handler.onFailure(code, message));
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
