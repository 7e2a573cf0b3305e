/*
 * Sends directory requests to the device service. Each method stamps a command type into the
 * caller's map and logs the map as JSON. It then runs the call on an IO thread and delivers
 * results on the main thread.
 */
package com.dorlelin.clouddisk.business.localfile.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class LocalModel implements ILocalModel{
    /**
     * Created once per model instance from the application context; both requests go through it.
     */
    private IDeviceService iDeviceService;

    public LocalModel(){
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }
    @Override
    public void selectDeviceDir(Map param, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> observer) {
        // Writes into the caller's map, so the map must be mutable and keeps this key afterwards.
        param.put("cmdType", "GET_PERSON_DIR");
        LogUtil.e("LocalModel", "selectDeviceDir", JSON.toJSONString(param));
        // safeSubscribe routes exceptions thrown by the observer's own callbacks to RxJava's
        // global error handler instead of rethrowing them.
        iDeviceService.getDeviceDir(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void addDeviceDir(Map param, BaseDeviceObserver<Data> observer) {
        param.put("cmdType", "ADD_DIR");
        LogUtil.e("LocalModel", "ADD_DIR", JSON.toJSONString(param));
        iDeviceService.addDeviceDir(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }
}
