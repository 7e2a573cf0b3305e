/*
 * Thin request wrappers for the device service, used while choosing move or copy destinations.
 * Each method writes a cmdType into the caller's map, logs the map as JSON, and calls the matching
 * IDeviceService method on the io scheduler. The given observer receives the result on the main
 * thread.
 */
package com.dorlelin.clouddisk.business.common;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class MoveCopyOperatorHttp {
    private IDeviceService iService;

    public MoveCopyOperatorHttp() {
        // The service is built once per object through createDeviceServer, with null as its second
        // argument.
        iService= ServiceFactory.createDeviceServer(IDeviceService.class,null);
    }

    /**
     * Returns a new object, and so a new service, on every call instead of a shared one.
     */
    public static MoveCopyOperatorHttp getInstance(){
        return new MoveCopyOperatorHttp();
    }
    public void getDeviceDir(Map params, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>observer){

        // The caller's map is changed in place; any existing cmdType is overwritten with
        // GET_PERSON_DIR.
        params.put("cmdType","GET_PERSON_DIR");
        LogUtil.e("MoveCopyOperatorHttp","getDeviceDir", JSON.toJSONString(params));
        iService.getDeviceDir(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);

    }
    public void getSpaceList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>>observer){

        // Sends GET_SHARED through getSharedList, and the result arrives as a page of
        // DeviceSharedEntity.
        params.put("cmdType","GET_SHARED");
        LogUtil.e("MoveCopyOperatorHttp","getSpaceList", JSON.toJSONString(params));
        iService.getSharedList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);

    }

    public void getSafeList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer) {
        // Sends GET_PROTECTED_DIR_INFO; this method logs under the "SafeModel" tag, not this
        // class's name.
        params.put("cmdType", "GET_PROTECTED_DIR_INFO");
        LogUtil.e("SafeModel", "getSafeList", JSON.toJSONString(params));
        iService.getSafeList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    public void createFolder(Map params, BaseDeviceObserver<Data> observer) {
        // Sends ADD_DIR through addDeviceDir, and the reply comes back as a plain Data.
        params.put("cmdType", "ADD_DIR");
        LogUtil.e("MoveCopyOperatorHttp", "createFolder", JSON.toJSONString(params));
        iService.addDeviceDir(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }
}
