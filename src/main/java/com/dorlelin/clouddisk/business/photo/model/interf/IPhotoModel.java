/*
 * Declares the photo operations the presenter calls. Each takes a request map and a
 * BaseDeviceObserver typed to the reply: a plain Data result, a page of entries, or a single file
 * entity. Methods return nothing and report only through the observer.
 */
package com.dorlelin.clouddisk.business.photo.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;

import java.util.Map;

public interface IPhotoModel {
    /**
     * 获取设备文件列表
     */
    void getPhotoList(Map map, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer);

    /**
     * 收藏文件
     */
    void favoriteFiles(Map map, BaseDeviceObserver<Data> observer);

    /**
     * Batch rename request; the outcome arrives as a plain Data result.
     */
    void BatchName(Map map, BaseDeviceObserver<Data> observer);

    /**
     * Removes files from favourites; the outcome arrives as Data.
     */
    void unFavFiles(Map map, BaseDeviceObserver<Data> observer);

    /**
     * Moves the files listed in the map to the trash; the presenter sends at most 200 files per
     * call.
     */
    void deleteFiles(Map map, BaseDeviceObserver<Data> observer);

    /**
     * 重命名
     */
    void renameFile(Map map, BaseDeviceObserver<Data> observer);

    /**
     * 安全箱设置
     */
    void safeFile(Map map, BaseDeviceObserver<Data> observer);

    /**
     * Sends the public-sharing command for the files in the map; the outcome arrives as Data.
     */
    void  enjoyFile(Map map, BaseDeviceObserver<Data> observer);

    /**
     * 共享空间
     */
    void getSpaceList(Map map, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> observer);

    /**
     * 创建文件夹
     */
    void createFolder(Map map, BaseDeviceObserver<Data> observer);

    /**
     * 查询设备的文件夹
     */
    void getDeviceDir(Map map, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> observer);

    /**
     * 移动文件
     */
    void moveFile(Map map, BaseDeviceObserver<Data> observer);

    /**
     * 刷新文件信息
     */
    void refreshFile(Map map, BaseDeviceObserver<DeviceFileEntity> observer);
}
