/*
 * Static helpers drive upload tasks stored as LitePal FileUploadEntity rows, and every query is
 * limited to the current AppConstant.USER_ID and DEVICE_MAC. Rows with status 0 wait in the queue,
 * rows with status 1 are uploading, and queries on status<2 cover both. The methods move rows
 * between these values and hand them to TusUploadManager to start, stop or delete. Type 5 rows
 * form a separate backup queue that is gated by a saved network choice; other types are gated by
 * the mobile-network permission. When a queue has no status 0 row left, it posts
 * UPLOAD_TASK_FINISHED on the EventBus.
 */
package com.dorlelin.clouddisk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.jl.base.eventBus.EventBus;
import com.jl.base.log.KLog;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.task.presenter.TusUploadManager;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.manager.ShareManager;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.tsy.sdk.myokhttp.MyOkHttp;

import java.util.List;

import org.litepal.LitePal;

public class UploadManager {

    /**
     * 启动上传
     */
    public static void startUploadService(Context context) {
        // The context argument is unused; the work is delegated entirely to TusUploadManager.
        TusUploadManager.getInstance().startAllUploadTask();
    }

    /**
     * 启动上传
     */
    public static void startAllUploadTask(Context context) {
        // Takes every row with status 0 or 1, oldest taskCreateDate first. Each row is reset to 0
        // and saved before it is submitted, so submission follows creation order. Type 5 rows are
        // included too and go through addUploadTask's mobile-network check rather than
        // addBackupTask's.
        List<FileUploadEntity> list = LitePal.where("status<? and userId=? and deviceMac=?",
                "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskCreateDate").find(FileUploadEntity.class);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FileUploadEntity task = list.get(i);
                task.setStatus(0);
                task.save();
                addUploadTask(context, task);
            }
        }
    }

    /**
     * 启动备份
     */
    public static void startBackupUploadService(Context context) {
        List<FileUploadEntity> list = LitePal.where("type=5 and status=? and userId=? and deviceMac=?", "0", AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(FileUploadEntity.class);
        if (list == null || list.size() == 0) return;

        //启动上传前再查询一遍正在上传的数量
        int uploadTaskNum = 5 - LitePal.where("status=? and userId=? and deviceMac=?", "1", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class);
        for (int i = 0; i < uploadTaskNum; i++) {
            // Stops the loop from reading past a queue that is shorter than the number of free
            // slots.
            if (i < list.size())
                addBackupTask(context, list.get(i));
        }
    }

    /**
     * 添加上传任务
     */
    public static void addUploadTask(Context context) {
        // findFirst returns null once no queued non-backup row remains, and that null is what
        // triggers the finished event.
        FileUploadEntity uploadTask = LitePal.where("type!=5 and status=? and userId=? and deviceMac=?", "0", AppConstant.USER_ID, AppConstant.DEVICE_MAC).findFirst(FileUploadEntity.class);
        if (uploadTask == null) {
            EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK_FINISHED);
            return;
        }
        addUploadTask(context, uploadTask);
    }

    /**
     * 添加备份上传任务
     */
    public static void addBackupUploadTask(Context context) {
        KLog.e();
        FileUploadEntity uploadTask = LitePal.where("type=5 and status=? and userId=? and deviceMac=?", "0", AppConstant.USER_ID, AppConstant.DEVICE_MAC).findFirst(FileUploadEntity.class);
        if (uploadTask == null) {
            EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK_FINISHED);
            return;
        }
        addBackupTask(context, uploadTask);
    }

    /**
     * 添加上传任务
     */
    public static void addUploadTask(Context context, FileUploadEntity uploadTask) {
        // On mobile data without the user's permission, the task is dropped silently: its row
        // stays at status 0 and no event is posted, unlike the backup path.
        if (NetWorkUtil.isConnectedMobile(context) && !ShareManager.isAllowMobileNetwork()) return;
        TusUploadManager.getInstance().addUploadTask(uploadTask);
    }

    /**
     * 添加备份上传任务
     */
    public static void addBackupTask(Context context, FileUploadEntity uploadTask) {
        // A connectivity status of 0 ends here without any event.
        if (NetWorkUtil.getConnectivityStatus(App.getContext()) == 0)
            return;
        // The preference key joins BACKUP_NETSELECT with the user id and device MAC, so each user
        // and device keeps its own choice, and the default is "wifi" when nothing has been saved.
        if (NetWorkUtil.getConnectivityStatus(App.getContext()) == 2 && TextUtils.equals(SharedUtil.instance().getString(AppConstant.ShareKey.BACKUP_NETSELECT + AppConstant.USER_ID + AppConstant.DEVICE_MAC, "wifi"), "wifi")) {
            EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK_FINISHED);
            return;
        }
        TusUploadManager.getInstance().addUploadTask(uploadTask);
    }

    //重置数据库中上传文件的状态
    public static void resetUploadFileStataus() {
        // Moves rows stuck at status 1 back to 0 and zeroes upSize, so an interrupted upload
        // starts again from byte zero the next time it is queued.
        List<FileUploadEntity> uploadTasks = LitePal.where("status=? and userId=? and deviceMac=?", "1", AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(FileUploadEntity.class);
        if (uploadTasks == null || uploadTasks.size() == 0) return;
        for (int i = 0; i < uploadTasks.size(); i++) {
            FileUploadEntity uploadTask = uploadTasks.get(i);
            uploadTask.setStatus(0);
            uploadTask.setUpSize(0);
            uploadTask.save();
        }
    }

    public static void stopUploadTask(FileUploadEntity uploadTask) {
        TusUploadManager.getInstance().stopUploadTask(uploadTask);
    }

    /**
     * 停止所有上传
     */
    public static void stopAllUploadTask(Context context, MyOkHttp myOkHttp) {
        // Cancels each uploading row's request in the given MyOkHttp, using taskId as the cancel
        // key, then marks the row queued. Unlike resetUploadFileStataus, it keeps upSize.
        List<FileUploadEntity> list = LitePal.where("status=? and userId=? and deviceMac=?", "1", AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(FileUploadEntity.class);
        if (list == null || list.size() == 0) return;
        for (int i = 0; i < list.size(); i++) {
            FileUploadEntity task = list.get(i);
            myOkHttp.cancel(task.getTaskId());
            task.setStatus(0);
            task.save();
        }
    }

    /**
     * 删除所有传输任务
     */
    public static void deleteAllTask() {
        // Only rows with status 0 or 1 are deleted, one at a time through TusUploadManager; rows
        // at status 2 or higher are left alone.
        List<FileUploadEntity> list = LitePal.where("status<? and userId=? and deviceMac=?",
                "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(FileUploadEntity.class);
        if (list == null || list.size() == 0) return;
        for (FileUploadEntity task : list) {
            TusUploadManager.getInstance().deleteUploadTask(task);
        }
    }
}
