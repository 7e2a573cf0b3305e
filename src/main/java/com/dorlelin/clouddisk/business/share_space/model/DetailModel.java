/*
 * Sends the file operations of a shared-space detail view to the device service as commands:
 * listing, renaming, moving to trash, creating folders, moving, copying, protecting, packing,
 * unpacking and refreshing one file. Every method follows the same steps: it stamps a fixed
 * "cmdType" into the caller's map, logs the map as JSON, and subscribes the given observer to one
 * IDeviceService call. Apart from the shared service field the methods keep no state, so they can
 * be called in any order.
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
import com.dorlelin.clouddisk.business.share_space.model.interf.IDetailModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class DetailModel implements IDetailModel {
    /**
     * Built when the model is constructed; App.getContext() has to be available by then or
     * creating a DetailModel fails.
     */
    private IDeviceService iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());

    @Override
    public void BatchName(Map data, BaseDeviceObserver<Data> baseObserver) {
        data.put("cmdType", "RENAME_FILES");
        // Logging happens after cmdType is added, so each log line shows the full map that is
        // handed to the service.
        LogUtil.e("DetailModel","RENAME_FILES", JSON.toJSONString(data));
        // subscribeOn(Schedulers.io()) keeps the network work off the UI thread.
        // observeOn(AndroidSchedulers.mainThread()) moves the observer's callbacks back to the
        // main thread, so the observer can update views. safeSubscribe wraps the observer so that
        // exceptions thrown inside its callbacks do not break the RxJava contract.
        iDeviceService.favoriteFiles(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void getFileList(Map data, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> baseObserver) {
        data.put("cmdType", "GET_PERSON_DIR");
        LogUtil.e("DetailModel","getFileList", JSON.toJSONString(data));
        // getFileList and getDeviceDir send the same GET_PERSON_DIR command through different
        // service methods. Here the observer receives a page of DeviceFileEntity; getDeviceDir
        // gives it a page of DeviceDirEntity.
        iDeviceService.getDeviceFiles(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void deleteFiles(Map data, BaseDeviceObserver<Data> baseObserver) {
        //移动到回收站
        data.put("cmdType", "MOVE_TO_TRASH");
        LogUtil.e("DetailModel","deleteFiles", JSON.toJSONString(data));
        // The same deleteFiles service method carries DELETE_SHARED in SpaceModel, so the cmdType
        // written here is the only thing that separates the two requests.
        iDeviceService.deleteFiles(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void renameFile(Map data, BaseDeviceObserver<Data> baseObserver) {
        data.put("cmdType", "RENAME_FILE");
        LogUtil.e("DetailModel","renameFile", JSON.toJSONString(data));
        iDeviceService.renameFile(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void createFolder(Map data, BaseDeviceObserver<Data> baseObserver) {
        data.put("cmdType", "ADD_DIR");
        // The map passed in must already describe the folder to create; this method adds only
        // cmdType and passes every other entry through unchanged.
        LogUtil.e("DetailModel","createFolder", JSON.toJSONString(data));
        iDeviceService.addDeviceDir(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void moveFile(Map data, BaseDeviceObserver<Data> baseObserver) {
        data.put("cmdType", "MOVE_FILE");
        LogUtil.e("DetailModel","moveFile", JSON.toJSONString(data));
        iDeviceService.moveFile(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void copyFile(Map data, BaseDeviceObserver<Data> baseObserver) {
        data.put("cmdType", "COPY_FILE");
        LogUtil.e("DetailModel","copyFile", JSON.toJSONString(data));
        iDeviceService.copyFile(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void safeFile(Map data, BaseDeviceObserver<Data> baseObserver) {
        data.put("cmdType", "ADD_TO_PROTECTED");
        LogUtil.e("DetailModel","safeFile", JSON.toJSONString(data));
        iDeviceService.safeFile(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void rarFile(Map data, BaseDeviceObserver<Data> baseObserver) {
        data.put("cmdType", "PACK_FILE");
        LogUtil.e("DetailModel","rarFile", JSON.toJSONString(data));
        iDeviceService.rarFile(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void jieyaFile(Map data, BaseDeviceObserver<Data> baseObserver) {
        data.put("cmdType", "UNPACK_FILE");
        LogUtil.e("DetailModel","jieyaFile", JSON.toJSONString(data));
        iDeviceService.jieyaFile(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }
    @Override
    public void getDeviceDir(Map data, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> baseObserver) {
        data.put("cmdType", "GET_PERSON_DIR");
        LogUtil.e("DetailModel","getDeviceDir", JSON.toJSONString(data));
        // Same command as getFileList, but the response is parsed as directory entities, for
        // callers that need folders only.
        iDeviceService.getDeviceDir(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void getSpaceList(Map data, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> baseObserver) {
        data.put("cmdType", "GET_SHARED");
        LogUtil.e("FileModel","getSpaceList", JSON.toJSONString(data));
        // Same GET_SHARED request as SpaceModel.getSpaceList, so the detail view can fetch the
        // space list without going through SpaceModel.
        iDeviceService.getSharedList(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }

    @Override
    public void refreshFile(Map data, BaseDeviceObserver<DeviceFileEntity> baseObserver) {
        data.put("cmdType", "GET_FILE_INFO");
        LogUtil.e("DetailModel","refreshFile", JSON.toJSONString(data));
        // Unlike the listing methods, this delivers a single DeviceFileEntity instead of a
        // DevicePageEntity, so the observer gets one object rather than a page.
        iDeviceService.refreshFile(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
    }
}
