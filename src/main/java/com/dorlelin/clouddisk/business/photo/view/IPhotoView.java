/*
 * Declares the callbacks a photo view implements to receive results: pages of files or shared
 * entries, a directory list, a renamed file, share info, plain success notices for add-directory,
 * generic operation, delete and download-task requests, and error with a message.
 */
package com.dorlelin.clouddisk.business.photo.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;

import java.util.List;

public interface IPhotoView {
    /**
     * 获取图片列表
     *
     * @param data
     */
    void getPhotoList(DevicePageEntity<DeviceFileEntity> data);

    /**
     * Receives a page typed to DeviceSharedEntity rather than DeviceFileEntity.
     */
    void getSpageList(DevicePageEntity<DeviceSharedEntity> data);

    void getDeviceDir(List<DeviceDirEntity> data);

    void addDeviceDirSuccess();

    void operatorSuccess();

    void deleteSuccess();

    /**
     * 查询到重命名的文件
     * @param data
     */
    void refreshFile(DeviceFileEntity data);

    /**
     * 获取分享信息成功
     * @param shareSuccess 分享信息实体类
     */
    void getShareSuccess(ShareInfoEntity shareSuccess);

    /**
     * 添加下载任务成功
     */
    void addDownloadTaskSuccess();

    void error(String msg);
}
