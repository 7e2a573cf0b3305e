/*
 * Sends cloud-disk file commands to the device service, one method per command. Each method puts a
 * cmdType key into the caller's map, logs the map as JSON, and passes it to the matching
 * IDeviceService call. The request runs on the RxJava io scheduler, and the result reaches the
 * given observer on the Android main thread. All methods share the one service proxy built in the
 * constructor and keep no other state, so they can be called in any order. The caller supplies the
 * observers and decides what a result means.
 */
package com.dorlelin.clouddisk.business.favorite.model;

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
import com.dorlelin.clouddisk.business.favorite.model.interf.IFavModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class FavoriteModel implements IFavModel {
    /**
     * Service proxy created once in the constructor and reused by every method.
     */
    private IDeviceService iDeviceService;

    public FavoriteModel() {
        // Built from App.getContext(), so the application context must already be available when
        // the model is constructed.
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void getFavoriteList(Map query, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer) {
        // put changes the caller's map in place and replaces any cmdType already in it. If one map
        // is reused for two commands, it keeps the cmdType of the last one sent.
        query.put("cmdType", "GET_FAV_LIST");
        // Logged after the put, so the log line shows the exact map that is sent, cmdType
        // included.
        LogUtil.e("FavoriteModel", "getFavoriteList", JSON.toJSONString(query));
        // subscribeOn moves the call onto an io thread, and observeOn brings onSuccess and
        // onFailed back to the main thread so the observer may touch views. safeSubscribe wraps
        // the observer in a SafeObserver, which handles exceptions thrown from its callbacks
        // within the Rx contract.
        iDeviceService.getFavoriteList(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void BatchName(Map body, BaseDeviceObserver<Data> observer) {
        // Unlike renameFile, this sends cmdType RENAME_FILES through favoriteFiles. Each method
        // fixes its own endpoint, so the endpoint does not follow from the cmdType.
        body.put("cmdType", "RENAME_FILES");
        LogUtil.e("FavoriteModel", "RENAME_FILES", JSON.toJSONString(body));
        iDeviceService.favoriteFiles(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void getFileList(Map query, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer) {
        // getDeviceDir sends the same cmdType. The two differ only in the service method and in
        // the entity the page is parsed into: files here, directories there.
        query.put("cmdType", "GET_PERSON_DIR");
        LogUtil.e("FavoriteModel", "getFileList", JSON.toJSONString(query));
        iDeviceService.getDeviceFiles(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void unFavFiles(Map body, BaseDeviceObserver<Data> observer) {
        body.put("cmdType", "DELETE_FAV");
        LogUtil.e("FavoriteModel", "unFavFiles", JSON.toJSONString(body));
        // Sent through commonOperatorBykNoResult rather than a dedicated method, yet the observer
        // still receives a Data reply.
        iDeviceService.commonOperatorBykNoResult(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void deleteFiles(Map body, BaseDeviceObserver<Data> observer) {
        // The presenter pages this call, so each body's fileList holds at most 200 entries.
        body.put("cmdType", "MOVE_TO_TRASH");
        LogUtil.e("FavoriteModel", "deleteFiles", JSON.toJSONString(body));
        iDeviceService.deleteFiles(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void renameFile(Map body, BaseDeviceObserver<Data> observer) {
        body.put("cmdType", "RENAME_FILE");
        LogUtil.e("FavoriteModel", "renameFile", JSON.toJSONString(body));
        iDeviceService.renameFile(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void safeFile(Map body, BaseDeviceObserver<Data> observer) {
        body.put("cmdType", "ADD_TO_PROTECTED");
        LogUtil.e("FavoriteModel", "safeFile", JSON.toJSONString(body));
        iDeviceService.safeFile(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void enjoyFile(Map body, BaseDeviceObserver<Data> observer) {
        body.put("cmdType", "ADD_TO_Public");
        LogUtil.e("FavoriteModel", "enjoyFile", JSON.toJSONString(body));
        iDeviceService.enjoyFile(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void createFolder(Map body, BaseDeviceObserver<Data> observer) {
        body.put("cmdType", "ADD_DIR");
        LogUtil.e("FavoriteModel", "createFolder", JSON.toJSONString(body));
        iDeviceService.addDeviceDir(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void moveFile(Map body, BaseDeviceObserver<Data> observer) {
        body.put("cmdType", "MOVE_FILE");
        LogUtil.e("FavoriteModel", "moveFile", JSON.toJSONString(body));
        iDeviceService.moveFile(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void copyFile(Map body, BaseDeviceObserver<Data> observer) {
        body.put("cmdType", "COPY_FILE");
        LogUtil.e("FavoriteModel", "copyFile", JSON.toJSONString(body));
        iDeviceService.copyFile(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void rarFile(Map body, BaseDeviceObserver<Data> observer) {
        body.put("cmdType", "PACK_FILE");
        LogUtil.e("FavoriteModel", "rarFile", JSON.toJSONString(body));
        iDeviceService.rarFile(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void jieyaFile(Map body, BaseDeviceObserver<Data> observer) {
        body.put("cmdType", "UNPACK_FILE");
        LogUtil.e("FavoriteModel", "jieyaFile", JSON.toJSONString(body));
        iDeviceService.jieyaFile(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void getDeviceDir(Map body, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> observer) {
        // Same GET_PERSON_DIR command as getFileList, but the page entries are parsed as
        // DeviceDirEntity.
        body.put("cmdType", "GET_PERSON_DIR");
        LogUtil.e("FavoriteModel", "getDeviceDir", JSON.toJSONString(body));
        iDeviceService.getDeviceDir(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void getSpaceList(Map body, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> observer) {
        // Reply entries are parsed as DeviceSharedEntity pages.
        body.put("cmdType", "GET_SHARED");
        LogUtil.e("FavoriteModel", "getSpaceList", JSON.toJSONString(body));
        iDeviceService.getSharedList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }
}
