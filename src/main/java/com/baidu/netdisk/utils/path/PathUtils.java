/*
 * Joins a directory and a file name with the platform separator, adding one only when dir is
 * non-empty and does not already end with it.
 */
package com.baidu.netdisk.utils.path;

import android.text.TextUtils;

import java.io.File;

public class PathUtils {
    public static final String separator = File.separator;

    public static String joinPath(String dir, String file) {
        StringBuilder value = new StringBuilder();
        value.append(dir);
        // For example, ("a", "b") and ("a/", "b") both give "a/b", and ("", "b") gives "b".
        if (!(TextUtils.isEmpty(dir) || dir.endsWith(File.separator))) {
            value.append(File.separator);
        }
        value.append(file);
        return value.toString();
    }
}
