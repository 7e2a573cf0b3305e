/*
 * Declares one asynchronous call: a params map goes in, and a page of device files or a failure
 * comes back through the observer.
 */
package com.dorlelin.clouddisk.business.share.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;

import java.util.Map;

public interface IDetailModel {
    void getDeviceFile(Map params, BaseDeviceObserver<DevicePageEntity< DeviceFileEntity>> observer);
}
