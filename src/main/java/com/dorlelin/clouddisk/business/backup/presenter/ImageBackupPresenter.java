/*
 * Keeps per-user, per-device backup rows in LitePal in step with the albums the user picks, and
 * starts uploads through BackupUploadManager. getBackupAlbums reads the selected albums back as
 * AlbumEntity items. addFileToBackup runs on a background AlxMultiTask and applies the new
 * selection, then tells the view through fileToBackup that it is done. getBackupInfo turns the row
 * counts into a status line, and the two static converters create and save new rows.
 */
package com.dorlelin.clouddisk.business.backup.presenter;

import android.text.TextUtils;

import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.business.backup.model.ImgBackupModel;
import com.dorlelin.clouddisk.business.backup.model.interf.IImgBackupModel;
import com.dorlelin.clouddisk.business.backup.view.IImageBackupView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.service.AlxMultiTask;
import com.dorlelin.clouddisk.sql_entity.AlbumEntity;
import com.dorlelin.clouddisk.sql_entity.BackupAlbumEntity;
import com.dorlelin.clouddisk.sql_entity.BackupPhotoEntity;
import com.dorlelin.clouddisk.sql_entity.PhotoEntity;
import com.dorlelin.clouddisk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Album status: 0 selected, 1 deselected. Photo status: 0 pending, 1 uploaded, 2
 * held because its album was deselected.
 */
public class ImageBackupPresenter extends BasePresenter<IImageBackupView> {
    private IImgBackupModel iImgBackupModel;

    public ImageBackupPresenter() {
        iImgBackupModel = ObjectFactory.create(ImgBackupModel.class);
    }


