// Stand-in for the netdisk OAuth SDK (com.baidu.oauth.sdk.auth.BdOauthSdk), a sign-in service: plain sign-in with no
// page; the access token comes from the OAuth token endpoint (openapi.baidu.com, the netdisk stand-in in runs).
package com.baidu.oauth.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BdOauthSdk {

    static final String TOKEN_URL = "https://openapi.baidu.com/oauth/2.0/token";

    public interface AuthCallback {
        void onSuccess(String accessToken);

        void onFailure(String error);
    }

    /**
     * Signs in for the app key and hands back an access token bound to deviceId (may be null), on the main thread.
     */
    public static void authorize(Context context, String appKey, String deviceId, AuthCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        HttpUrl.Builder url = HttpUrl.get(TOKEN_URL).newBuilder()
                .addQueryParameter("grant_type", "client_credentials")
                .addQueryParameter("client_id", appKey)
                .addQueryParameter("scope", "basic,netdisk");
        if (deviceId != null) url.addQueryParameter("device_id", deviceId);
        new OkHttpClient().newCall(new Request.Builder().url(url.build()).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onFailure(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String token = null;
                String error;
                try (Response r = response) {
                    JsonObject json = JsonParser.parseString(r.body().string()).getAsJsonObject();
                    if (json.has("access_token")) token = json.get("access_token").getAsString();
                    error = json.has("error_description") ? json.get("error_description").getAsString()
                            : "no access_token (HTTP " + r.code() + ")";
                } catch (Exception e) {
                    error = e.toString();
                }
                String t = token;
                String err = error;
                main.post(() -> {
                    if (t != null) callback.onSuccess(t);
                    else callback.onFailure(err);
                });
            }
        });
    }

    /** Forgets the signed-in web session (its cookies). */
    public static void clearCookies(Context context) {
        try {
            CookieManager cookies = CookieManager.getInstance();
            cookies.removeAllCookies(null);
            cookies.flush();
        } catch (RuntimeException e) {
            // no WebView on this system: nothing is stored
        }
    }
}
