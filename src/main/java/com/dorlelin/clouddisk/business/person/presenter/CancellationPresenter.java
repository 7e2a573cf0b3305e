/*
 * Drives the account cancellation screen through four independent CommonHttp requests: listing
 * bound devices, requesting a verification code, checking that code and cancelling the account.
 * Each method creates its own CommonHttp and reads the view once. A response code of 0 maps to a
 * dedicated success callback, while any other code or an onFailed call goes to the view's error
 * method. The presenter keeps no state between calls and enforces no order among them, such as
 * verifying before cancelling.
 */
package com.dorlelin.clouddisk.business.person.presenter;

import com.jl.base.http.BaseObserver;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;
import com.dorlelin.clouddisk.business.person.view.ICancellationView;

import java.util.List;
import java.util.Map;

public class CancellationPresenter extends BasePresenter<ICancellationView> {

    public void getDeviceList(String userId){
        ICancellationView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.getDeviceList(userId, new BaseObserver<List<PlatformDeviceEntity>>("CancellationgetDeviceList") {
            @Override
            public void onSuccess(int code, String msg, List<PlatformDeviceEntity> values) {
                // Only code 0 counts as success; for any other code the server's msg is shown and
                // values are not passed on.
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

    public void getVerifyCode(Map map){
        ICancellationView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.getVerifyCode(map, new BaseObserver<Object>("CancellationgetVerify") {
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
     * The code parameter is the verification code; inside onSuccess the same name is shadowed by
     * the response code.
     */
    public void checkVerifyCode(String code,String phone){
        ICancellationView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.checkVerifyCode(code,phone, new BaseObserver<Object>("CancellationcheckVerify") {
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

    /**
     * Success here only signals the view; the presenter does no local cleanup after the account is
     * cancelled.
     */
    public void cancellationAccount(String userId){
        ICancellationView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.cancellationAccount(userId, new BaseObserver<Object>("CancellationAccount") {
            @Override
            public void onSuccess(int code, String msg, Object values) {
                if (code == 0){
                    iView.cancellationSuccess();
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
}
