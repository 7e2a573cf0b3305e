package com.baidu.netdisk.utils;

import android.os.Environment;

public class StorageStateUtils {

    public static String getExternalStorageState() {
        return Environment.getExternalStorageState();
    }
}
