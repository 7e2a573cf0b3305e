/*
 * Sends storage commands to the device service. setDiskSleep tags the caller's map with the disk
 * auto-sleep command type. It then posts the map and hands the result to the given observer.
 */
package com.dorlelin.clouddisk.business.storage_mgr.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.storage_mgr.model.interf.IStorageMgrModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

//存储管理
public class StorageMgrModel implements IStorageMgrModel {
    private IDeviceService iDeviceService;

    public StorageMgrModel() {
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void setDiskSleep(Map data, BaseDeviceObserver<Data> observer) {
        // Writes into the caller's map, replacing any cmdType already present.
        data.put("cmdType", "SET_DISK_AUTOSLEEP");
        LogUtil.e("StorageMgrModel", "setDiskSleep", JSON.toJSONString(data));
        // The request runs on an IO thread, and the observer is called back on the Android main
        // thread.
        iDeviceService.commonOperatorBykNoResult(data)
                .subscribeOn(Schedulers.io())               //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())  //请求完成后在主线程中执行
                .safeSubscribe(observer);
    }

}
