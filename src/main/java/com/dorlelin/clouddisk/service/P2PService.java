/*
 * Keeps a P2P session alive by polling it on a Handler and reconnecting when the session check
 * fails. Binding posts mRunnable, which reads App's network type and session state, starts a
 * reconnect on a single-thread executor, and reposts itself with the interval it chose that pass.
 * When the host URL is local and two stored flags match, it probes /test_link. Five consecutive
 * probe failures post TASK_CODE_ERROR, which onEvent turns into an immediate reconnect. A
 * successful reconnect restarts all transfer tasks.
 */
package com.dorlelin.clouddisk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.NetworkConfig;
import com.jl.base.log.KLog;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityLifecycle;
import com.dorlelin.clouddisk.p2p.P2pMgr;
import com.dorlelin.clouddisk.p2p.P2pResult;
import com.dorlelin.clouddisk.utils.NetUtils;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.tsy.sdk.myokhttp.ConfigData;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfoEx;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class P2PService extends Service {

    /**
     * Starts at 0, so the first poll after binding runs with no delay.
     */
    private long mInterval = 0;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    private Executor singleThread;
    /**
     * Counts consecutive /test_link failures and is reset on a 200 response or when it reaches
     * five.
     */
    private int errorCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind starts the polling loop and returns a binder exposing this instance.
        monitorP2PStatus();
        return new P2PServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mHandler.removeCallbacks(mRunnable);
        } catch (Exception e) {
        }
        // The executor is created here and shut down in onDestroy.
        singleThread = Executors.newSingleThreadExecutor();
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending poll so the loop does not run after the service is gone.
        mHandler.removeCallbacks(mRunnable);
        ((ExecutorService) singleThread).shutdown();
        EventBus.getDefault().unregister(this);
    }

    private void monitorP2PStatus() {
        mHandler.postDelayed(mRunnable, mInterval);
    }

    /**
     * 立即重启打洞
     */
    public void immediately() {
        // Cancels the queued poll before reposting, so only one run is pending, 100 ms from now.
        mInterval = 100;
        mHandler.removeCallbacks(mRunnable);
        monitorP2PStatus();
    }

    /**
     * 定时检查打洞状态，断开时重新打洞
     */
    private Runnable mRunnable = () -> {
        // With network type 0 or 2 the session is not checked, and polling retries every second.
        if (App.getInstance().mNetworkType == 2
                || App.getInstance().mNetworkType == 0) {
            mInterval = 1000;
        } else {
            //目前暂时只检查打洞
             int p2PStatus = App.getInstance().mP2PStatus;
             St_SInfoEx stSInfo = new St_SInfoEx();
             int check = IOTCAPIs.IOTC_Session_Check_Ex(p2PStatus, stSInfo);
            // A negative check means the session is down; onP2Ping keeps a second reconnect from
            // starting while one is in flight.
            if (check < 0 && !App.getInstance().onP2Ping) {
                P2pMgr.getInstance().stopAllUpDownTask();
                mInterval = 500;
                KLog.e("开始打洞");
                App.getInstance().onP2Ping=true;
                // The flag is cleared so a later pass can retry, and the return skips the repost
                // at the end, so polling stops until immediately() or a new bind posts it.
                if (NetUtils.getNetType() == -1){//无网络
                    App.getInstance().onP2Ping=false;
                    HandlerUtils.postUIHandler(() -> ToastUtils.showShort("暂无网络"));
                    return;
                }
                // The connect runs off the Handler's thread, and the single thread runs queued
                // attempts one after another.
                singleThread.execute(new Runnable() {
                    @Override
                    public void run() {
                        P2pMgr.getInstance().startP2pConnect(SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_UID), new P2pResult() {
                            @Override
                            public void onResult() {
                                startAllTask();
                            }
                        }, true);
                    }
                });
            } else {
                    // When the session is healthy or a reconnect is already running, the next poll
                    // is 10 s away.
                    mInterval = 10000;
                    if(NetUtils.getNetType()!=-1 && !App.getInstance().onP2Ping){
                        //判断打洞地址是否是内网ip
                        if(ConfigData.HOST_URL.startsWith("http://127.0.0.")) {
                            // Both stored ints default to 0, so the probe runs only after TestLink
                            // is set to 1 and NasStatus to 2.
                            int TestLink = SharedUtil.instance().getInt("TestLink", 0);
                            int NasStatus = SharedUtil.instance().getInt("NasStatus", 0);

                            if(TestLink==1 && NasStatus==2){
                                downloadTest();
                            }
                        }
                    }

            }
        }
        // Reposts with whatever interval this pass set.
        monitorP2PStatus();
    };

    public void onEvent(String msg) {
        // Receives String events from EventBus and ignores any that contain "playMusic".
        if (!msg.contains("playMusic")) {
            KLog.e("event：" + msg);
            if (NetUtils.getNetType() == -1) {//无网络
                HandlerUtils.postUIHandler(() -> ToastUtils.showShort("暂无网络"));
                // With no network it falls back to the remote base URL and records that the app is
                // not on the intranet.
                NetworkConfig.setHttpBaseUrl("https://services.space.example");
                SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false);
                return;
            }
            if (TextUtils.equals(msg, AppConstant.Message.TASK_CODE_ERROR)) {
                KLog.e("重新打洞");
                P2pMgr.getInstance().stopAllUpDownTask();
                // Setting -1 makes startAllTask's guard fail until a reconnect stores a new
                // session.
                App.getInstance().mP2PStatus = -1;
                immediately();
            }
        }
    }

    public void startAllTask() {
        int p2PStatus = App.getInstance().mP2PStatus;
        // The > -1 test keeps the -1 sentinel from reaching the session check.
        if (p2PStatus > -1 && IOTCAPIs.IOTC_Session_Check_Ex(p2PStatus, new St_SInfoEx()) > -1) {
            EventBus.getDefault().post(AppConstant.Message.P2P_CONNECT_SUCCESS);
            HandlerUtils.postWorkHandler(new Runnable() {
                @Override
                public void run() {
                    P2pMgr.getInstance().stopAllUpDownTask();
                    // Stops all transfers, pauses one second on the work handler, then starts them
                    // again.
                    SystemClock.sleep(1_000);
                    P2pMgr.getInstance().startAllUpDownTask();
                }
            });

        }
    }

    private void downloadTest() {
        // No probe runs while an upgrade is in progress.
        if (ActivityLifecycle.isupgrading){
            return;
        }else {
            // Builds a new client for each probe, with 10 s connect, read and write timeouts.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS).build();
            Request request = new Request.Builder().get().url(ConfigData.HOST_URL+"/test_link").build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    errorCount++;
                    KLog.e("打洞失败",ConfigData.HOST_URL+"/test_link        没有查询到");
                    // On the fifth consecutive failure it clears onP2Ping, sets network type 3 so
                    // mRunnable takes the session-check branch, and posts TASK_CODE_ERROR to
                    // trigger onEvent's reconnect.
                    if(errorCount>=5){
                        errorCount = 0;
                        App.getInstance().onP2Ping = false;
                        App.getInstance().mNetworkType = 3; //重新打洞
                        EventBus.getDefault().post(AppConstant.Message.TASK_CODE_ERROR);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Closing releases the body only, so the status code can still be read below.
                    response.close();
                    if(response.code()==200){
                        errorCount = 0;
                        KLog.e("打洞成功"+response.code(),ConfigData.HOST_URL+"/test_link        查询到");
                    }else {
                        errorCount ++;
                        KLog.e("打洞失败"+response.code(),ConfigData.HOST_URL+"/test_link        没有查询到");
                        if(errorCount>=5){
                            errorCount = 0;
                            App.getInstance().onP2Ping = false;
                            App.getInstance().mNetworkType = 3; //重新打洞
                            EventBus.getDefault().post(AppConstant.Message.TASK_CODE_ERROR);
                        }
                    }
                }
            });

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate the service after killing it unless a new start intent
        // arrives.
        return START_NOT_STICKY;
    }

    public class P2PServiceBinder extends Binder {
        /**
         * Lets bound clients call immediately() or startAllTask() directly.
         */
        public P2PService service = P2PService.this;
    }
}
