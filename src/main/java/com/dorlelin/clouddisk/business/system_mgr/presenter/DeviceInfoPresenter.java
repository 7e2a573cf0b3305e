/*
 * Drives the device-info screen through two request paths. CommonHttp handles renaming,
 * verification codes, unbinding and logout, and the device model handles storage access.
 * CommonHttp replies arrive as a code, a message and a payload, with code 0 meaning success.
 * Device replies carry ret in a Data object, with ret 0 meaning success. Each method reads the
 * view when called, maps success to a method-specific view callback and maps anything else to an
 * error callback, and no method reads the CommonHttp payload.
 */
package com.dorlelin.clouddisk.business.system_mgr.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.system_mgr.model.DeviceInfoModel;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IDeviceInfoModel;
import com.dorlelin.clouddisk.business.system_mgr.view.IDeviceInfoView;

import java.util.Map;

public class DeviceInfoPresenter extends BasePresenter<IDeviceInfoView> {
    private IDeviceInfoModel iDeviceInfoModel = ObjectFactory.create(DeviceInfoModel.class);

    /**
     *更新设备名称
     * @param params
     */
    public void updateDeviceName(Map params){
        IDeviceInfoView iDeviceInfoView = getView();
        // A fresh CommonHttp is created for each call. The reply's data object is ignored, and
        // only the code decides the outcome.
        new CommonHttp().updateDeviceName(params, new BaseObserver<Object>("DeviceInfoupdateDeviceName") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                // A nonzero code passes the server's msg to error, the same callback used when the
                // request itself fails.
                if(code==0){
                    iDeviceInfoView.updateDeviceSuccess();
                }else{
                    iDeviceInfoView.error(msg);
                }

            }

            @Override
            public void onFailed(String msg, int id) {
                iDeviceInfoView.error(msg);
            }
        });
    }

    /**
     * 存储访问方式设置
     * @param params
     */
    public void setStorageAccess(Map params){
        IDeviceInfoView iDeviceInfoView = getView();
        // Unlike the other methods, storage-access failures go to setError, both for a nonzero ret
        // and for a failed request.
        iDeviceInfoModel.setExtraAccessNas(params, new BaseDeviceObserver<Data>("DeviceInfosetStorageAccess") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet()==0){
                    iDeviceInfoView.operatorSuccess();
                }else{
                    iDeviceInfoView.setError(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iDeviceInfoView.setError(msg);
            }
        });
    }

    /**
     * 获取验证码
     * @param params
     */
    public void getVerifyCode(Map params){
        IDeviceInfoView iDeviceInfoView = getView();
        new CommonHttp().getVerifyCode(params, new BaseObserver<Object>("DeviceInfogetVerifyCode") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if(code==0){
                    iDeviceInfoView.getVerifySuccess();
                }else{
                    iDeviceInfoView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iDeviceInfoView.error(msg);
            }
        });
    }

    /**
     * The code and the phone number are sent as separate arguments rather than a map, and
     * checkSuccess fires only when the reply code is 0.
     */
    public void checkVerifyCode(String verifyCode, String phone){
        IDeviceInfoView iDeviceInfoView = getView();
        new CommonHttp().checkVerifyCode(verifyCode, phone, new BaseObserver<Object>("DeviceInfocheckVerifyCode") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if(code==0){
                    iDeviceInfoView.checkSuccess();
                }else{
                    iDeviceInfoView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iDeviceInfoView.error(msg);
            }
        });
    }
    /**
     * 解绑设备
     * @param params
     */
    public void unbindDevice(Map params){
        IDeviceInfoView iDeviceInfoView = getView();
        // A code of 0 triggers unbindSuccess, and every other outcome reports through error.
        new CommonHttp().unbindDevice(params, new BaseObserver<Object>("DeviceInfounbindDevice") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if(code==0){
                    iDeviceInfoView.unbindSuccess();
                }else{
                    iDeviceInfoView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iDeviceInfoView.error(msg);
            }
        });
    }
    /**
     * 登出
     * @param params
     */
    public void logOut(Map params){
        // The view is not read and both callbacks have empty bodies, so the logout result, success
        // or failure, is never shown.
        new CommonHttp().LoginOut(params, new BaseObserver<Object>("DeviceInfologOut") {
            @Override
            public void onSuccess(int code, String msg, Object data) {

            }

            @Override
            public void onFailed(String msg, int id) {

            }
        });
    }

}
