/*
 * Contract for file operations inside a group space, plus space and directory listings. Every
 * method returns void and takes a raw parameter map, so results and failures reach the caller only
 * through the observer. The observer is typed per call: paged files, spaces or directories, a
 * single refreshed file entity, or a plain Data result for the operations that change files.
 */
package com.dorlelin.clouddisk.business.share_space.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;

import java.util.Map;

public interface IDetailModel {

    void getFileList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> subscriber);

    void deleteFiles(Map params, BaseDeviceObserver<Data> subscriber);

    void renameFile(Map params, BaseDeviceObserver<Data> subscriber);

    void BatchName(Map params, BaseDeviceObserver<Data> subscriber);

    void createFolder(Map params, BaseDeviceObserver<Data> subscriber);

    void moveFile(Map params, BaseDeviceObserver<Data> subscriber);

    void copyFile(Map params, BaseDeviceObserver<Data> subscriber);

    void getSpaceList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> subscriber);

    void safeFile(Map params, BaseDeviceObserver<Data> subscriber);

    /**
     * The page returned here holds DeviceDirEntity items, and GroupDetailPresenter forwards only
     * its files list to the view.
     */
    void getDeviceDir(Map params, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> subscriber);

    void rarFile(Map params, BaseDeviceObserver<Data> subscriber);

    void jieyaFile(Map params, BaseDeviceObserver<Data> subscriber);

    void refreshFile(Map params, BaseDeviceObserver<DeviceFileEntity> subscriber);

}
