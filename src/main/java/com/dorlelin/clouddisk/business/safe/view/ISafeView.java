/*
 * Callbacks through which the safe screen's view receives results. Paged file and share lists,
 * device directories, share info and a refreshed file arrive as arguments. Checks, password
 * resets, directory additions, deletions, operations and download tasks report only success.
 * Failures arrive as a message string.
 */
package com.dorlelin.clouddisk.business.safe.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;

import java.util.List;

public interface ISafeView {
    public void checkSuccess();
    public void error(String msg);
    public void getSafeList(DevicePageEntity<DeviceFileEntity> result);
    public void getVerifySuccess();
    public void resetPwSuccess();
    public void getDeviceDir(List<DeviceDirEntity> results);
    public void addDeviceDirSuccess();
    public void getFileList(DevicePageEntity<DeviceFileEntity> results);
    public void getSpageList(DevicePageEntity<DeviceSharedEntity> results);
    public void getShareSuccess(ShareInfoEntity result);
    public void operatorSuccess();
    public void deleteSuccess();
    public void addDownloadTaskSuccess();
    public void refreshFile(DeviceFileEntity results);
}
