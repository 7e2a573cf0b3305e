package com.dorlelin.clouddisk;

import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityLifecycle;
import com.jl.base.application.BaseApp;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.DialogX;
import com.tsy.sdk.myokhttp.MyOkHttp;

import org.litepal.LitePal;

/**
 * The application: sets up the shared stores and libraries the screens rely on and keeps the
 * connection state of the device (network type, P2P session).
 */
public class App extends BaseApp {

    private static App instance;

    /**
     * 0 unknown (start), 1 mobile data, 2 intranet (LAN), 3 extranet (P2P tunnel).
     */
    public int mNetworkType = 0;
    /**
     * TUTK session id of the tunnel, -1 when there is none.
     */
    public int mP2PStatus = -1;
    /**
     * A hole punch is running.
     */
    public boolean onP2Ping = false;
    public MyOkHttp myOkHttp;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 数据库
        LitePal.initialize(this);
        DialogX.init(this);
        myOkHttp = new MyOkHttp();
        // 冷启动时恢复已登录的用户和设备
        String userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        if (!TextUtils.isEmpty(userId)) {
            AppConstant.USER_ID = userId;
        }
        String deviceMac = SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC);
        if (!TextUtils.isEmpty(deviceMac)) {
            AppConstant.DEVICE_MAC = deviceMac;
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycle());
        // 网盘模块使用的上下文
        BaseApplication.mContext = this;
    }
}
