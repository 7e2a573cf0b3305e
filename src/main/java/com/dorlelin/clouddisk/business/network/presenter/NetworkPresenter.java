/*
 * Routes Wi-Fi power and WAN type requests from INetworkView through INetworkModel. Each reporting
 * method forwards the map with an anonymous observer that checks ret. It calls a success callback
 * on 0 and error with the reply's message otherwise, and it also calls error on a transport
 * failure. setWanTypeNoBack sends the same WAN request but leaves both callbacks empty.
 */
package com.dorlelin.clouddisk.business.network.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.network.model.NetworkModel;
import com.dorlelin.clouddisk.business.network.model.interf.INetworkModel;
import com.dorlelin.clouddisk.business.network.view.INetworkView;

import java.util.Map;

public class NetworkPresenter extends BasePresenter<INetworkView> {
    private INetworkModel iNetworkModel = ObjectFactory.create(NetworkModel.class);

    public void getWifiPower(Map map){
        INetworkView iNetworkView = getView();
        iNetworkModel.getWifiPower(map, new BaseDeviceObserver<Data>("NetworkgetWifiPower") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    // The power value travels inside the generic Data reply and is unwrapped here
                    // with getPower before it reaches the view.
                    iNetworkView.getWifiPower(data.getPower());
                }else {
                    iNetworkView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                iNetworkView.error(errorMsg);
            }
        });
    }

    public void setWifiPower(Map map){
        INetworkView iNetworkView = getView();
        iNetworkModel.setWifiPower(map, new BaseDeviceObserver<Data>("NetworksetWifiPower") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iNetworkView.setWifiPowerSuccess();
                }else {
                    iNetworkView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                iNetworkView.error(errorMsg);
            }
        });
    }

    public void setWanType(Map map){
        INetworkView iNetworkView = getView();
        iNetworkModel.setWanType(map, new BaseDeviceObserver<Data>("NetworksetWanType") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iNetworkView.setWanTypeSuccess();
                }else {
                    iNetworkView.error(data.getErrMsg());
                }
            }
            @Override
            public void onFailed(String errorMsg, int errorCode) {
                iNetworkView.error(errorMsg);
            }
        });
    }

    /**
     * Sends the same setWanType model call as setWanType, but success, a non-zero ret and a
     * failure all go unreported, so the caller gets no signal either way.
     */
    public void setWanTypeNoBack(Map map){
        INetworkView iNetworkView = getView();
        // The observer reuses the string given in setWanType, so both requests carry the same
        // label.
        iNetworkModel.setWanType(map, new BaseDeviceObserver<Data>("NetworksetWanType") {
            @Override
            public void onSuccess(Data data) {

            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {

            }
        });
    }
}
