/*
 * Sends rename, favorite, unfavorite and move-to-trash requests for files to the device service.
 * Each method stamps a command type into the caller's map, logs the map as JSON, then runs the
 * call on the io scheduler and delivers the result to the observer on the Android main thread.
 */
package com.dorlelin.clouddisk.business.photo_preview.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.photo_preview.model.interf.IPreviewModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class PreviewModel implements IPreviewModel {

    private IDeviceService iDeviceService;

    public PreviewModel() {
        // Built once per instance against the application context rather than a screen's context.
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    public void renameFile(Map map, BaseDeviceObserver<Data> observer) {
        // Writes into the caller's map, overwriting any cmdType already there; the map stays
        // changed even if the request later fails.
        map.put("cmdType", "RENAME_FILE");
        LogUtil.e("ImgModel", "renameFile", JSON.toJSONString(map));

        // safeSubscribe wraps the observer so an exception thrown from its callbacks is routed
        // through RxJava's error handling instead of breaking the stream contract.
        iDeviceService.renameFile(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void unFavFiles(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "DELETE_FAV");
        LogUtil.e("PreviewModel", "unFavFiles", JSON.toJSONString(map));
        // Unfavoriting goes through the generic command endpoint, with DELETE_FAV as its command
        // type.
        iDeviceService.commonOperatorBykNoResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void favoriteFiles(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "ADD_TO_FAV");
        LogUtil.e("PreviewModel", "favoriteFiles", JSON.toJSONString(map));
        iDeviceService.favoriteFiles(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void deleteFiles(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "MOVE_TO_TRASH");
        LogUtil.e("PreviewModel", "deleteFiles", JSON.toJSONString(map));
        iDeviceService.deleteFiles(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }
}
