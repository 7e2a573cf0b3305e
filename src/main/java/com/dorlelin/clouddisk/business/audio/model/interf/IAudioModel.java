/*
 * Declares the requests the audio presenter sends for device files and folders. Each method takes
 * an untyped parameter map and returns nothing; its reply is delivered through the observer passed
 * with it.
 */
package com.dorlelin.clouddisk.business.audio.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;

import java.util.Map;

public interface IAudioModel {
    /**
     * Replies with a page of file entries; getSpaceList and getDeviceDir reply with pages of
     * shared and directory entries, and refreshFile with a single file entry.
     */
    void getAudioList(Map map, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer);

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

    void refreshFile(Map map, BaseDeviceObserver<DeviceFileEntity> observer);
}
