/*
 * Performs token login for its view and, on success, turns the returned user record into session
 * state. It saves the user fields through SharedUtil, sets the static FRP host and user id, and
 * hands a header map to NetworkConfig. Only after that does it call loginSuccess. Either a null
 * record or a failed request ends in a message passed to error. Unlike LoginPresenter, it also
 * saves the phone number and adds the WebView default user agent as a header.
 */
package com.dorlelin.clouddisk.business.login.presenter;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.jl.base.http.BaseObserver;
import com.jl.base.http.NetworkConfig;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.login.model.LoginModel;
import com.dorlelin.clouddisk.business.login.model.interf.ILoginModel;
import com.dorlelin.clouddisk.business.login.view.IAliView;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;

import java.util.HashMap;
import java.util.Map;

public class AliLoginPresenter extends BasePresenter<IAliView> {

    private ILoginModel iLoginModel;

    public AliLoginPresenter(){
        iLoginModel = ObjectFactory.create(LoginModel.class);
    }

    public void loginWithToken(Map params){

        // Held in a final local so the anonymous observer can reach it; it is the view attached
        // when the request starts.
        final IAliView iAliView = getView();
        iLoginModel.loginWithToken(params, new BaseObserver<UserInfoEntity>("loginWithToken") {
            @Override
            public void onSuccess(int code, String msg, UserInfoEntity data) {
                // A successful response with a null body is treated as a failure with a fixed
                // message, and nothing is saved.
                if (data != null){
                    SharedUtil.instance().saveBoolean("isLogined", true);
                    SharedUtil.instance().saveString(AppConstant.ShareKey.USER_MOBILE, data.getPhoneNumber());
                    SharedUtil.instance().saveObject(AppConstant.ShareKey.USER_INFO, data);
                    SharedUtil.instance().saveString(AppConstant.ShareKey.USER_ID, data.getUserId());
                    SharedUtil.instance().saveString(AppConstant.ShareKey.FRP_HOST, data.getFrpHost());
                    SharedUtil.instance().saveString(AppConstant.ShareKey.TOKEN, data.getToken());

                    // Keeps the in-memory statics in step with the values just saved.
                    ApiConstant.FRP_HOST = data.getFrpHost();
                    AppConstant.USER_ID = data.getUserId();

                    // Built fresh for each login with the token, the user agent and, when present,
                    // the mac. For example, an empty device mac yields only token and User-Agent,
                    // and any DEVICE_MAC saved earlier is left as it was.
                    Map<String, String> map = new HashMap<>();
                    map.put("token",data.getToken());
                    // 获取WebView默认设置的userAgent字符串
                    map.put("User-Agent",  WebSettings.getDefaultUserAgent(App.getContext()));
                    if (!TextUtils.isEmpty(data.getDeviceMac())){
                        map.put("mac", data.getDeviceMac());
                        SharedUtil.instance().saveString(AppConstant.ShareKey.DEVICE_MAC, data.getDeviceMac());
                    }
                    // Set before loginSuccess so any request the view starts from that callback
                    // already carries the new token.
                    NetworkConfig.setHeaderMap(map);

                    iAliView.loginSuccess(data);
                }else {
                    iAliView.error("未获取到用户信息，请稍后重试");
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iAliView.error(msg);
            }
        });


    }
}
