/*
 * Sends each search-screen file command to the device service. Every method writes a fixed cmdType
 * into the caller's parameter map, logs the resulting map as JSON, and subscribes the given
 * observer to the matching IDeviceService call. One service proxy, built in the constructor, is
 * shared by all calls. Requests run on RxJava's io scheduler and results are delivered on the
 * Android main thread, so observers may update UI directly. favFiles and unFavFiles go through the
 * same service method and differ only in the cmdType they set.
 */
package com.dorlelin.clouddisk.business.search.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.dorlelin.clouddisk.App;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.search.model.interf.ISearchModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class SearchModel implements ISearchModel {

    /**
     * Created once per SearchModel and reused by every request method, so all traffic of this
     * model goes through this one proxy.
     */
    private IDeviceService iDeviceService;

    public SearchModel() {
        // Uses the application-wide context from App, so no screen context is needed to construct
        // the model.
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void searchFile(Map params, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer) {
        // put overwrites any cmdType already present, so the caller's map is changed in place and
        // must be mutable; a map reused for a later command ends up carrying that command's type.
        params.put("cmdType", "SEARCH_FILE");
        // Logged after cmdType is added, so the logged JSON shows the caller's keys together with
        // the command type actually sent.
        LogUtil.e("SearchModel", "searchFile", JSON.toJSONString(params));
        // subscribeOn moves the request onto the io pool and observeOn brings results back to the
        // main thread, where presenters touch views; safeSubscribe wraps the observer so the
        // Observable contract still holds if its callbacks throw.
        iDeviceService.searchFile(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void BatchName(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "RENAME_FILES");
        LogUtil.e("SearchModel", "RENAME_FILES", JSON.toJSONString(params));
        iDeviceService.favoriteFiles(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void favFiles(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "ADD_TO_FAV");
        LogUtil.e("SearchModel", "favFiles", JSON.toJSONString(params));
        // Shares commonOperatorBykNoResult with unFavFiles; the two requests differ only in the
        // cmdType set above.
        iDeviceService.commonOperatorBykNoResult(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void unFavFiles(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "DELETE_FAV");
        LogUtil.e("SearchModel", "unFavFiles", JSON.toJSONString(params));
        iDeviceService.commonOperatorBykNoResult(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void deleteFiles(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "MOVE_TO_TRASH");
        LogUtil.e("SearchModel", "deleteFiles", JSON.toJSONString(params));
        // SearchPresenter calls this once per batch of at most 200 files, each time with a freshly
        // built parameter map, so the put above never sees a map from an earlier batch.
        iDeviceService.deleteFiles(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void renameFile(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "RENAME_FILE");
        LogUtil.e("SearchModel", "renameFile", JSON.toJSONString(params));
        iDeviceService.renameFile(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void safeFile(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "ADD_TO_PROTECTED");
        LogUtil.e("SearchModel", "safeFile", JSON.toJSONString(params));
        iDeviceService.safeFile(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void enjoyFile(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "ADD_TO_Public");
        LogUtil.e("SearchModel", "enjoyFile", JSON.toJSONString(params));
        iDeviceService.enjoyFile(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void createFolder(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "ADD_DIR");
        LogUtil.e("SearchModel", "createFolder", JSON.toJSONString(params));
        // Declared as createFolder in ISearchModel but sent through addDeviceDir;
        // SearchPresenter.addDeviceDir is its caller.
        iDeviceService.addDeviceDir(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void moveFile(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "MOVE_FILE");
        LogUtil.e("SearchModel", "moveFile", JSON.toJSONString(params));
        iDeviceService.moveFile(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void copyFile(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "COPY_FILE");
        LogUtil.e("SearchModel", "copyFile", JSON.toJSONString(params));
        iDeviceService.copyFile(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void rarFile(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "PACK_FILE");
        LogUtil.e("SearchModel", "rarFile", JSON.toJSONString(params));
        iDeviceService.rarFile(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void jieyaFile(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "UNPACK_FILE");
        LogUtil.e("SearchModel", "jieyaFile", JSON.toJSONString(params));
        iDeviceService.jieyaFile(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void getDeviceDir(Map params, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> observer) {
        params.put("cmdType", "GET_PERSON_DIR");
        LogUtil.e("SearchModel", "getDeviceDir", JSON.toJSONString(params));
        // The result is a page of DeviceDirEntity items, and the presenter forwards only its file
        // list to the view.
        iDeviceService.getDeviceDir(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }
    
    @Override
    public void getSpaceList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> observer) {
        params.put("cmdType", "GET_SHARED");
        LogUtil.e("SearchModel", "getSpaceList", JSON.toJSONString(params));
        // The whole page of DeviceSharedEntity items is forwarded unchanged to the view by the
        // presenter.
        iDeviceService.getSharedList(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }
}
