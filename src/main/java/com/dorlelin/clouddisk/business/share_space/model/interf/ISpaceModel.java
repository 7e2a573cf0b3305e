/*
 * Contract for the shared-space screen: listing spaces and users, leaving or updating a space, and
 * browsing or changing directories and files. Every method takes a raw parameter map and returns
 * void, so the response reaches the caller only through the observer. That response is typed as a
 * page of spaces, users, files or directories, or as a plain Data result.
 */
package com.dorlelin.clouddisk.business.share_space.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;

import java.util.Map;

public interface ISpaceModel {

    void getSpaceList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> subscriber);

    void getUserList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceUserEntity>> subscriber);

    void exitSpace(Map params, BaseDeviceObserver<Data> subscriber);

    void updateShared(Map params, BaseDeviceObserver<Data> subscriber);

    /**
     * getDeviceDirAndFile and getDeviceDir differ in element type: file entities here, directory
     * entities in the call below.
     */
    void getDeviceDirAndFile(Map params, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> subscriber);

    void getDeviceDir(Map params, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> subscriber);

    void deleteFiles(Map params, BaseDeviceObserver<Data> subscriber);

    void copyFile(Map params, BaseDeviceObserver<Data> subscriber);

    void renameFile(Map params, BaseDeviceObserver<Data> subscriber);

    void createFolder(Map params, BaseDeviceObserver<Data> subscriber);
}
