/*
 * Reads and writes a smart key's enable state and its short-press and long-press settings through
 * the device service, and reports each outcome to the attached view. Each request builds a
 * parameter map tagged with a cmdType. It runs the call on the RxJava io scheduler and delivers
 * the result on the Android main thread. A reply counts as success only when it is non-null and
 * its ret is 0. A non-zero ret, a null reply or a failed call all go to the matching fail
 * callback.
 */
package com.dorlelin.clouddisk.presenter;

import com.alibaba.fastjson.JSON;
import com.jl.base.common.BaseResult;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.entity.SpeedSmartKeyStatusEntity;
import com.dorlelin.clouddisk.iview.ISpeedSmartKeyView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SpeedSmartKeyPresenter extends BasePresenter<ISpeedSmartKeyView> {

    /**
     * Service proxy created once in the constructor and reused by both requests.
     */
    private IDeviceService iDeviceService;

    public SpeedSmartKeyPresenter() {
        iDeviceService = ServiceFactory.create(IDeviceService.class);
    }

    /**
     * 获取速界智能按键的值
     */
    public void getSpeedSmartKeyStatus() {
        // The view reference is taken when the request starts, and both callbacks report to that
        // same reference when the reply arrives.
        final ISpeedSmartKeyView iSpeedSmartKeyView = getView();
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "GET_XLINK_STATUS"); //命令类型
        KLog.e("GET_XLINK_STATUS");

        // subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread)
        // lets onSuccess and onFailed touch the view directly.
        iDeviceService.getSpeedSmartKeyStatus(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<SpeedSmartKeyStatusEntity>("GET_XLINK_STATUS") {
                    @Override
                    public void onSuccess(SpeedSmartKeyStatusEntity data) {
                        // ret 0 is the only success code. For example, a reply with ret 1, or a
                        // null reply, ends in getStatusFail and the view receives no entity.
                        if (data != null) {
                            if (data.getRet() == 0) {
                                iSpeedSmartKeyView.getStatusSuccess(data);
                            } else {
                                iSpeedSmartKeyView.getStatusFail();
                            }
                        } else {
                            iSpeedSmartKeyView.getStatusFail();
                        }
                    }

                    @Override
                    public void onFailed(String msg, int code) {
                        // The failure message and code are dropped; the view only learns that the
                        // read failed.
                        iSpeedSmartKeyView.getStatusFail();
                    }
                });
    }

    /**
     * 设置速界智能按键的值
     */
    public void setSpeedSmartKeyStatus(SpeedSmartKeyStatusEntity entity) {
        final ISpeedSmartKeyView iSpeedSmartKeyView = getView();
        Map<String, Object> map = new HashMap<>();
        // All three settings go out in one request, taken as-is from the entity, so a caller
        // changing one setting still passes values for the other two.
        map.put("enable", entity.getEnable()); //速界设备是否开启
        map.put("shortPress", entity.getShortPress()); //单击功能
        map.put("longPress", entity.getLongPress()); //长按功能
        map.put("cmdType", "SET_XLINK_STATUS"); //命令类型
        KLog.e(JSON.toJSONString(map));

        iDeviceService.setSpeedSmartKeyStatus(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<BaseResult>("SET_XLINK_STATUS") {
                    @Override
                    public void onSuccess(BaseResult data) {
                        // Same rule as the read: only a non-null reply with ret 0 reaches
                        // setStatusSuccess.
                        if (data != null) {
                            if (data.getRet() == 0) {
                                iSpeedSmartKeyView.setStatusSuccess();
                            } else {
                                iSpeedSmartKeyView.setStatusFail();
                            }
                        } else {
                            iSpeedSmartKeyView.setStatusFail();
                        }
                    }

                    @Override
                    public void onFailed(String msg, int code) {
                        iSpeedSmartKeyView.setStatusFail();
                    }
                });
    }
}
