/*
 * Sends file commands to the device service and hands the replies to the caller's observer. Each
 * method writes a fixed cmdType into the caller's map, logs the map as JSON, and passes it to one
 * IDeviceService call. It then subscribes the given observer, with the request running on the io
 * scheduler and the callbacks delivered on the Android main thread. No state is kept apart from
 * the service, so calls do not depend on each other and may overlap.
 */
package com.dorlelin.clouddisk.business.audio.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.audio.model.interf.IAudioModel;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class AudioModel implements IAudioModel {
    /**
     * Created once per model in the constructor from the application context, and shared by all
     * the command methods.
     */
    private IDeviceService iDeviceService;
    public AudioModel(){
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void BatchName(Map params, BaseDeviceObserver<Data> consumer) {
        // put replaces any cmdType the caller already set, and the caller's own map is changed. A
        // map reused for a later call therefore carries this command until that call overwrites
        // it.
        params.put("cmdType","RENAME_FILES");
        LogUtil.e("AudioModel","RENAME_FILES",JSON.toJSONString(params));
        // Uses the same favoriteFiles service call as favoriteFiles below; within this class, the
        // cmdType value is what tells the two requests apart.
        iDeviceService.favoriteFiles(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(consumer);
    }

    @Override
    public void getAudioList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> consumer) {
        // Requests the person-file listing; the observer receives a DevicePageEntity of
        // DeviceFileEntity items on the main thread.
        params.put("cmdType","GET_PERSON_FILE");
        LogUtil.e("AudioModel","getAudioList",JSON.toJSONString(params));
        // safeSubscribe wraps the observer so that an exception thrown inside its callbacks goes
        // to RxJava's global error handler rather than back up the stream.
        iDeviceService.getDeviceFiles(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(consumer);
    }

    @Override
    public void favoriteFiles(Map params, BaseDeviceObserver<Data> consumer) {
        params.put("cmdType","ADD_TO_FAV");
        LogUtil.e("AudioModel","favoriteFiles",JSON.toJSONString(params));
        iDeviceService.favoriteFiles(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(consumer);
    }

    @Override
    public void unFavFiles(Map params, BaseDeviceObserver<Data> consumer) {
        params.put("cmdType","DELETE_FAV");
        LogUtil.e("AudioModel","unFavFiles",JSON.toJSONString(params));
        // Unlike the other write commands here, this one goes through the
        // commonOperatorBykNoResult service call.
        iDeviceService.commonOperatorBykNoResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(consumer);
    }

    @Override
    public void deleteFiles(Map params, BaseDeviceObserver<Data> consumer) {
        params.put("cmdType","MOVE_TO_TRASH");
        LogUtil.e("AudioModel","deleteFiles",JSON.toJSONString(params));
        iDeviceService.deleteFiles(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(consumer);
    }

    @Override
    public void renameFile(Map params, BaseDeviceObserver<Data> consumer) {
        params.put("cmdType","RENAME_FILE");
        LogUtil.e("AudioModel","renameFile",JSON.toJSONString(params));
        // RENAME_FILE targets a single file, whereas BatchName sends RENAME_FILES through a
        // different service call.
        iDeviceService.renameFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(consumer);
    }

    @Override
    public void safeFile(Map params, BaseDeviceObserver<Data> consumer) {
        params.put("cmdType","ADD_TO_PROTECTED");
        LogUtil.e("AudioModel","safeFile",JSON.toJSONString(params));
        iDeviceService.safeFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(consumer);
    }

    @Override
    public void enjoyFile(Map params, BaseDeviceObserver<Data> consumer) {
        params.put("cmdType","ADD_TO_Public");
        LogUtil.e("AudioModel","safeFile",JSON.toJSONString(params));
        iDeviceService.enjoyFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(consumer);
    }

    @Override
    public void getSpaceList(Map map , BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> consumer) {
        map.put("cmdType","GET_SHARED");
        LogUtil.e("AudioModel","getSpaceList",JSON.toJSONString(map));
        // Replies are typed as pages of DeviceSharedEntity rather than file entries, so the
        // observer type differs from getAudioList.
        iDeviceService.getSharedList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(consumer);
    }

    @Override
    public void createFolder(Map map, BaseDeviceObserver<Data> consumer) {
        map.put("cmdType","ADD_DIR");
        LogUtil.e("AudioModel","createFolder",JSON.toJSONString(map));
        // The ADD_DIR reply is a plain Data result, with no directory entity for the new folder.
        iDeviceService.addDeviceDir(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(consumer);
    }

    @Override
    public void getDeviceDir(Map map, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> consumer) {
        map.put("cmdType","GET_PERSON_DIR");
        LogUtil.e("AudioModel","getDeviceDir",JSON.toJSONString(map));
        // Replies are pages of DeviceDirEntity, listing directories rather than files.
        iDeviceService.getDeviceDir(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(consumer);
    }

    @Override
    public void moveFile(Map map, BaseDeviceObserver<Data> consumer) {
        map.put("cmdType","MOVE_FILE");
        LogUtil.e("AudioModel","moveFile",JSON.toJSONString(map));
        iDeviceService.moveFile(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(consumer);
    }

    @Override
    public void refreshFile(Map map, BaseDeviceObserver<DeviceFileEntity> consumer) {
        map.put("cmdType","GET_FILE_INFO");
        LogUtil.e("AudioModel","refreshFile",JSON.toJSONString(map));
        // The reply is a single DeviceFileEntity rather than a page, holding the current details
        // of one file.
        iDeviceService.refreshFile(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(consumer);
    }
}
