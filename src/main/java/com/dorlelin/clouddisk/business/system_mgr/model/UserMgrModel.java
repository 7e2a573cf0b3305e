/*
 * Fetches a device's user list and its invite URL from the remote service, keyed by the device MAC
 * string. Unlike the other models here, it uses an IService from ServiceFactory.create, passes no
 * parameter map, sets no cmdType, and reports through BaseObserver rather than BaseDeviceObserver.
 */
package com.dorlelin.clouddisk.business.system_mgr.model;

import com.jl.base.http.BaseObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceUserInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IUserMgrModel;
import com.dorlelin.clouddisk.config.IService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UserMgrModel implements IUserMgrModel {


    private IService iService;

    public  UserMgrModel(){
        iService  = ServiceFactory.create(IService.class);
    }

    @Override
    public void getUserList(String devMac, BaseObserver<List<DeviceUserInfoEntity>> observer) {
         // devMac is logged as given and passed on unchanged; a null value is not checked here.
         LogUtil.e("UserMgrModel","getUserList",devMac);
        iService.getDeviceUserList(devMac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void getInviteURL(String devMac, BaseObserver<String> observer) {
        LogUtil.e("UserMgrModel","getInviteURL",devMac);
        iService.getInviteURL(devMac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }
}
