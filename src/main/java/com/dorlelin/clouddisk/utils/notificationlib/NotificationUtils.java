package com.dorlelin.clouddisk.utils.notificationlib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * <pre>
 *     desc  : 发送与清除通知（Android 8.0 以上自动创建通知渠道）
 * </pre>
 */
public class NotificationUtils extends ContextWrapper {

    private static final String DEFAULT_CHANNEL_ID = "channel_default";
    private static final String DEFAULT_CHANNEL_NAME = "通知";

    private final NotificationManager manager;
    private final String channelId;
    private NotificationParams params = new NotificationParams();

    public NotificationUtils(Context base) {
        this(base, DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME);
    }

    public NotificationUtils(Context base, String channelId, String channelName) {
        super(base);
        this.channelId = channelId;
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public NotificationUtils setNotificationParams(NotificationParams params) {
        this.params = params;
        return this;
    }

    /**
     * 发送通知
     *
     * @param id      通知id，相同id会替换旧的通知
     * @param title   标题
     * @param content 内容
     * @param icon    小图标
     */
    public void sendNotification(int id, String title, String content, int icon) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setOngoing(params.ongoing)
                .setPriority(params.priority);
        if (params.ticker != null) {
            builder.setTicker(params.ticker);
        }
        if (params.content != null) {
            builder.setContent(params.content);
        }
        manager.notify(id, builder.build());
    }

    /**
     * 清除本应用的全部通知
     */
    public void clearNotification() {
        manager.cancelAll();
    }
}
