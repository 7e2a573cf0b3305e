// Stand-in for MyOkHttp's DownloadBuilder (com.tsy.sdk.myokhttp.builder): GET a URL into a file, reporting
// start, progress and the finished file on the main thread.
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.DownloadResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadBuilder {

    private final MyOkHttp myOkHttp;
    private String url;
    private String filePath;
    private Object tag;

    public DownloadBuilder(MyOkHttp myOkHttp) {
        this.myOkHttp = myOkHttp;
    }

    public DownloadBuilder url(String url) {
        this.url = url;
        return this;
    }

    public DownloadBuilder filePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public DownloadBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void enqueue(DownloadResponseHandler handler) {
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).get().build();
        } catch (RuntimeException e) {
            handler.onFailure("bad url: " + url);
            return;
        }
        if (filePath == null) {
            handler.onFailure("filePath is null");
            return;
        }
        myOkHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Calls.post(() -> handler.onFailure(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        int code = response.code();
                        Calls.post(() -> handler.onFailure("fail status=" + code));
                        return;
                    }
                    File file = new File(filePath);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) parent.mkdirs();
                    long total = body.contentLength();
                    Calls.post(() -> handler.onStart(total));
                    long done = 0;
                    long lastReport = 0;
                    byte[] buf = new byte[64 * 1024];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            long now = System.currentTimeMillis();
                            if (now - lastReport >= 100 || done == total) {
                                lastReport = now;
                                long current = done;
                                Calls.post(() -> handler.onProgress(current, total));
                            }
                        }
                    }
                    Calls.post(() -> handler.onFinish(file));
                } catch (IOException e) {
                    Calls.post(() -> handler.onFailure(e.toString()));
                }
            }
        });
    }
}
