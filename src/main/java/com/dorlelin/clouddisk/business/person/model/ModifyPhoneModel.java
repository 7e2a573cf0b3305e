/*
 * Sends phone-number check and phone update requests through an IService built once per model by
 * ServiceFactory. Each request runs on the RxJava io scheduler and delivers its result on the
 * Android main thread to the caller's BaseObserver.
 */
package com.dorlelin.clouddisk.business.person.model;

import com.jl.base.http.BaseObserver;
import com.jl.base.http.ServiceFactory;
import com.dorlelin.clouddisk.business.person.model.interf.IModifyPhoneModel;
import com.dorlelin.clouddisk.config.IService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ModifyPhoneModel implements IModifyPhoneModel {

    private IService iService;

    public ModifyPhoneModel() {
        iService = ServiceFactory.create(IService.class);
    }

    @Override
    public void checkPhone(String userid, String phone, BaseObserver<Object> observer) {
        iService.checkPhone(userid, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void updatePhone(Map map, BaseObserver<Object> observer) {
        // The map is passed through unchanged, so its keys are whatever the caller and
        // updateUserPhone agree on.
        iService.updateUserPhone(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }


}
