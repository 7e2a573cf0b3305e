/*
 * Connects the LAN screen to ILanModel with one read and two writes. getLanInfo passes the whole
 * LanInfoEntity to the view on ret 0. setLanIp and setLanInfo both call the model's setLanInfo
 * with the caller's map, and they differ only in the observer's string and the success callback,
 * setIpSuccess or operatorSuccess. In all three methods, a non-zero ret or a transport failure
 * leads to error with a message.
 */
package com.dorlelin.clouddisk.business.network.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.network.entity.LanInfoEntity;
import com.dorlelin.clouddisk.business.network.model.LanModel;
import com.dorlelin.clouddisk.business.network.model.interf.ILanModel;
import com.dorlelin.clouddisk.business.network.view.ILocalNetView;

import java.util.Map;

public class LocalNetPresenter extends BasePresenter<ILocalNetView> {
    private ILanModel lanModel = ObjectFactory.create(LanModel.class);

    public void getLanInfo(Map map){
        ILocalNetView iLocalNetView = getView();
        lanModel.getLanInfo(map, new BaseDeviceObserver<LanInfoEntity>("LocalNet_getLanInfo") {
            @Override
            public void onSuccess(LanInfoEntity data) {
                if(data.getRet() == 0){
                    iLocalNetView.getLanInfo(data);
                }else {
                    iLocalNetView.error(data.getErrMsg());
                }
            }

            // errorCode is dropped, so the view gets only the message.
            @Override
            public void onFailed(String errorMsg, int errorCode) {
                iLocalNetView.error(errorMsg);
            }
        });
    }

    /**
     * Use this instead of setLanInfo when the view should receive setIpSuccess; the request sent
     * is the same model call.
     */
    public void setLanIp(Map map){
        ILocalNetView iLocalNetView = getView();
        lanModel.setLanInfo(map, new BaseDeviceObserver<Data>("LocalNet_setLanIp") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iLocalNetView.setIpSuccess();
                }else {
                    iLocalNetView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                iLocalNetView.error(errorMsg);
            }
        });
    }

    /**
     * Same request as setLanIp, but a zero ret ends in operatorSuccess instead.
     */
    public void setLanInfo(Map map){
        ILocalNetView iLocalNetView = getView();
        lanModel.setLanInfo(map, new BaseDeviceObserver<Data>("LocalNet_setLanInfo") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iLocalNetView.operatorSuccess();
                }else {
                    iLocalNetView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                iLocalNetView.error(errorMsg);
            }
        });
    }
}
