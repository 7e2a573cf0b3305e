/*
 * Sends the change-protection-password request for the fragment's presenter. It stamps cmdType
 * SET_PROTECT_PSW into the caller's map and logs a copy. It then subscribes the given observer,
 * with the network call on the io scheduler and results delivered on the Android main thread.
 */
package com.dorlelin.clouddisk.business.safe.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.safe.model.interf.IModifyModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ModifyModel implements IModifyModel {

    //设备
    private IDeviceService iDeviceService;

    public ModifyModel() {
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void modifyPw(Map params, BaseDeviceObserver<Data> observer) {
        // This writes into the caller's own map, so cmdType stays in that map after the call.
        params.put("cmdType", "SET_PROTECT_PSW");
        // keep the password out of the log
        Map logParams = new HashMap(params);
        logParams.remove("protectPsw");
        LogUtil.e("ModifyModel", "modifyPw", JSON.toJSONString(logParams));
        iDeviceService.commonOperatorBykNoResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

}
