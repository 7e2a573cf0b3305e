/*
 * Queues photos from the user's chosen albums for backup to the current device and marks them done
 * afterwards. backupPhotoToSQL reads the chosen albums on a background task, checks the network on
 * the UI thread and may ask before using mobile data. ToBackup then walks each album's photos on
 * the work handler. Each photo not yet recorded for this user, device and path gets a new pending
 * BackupPhotoEntity row, which is saved and handed to BackupUploadManager. saveBackupPhotoStatus
 * later sets that row's status to 1.
 */
package com.dorlelin.clouddisk.helper;

import com.jl.base.log.KLog;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.backup.presenter.BackupUploadManager;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.manager.ShareManager;
import com.dorlelin.clouddisk.service.AlxMultiTask;
import com.dorlelin.clouddisk.sql_entity.BackupAlbumEntity;
import com.dorlelin.clouddisk.sql_entity.BackupPhotoEntity;
import com.dorlelin.clouddisk.sql_entity.PhotoEntity;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;

import java.util.List;

import org.litepal.LitePal;

public class BackupPhotoOperatorMgr {

    private static BackupPhotoOperatorMgr intance;
    /**
     * Created on first call; the second null check inside the lock stops a thread that waited on
     * the lock from building another instance.
     */
    public static BackupPhotoOperatorMgr getInstance(){
        if (intance==null){
            synchronized (BackupPhotoOperatorMgr.class){
                if (intance==null){
                    intance=new BackupPhotoOperatorMgr();
                }
            }
        }
        return intance;
    }

    /**
     * 备份相册
     */
    public void backupPhotoToSQL(){


        // Runs the album query off the UI thread; the network dialog needs the UI thread, hence
        // the hop through postUIHandler.
        AlxMultiTask<Void,Void,Void> backupTask=new AlxMultiTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                // Without both a user and a device there is nothing to back up. Only the albums
                // still chosen (status 0) are backed up.
                if (AppConstant.USER_ID!=null&&AppConstant.DEVICE_MAC!=null) {
                    List<BackupAlbumEntity> backupAlbumEntities = LitePal
                            .where("status=0 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC)
                            .find(BackupAlbumEntity.class);
                    // With no chosen album, no dialog is shown and nothing is queued.
                    if (backupAlbumEntities == null || backupAlbumEntities.size() == 0) {
                        return null;
                    }
                    HandlerUtils.postUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            // On mobile data without permission the user is asked. Backup starts
                            // only if the dialog reports type FLOWTRANSFERALLOW with "true"; any
                            // other answer queues nothing.
                            if (NetWorkUtil.isConnectedMobile(App.getContext()) && !ShareManager.isAllowMobileNetwork()) {
                                DialogManager.showFLOWTRANSFERALLOW("相册自动备份提醒", new PopItemClickListener() {
                                    @Override
                                    public void onPopItemClick(String type, String str) {
                                        if (type.equals("FLOWTRANSFERALLOW") && str.equals("true")) {
                                            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                            ToBackup(backupAlbumEntities);
                                        }
                                    }
                                });
                            } else {
                                // Permitted mobile data still shows a data-usage toast; on other
                                // networks the backup starts silently.
                                if (NetWorkUtil.isConnectedMobile(App.getContext())) {
                                    ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                }
                                ToBackup(backupAlbumEntities);
                            }
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        };

        backupTask.executeDependSDK();
    }

    /**
     * 添加备份任务
     * @param backupAlbumEntities
     */
    private void ToBackup(List<BackupAlbumEntity> backupAlbumEntities){

        // Moves the per-photo database work back off the UI thread, since ToBackup is called from
        // the UI handler.
        HandlerUtils.postWorkHandler(new Runnable() {
            @Override
            public void run() {
                for (BackupAlbumEntity backupAlbumEntity : backupAlbumEntities) {
                    // Photos are matched to an album by its folder path.
                    List<PhotoEntity> photoEntities= LitePal.
                            where("albumPath=?",backupAlbumEntity.getFolderPath()).
                            find(PhotoEntity.class);
                    if (photoEntities==null||photoEntities.size()==0){
                        continue;
                    }
                    for (PhotoEntity photoEntity : photoEntities) {
                        BackupPhotoEntity backupPhotoEntity= LitePal
                                .where("path=? and userId=? and deviceMac=?", photoEntity.getUrl(), AppConstant.USER_ID, AppConstant.DEVICE_MAC)
                                .findFirst(BackupPhotoEntity.class);
                        // An existing row for this path, user and device means the photo was
                        // already queued or backed up, so repeated runs don't duplicate it.
                        if (backupPhotoEntity!=null){
                            continue;
                        }
                        backupPhotoEntity=new BackupPhotoEntity();
                        backupPhotoEntity.setName(photoEntity.getName());
                        backupPhotoEntity.setPath(photoEntity.getUrl());
                        backupPhotoEntity.setSize(photoEntity.getSize());
                        backupPhotoEntity.setModifyTime(photoEntity.getModifyTime());
                        // The backup time keeps only the day, in yyyy-MM-dd form; the task id is
                        // the current millisecond count as text.
                        backupPhotoEntity.setBackupTime(DateUtil.longToString(System.currentTimeMillis(),"yyyy-MM-dd"));
                        backupPhotoEntity.setTaskId(System.currentTimeMillis()+"");
                        backupPhotoEntity.setAlbumPath(backupAlbumEntity.getFolderPath());
                        // Status 0 marks the photo as pending; saveBackupPhotoStatus sets 1 when
                        // it finishes.
                        backupPhotoEntity.setStatus(0);
                        backupPhotoEntity.setUploadDir(SharedUtil.instance().getString(AppConstant.ShareKey.ALBUM_BACKUP_PATH));
                        backupPhotoEntity.setUserId(AppConstant.USER_ID);
                        backupPhotoEntity.setDeviceMac(AppConstant.DEVICE_MAC);
                        // Saved before queuing, so the lookup above finds this row on the next run
                        // even if the upload hasn't happened yet.
                        backupPhotoEntity.save();

                        BackupUploadManager.getInstance().addBackUp(backupPhotoEntity);
                    }
                }
            }
        });
    }

    /**
     * 完成备份照片
     * @param path
     */
    public void saveBackupPhotoStatus(String path){
        //完成
        BackupPhotoEntity backupPhotoEntity= LitePal
                .where("path=? and userId=? and deviceMac=?", path, AppConstant.USER_ID, AppConstant.DEVICE_MAC)
                .findFirst(BackupPhotoEntity.class);
        KLog.e();
        // Found by the same path, user and device key that ToBackup used, so path must equal the
        // url that was queued.
        backupPhotoEntity.setStatus(1);
        backupPhotoEntity.save();
    }

}
