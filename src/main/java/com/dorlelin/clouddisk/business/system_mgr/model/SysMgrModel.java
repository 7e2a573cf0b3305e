/*
 * Groups the system-management commands sent to the device: reading and writing the display
 * schedule, the disk light, the fan mode, reading the firmware version, the firmware update,
 * reboot, and recovery. Each method puts a fixed cmdType into the caller's map, logs the map as
 * JSON, and sends it through a device-service proxy built once in the constructor. The two reads
 * use typed calls that return DeviceDisplayInfoEntity and DeviceVersionInfoEntity. All other
 * commands go through commonOperatorBykNoResult and yield a Data. Requests run on the io
 * scheduler, and results reach the observer on the Android main thread.
 */
package com.dorlelin.clouddisk.business.system_mgr.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDisplayInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceVersionInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.ISysMgrModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class SysMgrModel implements ISysMgrModel {


    /**
     * Shared by all eight methods and never reassigned after construction.
     */
    private IDeviceService iDeviceService;

    public  SysMgrModel(){

        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void getDisplayInfo(Map map, BaseDeviceObserver<DeviceDisplayInfoEntity> observer) {

        // put replaces any cmdType the caller set, so a map reused from another call is redirected
        // to this command.
        map.put("cmdType", "GET_LCD_TIME_SWITCH");
        LogUtil.e("SysMgrModel", "getDisplayInfo", JSON.toJSONString(map));

        iDeviceService.getDisplayInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void setDisplayInfo(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "SET_LCD_TIME_SWITCH");
        LogUtil.e("SysMgrModel", "setDisplayInfo", JSON.toJSONString(map));
        iDeviceService.commonOperatorBykNoResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void setDiskLightInfo(Map map, BaseDeviceObserver<Data> observer) {

        // Uses the same cmdType as AmbientModel.setDeviceLight, so both methods issue the same
        // device command.
        map.put("cmdType", "SET_DEV_LIGHT");
        LogUtil.e("SysMgrModel", "setDiskLightInfo", JSON.toJSONString(map));
        iDeviceService.commonOperatorBykNoResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);

    }

    @Override
    public void setFanMode(Map map, BaseDeviceObserver<Data> observer) {

        map.put("cmdType", "SET_FAN_MODE");
        LogUtil.e("SysMgrModel", "setFanMode", JSON.toJSONString(map));

        // The fan mode values come entirely from the caller's map; nothing here checks them before
        // sending.
        iDeviceService.commonOperatorBykNoResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void getDeviceVersion(Map map, BaseDeviceObserver<DeviceVersionInfoEntity> observer) {
        map.put("cmdType", "GET_VERSION");

        LogUtil.e("SysMgrModel", "getDeviceVersion", JSON.toJSONString(map));

        iDeviceService.getDeviceVersion(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void updateDeviceVersion(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "APP_UPDATE_IMAGE");
        LogUtil.e("SysMgrModel", "updageDeviceVersion", JSON.toJSONString(map));
        iDeviceService.commonOperatorBykNoResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void rebootDevice(Map map, BaseDeviceObserver<Data> observer) {
        // Only cmdType is added here. UpgradeModel.rebootDevice sends the same SET_REBOOT command.
        map.put("cmdType", "SET_REBOOT");
        LogUtil.e("SysMgrModel", "rebootDevice", JSON.toJSONString(map));

        iDeviceService.commonOperatorBykNoResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);

    }

    @Override
    public void recoveryDevice(Map map, BaseDeviceObserver<Data> observer) {
        // As with reboot, the observer learns only through a Data whether the command was
        // answered; this method returns at once and does not wait for the device.
        map.put("cmdType", "SET_RECOVERY");
        LogUtil.e("SysMgrModel", "recoveryDevice", JSON.toJSONString(map));

        iDeviceService.commonOperatorBykNoResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);

    }
}
