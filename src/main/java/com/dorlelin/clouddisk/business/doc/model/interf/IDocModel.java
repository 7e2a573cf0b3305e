/*
 * Defines the document model. Every operation takes a raw params map and an observer, starts its
 * request asynchronously, and reports the outcome only through that observer, returning nothing.
 * Listing calls deliver a DevicePageEntity of file, shared or directory entries, and the other
 * calls deliver a plain Data result.
 */
package com.dorlelin.clouddisk.business.doc.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;

import java.util.Map;

public interface IDocModel {

    /**
     * DocModel writes a cmdType into params, so the map passed here comes back changed.
     */
    void getDocList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> baseDeviceObserver);

    void favoriteFiles(Map params, BaseDeviceObserver<Data> baseDeviceObserver);

    void unFavFiles(Map params, BaseDeviceObserver<Data> baseDeviceObserver);

    void deleteFiles(Map params, BaseDeviceObserver<Data> baseDeviceObserver);

    void renameFile(Map params, BaseDeviceObserver<Data> baseDeviceObserver);

    void safeFile(Map params, BaseDeviceObserver<Data> baseDeviceObserver);

    void enjoyFile(Map params, BaseDeviceObserver<Data> baseDeviceObserver);

    void getSpaceList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> baseDeviceObserver);

    void createFolder(Map params, BaseDeviceObserver<Data> baseDeviceObserver);

    void getDeviceDir(Map params, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> baseDeviceObserver);

    void moveFile(Map params, BaseDeviceObserver<Data> baseDeviceObserver);

    void BatchName(Map params, BaseDeviceObserver<Data> baseDeviceObserver);


}
