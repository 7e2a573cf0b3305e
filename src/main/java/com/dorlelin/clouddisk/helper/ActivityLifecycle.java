/*
 * Tracks when the whole app moves between foreground and background by counting started activities
 * minus stopped ones. When the count drops to zero, leaveApp records the time, network type and
 * Wi-Fi name and disconnects the device. The next start while flagged as backgrounded calls
 * back2App. After a long absence back2App restarts the app from the splash screen; otherwise it
 * reconnects the device and, if the network changed, requests hole punching and stops all P2P
 * transfers.
 */
package com.dorlelin.clouddisk.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jl.base.eventBus.EventBus;
import com.jl.base.log.KLog;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.business.audio.MediaService;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.splash.SplashActivity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.eventbus.EventCode;
import com.dorlelin.clouddisk.p2p.P2pMgr;
import com.dorlelin.clouddisk.utils.NetUtils;

import java.util.List;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Seconds since the epoch at which the app last went to the background; set only in leaveApp.
     */
    private long lastTime;
    /**
     * Number of activities currently started; 0 means none is visible.
     */
    private int appCount = 0;
    public static boolean isRunInBackground = false;
    public static boolean isupgrading = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ScreenManager.getScreenManager().pushActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Incremented before the check, so inside back2App a count of 1 means this is the first
        // activity to come back.
        appCount++;
        if (isRunInBackground) {
            back2App(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        //启动音乐
        EventBus.getDefault().post(EventCode.CODE15 + "playMusic");
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        appCount--;
        if (appCount == 0) {
            leaveApp(activity);// 这里监听应用切换到后台
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ScreenManager.getScreenManager().popActivity(activity);
        ScreenManager.getScreenManager().getActivitySize();

    }

    public void back2App(Activity activity) {
        long now = System.currentTimeMillis() / 1000;
        // Example: leaving at 1000 s and returning at 2900 s gives 1900 > 1800. If MediaService
        // isn't running, the task is cleared, SplashActivity starts fresh and this process is
        // killed; the return skips the rest.
        if (now - lastTime > 1800
                && !isServiceRunning(activity, MediaService.class)) {
            EventBus.getDefault().post(EventCode.CODE2 + "playMusic");
            Log.e("applife", (now - lastTime) + "秒");
            Intent intent = new Intent(activity, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }

        if (appCount <= 1) {
            if (NetUtils.getNetType() != -1) {
                // 链接设备
                CommonHttp.getInstance().connectDevice(
                        SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
            }

        }
        KLog.e("后台返回前台:" + activity.getClass().getSimpleName());
        isRunInBackground = false;
        int nettype = NetUtils.getNetType();
        // Compares against the type saved in leaveApp; -2 is only the default used when nothing
        // was saved.
        if (nettype != SharedUtil.instance().getInt("net_type", -2)) {
            //如果网络类型与锁屏的时候不一样，那么切换网络时需要进行打洞并停止所有任务
            EventBus.getDefault().post(AppConstant.Message.MAKEHOLE);
            //切换网络和断开局域网连接的时候全部停止
            P2pMgr.getInstance().stopAllUpDownTask();
        }else if (nettype == 1) {//wifi情况下，
            // Prefixing "" turns a null name into the text "null", the same way leaveApp stores
            // it, so the two values compare consistently.
            String netName = "" + NetWorkUtil.getCurrentWifiName(activity);
            if (!netName.equals(SharedUtil.instance().getString("net_wifiname", ""))) {
                //切换到了新的wifi上
                EventBus.getDefault().post(AppConstant.Message.MAKEHOLE);
                P2pMgr.getInstance().stopAllUpDownTask();
            }
        }
    }

    /**
     * 判断服务是否开启
     */
    public boolean isServiceRunning(Context mContext, Class<?> cls) {
        // Asks for up to Integer.MAX_VALUE running services and matches each by fully qualified
        // class name.
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> info = am
                .getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo aInfo : info) {
            if (cls.getName().equals(aInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void leaveApp(Activity activity) {
        // Stored in seconds to match the 1800-second check in back2App.
        lastTime = System.currentTimeMillis() / 1000;
        int netType = NetUtils.getNetType();

        SharedUtil.instance().saveInt("net_type", netType);
        if (netType == 1) {
            String netName = "" + NetWorkUtil.getCurrentWifiName(activity);
            SharedUtil.instance().saveString("net_wifiname", netName);
        }
        isRunInBackground = true;
        KLog.e("从前台切换到后台");
        // When called from onActivityStopped, appCount is 0 here, so this check passes and the
        // disconnect depends only on a network being present.
        if (appCount <= 1) {
            if (NetUtils.getNetType() != -1) {
                // 断开设备
                CommonHttp.getInstance().disconnectDevice();
            }

        }
    }
}
