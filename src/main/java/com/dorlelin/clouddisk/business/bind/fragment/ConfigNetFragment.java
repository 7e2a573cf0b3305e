/*
 * Drives a device's network setup and binding from a phone joined to the device's Wi-Fi. On start
 * it reads the device entity from the arguments and asks the device once for its setup status,
 * recording whether the WAN is already up. A tap on the config button then either binds the device
 * to the saved user through the presenter, or sends a DHCP, PPPoE or static IP config. After the
 * presenter reports a successful config, the fragment polls the device status every two seconds
 * until the WAN is up. It then binds the device or, for the device's own bound user, opens
 * MainActivity directly; any failure switches the screen into a retry state that also offers a WAN
 * type picker.
 */
package com.dorlelin.clouddisk.business.bind.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.NetworkConfig;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.PopNotification;
import com.opensource.svgaplayer.SVGAImageView;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.bind.model.SetUpStatus;
import com.dorlelin.clouddisk.business.bind.presenter.ConfigNetPresenter;
import com.dorlelin.clouddisk.business.bind.view.IConfigNetView;
import com.dorlelin.clouddisk.business.common.MicroHttp;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.SvgaUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click and popup listener; the popups report back through onPopItemClick, which
 * reads each result according to popType.
 */
public class ConfigNetFragment extends BaseFragment<IConfigNetView, ConfigNetPresenter> implements IConfigNetView, PopItemClickListener {
    @BindView(R.id.confignet_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.confignet_tv_title)
    TextView title_tv;
    @BindView(R.id.mac)
    TextView mac;
    @BindView(R.id.confignet_tv_hint)
    TextView hint_tv;
    @BindView(R.id.confignet_ll_content)
    LinearLayout content_ll;
    @BindView(R.id.confignet_ll_hint)
    LinearLayout hint_ll;
    @BindView(R.id.confignet_ll_config)
    LinearLayout config_ll;
    @BindView(R.id.confignet_tv_config)
    TextView config_tv;
    @BindView(R.id.confignet_pb)
    ProgressBar pbar;
    @BindView(R.id.confignet_tv_change)
    TextView change_tv;
    @BindView(R.id.svgaImage)
    SVGAImageView svgaImage;
    private SvgaUtil svgaUtil;

    /**
     * Shared request body for both config and bind calls; every path clears it before filling it,
     * so keys from one request never carry into the next.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Which popup is open: "NetType" for the WAN type list, or "PPPoE" and "IP" for the detail
     * forms; it returns to "NetType" once a form reports back.
     */
    private String popType = "NetType";
    private UserInfoEntity userInfoEntity;
    private DeviceInfoEntity deviceInfoEntity;

    private String activeFrom;


    //pppoe
    //static ip
    private Map pwmap;
    /**
     * Label of the last WAN type chosen, passed back to the type list each time it is shown again.
     */
    private String wanType = "DHCP";
    /**
     * Records whether the latest action started was a config ("Net") or a bind ("Bind").
     */
    private String currentStep = "Net";
    /**
     * True only when the first status read in doBusiness reported wanStatus 1; it chooses between
     * the bind and config branches of the config button.
     */
    private boolean network = false;
    /**
     * Poll budget for get_setup_status: 15 after a PPPoE config and 5 otherwise, while count holds
     * the polls already used.
     */
    private int resetCount = 5;
    private int count = 0;

    /**
     * Chosen WAN mode: 0 is DHCP, 1 is PPPoE and 2 is static IP, the same codes sent as wanType.
     */
    private int pwtype = 0;
    /**
     * Set in onDestroyView so delayed polls and late network callbacks stop touching views that no
     * longer exist.
     */
    private boolean viewDestroyed = false;


    @Override
    public ConfigNetPresenter createPresenter() {
        return ObjectFactory.create(ConfigNetPresenter.class);
    }

    @Override
    public void initView(View mContentView) {
        // Registered here and unregistered in onDestroyView, so onEvent receives back key messages
        // only while the view exists.
        EventBus.getDefault().register(this);
        viewDestroyed = false;
        //获取params
        Bundle bundle = getArguments();
        if (null != bundle) {
            deviceInfoEntity = (DeviceInfoEntity) bundle.getSerializable("DeviceInfoEntity");
            activeFrom = bundle.getString("ActiveFrom");
        }
        //设置点击监听
        back_ll.setOnClickListener(this);
        config_ll.setOnClickListener(this);
        change_tv.setOnClickListener(this);
        // deviceInfoEntity must arrive as the "DeviceInfoEntity" argument; the label shows its
        // name and falls back to its MAC when the name is null or empty.
        String devName = deviceInfoEntity.getName();
        if (null != devName && !devName.isEmpty()) {
            mac.setText(devName);
        } else {
            mac.setText(deviceInfoEntity.getMac());
        }
        svgaUtil = new SvgaUtil(getContext(), svgaImage);
        svgaUtil.initAnimator();
        svgaUtil.startanimator("find_device_success");
    }

