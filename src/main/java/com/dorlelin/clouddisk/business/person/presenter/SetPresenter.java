/*
 * Fetches the app version record through a new CommonHttp per call. It hands the AppVersionEntity
 * to the ISetView when the response code is 0, and a message to its error method for any other
 * code or a failure.
 */
package com.dorlelin.clouddisk.business.person.presenter;

import com.jl.base.http.BaseObserver;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.person.view.ISetView;
import com.dorlelin.clouddisk.common.AppVersionEntity;

public class SetPresenter extends BasePresenter<ISetView> {
    public void getAppVersion(){
        ISetView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        // No arguments are sent; the request takes nothing from the view.
        commonHttp.getVersionByApp(new BaseObserver<AppVersionEntity>("SetgetAppVersion") {
            @Override
            public void onSuccess(int code, String msg, AppVersionEntity values) {
                if (code == 0){
                    iView.getAppVersion(values);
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
