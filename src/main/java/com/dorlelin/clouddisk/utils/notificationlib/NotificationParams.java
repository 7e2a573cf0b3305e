package com.dorlelin.clouddisk.utils.notificationlib;

import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

/**
 * <pre>
 *     desc  : 通知的可选参数
 * </pre>
 */
public class NotificationParams {

    boolean ongoing = false;
    String ticker;
    RemoteViews content;
    int priority = NotificationCompat.PRIORITY_DEFAULT;

    /**
     * 是否常驻（不能被滑动清除）
     */
    public NotificationParams setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    public NotificationParams setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    /**
     * 自定义通知布局
     */
    public NotificationParams setContent(RemoteViews content) {
        this.content = content;
        return this;
    }

    public NotificationParams setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
