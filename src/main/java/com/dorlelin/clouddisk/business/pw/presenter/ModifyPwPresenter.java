/*
 * Drives the password-change screen: each public method starts one asynchronous request and
 * reports the outcome to the view that was attached when the method was called. The verify-code
 * request, the verify-code check and the password update go through CommonHttp, and they count as
 * successful only when the server returns code 0. Phone login goes through LoginModel and keeps
 * the returned token for later requests. setUserInfo sends a SET_USER_INFO command to the device
 * service, runs it on the io scheduler and delivers the result on the Android main thread.
 */
package com.dorlelin.clouddisk.business.pw.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.NetworkConfig;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.login.model.LoginModel;
import com.dorlelin.clouddisk.business.pw.view.IModifyPwView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.entity.PlateFormEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ModifyPwPresenter extends BasePresenter<IModifyPwView> {
    /**
     * 获取验证码
     * @param params
     */
    public void getVerifyCode(Map params){
        // The view is read once here, and both observer callbacks use this reference.
        IModifyPwView iView=getView();
        new CommonHttp().getVerifyCode(params, new BaseObserver<Object>("ModifygetVerifyCode") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                // Any non-zero code counts as a business failure, and the server's message goes to
                // the view unchanged.
                if (code==0){
                    iView.getVerifySuccess();
                }else {
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                // Request failures and business failures both end in error(msg), so the view gets
                // the same callback for each.
                iView.error(msg);
            }
        });
    }

    /**
     * 校验验证码
     * @param verifyCode  验证码
     * @param mobileNo 手机号
     */
    public void checkVerifyCode(String verifyCode,String mobileNo){
        IModifyPwView iView=getView();
        // The code and the phone number are passed as separate arguments rather than in a params
        // map.
        new CommonHttp().checkVerifyCode(verifyCode,mobileNo, new BaseObserver<Object>("ModifycheckVerifyCode") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if (code==0){
                    iView.checkSuccess();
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

    /**
     * 修改密码
     * @param params
     */
    public void updateUserPw(Map params){
        IModifyPwView iView=getView();
        new CommonHttp().updateUserPw(params, new BaseObserver<Object>("ModifyupdateUserPw") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                // Same rule as the other CommonHttp calls: only code 0 counts as a successful
                // update.
                if (code==0){
                    iView.modifySuccess();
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

    /**
     * 使用手机号登录的
     */
    public void loginWithPhone(Map params){
        IModifyPwView iView=getView();
        // Success here depends on receiving a non-null user entity, not on the response code.
        ObjectFactory.create(LoginModel.class).loginWithPhone(params, new BaseObserver<UserInfoEntity>("loginWithAccount") {

            @Override
            public void onSuccess(int code, String msg, UserInfoEntity data) {
                if (data!=null){
                    // The token is saved under the shared TOKEN key so it outlives this presenter.
                    SharedUtil.instance().saveString(AppConstant.ShareKey.TOKEN,data.getToken());
                    Map<String,String> map=new HashMap<>();
                    map.put("token",data.getToken());
                    // Hands the network layer a header map holding only the token entry.
                    NetworkConfig.setHeaderMap(map);
                    iView.loginSuccess();
                }else {
                    // A null entity is reported with an empty message, so the view has no server
                    // text to show.
                    iView.error("");
                }

            }

            @Override
            public void onFailed(String msg, int id) {
                iView.error(msg);
            }
        });
    }

    /**
     * 保存平台用户信息
     * @param newPw
     * @param userInfo
     */
    public void setUserInfo(String newPw, PlateFormEntity userInfo){
    IModifyPwView iView=getView();
    // Builds the command payload from the platform user's id, type and names, plus the new
    // password from the caller.
    Map<String,Object> map=new HashMap<>();
    map.put("cmdType","SET_USER_INFO");
    map.put("userId",userInfo.getUserId());
    map.put("type",userInfo.getType());
    map.put("nickName",userInfo.getNickName());
    map.put("name",userInfo.getName());
    map.put("password",newPw);

    // Subscribing on io and observing on the main thread lets the callbacks update the view
    // directly.
    ServiceFactory.createDeviceServer(IDeviceService.class,null)
            .setUserInfo(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(new BaseDeviceObserver<Data>("SET_USER_INFO") {
                @Override
                public void onSuccess(Data data) {
                    KLog.e("设置平台用户信息");
                    iView.setUserInfoSuccess();
                }

                @Override
                public void onFailed(String msg, int id) {
                    // The failure message is dropped; the view is only told that the update
                    // failed.
                    iView.setUserInfoFail();
                }
            });
    }
}
