/*
 * Backs the bound-device list screen with CommonHttp requests for listing devices, renaming one,
 * requesting and checking a verification code, unbinding a device and logging out. Each call
 * builds a fresh CommonHttp, captures the view once, and routes response code 0 to a matching
 * success callback and every other code or failure to error. Logging out is the exception: its
 * observer ignores both outcome callbacks, so the view hears nothing back from it. The presenter
 * keeps no state, so the order of the verification and unbind steps rests with the caller.
 */
package com.dorlelin.clouddisk.business.person.presenter;

import com.jl.base.http.BaseObserver;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;
import com.dorlelin.clouddisk.business.person.view.IDeviceListView;

import java.util.List;
import java.util.Map;

public class DeviceListPresenter extends BasePresenter<IDeviceListView> {

    public void getDeviceList(String userId){
        // The view is read here, before the request starts, so the callbacks use the view attached
        // at call time.
        IDeviceListView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.getDeviceList(userId, new BaseObserver<List<PlatformDeviceEntity>>("DeviceListgetDeviceList") {
            @Override
            public void onSuccess(int code, String msg, List<PlatformDeviceEntity> values) {
                // A non-zero code is treated as a rejection and the server msg is shown. onFailed
                // handles BaseObserver's separate failure path with its own message string.
                if (code == 0){
                    iView.getBindDeviceList(values);
                }else {
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String e, int errType) {
                iView.error(e);
            }
        });
    }

    /**
     * The map is forwarded as-is, so the field names for the device and its new name are set by
     * the caller.
     */
    public void updateDeviceName(Map map){
        IDeviceListView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.updateDeviceName(map, new BaseObserver<Object>("DeviceListupdateDeviceName") {
            @Override
            public void onSuccess(int code, String msg, Object values) {
                if (code == 0){
                    iView.updateSuccess();
                }else {
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String e, int errType) {
                iView.error(e);
            }
        });
    }

    public void getVerifyCode(Map map){
        IDeviceListView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.getVerifyCode(map, new BaseObserver<Object>("DeviceListgetVerifyCode") {
            @Override
            public void onSuccess(int code, String msg, Object values) {
                if (code == 0){
                    iView.getVerifySuccess();
                }else {
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String e, int errType) {
                iView.error(e);
            }
        });
    }

    /**
     * Inside onSuccess the code parameter is shadowed by the response code, so the verification
     * code cannot be reached there.
     */
    public void checkVerifyCode(String code,String phone){
        IDeviceListView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.checkVerifyCode(code,phone, new BaseObserver<Object>("DeviceListcheckVerifyCode") {
            @Override
            public void onSuccess(int code, String msg, Object values) {
                if (code == 0){
                    iView.checkSuccess();
                }else {
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String e, int errType) {
                iView.error(e);
            }
        });
    }

    public void unbindDevice(Map map){
        IDeviceListView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.unbindDevice(map, new BaseObserver<Object>("DeviceListunbindDevice") {
            @Override
            public void onSuccess(int code, String msg, Object values) {
                if (code == 0){
                    iView.unbindSuccess();
                }else {
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String e, int errType) {
                iView.error(e);
            }
        });
    }

    /**
     * No view is read and both callbacks are empty, so the request is sent and its outcome,
     * success or failure, is dropped.
     */
    public void logOut(Map map){
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.LoginOut(map, new BaseObserver<Object>("DeviceListlogOut") {
            @Override
            public void onSuccess(int code, String msg, Object values) {

            }

            @Override
            public void onFailed(String e, int errType) {

            }
        });
    }
}
