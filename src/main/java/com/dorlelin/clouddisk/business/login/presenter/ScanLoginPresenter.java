/*
 * Handles QR-code login steps: reporting a scan status, cancelling, and completing the login. Each
 * call forwards its map to ScanModel. Except for cancel, each routes the answer to the view and
 * treats a non-zero code in a delivered response as an error. Completing the login merges profile
 * fields from the response into the user record saved in SharedUtil; it sets no token, headers or
 * statics.
 */
package com.dorlelin.clouddisk.business.login.presenter;

import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.login.model.ScanModel;
import com.dorlelin.clouddisk.business.login.model.interf.IScanModel;
import com.dorlelin.clouddisk.business.login.view.IScanLoginView;
import com.dorlelin.clouddisk.config.AppConstant;

import java.util.Map;

public class ScanLoginPresenter extends BasePresenter<IScanLoginView> {

    private IScanModel iScanModel;

    public ScanLoginPresenter(){
        iScanModel = ObjectFactory.create(ScanModel.class);
    }

    public void updateQrcodeStatus(Map map){
        final IScanLoginView iView = getView();
        iScanModel.updateQRCodeStatus(map, new BaseObserver<Object>("ScanLoginupdateQrcodeStatus") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                // A delivered response can still carry a non-zero code; only 0 counts as success,
                // and anything else goes to updateError with the server message.
                if (code == 0){
                    iView.updateQrcodeStatus();
                }else {
                    iView.updateError(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.updateError(msg);
            }
        });
    }

    /**
     * Uses the same status endpoint as updateQrcodeStatus but ignores the outcome, so the view
     * hears nothing either way.
     */
    public void cancelLogin(Map map){
        IScanLoginView view = getView();

        iScanModel.updateQRCodeStatus(map, new BaseObserver<Object>("ScanLogincancelLogin") {
            @Override
            public void onSuccess(int code, String msg, Object data) {

            }

            @Override
            public void onFailed(String msg, int id) {

            }
        });
    }

    public void loginByQrcode(Map map){
        final IScanLoginView iView = getView();
        iScanModel.loginByQRCode(map, new BaseObserver<UserInfoEntity>("ScanLoginloginByQrcode") {
            @Override
            public void onSuccess(int code, String msg, UserInfoEntity data) {
                if (code == 0){
                    // Starts from the saved user record so fields not copied below keep their
                    // saved values.
                    UserInfoEntity object = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO,
                            UserInfoEntity.class);
                    // With no saved record, the response itself becomes the record, so the copy
                    // below writes its fields onto itself and the whole response is saved.
                    if (object == null) {
                        object = data;
                    }
                    // Only avatar, nickname, username, phone number and password are copied; if
                    // data is null, nothing is saved, but loginSuccess is still called.
                    if (object != null && data != null) {
                        object.setAvatar(data.getAvatar());
                        object.setNickname(data.getNickname());
                        object.setUsername(data.getUsername());
                        object.setPhoneNumber(data.getPhoneNumber());
                        object.setPassword(data.getPassword());
                        SharedUtil.instance().saveObject(AppConstant.ShareKey.USER_INFO, object);
                    }

                    // Reached whenever the code is 0, whether or not a record was saved.
                    iView.loginSuccess();
                }else {
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.error(msg);
            }
        });
    }
}
