/*
 * Downloads an app update APK as an IntentService: each intent's downloadUrl extra becomes a
 * FileDownloader task that writes a timestamped .apk into the public Downloads folder and sends
 * the stored token as a header. onStart prepares the notification manager and builder, and the
 * listener callbacks then update them under one notification id as the task moves through pending,
 * progress, and completed or error. On completion the notification gets a one-shot install action
 * and the installer is also started directly. On error the notification is removed and leftover
 * .apk.temp files are deleted.
 */
package com.dorlelin.clouddisk.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.jl.base.log.LogUtil;
import com.jl.base.toast.ToastUtil;
import com.jl.base.utils.SharedUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.config.AppConstant;

import java.io.File;
import java.text.NumberFormat;

public class UpdateDownloadService extends IntentService {

    /**
     * Created in onStart and reused by every listener callback, so progress, completion and
     * failure all rewrite the same notification.
     */
    private NotificationManager mNotificationManager;
    private Notification.Builder builder;
    /**
     * Set in pending to the task handed to the callback; downloadId below receives the id returned
     * by task.start().
     */
    BaseDownloadTask mTask = null;
    // 定义全局通知id，唯一
    private int notificationId = 1;
    int downloadId = 0;

    public UpdateDownloadService() {
        super("UpdateDownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Runs for each start request and rebuilds the manager and builder each time; the builder
     * starts as ongoing with a determinate bar at 0 of 100.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // 获取 NotificationManager 实例
        mNotificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {       // Android 8.0 及以上
            // The channel id is notificationId as text, so "1", and the same id is passed to the
            // builder below; IMPORTANCE_HIGH with a null sound gives a prominent but silent
            // channel.
            NotificationChannel channel = new NotificationChannel(notificationId + "", "速界", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);      // 设置静音
            if (mNotificationManager != null) {
                // 创建 NotificationChannel
                mNotificationManager.createNotificationChannel(channel);
            }

            builder = new Notification.Builder(getApplicationContext(), notificationId + "")
                    .setContentTitle("速界")
                    .setContentText("正在下载更新")
                    .setSmallIcon(R.drawable.shareicon)
                    .setOngoing(true)
                    .setProgress(100, 0, false);
            // Progress callbacks call notify repeatedly, and this keeps those updates from
            // alerting again.
            builder.setOnlyAlertOnce(true);     // 手动设置仅弹出一次

        } else {    // Android 7.1 及以下
            // 实例化一个通知，指定标题、内容、图标
            builder = new Notification.Builder(getApplicationContext())
                    .setContentTitle("速界")
                    .setContentText("正在下载更新")
                    .setSmallIcon(R.drawable.shareicon)
                    .setOngoing(true)
                    .setProgress(100, 0, false);
            builder.setOnlyAlertOnce(true);     // 手动设置仅弹出一次
        }
    }

    /**
     * Runs on the IntentService worker thread, one queued intent at a time; a null intent does
     * nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (null != intent) {
            FileDownloader.setup(getApplicationContext());// 初始化下载器
            // A bound downloader service is taken to mean an update is already running; completed
            // and error unbind it when idle, which lets a later request through.
            if (FileDownloader.getImpl().isServiceConnected()){
                showToast("任务已在下载中");
                return;
            }

            Bundle bundle = intent.getExtras();
            // The extras must be non-null and carry downloadUrl.
            String downloadUrl = bundle.getString("downloadUrl");
            String name = "速界";
            // Appending the current time in milliseconds gives each request its own file name, so
            // earlier downloads are not overwritten.
            name = name + System.currentTimeMillis() + ".apk";
            // 默认下载目录 Download
            String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + name;    // 默认路径
            // The login token from shared preferences is sent with the request as the "token"
            // header.
            BaseDownloadTask task = FileDownloader.getImpl().create(downloadUrl).addHeader("token", SharedUtil.instance().getString(AppConstant.ShareKey.TOKEN));

            task.setPath(downloadPath)                     //设置文件的路径
                    .setForceReDownload(true)               // 强制重新下载，相同路径删除文件流
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            LogUtil.d("UpdateDownloadService", "pending", soFarBytes + "");
                            // The first notify shows the notification built in onStart with its
                            // empty progress bar.
                            mNotificationManager.notify(notificationId, builder.build());
                            mTask = task;
                            showToast("开始下载新版App...");
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // Worked example: 2,500,000 of 10,000,000 bytes gives percent 0.25 and
                            // iPercent 25, and the percent formatter renders the same fraction as
                            // 25% in the text.
                            double percent = soFarBytes / (double) totalBytes;
                            NumberFormat numberFormat = NumberFormat.getPercentInstance();
                            int iPercent = 0;
                            try {
                                iPercent = (int) (percent * 100);
                            } catch (Exception e) {
                                LogUtil.e("UpdateDownloadService", "progress", e.getMessage());
                            }
                            builder.setProgress(100, iPercent, false).setContentText("正在下载更新：" + numberFormat.format(percent));
                            mNotificationManager.notify(notificationId, builder.build());
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            LogUtil.d("UpdateDownloadService", "completed", "success");
                            // This intent becomes the notification's tap action; installAPK builds
                            // an equivalent intent to start the installer at once.
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri data;
                            // 判断版本大于等于7.0     包名.provider
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // "包名.provider"和清单文件中的一样
                                data = FileProvider.getUriForFile(getApplicationContext(), App.getContext().getPackageName() + ".provider", new File(downloadPath));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标文件临时授权
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            } 
                            else  // 版本小于7.0
                                data = Uri.parse("file://" + new File(downloadPath).toString());
                            intent.setDataAndType(data, "application/vnd.android.package-archive");
                            // 下载完成点击PendingIntent.FLAG_ONE_SHOT跳转并且只能点击一次
                            builder.setContentText("下载完成，点击可安装")
                                    .setProgress(0, 0, false)
                                    .setOngoing(false)
                                    .setAutoCancel(true)
                                    .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_ONE_SHOT));

                            // Posting under the same id replaces the progress notification;
                            // clearing ongoing and setting auto-cancel lets the user dismiss it or
                            // tap it away.
                            mNotificationManager.notify(notificationId, builder.build());
                            // installAPK checks again that the file exists before launching the
                            // installer.
                            installAPK(new File(downloadPath));     // 下载成功后，直接安装

                            // Unbinding when idle lets the connection check in onHandleIntent
                            // accept the next update request.
                            if (FileDownloader.getImpl().isServiceConnected())
                                FileDownloader.getImpl().unBindServiceIfIdle();
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            LogUtil.d("UpdateDownloadService", "paused", soFarBytes + "");
                            showToast("已暂停下载更新");
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            LogUtil.e("UpdateDownloadService", "error", e.getMessage());
                            // Cancels the failed task before the notification and file cleanup.
                            task.cancel(); //取消下载任务

                            builder.setContentText("下载失败").setProgress(0, 0, false).setOngoing(false);
                            mNotificationManager.notify(notificationId, builder.build());
                            // Cancelling right after notify removes the notification, so the
                            // failure reaches the user through the toast.
                            mNotificationManager.cancel(notificationId);
                            showToast("应用下载失败，请重试");

                            if (FileDownloader.getImpl().isServiceConnected())
                                FileDownloader.getImpl().unBindServiceIfIdle();

                            // 删除临时文件
                            deleteTempFile();
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            LogUtil.d("UpdateDownloadService", "warn", "warn");
                        }
                    });

            downloadId = task.start();
        }
    }

    private void installAPK(File apk) {
        // 判断下载的apk文件是否存在
        if (!apk.exists()) {
            showToast("文件不存在");
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri data;
        // 判断版本大于等于7.0     包名.provider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // "包名.provider"和清单文件中的一样
            data = FileProvider.getUriForFile(getApplicationContext(), App.getContext().getPackageName() + ".provider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标文件临时授权
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        else  // 版本小于7.0
            data = Uri.parse("file://" + apk.toString());

        // 安装应用，参数：数据类型
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    //删除下载目录中的临时文件
    private void deleteTempFile() {
        try {
            // Scans the whole public Downloads folder and deletes every file with the same name
            // prefix that ends in .apk.temp. Any exception, including one from a null directory
            // listing, is only logged.
            String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

            File dirFile = new File(downloadPath);  //下载目录

            for (File f : dirFile.listFiles()) {
                if (f.exists() && f.getName().startsWith("速界") && f.getName().endsWith(".apk.temp")) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            LogUtil.e("UpdateDownloadService", "deleteTempFile", e.getMessage());
        }
    }

    private void showToast(final String msg) {
        // Posts to the main looper because toasts need a looper thread, and onHandleIntent runs on
        // a worker thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                ToastUtil.showToast(getApplicationContext(), msg, true);
            }
        });
    }
}
