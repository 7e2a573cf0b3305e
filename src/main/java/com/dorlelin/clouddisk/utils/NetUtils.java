package com.dorlelin.clouddisk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.config.AppConstant;

/**
 * Reads connectivity through the application Context and the stored mobile-data transfer setting.
 */
public class NetUtils {
    public static boolean isMobile() {
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // With no active network this reports true, so having no connection is handled the same as
        // a mobile connection.
        if (ni == null) {
            return true;
        }
        return ni.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobileCanUse(){
        // Returns false until the user has stored permission for transfers over mobile data.
        return SharedUtil.instance().getBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW,false);
    }

    public static int getNetType() {
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Returns -1 when there is no active network, and otherwise a ConnectivityManager TYPE_*
        // constant.
        if (ni == null) {
            return -1;
        }
        return ni.getType();
    }
}
