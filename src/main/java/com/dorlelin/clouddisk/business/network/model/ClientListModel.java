/*
 * Fetches the device's client list. getClientList writes the GET_STA_INFO cmdType into the
 * caller's map and subscribes the observer to the service call. The call runs on the io scheduler
 * and reports on the main thread as a DevicePageEntity of ClientInfoEntity.
 */
package com.dorlelin.clouddisk.business.network.model;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.network.model.interf.IClientListModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Description:获取客户端列表的业务处理层
 */
public class ClientListModel implements IClientListModel {
    /**
     * Created in the constructor from the application context.
     */
    private IDeviceService iDeviceService;

    public ClientListModel() {
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void getClientList(Map params, BaseDeviceObserver<DevicePageEntity<ClientInfoEntity>> mObserver) {
        params.put("cmdType", "GET_STA_INFO");
        iDeviceService.getClientList(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).safeSubscribe(mObserver);
    }

}
