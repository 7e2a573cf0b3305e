package com.baidu.netdisk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.netdisk.BaseApplication;

/**
 * Settings of the netdisk module kept across runs (keys in GlobalConfigKey and the callers), in the
 * application's preferences.
 */
public class GlobalConfig {

    private static final String PREFERENCES_NAME = "netdisk_global_config";

    private static volatile GlobalConfig instance;

    public static GlobalConfig getInstance() {
        if (instance == null) {
            synchronized (GlobalConfig.class) {
                if (instance == null) {
                    instance = new GlobalConfig();
                }
            }
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return BaseApplication.mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences().getString(key, null);
    }
}
