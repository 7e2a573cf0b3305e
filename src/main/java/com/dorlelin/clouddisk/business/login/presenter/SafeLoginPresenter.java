/*
 * Sends a logout request through CommonHttp with the given map. Both callbacks are empty, so the
 * view hears nothing either way and no local session data is cleared here.
 */
package com.dorlelin.clouddisk.business.login.presenter;

import com.jl.base.http.BaseObserver;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.login.view.ISafeView;

import java.util.Map;

public class SafeLoginPresenter extends BasePresenter<ISafeView> {

    public void logOut(Map map){
        new CommonHttp().LoginOut(map, new BaseObserver<Object>("LoginOut") {
            @Override
            public void onSuccess(int code, String msg, Object data) {

            }

            @Override
            public void onFailed(String msg, int id) {

            }
        });
    }
}
