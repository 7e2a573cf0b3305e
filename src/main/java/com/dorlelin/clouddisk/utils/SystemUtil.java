package com.dorlelin.clouddisk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.dorlelin.clouddisk.App;

import java.io.File;
import java.util.ArrayList;

/**
 * <pre>
 *     desc  : 调用系统功能：分享、打开文件、安装应用、Wi-Fi设置
 * </pre>
 */
public class SystemUtil {

    private SystemUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 本地文件的 FileProvider Uri，文件不存在时为 null
     *
     * @param mimeType 文件类型（保留参数）
     */
    public static Uri getFileUri(Context context, String mimeType, String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * 系统分享
     */
    public static void systemShare(ArrayList<Uri> uris, String mimeType, String title) {
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(chooser);
    }

    /**
     * 用其它应用打开本地文件（按后缀取类型）
     */
    public static void openOfficeFile(Context context, String path) {
        File file = new File("" + path);
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file), StringUtil.getMIMEType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("没有可以打开该文件的应用");
        }
    }

    /**
     * 安装 apk
     */
    public static void installAPK(File file) {
        Context context = App.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开系统 Wi-Fi 设置
     */
    public static void toSystemWifiActivity() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }
}
