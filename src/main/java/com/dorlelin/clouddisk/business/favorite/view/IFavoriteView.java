/*
 * Declares the callbacks through which results reach a favourites view: paged file lists, paged
 * shared-item lists, device directory lists and share info. It also has plain success signals for
 * an operation, a deletion, an added download task and an added directory, and an error message
 * string.
 */
package com.dorlelin.clouddisk.business.favorite.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;

import java.util.List;

public interface IFavoriteView {
    void getFavList(DevicePageEntity<DeviceFileEntity> entity);
    void getFileList(DevicePageEntity<DeviceFileEntity> entity);
    void operatorSuccess();
    void error(String msg);
    void getSpageList(DevicePageEntity<DeviceSharedEntity> entity);
    void deleteSuccess();
    void addDownloadTaskSuccess();
    void addDeviceDirSuccess();
    void getDeviceDir(List<DeviceDirEntity> list);
    void getShareSuccess(ShareInfoEntity item);
}
