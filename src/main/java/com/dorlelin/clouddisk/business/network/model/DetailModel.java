/*
 * Issues per-client commands for the detail screen: setting a client's right, renaming it and
 * deleting it. Each method writes its cmdType into the caller's map and logs the map as JSON. It
 * then sends the map through commonOperatorBykNoResult on the io scheduler and calls the observer
 * back on the main thread.
 */
package com.dorlelin.clouddisk.business.network.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.network.model.interf.IDetailModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Description: 客户端详情的业务处理层
 */
public class DetailModel implements IDetailModel {
    private IDeviceService iDeviceService;

    public DetailModel() {
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void setClientRight(Map params, BaseDeviceObserver<Data> mObserver) {
        // put overwrites any cmdType the caller already placed in the map, and the map stays
        // changed after the call.
        params.put("cmdType", "SET_STA_RIGHT");
        LogUtil.e("DetailModel","setClientRight", JSON.toJSONString(params));
        iDeviceService.commonOperatorBykNoResult(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).safeSubscribe(mObserver);
    }

    @Override
    public void setClientName(Map params, BaseDeviceObserver<Data> mObserver) {
        params.put("cmdType", "SET_STA_NAME");
        LogUtil.e("DetailModel","setClientName", JSON.toJSONString(params));
        iDeviceService.commonOperatorBykNoResult(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).safeSubscribe(mObserver);
    }

    @Override
    public void deleteClient(Map params, BaseDeviceObserver<Data> mObserver) {
        // Deletion takes the same path as the two setters, and only the cmdType differs.
        params.put("cmdType", "DEL_STA");
        LogUtil.e("DetailModel","deleteClient", JSON.toJSONString(params));
        iDeviceService.commonOperatorBykNoResult(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).safeSubscribe(mObserver);
    }
}
