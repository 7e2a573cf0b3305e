/*
 * View callbacks for device directories: listing, fetching sizes and adding each report success or
 * a failure message, while adding to the upload task reports only success.
 */
package com.dorlelin.clouddisk.iview;

import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;

import java.util.List;

public interface IWeChatFileUploadView {

    void getDeviceDirSuccess(List<DeviceDirEntity> dirEntityList);

    void getDeviceDirFail(String msg);

    void getDeviceDirSizeSuccess(List<DeviceDirEntity> deviceDirEntityList);

    void getDeviceDirSizeFail(String msg);

    void addDeviceDirSuccess();

    void addDeviceDirFail(String msg);

    void addToUploadTaskSuccess();
}
