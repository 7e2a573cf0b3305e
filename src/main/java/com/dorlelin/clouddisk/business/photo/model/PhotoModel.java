/*
 * Turns each photo operation into a device command. Every method writes a fixed cmdType into the
 * caller's map, logs the map as JSON and hands it to one IDeviceService call. Each call subscribes
 * on the RxJava io scheduler and delivers on the Android main thread. Results and errors go to the
 * caller's BaseDeviceObserver through safeSubscribe, so the presenter's callbacks run on the UI
 * thread. The methods share only the service proxy and keep no other state.
 */
package com.dorlelin.clouddisk.business.photo.model;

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
import com.dorlelin.clouddisk.business.photo.model.interf.IPhotoModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class PhotoModel implements IPhotoModel {
    /**
     * Service proxy built once per PhotoModel from ServiceFactory with the application context;
     * every method below sends its request through it.
     */
    private IDeviceService iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class
            , App.getContext());

    /**
     * Requests a page of file entries with cmdType GET_PERSON_FILE. The map is changed in place,
     * so a map the caller reuses keeps the cmdType of the last call made with it.
     */
    @Override
    public void getPhotoList(Map map, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer) {
        // put replaces any cmdType the caller already placed in the map, so the command is always
        // the one fixed by this method.
        map.put("cmdType", "GET_PERSON_FILE");
        LogUtil.e("PhotoModel", "getPhotoList", JSON.toJSONString(map));
        // subscribeOn moves the request to the io pool, and observeOn brings onSuccess and
        // onFailed back to the main thread, where the presenter touches the view.
        iDeviceService.getDeviceFiles(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    /**
     * Adds files to favourites with cmdType ADD_TO_FAV; the reply is a plain Data result.
     */
    @Override
    public void favoriteFiles(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "ADD_TO_FAV");
        LogUtil.e("PhotoModel", "favoriteFiles", JSON.toJSONString(map));
        iDeviceService.favoriteFiles(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    /**
     * Sends cmdType RENAME_FILES through the same favoriteFiles service call used above; only the
     * cmdType entry differs from favoriteFiles.
     */
    @Override
    public void BatchName(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "RENAME_FILES");
        LogUtil.e("PhotoModel", "RENAME_FILES", JSON.toJSONString(map));
        iDeviceService.favoriteFiles(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    /**
     * Removes favourites with DELETE_FAV through commonOperatorBykNoResult, a different service
     * call from the one that adds them.
     */
    @Override
    public void unFavFiles(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "DELETE_FAV");
        LogUtil.e("PhotoModel", "unFavFiles", JSON.toJSONString(map));
        iDeviceService.commonOperatorBykNoResult(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    /**
     * Sends MOVE_TO_TRASH for whatever fileList the map carries; the presenter limits each map to
     * at most 200 files.
     */
    @Override
    public void deleteFiles(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "MOVE_TO_TRASH");
        LogUtil.e("PhotoModel", "deleteFiles", JSON.toJSONString(map));
        iDeviceService.deleteFiles(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void renameFile(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "RENAME_FILE");
        LogUtil.e("PhotoModel", "renameFile", JSON.toJSONString(map));
        iDeviceService.renameFile(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    /**
     * Marks files as protected with ADD_TO_PROTECTED; the reply is a plain Data result.
     */
    @Override
    public void safeFile(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "ADD_TO_PROTECTED");
        LogUtil.e("PhotoModel", "safeFile", JSON.toJSONString(map));
        iDeviceService.safeFile(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }
    @Override
    public void enjoyFile(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "ADD_TO_Public");
        LogUtil.e("PhotoModel", "safeFile", JSON.toJSONString(map));
        iDeviceService.enjoyFile(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    /**
     * Fetches a page of DeviceSharedEntity entries with GET_SHARED; the page type differs from the
     * file list above.
     */
    @Override
    public void getSpaceList(Map map, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> observer) {
        map.put("cmdType", "GET_SHARED");
        LogUtil.e("PhotoModel", "getSpaceList", JSON.toJSONString(map));
        iDeviceService.getSharedList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    /**
     * Creates a directory on the device with ADD_DIR through addDeviceDir.
     */
    @Override
    public void createFolder(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "ADD_DIR");
        LogUtil.e("PhotoModel", "createFolder", JSON.toJSONString(map));
        iDeviceService.addDeviceDir(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    /**
     * Fetches a page of directory entries with GET_PERSON_DIR.
     */
    @Override
    public void getDeviceDir(Map map, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> observer) {
        map.put("cmdType", "GET_PERSON_DIR");
        LogUtil.e("PhotoModel", "getDeviceDir", JSON.toJSONString(map));
        iDeviceService.getDeviceDir(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void moveFile(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "MOVE_FILE");
        LogUtil.e("PhotoModel", "moveFile", JSON.toJSONString(map));
        iDeviceService.moveFile(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    /**
     * Fetches one DeviceFileEntity with GET_FILE_INFO rather than a page.
     */
    @Override
    public void refreshFile(Map map, BaseDeviceObserver<DeviceFileEntity> observer) {
        map.put("cmdType", "GET_FILE_INFO");
        LogUtil.e("PhotoModel", "refreshFile", JSON.toJSONString(map));
        iDeviceService.refreshFile(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }


}
