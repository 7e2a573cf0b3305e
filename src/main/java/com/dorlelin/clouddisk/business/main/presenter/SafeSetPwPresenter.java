/*
 * Drives the protect-password screen. Setting and resetting the password go to the device through
 * SafeSetModel, while requesting and checking a verification code go to the platform through
 * CommonHttp. Device replies succeed on ret 0 and platform replies on code 0. Every other outcome,
 * including transport failures, ends in view.error with the returned message. The methods are
 * independent, so any order, such as checking the code before a reset, is left to the caller.
 */
package com.dorlelin.clouddisk.business.main.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.main.model.SafeSetModel;
import com.dorlelin.clouddisk.business.main.model.interf.ISafeSetModel;
import com.dorlelin.clouddisk.business.main.view.ISafeSetPwView;

import java.util.Map;

public class SafeSetPwPresenter extends BasePresenter<ISafeSetPwView> {
    /**
     * Created once through ObjectFactory and used by both device commands.
     */
    private ISafeSetModel iSafeSetModel;

    public SafeSetPwPresenter(){
        iSafeSetModel = ObjectFactory.create(SafeSetModel.class);
    }

    public void safeActive(Map params) {
        ISafeSetPwView iView = getView();
        // Sends SET_PROTECT_PSW; ret 0 calls activeSuccess.
        iSafeSetModel.safeActive(params, new BaseDeviceObserver<Data>("SafeSetsafeActive") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iView.activeSuccess();
                } else {
                    iView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.error(msg);
            }
        });
    }

    public void getVerifyCode(Map params) {
        ISafeSetPwView iView = getView();

        // The response data is ignored, and only the code decides the outcome.
        new CommonHttp().getVerifyCode(params, new BaseObserver<Object>("SafeSetgetVerifyCode") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if (code == 0) {
                    iView.getVerifySuccess();
                } else {
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.error(msg);
            }
        });
    }

    public void checkVerifyCode(String code, String phone) {
        ISafeSetPwView iView = getView();

        new CommonHttp().checkVerifyCode(code, phone, new BaseObserver<Object>("SafeSetcheckVerifyCode") {
            // The callback's code parameter shadows the method's verification code, so inside
            // onSuccess code is the platform's response code.
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if (code == 0) {
                    iView.checkSuccess();
                } else {
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.error(msg);
            }
        });
    }

    public void resetPW(Map params){
        ISafeSetPwView iView = getView();
        // Sends RESET_PROTECT; ret 0 calls resetPwSuccess.
        iSafeSetModel.resetPW(params, new BaseDeviceObserver<Data>("SafeSetresetPW") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iView.resetPwSuccess();
                }else {
                    iView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.error(msg);
            }
        });
    }

}
