/*
 * Runs the home screen for a network device with attached NAS and USB storage: it loads the
 * selected device, keeps its status on screen and routes taps to the feature screens. Startup runs
 * createPresenter (which binds P2PService), then initView (device, MAC and user read from the
 * intent or SharedUtil), then doBusiness, which fills the entry grids and starts device
 * validation. A passed MAC check arrives in hasChecked, which calls requestData, and the result
 * lands in getDeviceInfo. getDeviceInfo and the refresh callbacks re-arm message 0 on mHandler,
 * giving a polling loop that onPause stops and onRestart resumes. The nasStatus field gates most
 * storage entries, and string bus events drive music playback through MediaService, a floating
 * window and a notification whose buttons send events back through ButtonBroadcastReceiver.
 */
package com.dorlelin.clouddisk.business.main;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.dk.floatingview.FloatWindow;
import com.google.gson.Gson;
import com.heiko.rotatecircleimageview.RotateCircleImageView;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.NetworkConfig;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.log.LogUtil;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.permission.PermissionResult;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.BackUp.BackUps;
import com.dorlelin.clouddisk.BackUp.SynBackUp;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.activity.Community_Web_Activity;
import com.dorlelin.clouddisk.activity.SpeedSmartKeyActivity;
import com.dorlelin.clouddisk.business.audio.CustomFolder_AudioFragment;
import com.dorlelin.clouddisk.business.audio.MediaService;
import com.dorlelin.clouddisk.business.audio.MusicPlayActivity;
import com.dorlelin.clouddisk.business.backup.BackupFragment;
import com.dorlelin.clouddisk.business.baidu.Baidu_NetDisk_Activity;
import com.dorlelin.clouddisk.business.bean.ContentPlate;
import com.dorlelin.clouddisk.business.bind.fragment.ConfigNetFragment;
import com.dorlelin.clouddisk.business.bind.fragment.SearchDeviceFragment;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.PageInfoEntity;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.contact.ContactFragment;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceRefreshEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.device_select.DeviceSelectFragment;
import com.dorlelin.clouddisk.business.doc.CustomFolder_DocFragment;
import com.dorlelin.clouddisk.business.download.DownloadFragment;
import com.dorlelin.clouddisk.business.exam.ExamFragment;
import com.dorlelin.clouddisk.business.favorite.FavoriteFragment;
import com.dorlelin.clouddisk.business.file.FileFragment;
import com.dorlelin.clouddisk.business.img.NewImgAndVideoFragment;
import com.dorlelin.clouddisk.business.localfile.fragment.AlbumListFragment;
import com.dorlelin.clouddisk.business.localfile.fragment.AudioListFragment;
import com.dorlelin.clouddisk.business.localfile.fragment.DocListFragment;
import com.dorlelin.clouddisk.business.localfile.fragment.FileListFragment;
import com.dorlelin.clouddisk.business.localfile.fragment.VideoListFragmentNew;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.dorlelin.clouddisk.business.main.adapter.MainAppAdapter;
import com.dorlelin.clouddisk.business.main.adapter.SimpleAdapter;
import com.dorlelin.clouddisk.business.main.entity.AdInfoEntity;
import com.dorlelin.clouddisk.business.main.fragment.AppMgrFragment;
import com.dorlelin.clouddisk.business.main.fragment.DiskFormatFragment;
import com.dorlelin.clouddisk.business.main.fragment.SafeSetPwFragment;
import com.dorlelin.clouddisk.business.main.model.MainFunEntity;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;
import com.dorlelin.clouddisk.business.main.presenter.MainPresenter;
import com.dorlelin.clouddisk.business.main.view.IMainView;
import com.dorlelin.clouddisk.business.network.NetworkFragment;
import com.dorlelin.clouddisk.business.network.fragment.ClientListFragment;
import com.dorlelin.clouddisk.business.network.fragment.VisitorNetFragment;
import com.dorlelin.clouddisk.business.offline_download.Add_Offine_Task_Activity;
import com.dorlelin.clouddisk.business.offline_download.Offine_Download_Activity;
import com.dorlelin.clouddisk.business.person.PersonFragment;
import com.dorlelin.clouddisk.business.person.fragment.SafeLoginSetFragment;
import com.dorlelin.clouddisk.business.photo.CustomFolder_PhotoFragment;
import com.dorlelin.clouddisk.business.recycle.RecycleFragment;
import com.dorlelin.clouddisk.business.repeatre_moval.Repeatre_Moval_Activity;
import com.dorlelin.clouddisk.business.safe.SafeFragment;
import com.dorlelin.clouddisk.business.search.SearchFragment;
import com.dorlelin.clouddisk.business.share.ShareFragment;
import com.dorlelin.clouddisk.business.share_space.SpaceFragment;
import com.dorlelin.clouddisk.business.share_space.fragment.GroupDetailFragment;
import com.dorlelin.clouddisk.business.system_mgr.SysMgrFragment;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceVersionEntity;
import com.dorlelin.clouddisk.business.system_mgr.fragment.AmbientLightFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.DisplayFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.FileShareFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.UpgradeStatusFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.UserMgrFragment;
import com.dorlelin.clouddisk.business.task.TaskActivity;
import com.dorlelin.clouddisk.business.task.presenter.BreakPointDownloadManager;
import com.dorlelin.clouddisk.business.task.presenter.TusUploadManager;
import com.dorlelin.clouddisk.business.timemachine.Time_Machine_Activity;
import com.dorlelin.clouddisk.business.video.CustomFolder_VideoFragment;
import com.dorlelin.clouddisk.business.webview.WebviewFragment;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.ActivityLifecycle;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.NetworkChangeReceiver;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.helper.VersionCheckHelper;
import com.dorlelin.clouddisk.p2p.P2pMgr;
import com.dorlelin.clouddisk.p2p.P2pResult;
import com.dorlelin.clouddisk.scancode.CommonScanActivity;
import com.dorlelin.clouddisk.service.P2PService;
import com.dorlelin.clouddisk.sql_entity.MainAppEntity;
import com.dorlelin.clouddisk.utils.ActivityUtil;
import com.dorlelin.clouddisk.utils.ClickUtil;
import com.dorlelin.clouddisk.utils.FileUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.MainActivityUtils;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.SvgaUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.utils.VibrationUtil;
import com.dorlelin.clouddisk.utils.notificationlib.NotificationParams;
import com.dorlelin.clouddisk.utils.notificationlib.NotificationUtils;
import com.dorlelin.clouddisk.utils.recyclerview.MyRecyclerView;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.LineIndicatorView;
import com.dorlelin.clouddisk.views.ObservableScrollView;
import com.dorlelin.clouddisk.views.ShadowContainer;
import com.dorlelin.clouddisk.views.banner.Banner;
import com.xiaweizi.marquee.MarqueeTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.litepal.LitePal;

/**
 * Acts as the MVP view for MainPresenter, the click target for both grids and every popup, the
 * observer for network-type changes, and a P2P result sink; all of these callbacks share the
 * device and status fields declared below.
 */
