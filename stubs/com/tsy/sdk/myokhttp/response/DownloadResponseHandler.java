// Stand-in for MyOkHttp's DownloadResponseHandler (com.tsy.sdk.myokhttp.response): start, progress, finish and
// failure of a file download, called on the main thread.
package com.tsy.sdk.myokhttp.response;

import java.io.File;

public abstract class DownloadResponseHandler {

    public void onStart(long totalBytes) {
    }

    public abstract void onFinish(File downloadFile);

    public abstract void onProgress(long currentBytes, long totalBytes);

    public abstract void onFailure(String error_msg);
}
