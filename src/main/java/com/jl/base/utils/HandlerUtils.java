package com.jl.base.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs work on the main thread (UI handler) or on one background HandlerThread (work handler), in
 * posting order.
 */
public class HandlerUtils {
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    private static HandlerThread workThread;
    private static Handler workHandler;

    private static synchronized Handler getWorkHandler() {
        // Started on first use, and again if the thread has ended.
        if (workHandler == null || workThread == null || !workThread.isAlive()) {
            workThread = new HandlerThread("WorkHandler");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
        return workHandler;
    }

    public static void postUIHandler(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public static void postDelayedUIHandler(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }

    public static void postWorkHandler(Runnable runnable) {
        getWorkHandler().post(runnable);
    }

    public static void postDelayedWorkHandler(Runnable runnable, long delayMillis) {
        getWorkHandler().postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacksWorkerHandler(Runnable runnable) {
        getWorkHandler().removeCallbacks(runnable);
    }
}
