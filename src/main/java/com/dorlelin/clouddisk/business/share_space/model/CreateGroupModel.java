/*
 * Sends the requests that create or update a shared space and that fetch its user list to the
 * device service. Each method writes a fixed "cmdType" entry into the caller's map and logs the
 * map as JSON. It then hands the map to one IDeviceService call, which runs on the RxJava IO
 * scheduler and reports to the given observer on the Android main thread.
 */
package com.dorlelin.clouddisk.business.share_space.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;
import com.dorlelin.clouddisk.business.share_space.model.interf.ICreateGroupModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class CreateGroupModel implements ICreateGroupModel {
    /**
     * Created once per model instance at construction, so App.getContext() must already return a
     * usable context whenever a CreateGroupModel is built.
     */
    private IDeviceService iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());

    @Override
    public void createGroup(Map data, BaseDeviceObserver<Data> baseObserver) {
        // put changes the caller's own map and replaces any cmdType already in it. A map that
        // cannot be modified makes this throw before any request is sent.
        data.put("cmdType", "ADD_SHARED");
        LogUtil.e("CreateGroupModel","createGroup", JSON.toJSONString(data));
        iDeviceService.createShared(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }
    @Override
    public void updateGroup(Map data, BaseDeviceObserver<Data> baseObserver) {
        data.put("cmdType", "UPDATE_SHARED");
        LogUtil.e("CreateGroupModel","updateGroup", JSON.toJSONString(data));
        iDeviceService.commonOperatorBykNoResult(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void getUserList(Map data, BaseDeviceObserver<DevicePageEntity<DeviceUserEntity>> baseObserver) {
        data.put("cmdType", "GET_USER_INFO");
        LogUtil.e("CreateGroupModel","getUserList", JSON.toJSONString(data));
        iDeviceService.getUserList(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }
}
