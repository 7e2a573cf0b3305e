// Stand-in for MyOkHttp's UploadBuilder (com.tsy.sdk.myokhttp.builder): a multipart/form-data POST of fields
// and file parts.
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.IResponseHandler;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class UploadBuilder {

    private final MyOkHttp myOkHttp;
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private String url;
    private Object tag;
    private boolean empty = true;

    public UploadBuilder(MyOkHttp myOkHttp) {
        this.myOkHttp = myOkHttp;
    }

    public UploadBuilder url(String url) {
        this.url = url;
        return this;
    }

    public UploadBuilder addParam(String key, String value) {
        body.addFormDataPart(key, value == null ? "" : value);
        empty = false;
        return this;
    }

    public UploadBuilder addFile(String key, String fileName, RequestBody file) {
        body.addFormDataPart(key, fileName, file);
        empty = false;
        return this;
    }

    public UploadBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void enqueue(IResponseHandler handler) {
        if (url == null || empty) {
            handler.onFailure(0, url == null ? "url is null" : "nothing to upload");
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            handler.onFailure(0, e.getMessage());
            return;
        }
        Calls.enqueue(myOkHttp, request, handler);
    }
}
