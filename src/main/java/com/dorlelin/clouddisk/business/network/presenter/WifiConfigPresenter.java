/*
 * Reads and writes Wi-Fi settings for IWifiView through IWifiConfigModel. getWifiInfo hands the
 * full WifiInfoEntity to the view when ret is 0, while setWifiInfo only signals setWifiSuccess. In
 * both, a non-zero ret sends the reply's error message to error, and a transport failure sends the
 * observer's message there.
 */
package com.dorlelin.clouddisk.business.network.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.network.entity.WifiInfoEntity;
import com.dorlelin.clouddisk.business.network.model.WifiConfigModel;
import com.dorlelin.clouddisk.business.network.model.interf.IWifiConfigModel;
import com.dorlelin.clouddisk.business.network.view.IWifiView;

import java.util.Map;

public class WifiConfigPresenter extends BasePresenter<IWifiView> {
    private IWifiConfigModel iWifiConfigModel = ObjectFactory.create(WifiConfigModel.class);

    public void getWifiInfo(Map map){
        IWifiView iWifiView = getView();
        // Unlike the other presenters' observers, this string is just the method name with no
        // screen prefix.
        iWifiConfigModel.getWifiInfo(map, new BaseDeviceObserver<WifiInfoEntity>("getWifiInfo") {
            @Override
            public void onSuccess(WifiInfoEntity data) {
                if(data.getRet() == 0) {
                    iWifiView.getWifiInfo(data);
                }else {
                    iWifiView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                // errorCode is not used; only the message reaches the view.
                iWifiView.error(errorMsg);
            }
        });
    }

    public void setWifiInfo(Map map){
        IWifiView iWifiView = getView();
        iWifiConfigModel.setWifiInfo(map, new BaseDeviceObserver<Data>("setWifiInfo") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iWifiView.setWifiSuccess();
                }else {
                    iWifiView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                iWifiView.error(errorMsg);
            }
        });
    }
}
