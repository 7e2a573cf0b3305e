/*
 * Contract for the search screen's device operations: each method takes a parameter map, which the
 * implementation completes with a command type and sends, and an observer that receives the parsed
 * response. searchFile, getDeviceDir and getSpaceList deliver paged entities; every other method
 * delivers a plain Data result.
 */
package com.dorlelin.clouddisk.business.search.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;

import java.util.Map;

public interface ISearchModel {

    /**
     * Implementations add cmdType to params, so the map passed to any method here must be mutable.
     */
    void searchFile(Map params, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer);

    void BatchName(Map params, BaseDeviceObserver<Data> observer);

    void favFiles(Map params, BaseDeviceObserver<Data> observer);

    void unFavFiles(Map params, BaseDeviceObserver<Data> observer);

    void deleteFiles(Map params, BaseDeviceObserver<Data> observer);

    void renameFile(Map params, BaseDeviceObserver<Data> observer);

    void safeFile(Map params, BaseDeviceObserver<Data> observer);

    void enjoyFile(Map params, BaseDeviceObserver<Data> observer);

    void createFolder(Map params, BaseDeviceObserver<Data> observer);

    void moveFile(Map params, BaseDeviceObserver<Data> observer);

    void copyFile(Map params, BaseDeviceObserver<Data> observer);

    void rarFile(Map params, BaseDeviceObserver<Data> observer);

    void jieyaFile(Map params, BaseDeviceObserver<Data> observer);

    void getDeviceDir(Map params, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> observer);
    
    void getSpaceList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> observer);
}
