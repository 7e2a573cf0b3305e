/*
 * Reads and toggles the device's file-sharing services. getFileShareInfo fetches a
 * FileShareEntity, while the Samba, WebDAV and DLNA setters each send their own cmdType through
 * commonOperatorBykNoResult and report a Data result. Every method writes cmdType into the
 * caller's map, logs it as JSON, and subscribes on the io scheduler, with delivery on the Android
 * main thread.
 */
package com.dorlelin.clouddisk.business.system_mgr.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.system_mgr.entity.FileShareEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IFileShareModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class FileShareModel implements IFileShareModel {


    /**
     * Built once in the constructor and reused by every call on this instance.
     */
    private IDeviceService iDeviceService;

    public FileShareModel(){
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void getFileShareInfo(Map map, BaseDeviceObserver<FileShareEntity> observer) {
        // Each of the four methods uses a different cmdType. A map reused across calls keeps the
        // last cmdType until the next put overwrites it.
        map.put("cmdType", "GET_FILESHAR_SERVICE");

        LogUtil.e("FileShareModel", "getFileShareInfo", JSON.toJSONString(map));
        iDeviceService.getFileShareInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void setSambaStatus(Map map, BaseDeviceObserver<Data> observer) {

        map.put("cmdType", "SET_SAMBA");

        LogUtil.e("FileShareModel", "setSambaStatus", JSON.toJSONString(map));
        // safeSubscribe wraps the observer so that an exception thrown from its callbacks does not
        // break the stream contract, and errors reach the observer through onError instead of
        // being thrown here.
        iDeviceService.commonOperatorBykNoResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);

    }

    @Override
    public void setWebdavStatus(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "SET_WEBDAV");

        LogUtil.e("FileShareModel", "setWebdavStatus", JSON.toJSONString(map));
        iDeviceService.commonOperatorBykNoResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void setDlnaStatus(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "SET_DLNA");

        LogUtil.e("FileShareModel", "setDlnaStatus", JSON.toJSONString(map));
        iDeviceService.commonOperatorBykNoResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }
}
