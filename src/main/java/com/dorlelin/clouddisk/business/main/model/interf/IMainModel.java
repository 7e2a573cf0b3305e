/*
 * Declares the device commands that the main screens call; MainModel implements each one, and
 * every method reports asynchronously through the observer instead of returning a value.
 */
package com.dorlelin.clouddisk.business.main.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceRefreshEntity;

import java.util.Map;

public interface IMainModel {
    /**
     * 获取设备数据相关
     */
    void getDeviceInfo(Map<String, String> params, BaseDeviceObserver<DeviceInfoEntity> deviceObserver);
    /**
     * Callers put the command's own fields in params, and the implementation adds cmdType to that
     * same map.
     */
    void updateDeviceVersion(Map params, BaseDeviceObserver<Data> observer);
    void diskEfscheck(Map params, BaseDeviceObserver<Data> observer);
    void formatNas(Map params, BaseDeviceObserver<Data> observer);
    void formatNasStatus(Map params,  BaseDeviceObserver<Data> observer);
    void safeActive(Map params, BaseDeviceObserver<Data> observer);
    void refreshDeviceInfo(Map params, BaseDeviceObserver<DeviceRefreshEntity> observer);


}
