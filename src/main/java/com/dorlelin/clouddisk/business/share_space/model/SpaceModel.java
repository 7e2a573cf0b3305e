/*
 * Sends the operations on the shared-space list to the device service: listing spaces, deleting,
 * renaming, creating folders, copying, browsing directories, fetching users, updating a space and
 * leaving it. Each method sets a fixed "cmdType" in the caller's map, logs it, and subscribes the
 * observer to one IDeviceService call, with the work on Schedulers.io() and results on the Android
 * main thread. Several methods share one service call and differ only in cmdType.
 */
package com.dorlelin.clouddisk.business.share_space.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;
import com.dorlelin.clouddisk.business.share_space.model.interf.ISpaceModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class SpaceModel implements ISpaceModel {
    /**
     * Created per instance when the model is built, so App.getContext() must be ready by then.
     */
    private IDeviceService iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());

    @Override
    public void getSpaceList(Map data, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> baseObserver) {
        data.put("cmdType", "GET_SHARED");
        LogUtil.e("SpaceModel","getSpaceList", JSON.toJSONString(data));
        // observeOn(AndroidSchedulers.mainThread()) must come before safeSubscribe, because only
        // then does the observer receive the page of DeviceSharedEntity on the main thread and not
        // on an IO thread.
        iDeviceService.getSharedList(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void deleteFiles(Map data, BaseDeviceObserver<Data> baseObserver) {
        // Passes through the same deleteFiles service method that DetailModel uses for
        // MOVE_TO_TRASH; this DELETE_SHARED value is what tells the two requests apart.
        data.put("cmdType", "DELETE_SHARED");
        LogUtil.e("SpaceModel","deleteFiles", JSON.toJSONString(data));
        iDeviceService.deleteFiles(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void renameFile(Map data, BaseDeviceObserver<Data> baseObserver) {
        // Reuses the renameFile service call that DetailModel uses with RENAME_FILE; here the
        // command is UPDATE_SHARED_NAME instead.
        data.put("cmdType", "UPDATE_SHARED_NAME");
        LogUtil.e("SpaceModel","renameFile", JSON.toJSONString(data));
        iDeviceService.renameFile(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void createFolder(Map data, BaseDeviceObserver<Data> baseObserver) {
        data.put("cmdType", "ADD_DIR");
        LogUtil.e("SpaceModel","createFolder", JSON.toJSONString(data));
        iDeviceService.addDeviceDir(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void copyFile(Map data, BaseDeviceObserver<Data> baseObserver) {
        data.put("cmdType", "COPY_FILE");
        LogUtil.e("SpaceModel","copyFile", JSON.toJSONString(data));
        iDeviceService.copyFile(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }


    @Override
    public void getDeviceDir(Map data, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> baseObserver) {
        data.put("cmdType", "GET_PERSON_DIR");
        LogUtil.e("SpaceModel","getDeviceDir", JSON.toJSONString(data));
        // getDeviceDir and getDeviceDirAndFile both send GET_PERSON_DIR. This one parses the reply
        // as DeviceDirEntity items, while the next one goes through getDeviceFiles and yields
        // DeviceFileEntity items.
        iDeviceService.getDeviceDir(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void getDeviceDirAndFile(Map data, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> baseObserver) {
        data.put("cmdType", "GET_PERSON_DIR");
        LogUtil.e("SpaceModel","getDeviceDir", JSON.toJSONString(data));
        iDeviceService.getDeviceFiles(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void getUserList(Map data, BaseDeviceObserver<DevicePageEntity<DeviceUserEntity>> baseObserver) {
        data.put("cmdType", "GET_USER_INFO");
        LogUtil.e("CreateGroupModel","getUserList", JSON.toJSONString(data));
        // Sends the same GET_USER_INFO request as CreateGroupModel.getUserList and delivers a page
        // of DeviceUserEntity.
        iDeviceService.getUserList(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }
    @Override
    public void updateShared(Map data, BaseDeviceObserver<Data> baseObserver) {
        data.put("cmdType", "UPDATE_SHARED");
        LogUtil.e("SpaceModel","updateShared", JSON.toJSONString(data));
        // UPDATE_SHARED here uses updateShared, while CreateGroupModel.updateGroup sends the same
        // command through commonOperatorBykNoResult.
        iDeviceService.updateShared(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void exitSpace(Map data, BaseDeviceObserver<Data> baseObserver) {
        // Leaving a space uses the same updateShared service call as updateShared above. Only the
        // EXIT_SHARED cmdType written here makes the request differ, so this put must not be
        // dropped.
        data.put("cmdType", "EXIT_SHARED");
        LogUtil.e("SpaceModel","updateShared", JSON.toJSONString(data));
        iDeviceService.updateShared(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }
}
