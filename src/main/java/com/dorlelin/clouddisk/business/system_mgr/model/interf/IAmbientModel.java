package com.dorlelin.clouddisk.business.system_mgr.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceAmbLightEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceLedEntity;

import java.util.Map;

/**
 * Ambient and indicator light calls. The presenters treat a ret of 0 in the returned entity as
 * success and otherwise show its errMsg.
 */
public interface IAmbientModel {
    /**
     * 获取环境灯配置
     * @param params
     * @param observer
     */
    void getAmbientInfo(Map params, BaseDeviceObserver<DeviceLedEntity> observer);
    /**
     * 设置设备指示灯
     * @param params
     * @param observer
     */
    void setDeviceLight(Map params, BaseDeviceObserver<Data> observer);
    /**
     * 设置环境灯
     * @param params
     * @param observer
     */
    void setAmbient(Map params, BaseDeviceObserver<Data> observer);
    /**
     * 获取环境灯是否支持自动开关灯
     * @param params
     * @param observer
     */
    void get_light_time_switch(Map params, BaseDeviceObserver<DeviceAmbLightEntity> observer);
}
