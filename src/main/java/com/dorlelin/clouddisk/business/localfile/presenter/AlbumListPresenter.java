/*
 * Loads local albums into the database, queries and creates device directories, and queues album
 * photos as upload tasks for the current user and device. getAlbumList replaces every stored album
 * and photo row with a fresh scan. addFileToUpload reads photos back from those rows, so it finds
 * nothing until a scan has been saved. Device requests go through the local model and report
 * either success or an error message to the view. Each method captures the view when called and
 * uses that same reference in its later callbacks.
 */
package com.dorlelin.clouddisk.business.localfile.presenter;

import android.content.Context;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.localfile.model.ILocalModel;
import com.dorlelin.clouddisk.business.localfile.model.LocalModel;
import com.dorlelin.clouddisk.business.localfile.view.IAlbumListView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.LocalStorageOperate;
import com.dorlelin.clouddisk.service.AlxMultiTask;
import com.dorlelin.clouddisk.sql_entity.AlbumEntity;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.sql_entity.PhotoEntity;
import com.dorlelin.clouddisk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class AlbumListPresenter extends BasePresenter<IAlbumListView> {
    /**
     * Shared by both device requests of this presenter.
     */
    private ILocalModel iLocalModel=ObjectFactory.create(LocalModel.class);
    public void getAlbumList(Context context){
        final IAlbumListView iAlbumListView=getView();
        LocalStorageOperate.getAllAlbumAndPhoto(context, new LocalStorageOperate.AlbumListCallback() {
            @Override
            public void getAlbumList(List<AlbumEntity> albumEntities) {
                // Both tables are emptied first so rows for albums no longer present do not
                // survive; photos are deleted too because they are saved again per album below.
                LitePal.deleteAll(AlbumEntity.class);
                LitePal.deleteAll(PhotoEntity.class);
                // Albums are saved before their photos, and each album's photo list is saved as
                // its own batch in the loop.
                LitePal.saveAll(albumEntities);
                KLog.e("添加了"+ albumEntities.size()+"个相册");
                for (int i = 0; i < albumEntities.size(); i++) {
                    AlbumEntity albumEntity=albumEntities.get(i);
                    KLog.e("添加了"+albumEntity.getPhotoEntities().size()+"个图片");
                     LitePal.saveAll(albumEntity.getPhotoEntities());
                }
                iAlbumListView.getAlbumListSuccess();
                // The view is notified without a list, and the caller's list is left empty
                // afterwards.
                albumEntities.clear();
            }

            @Override
            public void error() {
                iAlbumListView.error("暂未获取到本地相册数据，请稍后重试");
            }
        });
    }

    public void getDeviceDir(Map param){
        final IAlbumListView iAlbumListView=getView();
        iLocalModel.selectDeviceDir(param, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("AlbumList_getDeviceDir") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> data) {
                // A response counts as success only when ret is 0; any other value shows the
                // server's error message.
                if (data.getRet() == 0 ) {
                    iAlbumListView.getDeviceDir(data.getFiles());
                } else {
                    iAlbumListView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iAlbumListView.error(msg);
            }
        });
    }

    public void addDeviceDir(Map param){
        final IAlbumListView iAlbumListView=getView();
        iLocalModel.addDeviceDir(param, new BaseDeviceObserver<Data>("AlbumList_addDeviceDir") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iAlbumListView.addDeviceDirSuccess("创建成功");
                } else {
                    iAlbumListView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iAlbumListView.error(msg);
            }
        });
    }

    /**
     * Photo rows are looked up by each album's name and path on the calling thread, before the
     * background task starts.
     */
    public void addFileToUpload(Context context,List<AlbumEntity> albumEntities,String uploadDir,String uploadFrom){
        final IAlbumListView iAlbumListView=getView();
        final List<PhotoEntity> photoEntities=new ArrayList<>();
        for (AlbumEntity entity:albumEntities){
            KLog.e(entity.getFolderName()+"----"+entity.getFolderPath());
            photoEntities.addAll(LitePal.where("albumName=? and albumPath=?",entity.getFolderName(),entity.getFolderPath()).find(PhotoEntity.class));
        }
        // If the selected albums have no stored photos, the view gets an error and no task is
        // started.
        if (photoEntities.size()==0){
            iAlbumListView.error("获取相册图片失败");
            return;
        }
        new AlxMultiTask<Void, Void, ArrayList<FileUploadEntity>>() {

            @Override
            protected ArrayList<FileUploadEntity> doInBackground(Void... params) {
                ArrayList<FileUploadEntity> uploadEntities = new ArrayList<>();
                for (int i = 0; i < photoEntities.size(); i++) {
                    PhotoEntity photoEntity = photoEntities.get(i);
                    // Skips a photo when a task with the same file name, a status below 2, this
                    // user and this device already exists; for example, two albums of three photos
                    // with one such name yield five new tasks.
                    List<FileUploadEntity> fileUploadEntity = LitePal.where("name=? and status<? and userId=? and deviceMac=?", photoEntity.getName(), "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(FileUploadEntity.class);
                    if (fileUploadEntity != null && fileUploadEntity.size() > 0) {
                        KLog.e("有相同文件名的任务在上传");
                        continue;
                    }
                    FileUploadEntity uploadEntity = new FileUploadEntity();
                    uploadEntity.setName(photoEntity.getName());
                    uploadEntity.setPath(photoEntity.getUrl());
                    uploadEntity.setSize(photoEntity.getSize());
                    uploadEntity.setUploadFrom(uploadFrom);
                    uploadEntity.setModifyTime(photoEntity.getModifyTime());
                    uploadEntity.setStatus(0);
                    // Type is 1 here, while the audio and document presenters write 2 and 4.
                    uploadEntity.setType(1);
                    uploadEntity.setUpSize(0L);
                    // The day string and the raw creation millis come from two separate clock
                    // reads.
                    uploadEntity.setTaskTime(DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd"));
                    uploadEntity.setTaskCreateDate(System.currentTimeMillis());
                    uploadEntity.setUploadDir(uploadDir);
                    uploadEntity.setUserId(AppConstant.USER_ID);
                    uploadEntity.setDeviceMac(AppConstant.DEVICE_MAC);
                    uploadEntities.add(uploadEntity);
                }
                // All new tasks are saved in one batch after the loop; skipped photos produce no
                // row.
                LitePal.saveAll(uploadEntities);
                return uploadEntities;
            }

            @Override
            protected void onPostExecute(ArrayList<FileUploadEntity> fileUploadList) {
                super.onPostExecute(fileUploadList);
                // An empty result, for instance when every photo was skipped as a duplicate, is
                // reported as an error rather than success.
                if (fileUploadList==null||fileUploadList.size()==0){
                    iAlbumListView.error("请添加要上传的文件");
                    return;
                }
                iAlbumListView.fileToUploadSuccess();
                fileUploadList.clear();
            }
        }.executeDependSDK();
    }
}
