/*
 * Callback contract for a group detail screen with the same error, operatorSuccess, getDeviceDir,
 * addDeviceDirSuccess, getSpageList and getShareSuccess signatures as ISpaceView, plus file-list,
 * download-task, single-file refresh and delete-success callbacks. The two interfaces are
 * unrelated types, so matching method names do not let one stand in for the other.
 */
package com.dorlelin.clouddisk.business.share_space.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;

import java.util.List;

public interface IGroupDetailView {
    void error(String error);

    void addDeviceDirSuccess();

    void getDeviceDir(List<DeviceDirEntity> files);

    void getSpageList(DevicePageEntity<DeviceSharedEntity> deviceDirEntityDevicePageEntityBaseResult);

    void getFileList(DevicePageEntity<DeviceFileEntity> devicePageEntityDevicePageEntityBaseResult);

    void addDownloadTaskSuccess();

    void refreshFile(DeviceFileEntity deviceFileEntity);

    void deleteSuccess();

    void getShareSuccess(ShareInfoEntity shareInfoEntityBaseResult);

    void operatorSuccess();
}
