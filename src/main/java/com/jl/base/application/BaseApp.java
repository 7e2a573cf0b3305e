/*
 * Keeps the application as a static Context, together with a process-wide flag that the HTTP
 * observers use so that only one expired session opens the login screen. getContext throws if the
 * application was never attached.
 */
package com.jl.base.application;

import android.app.Application;
import android.content.Context;

public class BaseApp extends Application {
    private static Context mContext;
    private static boolean canLogout=true;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Only the first attached instance is kept.
        if (mContext == null) {
            mContext = this;
        }
    }

    public void mainProcessOnCreate() {
    }

    public static Context getContext() {
        if (mContext == null) {
            throw new RuntimeException("WTF! you must extends MApplication !!! ");
        }
        return mContext;
    }

    public static boolean isCanLogout() {
        return canLogout;
    }

    public static void setCanLogout(boolean canLogout) {
        BaseApp.canLogout = canLogout;
    }
}
