package com.dorlelin.clouddisk.p2p;

import android.text.TextUtils;
import android.util.Log;

import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.log.LogUtil;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.task.presenter.BreakPointDownloadManager;
import com.dorlelin.clouddisk.business.task.presenter.TusUploadManager;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.manager.ShareManager;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.NetUtils;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.tsy.sdk.myokhttp.ConfigData;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.P2PTunnelAPIs;
import com.tutk.IOTC.sP2PTunnelSessionInfo;

import org.litepal.LitePal;

public class P2pMgr {
    private static P2pMgr instance;
    /**
     * Incremented before each mapping, so the first mapping uses 10001, the next 10002, and so on;
     * it is never reset.
     */
    private static int nLocalPort = 10000;
    /**
     * Index of the active port mapping, or -1 when none is active; teardown only stops the mapping
     * when this is 0 or more.
     */
    private static int m_nMapIndex = -1;
    /**
     * Session id from the last connect attempt, negative when that attempt failed; teardown aborts
     * whatever value is stored here.
     */
    private static int nSessionId = -1;
    /**
     * Time in milliseconds of the last accepted startAllUpDownTask call, used to drop calls that
     * arrive within one second of it.
     */
    public long beforeTime = 0;
    private static int agentNum = -1;
    /**
     * Non-null exactly while an agent is initialised; null tells startP2pConnect to build a new
     * one.
     */
    private static P2PTunnelAPIs tunnelAPIs = null;

