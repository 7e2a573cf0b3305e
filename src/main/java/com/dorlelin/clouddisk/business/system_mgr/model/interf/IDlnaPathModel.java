/*
 * Declares a device request for a file listing: it takes a parameter map and answers with a page
 * of file entities through the observer.
 */
package com.dorlelin.clouddisk.business.system_mgr.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;

import java.util.Map;

public interface IDlnaPathModel {
    void getFileList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer);
}
