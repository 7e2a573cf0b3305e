/*
 * Backs album creation and editing. Adding and updating albums and listing users go to the device
 * through IDeviceService, each with a cmdType written into the caller's map, while uploadFile
 * sends a multipart part to IService. Both services are created in the constructor and shared by
 * the methods. Every request is subscribed on the io scheduler and reports to its observer on the
 * Android main thread.
 */
package com.dorlelin.clouddisk.business.img.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;
import com.dorlelin.clouddisk.business.img.model.interf.ICreateAlbumModel;
import com.dorlelin.clouddisk.business.person.entity.AvatarInfoEntity;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.config.IService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.MultipartBody;

/**
 * desc: 创建相册model
 */
public class CreateAlbumModel implements ICreateAlbumModel {

    private IDeviceService iDeviceService;
    private IService iService;

    public CreateAlbumModel() {

        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        // Built with ServiceFactory.create and no context, unlike the device service, and used
        // only by uploadFile.
        iService = ServiceFactory.create(IService.class);
    }

    @Override
    public void createAlbum(Map map, BaseDeviceObserver<Data> observer) {

        map.put("cmdType", "ADD_ALBUM");
        LogUtil.e("CreateAlbumModel", "createAlbum",JSON.toJSONString(map));
        iDeviceService.createAlbum(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void updateAlbum(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "UPDATE_ALBUM");
        LogUtil.e("CreateAlbumModel", "updateAlbum",JSON.toJSONString(map));
        // updateAlbum uses the generic commonOperatorBykNoResult, while createAlbum has its own
        // service method, so only cmdType marks this request as UPDATE_ALBUM on that shared path.
        iDeviceService.commonOperatorBykNoResult(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void getUserList(Map map, BaseDeviceObserver<DevicePageEntity<DeviceUserEntity>> observer) {

        map.put("cmdType", "GET_USER_INFO");
        LogUtil.e("CreateAlbumModel", "getUserList",JSON.toJSONString(map));
        iDeviceService.getUserList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void uploadFile(MultipartBody.Part uploadfile, BaseObserver<AvatarInfoEntity> observer) {
        LogUtil.e("uploadFile","uploadFile","uploadFile");
        // No map and no cmdType are involved here, and the log line carries no payload. The
        // observer is a BaseObserver receiving AvatarInfoEntity, not a BaseDeviceObserver.
        iService.uploadFile(uploadfile).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }
}
