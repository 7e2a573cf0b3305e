package com.baidu.netdisk.utils;

import android.app.Activity;

public class CalculationUtil {

    /**
     * Height of the system status bar in pixels, 0 when the system does not give one.
     */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
