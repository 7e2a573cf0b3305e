/*
 * Callbacks for the image screen. They repeat every callback of the album detail view and add
 * getAlbumList, which takes a plain list rather than a page wrapper. Results arrive as lists, a
 * paged wrapper of shared entries, a share record, one refreshed file or a page count, while
 * delete, operation, download-task and folder-creation outcomes are data-free signals.
 */
package com.dorlelin.clouddisk.business.img.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;

import java.util.List;

/**
 * 图片view
 */
public interface IImgView {
    void error(String msg);

    void getImgList(List<DeviceFileEntity> deviceFileEntityList);

    void deleteSuccess();

    void getSpageList(DevicePageEntity<DeviceSharedEntity> pageEntity);

    void operatorSuccess();

    void getDeviceDir(List<DeviceDirEntity> deviceFileEntityList);

    void getShareSuccess(ShareInfoEntity shareInfoEntity);

    void addDownloadTaskSuccess();

    void addDeviceDirSuccess();

    void getAlbumList(List<DeviceAlbumEntity> dirEntityList);

    void refreshFile(DeviceFileEntity deviceFileEntity);

    void getTotalPage(int totalPage);
}
