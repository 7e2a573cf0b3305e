/*
 * Callbacks for an album detail screen that receive the results of file, sharing, download and
 * folder requests. Results arrive as a file list, a paged wrapper of shared entries, a share
 * record, a folder list, one refreshed file or a page count. deleteSuccess, operatorSuccess,
 * addDownloadTaskSuccess and addDeviceDirSuccess carry no data.
 */
package com.dorlelin.clouddisk.business.img.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;

import java.util.List;

/**
 * 相册详情
 */
public interface IAlbumDetailView {
    void error(String msg);
    void getImgList(List<DeviceFileEntity> deviceFileEntityList);
    void deleteSuccess();
    void getSpageList(DevicePageEntity<DeviceSharedEntity> pageEntity);
    void operatorSuccess();
    void getShareSuccess(ShareInfoEntity shareInfoEntity);
    void addDownloadTaskSuccess();
    void addDeviceDirSuccess();
    void getDeviceDir(List<DeviceDirEntity> deviceFileEntityList);
    void refreshFile(DeviceFileEntity deviceFileEntity);
    void getTotalPage(int totalPage);
}
