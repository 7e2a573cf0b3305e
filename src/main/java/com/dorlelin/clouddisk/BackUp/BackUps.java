package com.dorlelin.clouddisk.BackUp;

import android.content.Intent;

import com.jl.base.eventBus.EventBus;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.backup.presenter.BackupUploadManager;
import com.dorlelin.clouddisk.business.backup.presenter.ImageBackupPresenter;
import com.dorlelin.clouddisk.business.localfile.entity.VideoEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.BackupPhotoOperatorMgr;
import com.dorlelin.clouddisk.helper.LocalStorageOperate;
import com.dorlelin.clouddisk.service.ContactBackupService;
import com.dorlelin.clouddisk.sql_entity.AlbumEntity;
import com.dorlelin.clouddisk.sql_entity.BackupAlbumEntity;
import com.dorlelin.clouddisk.sql_entity.BackupFileEntity;
import com.dorlelin.clouddisk.sql_entity.BackupPhotoEntity;
import com.dorlelin.clouddisk.sql_entity.PhotoEntity;

import java.io.File;
import java.util.List;

import org.litepal.LitePal;

/**
 * Entry points of the photo and video auto-backup. The switches are kept per user and device
 * (TURNON_AUTO_BACKUP / "videoAuto" + userId + mac); with BACKUP_NETSELECT at "wifi" (the default)
 * uploads start only on Wi-Fi, while new files are still recorded for a later run.
 */
public class BackUps {

    private static String photoKey() {
        return AppConstant.ShareKey.TURNON_AUTO_BACKUP + AppConstant.USER_ID + AppConstant.DEVICE_MAC;
    }

    private static String videoKey() {
        return "videoAuto" + AppConstant.USER_ID + AppConstant.DEVICE_MAC;
    }

    private static boolean netAllowed() {
        String netType = SharedUtil.instance().getString(AppConstant.ShareKey.BACKUP_NETSELECT + AppConstant.USER_ID + AppConstant.DEVICE_MAC, "wifi");
        return !"wifi".equals(netType) || NetWorkUtil.getConnectivityStatus(App.getContext()) == 1;
    }

    private static boolean hasAccount() {
        return AppConstant.USER_ID != null && AppConstant.DEVICE_MAC != null;
    }

    /**
     * Stores the chosen albums and queues their photos (ImageBackupPresenter.addFileToBackup);
     * BACKUP_FINISH then refreshes the backup screen's progress.
     */
    public static void addFileToBackup(List<AlbumEntity> albumEntities) {
        ImageBackupPresenter presenter = new ImageBackupPresenter();
        presenter.attachView(() -> EventBus.getDefault().post(AppConstant.Message.BACKUP_FINISH));
        presenter.addFileToBackup(albumEntities, SharedUtil.instance().getString(AppConstant.ShareKey.ALBUM_BACKUP_PATH));
    }

    /**
     * The backup pass at start: rescans the phone's photos, refreshes the chosen albums' photo lists
     * and queues the photos not yet recorded; then looks for new videos, and lets
     * ContactBackupService check whether the contact auto-backup cycle has come round.
     */
    public static void inspectTime() {
        if (!hasAccount()) {
            return;
        }
        if (SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_CONTACT_BACKUP)) {
            try {
                App.getContext().startService(new Intent(App.getContext(), ContactBackupService.class));
            } catch (IllegalStateException e) {
                // The app went to the background before the pass ran; the next start checks again.
            }
        }
        if (SharedUtil.instance().getBoolean(photoKey(), false)) {
            HandlerUtils.postUIHandler(() -> LocalStorageOperate.getAllAlbumAndPhoto(App.getContext(), new LocalStorageOperate.AlbumListCallback() {
                @Override
                public void getAlbumList(List<AlbumEntity> albumEntities) {
                    HandlerUtils.postWorkHandler(() -> {
                        for (AlbumEntity albumEntity : albumEntities) {
                            int chosen = LitePal.where("status=0 and folderPath=? and userId=? and deviceMac=?", albumEntity.getFolderPath(), AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(BackupAlbumEntity.class);
                            if (chosen == 0 || albumEntity.getPhotoEntities() == null) {
                                continue;
                            }
                            LitePal.deleteAll(PhotoEntity.class, "albumPath=?", albumEntity.getFolderPath());
                            LitePal.saveAll(albumEntity.getPhotoEntities());
                        }
                        if (netAllowed()) {
                            HandlerUtils.postUIHandler(() -> BackupPhotoOperatorMgr.getInstance().backupPhotoToSQL());
                        }
                    });
                }

                @Override
                public void error() {
                }
            }));
        }
        inspectNewVideo();
    }

    /**
     * Records the phone's videos not yet backed up (into the album folder under ALBUM_BACKUP_PATH,
     * as photos are) and starts the video uploads.
     */
    public static void inspectNewVideo() {
        if (!hasAccount() || !SharedUtil.instance().getBoolean(videoKey(), false)) {
            return;
        }
        HandlerUtils.postUIHandler(() -> LocalStorageOperate.getAllVideo(App.getContext(), new LocalStorageOperate.VideoListCallback() {
            @Override
            public void getVideoList(List<VideoEntity> videoEntities) {
                HandlerUtils.postWorkHandler(() -> {
                    String uploadPath = SharedUtil.instance().getString(AppConstant.ShareKey.ALBUM_BACKUP_PATH);
                    for (VideoEntity videoEntity : videoEntities) {
                        if (LitePal.where("path=? and userId=? and deviceMac=?", videoEntity.getPath(), AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(BackupFileEntity.class) > 0) {
                            continue;
                        }
                        File parent = new File(videoEntity.getPath()).getParentFile();
                        BackupFileEntity entity = new BackupFileEntity();
                        entity.setName(videoEntity.getName());
                        entity.setPath(videoEntity.getPath());
                        entity.setSize(videoEntity.getSize());
                        entity.setModifyTime(videoEntity.getTime());
                        entity.setDuration(videoEntity.getDuration());
                        entity.setUploadDir(parent == null ? uploadPath : uploadPath + File.separator + parent.getName());
                        entity.setStatus(0);
                        entity.setUserId(AppConstant.USER_ID);
                        entity.setDeviceMac(AppConstant.DEVICE_MAC);
                        entity.save();
                    }
                    EventBus.getDefault().post(AppConstant.Message.VIDEO_BACKUP_FINISH);
                    if (netAllowed()) {
                        VideoBackUploadManager.getInstance().startAllUploadTask();
                    }
                });
            }

            @Override
            public void onProgress(int size) {
            }

            @Override
            public void error() {
            }
        }));
    }

    /**
     * Called when transfers restart (the device became reachable again): resumes the photos and
     * videos still waiting to be backed up.
     */
    public static void inspectSize() {
        if (!hasAccount()) {
            return;
        }
        HandlerUtils.postWorkHandler(() -> {
            if (!netAllowed()) {
                return;
            }
            if (SharedUtil.instance().getBoolean(photoKey(), false)) {
                BackupPhotoEntity entity = LitePal.where("status=0 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).findFirst(BackupPhotoEntity.class);
                if (entity != null) {
                    BackupUploadManager.getInstance().addBackUp(entity);
                }
            }
            if (SharedUtil.instance().getBoolean(videoKey(), false)) {
                VideoBackUploadManager.getInstance().startAllUploadTask();
            }
        });
    }
}
