/*
 * Declares the device requests the favorites presenter needs, from listing favorites and folders
 * to trash, rename, move, copy, pack and unpack. Each method takes a raw request map and an
 * observer and returns nothing. The result arrives only through the observer's callbacks.
 */
package com.dorlelin.clouddisk.business.favorite.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;

import java.util.Map;

/**
 * 描述 : apiModel接口
 */

public interface IFavModel {

    /**
     * The list queries and the shared-space query deliver DevicePageEntity pages. Every other
     * operation delivers a plain Data reply.
     */
    void getFavoriteList(Map query, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer);

    void getFileList(Map query, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer);

    void BatchName(Map query, BaseDeviceObserver<Data> observer);

    void unFavFiles(Map query, BaseDeviceObserver<Data> observer);

    void deleteFiles(Map query, BaseDeviceObserver<Data> observer);

    void renameFile(Map query, BaseDeviceObserver<Data> observer);

    void safeFile(Map query, BaseDeviceObserver<Data> observer);

    void enjoyFile(Map query, BaseDeviceObserver<Data> observer);

    void createFolder(Map query, BaseDeviceObserver<Data> observer);

    void moveFile(Map query, BaseDeviceObserver<Data> observer);

    void copyFile(Map query, BaseDeviceObserver<Data> observer);

    void rarFile(Map query, BaseDeviceObserver<Data> observer);

    void jieyaFile(Map query, BaseDeviceObserver<Data> observer);

    void getDeviceDir(Map query, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> observer);

    void getSpaceList(Map query, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> observer);
}
