/*
 * Contract for the login model: each method takes a raw request-parameter map and reports
 * asynchronously through a BaseObserver instead of returning a value.
 */
package com.dorlelin.clouddisk.business.login.model.interf;

import com.jl.base.http.BaseObserver;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;

import java.util.Map;

public interface ILoginModel {

    void loginWithToken(Map map, BaseObserver<UserInfoEntity> observer);

    void loginWithPhone(Map map, BaseObserver<UserInfoEntity> observer);

    void loginWithAccount(Map map, BaseObserver<UserInfoEntity> observer);

    void getVerifyCode(Map map, BaseObserver<Object> observer);
}