    /**
     * 获取备份相册列表
     */
    public List<AlbumEntity> getBackupAlbums() {
        // Only albums at status 0 for the current USER_ID and DEVICE_MAC are read, and only their
        // name and path are copied into each AlbumEntity.
        List<BackupAlbumEntity> backupAlbumEntities = LitePal.where("status=0 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(BackupAlbumEntity.class);
        if (backupAlbumEntities != null && backupAlbumEntities.size() != 0) {
            List<AlbumEntity> albumEntities = new ArrayList<>();
            for (int i = 0; i < backupAlbumEntities.size(); i++) {
                BackupAlbumEntity backupAlbumEntity = backupAlbumEntities.get(i);
                AlbumEntity albumEntity = new AlbumEntity();
                albumEntity.setFolderName(backupAlbumEntity.getFolderName());
                albumEntity.setFolderPath(backupAlbumEntity.getFolderPath());
                albumEntities.add(albumEntity);
            }
            backupAlbumEntities.clear();
            return albumEntities;
        } else {
            // Returns null rather than an empty list when no album is selected, so callers must
            // check for null.
            return null;
        }
    }

    /**
     * albumEntities is the full new selection, not a change list: any album selected before but
     * missing here is deselected. The view is read now, so onPostExecute reports to the view that
     * was attached at call time.
     */
    public void addFileToBackup(final List<AlbumEntity> albumEntities, String savePath) {
        final IImageBackupView imgView = getView();
        new AlxMultiTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                List<BackupAlbumEntity> backupAlbumEntities = LitePal.where("status=0 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(BackupAlbumEntity.class);
                // With no album selected yet, the else branch below just creates rows for every
                // album passed in.
                if (backupAlbumEntities != null && backupAlbumEntities.size() != 0) {
                    for (int i = 0; i < backupAlbumEntities.size(); i++) {
                        BackupAlbumEntity backupAlbumEntity = backupAlbumEntities.get(i);
                        boolean bl = false;
                        // Albums match by folder path alone; TextUtils.equals also counts two null
                        // paths as equal.
                        for (int j = 0; j < albumEntities.size(); j++) {
                            AlbumEntity albumEntity = albumEntities.get(j);
                            if (TextUtils.equals(backupAlbumEntity.getFolderPath(), albumEntity.getFolderPath())) {
                                bl = true;
                                break;
                            }
                        }
                        //不在所选相册中的备份相册
                        if (!bl) {
                            // Only pending rows are fetched and set to 2, so photos already at 1
                            // keep counting as backed up in getBackupInfo.
                            List<BackupPhotoEntity> backupPhotoEntities = LitePal.where("status=0 and albumPath=? and userId=? and deviceMac=?", backupAlbumEntity.getFolderPath(), AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(BackupPhotoEntity.class);
                            if (backupPhotoEntities != null && backupPhotoEntities.size() > 0) {
                                for (int k = 0; k < backupPhotoEntities.size(); k++) {
                                    BackupPhotoEntity backupPhotoEntity = backupPhotoEntities.get(k);
                                    if (backupPhotoEntity.getStatus() == 0) {
                                        backupPhotoEntity.setStatus(2);
                                    }
                                }
                                // saveAll stores all the changed statuses in one call once the
                                // loop ends.
                                LitePal.saveAll(backupPhotoEntities);
                            }
                            //相册状态改为不备份
                            backupAlbumEntity.setStatus(1);
                            // The album row is kept at status 1 rather than deleted, so a later
                            // re-pick finds it in the loop below and restores its held photos.
                            backupAlbumEntity.save();
                            backupPhotoEntities.clear();
                        }
                    }
                    for (int i = 0; i < albumEntities.size(); i++) {
                        AlbumEntity albumEntity = albumEntities.get(i);
                        //已备份过的相册
                        BackupAlbumEntity backupAlbumEntity = LitePal.where("folderPath=? and userId=? and deviceMac=?", albumEntity.getFolderPath(), AppConstant.USER_ID, AppConstant.DEVICE_MAC).findFirst(BackupAlbumEntity.class);
                        if (backupAlbumEntity == null) {
                            //存入以备份相册
                            ImageBackupPresenter.albumEntityToBackupAlbumEntity(albumEntity);
                            //对相册中的照片加入备份
                            List<PhotoEntity> photoEntities = LitePal.where("albumPath=?", albumEntity.getFolderPath()).find(PhotoEntity.class);
                            for (int j = 0; j < photoEntities.size(); j++) {
                                BackupPhotoEntity backupPhotoEntity = ImageBackupPresenter.photoEntityToBackupPhotoEntity(photoEntities.get(j), albumEntity);
                                BackupUploadManager.getInstance().addBackUp(backupPhotoEntity);
                            }
                            photoEntities.clear();
                        } else {
                            if (backupAlbumEntity.getStatus() == 1) {
                                //重新添加
                                backupAlbumEntity.setStatus(0);
                                //状态等于2的改为0
                                List<BackupPhotoEntity> backupPhotoEntities = LitePal.where("status=2 and albumPath=? and userId=? and deviceMac=?", backupAlbumEntity.getFolderPath(), AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(BackupPhotoEntity.class);
                                if (backupPhotoEntities != null && backupPhotoEntities.size() > 0) {
                                    for (int j = 0; j < backupPhotoEntities.size(); j++) {
                                        BackupPhotoEntity backupPhotoEntity = backupPhotoEntities.get(j);
                                        backupPhotoEntity.setStatus(0);
                                        BackupUploadManager.getInstance().addBackUp(backupPhotoEntity);
                                    }
                                    LitePal.saveAll(backupPhotoEntities);
                                }
                                // The album row is saved at 0 after its photos, so getBackupAlbums
                                // counts it as selected again.
                                backupAlbumEntity.save();
                                backupPhotoEntities.clear();
                            } else {
                                //状态为正在备份
                                List<BackupPhotoEntity> backupPhotoEntities = LitePal.where("status=0 and albumPath=? and userId=? and deviceMac=?", backupAlbumEntity.getFolderPath(), AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(BackupPhotoEntity.class);
                                if (backupPhotoEntities != null && backupPhotoEntities.size() > 0) {
                                    for (int j = 0; j < backupPhotoEntities.size(); j++) {
                                        BackupPhotoEntity backupPhotoEntity = backupPhotoEntities.get(j);
                                        BackupUploadManager.getInstance().addBackUp(backupPhotoEntity);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // For example, picking Camera and Screenshots with no prior rows saves two
                    // album rows at 0, plus one photo row at 0 for each PhotoEntity in either
                    // album.
                    for (int i = 0; i < albumEntities.size(); i++) {
                        AlbumEntity albumEntity = albumEntities.get(i);
                        //存入备份相册
                        ImageBackupPresenter.albumEntityToBackupAlbumEntity(albumEntity);
                        //存入备份照片
                        List<PhotoEntity> photoEntities = LitePal.where("albumPath=?", albumEntity.getFolderPath()).find(PhotoEntity.class);
                        for (int j = 0; j < photoEntities.size(); j++) {
                            BackupPhotoEntity backupPhotoEntity = ImageBackupPresenter.photoEntityToBackupPhotoEntity(photoEntities.get(j), albumEntity);
                            BackupUploadManager.getInstance().addBackUp(backupPhotoEntity);
                        }
                        photoEntities.clear();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                imgView.fileToBackup();
                KLog.e("相册备份添加完毕===========================================");
            }
        }.executeDependSDK();
    }

    /**
     * Saves a new selected album row for the current user and device without checking for an
     * existing one, so callers look it up first, as addFileToBackup does.
     */
    public static BackupAlbumEntity albumEntityToBackupAlbumEntity(AlbumEntity albumEntity) {
        BackupAlbumEntity backupAlbumEntity = new BackupAlbumEntity();
        backupAlbumEntity.setDeviceMac(AppConstant.DEVICE_MAC);
        backupAlbumEntity.setUserId(AppConstant.USER_ID);
        backupAlbumEntity.setStatus(0);
        backupAlbumEntity.setFolderName(albumEntity.getFolderName());
        backupAlbumEntity.setFolderPath(albumEntity.getFolderPath());
        backupAlbumEntity.save();
        return backupAlbumEntity;
    }

    /**
     * Builds and saves a pending photo row. The path comes from the photo's url, the backup day is
     * stored as yyyy-MM-dd and the upload dir comes from ALBUM_BACKUP_PATH. The task id is the
     * current time in milliseconds as text, so rows made in the same millisecond share one id.
     */
    public static BackupPhotoEntity photoEntityToBackupPhotoEntity(PhotoEntity photoEntity, AlbumEntity albumEntity) {
        BackupPhotoEntity backupPhotoEntity = new BackupPhotoEntity();
        backupPhotoEntity.setName(photoEntity.getName());
        backupPhotoEntity.setPath(photoEntity.getUrl());
        backupPhotoEntity.setSize(photoEntity.getSize());
        backupPhotoEntity.setModifyTime(photoEntity.getModifyTime());
        backupPhotoEntity.setAlbumPath(albumEntity.getFolderPath());
        backupPhotoEntity.setBackupTime(DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd"));
        backupPhotoEntity.setTaskId(System.currentTimeMillis() + "");
        backupPhotoEntity.setStatus(0);
        backupPhotoEntity.setUploadDir(SharedUtil.instance().getString(AppConstant.ShareKey.ALBUM_BACKUP_PATH));
        backupPhotoEntity.setUserId(AppConstant.USER_ID);
        backupPhotoEntity.setDeviceMac(AppConstant.DEVICE_MAC);
        backupPhotoEntity.save();
        return backupPhotoEntity;
    }

    /**
     * 根据状态查询备份的信息
     */
    public String getBackupInfo() {
        //备份数
        int b = LitePal.where("status!=2 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(BackupPhotoEntity.class);
        //已备份数
        int a = LitePal.where("status=1 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(BackupPhotoEntity.class);
        // b counts photos not held (status other than 2), a those at 1 (uploaded).
        // Example: a=3, b=10 gives "相册备份中，已备份3/10张图片". b=0 returns fixed text.
        if (b == 0) {
            return "正在备份的文件";
        } else if (b == a) {
            return "备份已完成，已备份" + a + "/" + b + "张图片";
        } else {
            return "相册备份中，已备份" + a + "/" + b + "张图片";
        }
    }

}
