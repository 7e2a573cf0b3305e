/*
 * Backs the Wi-Fi configuration screen. getWifiInfo requests the current settings and yields a
 * WifiInfoEntity, and setWifiInfo sends the map the fragment built with staCtrl and the band
 * entries. Both write cmdType into the caller's map, which is why the fragment clears it before
 * each request.
 */
package com.dorlelin.clouddisk.business.network.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.network.entity.WifiInfoEntity;
import com.dorlelin.clouddisk.business.network.model.interf.IWifiConfigModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Description: WiFi配置
 */
public class WifiConfigModel implements IWifiConfigModel {
    private IDeviceService iDeviceService;

    public WifiConfigModel() {
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void getWifiInfo(Map params, BaseDeviceObserver<WifiInfoEntity> mObserver) {
        params.put("cmdType", "GET_WIFI_INFO_APP");
        LogUtil.e("WifiConfigModel","getWifiInfo", JSON.toJSONString(params));
        iDeviceService.getWifiInfo(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).safeSubscribe(mObserver);
    }

    @Override
    public void setWifiInfo(Map params, BaseDeviceObserver<Data> mObserver) {
        params.put("cmdType", "SET_WIFI_INFO_APP");
        // The logged JSON contains every entry the caller put in the map along with the added
        // cmdType.
        LogUtil.e("WifiConfigModel","setWifiInfo", JSON.toJSONString(params));
        iDeviceService.commonOperatorBykNoResult(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).safeSubscribe(mObserver);
    }
}
