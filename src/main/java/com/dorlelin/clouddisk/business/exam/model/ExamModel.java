/*
 * Sends device commands for the inspection screen. Each method writes a fixed cmdType into the
 * caller's map, logs the map as JSON and hands it to the device service. Requests run on the
 * RxJava io scheduler, and results reach the given observer on the Android main thread. clickExam
 * returns an ExamInfoEntity, while the other four commands share one generic service call and
 * return only a Data result.
 */
package com.dorlelin.clouddisk.business.exam.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.exam.entity.ExamInfoEntity;
import com.dorlelin.clouddisk.business.exam.model.interf.IExamModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ExamModel implements IExamModel {

    /**
     * Built once per model in the constructor and reused for every command.
     */
    private IDeviceService iDeviceService;

    public ExamModel(){
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void clickExam(Map map, BaseDeviceObserver<ExamInfoEntity> baseDeviceObserver) {
        // Writes into the caller's map, so the map must be mutable, and it still holds the cmdType
        // key after the call. The write comes before logging so the log shows the full request.
        map.put("cmdType", "DEV_INSPECTION");
        LogUtil.e("ExamModel", "clickExam", JSON.toJSONString(map));
        // subscribeOn moves the request off the calling thread, and observeOn brings the callbacks
        // back to the main thread so the observer may touch views.
        iDeviceService.clickExam(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseDeviceObserver);
    }

    @Override
    public void setFanMode(Map map, BaseDeviceObserver<Data> baseDeviceObserver) {
        map.put("cmdType", "SET_FAN_MODE");
        LogUtil.e("ExamModel", "setFanMode", JSON.toJSONString(map));
        // This method and the next three use the same service call; only the cmdType value tells
        // the commands apart.
        iDeviceService.commonOperatorBykNoResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseDeviceObserver);
    }

    @Override
    public void updateDeviceVersion(Map map, BaseDeviceObserver<Data> baseDeviceObserver) {
        map.put("cmdType", "APP_UPDATE_IMAGE");
        LogUtil.e("ExamModel", "updageDeviceVersion", JSON.toJSONString(map));
        iDeviceService.commonOperatorBykNoResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseDeviceObserver);
    }

    @Override
    public void setFireWall(Map map, BaseDeviceObserver<Data> baseDeviceObserver) {
        map.put("cmdType", "SET_FIREWALL");
        LogUtil.e("ExamModel", "setFireWall", JSON.toJSONString(map));
        iDeviceService.commonOperatorBykNoResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseDeviceObserver);
    }

    @Override
    public void setDiskSleep(Map map, BaseDeviceObserver<Data> baseDeviceObserver) {
        map.put("cmdType", "SET_DISK_AUTOSLEEP");
        LogUtil.e("ExamModel", "setDiskSleep", JSON.toJSONString(map));
        iDeviceService.commonOperatorBykNoResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseDeviceObserver);
    }
}
