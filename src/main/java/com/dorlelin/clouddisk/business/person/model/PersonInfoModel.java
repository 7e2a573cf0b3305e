/*
 * Issues avatar file upload and user info update requests through an IService created by
 * ServiceFactory in the constructor. Each subscribes on the io scheduler and observes on the
 * Android main thread, so the observer callbacks run on the UI thread.
 */
package com.dorlelin.clouddisk.business.person.model;

import com.jl.base.http.BaseObserver;
import com.jl.base.http.ServiceFactory;
import com.dorlelin.clouddisk.business.person.entity.AvatarInfoEntity;
import com.dorlelin.clouddisk.business.person.model.interf.IPersonInfoModel;
import com.dorlelin.clouddisk.config.IService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.MultipartBody;

public class PersonInfoModel implements IPersonInfoModel {

    private IService iService;

    public PersonInfoModel() {
        iService = ServiceFactory.create(IService.class);
    }

    @Override
    public void uploadFile(MultipartBody.Part part, BaseObserver<AvatarInfoEntity> observer) {
        iService.uploadFile(part).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void updateNickName(Map map, BaseObserver<Object> observer) {
        // The map is sent to updateUserInfo unchanged; PersonInfoPresenter uses this one method
        // for both avatar and nickname updates.
        iService.updateUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }
}
