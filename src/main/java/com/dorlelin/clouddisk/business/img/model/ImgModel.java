/*
 * Serves the main photo screen with device requests for photo listings, albums, file actions,
 * shared spaces and directories. Each method puts a cmdType into the caller's map and logs the map
 * as JSON. It then subscribes the observer to one IDeviceService call on the io scheduler, with
 * callbacks on the Android main thread. The single service built in the constructor is the only
 * shared state, so calls are independent and may overlap. Several methods use the same service
 * method and differ only in the cmdType they write.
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
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.img.model.interf.IImgModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * desc: 相册界面model
 */
public class ImgModel implements IImgModel {

    private IDeviceService iDeviceService;

    public ImgModel() {

        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void getPhotoList(Map map, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer) {
        map.put("cmdType", "GET_PERSON_FILE");
        LogUtil.e("ImgModel", "getPhotoList",JSON.toJSONString(map));
        // getPhotoList, getPhotoListFilters, getPhotoByTimeList, getPhotoByTimeListFilters and
        // getAlbumPhotoByTimeList all call getDeviceFiles with the same page type. Each differs
        // from the others only by the cmdType written first, and any further keys must already be
        // in the caller's map.
        iDeviceService.getDeviceFiles(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }


    @Override
    public void getPhotoListFilters(Map map, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer) {
        // The filtered variant adds nothing but its cmdType; whatever filter values are sent come
        // from the map the caller built.
        map.put("cmdType", "GET_PERSON_FILE_WITH_FILTERS");
        LogUtil.e("ImgModel", "getPhotoListFilters",JSON.toJSONString(map));
        iDeviceService.getDeviceFiles(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void getPhotoByTimeList(Map map, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer) {

        // put replaces any earlier value. For example, a map previously passed to getPhotoList
        // still holds GET_PERSON_FILE, which is overwritten here with GET_PIC_BY_TIME.
        map.put("cmdType", "GET_PIC_BY_TIME");
        LogUtil.e("ImgModel", "GET_PIC_BY_TIME",JSON.toJSONString(map));
        iDeviceService.getDeviceFiles(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void getPhotoByTimeListFilters(Map map, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer) {
        map.put("cmdType", "GET_PIC_BY_TIME_WITH_FILTERS");
        LogUtil.e("ImgModel", "GET_PIC_BY_TIME_WITH_FILTERS",JSON.toJSONString(map));
        iDeviceService.getDeviceFiles(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }
    @Override
    public void getAlbumPhotoByTimeList(Map map, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer) {

        map.put("cmdType", "GET_ALBUM_PIC_BY_TIME");
        // This request also goes through getDeviceFiles, so any key that selects the album has to
        // be put in the map by the caller.
        LogUtil.e("ImgModel", "GET_ALBUM_PIC_BY_TIME",JSON.toJSONString(map));
        iDeviceService.getDeviceFiles(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void BatchName(Map map, BaseDeviceObserver<Data> observer) {

        map.put("cmdType", "RENAME_FILES");
        LogUtil.e("imgModel", "RENAME_FILES",JSON.toJSONString(map));
        // This goes through the service's favoriteFiles method, as favoriteFiles below does, so
        // only the RENAME_FILES cmdType separates the two requests.
        iDeviceService.favoriteFiles(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void getAlbumList(Map map, BaseDeviceObserver<DevicePageEntity<DeviceAlbumEntity>> observer) {

        map.put("cmdType", "GET_ALBUM");
        LogUtil.e("ImgModel", "getAlbumList",JSON.toJSONString(map));
        // Same GET_ALBUM request as AListModel.getAlbumList, yielding pages of DeviceAlbumEntity.
        iDeviceService.getAlbumList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void unFavFiles(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "DELETE_FAV");
        LogUtil.e("ImgModel", "unFavFiles",JSON.toJSONString(map));
        // DELETE_FAV, UPDATE_ALBUM_NAME and DELETE_ALBUM all use commonOperatorBykNoResult, so
        // these three requests are told apart only by cmdType.
        iDeviceService.commonOperatorBykNoResult(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void favoriteFiles(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "ADD_TO_FAV");
        LogUtil.e("ImgModel", "favoriteFiles",JSON.toJSONString(map));
        iDeviceService.favoriteFiles(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void deleteFiles(Map map, BaseDeviceObserver<Data> observer) {

        map.put("cmdType", "MOVE_TO_TRASH");
        LogUtil.e("ImgModel", "deleteFiles",JSON.toJSONString(map));
        // Trashing, renaming, protecting and copying each have their own service method but share
        // the Data result type, so one observer type fits all four.
        iDeviceService.deleteFiles(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void renameFile(Map map, BaseDeviceObserver<Data> observer) {

        map.put("cmdType", "RENAME_FILE");
        LogUtil.e("ImgModel", "renameFile",JSON.toJSONString(map));
        iDeviceService.renameFile(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void safeFile(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "ADD_TO_PROTECTED");
        LogUtil.e("ImgModel", "safeFile",JSON.toJSONString(map));
        iDeviceService.safeFile(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void enjoyFile(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "COPY_FILE");
        LogUtil.e("ImgModel", "safeFile",JSON.toJSONString(map));
        iDeviceService.enjoyFile(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void renameAlbum(Map map, BaseDeviceObserver<Data> observer) {

        map.put("cmdType", "UPDATE_ALBUM_NAME");
        LogUtil.e("ImgModel", "renameAlbum",JSON.toJSONString(map));
        iDeviceService.commonOperatorBykNoResult(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void deleteAlbum(Map map, BaseDeviceObserver<Data> observer) {

        map.put("cmdType", "DELETE_ALBUM");
        LogUtil.e("ImgModel", "deleteAlbum",JSON.toJSONString(map));
        iDeviceService.commonOperatorBykNoResult(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void exitAlbum(Map map, BaseDeviceObserver<BaseResult> observer) {

        map.put("cmdType", "EXIT_ALBUM");
        LogUtil.e("AListModel", "exitAlbum",JSON.toJSONString(map));
        // exitAlbum is the only method here reporting a BaseResult instead of Data or a page, so
        // its observer cannot be shared with the others.
        iDeviceService.exitAlbum(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void getPhotosByAlbum(Map map, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer) {

        map.put("cmdType", "GET_PERSON_DIR");
        LogUtil.e("ImgModel", "getPhotosByAlbum",JSON.toJSONString(map));
        // getPhotosByAlbum and getDeviceDir both send GET_PERSON_DIR but through different service
        // calls, giving DeviceFileEntity pages here and DeviceDirEntity pages there.
        iDeviceService.getPhotoListByAlbum(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void getSpaceList(Map map, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> observer) {
        map.put("cmdType", "GET_SHARED");
        LogUtil.e("ImgModel", "getSpaceList",JSON.toJSONString(map));
        iDeviceService.getSharedList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void createFolder(Map map, BaseDeviceObserver<Data> observer) {

        map.put("cmdType", "ADD_DIR");
        LogUtil.e("ImgModel", "createFolder",JSON.toJSONString(map));
        // ADD_DIR goes through addDeviceDir; apart from cmdType, all of the new folder's details
        // come from the caller's map.
        iDeviceService.addDeviceDir(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void getDeviceDir(Map map, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> observer) {

        map.put("cmdType", "GET_PERSON_DIR");
        LogUtil.e("ImgModel", "getDeviceDir",JSON.toJSONString(map));
        iDeviceService.getDeviceDir(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void moveFile(Map map, BaseDeviceObserver<Data> observer) {

        map.put("cmdType", "MOVE_FILE");
        LogUtil.e("ImgModel", "moveFile",JSON.toJSONString(map));
        // As with the other commands, any source and target keys are left to the caller; this
        // method only writes the command.
        iDeviceService.moveFile(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void refreshFile(Map map, BaseDeviceObserver<DeviceFileEntity> observer) {
        map.put("cmdType", "GET_FILE_INFO");
        LogUtil.e("ImgModel", "refreshFile",JSON.toJSONString(map));
        // GET_FILE_INFO is answered with a single DeviceFileEntity rather than a page.
        iDeviceService.refreshFile(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }
}
