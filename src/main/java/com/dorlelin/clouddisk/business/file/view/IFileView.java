/*
 * Declares the callbacks a file screen receives: a device directory list, paged lists of files and
 * of shared items, share info, plain success notices for several operations, one refreshed file
 * entry, and an error message.
 */
package com.dorlelin.clouddisk.business.file.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;

import java.util.List;

public interface IFileView {

    void getDeviceDir(List<DeviceDirEntity> result);

    void getFileList(DevicePageEntity<DeviceFileEntity> result);

    void getSpageList(DevicePageEntity<DeviceSharedEntity> result);

    void addDeviceDirSuccess();

    void getShareSuccess(ShareInfoEntity shareInfoEntity);

    void operatorSuccess();

    void deleteSuccess();

    void addDownloadTaskSuccess();

    void refreshFile(DeviceFileEntity entity);

    void error(String msg);
}
