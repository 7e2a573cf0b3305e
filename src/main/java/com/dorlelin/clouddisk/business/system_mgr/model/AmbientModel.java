/*
 * Sends light and LED commands to the device through a device-service proxy built once per
 * instance. Each method stamps the caller's map with a fixed cmdType, logs the map as JSON, then
 * runs the matching request on the RxJava io scheduler and delivers the result to the observer on
 * the Android main thread. The two reads use typed service calls, while both writes go through
 * commonOperatorBykNoResult and report only a Data result.
 */
package com.dorlelin.clouddisk.business.system_mgr.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceAmbLightEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceLedEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IAmbientModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class AmbientModel implements IAmbientModel {

    /**
     * The proxy is shared by all four methods of this instance and is assigned only in the
     * constructor.
     */
    private IDeviceService iDeviceService;

    public  AmbientModel(){
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }



    @Override
    public void get_light_time_switch(Map params, BaseDeviceObserver<DeviceAmbLightEntity> observer) {
        // This put changes the caller's own map and replaces any cmdType already there, so the map
        // must be modifiable and not null.
        params.put("cmdType", "GET_LIGHT_TIME_SWITCH");
        LogUtil.e("AmbientModel","get_light_time_switch", JSON.toJSONString(params));
        iDeviceService.getLightTimeSwitch(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void getAmbientInfo(Map params, BaseDeviceObserver<DeviceLedEntity> observer) {
        params.put("cmdType", "GET_LED_STATUS");
        LogUtil.e("AmbientModel","getAmbientInfo", JSON.toJSONString(params));
        iDeviceService.getAmbientInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void setDeviceLight(Map params, BaseDeviceObserver<Data> observer) {

        // Uses the same cmdType as SysMgrModel.setDiskLightInfo, so both methods send the same
        // device command.
        params.put("cmdType", "SET_DEV_LIGHT");
        LogUtil.e("AmbientModel","setDeviceLight", JSON.toJSONString(params));
        iDeviceService.commonOperatorBykNoResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void setAmbient(Map params, BaseDeviceObserver<Data> observer) {

        params.put("cmdType", "SET_LED_STATUS");
        LogUtil.e("AmbientModel","setAmbient", JSON.toJSONString(params));
        iDeviceService.commonOperatorBykNoResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

}