    @Override
    public void doBusiness(Context mContext) {
        // Loads the saved user, then sends one GET_SETUP_STATUS with a 2000 ms timeout; a failure
        // or timeout leaves network false, so the config button takes its not-online branches.
        userInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class);
        //获取状态
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "GET_SETUP_STATUS");
        ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext()).getsetupstatus(map)
                .subscribeOn(Schedulers.io())
                .timeout(2000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new BaseDeviceObserver<SetUpStatus>("GET_SETUP_STATUS") {

            @Override
            public void onSuccess(SetUpStatus data) {
                if (null != data && data.getWanStatus() == 1) {
                    network = true;
                }
            }

            @Override
            public void onFailed(String message, int errorCode) {

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        if (v == config_ll) {
            // While the progress bar is visible a request is in flight, so repeated taps are
            // dropped.
            if (pbar.isShown()) {
                return;
            }
            // A device bound to a different user id cannot be set up here; the popup names the
            // bound phone and processing stops.
            if (null != deviceInfoEntity && deviceInfoEntity.getBindStatus() == 1 && !deviceInfoEntity.getBindUserId().equals(userInfoEntity.getUserId())) {
                String str = "此设备已被用户" + deviceInfoEntity.getBindPhone() + "绑定，请联系设备管理员解绑或者恢复出厂设置后重新绑定";
                DevicePopMgr.showLoginHintPop(getActivity(), config_ll, str, (s, s2) -> PopupWindowManager.getInstance().dismiss());
                return;
            }
            title_tv.setText("配网中");
            params.clear();
            // With the WAN already up, the device's own bound user only reconfigures the network,
            // while any other user binds the device to this account.
            if (network) {
                if (!deviceInfoEntity.getBindUserId().isEmpty() && !userInfoEntity.getUserId().isEmpty() && deviceInfoEntity.getBindUserId().equals(userInfoEntity.getUserId())) {
                    if (!NetWorkUtil.isWifiActive(getContext())) {
                        showToast("请连接设备Wi-fi");
                        return;
                    }
                    resetCount = 5;
                    count = 0;
                    pbar.setVisibility(View.VISIBLE);
                    params.clear();
                    if (pwtype == 0) {
                        params.put("wanType", 0);
                    } else if (pwtype == 1) {
                        params.put("wanType", 1);
                        params.put("pppInfo", pwmap);
                    } else if (pwtype == 2) {
                        params.put("wanType", 2);
                        params.put("staticIpInfo", pwmap);
                    }
                    configNet();
                    currentStep = "Net";
                } else {
                    pbar.setVisibility(View.VISIBLE);
                    params.put("mac", deviceInfoEntity.getMac());
                    params.put("userId", userInfoEntity.getUserId());
                    params.put("name", userInfoEntity.getUsername());
                    params.put("phone", userInfoEntity.getPhoneNumber());
                    params.put("password", userInfoEntity.getPassword());
                    presenter.bindDevice(params);
                    currentStep = "Bind";
                }
            } else {
                // Without a positive initial status, the entity's own wanStatus decides: any
                // nonzero value goes straight to binding, and zero needs a network config first.
                if (null != deviceInfoEntity && deviceInfoEntity.getWanStatus() != 0) {
                    pbar.setVisibility(View.VISIBLE);
                    params.put("mac", deviceInfoEntity.getMac());
                    params.put("userId", userInfoEntity.getUserId());
                    params.put("name", userInfoEntity.getUsername());
                    params.put("phone", userInfoEntity.getPhoneNumber());
                    params.put("password", userInfoEntity.getPassword());
                    presenter.bindDevice(params);
                    currentStep = "Bind";
                } else {
                    // Config requires the phone to be on Wi-Fi; the poll budget restarts at 5 and
                    // the stored pwtype and pwmap rebuild the request, so a retry repeats the last
                    // chosen mode.
                    if (!NetWorkUtil.isWifiActive(getContext())) {
                        showToast("请连接设备Wi-fi");
                        return;
                    }
                    resetCount = 5;
                    count = 0;
                    pbar.setVisibility(View.VISIBLE);
                    params.clear();
                    if (pwtype == 0) {
                        params.put("wanType", 0);
                    } else if (pwtype == 1) {
                        params.put("wanType", 1);
                        params.put("pppInfo", pwmap);
                    } else if (pwtype == 2) {
                        params.put("wanType", 2);
                        params.put("staticIpInfo", pwmap);
                    }
                    configNet();
                    currentStep = "Net";
                }
            }
        } else if (v == change_tv) {
            checkIntranet();

        } else if (v == back_ll) {
            backOperator();
        }
    }

    /**
     * Opens the WAN type list only when the phone's Wi-Fi IP and the device IP share everything
     * before the last dot; for example a.b.c.1 and a.b.c.9 both reduce to a.b.c. Missing IPs or a
     * parse exception show the intranet notice, while differing prefixes return with no notice.
     */
    public void checkIntranet() {
        if (!NetWorkUtil.isWifiActive(getContext())) {
            PopNotification.show(R.drawable.icon_error, getString(R.string.wifi_intranet));
            return;
        }
        String devip = deviceInfoEntity.getDevIp();
        String phoneip = NetWorkUtil.getCurrentWifiIp(getContext());
        if (TextUtils.isEmpty(phoneip) || TextUtils.isEmpty(devip)) {
            PopNotification.show(R.drawable.icon_error, getString(R.string.wifi_intranet));
            return;
        }
        try {
            String devprefix = devip.substring(0, devip.lastIndexOf("."));
            String phoneprefix = phoneip.substring(0, phoneip.lastIndexOf("."));
            if (!devprefix.equals(phoneprefix)) {
                return;
            }
            DevicePopMgr.showWanTypePop(getActivity(), wanType, config_ll, this);
        } catch (Exception e) {
            PopNotification.show(R.drawable.icon_error, getString(R.string.wifi_intranet));
        }
    }

    /**
     * Labels the button with the mode taken from pwtype, then hands the already prepared params to
     * the presenter.
     */
    private void configNet() {
        if (pwtype == 0) {
            config_tv.setText("配网中(DHCP)");
        } else if (pwtype == 1) {
            config_tv.setText("配网中(PPPoE)");
        } else if (pwtype == 2) {
            config_tv.setText("配网中(静态IP)");
        }
        presenter.configNet(getContext(), params);
    }

    @Override
    public void configNetSuccess() {
        pbar.setVisibility(View.VISIBLE);
        get_setup_status();
    }

    /**
     * Each call checks the budget first, then schedules one status request two seconds later. A
     * failed, erroring or not-yet-online response calls this method again and only then increments
     * count. With resetCount 5 that gives six requests before the timeout error, each after a 2 s
     * delay and with a 2 s request timeout.
     */
    private void get_setup_status() {
        if (count == resetCount) {
            error("连接超时，请重试");
            return;
        }
        HandlerUtils.postDelayedUIHandler(new Runnable() {
            @Override
            public void run() {
                if (viewDestroyed) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("cmdType", "GET_SETUP_STATUS");
                ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext()).getsetupstatus(map)
                        .subscribeOn(Schedulers.io())
                        .timeout(2000L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new BaseDeviceObserver<SetUpStatus>("GET_SETUP_STATUS") {

                    @Override
                    public void onSuccess(SetUpStatus data) {
                        if (viewDestroyed) {
                            return;
                        }
                        // A null status ends the polling, because no further call is made.
                        if (null != data) {
                            if (data.getWanStatus() == 1) {
                                // Same test as the config button: the device's bound user skips
                                // binding, saves the MAC and opens MainActivity.
                                if (!deviceInfoEntity.getBindUserId().isEmpty() && !userInfoEntity.getUserId().isEmpty() && deviceInfoEntity.getBindUserId().equals(userInfoEntity.getUserId())) {
                                    showToast("重新配网成功");
                                    pbar.setVisibility(View.GONE);
                                    userInfoEntity.setDeviceMac(deviceInfoEntity.getMac());
                                    SharedUtil.instance().saveObject(AppConstant.ShareKey.USER_INFO, userInfoEntity);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("DeviceInfoEntity", deviceInfoEntity);
                                    ActivityHelper.getInstance().startActivity(getActivity(), MainActivity.class, bundle);
                                    ScreenManager.getScreenManager().popAllActivity();
                                } else {
                                    params.clear();
                                    params.put("mac", deviceInfoEntity.getMac());
                                    params.put("userId", userInfoEntity.getUserId());
                                    params.put("name", userInfoEntity.getUsername());
                                    params.put("phone", userInfoEntity.getPhoneNumber());
                                    params.put("password", userInfoEntity.getPassword());
                                    presenter.bindDevice(params);
                                    currentStep = "Bind";
                                }
                            } else {
                                // WAN is not up yet, so the next poll is scheduled; count rises
                                // after the budget check in that call has already run.
                                get_setup_status();
                                count++;
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message, int errorCode) {
                        if (viewDestroyed) {
                            return;
                        }
                        get_setup_status();
                        count++;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (viewDestroyed) {
                            return;
                        }
                        get_setup_status();
                        count++;
                        super.onError(throwable);
                    }
                });

            }
        }, 2000);
    }

    @Override
    public void bindSuccess() {
        pbar.setVisibility(View.GONE);
        userInfoEntity.setDeviceMac(deviceInfoEntity.getMac());
        SharedUtil.instance().saveObject(AppConstant.ShareKey.USER_INFO, userInfoEntity);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DeviceInfoEntity", deviceInfoEntity);
        if (TextUtils.equals(activeFrom, "SearchDevice")) {
            bundle.putString("ActiveFrom", "BindDevice");
        }
        ActivityHelper.getInstance().startActivity(getActivity(), MainActivity.class, bundle);
        ScreenManager.getScreenManager().popAllActivity();
    }

    @Override
    public void error(String error) {
        dissmissProgressDialog();
        showToast(error);
        pbar.setVisibility(View.GONE);
        title_tv.setText("设备始终无法联网");
        hint_tv.setVisibility(View.VISIBLE);
        if (pwtype == 0) {
            config_tv.setText("重新配网(DHCP)");
        } else if (pwtype == 1) {
            config_tv.setText("重新配网(PPPoE)");
        } else if (pwtype == 2) {
            config_tv.setText("重新配网(静态IP)");
        }
        change_tv.setVisibility(View.VISIBLE);
        content_ll.setVisibility(View.GONE);
        hint_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPopItemClick(String t, String value) {
        mac.setVisibility(View.GONE);
        currentStep = "Net";
        PopupWindowManager.getInstance().dismiss();
        switch (popType) {
            case "NetType":
                wanType = t;
                switch (t) {
                    case "DHCP":
                        pwtype = 0;
                        resetCount = 5;
                        count = 0;
                        pbar.setVisibility(View.VISIBLE);
                        params.clear();
                        params.put("wanType", 0);
                        configNet();
                        break;
                    case "PPPoE":
                        DevicePopMgr.showPppoePop(getActivity(), config_ll, this);
                        popType = "PPPoE";
                        break;
                    case "IP":
                        DevicePopMgr.showIPPop(getActivity(), config_ll, this);
                        popType = "IP";
                        break;
                }
                break;
            case "PPPoE":
                popType = "NetType";
                // Back reopens the type list; Ok parses the form's JSON into pwmap and configures
                // with a poll budget of 15.
                if (TextUtils.equals("Back", t)) {
                    DevicePopMgr.showWanTypePop(getActivity(), wanType, config_ll, this);
                } else if (TextUtils.equals("Ok", t)) {
                    pwtype = 1;
                    resetCount = 15;
                    count = 0;
                    Map map = JSON.parseObject(value, Map.class);
                    pwmap = map;
                    pbar.setVisibility(View.VISIBLE);
                    params.clear();
                    params.put("wanType", 1);
                    params.put("pppInfo", map);
                    configNet();
                }
                break;
            case "IP":
                popType = "NetType";
                // The static IP form confirms with "Confirm" rather than "Ok" and keeps the poll
                // budget of 5.
                if (TextUtils.equals("Back", t)) {
                    DevicePopMgr.showWanTypePop(getActivity(), wanType, config_ll, this);
                } else if (TextUtils.equals("Confirm", t)) {
                    pwtype = 2;
                    resetCount = 5;
                    count = 0;
                    Map map = JSON.parseObject(value, Map.class);
                    pwmap = map;
                    pbar.setVisibility(View.VISIBLE);
                    params.clear();
                    params.put("wanType", 2);
                    params.put("staticIpInfo", map);
                    configNet();
                }
                break;
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_confignet;
    }

    /**
     * EventBus strings containing "playMusic" are ignored; the back key message leaves through the
     * same path as the back button.
     */
    public void onEvent(String s) {
        if (s.contains("playMusic")) {
            return;
        }
        KLog.e(s);
        if (TextUtils.equals(s, AppConstant.Message.ON_BACKKEY_PRESS)) {
            backOperator();
        }
    }

    //按钮点击处理
    private void backOperator() {
        if (!TextUtils.isEmpty(SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC))) {
            Map<String, String> headermap = NetworkConfig.getHeaderMap();
            if (null != headermap) {
                headermap.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
            }
            MicroHttp microHttp = new MicroHttp();
            microHttp.checkMac(SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID), SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
        }

        ActivityHelper.getInstance().setFragment();
        finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
        EventBus.getDefault().unregister(this);
        if (null != svgaUtil) {
            svgaUtil.exitSVGA();
        }
    }

}
