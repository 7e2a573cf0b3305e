/*
 * Sends directory requests to the device service. Each method tags the caller's map with a cmdType
 * and logs the map as JSON. It then runs the matching IDeviceService call on the io scheduler and
 * delivers the result to the observer on the Android main thread. The constructor creates the
 * service once per instance from the app context.
 */
package com.dorlelin.clouddisk.business.backup.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.backup.model.interf.IImgBackupModel;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ImgBackupModel implements IImgBackupModel {
    private IDeviceService iDeviceService;

    public ImgBackupModel(){
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void selectDeviceDir(Map map, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> observer) {
        // The caller's map is changed in place, so a map reused across both methods carries
        // whichever cmdType was set last.
        map.put("cmdType","GET_PERSON_DIR");
        LogUtil.e("ImgBackupModel","selectDeviceDir",JSON.toJSONString(map));
        iDeviceService.getDeviceDir(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void addDeviceDir(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType","ADD_DIR");
        LogUtil.e("ImgBackupModel","ADD_DIR",JSON.toJSONString(map));
        iDeviceService.addDeviceDir(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }


}
