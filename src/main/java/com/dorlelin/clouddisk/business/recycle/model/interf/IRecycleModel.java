/*
 * Contract for the recycle-bin requests: each call takes a parameter map and reports back through
 * the observer, either with one page of files or with a Data result.
 */
package com.dorlelin.clouddisk.business.recycle.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;

import java.util.Map;

public interface IRecycleModel {
    void getRecycleFiles(Map map, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity> > observer);
    void deleteFiles(Map map,BaseDeviceObserver<Data> observer);
    void restoreFiles(Map map,BaseDeviceObserver<Data> observer);
    void clearRecycle(Map map,BaseDeviceObserver<Data> observer);
}
