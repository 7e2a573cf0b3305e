/*
 * Connects the login screens to the HTTP service. Each method passes the caller's parameter map
 * unchanged to the matching IService call, runs the request on RxJava's IO scheduler and delivers
 * the result to the given BaseObserver on the Android main thread. The three login calls log only
 * the key set of the map first; the verify-code call logs nothing. One service proxy, built in the
 * constructor, serves every call.
 */
package com.dorlelin.clouddisk.business.login.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.login.model.interf.ILoginModel;
import com.dorlelin.clouddisk.config.IService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class LoginModel implements ILoginModel {

    /**
     * Created once by ServiceFactory in the constructor and reused by all four requests.
     */
    private IService iService;

    public LoginModel(){
        iService = ServiceFactory.create(IService.class);
    }

    @Override
    public void loginWithToken(Map params, BaseObserver<UserInfoEntity> observer) {
        // only the parameter names are logged, the values hold credentials
        LogUtil.e("LoginModel","loginWithToken", params == null ? "null" : JSON.toJSONString(params.keySet()));
        // subscribeOn puts the network call on the IO pool and observeOn returns the callbacks to
        // the main thread, so the observer may update views; safeSubscribe wraps the observer so
        // exceptions it throws do not break the stream.
        iService.loginWithToken(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void loginWithPhone(Map params, BaseObserver<UserInfoEntity> observer) {
        LogUtil.e("LoginModel","loginWithPhone", params == null ? "null" : JSON.toJSONString(params.keySet()));
        // Same threading as loginWithToken; only the service method, loginByPhone, differs.
        iService.loginByPhone(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void loginWithAccount(Map params, BaseObserver<UserInfoEntity> observer) {
        LogUtil.e("LoginModel","loginWithAccount", params == null ? "null" : JSON.toJSONString(params.keySet()));
        iService.accountLogin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void getVerifyCode(Map params, BaseObserver<Object> observer) {
        // Unlike the login calls, nothing is logged before this request.
        iService.getVerifyCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }
}
