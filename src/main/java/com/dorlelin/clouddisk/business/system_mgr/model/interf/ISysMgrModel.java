package com.dorlelin.clouddisk.business.system_mgr.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDisplayInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceVersionInfoEntity;

import java.util.Map;

/**
 * Device system calls. Each method takes a raw request map and reports through a
 * BaseDeviceObserver. The presenters read ret and errMsg from the result. DisplayPresenter uses
 * setDiskLightInfo to turn the display on or off and setDisplayInfo to set what it shows.
 */
public interface ISysMgrModel {
    /**
     * 获取设备版本
     * @param params
     * @param observer
     */
    void getDeviceVersion(Map params, BaseDeviceObserver<DeviceVersionInfoEntity> observer);
    /**
     * 获取设备显示器配置
     * @param params
     * @param observer
     */
    void getDisplayInfo(Map params, BaseDeviceObserver<DeviceDisplayInfoEntity> observer);
    /**
     * 设置设备显示器状态
     * @param params
     * @param observer
     */
    void setDiskLightInfo(Map params, BaseDeviceObserver<Data> observer);
    /**
     * 设置设备显示器
     * @param params
     * @param observer
     */
    void setDisplayInfo(Map params, BaseDeviceObserver<Data> observer);
    /**
     * 一键修复设备
     * @param params
     * @param observer
     */
    void recoveryDevice(Map params, BaseDeviceObserver<Data> observer);
    /**
     * 重启设备
     * @param params
     * @param observer
     */
    void rebootDevice(Map params, BaseDeviceObserver<Data> observer);
    /**
     * 更新设备版本
     * @param params
     * @param observer
     */
    void updateDeviceVersion(Map params, BaseDeviceObserver<Data> observer);
    /**
     * 设置风扇模式
     * @param params
     * @param observer
     */
    void setFanMode(Map params, BaseDeviceObserver<Data> observer);

}
