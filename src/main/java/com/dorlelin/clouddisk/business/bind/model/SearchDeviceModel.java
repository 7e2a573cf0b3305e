/*
 * Fetches device info by sending a GET_DEV_INFO command through IDeviceService. The request runs
 * on the io scheduler, and the observer receives the DeviceInfoEntity on the main thread.
 */
package com.dorlelin.clouddisk.business.bind.model;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.bind.model.interf.ISearchDeviceModel;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class SearchDeviceModel implements ISearchDeviceModel {

    private IDeviceService iDeviceService;

    public SearchDeviceModel() {
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void searchDevice(Map params, BaseDeviceObserver<DeviceInfoEntity> observer) {
        // The raw Map comes from the caller and is modified in place, so it must accept a String
        // key.
        params.put("cmdType", "GET_DEV_INFO");
        // safeSubscribe routes exceptions thrown by the observer away from the stream rather than
        // back into it.
        iDeviceService.getDeviceInfo(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
    }

}
