/*
 * Sends the device's network-config and bind commands through an IDeviceService built by
 * ServiceFactory.createDeviceServer. Each call stamps a cmdType into the caller's map and logs it
 * as JSON. It then runs the request on the io scheduler and delivers the result to the observer on
 * the Android main thread.
 */
package com.dorlelin.clouddisk.business.bind.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.bind.model.interf.IConfigNetModel;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ConfigNetModel implements IConfigNetModel {

    private IDeviceService iDeviceService;

    public ConfigNetModel() {
        // One service instance is built per model and reused for both commands.
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void configNet(Map<String, Object> params, BaseDeviceObserver<Data> observer) {
        // Writes into the caller's map, overwriting any cmdType already there, so the map passed
        // in must be mutable.
        params.put("cmdType", "SET_WAN_INFO");
        // Logged after cmdType is added, so the line shows the exact body sent.
        LogUtil.e("ConfigNetModel", "configNet", JSON.toJSONString(params));
        // Work runs on io, and callbacks arrive on the main thread so the observer can touch
        // views. safeSubscribe keeps exceptions thrown inside the observer from propagating back
        // into the stream.
        iDeviceService.configNet(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void bindDevice(Map<String, Object> params, BaseDeviceObserver<Data> observer) {
        // Same flow as configNet, with BIND_DEV as the command.
        params.put("cmdType", "BIND_DEV");
        LogUtil.e("ConfigNetModel", "bindDevice", JSON.toJSONString(params));
        iDeviceService.bindDevice(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

}
