/*
 * Serves the guest-network screen with two of the calls IAdvanceModel offers: the settings query
 * and setGuestWifi. Results are routed as in the other presenters. A ret of 0 selects
 * getAdvanceCheck or setGuestSuccess on IVisitorNetView, and a non-zero ret or a transport failure
 * selects error with the message.
 */
package com.dorlelin.clouddisk.business.network.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.network.entity.AdvanceInfoEntity;
import com.dorlelin.clouddisk.business.network.model.AdvanceModel;
import com.dorlelin.clouddisk.business.network.model.interf.IAdvanceModel;
import com.dorlelin.clouddisk.business.network.view.IVisitorNetView;

import java.util.Map;

public class VisitorNetPresenter extends BasePresenter<IVisitorNetView> {
    /**
     * The same model class AdvanceSetPresenter uses, created through ObjectFactory for this
     * presenter's field.
     */
    private IAdvanceModel iAdvanceModel = ObjectFactory.create(AdvanceModel.class);

    public void getAdvanceCheck(Map map){
        IVisitorNetView iView = getView();
        iAdvanceModel.getAdvanceCheck(map,new BaseDeviceObserver<AdvanceInfoEntity>("VisitorgetAdvanceCheck") {
            @Override
            public void onSuccess(AdvanceInfoEntity data) {
                if(data.getRet() == 0){
                    iView.getAdvanceCheck(data);
                }else {
                    iView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                iView.error(errorMsg);
            }
        });
    }

    /**
     * Only success is reported; the reply's content beyond ret and the error message is not read.
     */
    public void setGuestWifi(Map map){
        IVisitorNetView iView = getView();
        iAdvanceModel.setGuestWifi(map,new BaseDeviceObserver<Data>("VisitorsetGuestWifi") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iView.setGuestSuccess();
                }else {
                    iView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                iView.error(errorMsg);
            }
        });
    }
}
