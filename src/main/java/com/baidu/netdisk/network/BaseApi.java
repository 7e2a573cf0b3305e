package com.baidu.netdisk.network;

import com.baidu.netdisk.base.network.FallbackManager;
import com.baidu.netdisk.network.request.HttpParams;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Base of the module's APIs: builds the requests that NetworkTaskWrapper sends.
 */
public class BaseApi {

    protected final String domain;

    protected final String path;

    protected final FallbackManager fallbackManager;

    public BaseApi(String domain, String path, FallbackManager fallbackManager) {
        this.domain = domain;
        this.path = path;
        this.fallbackManager = fallbackManager;
    }

    /**
     * GET with the parameters added to the URL's query.
     */
    protected Request buildGetRequest(String url, HttpParams params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (String[] param : params.getParams()) {
            builder.addQueryParameter(param[0], param[1]);
        }
        return new Request.Builder().url(builder.build()).get().build();
    }

    /**
     * POST with the parameters as a form body; the URL's own query stays.
     */
    protected Request buildPostRequest(String url, HttpParams params) {
        FormBody.Builder body = new FormBody.Builder();
        for (String[] param : params.getParams()) {
            body.add(param[0], param[1]);
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
