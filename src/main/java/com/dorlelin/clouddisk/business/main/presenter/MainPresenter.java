/*
 * Backs the main screen: it loads and refreshes device info, sets the protect password, starts a
 * device update, fetches the bound device list and version info from the platform, and decides
 * whether the device is reached over the intranet or from outside. Device calls go through
 * MainModel and report ret values, while CommonHttp calls report a code and a message.
 * checkDeviceMac reconfigures shared network state (base URLs, a stored flag, the app's network
 * type and running P2P transfers). It then re-creates the model before telling the view the check
 * is done.
 */
package com.dorlelin.clouddisk.business.main.presenter;

import android.os.SystemClock;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.NetworkConfig;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.common.MicroHttp;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceRefreshEntity;
import com.dorlelin.clouddisk.business.main.model.MainModel;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;
import com.dorlelin.clouddisk.business.main.model.interf.IMainModel;
import com.dorlelin.clouddisk.business.main.view.IMainView;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceVersionEntity;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.p2p.P2pMgr;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.tsy.sdk.myokhttp.ConfigData;

import java.util.List;
import java.util.Map;

public class MainPresenter extends BasePresenter<IMainView> {
    /**
     * Re-created in checkDeviceMac after the network switch, so later requests go through that new
     * instance.
     */
    private IMainModel iMainModel;

    public MainPresenter(){
        iMainModel = ObjectFactory.create(MainModel.class);
    }

    public void getDeviceInfo(Map<String, String> params){
        IMainView iMainView = getView();
        iMainModel.getDeviceInfo(params, new BaseDeviceObserver<DeviceInfoEntity>("MaingetDeviceInfo") {
            @Override
            public void onSuccess(DeviceInfoEntity data) {
                // Ret 0 delivers the entity, ret 1 is reported as a MAC mismatch through macError,
                // and any other value shows the device's error message.
                if (data.getRet() == 0) {
                    iMainView.getDeviceInfo(data);
                }else if (data.getRet() == 1) {
                    iMainView.macError();
                }else {
                    iMainView.getDeviceInfoError(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iMainView.getDeviceInfoError(msg);
            }
        });
    }

    public void safeActive(Map params) {
        IMainView iMainView = getView();
        iMainModel.safeActive(params, new BaseDeviceObserver<Data>("MainsafeActive") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iMainView.safeActiveSuccess();
                } else {
                    iMainView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iMainView.error(msg);
            }
        });
    }

