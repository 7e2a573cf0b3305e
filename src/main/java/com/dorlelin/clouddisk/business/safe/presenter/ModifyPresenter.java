/*
 * Presenter that sends a password-change request through a model built by ObjectFactory and maps
 * the reply onto the view. A ret of 0 means success. Any other ret, or a transport failure,
 * becomes an error message.
 */
package com.dorlelin.clouddisk.business.safe.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.safe.model.ModifyModel;
import com.dorlelin.clouddisk.business.safe.model.interf.IModifyModel;
import com.dorlelin.clouddisk.business.safe.view.IModifyView;

import java.util.Map;

public class ModifyPresenter extends BasePresenter<IModifyView> {
    private IModifyModel iModifyModel;

    public ModifyPresenter() {
        iModifyModel = ObjectFactory.create(ModifyModel.class);
    }

    public void modifyPW(Map params) {
        // The view is read when the request starts, and the callback reports to that instance even
        // if the presenter's view changes later.
        IModifyView iView = getView();
        iModifyModel.modifyPw(params, new BaseDeviceObserver<Data>("Modify_modifyPW") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iView.modifySuccess();
                } else {
                    iView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iView.error(error);
            }
        });
    }
}
