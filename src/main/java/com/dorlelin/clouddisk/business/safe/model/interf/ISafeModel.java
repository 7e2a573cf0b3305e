/*
 * Declares the asynchronous operations a safe model offers: list queries, file edits, folder and
 * archive actions, password reset and a single-file refresh. Each method takes a raw request map
 * and returns nothing. The outcome goes to a BaseDeviceObserver, so callers can react only inside
 * that callback.
 */
package com.dorlelin.clouddisk.business.safe.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;

import java.util.Map;

public interface ISafeModel {

    /**
     * List queries deliver a paged entity, and SafePresenter checks its ret field before handing
     * it to the view.
     */
    void getSafeList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>
            callBack);

    void getFileList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> callBack);

    /**
     * Operations with no payload answer with a Data object, and the caller inspects its ret and
     * error message.
     */
    void favFiles(Map params, BaseDeviceObserver<Data> callBack);

    void unFavFiles(Map params, BaseDeviceObserver<Data> callBack);

    void deleteFiles(Map params, BaseDeviceObserver<Data> callBack);

    void BatchName(Map params, BaseDeviceObserver<Data> callBack);

    void renameFile(Map params, BaseDeviceObserver<Data> callBack);

    void safeFile(Map params, BaseDeviceObserver<Data> callBack);

    void enjoyFile(Map params, BaseDeviceObserver<Data> callBack);

    void createFolder(Map params, BaseDeviceObserver<Data> callBack);

    void moveFile(Map params, BaseDeviceObserver<Data> callBack);

    void copyFile(Map params, BaseDeviceObserver<Data> callBack);

    void getDeviceDir(Map params, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> callBack);

    void rarFile(Map params, BaseDeviceObserver<Data> callBack);

    void jieyaFile(Map params, BaseDeviceObserver<Data> callBack);

    void resetPW(Map params, BaseDeviceObserver<Data> callBack);

    void getSpaceList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> callBack);

    /**
     * Unlike the other methods, this one delivers a single file entity rather than a page or a
     * Data.
     */
    void refreshFile(Map params, BaseDeviceObserver<DeviceFileEntity> callBack);
}
