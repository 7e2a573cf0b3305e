/*
 * Builds OkHttp clients at the configured logging level. One variant pins TLS to a socket factory
 * and trust manager built from a given stream and checks host names against the configured list.
 * The other adds the configured headers to every request and uses a two-second connect timeout.
 */
package com.jl.base.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

class HttpClientFactory {
    public static OkHttpClient create(InputStream inputStream) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(NetworkConfig.getLevel());

        //通用日志拦截，进行日志拦截

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
//拦截器
        builder.addInterceptor(interceptor);

        SslContextFactory sslContextFactory = new SslContextFactory();
        // The socket factory and the trust manager are both taken from one SslContextFactory
        // instance.
        builder.sslSocketFactory(sslContextFactory.getSSLSocketFactory(inputStream), sslContextFactory.getX509TrustManager());

        builder.hostnameVerifier(new HostNameVerify(NetworkConfig.getHostNames()));
        return builder.build();
    }

    public static OkHttpClient create() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(NetworkConfig.getLevel());

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(2L, TimeUnit.SECONDS);

        //通用请求头初始化
        builder.addInterceptor(new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Map<String, String> headerMap = NetworkConfig.getHeaderMap();
                // With no configured headers, the request goes on unchanged.
                if (headerMap == null || headerMap.size() == 0) {
                    return chain.proceed(chain.request());
                }
                Request.Builder requestBuilder = chain.request().newBuilder();
                Set<Map.Entry<String, String>> entries = headerMap.entrySet();
                for (Map.Entry<String,String> entry : entries) {
                    // addHeader appends, so a header already on the request is kept alongside the
                    // configured value.
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
                return chain.proceed(requestBuilder.build());
            }
        });

        //通用日志拦截，进行日志拦截
        builder.addInterceptor(interceptor);
        // The logging interceptor is added after the header interceptor, so logged requests
        // include the added headers.
        return builder.build();
    }
}
