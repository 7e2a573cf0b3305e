/*
 * Contract for a device-info search, with the resulting DeviceInfoEntity delivered to the given
 * observer.
 */
package com.dorlelin.clouddisk.business.bind.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;

import java.util.Map;

public interface ISearchDeviceModel {

    void searchDevice(Map params, BaseDeviceObserver<DeviceInfoEntity> observer);
}