public class MainActivity extends BaseActivity<IMainView, MainPresenter> implements IMainView,
        OnRefreshListener, BaseRecyclerAdapter.OnItemClickListener, PopItemClickListener, NetworkChangeReceiver.NetStateChangeObserver, P2pResult {

    /*导航控件*/
    @BindView(R.id.main_ll_deviceselect)
    LinearLayout deviceselect_ll;
    @BindView(R.id.main_tv_devicename)
    TextView devicename_tv;
    @BindView(R.id.main_tv_wifiname)
    TextView wifiname_tv;
    @BindView(R.id.main_tv_devicenum)
    TextView devicenum_tv;
    @BindView(R.id.main_tv_uprate)
    TextView uprate_tv;
    @BindView(R.id.main_tv_uprate_unit)
    TextView uprate_unit_tv;
    @BindView(R.id.main_tv_downrate)
    TextView downrate_tv;
    @BindView(R.id.main_tv_downrate_unit)
    TextView downrate_unit_tv;
    @BindView(R.id.net_img)
    ImageView net_img;
    @BindView(R.id.net_tv)
    TextView net_tv;
    @BindView(R.id.main_fl_person)
    FrameLayout person_fl;
    @BindView(R.id.main_iv_person)
    ImageView person_iv;
    @BindView(R.id.main_iv_scan)
    ImageView scan_iv;
    @BindView(R.id.main_scroll)
    ObservableScrollView scroll;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_ll_netinfo)
    LinearLayout netinfo_ll;
    @BindView(R.id.net_info)
    LinearLayout net_info;

    /*搜索*/
    @BindView(R.id.main_ll_search)
    LinearLayout search_ll;

    /*设备状态栏*/
    @BindView(R.id.main_ll_nasinfo)
    LinearLayout nasinfo_ll;
    @BindView(R.id.main_tv_diskinfo)
    TextView diskinfo_tv;
    @BindView(R.id.main_pbar)
    ProgressBar progressBar;
    @BindView(R.id.main_ll_nashint)
    LinearLayout nashint_ll;
    @BindView(R.id.main_tv_nashint)
    TextView nashint_tv;
    @BindView(R.id.nas_error)
    LinearLayout nas_error;
    @BindView(R.id.error_tv)
    TextView error_tv;
    @BindView(R.id.main_shadow_usb)
    ShadowContainer usb_shadow;
    @BindView(R.id.main_tv_usbdiskinfo)
    TextView usbinfo_tv;
    @BindView(R.id.main_pbar_usb)
    ProgressBar usb_pbar;
    @BindView(R.id.activity_main_location_storage_layout)
    FrameLayout mFrameLayoutLocationStorage;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.bannerlayou)
    RelativeLayout bannerlayou;

    /*功能入口*/
    @BindView(R.id.szd)
    MyRecyclerView szd;
    @BindView(R.id.main_rview_space)
    RecyclerView space_rview;
    /*功能入口*/

    /*传输列表入口*/
    @BindView(R.id.main_iv_updown)
    ImageView updown_iv;
    @BindView(R.id.main_iv_arrowdown)
    ImageView arrowdown_iv;
    /**
     * Red-dot badge on the transfer entry; onResume and the UPLOAD_TASK event show it only while
     * FileFragment reports a pending task.
     */
    @BindView(R.id.iv_updown_hint)
    ImageView updown_hint;
    /*传输列表入口*/

    /*上传*/
    @BindView(R.id.main_btn_add)
    DragFloatButton add_btn;

    @BindView(R.id.indicator)
    LineIndicatorView indicator;
    /*上传*/

    /*新手引导*/
    @BindView(R.id.main_rl_tutorial)
    RelativeLayout tutorial_rl;
    @BindView(R.id.main_ll_tutorial_one)
    LinearLayout tutorial1_ll;
    @BindView(R.id.main_tv_tutorial1_cancel)
    TextView cancel1_tv;
    @BindView(R.id.main_btn_tutorial1_next)
    Button next1_btn;
    @BindView(R.id.main_ll_tutorial_two)
    LinearLayout tutorial2_ll;
    @BindView(R.id.main_ll_tutorial_three)
    LinearLayout tutorial3_ll;
    @BindView(R.id.main_tv_tutorial2_cancel)
    TextView cancel2_tv;
    @BindView(R.id.main_btn_tutorial2_next)
    Button next2_btn;
    @BindView(R.id.main_btn_tutorial3_next)
    Button next3_btn;
    @BindView(R.id.main_ll_tutorial_point)
    LinearLayout tutorial_point_ll;
    /**
     * Dot sizes for the tutorial pager; initTutorialPoint creates them, so the next1/next2
     * branches of widgetClick depend on it having run first.
     */
    private LinearLayout.LayoutParams normalLP, selectLP;

    /*新手引导*/

    /*特殊模式界面*/
    @BindView(R.id.main_bind_ani)
    LinearLayout bind_ani_ll;
    @BindView(R.id.main_iv_parallax)
    ImageView parallax_iv;
    /*特殊模式界面*/

    /*应用*/
    @BindView(R.id.main_rview_app)
    RecyclerView app_rview;
    private MainAppAdapter appAdapter;
    private List<MainAppEntity> appEntities;
    @BindView(R.id.main_ll_moreapp)
    LinearLayout moreapp_ll;
    @BindView(R.id.main_ll_morehelp)
    LinearLayout morehelp_ll;

    /**
     * Shared request map, reused by requestData and the SafeActive popup branch; each caller
     * clears it before filling it.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Disk state derived in refreshUI: 0 no disk, 1 not initialised, 2 usable, 10 or 11 copied
     * from a faulty disk. The starting value -1 matches none of these until the first device
     * fetch.
     */
    private int nasStatus = -1;     //获取空间状态值
    /**
     * Read from the "ActiveFrom" intent extra; the value "BindDevice" makes doBusiness play the
     * bind animation instead of the tutorial.
     */
    private String activeFrom; //从哪个界面激活的数据(绑定，主界面)
    private DeviceInfoEntity deviceInfoEntity;  //设备信息
    private String deviceMac;   //mac
    private String userId;
    private UserInfoEntity userInfoEntity;  //用户信息
    private int currentUserRole = 1;  //当前用户角色
    /**
     * True when the caller already validated the MAC, in which case CheckMacAndSyn skips straight
     * to requestData; checkMac sets it and onWifiConnect clears it.
     */
    private boolean hasCheckMac = false;
    /**
     * Becomes true after the first successful device fetch; onRestart only restarts polling once
     * it is set.
     */
    private boolean hasRefresh = false; // 是否激活刷新
    /**
     * Set by initBindAnimation so that the first checkMac or requestData runs without a progress
     * dialog over the animation.
     */
    private boolean isBindAniShow = false;
    /**
     * Set in onPause and cleared in onResume/onRestart; while true, mHandler skips the status
     * refresh and getDeviceInfo skips the version checks.
     */
    private boolean hasPause = false;

    private int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is max(2, min(CPU_COUNT - 1, 4)) and maximum size 1 + 2 * CPU_COUNT; with 8 cores
     * that is 4 and 17, with 2 cores 2 and 5. Because the LinkedBlockingQueue has no bound, extra
     * tasks wait in the queue once the core threads are busy, so the pool stays at its core size.
     */
    private ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(Math.max(2, Math.min(CPU_COUNT - 1, 4)), 1 + CPU_COUNT * 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private SvgaUtil svgaUtil;
    private SimpleAdapter spaceAdapter;
    private List<MainFunEntity> spaceEntities;

    /**
     * Built with the no-argument Handler constructor while the activity is created, so messages
     * run on the main thread. Message 0 is the periodic device status refresh and message 1 is a
     * delayed MAC re-check after a network switch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The refresh only runs when not paused; each successful or failed refresh posts the
            // next message 0 itself, so this forms a loop of one pending message at a time.
            if (msg.what == 0 && !hasPause) {
                // While a P2P connection attempt is running no refresh is posted, and nothing here
                // re-sends message 0; polling resumes only when getDeviceInfo, a refresh callback,
                // onRestart or another caller sends it again.
                if (!App.getInstance().onP2Ping) {
                    HandlerUtils.postWorkHandler(() -> {
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", userId);
                        params.put("mac", deviceMac);
                        presenter.refreshDeviceInfo(params);
                    });
                }
            } else if (msg.what == 1) {
                presenter.checkDeviceMac(deviceMac);
            }
            // Runs after every message, whatever its what value, so the network indicator stays in
            // step with each poll and re-check.
            getNetState();
        }
    };

    /**
     * Sets the network indicator text and icon: connectivity status 0 shows the error icon;
     * otherwise the IS_INTRANET_NETWORK flag chooses the Wi-Fi icon or the internet icon. Any
     * exception, for example from views not yet bound, is swallowed and the indicator is left as
     * it was.
     */
    private void getNetState(){
        try {
            if (NetWorkUtil.getConnectivityStatus(this)== 0){
                net_tv.setText("异常");
                net_img.setImageResource(R.drawable.net_error);
            }else{
                net_tv.setText("正常");

                if (SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)){
                    KLog.e("abc","内网设置图标");
                    net_img.setImageResource(R.drawable.net_wifi);
                }
                else{
                    KLog.e("abc","外网设置图标");
                    net_img.setImageResource(R.drawable.net_internet);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Holds the bound P2PService in p2pInstance; the MAKEHOLE event uses it to restart P2P
     * immediately.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            P2PService.P2PServiceBinder binder = (P2PService.P2PServiceBinder) service;
            p2pInstance = binder.service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            // Rebinds as soon as the service connection drops, so p2pInstance is filled again when
            // the service comes back.
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, P2PService.class);
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    };
    private P2PService p2pInstance;
    /**
     * Guards requestData against overlapping device fetches; getDeviceInfo, getDeviceInfoError and
     * macError clear it.
     */
    private boolean requestIng = false;
    /**
     * Set by startUpdate once a firmware upgrade begins; the bind animation then skips the
     * disk-format dialog.
     */
    private boolean hasNewDevice = false;
    /**
     * Set once the upgrade popup has been shown, so later version results for this activity
     * instance are ignored.
     */
    private boolean showUpgrade = false;
    /**
     * Notification play-button state: 0 before any status event, 1 when event 12 reports "1",
     * otherwise 2; getRemoteViews picks the icon and broadcast tag from it.
     */
    private int musicplay = 0;
    /**
     * Mount path of the first NAS disk, set by refreshUI only when the disk is usable and used as
     * the prefix of the default upload paths.
     */
    private String basePath;

    /**
     * Binds P2PService before handing back the presenter; onEvent also calls this on MAKEHOLE when
     * the service is not yet bound, only to bind it again, and discards the returned presenter.
     */
    @Override
    public MainPresenter createPresenter() {
        Intent intent = new Intent();
        intent.setClass(this, P2PService.class);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        return ObjectFactory.create(MainPresenter.class);
    }

    /**
     * Registers the network receiver, network observer and event bus here, and onDestroy
     * unregisters all three; it also clears any leftover notification from an earlier run.
     */
    @Override
    public void initView() {
        NetworkChangeReceiver.registerReceiver(this);
        NetworkChangeReceiver.registerObserver(this);
        EventBus.getDefault().register(this);
        new NotificationUtils(this).clearNotification();

        Intent intent = getIntent();
        // With no launch intent the last saved device is used; with one, the intent's device
        // replaces the saved copy even when the extra is missing.
        if (intent == null) {
            deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        } else {
            activeFrom = intent.getStringExtra("ActiveFrom");
            deviceInfoEntity = (DeviceInfoEntity) intent.getSerializableExtra("DeviceInfoEntity");
            hasCheckMac = intent.getBooleanExtra("HasCheckMac", false);
            SharedUtil.instance().saveObject(AppConstant.ShareKey.DEVICE_INFO, deviceInfoEntity);
        }
        // Falls back to the saved MAC when the device object has none, so later requests still
        // carry a MAC.
        if (deviceInfoEntity == null || TextUtils.isEmpty(deviceInfoEntity.getMac())) {
            deviceMac = SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC);
        } else {
            deviceMac = deviceInfoEntity.getMac();
        }

        //获取用户信息
        userInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class);
        // Without a stored user id the login screen is opened and this activity finishes; finish
        // does not end this method, so the view setup below still runs.
        if (userInfoEntity == null || TextUtils.isEmpty(userInfoEntity.getUserId())) {
            KLog.e("未获取到登录信息，重新登录");
            showToast("信息已失效，请重新登录");
            Bundle bundle = new Bundle();
            bundle.putString("Type", "Phone");
            bundle.putString("LoginType", "Login");
            bundle.putBoolean("initLogin", true);
            ActivityHelper.getInstance().startActivity(this, bundle, new LoginFragment());
            finish();
        }
        if (userInfoEntity != null) {
            userId = userInfoEntity.getUserId();
        }

        // initUI attaches listeners and initAdapter creates the grid adapters; both must run
        // before doBusiness, which fills spaceAdapter and appAdapter.
        initUI();
        initAdapter();
        MainActivityUtils.showGuide(netinfo_ll, this,appAdapter,app_rview);
        // The floating music window is only built here; showFloating fills and shows it when event
        // 6 arrives.
        FloatWindow.with(this).setView(R.layout.layout_music_float).build();//音乐悬浮窗，showFloating 时显示
    }

    /**
     * Runs after initView. It ensures request headers exist, chooses between the bind animation
     * and the first-run tutorial, loads the two entry grids, and then starts device validation
     * through CheckMacAndSyn.
     */
    @Override
    public void doBusiness(Context mContext) {
        Map<String, String> headerMap = NetworkConfig.getHeaderMap();
        // Only builds headers when none exist yet, from the stored token and MAC, so headers
        // already set elsewhere are kept.
        if (headerMap == null || headerMap.size() == 0) {
            headerMap = new HashMap<>();
            headerMap.put("token", SharedUtil.instance().getString("token"));
            headerMap.put("mac",SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
            NetworkConfig.setHeaderMap(headerMap);
        }
        if (TextUtils.equals(activeFrom, "BindDevice")) {
            initBindAnimation();
        } else {
            // The tutorial overlay is made focusable and clickable so touches do not reach the
            // home screen beneath it until it is dismissed.
            if (!SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_TUTORIAL_OPENED, false)) {
                tutorial_rl.setVisibility(View.VISIBLE);
                tutorial_rl.setFocusable(true);
                tutorial_rl.setFocusableInTouchMode(true);
                tutorial_rl.setClickable(true);
                initTutorialPoint();
                //备份云相册
                HandlerUtils.postDelayedWorkHandler(() -> {
                    // Cloud album backup starts 7 seconds later on the worker handler, and only on
                    // this first-run path.
                    new SynBackUp().getBackUpPhotos();
                },7000);
            }
        }
        //从assets读取空间入口
        try {
            // The space entries come from the bundled mainSpace.json. The app list is loaded
            // inside the same try, so a parse failure here leaves both grids empty and only logs
            // the message.
            spaceEntities = JSON.parseArray(FileUtil.loadAsset("mainSpace.json", this), MainFunEntity.class);
            spaceAdapter.setData(spaceEntities);
            getMainAppData();
        } catch (Exception e) {
            LogUtil.e("MainActivity", "doBusiness", e.getMessage());
        }
        // Validation starts even if the asset loading above failed.
        CheckMacAndSyn();
    }

    /**
     * Chooses how to reach the device: a MAC already checked goes straight to requestData;
     * otherwise only network status 1, the Wi-Fi case per the comment below, runs checkMac, and
     * any other status just clears the intranet flag without fetching. The progress dialog is
     * suppressed while the bind animation plays.
     */
    private void CheckMacAndSyn() {
        if (hasCheckMac) {
            requestData(!isBindAniShow);
        } else {
            //Wi-Fi下先校验设备
            if (NetWorkUtil.getConnectivityStatus(this) == 1){
                checkMac(!isBindAniShow);
            }
            else
                SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false);
        }
        // Banner and problem-plate content load 2 seconds later, after the device request has
        // started.
        HandlerUtils.postDelayedWorkHandler(() -> {
            getSuZhiDao();
            getProblem();
        }, 2000);
        //检测用户信息（云相册）
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The pool thread only schedules BackUps.inspectTime on the worker handler 5
                // seconds later; the check itself does not run on the pool.
                HandlerUtils.postDelayedWorkHandler(() -> {
                    BackUps.inspectTime();
                }, 5000);//5秒后开始执行

            }
        });
    }

    /*加载首页应用列表*/
    private void getMainAppData() {
        // The table is wiped when the database version is higher than the one saved at the end of
        // the last run. The saved value defaults to 0, so the first run wipes it as well and the
        // rows are reseeded from the asset below.
        if (LitePal.getDatabase().getVersion() > SharedUtil.instance().getInt("LitePalVersion", 0)) {
            LitePal.deleteAll(MainAppEntity.class);    //删除旧版本的表
        }
        // Cleared first so the grid does not show stale entries while the query runs.
        appAdapter.clear();
        //普通用户
        if (currentUserRole == 0) {
            // Role 0 reads the non-manager entries. If none are stored, mainApp.json seeds the
            // table; saveAll stores the rows and the list is then replaced by a second query.
            appEntities = LitePal.where("isMgr=0").find(MainAppEntity.class);     //取出普通功能
            if (appEntities == null || appEntities.size() == 0) {
                appData = FileUtil.loadAsset("mainApp.json", this);
                appEntities = JSON.parseArray(appData, MainAppEntity.class);
                LitePal.saveAll(appEntities);
                appEntities.clear();
            }
            // Only entries flagged for the home screen appear in the grid; the rest stay reachable
            // through the "more" entry.
            appEntities = LitePal.where("isMgr=0 and isHome=1").find(MainAppEntity.class);

            appAdapter.setData(appEntities);
            if (moreapp_ll != null) {
                List<MainAppEntity> mainAppEntities = LitePal.where("isMgr=0").find(MainAppEntity.class);
                // The grid has four columns, so more than 8 normal entries (over two rows) shows
                // the "more" entry; with 8 or fewer it is hidden.
                if (mainAppEntities.size() > 8) {
                    moreapp_ll.setVisibility(View.VISIBLE);
                } else {
                    moreapp_ll.setVisibility(View.GONE);
                }

            }

        }
        //管理员
        else {
            // Every role other than 0, including the starting value 1, takes the manager list,
            // seeded from mainMgrApp.json when empty; the "more" entry is shown for it whatever
            // the count.
            appEntities = LitePal.where("isMgr=1").find(MainAppEntity.class);     //取出管理功能
            if (appEntities == null || appEntities.size() == 0) {
                appData = FileUtil.loadAsset("mainMgrApp.json", this);
                appEntities = JSON.parseArray(appData, MainAppEntity.class);
                LitePal.saveAll(appEntities);
                appEntities.clear();
            }
            appEntities = LitePal.where("isMgr=1 and isHome=1").find(MainAppEntity.class);

            appAdapter.setData(appEntities);
            if (moreapp_ll != null) {
                moreapp_ll.setVisibility(View.VISIBLE);
            }

        }

        // Saving the version last means the wipe above runs once per database upgrade.
        SharedUtil.instance().saveInt("LitePalVersion", LitePal.getDatabase().getVersion());
    }

    /**
     * Handles clicks in three stages: actions that need no device (profile, device switch,
     * tutorial), a guard that returns when no device is loaded, then device actions, with the
     * transfer list, search and upload also requiring a usable disk.
     */
    @Override
    public void widgetClick(View v) {
        if (v == person_fl) {
            ActivityHelper.getInstance().startActivity(this, new PersonFragment());
            return;
        } else if (v == deviceselect_ll) {
            // Fetches the bound devices each time the selector is tapped, so the popup reflects
            // the current account.
            new CommonHttp().getDeviceList(userId, new BaseObserver<List<PlatformDeviceEntity>>("MaingetDeviceList") {
                @Override
                public void onSuccess(int code, String msg, List<PlatformDeviceEntity> platformDeviceEntities) {
                    if (code == 0) {
                        // Marks the current MAC as selected and swaps it to the front. Example:
                        // list [A, B, C] with deviceMac equal to C gives select 2 and [C, B, A];
                        // with no match select stays 0 and the swap changes nothing.
                        if (platformDeviceEntities != null && platformDeviceEntities.size() != 0) {
                            int select = 0;
                            for (int i = 0; i < platformDeviceEntities.size(); i++) {
                                if (TextUtils.equals(platformDeviceEntities.get(i).getMac(), deviceMac)) {
                                    platformDeviceEntities.get(i).setSelect(true);
                                    select=i;
                                } else {
                                    platformDeviceEntities.get(i).setSelect(false);
                                }
                            }
                            KLog.e("绑定设备数量"+platformDeviceEntities.size());
                            Collections.swap(platformDeviceEntities, select, 0);
                        }
                        // Shown for any code 0 response, including a null or empty list.
                        DevicePopMgr.showDeviceSelectPop(MainActivity.this, deviceselect_ll, platformDeviceEntities, MainActivity.this);
                    }
                }

                @Override
                public void onFailed(String msg, int id) {
                    showToast("获取已绑定设备失败");
                }
            });
            return;
        } else if (v == cancel1_tv || v == cancel2_tv || v == next3_btn) {
            // Dismissing or finishing the tutorial marks it as seen; if the disk is known to need
            // initialising, the format prompt follows straight away.
            tutorial_rl.setVisibility(View.GONE);
            SharedUtil.instance().saveBoolean(AppConstant.ShareKey.HAS_TUTORIAL_OPENED, true);
            if (deviceInfoEntity != null && nasStatus == 1) {
                DialogManager.showNasFormatHintDialog(getSupportFragmentManager(), this);
            }
        } else if (v == next1_btn) {
            // Moves to tutorial page two and widens its dot; the dots are the three children
            // created in initTutorialPoint.
            tutorial1_ll.setVisibility(View.GONE);
            tutorial2_ll.setVisibility(View.VISIBLE);
            tutorial3_ll.setVisibility(View.GONE);
            tutorial_point_ll.getChildAt(0).setLayoutParams(normalLP);
            tutorial_point_ll.getChildAt(0).setBackgroundResource(R.drawable.guide_point_normal);
            tutorial_point_ll.getChildAt(1).setLayoutParams(selectLP);
            tutorial_point_ll.getChildAt(1).setBackgroundResource(R.drawable.guide_point_select);
        } else if (v == next2_btn) {
            tutorial1_ll.setVisibility(View.GONE);
            tutorial2_ll.setVisibility(View.GONE);
            tutorial3_ll.setVisibility(View.VISIBLE);
            tutorial_point_ll.getChildAt(1).setLayoutParams(normalLP);
            tutorial_point_ll.getChildAt(1).setBackgroundResource(R.drawable.guide_point_normal);
            tutorial_point_ll.getChildAt(2).setLayoutParams(selectLP);
            tutorial_point_ll.getChildAt(2).setBackgroundResource(R.drawable.guide_point_select);
        }

        // Everything below needs device data, so taps before the first fetch completes do nothing.
        if (deviceInfoEntity == null) {
            return;
        }

        if (v == scan_iv) {//判断手机扫描权限
            permissionCheck();
        } else if (v == netinfo_ll) {
            // When the device reports user type 0, the connected-client list is not opened.
            if (deviceInfoEntity.getUserType() == 0) {
                return;
            }
            // Reads the saved device copy, not the field, to get the WAN type; types 3 and 4 get a
            // toast asking to switch to router mode instead of the client list.
            DeviceInfoEntity entity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
            int wanType = entity.getWanType();
            if (wanType == 3 || wanType == 4) {
                showToast("请先切换到路由模式");
                return;
            }
            ActivityHelper.getInstance().startActivity(this, new ClientListFragment());
        } else if (v == usb_shadow) {
            // isNasStatusNormalUse decides whether storage actions may run for the current
            // nasStatus.
            if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                return;
            }
            new MainActivityUtils().showUSBList(this);
        } else if (v == nas_error) {

            // Only the faulty-disk statuses 10 and 11 open the fix guide, for the first NAS disk's
            // device node.
            if (nasStatus == 10 || nasStatus == 11) {
                MainActivityUtils activityUtils = new MainActivityUtils();
                activityUtils.showNasError(this, deviceInfoEntity.getNasDisk().get(0).getDev());
            }
        } else if (v == moreapp_ll) {
            Bundle bundle = new Bundle();
            bundle.putInt("UserRole", currentUserRole);
            ActivityHelper.getInstance().startActivity(this, bundle, new AppMgrFragment());
        } else if (v == morehelp_ll) {

            Bundle bundle = new Bundle();
            // Opens the help and feedback page in a web view, passing the stored token as a query
            // parameter.
            bundle.putString("URL", "https://h5.helpdesk.example/#/helpFeedback?" + "token=" + SharedUtil.instance().getString(AppConstant.ShareKey.TOKEN));
            ActivityHelper.getInstance().startActivity(this, bundle, new WebviewFragment());
        } else if (v == mFrameLayoutLocationStorage) {
            // No disk or a faulty disk ignores the tap; an uninitialised disk shows the format
            // prompt, but only when the current role is 1. Other statuses continue to the
            // external-access check.
            if (nasStatus == 0 || nasStatus == 10 || nasStatus == 11) {
                return;
            } else if (nasStatus == 1) {
                if (currentUserRole == 1) {
                    DialogManager.showNasFormatHintDialog(getSupportFragmentManager(), this);
                }
                return;
            }
            // With external access to storage restricted, the device only opens local storage
            // while the app is on the intranet.
            if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)) {
                showToast("已限制外网访问本地存储");
                return;
            }

            MainActivityUtils activityUtils = new MainActivityUtils();
            activityUtils.showLocationStorageSelect(this, deviceInfoEntity, userId);

        }

        // A separate chain after the first, but a view matches at most one branch in all the
        // chains.
        if (v == updown_iv) {

            if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                return;
            }
            iStartActivity(TaskActivity.class);
        } else if (v == search_ll) {

            if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                return;
            }
            ActivityHelper.getInstance().startActivity(this, new SearchFragment());
        } else if (v == add_btn) {

            if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                return;
            }
            DevicePopMgr.showMainUploadPop(this, add_btn, this);
        }

    }

    //验证设备
    private void checkMac(boolean show) {
        // Shows the progress dialog only once the tutorial has been seen, so it does not cover the
        // tutorial overlay.
        if (show) {
            if (SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_TUTORIAL_OPENED, false)) {
                showProgressDialog();
            }
        }
        KLog.e("abc","checkMac");
        // The check runs on the worker handler; the presenter answers through hasChecked or
        // macError.
        HandlerUtils.postWorkHandler(() -> presenter.checkDeviceMac(deviceMac));
        // Set before the answer arrives, so a later CheckMacAndSyn would skip the check and call
        // requestData directly.
        hasCheckMac = true;
        // Starts the device connection alongside the MAC check.
        CommonHttp.getInstance().connectDevice(deviceMac);
    }

    /**
     * Starts one full device fetch at a time; the result arrives in getDeviceInfo or
     * getDeviceInfoError, which both clear requestIng.
     */
    private void requestData(boolean show) {
        if (!requestIng) {
            requestIng = true;
            HandlerUtils.postUIHandler(new Runnable() {
                @Override
                public void run() {
                    // Cancels the pending poll so it does not run during the full fetch;
                    // getDeviceInfo schedules the next one.
                    mHandler.removeMessages(0);
                    // An empty MAC cannot address a device, so the user is logged out instead of
                    // fetching.
                    if (deviceMac.isEmpty()) {
                        showToast("mac参数为空，请重新登录");
                        outLogin();
                        return;
                    }
                    if (show) {
                        if (SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_TUTORIAL_OPENED, false)) {
                            // Already on the UI handler, so runOnUiThread here runs the dialog
                            // call on the main thread.
                            runOnUiThread(() -> showProgressDialog());
                        }
                    }
                    // Reuses the shared params map, which is cleared so keys from an earlier
                    // request are not sent.
                    params.clear();
                    params.put("userId", userId);
                    params.put("mac", deviceMac);
                    presenter.getDeviceInfo(params);
                    Log.e("abc", "获取设备信息");
                }
            });
        }
    }

    private void initAdapter() {
        spaceAdapter = new SimpleAdapter(this, "Space");
        // The space grid uses five columns and the app grid below four.
        GridLayoutManager spaceLayoutManager = new GridLayoutManager(space_rview.getContext(), 5, GridLayoutManager.VERTICAL, false);
        space_rview.setLayoutManager(spaceLayoutManager);
        space_rview.setAdapter(spaceAdapter);
        spaceAdapter.setOnItemClickListener(this);
        // Nested scrolling is off for both grids so the outer scroll view scrolls the whole page
        // as one.
        space_rview.setNestedScrollingEnabled(false);

        //设置应用adapter
        appAdapter = new MainAppAdapter(this);
        GridLayoutManager appLayoutManager = new GridLayoutManager(app_rview.getContext(), 4, GridLayoutManager.VERTICAL, false);
        app_rview.setLayoutManager(appLayoutManager);
        app_rview.setAdapter(appAdapter);
        appAdapter.setOnItemClickListener(this);
        app_rview.setNestedScrollingEnabled(false);

    }

    /**
     * Needs deviceInfoEntity to be set; refreshUI calls it right after a fetch or refresh.
     */
    private void updateRouterUI() {
        devicename_tv.setText(deviceInfoEntity.getName());
        wifiname_tv.setText(StringUtil.getCurrentWifiName(this, deviceInfoEntity));
        devicenum_tv.setText(deviceInfoEntity.getOnlineDevice() + "");
        StringUtil.showUpDownRate(uprate_tv, uprate_unit_tv, downrate_tv, downrate_unit_tv, deviceInfoEntity);
    }

    private void updateNasUI() {
        // All four status views are hidden first, and the switch then shows just the ones for the
        // current status.
        nashint_ll.setVisibility(View.GONE);
        nasinfo_ll.setVisibility(View.GONE);
        add_btn.setVisibility(View.GONE);
        nas_error.setVisibility(View.GONE);
        switch (nasStatus) {
            case 0://未插入，提示插入
                nashint_tv.setText("请插入硬盘，开启你的专属空间");
                nashint_ll.setVisibility(View.VISIBLE);
                break;
            case 1://未初始化，提示初始化
                nashint_tv.setText("已插入硬盘，请初始化后使用 >");
                nashint_ll.setVisibility(View.VISIBLE);
                break;
            case 2://硬盘正常
                nasinfo_ll.setVisibility(View.VISIBLE);
                add_btn.setVisibility(View.VISIBLE);

                // Used space is total minus free of the first NAS disk. Example: total 1000 GB and
                // free 250 GB shows "750 GB used / 1000 GB", and the same two numbers feed the
                // progress bar.
                long totalSize = deviceInfoEntity.getNasDisk().get(0).getTotalSize();
                long usedSize = totalSize-deviceInfoEntity.getNasDisk().get(0).getFreeSize();
                String usedSizeStr = StringUtil.FormatFileSize(usedSize);
                String totalSizeStr = StringUtil.FormatFileSize(totalSize);
                diskinfo_tv.setText("已使用 "+usedSizeStr+"/"+totalSizeStr);
                //使用进度
                progressBar.setProgress(StringUtil.getNasProgress(deviceInfoEntity.getNasDisk().get(0).getTotalSize(), deviceInfoEntity.getNasDisk().get(0).getTotalSize() - deviceInfoEntity.getNasDisk().get(0).getFreeSize()));
                break;
            case 10://硬盘异常
            case 11:
                nas_error.setVisibility(View.VISIBLE);
                error_tv.setText("磁盘状态异常，点击查看解决方案");
                break;
            case 20://硬盘自检中
                nas_error.setVisibility(View.VISIBLE);
                error_tv.setText("磁盘自检中，请不要断电");
                break;

            case 30://硬盘smart异常
                nas_error.setVisibility(View.VISIBLE);
                error_tv.setText("磁盘smart异常，请尽快备份并更换磁盘");
                break;
        }
    }

    /**
     * Shows combined usage over all USB disks, or hides the USB card when the device reports none.
     */
    private void updateUsbUI() {
        if (deviceInfoEntity.getUsbDisk() == null || deviceInfoEntity.getUsbDisk().size() == 0) {
            usb_shadow.setVisibility(View.GONE);
            return;
        }
        usb_shadow.setVisibility(View.VISIBLE);
        // Sums sizes across all USB disks. Example: two disks of 100 and 200 with 40 and 60 free
        // give total 300, free 100, used 200.
        long totalSize = 0;
        long freeSize = 0;
        for (DeviceDiskEntity deviceDiskEntity : deviceInfoEntity.getUsbDisk()) {
            totalSize += deviceDiskEntity.getTotalSize();
            freeSize += deviceDiskEntity.getFreeSize();
        }
        long usedSize = totalSize - freeSize;
        usbinfo_tv.setText("已使用 " + StringUtil.FormatFileSize(usedSize) + "/" + StringUtil.FormatFileSize(totalSize));
        // The division is on longs, so it already truncates before Math.round: 200 * 100 / 300
        // gives 66. A zero total gives 0 instead of dividing by zero.
        long progressFillPercent = totalSize == 0 ? 0 : Math.round(usedSize * 100 / totalSize);
        usb_pbar.setProgress((int) progressFillPercent);
    }

    /**
     * Raw JSON from the app-list asset, kept only while seeding the table in getMainAppData.
     */
    private String appData;

    /**
     * Asks for storage permission and then opens the local picker for the chosen type, tagged as
     * an upload from FileFragment. "Offline" opens the offline-task screen without the bundle, and
     * an unknown type does nothing.
     */
    private void checkPermission(String type) {
        PermissionUtil.checkPermissions(this, AppConstant.STORAGE_PERMISSION, (PermissionResult) granted -> {
            if (granted) {
                Bundle bundle = new Bundle();
                bundle.putString("UploadFrom", "FileFragment");
                switch (type) {
                    case "Img":
                        ActivityHelper.getInstance().startActivity(this, bundle, new AlbumListFragment());
                        break;
                    case "Video":
                        ActivityHelper.getInstance().startActivity(this, bundle, new VideoListFragmentNew());
                        break;
                    case "Audio":
                        ActivityHelper.getInstance().startActivity(this, bundle, new AudioListFragment());
                        break;
                    case "Doc":
                        ActivityHelper.getInstance().startActivity(this, bundle, new DocListFragment());
                        break;
                    case "File":
                        ActivityHelper.getInstance().startActivity(this, bundle, new FileListFragment());
                        break;
                    case "Offline":
                        ActivityHelper.getInstance().startActivity(this, Add_Offine_Task_Activity.class);
                        break;
                }
            }
        });
    }

    /**
     * Handles taps from both grids by flag. Most storage entries need a usable disk
     * (isNasStatusNormalUse) and are refused with a toast when external access is restricted and
     * the app is off the intranet; device-setting entries skip these checks.
     */
    @Override
    public void onItemClick(int position, String flag) {
        // Taps before the first device fetch completes are ignored, and fast repeated taps are
        // dropped by ClickUtil.
        if (deviceInfoEntity == null) {
            return;
        }
        //防止快速点击
        if (!ClickUtil.isFastClick()) return;
        // One bundle shared by the cases that pass arguments; each case fills only its own keys.
        Bundle bundle = new Bundle();
        switch (flag) {
            case "share":
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    return;
                }
                ActivityHelper.getInstance().startActivity(this, new ShareFragment());
                break;
            // User management, guest Wi-Fi, safe login, duplicate removal, community, smart keys,
            // light, display, network and system management open without any disk check.
            case "usermgr":
                ActivityHelper.getInstance().startActivity(this, new UserMgrFragment());
                break;
            case "offline":
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    return;
                }
                ActivityHelper.getInstance().startActivity(this, Offine_Download_Activity.class);
                break;
            case "guestwifi":
                ActivityHelper.getInstance().startActivity(this, new VisitorNetFragment());
                break;
            case "sharespace":
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    return;
                }
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)) {
                    showToast("已限制外网访问本地存储");
                    return;
                }
                ActivityHelper.getInstance().startActivity(this, new SpaceFragment());
                break;
            case "publicspace":
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    return;
                }
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)) {
                    showToast("已限制外网访问本地存储");
                    return;
                }
                // Public space is shown as a group screen of type 2 whose path is the parent of
                // the first NAS entry's public path; with no NAS entries the path is left unset.
                DeviceSharedEntity deviceSharedEntity = new DeviceSharedEntity();
                deviceSharedEntity.setName("公共空间");
                if (DeviceOperatorHelper.getDeviceNasList() != null && DeviceOperatorHelper.getDeviceNasList().size() > 0)
                    deviceSharedEntity.setPath(StringUtil.getParentDir(DeviceOperatorHelper.getDeviceNasList().get(0).getPublicPath()));
                bundle.putInt("type", 2);
                bundle.putSerializable("DeviceSharedEntity", deviceSharedEntity);
                ActivityHelper.getInstance().startActivity(this, bundle, new GroupDetailFragment());
                break;
            case "baidu":
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    return;
                }
                ActivityHelper.getInstance().startActivity(this, Baidu_NetDisk_Activity.class);
                break;
            case "timemachine":
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    return;
                }
                ActivityHelper.getInstance().startActivity(this, Time_Machine_Activity.class);
                break;
            case "file":
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    return;
                }
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)) {
                    showToast("已限制外网访问本地存储");
                    return;
                }
                ActivityHelper.getInstance().startActivity(this, new FileFragment());
                break;
            case "album":
                // Here permission is requested first, and the disk and external-access checks run
                // inside the callback, against the status at the moment permission is granted.
                PermissionUtil.checkPermissions(this, AppConstant.STORAGE_PERMISSION, new PermissionResult() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                                return;
                            }
                            if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)) {
                                showToast("已限制外网访问本地存储");
                                return;
                            }
                            ActivityHelper.getInstance().startActivity(MainActivity.this, new NewImgAndVideoFragment());
                        }
                    }
                });

                break;
            case "recycle":
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    return;
                }
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)) {
                    showToast("已限制外网访问本地存储");
                    return;
                }
                ActivityHelper.getInstance().startActivity(this, new RecycleFragment());
                break;
            case "collect":
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    return;
                }
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)) {
                    showToast("已限制外网访问本地存储");
                    return;
                }
                ActivityHelper.getInstance().startActivity(this, new FavoriteFragment());
                break;
            case "exam":
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    return;
                }
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)) {
                    showToast("已限制外网访问本地存储");
                    return;
                }
                bundle.putString("Theme", "theme_immersion_white");
                ActivityHelper.getInstance().startActivity(this, bundle, new ExamFragment());
                break;
            case "safe":
                // The safe box entry passes the device's protect password to SafeSetPwFragment
                // once permission and the disk checks pass.
                PermissionUtil.checkPermissions(this, AppConstant.STORAGE_PERMISSION, new PermissionResult() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                                return;
                            }
                            if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)) {
                                showToast("已限制外网访问本地存储");
                                return;
                            }
                            bundle.putString("ProductPW", deviceInfoEntity.getProtectPsw());
                            ActivityHelper.getInstance().startActivity(MainActivity.this, bundle, new SafeSetPwFragment());
                        }
                    }
                });
                break;
            case "pic":
                // Unlike album, the photo folder checks disk and access before asking for
                // permission.
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    return;
                }
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)) {
                    showToast("已限制外网访问本地存储");
                    return;
                }
                PermissionUtil.checkPermissions(this, AppConstant.STORAGE_PERMISSION, new PermissionResult() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            ActivityHelper.getInstance().startActivity(MainActivity.this, new CustomFolder_PhotoFragment());
                        }
                    }
                });
                break;
            case "video":
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    return;
                }
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)) {
                    showToast("已限制外网访问本地存储");
                    return;
                }

                ActivityHelper.getInstance().startActivity(this, new CustomFolder_VideoFragment());
                break;
            case "music":
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    return;
                }
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)) {
                    showToast("已限制外网访问本地存储");
                    return;
                }
                ActivityHelper.getInstance().startActivity(this, new CustomFolder_AudioFragment());
                break;
            case "doc":
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    return;
                }
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)) {
                    showToast("已限制外网访问本地存储");
                    return;
                }
                ActivityHelper.getInstance().startActivity(this, new CustomFolder_DocFragment());
                break;
            case "contact":
                // Contacts need exactly status 2, not just a status that isNasStatusNormalUse
                // accepts.
                if (nasStatus != 2) {
                    return;
                }
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)) {
                    showToast("已限制外网访问本地存储");
                    return;
                }
                ActivityHelper.getInstance().startActivity(this, new ContactFragment());
                break;
            case "download":
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    return;
                }
                ActivityHelper.getInstance().startActivity(this, new DownloadFragment());
                break;
            case "safelogin":
                ActivityHelper.getInstance().startActivity(this, new SafeLoginSetFragment());
                break;
            case "backup":
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    return;
                }
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)) {
                    showToast("已限制外网访问本地存储");
                    return;
                }
                ActivityHelper.getInstance().startActivity(this, new BackupFragment());
                break;
            case "repeatremoval":
                startActivity(new Intent(this, Repeatre_Moval_Activity.class));
                break;
            case "community":
                startActivity(new Intent(this, Community_Web_Activity.class));
                break;
            case "wisdom":
                startActivity(new Intent(this, SpeedSmartKeyActivity.class));
                break;
            // Passes the device's light settings to the ambient light screen.
            case "light":
                bundle.putSerializable("DeviceLightEntity", deviceInfoEntity.getLight());
                ActivityHelper.getInstance().startActivity(this, bundle, new AmbientLightFragment());
                break;
            case "display":
                ActivityHelper.getInstance().startActivity(this, new DisplayFragment());
                break;
            case "wannet":
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    return;
                }
                ActivityHelper.getInstance().startActivity(this, new FileShareFragment());
                break;
            case "net":
                ActivityHelper.getInstance().startActivity(this, new NetworkFragment());
                break;
            case "sm":
                // A fresh bundle carries the current disk status to system management.
                Bundle bundle1 = new Bundle();
                bundle1.putInt("device_hard_disk_status", nasStatus);
                ActivityHelper.getInstance().startActivity(this, bundle1, new SysMgrFragment());
                break;
        }
    }

    /**
     * Result of requestData. An unbound device (bind status 0) goes to network setup and this
     * activity finishes; user type -1 sends the user to device selection; otherwise the UI
     * refreshes, polling starts and device details are saved for other screens. The role change
     * and the version checks below also run after the bind status 0 branch.
     */
    @Override
    public void getDeviceInfo(DeviceInfoEntity deviceInfoEntity) {
        dismissProgressDialog();
        Log.e("abc", "开始请求绑定的设备");
        // Cleared before anything else so a later requestData is allowed even if this method
        // leaves early.
        requestIng = false;
        Log.e("abc", "获取到设备信息");
        this.deviceInfoEntity = deviceInfoEntity;
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // Adopts the MAC the device returned, so later polls use it.
        this.deviceMac = this.deviceInfoEntity.getMac();
        if (deviceInfoEntity.getBindStatus() == 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceInfoEntity", deviceInfoEntity);
            ActivityHelper.getInstance().startActivity(this, bundle, new ConfigNetFragment());
            KLog.e("关闭主界面");
            finish();
        } else {
            KLog.e("获取设备信息后刷新磁盘使用进度");
            refreshUI();
            // User type -1 means the device reported no binding to this user, per the toast; the
            // device is cleared and every activity is popped after device selection opens.
            if (deviceInfoEntity.getUserType() == -1) {
                showToast("当前设备未绑定当前用户，请重新选择设备");
                this.deviceInfoEntity = null;
                Bundle bundle = new Bundle();
                bundle.putString("Theme", "theme_immersion_black");
                ActivityHelper.getInstance().startActivity(this, bundle, new DeviceSelectFragment());
                ScreenManager.getScreenManager().popAllActivity();
                return;
            }
            // The first poll after a full fetch comes 5 seconds later; refreshSuccess and
            // refreshError then re-arm it every 10 seconds.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 5000);
            hasRefresh = true;
            // Saved for other screens: the device object, its MAC, the test-link value, the app
            // key and the global MAC.
            SharedUtil.instance().saveObject(AppConstant.ShareKey.DEVICE_INFO, deviceInfoEntity);
            SharedUtil.instance().saveString(AppConstant.ShareKey.DEVICE_MAC, deviceInfoEntity.getMac());
            SharedUtil.instance().saveInt("TestLink",deviceInfoEntity.getTest_link());
            AppConstant.key = deviceInfoEntity.getAppKey();
            AppConstant.DEVICE_MAC=deviceInfoEntity.getMac();
            if (!TextUtils.isEmpty(deviceInfoEntity.getLanIp())) {
                ApiConstant.Base_Intranet_IP = "http://" + deviceInfoEntity.getLanIp();

                NetworkConfig.setDeviceBaseUrl(ApiConstant.Base_Intranet_IP);
                SharedUtil.instance().saveString(AppConstant.ShareKey.DEVICE_IP, deviceInfoEntity.getLanIp());
                KLog.e("获取到设备返回的IP地址："+ApiConstant.Base_Intranet_IP);
            }
        }
        //用户角色变化时刷新应用列表
        if (currentUserRole != deviceInfoEntity.getUserType()) {
            // A role change reloads the app grid 500 ms later, posted back to the UI thread, so
            // the grid switches between the normal and manager lists.
            currentUserRole = deviceInfoEntity.getUserType();
            HandlerUtils.postDelayedWorkHandler(() -> runOnUiThread(() -> getMainAppData()), 500);

        }
        //获取到设备信息后开始请求线上版本
        if (!hasPause) {
            // Role 1 checks device firmware 1 second later on the pool; other roles skip the
            // firmware check and only run the app version check.
            if (currentUserRole == 1) {
                HandlerUtils.postDelayedWorkHandler(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            threadPoolExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> params = new HashMap<>();
                                    params.clear();
                                    params.put("userId", userId);
                                    params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
                                    presenter.getDeviceVersionInfo(params);
                                }
                            });
                        } catch (Exception ignored) {

                        }
                    }
                }, 1000);
            } else {
                try {
                    threadPoolExecutor.execute(() -> runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //清除App新版本标记
                            SharedUtil.instance().remove(AppConstant.ShareKey.APP_HAS_NEW_VERSION);
                            // The app version check only runs once the tutorial has been seen, and
                            // it anchors its popup to the search bar.
                            if (SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_TUTORIAL_OPENED, false)) {
                                VersionCheckHelper checkHelper = new VersionCheckHelper(MainActivity.this);
                                checkHelper.check(search_ll);
                            }
                        }
                    }));
                } catch (Exception ignored) {

                }
            }
        }

    }

    /**
     * Called with the latest firmware for the device. An empty or matching version falls through
     * to the app version check; a newer one shows the non-cancellable upgrade popup once.
     */
    @Override
    public void getDeviceVersionInfo(DeviceVersionEntity deviceVersionEntity) {
        if (showUpgrade) {
            return;
        }
        Log.e("asdasdad", "线上固件版本:" + (deviceVersionEntity == null ? null : deviceVersionEntity.getVersionCode()) + "-------" + deviceInfoEntity.getSoftVersion());
        // No online version, an empty version or one equal to the device's means there is no
        // firmware update, so only the app update check follows.
        if (deviceVersionEntity == null || TextUtils.isEmpty(deviceVersionEntity.getVersionCode()) || TextUtils.equals(deviceVersionEntity.getVersionCode(), deviceInfoEntity.getSoftVersion())) {
            hasNewDevice = false;
            threadPoolExecutor.execute(() -> runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //清除App新版本标记
                    SharedUtil.instance().remove(AppConstant.ShareKey.APP_HAS_NEW_VERSION);
                    if (SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_TUTORIAL_OPENED, false)) {
                        VersionCheckHelper checkHelper = new VersionCheckHelper(MainActivity.this);
                        checkHelper.check(search_ll);
                    }
                }
            }));
            return;
        }

        // Versions are compared as integers after removing the dots. Example: remote "2.1.5" gives
        // 215 and local "2.1.3" gives 213; 215 > 213 shows the popup. When the remote number is
        // not greater, nothing further happens.
        String remoteVersion = deviceVersionEntity.getVersionCode().replace(".", "");
        String localVersion = deviceInfoEntity.getSoftVersion().replace(".", "");
        Log.e("version", "线上固件版本:" + remoteVersion + "----本地固件版本:" + localVersion);
        if (Integer.parseInt(remoteVersion) > Integer.parseInt(localVersion)) {
            DevicePopMgr.showDeviceUpgradePopNoCancel(this, search_ll, deviceVersionEntity, new PopItemClickListener() {
                @Override
                public void onPopItemClick(String flag, String data) {
                    showProgressDialog();
                    Map<String, String> params = new HashMap<>();
                    params.clear();
                    // The popup returns its request body as JSON; user id and stored MAC are added
                    // before the presenter starts the upgrade, which answers through startUpdate.
                    Map maps = JSON.parseObject(data, Map.class);
                    maps.put("userId", userId);
                    maps.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
                    presenter.updateVersion(maps);
                }
            });
            // Set after showing so later version results from this instance return at the top.
            showUpgrade = true;
        }

    }

    @Override
    public void startUpdate() {
        // Marks that an upgrade is running, which stops the bind animation from offering disk
        // formatting.
        hasNewDevice = true;
        dismissProgressDialog();
        showToast("开始升级");
        ActivityHelper.getInstance().startActivity(this, new UpgradeStatusFragment());
    }

    /**
     * After the safe box is activated, the device is fetched again to pick up the new state, and
     * the safe box opens.
     */
    @Override
    public void safeActiveSuccess() {
        requestData(false);
        ActivityHelper.getInstance().startActivity(MainActivity.this, new SafeFragment());
    }

    @Override
    public void getDeviceInfoError(String msg) {
        showToast(msg);
        // Clears the guard and ends the dialog and pull-to-refresh so the user can retry.
        requestIng = false;
        dismissProgressDialog();
        if (refreshLayout != null)
            refreshLayout.finishRefresh();
        boolean onP2Ping = App.getInstance().onP2Ping;
    }

    /**
     * The MAC was rejected, so the user picks a device again and this screen finishes.
     */
    @Override
    public void macError() {
        requestIng = false;
        if (refreshLayout != null)
            refreshLayout.finishRefresh();
        dismissProgressDialog();
        //跳转设备选择界面
        ActivityHelper.getInstance().startActivity(this, new DeviceSelectFragment());

        KLog.e("finish3");
        finish();
    }


    /**
     * Called when the MAC check passes; the full fetch runs without a dialog and the network
     * indicator updates.
     */
    @Override
    public void hasChecked() {
        KLog.e("abc","请求设备信息");
        requestData(false);
        getNetState();
    }

    @Override
    public void error(String msg) {
        dismissProgressDialog();
        // Errors are shown only while the app is in the foreground.
        if (!ActivityLifecycle.isRunInBackground)
            showToast(msg);
    }

    /**
     * Merges a lightweight refresh into the current device: only name, rates, NAS and USB disks
     * and the online count change; the other fields keep their last full-fetch values.
     */
    @Override
    public void refreshSuccess(DeviceRefreshEntity deviceRefreshEntity) {
        deviceInfoEntity.setName(deviceRefreshEntity.getName());
        deviceInfoEntity.setDownRate(deviceRefreshEntity.getDownRate());
        deviceInfoEntity.setUpRate(deviceRefreshEntity.getUpRate());
        deviceInfoEntity.setNasDisk(deviceRefreshEntity.getNasDisk());
        deviceInfoEntity.setUsbDisk(deviceRefreshEntity.getUsbDisk());
        deviceInfoEntity.setOnlineDevice(deviceRefreshEntity.getOnlineDevice());
        // The merged device is saved so other screens read the refreshed values.
        SharedUtil.instance().saveObject(AppConstant.ShareKey.DEVICE_INFO, deviceInfoEntity);
        refreshUI();
        // The next poll is 10 seconds out; removing first leaves a single message 0 pending.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
    }

    @Override
    public void refreshError(String msg) {
        // mHandler is null after onDestroy, so a late failure after the activity is gone does not
        // restart polling.
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(0);
        // A failed refresh still re-arms polling, so a temporary error does not stop the status
        // updates.
        mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
    }

    @Override
    public void onResult() {
    }

    /**
     * Derives nasStatus from the first NAS disk, saves it as "NasStatus", redraws the three
     * panels, and, when the disk is usable, saves the default upload folders.
     */
    private void refreshUI() {
        // No NAS disk gives 0; disk status 0 gives 1 (needs initialising); 10 and 11 are copied;
        // any other status counts as usable (2) and records basePath. Example: disk status 0 gives
        // nasStatus 1, which shows the initialise hint.
        if (deviceInfoEntity.getNasDisk() == null || deviceInfoEntity.getNasDisk().size() == 0) {
            nasStatus = 0;
        } else if (deviceInfoEntity.getNasDisk().get(0).getStatus() == 0) {
            nasStatus = 1;
        } else if (deviceInfoEntity.getNasDisk().get(0).getStatus() == 10 || deviceInfoEntity.getNasDisk().get(0).getStatus() == 11) {

            nasStatus = deviceInfoEntity.getNasDisk().get(0).getStatus();

        } else {
            nasStatus = 2;
            basePath = deviceInfoEntity.getNasDisk().get(0).getPath();
        }
        // Saved so other screens can read the same status.
        SharedUtil.instance().saveInt("NasStatus", nasStatus);
        updateRouterUI();
        updateNasUI();
        updateUsbUI();

        if (nasStatus == 2) {
            SharedUtil.instance().saveString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH, basePath);
            // Paths are basePath, then AppConstant.USER_ID, then the folder, joined without a
            // separator between the first two. Example: basePath "/mnt/d/", user "u1" and picture
            // folder "Pic" give "/mnt/d/u1/Pic". The album backup path also appends the phone
            // model.
            SharedUtil.instance().saveString(AppConstant.ShareKey.ALBUM_BACKUP_PATH, basePath + AppConstant.USER_ID + File.separator + deviceInfoEntity.getNasDisk().get(0).getBackFolderName() + File.separator + Build.MODEL);
            SharedUtil.instance().saveString(AppConstant.ShareKey.PIC_DEFAULT_UPLOAD_PATH, basePath + AppConstant.USER_ID + File.separator + deviceInfoEntity.getNasDisk().get(0).getPicFolderName());
            SharedUtil.instance().saveString(AppConstant.ShareKey.MUSIC_DEFAULT_UPLOAD_PATH, basePath + AppConstant.USER_ID + File.separator + deviceInfoEntity.getNasDisk().get(0).getMusicFolderName());
            SharedUtil.instance().saveString(AppConstant.ShareKey.VIDEO_DEFAULT_UPLOAD_PATH, basePath + AppConstant.USER_ID + File.separator + deviceInfoEntity.getNasDisk().get(0).getVideoFolderName());
            SharedUtil.instance().saveString(AppConstant.ShareKey.DOC_DEFAULT_UPLOAD_PATH, basePath + AppConstant.USER_ID + File.separator + deviceInfoEntity.getNasDisk().get(0).getDocFolderName());
            SharedUtil.instance().saveString(AppConstant.ShareKey.FILE_DEFAULT_UPLOAD_PATH, basePath + AppConstant.USER_ID + File.separator + deviceInfoEntity.getNasDisk().get(0).getFileFolderName());
        }
    }

    /**
     * Current track location: a URL for device audio, or a local path otherwise; Mediaonnection
     * plays it once the service binds.
     */
    private String mpath;
    /**
     * Registered on the first notification and unregistered when playback closes or the activity
     * is destroyed.
     */
    private ButtonBroadcastReceiver musicReceiver;
    private Intent MediaServiceIntent;
    private MediaService.MyBinder mMyBinder;

    /**
     * Bus entry point. Music events have the form "<code>playMusic<payload>"; all other strings
     * are control messages handled in the else branch.
     */
    public void onEvent(String event) {
        if (event.contains("playMusic")) {
            // Example: "3playMusic/a/b.mp3" splits into ["3", "/a/b.mp3"]. For "2playMusic" Java
            // drops the trailing empty part, leaving only ["2"], so codes without a payload must
            // not read strings[1].
            String[] strings = event.split("playMusic");

            // Codes not listed here, such as 11 and 14, which this class posts, do nothing in this
            // method.
            switch (Integer.parseInt(strings[0])) {
                case 1://开始播放
                {

                    // "Device" audio, the default, turns the payload into a playable URL through
                    // ImageLoader; any other source uses it as a local path.
                    if (SharedUtil.instance().getString("audiotype","Device").equals("Device")) {
                        mpath = ImageLoader.getUrlNoEncode(strings[1]);
                    } else {
                        mpath = strings[1];
                    }

                    // mpath has to be set before binding, since Mediaonnection.onServiceConnected
                    // plays it.
                    MediaServiceIntent=new Intent(this, MediaService.class);
                    bindService(MediaServiceIntent, Mediaonnection, Context.BIND_AUTO_CREATE);
                    showMusicNotification(StringUtil.getFileNameNoSuffix(mpath));
                    break;
                }
                case 2://退出/关闭播放
                {

                    // Service teardown only happens when bound, but the views are dropped and the
                    // floating window is hidden in any case.
                    if (mMyBinder != null) {
                        NotificationUtils notificationUtils = new NotificationUtils(this);
                        notificationUtils.clearNotification();
                        if (musicReceiver != null) {
                            unregisterReceiver(musicReceiver);
                            musicReceiver = null;
                        }
                        mMyBinder.closeMedia();
                        unbindService(Mediaonnection);
                    }
                    mMyBinder = null;
                    marqueeView = null;
                    rotateimg = null;
                    try {
                        FloatWindow.get().hide();
                    } catch (Exception e) {

                    }
                    break;
                }
                case 3://切换播放地址
                {
                    // Changes only the remembered path and the notification title, and only while
                    // the service is bound.
                    if (mMyBinder != null) {
                        if (SharedUtil.instance().getString("audiotype","Device").equals("Device")) {
                            mpath = ImageLoader.getUrlNoEncode(strings[1]);
                        } else {
                            mpath = strings[1];
                        }
                        showMusicNotification(StringUtil.getFileNameNoSuffix(mpath));
                    }
                    break;
                }
                case 6://显示悬浮窗
                {

                    // Payload is the text for the floating window, shown only while the service is
                    // bound.
                    if (mMyBinder != null) {
                        showFloating(strings[1]);
                    }
                    break;
                }
                case 12://播放状态变化
                {
                    // The notification is rebuilt only when the state changes, so repeated status
                    // events do not resend it.
                    if (strings[1].equals("1")) {
                        if (musicplay != 1) {
                            musicplay = 1;
                            showMusicNotification(StringUtil.getFileNameNoSuffix(mpath));
                        }
                    } else {
                        if (musicplay != 2) {
                            musicplay = 2;
                            showMusicNotification(StringUtil.getFileNameNoSuffix(mpath));
                        }
                    }
                    break;
                }
                case 13://下一首
                {
                    // Next track: the playlist JSON and current name come from SharedUtil, and the
                    // matching entry is the first whose name is contained in the stored name.
                    String musicJson = SharedUtil.instance().getString(AppConstant.ShareKey.MUSIC_LIST, "");
                    if (!musicJson.isEmpty()) {
                        ArrayList<DeviceFileEntity> musicext = (ArrayList<DeviceFileEntity>) JSON.parseArray(musicJson, DeviceFileEntity.class);
                        String name = SharedUtil.instance().getString("playMusicName", "");
                        if (!name.isEmpty()) {

                            for (int i = 0; i < musicext.size(); i++) {
                                KLog.e("3" + musicext.get(i).getName());
                                if (name.contains(musicext.get(i).getName())) {
                                    // Pattern 0 plays in order, 1 repeats the same track, and any
                                    // other value picks at random.
                                    int type = SharedUtil.instance().getInt(AppConstant.ShareKey.MUSIC_PATTERN, 0);
                                    if (type == 0) {
                                        int i1 = i + 1;
                                        KLog.e(i1 + "");
                                        // Example: with 3 tracks, index 1 moves to 2; at index 2,
                                        // i1 = 3 is past the end, so the end-of-list branch runs.
                                        if (i1 <= musicext.size() - 1) {
                                            SharedUtil.instance().saveInt(AppConstant.ShareKey.MUSIC_INDEX, i1);
                                            String newName = StringUtil.getFileName(musicext.get(i1).getDownPath());
                                            if (marqueeView != null) {
                                                marqueeView.setText(newName);
                                                marqueeView.startScroll();
                                            }

                                            if (SharedUtil.instance().getString("audiotype","Device").equals("Device")) {
                                                EventBus.getDefault().post("3playMusic" + musicext.get(i1).getDownPath());
                                            } else {
                                                EventBus.getDefault().post("3playMusic" + musicext.get(i1).getFilePath());
                                            }
                                        } else {
                                            // At the end, an open player screen gets event 14 to
                                            // stay ready; otherwise playback is closed through
                                            // event 2.
                                            if (ActivityUtil.isForeground(this, "MusicPlayActivity")) {
                                                KLog.e("已播到最后一首,但是页面没关，继续准备");
                                                EventBus.getDefault().post("14playMusic");
                                            } else {
                                                KLog.e("已播到最后一首,关闭服务");
                                                ToastUtils.showShort("已播到最后一首");
                                                EventBus.getDefault().post("2playMusic");

                                            }
                                        }
                                    } else if (type == 1) {
                                        //单曲循环
                                        if (SharedUtil.instance().getString("audiotype","Device").equals("Device")) {
                                            // Single-track repeat reposts the same track as a
                                            // switch event, without updating the marquee.
                                            EventBus.getDefault().post("3playMusic" + musicext.get(i).getDownPath());
                                        } else {
                                            EventBus.getDefault().post("3playMusic" + musicext.get(i).getFilePath());
                                        }
                                    } else {
                                        //随机播放
                                        Random random = new Random();
                                        // Random can pick the current track again; the new index
                                        // is saved and the marquee updated.
                                        int i1 = random.nextInt(musicext.size());
                                        SharedUtil.instance().saveInt(AppConstant.ShareKey.MUSIC_INDEX, i1);
                                        String newName = StringUtil.getFileName(musicext.get(i1).getDownPath());
                                        if (marqueeView != null) {
                                            marqueeView.setText(newName);
                                            marqueeView.startScroll();
                                        }
                                        if (SharedUtil.instance().getString("audiotype","Device").equals("Device")) {
                                            EventBus.getDefault().post("3playMusic" + musicext.get(i1).getDownPath());
                                        } else {
                                            EventBus.getDefault().post("3playMusic" + musicext.get(i1).getFilePath());
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
                case 15: {
                    // Resumes the disc rotation while bound and the floating view exists.
                    if (mMyBinder != null) {
                        if (rotateimg != null)
                            rotateimg.startRotate();
                    }
                    break;
                }
                case 16: {//上一首
                    // Previous track: orderly and repeat modes step back one, matching names
                    // exactly (unlike next), and stop with a toast at the first track; random mode
                    // picks any index. The marquee is not updated here.
                    String musicJson = SharedUtil.instance().getString(AppConstant.ShareKey.MUSIC_LIST, "");
                    if (!musicJson.isEmpty()) {
                        ArrayList<DeviceFileEntity> musicext = (ArrayList<DeviceFileEntity>) JSON.parseArray(musicJson, DeviceFileEntity.class);
                        String name = SharedUtil.instance().getString("playMusicName", "");
                        int type = SharedUtil.instance().getInt(AppConstant.ShareKey.MUSIC_PATTERN, 0);
                        if (type == 0 || type == 1) {
                            for (int i = 0; i < musicext.size(); i++) {
                                if (name.equals(musicext.get(i).getName())) {
                                    int i1 = i - 1;
                                    if (i1 >= 0) {
                                        DeviceFileEntity deviceFileEntity = musicext.get(i1);
                                        SharedUtil.instance().saveInt(AppConstant.ShareKey.MUSIC_INDEX, i1);
                                        if (SharedUtil.instance().getString("audiotype","Device").equals("Device")) {
                                            EventBus.getDefault().post("3playMusic" + deviceFileEntity.getDownPath());
                                        } else {
                                            EventBus.getDefault().post("3playMusic" + deviceFileEntity.getFilePath());
                                        }
                                    } else {
                                        ToastUtils.showShort("已播到第一首");
                                    }
                                    break;
                                }
                            }
                        } else {
                            //随机播放
                            Random random = new Random();
                            int i1 = random.nextInt(musicext.size());
                            SharedUtil.instance().saveInt(AppConstant.ShareKey.MUSIC_INDEX, i1);
                            if (SharedUtil.instance().getString("audiotype","Device").equals("Device")) {
                                EventBus.getDefault().post("3playMusic" + musicext.get(i1).getDownPath());
                            } else {
                                EventBus.getDefault().post("3playMusic" + musicext.get(i1).getFilePath());
                            }
                        }
                    }
                    break;
                }
            }
        } else {
            KLog.e(event);
            // Relogin, password reset and system-management changes all cancel the pending poll
            // and fetch the device again without a dialog.
            if (TextUtils.equals(event, "ReLogin")) {
                mHandler.removeMessages(0);
                requestData(false);
            } else if (TextUtils.equals(event, AppConstant.Message.RESET_SAFEPW)) {
                mHandler.removeMessages(0);
                requestData(false);
            } else if (TextUtils.equals(event, AppConstant.Message.HAS_SYSMGR_OPERATOR)) {
                mHandler.removeMessages(0);
                requestData(false);
            } else if (TextUtils.equals(event, AppConstant.Message.HAS_USER_AVATAR_UPDATE)) {
                // Reloads the stored user and redraws the avatar when it is not empty.
                userInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class);
                if (!TextUtils.isEmpty(userInfoEntity.getAvatar())) {
                    ImageLoader.loadImageByCircle(this, userInfoEntity.getAvatar(), 15, person_iv);
                }
            } else if (TextUtils.equals(event, "NASFORMATSUCCESS")) {
                // After formatting, the device is refetched with a dialog so the new disk status
                // appears.
                mHandler.removeMessages(0);
                requestData(true);
            } else if (TextUtils.equals(event, AppConstant.Message.UNBIND)) {
                //解绑消息不做处理
            } else if (TextUtils.equals(event, "MainAppOperator")) {
                // Rebuilds the app grid after entries were edited on another screen.
                getMainAppData();
            } else if (TextUtils.equals(event, AppConstant.Message.UPLOAD_TASK)) {

                // Read on the calling thread, then the badge is updated on the UI handler.
                boolean isHave = FileFragment.isHaveTask();

                HandlerUtils.postUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (updown_hint != null) {
                            updown_hint.setVisibility(isHave ? View.VISIBLE : View.GONE);
                        }
                    }
                });

            } else if (TextUtils.equals(event, AppConstant.Message.MAKEHOLE)) {
                // Sets the P2P status to -1 and asks the service to restart its connection now;
                // with no service bound yet it binds one instead.
                if (p2pInstance != null) {
                    App.getInstance().mP2PStatus = -1;
                    p2pInstance.immediately();
                } else {
                    createPresenter();
                }
            }
        }
    }

    /**
     * Re-fills and re-shows the floating music window: it hides first, looks up the name and disc
     * views, starts the marquee and rotation, and wires its buttons.
     */
    private void showFloating(String path) {
        try {
            FloatWindow.get().hide();
        } catch (Exception e) {

        }
        // Stores these views in fields so next-track and event 15 can update them later.
        View view = FloatWindow.get().getView();
        marqueeView = view.findViewById(R.id.name);
        rotateimg = view.findViewById(R.id.img);
        rotateimg.startRotate();
        marqueeView.setText(path);
        marqueeView.startScroll();
        FloatWindow.get().show();
        // The close button stops playback through event 2; tapping the disc or the name opens the
        // player with the current audio source.
        FloatWindow.get().setOnClickListener(id -> {
            switch (id) {
                case R.id.close:
                    KLog.e("关闭Music");
                    EventBus.getDefault().post("2playMusic");
                    break;
                case R.id.img:
                case R.id.name:
                    String type = SharedUtil.instance().getString("audiotype","Device");
                    Bundle bundle = new Bundle();
                    bundle.putString("FileFrom",type);
                    ActivityHelper.getInstance().startActivity(this, MusicPlayActivity.class,bundle);
                    break;
            }
        });
    }

    /**
     * Floating-window views; set to null when playback closes or the service disconnects, so users
     * check them for null first.
     */
    private MarqueeTextView marqueeView;
    private RotateCircleImageView rotateimg;
    /**
     * Starts playback of mpath as soon as MediaService binds; event 1 sets mpath just before
     * binding.
     */
    private ServiceConnection Mediaonnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mMyBinder = (MediaService.MyBinder) iBinder;
            KLog.e("准备播放");
            mMyBinder.PlayUrl(mpath);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clears the binder and views so later events skip work that needs the service.
            mMyBinder = null;
            marqueeView = null;
            rotateimg = null;
        }
    };

    /**
     * Back from the background: polling restarts at once, but only after the first successful
     * fetch.
     */
    @Override
    protected void onRestart() {
        super.onRestart(); // 若最小化再打开，这个函数将被调用
        hasPause = false;
        if (mHandler != null && hasRefresh) {
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hasPause = false;
        // Refreshes the transfer badge each time the screen returns, in case tasks finished or
        // were added meanwhile.
        boolean isHave = FileFragment.isHaveTask();
        HandlerUtils.postUIHandler(new Runnable() {
            @Override
            public void run() {
                if (updown_hint != null) {
                    updown_hint.setVisibility(isHave ? View.VISIBLE : View.GONE);
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling and blocks handler refreshes and version checks until the screen resumes.
        hasPause = true;
        if (mHandler != null)
            mHandler.removeMessages(0);
    }

    /**
     * Releases what this activity set up: animation, handler, listeners, the P2P binding, music
     * receiver and service, and the worker pool.
     */
    @Override
    public void onDestroy() {
        KLog.e("onDestroy");
        super.onDestroy();
        if (svgaUtil != null) {
            svgaUtil.exitSVGA();
        }
        // Nulling the handler makes refreshError return early for any late callback.
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler = null;
        }
        NetworkChangeReceiver.unRegisterObserver(this);
        NetworkChangeReceiver.unRegisterReceiver(this);
        EventBus.getDefault().unregister(this);
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }

        if (musicReceiver != null) {
            unregisterReceiver(musicReceiver);
            musicReceiver = null;
        }

        if (mMyBinder != null) {
            mMyBinder.closeMedia();
            unbindService(Mediaonnection);
            try {
                FloatWindow.get().hide();
            } catch (Exception e) {

            }
        }

        // shutdown stops new tasks; tasks already queued still run.
        if (threadPoolExecutor != null) {
            threadPoolExecutor.shutdown();
        }
    }

    /**
     * One listener for several popups, selected by flag; most branches close the current popup
     * first.
     */
    @Override
    public void onPopItemClick(String flag, String data) {
        switch (flag) {
            case "Close":
                PopupWindowManager.getInstance().dismiss();

                break;
            case "FormatNas":
                PopupWindowManager.getInstance().dismiss();
                Bundle bundle = new Bundle();
                // Formats the first NAS disk, identified by its device node.
                bundle.putString("NasDEV", deviceInfoEntity.getNasDisk().get(0).getDev());
                ActivityHelper.getInstance().startActivity(this, bundle, new DiskFormatFragment());
                break;
            case "DeviceChange":

                PopupWindowManager.getInstance().dismiss();

                KLog.e("切换设备" + " ip " + SharedUtil.instance().getString("device_ip"));

                mHandler.removeMessages(0);

                // Payload is "mac,uid". Example: "m2,u2" gives MAC "m2" and P2P UID "u2"; with no
                // comma the UID is missing and a toast reports it.
                String[] strings = data.split(",");
                KLog.e("切换设备" + " 参数打印 " + data);
                // Choosing the device already in use does nothing; otherwise the current
                // connection, music and transfers are stopped before switching.
                if (!TextUtils.equals(deviceMac, strings[0])) {
                    threadPoolExecutor.execute(() -> runOnUiThread(() -> showProgressDialog()));
                    threadPoolExecutor.execute(() -> CommonHttp.getInstance().disconnectDevice());

                    deviceMac = strings[0];

                    // Changes the MAC inside the existing header map so later requests address the
                    // new device.
                    Map<String, String> headerMap = NetworkConfig.getHeaderMap();
                    if (headerMap != null) {
                        headerMap.put("mac", strings[0]);
                    }

                    //如果正在播放音乐，先关闭
                    if (mMyBinder != null){
                        EventBus.getDefault().post("2playMusic");
                    }

                    threadPoolExecutor.execute(() -> P2pMgr.getInstance().stopAllUpDownTask());


                    NetworkConfig.setHeaderMap(headerMap);
                    SharedUtil.instance().saveString(AppConstant.ShareKey.DEVICE_MAC, deviceMac);
                    AppConstant.DEVICE_MAC=deviceMac;
                    if (strings.length > 1) {
                        SharedUtil.instance().saveString(AppConstant.ShareKey.TUTK_UID, strings[1]);
                    } else {
                        showToast("P2P_UID 丢失");
                    }
                    // The old device's IP is removed so the new device's LAN IP is taken from its
                    // next fetch.
                    SharedUtil.instance().remove(AppConstant.ShareKey.DEVICE_IP);

                    // Validates the new MAC without a dialog; the flow continues through
                    // hasChecked and requestData.
                    checkMac(false);
                    onEvent(AppConstant.Message.UPLOAD_TASK);

                }

                break;
            case "AllTypeUpload":
                PopupWindowManager.getInstance().dismiss();
                checkPermission(data);
                break;
            case "SafeActive":
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                // Safe-box activation sends the entered password with the stored user id; the
                // presenter answers through safeActiveSuccess.
                params.clear();
                params.put("protectPsw", data);
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                presenter.safeActive(params);
                break;
            case "AddDevice":
                PopupWindowManager.getInstance().dismiss();
                ActivityHelper.getInstance().startActivity(this, new SearchDeviceFragment());
                break;
            case "PwVerify":
                // Opens the safe box only when the entered password equals the device's; on
                // mismatch the popup stays open for a retry.
                if (TextUtils.equals(deviceInfoEntity.getProtectPsw(), data)) {
                    PopupWindowManager.getInstance().dismiss();
                    ActivityHelper.getInstance().startActivity(MainActivity.this, new SafeFragment());
                } else {
                    showToast("保险箱密码错误，请重试");
                }
                break;
        }
    }

    /**
     * The scanner opens only after camera permission is granted.
     */
    private void permissionCheck() {
        PermissionUtil.checkPermissions(this, AppConstant.Camera_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    iStartActivity(CommonScanActivity.class);
                }
            }
        });
    }

    /**
     * When the network drops, the MAC is checked again right away.
     */
    @Override
    public void onDisconnect() {
        presenter.checkDeviceMac(deviceMac);
    }

    @Override
    public void onMobileConnect() {
        KLog.e("网络切换：移动网络");
        // Mobile data is never the intranet, so the flag is cleared and local transfers are
        // stopped.
        SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false);
        if (App.getInstance().mNetworkType != 1) {
            App.getInstance().mNetworkType = 1;
        }
        P2pMgr.getInstance().stopAllUpDownTask();
        if (!ActivityLifecycle.isRunInBackground) {
            showProgressDialog();
        }
        // The MAC check runs 2 seconds later through message 1. Unlike onWifiConnect, pending
        // messages are not removed first.
        mHandler.sendEmptyMessageDelayed(1, 2000);
    }

    @Override
    public void onWifiConnect() {
        // Clearing hasCheckMac marks that the device must be validated again on Wi-Fi.
        hasCheckMac = false;
        KLog.e("网络切换：Wi-Fi网络");
        KLog.e("进行了一次【checkMac】Wifi");
        P2pMgr.getInstance().stopAllUpDownTask();
        if (!ActivityLifecycle.isRunInBackground) {
            showProgressDialog();
        }
        // Removing the pending message first collapses repeated Wi-Fi callbacks into a single
        // check 1 second after the last one.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1,1000);
    }

    /**
     * Fetches the device without a dialog, with the pull-to-refresh indicator as the feedback.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        requestData(false);
    }

    /**
     * 两次按返回键才退出
     */
    private boolean exit = false;

    /**
     * 重写此方法的目的是对返回键进行处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first Back press shows a hint and arms exit for 2 seconds; a second press inside
            // that window exits.
            if (!exit) {
                showToast("再按一次退出云盒App");
                exit = true;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        exit = false;
                    }
                }, 2000);
                return true;
            } else {
                // The P2P service is released on its own thread, and the activity then handles
                // Back normally.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        //在子线程释放P2P服务
                        P2pMgr.getInstance().releaseService();
                    }
                }).start();
                super.onBackPressed();
            }

        }
        return false;
    }


    /**
     * Plays the bind success animation over the home screen; when it finishes it hides the overlay
     * and shows either the format prompt or the tutorial.
     */
    private void initBindAnimation() {
        isBindAniShow = true;
        SVGAImageView svgaImageView = findViewById(R.id.svgaImage);
        svgaUtil = new SvgaUtil(this, svgaImageView);
        svgaUtil.initAnimator();
        // Shows the overlay on a 10 ms UI post instead of right away.
        HandlerUtils.postDelayedUIHandler(new Runnable() {
            @Override
            public void run() {
                bind_ani_ll.setVisibility(View.VISIBLE);
            }
        }, 10);
        svgaUtil.startanimator("bind_device_success");
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                svgaImageView.pauseAnimation();
                bind_ani_ll.setVisibility(View.GONE);
                SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_NEW_BINDING_DEVICE, false);
                KLog.e("绑定设备动画播放完毕");
                // Once the tutorial has been seen, an uninitialised disk brings the format prompt
                // unless a firmware upgrade has started; without the tutorial it shows the
                // tutorial instead.
                if (SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_TUTORIAL_OPENED, false) && nasStatus == 1) {    //已看过引导弹出格式化弹窗
                    if (!hasNewDevice) {
                        DialogManager.showNasFormatHintDialog(getSupportFragmentManager(), MainActivity.this);
                    }
                } else if (!SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_TUTORIAL_OPENED, false)) {
                    tutorial_rl.setVisibility(View.VISIBLE);
                    tutorial_rl.setFocusable(true);
                    tutorial_rl.setFocusableInTouchMode(true);
                    tutorial_rl.setClickable(true);
                    initTutorialPoint();
                }

            }

            @Override
            public void onRepeat() {
                Log.e("abc", "Repeat");
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
    }


    /**
     * 加载首页轮播数据
     */
    private void getSuZhiDao() {
        // Banner loader: reads the cached "ContentPlate" JSON, takes the name of the plate with id
        // 3, and asks for up to 200 ads from page 0; any parse error ends quietly.
        String plateName = "";
        String contentPlateJson = SharedUtil.instance().getString("ContentPlate", "");
        if (contentPlateJson.isEmpty()) {

            return;
        }
        try {
            Gson gson = new Gson();
            ContentPlate contentPlate = gson.fromJson(contentPlateJson, ContentPlate.class);
            List<ContentPlate.DataDTO> data = contentPlate.getData();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getId() == 3) {
                    plateName = data.get(i).getName();
                    break;
                }
            }
            // With no cache or no matching plate, nothing is requested and the banner keeps its
            // current state.
            if (plateName.isEmpty()) {

                return;
            }


            Map<String, Object> map = new HashMap<>();
            map.put("plateName", plateName);
            map.put("pageIndex", 0);
            map.put("pageSize", 200);
            new CommonHttp().getAdsInfo(map, new BaseObserver<PageInfoEntity<AdInfoEntity>>("getSuZhiDao") {
                @Override
                public void onSuccess(int code, String msg, PageInfoEntity<AdInfoEntity> adInfoEntityPageInfoEntity) {
                    // Both callbacks switch to the UI thread before touching the banner; a failed
                    // request hides the banner area.
                    runOnUiThread(() -> {
                        List<AdInfoEntity> data = adInfoEntityPageInfoEntity.getList();
                        MainActivityUtils.setAdsData(data, MainActivity.this, banner, indicator, bannerlayou);
                    });
                }

                @Override
                public void onFailed(String msg, int id) {
                    runOnUiThread(() -> bannerlayou.setVisibility(View.GONE));
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * 问题收集
     */
    private void getProblem() {
        // Same flow as getSuZhiDao for the plate with id 5. A successful reply is not used here; a
        // failure hides the same banner area.
        String plateName = "";
        String contentPlateJson = SharedUtil.instance().getString("ContentPlate", "");
        if (contentPlateJson.isEmpty()) {
            return;
        }
        try {
            Gson gson = new Gson();
            ContentPlate contentPlate = gson.fromJson(contentPlateJson, ContentPlate.class);
            List<ContentPlate.DataDTO> data = contentPlate.getData();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getId() == 5) {
                    plateName = data.get(i).getName();
                    break;
                }
            }
            if (plateName.isEmpty()) {

                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("plateName", plateName);
            map.put("pageIndex", 0);
            map.put("pageSize", 200);
            new CommonHttp().getAdsInfo(map, new BaseObserver<PageInfoEntity<AdInfoEntity>>("getProblem") {
                @Override
                public void onSuccess(int code, String msg, PageInfoEntity<AdInfoEntity> adInfoEntityPageInfoEntity) {
                }

                @Override
                public void onFailed(String msg, int id) {
                    runOnUiThread(() -> bannerlayou.setVisibility(View.GONE));
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Builds the three tutorial dots with the first one selected; widgetClick's next buttons then
     * move the selection by index.
     */
    private void initTutorialPoint() {
        tutorial_point_ll.removeAllViews();
        int height = tutorial_point_ll.getLayoutParams().height * 1;
        // Normal dots are 12 dp wide and the selected one 48 dp, both with 4 dp side margins and
        // the container's height.
        normalLP = new LinearLayout.LayoutParams(DensityUtil.dp2px(12), height);
        normalLP.setMargins(DensityUtil.dp2px(4), 0, DensityUtil.dp2px(4), 0);
        selectLP = new LinearLayout.LayoutParams(DensityUtil.dp2px(48), height);
        selectLP.setMargins(DensityUtil.dp2px(4), 0, DensityUtil.dp2px(4), 0);
        for (int i = 0; i < 3; i++) {
            View pointView = new View(this);
            pointView.setLayoutParams(normalLP);
            pointView.setBackgroundResource(R.drawable.guide_point_normal);
            tutorial_point_ll.addView(pointView);
        }
        tutorial_point_ll.getChildAt(0).setLayoutParams(selectLP);
        tutorial_point_ll.getChildAt(0).setBackgroundResource(R.drawable.guide_point_select);
    }

    /**
     * Wires every clickable view to widgetClick, loads the avatar, and sets up pull-to-refresh,
     * banner pausing and the network-info long press.
     */
    private void initUI() {
        updown_iv.setOnClickListener(this);
        search_ll.setOnClickListener(this);
        scan_iv.setOnClickListener(this);
        deviceselect_ll.setOnClickListener(this);
        netinfo_ll.setOnClickListener(this);
        mFrameLayoutLocationStorage.setOnClickListener(this);
        usb_shadow.setOnClickListener(this);
        nas_error.setOnClickListener(this);
        person_fl.setOnClickListener(this);
        moreapp_ll.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        morehelp_ll.setOnClickListener(this);
        cancel1_tv.setOnClickListener(this);
        cancel2_tv.setOnClickListener(this);
        next1_btn.setOnClickListener(this);
        next2_btn.setOnClickListener(this);
        next3_btn.setOnClickListener(this);
        if (userInfoEntity != null && !TextUtils.isEmpty(userInfoEntity.getAvatar())) {
            ImageLoader.loadImageByCircle(this, userInfoEntity.getAvatar(), 15, person_iv);
        }
        refreshLayout.setEnableLoadMore(false);
        //下拉刷新：打洞中则直接结束，否则重新校验设备
        refreshLayout.setOnRefreshListener(layout -> {
            KLog.e(App.getInstance().onP2Ping ? "打洞中" : "没有");
            // While a P2P attempt is running, the pull ends at once; otherwise polling stops, the
            // badge updates, and a MAC check starts the refresh chain.
            if (App.getInstance().onP2Ping) {
                layout.finishRefresh();
                return;
            }
            mHandler.removeMessages(0);
            onEvent(AppConstant.Message.UPLOAD_TASK);
            Log.e("abc", "下拉checkMac");
            HandlerUtils.postWorkHandler(() -> presenter.checkDeviceMac(deviceMac));
        });
        // The banner stops cycling while the page scrolls and restarts when scrolling stops.
        scroll.setOnScrollStatusListener(new ObservableScrollView.OnScrollStatusListener() {
            @Override
            public void onScrollStop() {
                banner.startTurning();
            }

            @Override
            public void onScrolling() {
                banner.stopTurning();
            }
        });
        // A long press vibrates for 20 ms and opens the network details.
        net_info.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                VibrationUtil.vibrateOnce(MainActivity.this, 20);
                MainActivityUtils.showNetInfo(MainActivity.this);
                return false;
            }
        });
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void getBindDeviceList(List<PlatformDeviceEntity> deviceInfoEntities) {
    }

    /**
     * Logs out: clears the login flag, opens login in logout mode, pops every activity and stops
     * all downloads and uploads.
     */
    private void outLogin() {
        SharedUtil.instance().remove("isLogined");
        Bundle bundle = new Bundle();
        bundle.putString("Type", "Phone");
        bundle.putString("LoginType", "LogOut");
        bundle.putBoolean("initLogin", true);
        ActivityHelper.getInstance().startActivity(this, bundle, new LoginFragment());
        ScreenManager.getScreenManager().popAllActivity();
        BreakPointDownloadManager.getInstance().stopAllDownload();
        TusUploadManager.getInstance().stopAllUploadTask();
    }

    /*通知*/

    public void showMusicNotification(String path) {
        // The receiver is registered on the first call, for broadcasts whose action is this
        // package name.
        if (musicReceiver == null) {
            musicReceiver = new ButtonBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getPackageName());
            registerReceiver(musicReceiver, intentFilter);
        }
        // Sent with id 3 on channel "channel_3", so each call replaces the same ongoing
        // notification.
        NotificationUtils notificationUtils = new NotificationUtils(this, "channel_3", "音乐");
        NotificationParams normalParams = new NotificationParams();
        normalParams.setOngoing(true)
                .setTicker("正在播放")
                .setContent(getRemoteViews(path))
                .setPriority(NotificationCompat.PRIORITY_HIGH);//通知的优先级，设为高优先级
        notificationUtils.setNotificationParams(normalParams)
                .sendNotification(3, " ", " ", R.drawable.shareicon);
    }

    /**
     * Builds the notification layout. Each button gets its own broadcast PendingIntent with a
     * distinct request code, so each keeps its own "musictag" even though one Intent object is
     * reused.
     */
    private RemoteViews getRemoteViews(String path) {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.music_notification_control);
        Intent buttonIntent = new Intent(getPackageName());
        int startType;
        PendingIntent PInext;
        // The play button matches the current state: playing (1) shows the play icon and sends tag
        // 3; paused (2) or unknown shows the pause icon and sends tag 4.
        switch (musicplay) {
            case 1:
                startType = R.drawable.ic_play_btn_play;
                buttonIntent.putExtra("musictag", 3);
                PInext = PendingIntent.getBroadcast(this, 3, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case 2:
                startType = R.drawable.ic_play_btn_pause;
                buttonIntent.putExtra("musictag", 4);
                PInext = PendingIntent.getBroadcast(this, 4, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            default: {
                startType = R.drawable.ic_play_btn_pause;
                buttonIntent.putExtra("musictag", 4);
                PInext = PendingIntent.getBroadcast(this, 4, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            }
        }
        // Tags 1 and 2 are previous and next; the Intent's extras are overwritten before each
        // getBroadcast so every request code captures the right tag.
        buttonIntent.putExtra("musictag", 1);
        PendingIntent PInone = PendingIntent.getBroadcast(this, 1, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        buttonIntent.putExtra("musictag", 2);
        PendingIntent PIntwo = PendingIntent.getBroadcast(this, 2, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        contentView.setOnClickPendingIntent(R.id.btn_pre, PInone);
        contentView.setOnClickPendingIntent(R.id.btn_next, PIntwo);
        contentView.setImageViewResource(R.id.btn_start, startType);
        contentView.setOnClickPendingIntent(R.id.btn_start, PInext);

        // Tapping the body of the notification opens the player screen.
        contentView.setOnClickPendingIntent(R.id.ll_root, getActivityPendingIntent());
        // The close button reuses PInext for tag 5 after the play button already holds the earlier
        // PendingIntent.
        buttonIntent.putExtra("musictag", 5);
        PInext = PendingIntent.getBroadcast(this, 5, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.close, PInext);
        contentView.setTextViewText(R.id.tv_title, path);

        return contentView;
    }

    /**
     * Opens the player from outside an activity, so FLAG_ACTIVITY_NEW_TASK is needed; the current
     * audio source goes along as "FileFrom".
     */
    private PendingIntent getActivityPendingIntent() {
        Intent intent = new Intent(this, MusicPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = SharedUtil.instance().getString("audiotype","Device");
        Bundle bundle = new Bundle();
        bundle.putString("FileFrom",type);
        intent.putExtras(bundle);
        return PendingIntent.getActivity(this, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Turns notification button broadcasts back into bus events: tag 1 posts code 16 (previous), 2
     * posts 13 (next), 3 and 4 post code 11 with payload "2" or "1", and 5 posts 2 (close).
     */
    public class ButtonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Only broadcasts with this package's action are handled; a missing tag reads as 0 and
            // matches no case.
            if (action.equals(getPackageName())) {
                //接收通知点击事件
                int msg = intent.getIntExtra("musictag", 0);

                switch (msg) {
                    case 1://上一首
                        EventBus.getDefault().post("16playMusic");
                        break;
                    case 2://下一首
                        EventBus.getDefault().post("13playMusic");
                        break;
                    case 3:
                        EventBus.getDefault().post("11playMusic2");
                        break;
                    case 4:
                        EventBus.getDefault().post("11playMusic1");
                        break;
                    case 5:
                        EventBus.getDefault().post("2playMusic");

                        break;
                }

            }

        }
    }
}
