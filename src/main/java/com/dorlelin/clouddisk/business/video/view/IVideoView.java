/*
 * Callbacks a video screen implements to receive results: device directory lists, pages of video
 * files and shared items, share details, plain success signals for downloads, directory creation,
 * deletion and other operations, one refreshed file, and an error code.
 */
package com.dorlelin.clouddisk.business.video.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;

import java.util.List;

public interface IVideoView {
    void getDeviceDir(List<DeviceDirEntity> deviceDirEntityList);
    void getVideoList(DevicePageEntity<DeviceFileEntity> data);
    void addDownloadTaskSuccess();
    void addDeviceDirSuccess();
    void refreshFile(DeviceFileEntity data);
    void getShareSuccess(ShareInfoEntity data);
    void deleteSuccess();
    void operatorSuccess();
    void getSpageList(DevicePageEntity<DeviceSharedEntity> data);
    /**
     * Receives only the failure code as a string, not an exception or message.
     */
    void error(String code);
}
