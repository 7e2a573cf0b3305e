/*
 * Sends share requests through the IService built by ServiceFactory: fetching a page of shares,
 * changing a share's validity and cancelling shares by id. Each call logs its inputs, runs the
 * request on the io scheduler and delivers the result to the given observer on the Android main
 * thread.
 */
package com.dorlelin.clouddisk.business.share.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.business.common.PageInfoEntity;
import com.dorlelin.clouddisk.business.share.model.interf.IShareModel;
import com.dorlelin.clouddisk.config.IService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class ShareModel implements IShareModel {
    private IService iService;

    public ShareModel() {
        iService = ServiceFactory.create(IService.class);
    }

    @Override
    public void getShareList(Map params, BaseObserver<PageInfoEntity<ShareInfoEntity>> observer) {
        LogUtil.e("ShareModel", "getShareList", JSON.toJSONString(params));
        iService.getShareList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void modifyShareValidity(String shareId, int validity, BaseObserver<String> observer) {
        LogUtil.e("ShareModel", "modifyShareValidity", shareId + ";" + validity);
        iService.modifyShareValidity(shareId, validity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void cancelShare(List<Integer> ids, BaseObserver<String> observer) {
        // The ids are logged as a JSON array before the request is sent.
        LogUtil.e("ShareModel", "cancelShare", JSON.toJSONString(ids));
        iService.cancelShare(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

}
