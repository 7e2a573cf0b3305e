/*
 * Sends document commands to a device service. Each method writes a fixed cmdType into the
 * caller's params map, logs the map as JSON, and passes it to the matching IDeviceService call.
 * Every request is subscribed on RxJava's IO scheduler and observed on the Android main thread, so
 * the caller's BaseDeviceObserver gets its callbacks on the UI thread. The only shared state is
 * the service proxy built in the constructor, and the methods may be called in any order. Each
 * method returns nothing, so results and errors reach the caller only through the observer.
 */
package com.dorlelin.clouddisk.business.doc.model;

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
import com.dorlelin.clouddisk.business.doc.model.interf.IDocModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class DocModel implements IDocModel {

    /**
     * Service proxy created once per model and reused by every request method; nothing reassigns
     * it after construction.
     */
    private IDeviceService iDeviceService;

    public DocModel() {
        // The proxy is made eagerly when the model is built, not on first request, so
        // App.getContext() must already be available at construction time.
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void getDocList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> baseDeviceObserver) {
        // put overwrites any cmdType already present and changes the caller's map in place, so a
        // map reused across calls keeps whichever command was set last.
        params.put("cmdType", "GET_PERSON_FILE");
        // Logged after cmdType is added, so the JSON shows the map exactly as it is sent.
        LogUtil.e("DocModel", "getDocList", JSON.toJSONString(params));
        // subscribeOn runs the request on the IO pool, and observeOn delivers the reply on the
        // main thread, where the presenter updates the view. safeSubscribe wraps the observer to
        // enforce RxJava's Observable contract.
        iDeviceService.getDeviceFiles(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseDeviceObserver);
    }

    @Override
    public void favoriteFiles(Map params, BaseDeviceObserver<Data> baseDeviceObserver) {
        params.put("cmdType", "ADD_TO_FAV");
        LogUtil.e("DocModel", "favoriteFiles", JSON.toJSONString(params));

        iDeviceService.favoriteFiles(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseDeviceObserver);
    }

    @Override
    public void unFavFiles(Map params, BaseDeviceObserver<Data> baseDeviceObserver) {
        params.put("cmdType", "DELETE_FAV");
        LogUtil.e("DocModel", "unFavFiles", JSON.toJSONString(params));

        // Unlike the other write commands, this one goes through the generic
        // commonOperatorBykNoResult call; the cmdType set above is what marks it in the map.
        iDeviceService.commonOperatorBykNoResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseDeviceObserver);
    }

    @Override
    public void deleteFiles(Map params, BaseDeviceObserver<Data> baseDeviceObserver) {
        params.put("cmdType", "MOVE_TO_TRASH");
        LogUtil.e("DocModel", "deleteFiles", JSON.toJSONString(params));

        iDeviceService.deleteFiles(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseDeviceObserver);
    }

    @Override
    public void renameFile(Map params, BaseDeviceObserver<Data> baseDeviceObserver) {
        params.put("cmdType", "RENAME_FILE");
        LogUtil.e("DocModel", "renameFile", JSON.toJSONString(params));

        iDeviceService.renameFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseDeviceObserver);
    }

    @Override
    public void safeFile(Map params, BaseDeviceObserver<Data> baseDeviceObserver) {
        params.put("cmdType", "ADD_TO_PROTECTED");
        LogUtil.e("DocModel", "safeFile", JSON.toJSONString(params));

        iDeviceService.safeFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseDeviceObserver);
    }

    @Override
    public void enjoyFile(Map params, BaseDeviceObserver<Data> baseDeviceObserver) {
        params.put("cmdType", "ADD_TO_Public");
        LogUtil.e("DocModel", "safeFile", JSON.toJSONString(params));

        iDeviceService.enjoyFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseDeviceObserver);
    }

    @Override
    public void getSpaceList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> baseDeviceObserver) {
        params.put("cmdType", "GET_SHARED");
        LogUtil.e("DocModel", "getSpaceList", JSON.toJSONString(params));

        iDeviceService.getSharedList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseDeviceObserver);

    }

    @Override
    public void createFolder(Map params, BaseDeviceObserver<Data> baseDeviceObserver) {
        params.put("cmdType", "ADD_DIR");
        LogUtil.e("DocModel", "createFolder", JSON.toJSONString(params));

        iDeviceService.addDeviceDir(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseDeviceObserver);
    }

    @Override
    public void getDeviceDir(Map params, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> baseDeviceObserver) {
        // Directory listing has its own command and returns a page of DeviceDirEntity, separate
        // from the file listing in getDocList.
        params.put("cmdType", "GET_PERSON_DIR");
        LogUtil.e("DocModel", "getDeviceDir", JSON.toJSONString(params));

        iDeviceService.getDeviceDir(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseDeviceObserver);
    }

    @Override
    public void moveFile(Map params, BaseDeviceObserver<Data> baseDeviceObserver) {
        params.put("cmdType", "MOVE_FILE");
        LogUtil.e("DocModel", "moveFile", JSON.toJSONString(params));

        iDeviceService.moveFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseDeviceObserver);

    }

    @Override
    public void BatchName(Map params, BaseDeviceObserver<Data> baseDeviceObserver) {
        params.put("cmdType", "RENAME_FILES");
        LogUtil.e("DocModel", "RENAME_FILES", JSON.toJSONString(params));

        // Sends RENAME_FILES through the same service call that favoriteFiles uses; the cmdType
        // written above is the only difference in the request.
        iDeviceService.favoriteFiles(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseDeviceObserver);
    }
}
