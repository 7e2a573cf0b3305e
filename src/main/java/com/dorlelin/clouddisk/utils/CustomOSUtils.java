package com.dorlelin.clouddisk.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * <pre>
 *     desc  : 手机厂商系统名称与版本（EMUI、MIUI、ColorOS 等）
 * </pre>
 */
public class CustomOSUtils {

    private CustomOSUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 按品牌读取厂商系统版本，读不到时为 "Android " + 系统版本
     */
    public static String getPhoneSystem(String brand) {
        String b = brand == null ? "" : brand.toLowerCase(Locale.ROOT);
        String version = "";
        if (b.contains("huawei") || b.contains("honor")) {
            version = prop("ro.build.version.emui");
        } else if (b.contains("xiaomi") || b.contains("redmi")) {
            String name = prop("ro.miui.ui.version.name");
            version = TextUtils.isEmpty(name) ? "" : "MIUI " + name;
        } else if (b.contains("oppo") || b.contains("realme") || b.contains("oneplus")) {
            String name = prop("ro.build.version.opporom");
            version = TextUtils.isEmpty(name) ? "" : "ColorOS " + name;
        } else if (b.contains("vivo")) {
            String name = prop("ro.vivo.os.version");
            version = TextUtils.isEmpty(name) ? "" : "Funtouch OS " + name;
        } else if (b.contains("meizu")) {
            version = prop("ro.build.display.id");
        }
        return TextUtils.isEmpty(version) ? "Android " + Build.VERSION.RELEASE : version;
    }

    @SuppressLint("PrivateApi")
    private static String prop(String key) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
