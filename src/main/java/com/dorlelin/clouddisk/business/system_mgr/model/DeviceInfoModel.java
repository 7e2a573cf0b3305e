/*
 * Sends one device command, SET_EXTRANET_ACCESS_NAS, carrying whatever settings the caller put in
 * the map, through a device-service proxy created in the constructor.
 */
package com.dorlelin.clouddisk.business.system_mgr.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IDeviceInfoModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class DeviceInfoModel implements IDeviceInfoModel{

    private IDeviceService iDeviceService;


    public DeviceInfoModel(){
        iDeviceService  = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void setExtraAccessNas(Map map, BaseDeviceObserver<Data> observer) {
        // The key is written before the log and the request so both include it; a cmdType the
        // caller set is overwritten.
        map.put("cmdType", "SET_EXTRANET_ACCESS_NAS");
        // The tag and message are empty strings, so only the JSON body identifies this call in the
        // log.
        LogUtil.e("","",JSON.toJSONString(map));
        iDeviceService.commonOperatorBykNoResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);

    }
}
