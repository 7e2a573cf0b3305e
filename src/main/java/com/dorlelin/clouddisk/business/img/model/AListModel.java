/*
 * Sends album-list operations to the device: each method writes a cmdType into the caller's map,
 * logs the map as JSON through LogUtil, then subscribes the given observer to the matching
 * IDeviceService call. All methods share one service instance built in the constructor. Each
 * request is subscribed on the RxJava io scheduler, and results are delivered on the Android main
 * thread. The map is changed in place, so a cmdType already present is overwritten, and a null map
 * fails at the put before any request starts.
 */
package com.dorlelin.clouddisk.business.img.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.common.BaseResult;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.img.model.interf.IAListModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * desc: 相册model
 */
public class AListModel implements IAListModel {

    private IDeviceService iDeviceService;

    public AListModel() {
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void getAlbumList(Map map, BaseDeviceObserver<DevicePageEntity<DeviceAlbumEntity>> observer) {

        map.put("cmdType", "GET_ALBUM");
        LogUtil.e("AListModel", "getAlbumList",JSON.toJSONString(map));
        // The put and the log must come before this call so that both the logged JSON and the sent
        // map carry cmdType. observeOn moves the observer callbacks onto the UI thread, so the
        // observer may touch views directly.
        iDeviceService.getAlbumList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void unFavFiles(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "DELETE_FAV");
        LogUtil.e("AListModel", "unFavFiles",JSON.toJSONString(map));
        // unFavFiles, renameAlbum and deleteAlbum all use commonOperatorBykNoResult, so the only
        // thing that tells these three requests apart is the cmdType set just above.
        iDeviceService.commonOperatorBykNoResult(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }


    @Override
    public void favoriteFiles(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "ADD_TO_FAV");
        LogUtil.e("AListModel", "favoriteFiles",JSON.toJSONString(map));
        iDeviceService.favoriteFiles(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void renameAlbum(Map map, BaseDeviceObserver<Data> observer) {

        map.put("cmdType", "UPDATE_ALBUM_NAME");
        LogUtil.e("AListModel", "renameAlbum",JSON.toJSONString(map));
        iDeviceService.commonOperatorBykNoResult(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void deleteAlbum(Map map, BaseDeviceObserver<Data> observer) {

        map.put("cmdType", "DELETE_ALBUM");
        LogUtil.e("AListModel", "deleteAlbum",JSON.toJSONString(map));
        iDeviceService.commonOperatorBykNoResult(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void exitAlbum(Map map, BaseDeviceObserver<BaseResult> observer) {

        map.put("cmdType", "EXIT_ALBUM");
        LogUtil.e("AListModel", "exitAlbum",JSON.toJSONString(map));
        // exitAlbum is the only method here whose result type is BaseResult rather than Data or a
        // page, so its observer must be typed to match and cannot be shared with the others.
        iDeviceService.exitAlbum(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }
}
