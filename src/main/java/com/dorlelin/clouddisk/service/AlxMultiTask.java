package com.dorlelin.clouddisk.service;

import android.os.AsyncTask;

/**
 * An AsyncTask that runs on the shared thread pool, so several tasks run side by side instead of
 * one after another on the serial executor. doInBackground runs on a pool thread; onPreExecute,
 * onProgressUpdate (from publishProgress) and onPostExecute run on the main thread.
 */
public abstract class AlxMultiTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final void executeDependSDK(Params... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
