/*
 * Sends the two protect-password commands to the device. Each writes its cmdType into the caller's
 * map, runs the request on the io scheduler through the shared commonOperatorBykNoResult call and
 * hands the Data result to the observer on the main thread. The set command uses the same cmdType
 * as MainModel.safeActive.
 */
package com.dorlelin.clouddisk.business.main.model;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.main.model.interf.ISafeSetModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class SafeSetModel implements ISafeSetModel {
    /**
     * Created in the constructor from the application context and used by both commands.
     */
    private IDeviceService iDeviceService;

    public SafeSetModel(){
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void safeActive(Map params, BaseDeviceObserver<Data> observer) {
        params.put("cmdType", "SET_PROTECT_PSW");
        // params carry the protect password, so only the command type is logged
        LogUtil.e("SafeSetModel", "safeActive", String.valueOf(params.get("cmdType")));
        iDeviceService.commonOperatorBykNoResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void resetPW(Map params, BaseDeviceObserver<Data> observer) {
        // Overwrites any cmdType already in the caller's map, and the map keeps this value after
        // the call.
        params.put("cmdType", "RESET_PROTECT");
        LogUtil.e("SafeSetModel", "resetPW", String.valueOf(params.get("cmdType")));
        iDeviceService.commonOperatorBykNoResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }
}
