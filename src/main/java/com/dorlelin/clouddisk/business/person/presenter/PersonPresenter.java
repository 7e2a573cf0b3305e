/*
 * Loads the current user's profile for an IPersonView through a PersonModel created by
 * ObjectFactory. When the response code is 0 it passes the MineInfoEntity on; for any other code
 * or a failure it passes a message to error.
 */
package com.dorlelin.clouddisk.business.person.presenter;

import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.person.entity.MineInfoEntity;
import com.dorlelin.clouddisk.business.person.model.PersonModel;
import com.dorlelin.clouddisk.business.person.model.interf.IPersonModel;
import com.dorlelin.clouddisk.business.person.view.IPersonView;

public class PersonPresenter extends BasePresenter<IPersonView> {

    /**
     * The null initializer is replaced in the constructor before any method can run.
     */
    private IPersonModel iPersonModel = null;
    public PersonPresenter() {
        iPersonModel = ObjectFactory.create(PersonModel.class);
    }

    public void getMineInfo(String userid, String tel){
        IPersonView iView = getView();
        iPersonModel.getMineInfo(userid, tel, new BaseObserver<MineInfoEntity>("PersongetMineInfo") {
            @Override
            public void onSuccess(int code, String msg, MineInfoEntity values) {
                if (code == 0){
                    // The entity is passed to the view as received.
                    iView.getMineInfo(values);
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
