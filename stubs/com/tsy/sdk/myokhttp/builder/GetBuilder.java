// Stand-in for MyOkHttp's GetBuilder (com.tsy.sdk.myokhttp.builder): a GET with query parameters, each value
// appended as the caller gives it (a caller that encodes a value itself sends it encoded once).
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.IResponseHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder {

    private final MyOkHttp myOkHttp;
    private String url;
    private Object tag;
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder(MyOkHttp myOkHttp) {
        this.myOkHttp = myOkHttp;
    }

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void enqueue(IResponseHandler handler) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            handler.onFailure(0, "bad url: " + url);
            return;
        }
        HttpUrl.Builder b = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            b.addEncodedQueryParameter(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(b.build()).tag(tag).get().build();
        Calls.enqueue(myOkHttp, request, handler);
    }
}
