package com.dorlelin.clouddisk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * <pre>
 *     desc  : 读取系统屏幕亮度
 * </pre>
 */
public class BrightnessHelper {

    private final ContentResolver resolver;

    public BrightnessHelper(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * 系统亮度 0-255，读取失败时为 255
     */
    public int getBrightness() {
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}
