package com.baidu.netdisk;

import android.content.Context;

/**
 * Application context of the netdisk module. The host application sets mContext when it starts;
 * every job, the preview screens and GlobalConfig use it.
 */
public class BaseApplication {

    public static Context mContext;
}
