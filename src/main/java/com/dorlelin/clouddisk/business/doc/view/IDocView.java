/*
 * Callback contract a document screen implements so its presenter can hand back results: paged
 * file and share lists, the device folder list, share info, success signals for adding a folder,
 * adding a download task, a generic operation and deletion, and an error message.
 */
package com.dorlelin.clouddisk.business.doc.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;

import java.util.List;

public interface IDocView {
    void getDocList(DevicePageEntity<DeviceFileEntity> entityDevicePageEntity);

    void addDeviceDirSuccess();

    void addDownloadTaskSuccess();

    void operatorSuccess();

    void getSpageList(DevicePageEntity<DeviceSharedEntity> devicePageEntity);

    void getShareSuccess(ShareInfoEntity entity);

    void getDeviceDir(List<DeviceDirEntity> entity);

    void deleteSuccess();

    void error(String msg);
}
