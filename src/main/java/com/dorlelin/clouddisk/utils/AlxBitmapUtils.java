package com.dorlelin.clouddisk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <pre>
 *     desc  : 把图片文件插入系统相册
 * </pre>
 */
public class AlxBitmapUtils {

    private AlxBitmapUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 把 file 作为 JPEG 图片插入系统相册（Pictures 目录）
     *
     * @param notifyMedia 插入后是否通知媒体库扫描原文件
     * @return 相册里的 Uri，失败时为 null
     */
    public static Uri insertImage(Context context, ContentResolver resolver, File file, boolean notifyMedia) {
        if (file == null || !file.isFile()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (InputStream is = new FileInputStream(file); OutputStream os = resolver.openOutputStream(uri)) {
                if (os == null) {
                    resolver.delete(uri, null, null);
                    return null;
                }
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return null;
        }
        if (notifyMedia) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return uri;
    }
}
