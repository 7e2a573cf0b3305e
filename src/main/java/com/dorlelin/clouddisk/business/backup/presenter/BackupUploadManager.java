/*
 * Uploads backup photos one at a time. addBackUp checks the file, takes the single slot guarded by
 * count, and posts the photo as a multipart upload. On success it saves the row as 1, posts
 * BACKUP_FINISH and sends a compressed thumbnail from a work handler; on failure it saves the row
 * as 0. Both paths end in BombFilling, which frees the slot and, with auto backup on, feeds the
 * next pending photo back into addBackUp, so uploads run as a chain.
 */
package com.dorlelin.clouddisk.business.backup.presenter;

import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.log.KLog;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.SharedUtil;
import com.nanchen.compresshelper.CompressHelper;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.task.presenter.TusUploadManager;
import com.dorlelin.clouddisk.common.UploadModel;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.sql_entity.BackupPhotoEntity;
import com.dorlelin.clouddisk.utils.ImageUtil;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.tsy.sdk.myokhttp.builder.UploadBuilder;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.litepal.LitePal;

public class BackupUploadManager {

    private static class BackupUploadManagerHolder {
        private final static BackupUploadManager sInstance = new BackupUploadManager();
    }

    public static BackupUploadManager getInstance() {
        return BackupUploadManagerHolder.sInstance;
    }

    /**
     * Raised when an upload starts; lowered in BombFilling when it ends, or when starting it fails.
     */
    public static int count;

    /**
     * A missing file deletes the photo's row and returns. While another upload holds the slot, the
     * call returns without writing anything. The photo then waits in the database and starts later
     * only if BombFilling finds it at status 0.
     */
    public void addBackUp(final BackupPhotoEntity backupPhotoEntity) {
        File file = new File(backupPhotoEntity.getPath());
        if (!file.exists()) {
            backupPhotoEntity.delete();
            return;
        }
        KLog.e(backupPhotoEntity.getPath());
        // The check and the increment share one lock on the class, the same lock that BombFilling
        // and the catch block use, so two callers cannot both see 0 and both start.
        synchronized (BackupUploadManager.class) {
            if (count >= 1) {
                return;
            }
            count++;
        }

        try {
            // 1 (done) goes into the PIC_ID copy the device keeps, which SynBackUp reads back; the
            // row itself is saved as 1 only once the upload succeeds.
            backupPhotoEntity.setStatus(1);
            // The album name is the last path segment; for example "/sdcard/DCIM/Camera" gives
            // "Camera". With no slash, lastIndexOf is -1 and the whole path is kept.
            final String albumName = backupPhotoEntity.getAlbumPath().substring(backupPhotoEntity.getAlbumPath().lastIndexOf("/") + 1);
            // URLEncoder turns a literal + in the name into %2B, so the replacement on the next
            // line changes only encoded spaces.
            String encode = URLEncoder.encode(file.getName(), "UTF-8");
            String fileNames = encode.replaceAll("\\+", "%20");//空格进行转码变成+号
            final String encodeName = fileNames;
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // When IS_INTRANET_NETWORK is true the host is Base_Intranet_IP, otherwise the saved
            // TUTK_SERVICE_HOST, and "/upload" is appended either way. NAS_PATH is the upload dir
            // plus the album name, and the request is tagged with the task id.
            App.getInstance().myOkHttp.
                    upload()
                    .url((SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false) ? ApiConstant.Base_Intranet_IP : SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST)) + "/upload")
                    .addParam("NAS_PATH", backupPhotoEntity.getUploadDir() + File.separator + albumName)
                    .addParam("USER_ID", AppConstant.USER_ID)
                    .addParam("FILE_TIME", backupPhotoEntity.getModifyTime() + "")
                    .addParam("ALBUM_NAME", albumName)//相册名称

                    .addParam("PIC_ID", Base64.encodeToString(JSON.toJSONString(backupPhotoEntity).getBytes(), Base64.DEFAULT))
                    .addParam("STA_TYPE", "1")
                    .addFile("", encodeName, requestBody)
                    .tag(backupPhotoEntity.getTaskId())
                    .enqueue(new GsonResponseHandler<UploadModel>() {
                        @Override
                        public void onSuccess(int statusCode, UploadModel response) {
                            Log.e("abc", "已备份完成+" + encodeName);
                            backupPhotoEntity.setStatus(1);
                            backupPhotoEntity.save();
                            EventBus.getDefault().post(AppConstant.Message.BACKUP_FINISH);
                                // The original is compressed at quality 80 and copied next to it
                                // as name + "_thumbnail.jfif". The copy is sent only if it
                                // succeeds, to the same NAS folder and with the same modify time.
                                // For example, /DCIM/IMG_1.jpg named IMG_1.jpg gives
                                // /DCIM/IMG_1.jpg_thumbnail.jfif.
                                HandlerUtils.postWorkHandler(new Runnable() {
                                        @Override
                                        public void run() {
                                            synchronized (this) {
                                                String path = backupPhotoEntity.getPath().replace(backupPhotoEntity.getName(), backupPhotoEntity.getName() + "_thumbnail.jfif");
                                                File oldFile = new CompressHelper.Builder(App.getInstance())
                                                        .setQuality(80)    // 压缩质量80
                                                        .build()
                                                        .compressToFile(new File(backupPhotoEntity.getPath()));
                                                if (ImageUtil.copyFile(oldFile.getAbsolutePath(), path)) {
                                                    KLog.e("压缩复制成功" + StringUtil.formatFileSize(App.getInstance(), oldFile.length()));
                                                    TusUploadManager.upLoadThumbnail(path, backupPhotoEntity.getUploadDir() + File.separator + albumName, backupPhotoEntity.getModifyTime() + "");
                                                }
                                            }
                                        }
                                    });
                            // This runs right after the thumbnail work is posted, without waiting
                            // for it, so the next upload can overlap the thumbnail work.
                            BombFilling();
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            Log.e("abc", "上传备份失败" + statusCode + error_msg);
                            KLog.e(statusCode + error_msg);
                            // Back at 0, the row is again among the pending rows that BombFilling
                            // queries, so with auto backup on the same photo may be picked again
                            // straight away.
                            backupPhotoEntity.setStatus(0);
                            backupPhotoEntity.save();
                            BombFilling();
                        }


                    });
        } catch (Exception e) {
            // An exception before enqueue, such as one from encoding or building the request,
            // gives the slot back. The row is not saved, so its stored status is unchanged.
            synchronized (BackupUploadManager.class) {
                count--;
            }
        }
    }

    /**
     * 自动备份开启了
     * 填装子弹，再次添加未备份的照片
     */
    private void BombFilling() {
        // Frees the slot; only with auto backup on for this user and device, starts the next
        // status 0 photo.
        synchronized (BackupUploadManager.class) {
            count--;
        }
        if (SharedUtil.instance().getBoolean(AppConstant.ShareKey.TURNON_AUTO_BACKUP + AppConstant.USER_ID + AppConstant.DEVICE_MAC, false)) {
            // limit(1) takes a single pending row. Each upload that starts ends by calling back
            // here, which moves the chain along one photo at a time.
            List<BackupPhotoEntity> backupPhotoEntities = LitePal.where("status=0 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).limit(1).find(BackupPhotoEntity.class);
            if (backupPhotoEntities.size() > 0) {
                KLog.e("填装子弹" + backupPhotoEntities.get(0).getName());
                addBackUp(backupPhotoEntities.get(0));
            }
        }
    }


}
