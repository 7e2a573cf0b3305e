/*
 * Lists local audio files for the view, queries and creates device directories, and turns selected
 * audio files into upload tasks for the current user and device. Unlike the album flow, the scan
 * result goes straight to the view without touching the database. Device replies count as success
 * only when ret is 0; otherwise the server's message or the failure message goes to the view.
 */
package com.dorlelin.clouddisk.business.localfile.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.localfile.entity.AudioEntity;
import com.dorlelin.clouddisk.business.localfile.model.ILocalModel;
import com.dorlelin.clouddisk.business.localfile.model.LocalModel;
import com.dorlelin.clouddisk.business.localfile.view.IAudioListView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.LocalStorageOperate;
import com.dorlelin.clouddisk.service.AlxMultiTask;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class AudioListPresenter extends BasePresenter<IAudioListView>{
    private ILocalModel iLocalModel=ObjectFactory.create(LocalModel.class);
    public void getLocalAudioList(Context context){
        // The view is read once here and reused inside the asynchronous callbacks.
        final IAudioListView iAudioView=getView();
        LocalStorageOperate.getAllMusic(context, new LocalStorageOperate.AudioListCallback() {
            @Override
            public void getAudioList(List<AudioEntity> audioEntities) {
                iAudioView.getAudioList(audioEntities);
            }

            @Override
            public void error() {
                iAudioView.error("读取本地音频文件失败，请稍后重试");
            }
        });
    }

    public void getDeviceDir(Map param){
        final IAudioListView iAudioListView=getView();
        iLocalModel.selectDeviceDir(param, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("Audio_getDeviceDir") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> data) {
                if (data.getRet() == 0) {
                    iAudioListView.getDeviceDir(data.getFiles());
                } else {
                    iAudioListView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iAudioListView.error(msg);
            }
        });
    }

    public void addDeviceDir(Map param){
        final IAudioListView iAudioListView=getView();
        iLocalModel.addDeviceDir(param, new BaseDeviceObserver<Data>("Audio_addDeviceDir") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iAudioListView.addDeviceDirSuccess("创建成功");
                } else {
                    iAudioListView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iAudioListView.error(msg);
            }
        });
    }
    /**
     * The list and directory are read inside the background task, so the caller should not change
     * the list until the task ends.
     */
    public void addFileToUpload(List<AudioEntity> audioEntities, String uploadDir, String uploadFrom){
        final IAudioListView iAudioListView=getView();
        new AlxMultiTask<Void, Void, ArrayList<FileUploadEntity>>() {

            @Override
            protected ArrayList<FileUploadEntity> doInBackground(Void... params) {
                // A null or empty list, or an empty upload directory, yields null, which
                // onPostExecute reports as an error; nothing is saved.
                if (audioEntities==null||audioEntities.size()==0||TextUtils.isEmpty(uploadDir)) return null;
                ArrayList<FileUploadEntity> uploadEntities = new ArrayList<>();
                for (int i = 0; i < audioEntities.size(); i++) {
                    AudioEntity entity = audioEntities.get(i);
                    // A file is skipped when a task with the same name, a status below 2, this
                    // user and this device exists, so re-adding a file that is still queued
                    // creates no second task.
                    List<FileUploadEntity> fileUploadEntity = LitePal.where("name=? and status<? and userId=? and deviceMac=?", entity.getName(), "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(FileUploadEntity.class);
                    if (fileUploadEntity != null && fileUploadEntity.size() > 0) {
                        KLog.e("有相同文件名的任务在上传");
                        continue;
                    }
                    FileUploadEntity uploadEntity = new FileUploadEntity();
                    uploadEntity.setName(entity.getName());
                    uploadEntity.setPath(entity.getPath());
                    uploadEntity.setSize(entity.getSize());
                    // The audio entry's time becomes the task's modify time.
                    uploadEntity.setModifyTime(entity.getTime());
                    uploadEntity.setUploadFrom(uploadFrom);
                    uploadEntity.setTaskTime(DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd"));
                    uploadEntity.setTaskCreateDate(System.currentTimeMillis());
                    uploadEntity.setStatus(0);
                    // Type is 2 for audio tasks, against 1 for album photos and 4 for documents.
                    uploadEntity.setType(2);
                    // Each new task starts at status 0 with upSize 0, and status 0 keeps it
                    // matched by the duplicate check above.
                    uploadEntity.setUpSize(0L);
                    uploadEntity.setUploadDir(uploadDir);
                    uploadEntity.setUserId(AppConstant.USER_ID);
                    uploadEntity.setDeviceMac(AppConstant.DEVICE_MAC);
                    uploadEntities.add(uploadEntity);
                }
                // New tasks are saved together after the loop; if every file was skipped, the
                // returned list is empty.
                LitePal.saveAll(uploadEntities);
                return uploadEntities;
            }

            @Override
            protected void onPostExecute(ArrayList<FileUploadEntity> fileUploadList) {
                super.onPostExecute(fileUploadList);
                // Both null and empty results, such as three selected files that are all already
                // queued, end in an error instead of success.
                if (fileUploadList==null||fileUploadList.size()==0){
                    iAudioListView.error("请添加要上传的文件");
                    return;
                }
                iAudioListView.fileToUploadSuccess();
                // The result list is emptied after the view is notified, and the view receives no
                // list.
                fileUploadList.clear();
            }
        }.executeDependSDK();
    }
}
