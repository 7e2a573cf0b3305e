package com.dorlelin.clouddisk.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * <pre>
 *     desc  : 分享链接到微信、朋友圈、QQ（通过系统分享交给对应的应用）
 * </pre>
 */
public class ShareUtils {

    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String WX_FRIEND_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WX_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /**
     * QQ 分享的请求码，结果交给 Tencent.onActivityResultData 处理
     */
    private static final int REQUEST_QQ_SHARE = 10103;

    private ShareUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 分享链接到微信
     *
     * @param type "WeiXin" 微信好友，"Friends" 朋友圈
     */
    public static void shareWxWeb(Activity activity, String url, String title, String desc, String type) {
        Intent intent = textIntent(joinText(title, desc, url));
        intent.setComponent(new ComponentName(WX_PACKAGE, TextUtils.equals(type, "Friends") ? WX_TIMELINE_UI : WX_FRIEND_UI));
        start(activity, intent, "您还没有安装微信", -1);
    }

    /**
     * 分享链接到QQ
     *
     * @param caphe 提取码
     */
    public static void shareQQWeb(Activity activity, String url, String caphe) {
        Intent intent = textIntent(joinText(url, "提取码：" + caphe, null));
        intent.setPackage(QQ_PACKAGE);
        start(activity, intent, "您还没有安装QQ", REQUEST_QQ_SHARE);
    }

    /**
     * 邀请加入设备：发送链接（"Web"）或二维码图片（"Image"，content 为图片路径）给微信好友
     */
    public static void inviteToWX(Activity activity, String content, String title, String desc, String type) {
        Intent intent;
        if (TextUtils.equals(type, "Image")) {
            File file = new File(content);
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = textIntent(joinText(title, desc, content));
        }
        intent.setComponent(new ComponentName(WX_PACKAGE, WX_FRIEND_UI));
        start(activity, intent, "您还没有安装微信", -1);
    }

    private static Intent textIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    private static String joinText(String title, String desc, String url) {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{title, desc, url}) {
            if (!TextUtils.isEmpty(s)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }

    private static void start(Activity activity, Intent intent, String notInstalled, int requestCode) {
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtils.showShort(notInstalled);
            return;
        }
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
