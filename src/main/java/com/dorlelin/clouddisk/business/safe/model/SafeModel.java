/*
 * Wraps the device service for the protected-folder screens. Each method writes its cmdType into
 * the caller's map, logs the map as JSON and hands it to one IDeviceService call. It then
 * subscribes the observer, with work on the io scheduler and delivery on the Android main thread.
 * The only shared state is the service built in the constructor. The observer's type shows the
 * result: Data for plain commands, paged entities for listings, and a single DeviceFileEntity for
 * refreshFile.
 */
package com.dorlelin.clouddisk.business.safe.model;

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
import com.dorlelin.clouddisk.business.safe.model.interf.ISafeModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class SafeModel implements ISafeModel {

    //设备
    private IDeviceService iDeviceService;

    /**
     * Built once per model from the application context. Every method below goes through this one
     * service.
     */
    public SafeModel() {
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void BatchName(Map params, BaseDeviceObserver<Data> observer) {
        // Multi-file rename. Its single-file counterpart, renameFile, sends RENAME_FILE through
        // its own service call.
        params.put("cmdType", "RENAME_FILES");
        LogUtil.e("SafeModel", "RENAME_FILES", JSON.toJSONString(params));
        // subscribeOn keeps the request off the caller's thread, and observeOn brings callbacks
        // back to the main thread, so observers can update views. Every method in this class ends
        // with the same chain.
        iDeviceService.favoriteFiles(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void getSafeList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer) {
        // Every key the caller put in params besides cmdType passes through unchanged. The
        // observer receives a DevicePageEntity of DeviceFileEntity.
        params.put("cmdType", "GET_PROTECTED_DIR_INFO");
        LogUtil.e("SafeModel", "getSafeList", JSON.toJSONString(params));
        iDeviceService.getSafeList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void getFileList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer) {
        // This is the same GET_PERSON_DIR command that getDeviceDir sends. Here it goes through
        // getDeviceFiles and is typed to pages of DeviceFileEntity rather than DeviceDirEntity.
        params.put("cmdType", "GET_PERSON_DIR");

        LogUtil.e("SafeModel", "getFileList", JSON.toJSONString(params));
        iDeviceService.getDeviceFiles(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void favFiles(Map params, BaseDeviceObserver<Data> observer) {
        // favFiles, unFavFiles and resetPW share commonOperatorBykNoResult, and so does
        // ModifyModel's password change. The cmdType value is the only thing that tells these
        // requests apart.
        params.put("cmdType", "ADD_TO_FAV");
        LogUtil.e("SafeModel", "unFavFiles", JSON.toJSONString(params));
        iDeviceService.commonOperatorBykNoResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void unFavFiles(Map params, BaseDeviceObserver<Data> observer) {
        // Reverse of favFiles: same service call and result type, with DELETE_FAV as the command.
        params.put("cmdType", "DELETE_FAV");
        LogUtil.e("SafeModel", "unFavFiles", JSON.toJSONString(params));
        iDeviceService.commonOperatorBykNoResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void deleteFiles(Map params, BaseDeviceObserver<Data> observer) {
        // The command sent is MOVE_TO_TRASH, and the observer gets only a Data result.
        params.put("cmdType", "MOVE_TO_TRASH");
        LogUtil.e("SafeModel", "deleteFiles", JSON.toJSONString(params));
        iDeviceService.deleteFiles(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void renameFile(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "RENAME_FILE");
        LogUtil.e("SafeModel", "renameFile", JSON.toJSONString(params));
        iDeviceService.renameFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void safeFile(Map params, BaseDeviceObserver<Data> observer) {
        // Together with enjoyFile, this passes the caller's map through with just the command
        // added. Any file identifiers must already be in params.
        params.put("cmdType", "ADD_TO_PROTECTED");
        LogUtil.e("SafeModel", "safeFile", JSON.toJSONString(params));
        iDeviceService.safeFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void enjoyFile(Map params, BaseDeviceObserver<Data> observer) {
        // The cmdType string is sent exactly as written, mixed case included.
        params.put("cmdType", "ADD_TO_Public");
        LogUtil.e("SafeModel", "enjoyFile", JSON.toJSONString(params));
        iDeviceService.enjoyFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void createFolder(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "ADD_DIR");
        LogUtil.e("SafeModel", "createFolder", JSON.toJSONString(params));
        iDeviceService.addDeviceDir(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void moveFile(Map params, BaseDeviceObserver<Data> observer) {
        // moveFile and copyFile differ only in their command and service call; both return Data.
        params.put("cmdType", "MOVE_FILE");
        LogUtil.e("SafeModel", "moveFile", JSON.toJSONString(params));
        iDeviceService.moveFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void copyFile(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "COPY_FILE");
        LogUtil.e("SafeModel", "copyFile", JSON.toJSONString(params));
        iDeviceService.copyFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void rarFile(Map params, BaseDeviceObserver<Data> observer) {
        // This method and jieyaFile form a pair: PACK_FILE goes through rarFile and UNPACK_FILE
        // through jieyaFile.
        params.put("cmdType", "PACK_FILE");
        LogUtil.e("SafeModel", "rarFile", JSON.toJSONString(params));
        iDeviceService.rarFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void jieyaFile(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "UNPACK_FILE");
        LogUtil.e("SafeModel", "jieyaFile", JSON.toJSONString(params));
        iDeviceService.jieyaFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void getDeviceDir(Map params, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> observer) {
        // Same command as getFileList, but the result is parsed as pages of DeviceDirEntity.
        params.put("cmdType", "GET_PERSON_DIR");
        LogUtil.e("SafeModel", "getDeviceDir", JSON.toJSONString(params));
        iDeviceService.getDeviceDir(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void resetPW(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "RESET_PROTECT");
        LogUtil.e("SafeModel", "resetPW", JSON.toJSONString(params));
        iDeviceService.commonOperatorBykNoResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void getSpaceList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> observer) {
        // Listing of shared entries. Results come back as pages of DeviceSharedEntity.
        params.put("cmdType", "GET_SHARED");
        LogUtil.e("SafeModel", "getSpaceList", JSON.toJSONString(params));
        iDeviceService.getSharedList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void refreshFile(Map params, BaseDeviceObserver<DeviceFileEntity> observer) {
        params.put("cmdType", "GET_FILE_INFO");
        // getEncrypt is always set to 0 and overwrites any value the caller supplied. Because the
        // map is changed in place, this key and cmdType stay in the caller's map afterwards.
        params.put("getEncrypt", 0);
        LogUtil.e("SafeModel", "refreshFile", JSON.toJSONString(params));
        iDeviceService.refreshFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }


}
