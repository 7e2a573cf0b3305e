/*
 * Requests a listing of one device folder through the device service built for the app context.
 * The request runs on the io scheduler and its result is delivered to the given observer on the
 * Android main thread.
 */
package com.dorlelin.clouddisk.business.share.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.share.model.interf.IDetailModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class DetailModel implements IDetailModel {

    private IDeviceService iDeviceService;

    public DetailModel() {
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void getDeviceFile(Map params, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer) {

        // The command type is written into the caller's own map, so that map also holds it after
        // the call.
        params.put("cmdType", "GET_PERSON_DIR");
        LogUtil.e("DetailModel","getDeviceFile", JSON.toJSONString(params));
        iDeviceService.getDeviceFiles(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

}
