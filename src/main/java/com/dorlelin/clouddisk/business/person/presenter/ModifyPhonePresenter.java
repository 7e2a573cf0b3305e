/*
 * Runs the phone number change flow for an IModifyPhoneView. Checking a phone against a user and
 * submitting the update go through a ModifyPhoneModel made once by ObjectFactory, while sending
 * and checking the verification code use a new CommonHttp per call. Every method reads the view at
 * call time and turns response code 0 into a specific success callback. Any other code goes to
 * error with the server message, and onFailed goes to error with its own string. The presenter
 * holds only the model, so the order of the steps is up to the caller.
 */
package com.dorlelin.clouddisk.business.person.presenter;

import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.person.model.ModifyPhoneModel;
import com.dorlelin.clouddisk.business.person.model.interf.IModifyPhoneModel;
import com.dorlelin.clouddisk.business.person.view.IModifyPhoneView;

import java.util.Map;

public class ModifyPhonePresenter extends BasePresenter<IModifyPhoneView> {

    /**
     * Typed as the interface and filled in the constructor, so every model request in this
     * presenter shares one instance.
     */
    private IModifyPhoneModel phoneModel;
    public ModifyPhonePresenter() {
        phoneModel = ObjectFactory.create(ModifyPhoneModel.class);
    }

    public void checkPhone(String userid,String phone){
        IModifyPhoneView iView = getView();
        // The user id and phone go straight to the model, which runs the request off the main
        // thread and calls back on it.
        phoneModel.checkPhone(userid, phone, new BaseObserver<Object>("ModifycheckPhone") {
            @Override
            public void onSuccess(int code, String msg, Object values) {
                if (code == 0){
                    iView.checkPhoneSuccess();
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
        IModifyPhoneView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.getVerifyCode(map, new BaseObserver<Object>("ModifygetVerifyCode") {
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

    public void checkVerifyCode(String code,String phone){
        IModifyPhoneView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.checkVerifyCode(code,phone, new BaseObserver<Object>("ModifycheckVerifyCode") {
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

    public void updatePhone(Map map){
        IModifyPhoneView iView = getView();
        // Unlike the verification code calls, this update goes through the model rather than
        // CommonHttp.
        phoneModel.updatePhone(map, new BaseObserver<Object>("ModifyupdatePhone") {
            @Override
            public void onSuccess(int code, String msg, Object values) {
                if (code == 0){
                    iView.modifySuccess();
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
