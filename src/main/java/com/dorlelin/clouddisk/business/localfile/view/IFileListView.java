/*
 * Callbacks FileListPresenter drives: device directories, a local folder listing, directory
 * creation, queued uploads, errors, and an int progress value passed on unchanged from
 * LocalStorageOperate.
 */
package com.dorlelin.clouddisk.business.localfile.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.localfile.entity.FileEntity;

import java.util.List;

public interface IFileListView {
    void getDeviceDir(List<DeviceDirEntity> deviceDirEntities);

    void getFileList(List<FileEntity> fileEntityList);

    void error(String message);

    void addDeviceDirSuccess(String message);

    void fileToUploadSuccess();

    /**
     * 进度条
     */
    void onProgress(int string);
}
