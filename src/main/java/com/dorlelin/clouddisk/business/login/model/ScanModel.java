/*
 * Wraps the two QR-code login requests. Each forwards its map to IService, runs on the IO
 * scheduler and hands the result to the observer on the Android main thread. Unlike LoginModel,
 * neither call logs its parameters.
 */
package com.dorlelin.clouddisk.business.login.model;

import com.jl.base.http.BaseObserver;
import com.jl.base.http.ServiceFactory;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.login.model.interf.IScanModel;
import com.dorlelin.clouddisk.config.IService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ScanModel implements IScanModel {

    private IService iService;

    public ScanModel(){
        iService = ServiceFactory.create(IService.class);
    }

    @Override
    public void updateQRCodeStatus(Map params, BaseObserver<Object> observer) {
        // ScanLoginPresenter uses this one endpoint both to report a scan status and to cancel,
        // passing a different map for each.
        iService.updateQRCodeStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void loginByQRCode(Map params, BaseObserver<UserInfoEntity> observer) {
        iService.loginByQRCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }
}
