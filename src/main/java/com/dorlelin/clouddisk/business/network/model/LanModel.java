/*
 * Reads and writes the device's LAN settings. getLanInfo tags the caller's map with the read
 * cmdType and receives a LanInfoEntity. setLanInfo tags it with the write cmdType and sends it
 * through commonOperatorBykNoResult. Both log the map, run on the io scheduler and deliver to the
 * observer on the main thread.
 */
package com.dorlelin.clouddisk.business.network.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.network.entity.LanInfoEntity;
import com.dorlelin.clouddisk.business.network.model.interf.ILanModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Description:LAN设置
 */
public class LanModel implements ILanModel {
    private IDeviceService iDeviceService;

    public LanModel() {
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void getLanInfo(Map params, BaseDeviceObserver<LanInfoEntity> mObserver) {
        // put overwrites any earlier cmdType, so one map can serve both calls in turn.
        params.put("cmdType", "GET_LANIP_INFO");
        LogUtil.e("LanModel","getLanInfo", JSON.toJSONString(params));
        iDeviceService.getLanInfo(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).safeSubscribe(mObserver);
    }

    @Override
    public void setLanInfo(Map params, BaseDeviceObserver<Data> mObserver) {
        params.put("cmdType", "SET_LANIP_INFO");
        LogUtil.e("LanModel","setLanInfo", JSON.toJSONString(params));
        iDeviceService.commonOperatorBykNoResult(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).safeSubscribe(mObserver);
    }
}
