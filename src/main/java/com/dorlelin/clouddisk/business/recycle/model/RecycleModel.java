/*
 * Sends the recycle-bin commands to the device service. Each method writes its command name into
 * the caller's map under "cmdType", which changes the map passed in. It then logs the map as JSON,
 * runs the request on the io scheduler and delivers the result to the given observer on the
 * Android main thread.
 */
package com.dorlelin.clouddisk.business.recycle.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.recycle.model.interf.IRecycleModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class RecycleModel implements IRecycleModel {
    /**
     * Built once per model from the application context, not from any screen's context.
     */
    private IDeviceService iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    @Override
    public void getRecycleFiles(Map map, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity> > observer) {
        map.put("cmdType", "GET_TRASH_FILE");
        LogUtil.e("RecycleModel","getRecycleFiles", JSON.toJSONString(map));
        iDeviceService.getDeviceFiles(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void deleteFiles(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "DELETE_TRASH_FILE");
        LogUtil.e("RecycleModel","deleteFiles", JSON.toJSONString(map));
        // Delete and restore go through the same service call; in these methods they differ only
        // by the cmdType written just before it.
        iDeviceService.commonOperatorBykNoResult(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void restoreFiles(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "RESTORE_TRASH_FILE");
        LogUtil.e("RecycleModel","restoreFiles", JSON.toJSONString(map));
        iDeviceService.commonOperatorBykNoResult(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

    @Override
    public void clearRecycle(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "RESET_TRASH");
        LogUtil.e("RecycleModel","clearRecycle", JSON.toJSONString(map));
        // Unlike delete and restore, clearing goes through clearTrash.
        iDeviceService.clearTrash(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }
}
