/*
 * Requests one user's storage usage from the device with GET_USER_SPACE_SIZE and hands the parsed
 * UserDiskSizeEntity to the observer on the Android main thread.
 */
package com.dorlelin.clouddisk.business.system_mgr.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.system_mgr.entity.UserDiskSizeEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IUserDetailModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class UserDetailModel implements IUserDetailModel {

    private IDeviceService iDeviceService;

    public  UserDetailModel(){
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void getUserStorageSize(Map map, BaseDeviceObserver<UserDiskSizeEntity> observer) {
        // Which user is queried depends on keys the caller has already placed in the map; only
        // cmdType is added, replacing any existing value.
        map.put("cmdType", "GET_USER_SPACE_SIZE");

        LogUtil.e("UserDetailModel", "getUserStorageSize", JSON.toJSONString(map));
        // Subscription happens on the io scheduler, so this method returns before the response
        // arrives.
        iDeviceService.getUserDiskSize(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);

    }
}
