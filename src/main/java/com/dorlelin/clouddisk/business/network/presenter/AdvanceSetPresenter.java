/*
 * Bridges the advanced-settings screen to IAdvanceModel. Each public method forwards the caller's
 * parameter map to the model along with an anonymous BaseDeviceObserver, and that observer turns
 * the reply into exactly one view call. Every reply gets the same check: a ret of 0 reaches the
 * matching success method, and any other value passes the reply's error message to error. A
 * transport failure also ends in error. The view is fetched with getView before the request
 * starts, so the callbacks use that captured reference.
 */
package com.dorlelin.clouddisk.business.network.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.network.entity.AdvanceInfoEntity;
import com.dorlelin.clouddisk.business.network.model.AdvanceModel;
import com.dorlelin.clouddisk.business.network.model.interf.IAdvanceModel;
import com.dorlelin.clouddisk.business.network.view.IAdvanceSetView;

import java.util.Map;

public class AdvanceSetPresenter extends BasePresenter<IAdvanceSetView> {
    /**
     * Built once through ObjectFactory from the concrete AdvanceModel class and used afterwards
     * only through the interface.
     */
    private IAdvanceModel iAdvanceModel = ObjectFactory.create(AdvanceModel.class);

    /**
     * Only this query passes reply data to the view, and it hands over the whole AdvanceInfoEntity
     * rather than a single field.
     */
    public void getAdvanceCheck(Map map){
        IAdvanceSetView iAdvanceSetView = getView();
        iAdvanceModel.getAdvanceCheck(map,new BaseDeviceObserver<AdvanceInfoEntity>("AdvancegetAdvanceCheck") {
            @Override
            public void onSuccess(AdvanceInfoEntity data) {
                // Example: a reply with ret 3 skips getAdvanceCheck, and the view receives only
                // its error message.
                if(data.getRet() == 0){
                    iAdvanceSetView.getAdvanceCheck(data);
                }else {
                    iAdvanceSetView.error(data.getErrMsg());
                }
            }

            // errorCode is dropped here, so the view sees just the message text, the same as for a
            // non-zero ret.
            @Override
            public void onFailed(String errorMsg, int errorCode) {
                iAdvanceSetView.error(errorMsg);
            }
        });
    }

    /**
     * The setters below differ only in the model call, the string given to the observer and which
     * success method fires. None of them passes reply data on.
     */
    public void setGuestWifi(Map map){
        IAdvanceSetView iAdvanceSetView = getView();
        iAdvanceModel.setGuestWifi(map,new BaseDeviceObserver<Data>("AdvancesetGuestWifi") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iAdvanceSetView.setGuestSuccess();
                }else {
                    iAdvanceSetView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                iAdvanceSetView.error(errorMsg);
            }

        });
    }

    public void setSmartHomeWifi(Map map){
        IAdvanceSetView iAdvanceSetView = getView();
        iAdvanceModel.setSmartHomeWifi(map,new BaseDeviceObserver<Data>("AdvancesetSmartHomeWifi") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iAdvanceSetView.setSmartSuccess();
                }else {
                    iAdvanceSetView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                iAdvanceSetView.error(errorMsg);
            }

        });
    }

    public void setFireWall(Map map){
        IAdvanceSetView iAdvanceSetView = getView();
        iAdvanceModel.setFireWall(map,new BaseDeviceObserver<Data>("AdvancesetFireWall") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iAdvanceSetView.setFireWallSuccess();
                }else {
                    iAdvanceSetView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                iAdvanceSetView.error(errorMsg);
            }
        });
    }

    /**
     * A zero ret signals success through resetNetworkSuccess, and no other field of the reply is
     * read.
     */
    public void recoveryNetwork(Map map){
        IAdvanceSetView iAdvanceSetView = getView();
        iAdvanceModel.recoveryNetwork(map,new BaseDeviceObserver<Data>("AdvancerecoveryNetwork") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iAdvanceSetView.resetNetworkSuccess();
                }else {
                    iAdvanceSetView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                iAdvanceSetView.error(errorMsg);
            }
        });
    }
}
