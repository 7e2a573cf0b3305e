/*
 * Handles phone and account login for its view and requests verification codes. On a non-null user
 * record, both login paths save the user through SharedUtil, set the static FRP host and user id,
 * and hand a header map of token and optional mac to NetworkConfig before calling loginSuccess.
 * They differ over the saved password: phone login removes it, and account login stores the one it
 * sent. Account login also stops before any of this when the server flags the first login on this
 * terminal. Failures and null records reach the view through error.
 */
package com.dorlelin.clouddisk.business.login.presenter;

import android.text.TextUtils;

import com.jl.base.http.BaseObserver;
import com.jl.base.http.NetworkConfig;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.login.model.LoginModel;
import com.dorlelin.clouddisk.business.login.model.interf.ILoginModel;
import com.dorlelin.clouddisk.business.login.view.ILoginView;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter extends BasePresenter<ILoginView> {

    private ILoginModel iLoginModel;

    public LoginPresenter(){
        iLoginModel = ObjectFactory.create(LoginModel.class);
    }

    /**
     * Only success or failure reaches the view; the returned payload is ignored.
     */
    public void getVerifyCode(Map params){
//        =================服务器下发验证码=========================
        final ILoginView iLoginView = getView();
        iLoginModel.getVerifyCode(params, new BaseObserver<Object>("getVerifyCode") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                iLoginView.getVerifyCodeSuccess();
            }

            @Override
            public void onFailed(String msg, int id) {
                iLoginView.error(msg);
            }
        });
    }

    public void loginWithPhone(Map params){

        final ILoginView iLoginView = getView();
        iLoginModel.loginWithPhone(params, new BaseObserver<UserInfoEntity>("loginWithPhone") {
            @Override
            public void onSuccess(int code, String msg, UserInfoEntity data) {
                if (data != null){
                    SharedUtil.instance().saveBoolean("isLogined", true);
                    SharedUtil.instance().saveObject(AppConstant.ShareKey.USER_INFO, data);
                    SharedUtil.instance().saveString(AppConstant.ShareKey.USER_ID, data.getUserId());
                    SharedUtil.instance().saveString(AppConstant.ShareKey.FRP_HOST, data.getFrpHost());
                    SharedUtil.instance().saveString(AppConstant.ShareKey.TOKEN, data.getToken());
                    // After a phone login, no password from an earlier account login stays in
                    // storage.
                    SharedUtil.instance().remove(AppConstant.ShareKey.USER_PASSWRD);

                    ApiConstant.FRP_HOST = data.getFrpHost();
                    AppConstant.USER_ID = data.getUserId();

                    // Unlike AliLoginPresenter, no User-Agent header is added; the map holds the
                    // token, plus the mac when the response has a non-empty one.
                    Map<String, String> map = new HashMap<>();
                    map.put("token",data.getToken());
                    if (!TextUtils.isEmpty(data.getDeviceMac())){
                        map.put("mac", data.getDeviceMac());
                        SharedUtil.instance().saveString(AppConstant.ShareKey.DEVICE_MAC, data.getDeviceMac());
                    }
                    NetworkConfig.setHeaderMap(map);


                    iLoginView.loginSuccess(data);
                }else {
                    // A successful response without a user record ends as an error with a fixed
                    // message, and nothing is saved.
                    iLoginView.error("未获取到用户信息，请稍后重试");
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iLoginView.error(msg);
            }
        });


    }

    /**
     * Logs in with account credentials; the value under "password" in params is saved after
     * success.
     */
    public void loginWithAccount(Map params){

        final ILoginView iLoginView = getView();
        iLoginModel.loginWithAccount(params, new BaseObserver<UserInfoEntity>("loginWithAccount") {
            @Override
            public void onSuccess(int code, String msg, UserInfoEntity data) {
                if (data != null){
                    // A flag of 0 means the first login on this terminal: the view is told, and
                    // nothing is saved, no headers are set and loginSuccess is not called. Any
                    // other value continues as a normal login.
                    if (data.getIsFirstLoginTerminal() == 0){
                        //第一次登录
                        iLoginView.isFirstLoginTerminal();

                    }else {
                        SharedUtil.instance().saveBoolean("isLogined", true);
                        SharedUtil.instance().saveObject(AppConstant.ShareKey.USER_INFO, data);
                        SharedUtil.instance().saveString(AppConstant.ShareKey.USER_ID, data.getUserId());
                        SharedUtil.instance().saveString(AppConstant.ShareKey.FRP_HOST, data.getFrpHost());
                        SharedUtil.instance().saveString(AppConstant.ShareKey.TOKEN, data.getToken());
                        // String concatenation turns a missing "password" key into the text
                        // "null", which is then saved as the password.
                        SharedUtil.instance().saveString(AppConstant.ShareKey.USER_PASSWRD, "" + params.get("password"));

                        ApiConstant.FRP_HOST = data.getFrpHost();
                        AppConstant.USER_ID = data.getUserId();

                        Map<String, String> map = new HashMap<>();
                        map.put("token",data.getToken());
                        if (!TextUtils.isEmpty(data.getDeviceMac())){
                            map.put("mac", data.getDeviceMac());
                            SharedUtil.instance().saveString(AppConstant.ShareKey.DEVICE_MAC, data.getDeviceMac());
                        }
                        // Set before loginSuccess so follow-up requests carry the new token.
                        NetworkConfig.setHeaderMap(map);

                        iLoginView.loginSuccess(data);
                    }

                }else {
                    iLoginView.error("未获取到用户信息，请稍后重试");
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iLoginView.error(msg);
            }
        });

    }
}