    public void getBindDeviceList(String userId){
        IMainView iMainView = getView();

        // Platform calls come back as a code, a message and data, not a device ret value.
        new CommonHttp().getDeviceList(userId, new BaseObserver<List<PlatformDeviceEntity>>("MaingetDeviceList") {
            @Override
            public void onSuccess(int code, String msg, List<PlatformDeviceEntity> data) {
                // A non-zero code leaves the view untouched, with no error shown.
                if (code == 0) {
                    iMainView.getBindDeviceList(data);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iMainView.error(msg);
            }
        });
    }

    public void checkDeviceMac(String mac){
        IMainView iMainView = getView();

        new MicroHttp().checkMacByResult(mac, new BaseDeviceObserver<Data>("MaincheckMacByResult") {
            @Override
            public void onSuccess(Data data) {
                // Ret 0 means the device answered over the intranet. The flag is stored as true,
                // the HTTP base URL and the download host are pointed at the device's base URL,
                // and the network type becomes 2.
                if (data.getRet() == 0) {//内网
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,true);
                    KLog.e("abc", "内网");

                    ApiConstant.Base_Intranet_IP = NetworkConfig.getDeviceBaseUrl();
                    NetworkConfig.setHttpBaseUrl(ApiConstant.Base_Intranet_IP);
                    // The download host is the device base URL plus a fixed path; a base of B
                    // gives B followed by /download_sgai.
                    ConfigData.HOST_URL = ApiConstant.Base_Intranet_IP + "/download_sgai";

                    // Leaves the value at 2 either way; the check only skips the write when it is
                    // already 2.
                    if (App.getInstance().mNetworkType != 2) {
                        App.getInstance().mNetworkType = 2;
                    }
                    // Running on the worker handler keeps the one-second pause off the main
                    // thread; all transfers are stopped, given one second, then started again
                    // after the switch.
                    HandlerUtils.postWorkHandler(new Runnable() {
                        @Override
                        public void run() {
                            P2pMgr.getInstance().stopAllUpDownTask();
                            SystemClock.sleep(1000);
                            P2pMgr.getInstance().startAllUpDownTask();
                        }
                    });
                }else {//外网
                    // Any other ret means outside access. Requests go to the public service URL,
                    // the stored flag is cleared, the network type becomes 3 and TASK_CODE_ERROR
                    // is posted on the event bus.
                    KLog.e("abc", "外网");

                    NetworkConfig.setHttpBaseUrl("https://services.api.example");
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false);
                    App.getInstance().mNetworkType = 3;

                    EventBus.getDefault().post(AppConstant.Message.TASK_CODE_ERROR);
                }

                // Runs on both branches, after the base URL has been switched and before the view
                // is told that the check is complete.
                iMainModel = ObjectFactory.create(MainModel.class);
                iMainView.hasChecked();
            }

            @Override
            public void onFailed(String msg, int id) {
                // A failed check is handled like the external branch. Here, though, hasChecked
                // runs before mNetworkType is set and before the event is posted.
                KLog.e("abc", "外网");

                NetworkConfig.setHttpBaseUrl("https://services.api.example");
                SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false);
                iMainModel = ObjectFactory.create(MainModel.class);

                iMainView.hasChecked();
                App.getInstance().mNetworkType = 3;
                EventBus.getDefault().post(AppConstant.Message.TASK_CODE_ERROR);
            }
        });
    }

    public void refreshDeviceInfo(Map params){
        IMainView iMainView = getView();
        iMainModel.refreshDeviceInfo(params,new BaseDeviceObserver<DeviceRefreshEntity>("MainrefreshDeviceInfo"){
            @Override
            public void onSuccess(DeviceRefreshEntity data) {
                // Uses the same ret mapping as getDeviceInfo with the refresh callbacks: 0 goes to
                // refreshSuccess, 1 to macError and anything else to refreshError.
                if (data.getRet() == 0){
                    iMainView.refreshSuccess(data);
                }else if (data.getRet() == 1) {
                    iMainView.macError();
                }else {
                    iMainView.refreshError(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iMainView.refreshError(msg);
            }
        });
    }

    /**
     * 检测网盘状态
     */
    public static boolean isNasStatusNormalUse(int status) {
        // Only status 2 counts as usable. Status 10 or 11 shows a disk-abnormal warning toast, and
        // any other value shows the formatting hint, so status 0 returns false with the formatting
        // hint. Being static, the method needs no presenter instance.
        if (status == 2) {
            return true;
        } else {
            if (status == 10 || status == 11) {
                ToastUtils.showShortSafe("磁盘状态异常，请联系设备管理员处理！");
            } else {
                ToastUtils.showShortSafe(App.getInstance().getString(R.string.formatting_hint));
            }
        }
        return false;
    }

    public void getDeviceVersionInfo(Map params){
        IMainView iMainView = getView();

        new CommonHttp().getVersionByDevice(params, new BaseObserver<DeviceVersionEntity>("MaingetDeviceVersionInfo") {
            @Override
            public void onSuccess(int code, String msg, DeviceVersionEntity data) {
                // A non-zero code shows the platform's message.
                if (code == 0) {
                    iMainView.getDeviceVersionInfo(data);
                }else {
                    iMainView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iMainView.error(msg);
            }
        });
    }

    public void updateVersion(Map params){
        IMainView iMainView = getView();
        // Sends APP_UPDATE_IMAGE through the model; ret 0 tells the view the update has started.
        iMainModel.updateDeviceVersion(params,new BaseDeviceObserver<Data>("MainupdateVersion"){
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0){
                    iMainView.startUpdate();
                }else {
                    iMainView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iMainView.error(msg);
            }
        });
    }

}
