package com.baidu.netdisk.base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * File kinds told apart by the file name's extension.
 */
public class FileType {

    public static final Pattern PDF_PATTERN = Pattern.compile("\\.pdf$", Pattern.CASE_INSENSITIVE);

    public static boolean isWhat(String fileName, Pattern pattern) {
        return !TextUtils.isEmpty(fileName) && pattern.matcher(fileName).find();
    }
}
