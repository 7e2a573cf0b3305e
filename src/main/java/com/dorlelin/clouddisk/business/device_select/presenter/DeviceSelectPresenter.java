/*
 * Runs the device-select screen's two network requests and hands the results to the view.
 * getBindDeviceList fetches the user's bound devices and passes them on only when the response
 * code is 0; a failure is passed on as an error message. checkDeviceMac asks the device whether
 * the app reaches it over the local network. The answer switches the shared HTTP base URL, the
 * saved intranet flag and the app-wide network type and P2P status fields, and the view is told
 * the result. Both methods read getView() once when called and use that reference inside their
 * callbacks.
 */
package com.dorlelin.clouddisk.business.device_select.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.NetworkConfig;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.common.MicroHttp;
import com.dorlelin.clouddisk.business.device_select.view.IDeviceSelectView;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.p2p.P2pMgr;
import com.tsy.sdk.myokhttp.ConfigData;

import java.util.List;

public class DeviceSelectPresenter extends BasePresenter<IDeviceSelectView> {
    public void getBindDeviceList(String userId) {
        IDeviceSelectView iView = getView();
        new CommonHttp()
                .getDeviceList(userId, new BaseObserver<List<PlatformDeviceEntity>>("getDeviceList") {
                    @Override
                    public void onSuccess(int code, String msg, List<PlatformDeviceEntity> data) {
                        if (code == 0) {
                            iView.getBindDeviceList(data);
                        }
                    }

                    @Override
                    public void onFailed(String msg, int code) {
                        iView.error(msg);
                    }
                });
    }

    public void checkDeviceMac(String macStr) {
        IDeviceSelectView iView = getView();
        new MicroHttp().checkMacByResult(macStr, new BaseDeviceObserver<Data>("checkDeviceMac") {
            @Override
            public void onSuccess(Data data) {
                // ret 0 means the device answered as local: the device base URL becomes both the
                // HTTP base and the download host, and the network type becomes 2. The P2P upload
                // and download tasks are started before the view hears checkSuccess.
                if (data.getRet() == 0) {
                    //已验证该设备是在内网
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, true);
                    KLog.e("内网：");
                    ApiConstant.Base_Intranet_IP = NetworkConfig.getDeviceBaseUrl();
                    //更新内网baseUrl
                    NetworkConfig.setHttpBaseUrl(ApiConstant.Base_Intranet_IP);
                    // The download host is the intranet base with /download_sgai appended, so it
                    // follows whatever getDeviceBaseUrl returned.
                    ConfigData.HOST_URL = ApiConstant.Base_Intranet_IP + "/download_sgai";
                    //内网
                    if (App.getInstance().mNetworkType != 2) {
                        App.getInstance().mNetworkType = 2;
                    }
                    P2pMgr.getInstance().startAllUpDownTask();
                    iView.checkSuccess();
                } else {
                    //不在内网
                    NetworkConfig.setHttpBaseUrl("https://services.vendor.example");
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false);
                    App.getInstance().mNetworkType = 3;
                    App.getInstance().mP2PStatus = -1;
                    KLog.e("外网：");
                    iView.checkError();
                }
            }

            @Override
            public void onFailed(String msg, int code) {
                // Here the view is told before mNetworkType and mP2PStatus are set, unlike the
                // non-zero ret branch, which updates state first.
                NetworkConfig.setHttpBaseUrl("https://services.vendor.example");
                SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false);
                iView.checkError();
                App.getInstance().mNetworkType = 3;
                App.getInstance().mP2PStatus = -1;
                KLog.e("外网：");
            }
        });
    }
}
