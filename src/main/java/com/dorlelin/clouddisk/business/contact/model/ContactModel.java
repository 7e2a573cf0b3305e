/*
 * Sends contact commands to the device service. Each method writes a cmdType string into the
 * caller's params map, logs the map as JSON, and issues the matching service call. Every request
 * is subscribed on the RxJava io scheduler and observed on the Android main thread, so the
 * observer's callbacks can touch views directly. The map is changed in place, so a caller that
 * reuses one map will find cmdType overwritten by the most recent call.
 */
package com.dorlelin.clouddisk.business.contact.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.contact.entity.ContactListEntity;
import com.dorlelin.clouddisk.business.contact.entity.LocalContactEntity;
import com.dorlelin.clouddisk.business.contact.model.interf.IContactModel;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ContactModel implements IContactModel {

    /**
     * Service proxy built once per model instance from the application context and shared by all
     * five requests.
     */
    private IDeviceService iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());

    @Override
    public void getContactList(Map params, BaseDeviceObserver<DevicePageEntity<ContactListEntity>> callBack) {
        // Writes into the caller's map; every method uses the same key, so the command sent is
        // always the one set just before the call.
        params.put("cmdType", "GET_CONTACTS_LIST");
        LogUtil.e("ContactModel", "getContactList", JSON.toJSONString(params));
        // The work is subscribed on the io scheduler and observed on the main thread; each method
        // below uses the same chain.
        iDeviceService.getContactList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(callBack);
    }

    @Override
    public void contactBackup(Map params, BaseDeviceObserver<Data> callBack) {
        params.put("cmdType", "BACK_CONTACTS");
        LogUtil.e("ContactModel", "contactBackup", JSON.toJSONString(params));
        iDeviceService.contactBackup(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(callBack);
    }

    @Override
    public void getContactDetail(Map params, BaseDeviceObserver<DevicePageEntity<LocalContactEntity>> callBack) {
        params.put("cmdType", "GET_CONTACTS");
        LogUtil.e("ContactModel", "getContactDetail", JSON.toJSONString(params));
        iDeviceService.getContactDetail(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(callBack);
    }

    @Override
    public void deleteContact(Map params, BaseDeviceObserver<Data> callBack) {
        params.put("cmdType", "DELETE_CONTACTS");
        LogUtil.e("ContactModel", "deleteContact", JSON.toJSONString(params));
        iDeviceService.deleteContact(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(callBack);
    }

    @Override
    public void clearContactRecord(Map params, BaseDeviceObserver<Data> callBack) {
        params.put("cmdType", "RESET_CONTACTS");
        LogUtil.e("ContactModel", "clearContactRecord", JSON.toJSONString(params));
        iDeviceService.clearContactRecord(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(callBack);
    }
}
