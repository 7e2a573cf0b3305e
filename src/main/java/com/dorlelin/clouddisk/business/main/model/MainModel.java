/*
 * Sends commands to the device through IDeviceService, one method per command. Each method writes
 * a cmdType into the caller's map, runs the request on the RxJava io scheduler and delivers the
 * result to the given BaseDeviceObserver on the Android main thread. Two commands use dedicated
 * service calls that yield typed device entities; the rest share commonOperatorBykNoResult and
 * yield a generic Data result. The presenters own the observers and decide what each result means.
 */
package com.dorlelin.clouddisk.business.main.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceRefreshEntity;
import com.dorlelin.clouddisk.business.main.model.interf.IMainModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class MainModel implements IMainModel {
    /**
     * Built once per instance in the constructor from the application context; every method below
     * goes through it.
     */
    private IDeviceService iDeviceService;

    public MainModel(){
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void getDeviceInfo(Map<String, String> params, BaseDeviceObserver<DeviceInfoEntity> observer) {
        // Writes into the caller's map, so the map is changed after the call and any cmdType it
        // already held is replaced.
        params.put("cmdType", "GET_DEV_INFO");
        LogUtil.e("getDeviceInfo", "getDeviceInfo",JSON.toJSONString(params));

        // Subscribing on io keeps the request off the main thread, and observing on the main
        // thread lets the observer touch views directly.
        iDeviceService.getDeviceInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void updateDeviceVersion(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "APP_UPDATE_IMAGE");
        LogUtil.e("MainModel", "updageDeviceVersion",JSON.toJSONString(params));
        // Shares one service call with the disk check, format, format-status and protect-password
        // commands; only the cmdType value tells them apart on the device.
        iDeviceService.commonOperatorBykNoResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void diskEfscheck(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "DISK_EFSCHECK");
        iDeviceService.commonOperatorBykNoResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void formatNas(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "FORMAT_DISK");
        iDeviceService.commonOperatorBykNoResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void formatNasStatus(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "GET_FORMAT_DISK_STATUS");
        iDeviceService.commonOperatorBykNoResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void safeActive(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "SET_PROTECT_PSW");
        iDeviceService.commonOperatorBykNoResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void refreshDeviceInfo(Map params, BaseDeviceObserver<DeviceRefreshEntity> observer) {
        params.put("cmdType", "GET_MAIN_PAGE_INFO");
        // Unlike the Data commands, the result is parsed into a DeviceRefreshEntity.
        iDeviceService.refreshDeviceInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

}
