/*
 * Fetches the current user's profile info by user id and phone number through IService, with the
 * network call on the io scheduler and the result delivered on the Android main thread.
 */
package com.dorlelin.clouddisk.business.person.model;

import com.jl.base.http.BaseObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.dorlelin.clouddisk.business.person.entity.MineInfoEntity;
import com.dorlelin.clouddisk.business.person.model.interf.IPersonModel;
import com.dorlelin.clouddisk.config.IService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PersonModel implements IPersonModel {

    private IService iService;

    public PersonModel() {
        iService = ServiceFactory.create(IService.class);
    }

    @Override
    public void getMineInfo(String userid, String tel, BaseObserver<MineInfoEntity> observer) {
        // Logs the request path with both arguments through KLog at error level before sending.
        KLog.e("/User/GetMine---"+userid+"---"+tel);
        iService.getMineInfo(userid, tel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }



}
