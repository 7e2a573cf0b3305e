/*
 * Callbacks VideoListPresenter drives: device directories, local video entries, directory
 * creation, queued uploads, errors, and an int progress value passed on unchanged from
 * LocalStorageOperate.
 */
package com.dorlelin.clouddisk.business.localfile.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.localfile.entity.VideoEntity;

import java.util.List;

public interface IVideoListView {
    void getDeviceDir(List<DeviceDirEntity> deviceDirEntities);
    void getVideoList(List<VideoEntity> list);

    void error(String message);

    void addDeviceDirSuccess(String message);

    void fileToUploadSuccess();

    /**
     * 进度条
     */
    void onProgress(int string);
}
