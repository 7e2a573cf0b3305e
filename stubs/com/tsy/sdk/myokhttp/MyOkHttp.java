// Stand-in for MyOkHttp (com.tsy.sdk.myokhttp.MyOkHttp), which no registry serves: GET, multipart upload and
// file download builders over OkHttp, replies handed to the handlers on the main thread.
package com.tsy.sdk.myokhttp;

import com.tsy.sdk.myokhttp.builder.DownloadBuilder;
import com.tsy.sdk.myokhttp.builder.GetBuilder;
import com.tsy.sdk.myokhttp.builder.UploadBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class MyOkHttp {

    private final OkHttpClient client;

    public MyOkHttp() {
        this(new OkHttpClient());
    }

    public MyOkHttp(OkHttpClient client) {
        this.client = client;
    }

    public GetBuilder get() {
        return new GetBuilder(this);
    }

    public UploadBuilder upload() {
        return new UploadBuilder(this);
    }

    public DownloadBuilder download() {
        return new DownloadBuilder(this);
    }

    /** Cancels the queued and running calls whose request carries this tag. */
    public void cancel(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
