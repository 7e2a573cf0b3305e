/*
 * Fetches a page of directory entries from the device with the GET_PERSON_DIR command and returns
 * them to the observer as a DevicePageEntity of DeviceFileEntity items.
 */
package com.dorlelin.clouddisk.business.system_mgr.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IDlnaPathModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class DlnaPathModel implements IDlnaPathModel {


    private IDeviceService iDeviceService;


    public DlnaPathModel(){
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    @Override
    public void getFileList(Map map, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer) {
        // Any paging or path keys come from the caller's map; this method adds only cmdType and
        // overwrites one already present.
        map.put("cmdType", "GET_PERSON_DIR");
        LogUtil.e("DlnaPathModel", "getFileList", JSON.toJSONString(map));
        // Network work runs on the io scheduler and the observer is called on the main thread, so
        // its callbacks may touch views.
        iDeviceService.getDeviceFiles(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }
}
