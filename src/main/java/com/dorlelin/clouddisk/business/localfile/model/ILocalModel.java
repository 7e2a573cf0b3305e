/*
 * Contract for two device directory requests, listing directories and creating one; each takes a
 * request parameter map and delivers its result through an observer.
 */
package com.dorlelin.clouddisk.business.localfile.model;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;

import java.util.Map;

public interface ILocalModel {
    void selectDeviceDir(Map param, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> observer);

    void addDeviceDir(Map param, BaseDeviceObserver<Data> observer);
}
