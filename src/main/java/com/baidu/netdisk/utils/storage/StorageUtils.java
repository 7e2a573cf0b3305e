/*
 * Reports whether external storage is in the "mounted" state, and treats any exception from the
 * state lookup as not mounted.
 */
package com.baidu.netdisk.utils.storage;

import com.baidu.netdisk.utils.StorageStateUtils;

public class StorageUtils {
    public static boolean isSdCardMounted() {
        try {
            return "mounted".equals(StorageStateUtils.getExternalStorageState());
        } catch (Exception e) {
            // 异常时返回false
        }
        return false;
    }
}
