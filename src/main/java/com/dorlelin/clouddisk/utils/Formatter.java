package com.dorlelin.clouddisk.utils;

import android.content.Context;

import java.util.Locale;

/**
 * <pre>
 *     desc  : 文件大小格式化（按1024进制）
 * </pre>
 */
public class Formatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB"};

    private Formatter() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 字节数转为可读大小，例如 1536 -> "1.50KB"，500 -> "500B"
     *
     * @param context 上下文（保留参数）
     * @param number  字节数
     */
    public static String formatFileSize(Context context, long number) {
        if (number < 1024) {
            return Math.max(number, 0) + UNITS[0];
        }
        double value = number;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.2f", value) + UNITS[unit];
    }
}
