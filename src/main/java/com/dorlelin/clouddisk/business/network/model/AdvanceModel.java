/*
 * Sends advanced-settings commands to the device service. Each method writes a cmdType into the
 * caller's map, logs the map as JSON and subscribes the given observer to the service call. The
 * check read uses getAdvanceCheck, which yields an AdvanceInfoEntity. The four setters share
 * commonOperatorBykNoResult and differ only in cmdType. Requests run on the io scheduler and
 * results reach the observer on the Android main thread, so observers can update views.
 */
package com.dorlelin.clouddisk.business.network.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.network.entity.AdvanceInfoEntity;
import com.dorlelin.clouddisk.business.network.model.interf.IAdvanceModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Description: 高级设置业务处理层
 */
public class AdvanceModel implements IAdvanceModel {
    /**
     * Built once in the constructor from the application context rather than a screen's context.
     */
    private IDeviceService iDeviceService;

    public AdvanceModel() {
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void getAdvanceCheck(Map params, BaseDeviceObserver<AdvanceInfoEntity> mObserver) {
        // put changes the caller's map in place, so a reused map keeps cmdType afterwards. A null
        // map throws NullPointerException here.
        params.put("cmdType", "GET_ADVANCE_CHECK");
        LogUtil.e("AdvanceModel","getAdvanceCheck", JSON.toJSONString(params));
        // subscribeOn moves the request off the calling thread, and observeOn returns the
        // callbacks to the main thread.
        iDeviceService.getAdvanceCheck(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).safeSubscribe(mObserver);
    }

    @Override
    public void setGuestWifi(Map params, BaseDeviceObserver<Data> mObserver) {
        // All four setters go through the same service call, so within this class cmdType alone
        // selects the operation.
        params.put("cmdType", "SET_GUEST_WIFI_INFO");
        LogUtil.e("AdvanceModel","setGuestWifi", JSON.toJSONString(params));
        iDeviceService.commonOperatorBykNoResult(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).safeSubscribe(mObserver);
    }

    @Override
    public void setSmartHomeWifi(Map params, BaseDeviceObserver<Data> mObserver) {
        params.put("cmdType", "SET_SMARTHOME_WIFI_INFO");
        LogUtil.e("AdvanceModel","setSmartHomeWifi", JSON.toJSONString(params));
        iDeviceService.commonOperatorBykNoResult(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).safeSubscribe(mObserver);
    }

    @Override
    public void setFireWall(Map params, BaseDeviceObserver<Data> mObserver) {
        params.put("cmdType", "SET_FIREWALL");
        LogUtil.e("AdvanceModel","setFireWall", JSON.toJSONString(params));
        iDeviceService.commonOperatorBykNoResult(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).safeSubscribe(mObserver);
    }

    @Override
    public void recoveryNetwork(Map params, BaseDeviceObserver<Data> mObserver) {
        params.put("cmdType", "RECOVERY_NETWORK");
        LogUtil.e("AdvanceModel","recoveryNetwork", JSON.toJSONString(params));
        iDeviceService.commonOperatorBykNoResult(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).safeSubscribe(mObserver);
    }
}
