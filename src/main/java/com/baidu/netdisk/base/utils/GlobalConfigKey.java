/*
 * Key names under which values are stored in and read from GlobalConfig.
 */
package com.baidu.netdisk.base.utils;

/**
 * 保存于GlobalConfig中的Key值
 */
public class GlobalConfigKey {
    /** 上传应用client_ip值 */
    public static final String CLIENT_IP = "client_ip";
    /**
     * Key for the duplicate strategy setting; the key string is the constant name in lower case.
     */
    public static final String KEY_DUPLICATE_STRATEGY = "key_duplicate_strategy";
    /**
     * 最大上传文件数
     */
    public static final String MAX_UPLOAD_FILE_COUNT = "MAX_UPLOAD_FILE_COUNT";
    /**
     * 最大上传并发数
     */
    public static final String MAX_UPLOAD_CONCURRENCY = "MAX_UPLOAD_CONCURRENCY";
}