    /**
     * Creates the single manager lazily, checking again under the class lock so two threads racing
     * here build only one.
     */
    public static P2pMgr getInstance() {
        if (instance == null) {
            synchronized (P2pMgr.class) {
                if (instance == null) {
                    instance = new P2pMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Same teardown as releaseService but without the network check or the disconnect fallback. It
     * also runs when there is no network, which suits a network switch.
     */
    public void stopServiceByNet() {
        KLog.e("网络切换，关闭P2P服务");
        if (tunnelAPIs != null) {
            if (m_nMapIndex >= 0) {
                tunnelAPIs.P2PTunnelAgent_StopPortMapping(m_nMapIndex);
                m_nMapIndex = -1;
                LogUtil.e("P2pMgr", "StopPortMapping", ":" + m_nMapIndex);
            }
            tunnelAPIs.P2PTunnelAgent_Abort(nSessionId);
            tunnelAPIs.P2PTunnelAgentDeInitialize();
            agentNum = -1;
            tunnelAPIs = null;
            LogUtil.e("P2pMgr", "stopService", ": http://127.0.0.1:" + nLocalPort);
            SharedUtil.instance().saveBoolean(AppConstant.ShareKey.HAS_TUTK_SERVICE_START, false);
        }
    }

    /**
     * 关闭P2P服务
     */
    public void releaseService() {
        KLog.e("准备关闭P2P服务" + DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        // With no network the method returns before touching the tunnel, so the agent and mapping
        // stay as they were. The toast is posted to the UI handler because this may run off the
        // main thread.
        if (NetUtils.getNetType() == -1) {
            HandlerUtils.postUIHandler(() -> ToastUtils.showShort("暂无网络"));
            return;
        }
        if (tunnelAPIs == null) {
            KLog.e("tunnelAPIs == null");
            return;
        }
        // The mapping is stopped before the session is aborted and the agent deinitialised.
        if (m_nMapIndex >= 0) {
            tunnelAPIs.P2PTunnelAgent_StopPortMapping(m_nMapIndex);
            m_nMapIndex = -1;
        }
        // If aborting throws, the session is disconnected instead and the in-progress P2P flag is
        // cleared, so deinitialising still runs.
        try {
            tunnelAPIs.P2PTunnelAgent_Abort(nSessionId);
        } catch (Exception e) {
            App.getInstance().onP2Ping = false;
            tunnelAPIs.P2PTunnelAgent_Disconnect(nSessionId);
            KLog.e("关闭失败，调用备用方案");
        }
        tunnelAPIs.P2PTunnelAgentDeInitialize();
        agentNum = -1;
        // The agent is deinitialised and dropped, so the next connect builds and initialises
        // a new one.
        tunnelAPIs = null;
        SharedUtil.instance().saveBoolean(AppConstant.ShareKey.HAS_TUTK_SERVICE_START, false);
        KLog.e("已关闭P2P服务"+DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * 开启所有上传下载任务
     */
    public void startAllUpDownTask() {
        // Calls less than 1000 ms after the last accepted one are ignored. For example, calls at
        // t=0 and t=600 start one run, and a call at t=1200 starts another.
        long afterTime = System.currentTimeMillis();
        if (afterTime - beforeTime > 1000) {
            beforeTime = afterTime;
            // The work runs on the worker handler after a 5000 ms delay, so the counting and the
            // manager calls stay off the caller's thread.
            HandlerUtils.postDelayedWorkHandler(new Runnable() {
                @Override
                public void run() {
                    // Counts upload rows with status below 2 for the current user and device;
                    // uploads start only when this count is non-zero.
                    int count = LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID+"", AppConstant.DEVICE_MAC+"").count(FileUploadEntity.class);
                    KLog.e("开启所有上传下载任务");
                    // On mobile data, downloads start only when this user and device's backup
                    // network setting is "all" (the default is "wifi"). Uploads start only when
                    // mobile network use is allowed. With neither mobile data nor Wi-Fi connected,
                    // nothing starts.
                    if (NetWorkUtil.isConnectedMobile(App.getInstance())) {
                        if (TextUtils.equals(SharedUtil.instance().getString(AppConstant.ShareKey.BACKUP_NETSELECT + AppConstant.USER_ID + AppConstant.DEVICE_MAC, "wifi"), "all")) {
                            BreakPointDownloadManager.getInstance().startAllDownloadTask();
                        }
                        if (ShareManager.isAllowMobileNetwork()) {
                            if (count != 0) {
                                KLog.e("开启上传任务");
                                TusUploadManager.getInstance().startAllUploadTask();
                            }
                        }
                    } else if (NetWorkUtil.isConnectedWifi(App.getInstance())) {
                        // On Wi-Fi, pending uploads start and downloads always start.
                        if (count != 0) {
                            KLog.e("开启上传任务");
                            TusUploadManager.getInstance().startAllUploadTask();
                        }
                        BreakPointDownloadManager.getInstance().startAllDownloadTask();
                    }
                }
            }, 5000);
        }
    }

    /**
     * 关闭所有上传下载任务
     */
    public void stopAllUpDownTask() {
        KLog.e("关闭所有上传下载任务");
        TusUploadManager.getInstance().stopAllUploadTask();
        BreakPointDownloadManager.getInstance().stopAllDownload();
    }


    /**
     * Decodes bytes up to the first zero byte using the platform charset. For example, {'a', 'b',
     * 0, 'c'} gives "ab".
     */
    private String getString(byte[] raw) {
        String result = "";
        int end = 0;
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] == 0) {
                end = i;
                break;
            }
        }
        result = new String(raw, 0, end);
        return result;
    }

    /**
     * Connects to the device identified by tunid and publishes the local host URL on success.
     * p2pResult may be null. isReleaseService first tears down any existing tunnel through
     * releaseService, which does nothing without network or without an agent. Every exception is
     * caught here, which clears the in-progress flag and logs the message.
     */
    public void startP2pConnect(String tunid, P2pResult p2pResult, boolean isReleaseService) {
        try {
            // An empty UID clears the service-started flag and returns without creating an agent
            // or clearing the in-progress flag.
            if (TextUtils.isEmpty(tunid)) {
                KLog.e("打洞UID为空！");
                SharedUtil.instance().saveBoolean(AppConstant.ShareKey.HAS_TUTK_SERVICE_START, false);
                return;
            }
            if (isReleaseService) {
                releaseService();
            }
            // The agent and its callbacks are created only once until a teardown sets tunnelAPIs
            // back to null.
            if (tunnelAPIs == null) {
                tunnelAPIs = new P2PTunnelAPIs(new P2PTunnelAPIs.IP2PTunnelCallback() {
                    @Override
                    public void onTunnelStatusChanged(int code, int sid) {
                        Log.e("p2p_aaa", "nErrCode---" + code + "+nSID---" + sid);
                        // Status code -30006 marks the P2P status as -1 and clears the in-progress
                        // flag; other codes are only logged.
                        if (code == -30006) {
                            App.getInstance().mP2PStatus = -1;
                            App.getInstance().onP2Ping = false;
                        }
                    }

                    @Override
                    public int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo sTunnelSessionInfo) {
                        Log.e("p2p_aaa", "" + sTunnelSessionInfo.getSID());
                        return 0;
                    }
                });
                // The return value is stored in agentNum and logged but not checked before
                // connecting. The session alive timeout is set to 30 alongside the initialisation.
                agentNum = tunnelAPIs.P2PTunnelAgentInitialize(4);
                IOTCAPIs.IOTC_Setup_Session_Alive_Timeout(30);
                LogUtil.e("P2pMgr", "P2P隧道代理初始化", agentNum + "");
            }

            byte[] authUserName;
            // The name bytes are copied into a 64-byte zero-filled buffer, so they must fit in 64
            // bytes and the rest stays zero; the password below is handled the same way.
            authUserName = new byte[64];
            String userName = "p2p-user.example";
            byte[] nameByte = userName.getBytes();
            System.arraycopy(nameByte, 0, authUserName, 0, nameByte.length);
            LogUtil.e("P2pMgr", "userName", userName);

            byte[] authPassword;
            authPassword = new byte[64];
            String passWord = "YOUR_P2P_PASSWORD";
            byte[] pwByte = passWord.getBytes();
            System.arraycopy(pwByte, 0, authPassword, 0, pwByte.length);

            // 认证数据：前64字节为用户名，后64字节为密码
            byte[] authKey = new byte[128];
            System.arraycopy(authUserName, 0, authKey, 0, 64);
            System.arraycopy(authPassword, 0, authKey, 64, 64);

            // One-element array used as an out parameter: connect writes its error code into
            // nErr[0].
            int[] nErr = new int[1];
            LogUtil.e("P2pMgr", "startService", "UID：" + tunid);
            nSessionId = tunnelAPIs.P2PTunnelAgent_Connect(tunid, authKey, 128, nErr);
            LogUtil.e("P2pMgr", "P2PTunnelAgent_Connect", nSessionId + "");
            LogUtil.e("P2pMgr", "P2PTunnelAgent_Connect_ErrorMessage", nErr[0] + "");
            // The app-wide P2P status takes the raw session id, so a failed connect leaves a
            // negative value there.
            App.getInstance().mP2PStatus = nSessionId;
            if (nSessionId >= 0) {
                nLocalPort++;
                // The receive buffer size for the session is set to 512000 before mapping; its
                // result is only logged.
                int re = tunnelAPIs.P2PTunnel_SetBufSize(nSessionId, 512000);
                LogUtil.e("P2pMgr", "startService", "P2PTunnel_SetBufSize SID[" + nSessionId + "], result=>" + re);

                // 将本地端口映射到设备的80端口
                m_nMapIndex = tunnelAPIs.P2PTunnelAgent_PortMapping(nSessionId, nLocalPort, 80);
                LogUtil.e("P2pMgr", "startService", "P2PTunnelAgent_PortMapping(" + nLocalPort + ", 80)=" + m_nMapIndex);
                // A failed mapping keeps the session but marks the status as -1 and the service as
                // not started, and the result callback is not invoked.
                if (m_nMapIndex < 0) {
                    App.getInstance().mP2PStatus = -1;
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.HAS_TUTK_SERVICE_START, false);
                } else {
                    KLog.e("P2pMgr_startService_vist: http://127.0.0.1:" + nLocalPort);
                    // On success the loopback URL with the new port is saved. The base-URL-changed
                    // flag is set and the HTTP base URL is reset so later requests use the tunnel.
                    SharedUtil.instance().saveString(AppConstant.ShareKey.TUTK_SERVICE_HOST, "http://127.0.0.1:" + nLocalPort);
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.HAS_TUTK_SERVICE_START, true);
                    SharedUtil.instance().saveBoolean("Has_BaseUrl_Change", true);
                    ServiceFactory.resetBaseUrl();
                    KLog.e("打洞完成");
                    // The result callback fires only when the connect and mapping succeed.
                    if (p2pResult != null) {
                        p2pResult.onResult();
                    }
                }
            } else {
                SharedUtil.instance().saveBoolean(AppConstant.ShareKey.HAS_TUTK_SERVICE_START, false);
            }
            // Runs whether the connect and mapping worked or not, so the in-progress flag clears
            // after every attempt that gets this far.
            App.getInstance().onP2Ping = false;
            // The download host becomes the intranet address when the intranet flag is set,
            // otherwise the saved tunnel host, each followed by "/download_sgai". After a failed
            // attempt this picks up whatever host was saved before.
            ConfigData.HOST_URL = SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false) ? ApiConstant.Base_Intranet_IP + "/download_sgai" :
                    SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai";
        } catch (Exception e) {
            App.getInstance().onP2Ping = false;
            KLog.e(e.getMessage());
        }
    }
}
