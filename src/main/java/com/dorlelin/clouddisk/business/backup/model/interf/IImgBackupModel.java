/*
 * Contract for the device directory calls, with request fields passed in a raw Map.
 * selectDeviceDir delivers a page of DeviceDirEntity items and addDeviceDir a Data result, both
 * through a BaseDeviceObserver.
 */
package com.dorlelin.clouddisk.business.backup.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;

import java.util.Map;

public interface IImgBackupModel {

    void selectDeviceDir(Map map, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> observer);

    void addDeviceDir(Map map, BaseDeviceObserver<Data> observer);
}
