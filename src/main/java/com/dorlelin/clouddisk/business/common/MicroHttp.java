/*
 * Sends CHECK_MAC to the device's local HTTP service to decide between intranet and external
 * access, and sends SET_WAN_INFO for network setup. Before a check, the NetworkConfig device base
 * URL is pointed at a stored device IP or the Wi-Fi gateway, and the service is created again.
 * checkMac applies the outcome to shared global state itself: NetworkConfig base URLs,
 * ConfigData.HOST_URL, App.mNetworkType and the saved intranet flag. checkMacByResult instead
 * leaves the outcome to the caller's observer.
 */
package com.dorlelin.clouddisk.business.common;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.NetworkConfig;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.log.LogUtil;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.p2p.P2pMgr;
import com.tsy.sdk.myokhttp.ConfigData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MicroHttp {
    /**
     * Replaced whenever a check sets a new device base URL, so a later configNet goes to whichever
     * URL was set last.
     */
    private IDeviceService iDeviceService;

    public MicroHttp() {
        iDeviceService=ServiceFactory.createMicroServer(IDeviceService.class);
    }

    public void checkMac(String userId,String mac) {
        Map<String,Object> map=new HashMap<>();
        map.put("cmdType","CHECK_MAC");
        map.put("userId",userId);
        map.put("mac",mac);
        String gateway=NetWorkUtil.geteway(App.getInstance());
        // When no gateway is found, the previously set device base URL and service are used
        // unchanged.
        if(!TextUtils.isEmpty(gateway)){
            NetworkConfig.setDeviceBaseUrl("http://"+gateway);
            iDeviceService= ServiceFactory.createMicroServer(IDeviceService.class);
        }
        LogUtil.e("checkMac","内外网判断",JSON.toJSONString(map));
        iDeviceService.checkMac(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<Data>("MicroHttp"+"CHECK_MAC") {
                    @Override
                    public void onSuccess(Data data) {
                        // A ret of 0 means intranet mode. The HTTP base URL becomes the device
                        // URL, the download host becomes that URL plus "/download_sgai",
                        // mNetworkType is set to 2, and P2pMgr restarts pending transfers. Any
                        // other ret switches to the remote service URL with mNetworkType 3.
                        if(data.getRet()==0){
                            SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,true);
                            KLog.e("内网：");
                            ApiConstant.Base_Intranet_IP=NetworkConfig.getDeviceBaseUrl();
                            NetworkConfig.setHttpBaseUrl(ApiConstant.Base_Intranet_IP);
                            ConfigData.HOST_URL = ApiConstant.Base_Intranet_IP + "/download_sgai";
                            if (App.getInstance().mNetworkType != 2) {
                                App.getInstance().mNetworkType = 2;
                            }
                            P2pMgr.getInstance().startAllUpDownTask();
                        }else{
                            NetworkConfig.setHttpBaseUrl("https://services.space.example");
                            SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false);
                            KLog.e("外网：");
                            App.getInstance().mNetworkType = 3;
                        }
                    }

                    // A failed request gets the same result as a non-zero ret: external mode,
                    // remote base URL and the intranet flag saved as false.
                    @Override
                    public void onFailed(String msg, int code) {
                        KLog.e("外网："+msg);
                        App.getInstance().mNetworkType = 3;
                        NetworkConfig.setHttpBaseUrl("https://services.space.example");
                        SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false);
                    }
                });
        // Logged right after subscribing; the request is still running on the io scheduler at this
        // point.
        KLog.e("进行了一次【checkMac】1");
    }

    public void checkMacByResult(String mac,BaseDeviceObserver<Data> observer){
        // A missing stored user id or an empty mac fails the observer synchronously with code -1,
        // and no request is sent.
        if(TextUtils.isEmpty(SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID))||TextUtils.isEmpty(mac)) {
            observer.onFailed("缺少mac参数，请切换设备重试",-1);
            return;
        }
        Map<String,Object> map=new HashMap<>();
        map.put("cmdType","CHECK_MAC");
        map.put("userId",SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        map.put("mac",mac);

        String device_ip = "" + SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_IP);
        Log.e("abc","wifiGateway==="+device_ip);
        // A stored device IP takes priority over the Wi-Fi gateway as the target of the check.
        if(!device_ip.isEmpty()){
            NetworkConfig.setDeviceBaseUrl("http://" + device_ip);
            iDeviceService= ServiceFactory.createMicroServer(IDeviceService.class);
        }else{
            String gateway=NetWorkUtil.geteway(App.getInstance());
            Log.e("abc","wifiGateway==="+gateway);
            if(gateway!=null){
                NetworkConfig.setDeviceBaseUrl("http://"+gateway);
                iDeviceService= ServiceFactory.createMicroServer(IDeviceService.class);
            }
        }
        KLog.e("判断内外网: 当前   "+NetworkConfig.getDeviceBaseUrl());
        iDeviceService.checkMac(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
        KLog.e("进行了一次【checkMac】2");
    }

    public void configNet(Map<String,Object> params, BaseDeviceObserver<Data> observer) {
        // Writes cmdType into the caller's map and sends it to whatever device URL the last check
        // left in place.
        params.put("cmdType", "SET_WAN_INFO");
        LogUtil.e("ConfigNetModel", "configNet", JSON.toJSONString(params));
        iDeviceService.configNet(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

}
