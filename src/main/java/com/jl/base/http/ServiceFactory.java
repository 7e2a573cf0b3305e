package com.jl.base.http;

import android.content.Context;
import android.text.TextUtils;

import com.jl.base.utils.SharedUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services. One Retrofit is kept per base URL until resetBaseUrl.
 * <ul>
 * <li>create: the cloud, NetworkConfig.getHttpBaseUrl()</li>
 * <li>createDeviceServer: the device; its LAN address in intranet mode, else the P2P tunnel host
 * saved by the app, read as each request is sent</li>
 * <li>createMicroServer: the device's LAN address, NetworkConfig.getDeviceBaseUrl()</li>
 * </ul>
 */
public class ServiceFactory {
    /**
     * Preference keys the app writes: the intranet flag and the P2P tunnel address
     * ("http://127.0.0.1:port").
     */
    private static final String KEY_INTRANET_NETWORK = "is_intranet_network";
    private static final String KEY_TUTK_SERVICE_HOST = "tutk_service_host";
    /**
     * Base URL of the device services; each request is sent to the device's address of the moment,
     * so a service built before the tunnel moves to a new port follows it.
     */
    private static final HttpUrl DEVICE_URL = HttpUrl.get("http://device.invalid/");

    private static final Map<String, Retrofit> retrofitMap = new HashMap<>();
    private static OkHttpClient okHttpClient;

    public static <T> T create(Class<T> service) {
        return getRetrofit(NetworkConfig.getHttpBaseUrl()).create(service);
    }

    /**
     * context may be null; it is not used.
     */
    public static <T> T createDeviceServer(Class<T> service, Context context) {
        return getRetrofit(DEVICE_URL.toString()).create(service);
    }

    public static <T> T createMicroServer(Class<T> service) {
        return getRetrofit(NetworkConfig.getDeviceBaseUrl()).create(service);
    }

    /**
     * Drops the kept Retrofit instances, so the next services are built on the current addresses.
     */
    public static synchronized void resetBaseUrl() {
        retrofitMap.clear();
    }

    /**
     * Without a saved tunnel host the LAN address is used.
     */
    private static String getDeviceServerUrl() {
        if (!SharedUtil.instance().getBoolean(KEY_INTRANET_NETWORK, false)) {
            String tunnelHost = SharedUtil.instance().getString(KEY_TUTK_SERVICE_HOST);
            if (!TextUtils.isEmpty(tunnelHost)) {
                return tunnelHost;
            }
        }
        return NetworkConfig.getDeviceBaseUrl();
    }

    private static Response toDevice(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!request.url().host().equals(DEVICE_URL.host())) {
            return chain.proceed(request);
        }
        HttpUrl device = HttpUrl.get(getDeviceServerUrl());
        return chain.proceed(request.newBuilder().url(request.url().newBuilder()
                .scheme(device.scheme()).host(device.host()).port(device.port()).build()).build());
    }

    private static synchronized Retrofit getRetrofit(String baseUrl) {
        if (baseUrl == null) {
            throw new IllegalStateException("base url is not set");
        }
        // Retrofit wants the base URL to end with '/'.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        Retrofit retrofit = retrofitMap.get(baseUrl);
        if (retrofit == null) {
            if (okHttpClient == null) {
                OkHttpClient.Builder builder = HttpClientFactory.create().newBuilder();
                builder.interceptors().add(0, ServiceFactory::toDevice);
                okHttpClient = builder.build();
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitMap.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
