/*
 * Checks upgrade progress and reboots the device, both through commonOperatorBykNoResult, so the
 * status comes back as a Data rather than a dedicated entity. Each call stamps cmdType into the
 * caller's map and logs it as JSON. It then runs on the io scheduler and delivers the result on
 * the Android main thread.
 */
package com.dorlelin.clouddisk.business.system_mgr.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IUpgradeModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class UpgradeModel implements IUpgradeModel {
    private IDeviceService iDeviceService;

    public  UpgradeModel(){
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }


    @Override
    public void getUpgradeStatus(Map map, BaseDeviceObserver<Data> observer) {
        // A map can be reused for repeated status calls because cmdType is rewritten to
        // GET_UPGRADE_STATUS on every call.
        map.put("cmdType", "GET_UPGRADE_STATUS");
        LogUtil.e("UpgradeModel","getUpgradeStatus", JSON.toJSONString(map));
        iDeviceService.commonOperatorBykNoResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void rebootDevice(Map map, BaseDeviceObserver<Data> observer) {
        map.put("cmdType", "SET_REBOOT");
        LogUtil.e("UpgradeModel","rebootDevice", JSON.toJSONString(map));
        iDeviceService.commonOperatorBykNoResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }
}
