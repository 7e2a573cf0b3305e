/*
 * Sends device network commands. Reading and setting Wi-Fi power go through
 * commonOperatorBykNoResult and reply with Data, while setting the WAN type uses configNet. Each
 * method stamps its cmdType into the caller's map and logs it as JSON. It then runs the call on
 * the io scheduler and calls the observer on the main thread.
 */
package com.dorlelin.clouddisk.business.network.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.network.model.interf.INetworkModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Description: 设备网络设置
 */
public class NetworkModel implements INetworkModel {
    private IDeviceService iDeviceService;

    public NetworkModel() {
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void getWifiPower(Map params, BaseDeviceObserver<Data> mObserver) {
        // The read uses the same call as the setters, so its observer receives a Data rather than
        // a dedicated entity.
        params.put("cmdType", "GET_WIFI_POWER");
        LogUtil.e("NetworkModel","getWifiPower", JSON.toJSONString(params));
        iDeviceService.commonOperatorBykNoResult(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).safeSubscribe(mObserver);
    }

    @Override
    public void setWifiPower(Map params, BaseDeviceObserver<Data> mObserver) {
        params.put("cmdType", "SET_WIFI_POWER");
        LogUtil.e("NetworkModel","setWifiPower", JSON.toJSONString(params));
        iDeviceService.commonOperatorBykNoResult(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).safeSubscribe(mObserver);
    }

    @Override
    public void setWanType(Map params, BaseDeviceObserver<Data> mObserver) {
        params.put("cmdType", "SET_WAN_INFO");
        LogUtil.e("NetworkModel","setWanType", JSON.toJSONString(params));
        // WAN changes go through the separate configNet service method instead of the common
        // operator call.
        iDeviceService.configNet(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).safeSubscribe(mObserver);
    }
}
