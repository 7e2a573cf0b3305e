/*
 * Carries out operations on the files inside an album against the device: listing photos,
 * favouriting, renaming, trashing, protecting, copying and moving files, listing shared spaces and
 * directories, and fetching one file's info. Each method writes a cmdType into the caller's map
 * and logs the map as JSON. It then subscribes the observer to an IDeviceService call on the io
 * scheduler, with callbacks on the Android main thread. All calls share the one service created in
 * the constructor and keep no other state, so they can be issued in any order, and results arrive
 * only through the observers.
 */
package com.dorlelin.clouddisk.business.img.model;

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
import com.dorlelin.clouddisk.business.img.model.interf.IAlbumDetailModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * desc: 相册详情model
 */
public class AlbumDetailModel implements IAlbumDetailModel {

    /**
     * Shared by every method; nothing replaces it after construction, so all requests go through
     * this one instance.
     */
    private IDeviceService iDeviceService;

    public AlbumDetailModel() {

        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void getPhotoList(Map map, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer) {
        map.put("cmdType", "GET_PERSON_DIR");
        LogUtil.e("AlbumDetailModel", "getPhotoList",JSON.toJSONString(map));
        // getPhotoList and getDeviceDir both send GET_PERSON_DIR but go through different service
        // methods. The same command is therefore read into DeviceFileEntity pages here and into
        // DeviceDirEntity pages in getDeviceDir.
        iDeviceService.getPhotoListByAlbum(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void BatchName(Map map, BaseDeviceObserver<Data> observer) {

        map.put("cmdType", "RENAME_FILES");
        LogUtil.e("AlbumModel", "RENAME_FILES",JSON.toJSONString(map));
        // This is sent through the service's favoriteFiles method, the same one favoriteFiles
        // below uses. Only the RENAME_FILES cmdType separates a batch rename from adding
        // favourites, so changing that service method affects both.
        iDeviceService.favoriteFiles(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void unFavFiles(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "DELETE_FAV");
        LogUtil.e("AlbumDetailModel", "unFavFiles",JSON.toJSONString(map));
        // DELETE_FAV goes through commonOperatorBykNoResult, not favoriteFiles, so removing and
        // adding favourites take different service paths.
        iDeviceService.commonOperatorBykNoResult(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void favoriteFiles(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "ADD_TO_FAV");
        LogUtil.e("AlbumDetailModel", "favoriteFiles",JSON.toJSONString(map));
        iDeviceService.favoriteFiles(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void deleteFiles(Map map, BaseDeviceObserver<Data> observer) {

        map.put("cmdType", "MOVE_TO_TRASH");
        LogUtil.e("AlbumDetailModel", "deleteFiles",JSON.toJSONString(map));
        // MOVE_TO_TRASH is the command sent by deleteFiles. This method adds only cmdType, so any
        // keys naming the files must already be in the caller's map.
        iDeviceService.deleteFiles(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void renameFile(Map map, BaseDeviceObserver<Data> observer) {

        map.put("cmdType", "RENAME_FILE");
        LogUtil.e("AlbumDetailModel", "renameFile",JSON.toJSONString(map));
        iDeviceService.renameFile(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void safeFile(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "ADD_TO_PROTECTED");
        LogUtil.e("AlbumDetailModel", "safeFile",JSON.toJSONString(map));
        iDeviceService.safeFile(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void enjoyFile(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "COPY_FILE");
        LogUtil.e("AlbumDetailModel", "safeFile",JSON.toJSONString(map));
        iDeviceService.enjoyFile(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void getSpaceList(Map map, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> observer) {
        map.put("cmdType", "GET_SHARED");
        LogUtil.e("AlbumDetailModel", "getSpaceList",JSON.toJSONString(map));
        // getSharedList yields pages of DeviceSharedEntity. Like every request here, it is
        // subscribed on io and delivered on the main thread.
        iDeviceService.getSharedList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void createFolder(Map map, BaseDeviceObserver<Data> observer) {

        map.put("cmdType", "ADD_DIR");
        LogUtil.e("AlbumDetailModel", "createFolder",JSON.toJSONString(map));
        iDeviceService.addDeviceDir(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void getDeviceDir(Map map, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> observer) {

        map.put("cmdType", "GET_PERSON_DIR");
        LogUtil.e("AlbumDetailModel", "getDeviceDir",JSON.toJSONString(map));
        iDeviceService.getDeviceDir(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void moveFile(Map map, BaseDeviceObserver<Data> observer) {

        map.put("cmdType", "MOVE_FILE");
        LogUtil.e("AlbumDetailModel", "moveFile",JSON.toJSONString(map));
        iDeviceService.moveFile(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void refreshFile(Map map, BaseDeviceObserver<DeviceFileEntity> observer) {
        map.put("cmdType", "GET_FILE_INFO");
        LogUtil.e("AlbumDetailModel", "refreshFile",JSON.toJSONString(map));
        // refreshFile is the only method here whose observer receives a single DeviceFileEntity
        // rather than a page or Data; it is fetched with GET_FILE_INFO.
        iDeviceService.refreshFile(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }
}
