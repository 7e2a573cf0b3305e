/*
 * Declares the video operations a model must provide. Each one takes an untyped Map of request
 * parameters and a BaseDeviceObserver typed with the expected response, so results come back
 * through the observer rather than as a return value.
 */
package com.dorlelin.clouddisk.business.video.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;

import java.util.Map;

public interface IVideoModel {
    /**
     * The observer receives a page of DeviceFileEntity, while getSpaceList and getDeviceDir
     * receive pages of shared-space and directory entries instead.
     */
    void getVideoList(Map map, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer);

    void favoriteFiles(Map map, BaseDeviceObserver<Data> observer);

    void unFavFiles(Map map, BaseDeviceObserver<Data> observer);

    void deleteFiles(Map map, BaseDeviceObserver<Data> observer);

    void renameFile(Map map, BaseDeviceObserver<Data> observer);

    void BatchName(Map map, BaseDeviceObserver<Data> observer);

    void safeFile(Map map, BaseDeviceObserver<Data> observer);

    void enjoyFile(Map map, BaseDeviceObserver<Data> observer);

    void getSpaceList(Map map, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> observer);

    void getDeviceDir(Map map, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> observer);

    void createFolder(Map map, BaseDeviceObserver<Data> observer);

    void moveFile(Map map, BaseDeviceObserver<Data> observer);

    /**
     * Unlike the other single-file actions, this observer receives a DeviceFileEntity rather than
     * a plain Data result.
     */
    void refreshFile(Map map, BaseDeviceObserver<DeviceFileEntity> observer);
}
