/*
 * Shows a router's network summary page and lets the user change its Wi-Fi power level, its WAN
 * connection type and its working mode. initView loads the saved device record, which fills the
 * labels, and doBusiness asks the presenter for the current power level. The presenter answers
 * through the INetworkView callbacks getWifiPower, setWifiPowerSuccess, setWanTypeSuccess and
 * error. Power and WAN-type requests are built in the shared params map, and the callbacks read
 * that map back to tell which kind of request they answer. Power and WAN-type choices arrive as
 * tags through onPopItemClick, where popType tracks whether the type list, the PPPoE popup or the
 * static-IP popup is open. Switching to wired bridge or wireless relay runs through a chain of
 * dialogs: a subnet check, an optional Wi-Fi scan, a request sent without waiting for a reply, and
 * a final notice whose button closes every activity once a ten-second countdown ends.
 */
package com.dorlelin.clouddisk.business.network;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.network.adapter.Scan_Wifi_Adapter;
import com.dorlelin.clouddisk.business.network.entity.ScanWifi;
import com.dorlelin.clouddisk.business.network.fragment.AdvanceSetFragment;
import com.dorlelin.clouddisk.business.network.fragment.ClientListFragment;
import com.dorlelin.clouddisk.business.network.fragment.WifiConfigFragment;
import com.dorlelin.clouddisk.business.network.model.WanState;
import com.dorlelin.clouddisk.business.network.presenter.NetworkPresenter;
import com.dorlelin.clouddisk.business.network.view.INetworkView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves both as the view the presenter reports to and as the listener that popups and hint
 * dialogs call back with a chosen tag and an optional JSON result.
 */
public class NetworkFragment extends BaseFragment<INetworkView, NetworkPresenter> implements INetworkView, PopItemClickListener {

    @BindView(R.id.network_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.network_tv_wifiname)
    TextView wifiname_tv;
    @BindView(R.id.network_ll_wifi)
    LinearLayout wifi_ll;
    @BindView(R.id.network_tv_uptime)
    TextView uptime_tv;
    @BindView(R.id.network_tv_uplink)
    TextView uplink_tv;
    @BindView(R.id.network_tv_wantype)
    TextView wantype_tv;
    @BindView(R.id.network_ll_wantype)
    LinearLayout wantype_ll;
    @BindView(R.id.network_tv_wanip)
    TextView wanip_tv;
    @BindView(R.id.network_tv_mac)
    TextView mac_tv;
    @BindView(R.id.network_tv_devicenum)
    TextView devicenum_tv;
    @BindView(R.id.network_ll_device)
    LinearLayout device_ll;
    @BindView(R.id.network_fl2_type1)
    FrameLayout type1_fl2;
    @BindView(R.id.network_fl3_type1)
    FrameLayout type1_fl3;
    @BindView(R.id.network_ll_type1)
    LinearLayout type1_ll;
    @BindView(R.id.network_fl1_type2)
    FrameLayout type2_fl1;
    @BindView(R.id.network_fl3_type2)
    FrameLayout type2_fl3;
    @BindView(R.id.network_ll_type2)
    LinearLayout type2_ll;
    @BindView(R.id.network_fl1_type3)
    FrameLayout type3_fl1;
    @BindView(R.id.network_fl2_type3)
    FrameLayout type3_fl2;
    @BindView(R.id.network_ll_type3)
    LinearLayout type3_ll;
    @BindView(R.id.working_mode)
    TextView working_mode;
    @BindView(R.id.working_mode_ll)
    LinearLayout working_mode_ll;
    @BindView(R.id.network_ll_set)
    LinearLayout set_ll;
    /**
     * Device record read from shared storage. initView, the WAN-type click and setMode each reload
     * it, so it reflects whatever was saved last, not the state when the page opened.
     */
    private DeviceInfoEntity deviceInfoEntity;
    /**
     * Device HTTP service created in doBusiness; the relay flow calls it directly, without the
     * presenter, to get the connection state, start a scan and fetch the scan list.
     */
    private IDeviceService iDeviceService;
    /**
     * Request body shared by the power and WAN-type calls. Each builder clears it first, so
     * afterwards it holds only that request; setWifiPowerSuccess and error test for the "power"
     * key to know whether a power request was the last one built here.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Says which popup the next onPopItemClick belongs to: "NetType" for the WAN-type list, or
     * "IP" and "PPPoE" while the matching detail popup is open. Both detail branches set it back
     * to "NetType".
     */
    private String popType = "NetType";
    /**
     * WAN type the user is choosing: one of "DHCP", "PPPoE", "IP", "AP" or "WIFI". It can run
     * ahead of the device until setWanTypeSuccess copies it into baseWanType.
     */
    private String wanType = "DHCP";
    /**
     * Last WAN type the device confirmed, set in initUI and setWanTypeSuccess. It seeds the
     * WAN-type popup and lets configNet skip a DHCP-to-DHCP request.
     */
    private String baseWanType;
    /**
     * Timer for the current Wi-Fi scan wait, created by getWifi_Data. The scan dialog's back
     * button and onDestroyView cancel it, so its onFinish does not query the device after the user
     * has left.
     */
    private CountDownTimer countDownTimer;
    /**
     * Last power level the device reported or accepted; 60, 80 and 100 are the levels with their
     * own panels. error uses it to put the panel back after a failed change.
     */
    private int wifiPower;
    @Override
    public NetworkPresenter createPresenter() {
        return ObjectFactory.create(NetworkPresenter.class);
    }

    @Override
    public void initView(View root) {
        // The device record must already be in shared storage under DEVICE_INFO. Without it no
        // label can be filled, so the page shows a message and closes before initUI runs.
        deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        if (deviceInfoEntity == null) {
            showToast("未获取到设备相关信息");
            finish();
            return;
        }
        initUI();
    }

    private void initUI() {
        // Every clickable row and power frame routes to widgetClick, with this fragment as the
        // click listener.
        back_ll.setOnClickListener(this);
        wifi_ll.setOnClickListener(this);
        device_ll.setOnClickListener(this);
        type2_fl1.setOnClickListener(this);
        type3_fl1.setOnClickListener(this);
        type1_fl2.setOnClickListener(this);
        type3_fl2.setOnClickListener(this);
        type1_fl3.setOnClickListener(this);
        type2_fl3.setOnClickListener(this);
        wantype_ll.setOnClickListener(this);
        working_mode_ll.setOnClickListener(this);
        set_ll.setOnClickListener(this);
        wifiname_tv.setText("Wi-Fi：" + StringUtil.getCurrentWifiName(getContext(), deviceInfoEntity));
        uptime_tv.setText(StringUtil.getUpTime(deviceInfoEntity.getUpTime()));
        // An upLink of 1 shows wired access; any other value, including 0, shows wireless access.
        if (deviceInfoEntity.getUpLink() == 1) {
            uplink_tv.setText("网线接入");
        } else {
            uplink_tv.setText("无线接入");
        }
        wanip_tv.setText(deviceInfoEntity.getWanIp());
        mac_tv.setText(deviceInfoEntity.getMac());
        devicenum_tv.setText(deviceInfoEntity.getOnlineDevice() + "个在线");
        // Maps the numeric WAN type to the string used by the popups and requests. 0, 1 and 2 are
        // routing modes named DHCP, PPPoE and IP; 3 becomes "AP" (wired bridge) and 4 becomes
        // "WIFI" (wireless relay). For 3 and 4 the address field shows the LAN IP and the type
        // label reads DHCP. Any other value keeps the "DHCP" default for wanType and leaves both
        // labels unset.
        switch (deviceInfoEntity.getWanType()) {
            case 0:
                wanType = "DHCP";
                wantype_tv.setText("DHCP");
                working_mode.setText("路由模式");
                break;
            case 1:
                wanType = "PPPoE";
                wantype_tv.setText("PPPOE");
                working_mode.setText("路由模式");
                break;
            case 2:
                wanType = "IP";
                wantype_tv.setText("静态IP");
                working_mode.setText("路由模式");
                break;
            case 3:
                wanType = "AP";
                wantype_tv.setText("DHCP");
                working_mode.setText("有线桥接");
                wanip_tv.setText(deviceInfoEntity.getLanIp());
                break;
            case 4:
                wanType = "WIFI";
                wantype_tv.setText("DHCP");
                working_mode.setText("无线中继");
                wanip_tv.setText(deviceInfoEntity.getLanIp());
                break;
        }
        // Records the starting type as confirmed, so configNet and the WAN-type popup compare
        // against what the device reported.
        baseWanType = wanType;
        // Long-pressing the address or the MAC copies the displayed text; returning false leaves
        // the long click unconsumed.
        wanip_tv.setOnLongClickListener(view -> {
            StringUtil.copyToClip(getActivity(), wanip_tv.getText().toString());
            showToast("已复制到剪切板");
            return false;
        });
        mac_tv.setOnLongClickListener(view -> {
            StringUtil.copyToClip(getActivity(), mac_tv.getText().toString());
            showToast("已复制到剪切板");
            return false;
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        showProgressDialog();
        params.clear();
        // The power query is keyed by the device MAC saved in shared storage. Its reply in
        // getWifiPower dismisses this progress dialog and picks which of the three power panels is
        // visible.
        params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
        presenter.getWifiPower(params);
    }

    /**
     * Dispatches clicks by comparing the clicked view with each bound field; a view that matches
     * none of them is ignored.
     */
    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == wifi_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), new WifiConfigFragment());
        } else if (v == device_ll) {
            // Reads the saved record again instead of using deviceInfoEntity, so a mode switch
            // saved since the page opened is honoured. Bridge (3) and relay (4) modes get a hint
            // instead of the client list.
            int wanType = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class).getWanType();
            if (wanType == 3 || wanType == 4) {
                showToast("请先切换到路由模式");
                return;
            }
            ActivityHelper.getInstance().startActivity(getActivity(), new ClientListFragment());
        } else if (v == type2_fl1 || v == type2_fl3) {
            DialogManager.showWifiModifyHintDialog(getChildFragmentManager(), "修改WiFi配置", getResources().getString(R.string.wifi_modify_hint), "type2", this);
        } else if (v == type3_fl1 || v == type3_fl2) {
            DialogManager.showWifiModifyHintDialog(getChildFragmentManager(), "修改WiFi配置", getResources().getString(R.string.wifi_modify_hint), "type3", this);
        } else if (v == type1_fl2|| v == type1_fl3) {
            DialogManager.showWifiModifyHintDialog(getChildFragmentManager(), "修改WiFi配置", getResources().getString(R.string.wifi_modify_hint), "type1", this);
        } else if (v == wantype_ll) {
            // Refreshes the field rather than a local, because checkIntranet reads its LAN IP
            // next.
            deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
            int wanType = deviceInfoEntity.getWanType();
            if (wanType == 3 || wanType == 4) {
                showToast("请先切换到路由模式");
                return;
            }
            // Drops any earlier choice that never reached the device, so the WAN-type popup opens
            // on the confirmed type. The local wanType above shadows this field, hence the
            // explicit this.
            this.wanType = baseWanType;
            checkIntranet();

        }else if(v ==set_ll){
            ActivityHelper.getInstance().startActivity(getActivity(), new AdvanceSetFragment());
        }else if(v ==working_mode_ll){
            setMode();
        }
    }

    public void checkIntranet() {
        if (!NetWorkUtil.isWifiActive(getContext())) {
            PopTip.show(R.drawable.icon_error, getString(R.string.wifi_intranet));
            return;
        }
        String lanIp = deviceInfoEntity.getLanIp();
        String currentWifiIp = NetWorkUtil.getCurrentWifiIp(getContext());
        Log.e("abc", lanIp + "---" + currentWifiIp);
        if (TextUtils.isEmpty(currentWifiIp) || TextUtils.isEmpty(lanIp)) {
            PopTip.show(R.drawable.icon_error, getString(R.string.wifi_intranet));
            return;
        }
        try {
            String substring = lanIp.substring(0, lanIp.lastIndexOf("."));
            if (substring.equals(currentWifiIp.substring(0, currentWifiIp.lastIndexOf(".")))) {
                DevicePopMgr.showNewWanTypePop(getActivity(), wanType, wantype_ll, this);
            } else {
                PopTip.show(R.drawable.icon_error, getString(R.string.wifi_intranet));
                return;
            }
        } catch (Exception e) {
            PopTip.show(R.drawable.icon_error, getString(R.string.wifi_intranet));
        }
    }
    /**
     * Runs the same subnet test as checkIntranet but returns the outcome to the mode dialog
     * instead of opening a popup. Every false path has already shown the error tip, so callers
     * only act on true.
     */
    public boolean checkIntranetHaveResult() {
        if (!NetWorkUtil.isWifiActive(getContext())) {
            PopTip.show(R.drawable.icon_error, getString(R.string.wifi_intranet));
            return false;
        }
        String lanIp = deviceInfoEntity.getLanIp();
        String currentWifiIp = NetWorkUtil.getCurrentWifiIp(getContext());
        Log.e("abc", lanIp + "---" + currentWifiIp);
        if (TextUtils.isEmpty(currentWifiIp) || TextUtils.isEmpty(lanIp)) {
            PopTip.show(R.drawable.icon_error, getString(R.string.wifi_intranet));
            return false;
        }
        try {
            String substring = lanIp.substring(0, lanIp.lastIndexOf("."));
            if (!substring.equals(currentWifiIp.substring(0, currentWifiIp.lastIndexOf(".")))) {
                PopTip.show(R.drawable.icon_error, getString(R.string.wifi_intranet));
                return false;
            }else{
                return true;
            }
        } catch (Exception e) {
            PopTip.show(R.drawable.icon_error, getString(R.string.wifi_intranet));
            return false;
        }
    }
    /**
     * Receives tags from both the power hint dialogs and the WAN-type popups. The power tags are
     * matched first, so popType is consulted only for any other tag. The open popup is dismissed
     * before any branch runs.
     */
    @Override
    public void onPopItemClick(String type, String result) {
        PopupWindowManager.getInstance().dismiss();
        if (TextUtils.equals(type, "type1")) {
            params.clear();
            // Power levels 60, 80 and 100 map to type1, type2 and type3, matching getWifiPower.
            // The panel switches before the request answers, and error() switches it back to the
            // last confirmed level.
            params.put("power", 60);
            showProgressDialog();
            presenter.setWifiPower(params);
            type1_ll.setVisibility(View.VISIBLE);
            type2_ll.setVisibility(View.GONE);
            type3_ll.setVisibility(View.GONE);
        } else if (TextUtils.equals(type, "type2")) {
            params.clear();
            params.put("power", 80);
            showProgressDialog();
            presenter.setWifiPower(params);
            type1_ll.setVisibility(View.GONE);
            type2_ll.setVisibility(View.VISIBLE);
            type3_ll.setVisibility(View.GONE);
        } else if (TextUtils.equals(type, "type3")) {
            params.clear();
            params.put("power", 100);
            showProgressDialog();
            presenter.setWifiPower(params);
            type1_ll.setVisibility(View.GONE);
            type2_ll.setVisibility(View.GONE);
            type3_ll.setVisibility(View.VISIBLE);
        } else {
            switch (popType) {
                // Handles a choice from the type list. IP and PPPoE open their detail popup and
                // move popType to it; DHCP needs no details and goes straight to configNet. Any
                // other tag is still stored in wanType but sends nothing.
                case "NetType":
                    wanType = type;
                    switch (wanType) {
                        case "IP":
                            DevicePopMgr.showIPPop(getActivity(), wantype_ll, this);
                            popType = "IP";
                            break;
                        case "PPPoE":
                            DevicePopMgr.showPppoePop(getActivity(), wantype_ll, this);
                            popType = "PPPoE";
                            break;
                        case "DHCP":
                            params.clear();
                            params.put("wanType", 0);
                            configNet();
                            break;
                    }
                    break;
                case "PPPoE":
                    // popType is reset first, so whatever follows, the next tag is read as a
                    // type-list choice again.
                    popType = "NetType";
                    // Back reopens the type list with the pending wanType still selected.
                    if (TextUtils.equals("Back", type)) {
                        DevicePopMgr.showNewWanTypePop(getActivity(), wanType, wantype_ll, this);
                        break;
                    }
                    if (TextUtils.equals("Ok", type)) {
                        // The popup's result is JSON; it is parsed into a map and sent as the
                        // nested pppInfo object alongside wanType 1.
                        Map map = JSON.parseObject(result, Map.class);

                        params.clear();
                        params.put("wanType", 1);
                        params.put("pppInfo", map);
                        configNet();
                    }
                    break;
                case "IP":
                    popType = "NetType";
                    if (TextUtils.equals("Back", type)) {
                        DevicePopMgr.showNewWanTypePop(getActivity(), wanType, wantype_ll, this);
                        break;
                    }
                    // The static-IP popup confirms with "Confirm", not the "Ok" tag the PPPoE
                    // popup uses. Its map goes under staticIpInfo with wanType 2.
                    if (TextUtils.equals("Confirm", type)) {
                        Map map = JSON.parseObject(result, Map.class);
                        params.clear();
                        params.put("wanType", 2);
                        params.put("staticIpInfo", map);
                        configNet();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void configNet() {
        // Sends nothing when DHCP is chosen and is already the last committed type. wanType must
        // already hold the new choice before this is called.
        if (TextUtils.equals(baseWanType, wanType) && TextUtils.equals(wanType, "DHCP")) {
            return;
        }
        // The progress dialog stays up until setWanTypeSuccess or error dismisses it.
        showProgressDialog();
        presenter.setWanType(params);
    }

    /**
     * Maps the reported level to one visible panel: 60 shows type1, 80 shows type2 and 100 shows
     * type3. Any other number falls back to the type2 panel, while wifiPower still keeps the raw
     * value. error also calls this method to restore the panel.
     */
    @Override
    public void getWifiPower(int power) {
        dissmissProgressDialog();
        wifiPower = power;
        switch (power) {
            case 60:
                type1_ll.setVisibility(View.VISIBLE);
                type2_ll.setVisibility(View.GONE);
                type3_ll.setVisibility(View.GONE);
                break;
            case 80:
                type1_ll.setVisibility(View.GONE);
                type2_ll.setVisibility(View.VISIBLE);
                type3_ll.setVisibility(View.GONE);
                break;
            case 100:
                type1_ll.setVisibility(View.GONE);
                type2_ll.setVisibility(View.GONE);
                type3_ll.setVisibility(View.VISIBLE);
                break;
            default:
                type1_ll.setVisibility(View.GONE);
                type2_ll.setVisibility(View.VISIBLE);
                type3_ll.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void setWifiPowerSuccess() {
        dissmissProgressDialog();
        // Commits the level just sent by reading it back from params; it becomes the value error
        // would restore to later.
        if (params.containsKey("power")) {
            wifiPower = (Integer) params.get("power");
        }
    }

    /**
     * Only after the device accepts does the pending wanType become baseWanType and the labels
     * change. "AP" and "WIFI" match no case and keep the old labels, but the uplink is set to
     * wired for every type. The string event is posted to other subscribers before the progress
     * dialog closes.
     */
    @Override
    public void setWanTypeSuccess() {
        EventBus.getDefault().post("NASFORMATSUCCESS");
        dissmissProgressDialog();
        baseWanType = wanType;
        switch (wanType) {
            case "PPPoE":
                wantype_tv.setText("PPPOE");
                working_mode.setText("路由模式");
                break;
            case "DHCP":
                wantype_tv.setText("DHCP");
                working_mode.setText("路由模式");
                break;
            case "IP":
                wantype_tv.setText("静态IP");
                working_mode.setText("路由模式");
                break;
            default:
                break;
        }
        uplink_tv.setText("网线接入");
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        // Every failed request closes the progress dialog and shows its message. The panel, which
        // onPopItemClick switched early, is put back to wifiPower only when the last request built
        // in params was a power change.
        if (params.containsKey("power")) {
            getWifiPower(wifiPower);
        }
        showToast(msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending scan wait, so its onFinish cannot fetch the list and touch dialog views
        // after the page is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        PopupWindowManager.getInstance().dismiss();
    }
    /**
     * Shows a bottom dialog for choosing the working mode, preselected from the saved WAN type: 3
     * ticks the AP button, 4 the Wi-Fi button, and anything else the routing button.
     */
    private void setMode() {
        deviceInfoEntity= SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        int modetype = deviceInfoEntity.getWanType();
        // One-element array, so the lambdas below can change the selection while captured locals
        // stay effectively final. 0 means routing, 1 wired bridge and 2 wireless relay.
        int[] type = {0};
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.pop_mode_work) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        LinearLayout pop_ll_back = v.findViewById(R.id.pop_ll_back);
                        TextView ok = v.findViewById(R.id.ok);
                        RadioGroup rb_group = v.findViewById(R.id.pop_rbtn_group);
                        RadioButton route_rb = v.findViewById(R.id.route);
                        RadioButton ap_rb = v.findViewById(R.id.ap);
                        RadioButton wifi_rb = v.findViewById(R.id.wifi);
                        if (modetype == 3) {
                            ap_rb.setChecked(true);
                            type[0] = 1;
                        } else if (modetype == 4) {
                            wifi_rb.setChecked(true);
                            type[0] = 2;
                        } else {
                            route_rb.setChecked(true);
                            type[0] = 0;
                        }
                        pop_ll_back.setOnClickListener(view -> dialog.dismiss());
                        rb_group.setOnCheckedChangeListener((group, checkedId) -> {
                            // Ignores check changes the user did not press, such as the setChecked
                            // call above during binding, so only a touch updates type[0].
                            if (!group.findViewById(checkedId).isPressed()) {
                                return;
                            }
                            switch (checkedId) {
                                case R.id.route:
                                    type[0] = 0;
                                    break;
                                case R.id.ap:
                                    type[0] = 1;
                                    break;
                                case R.id.wifi:
                                    type[0] = 2;
                                    break;
                            }
                        });
                        ok.setOnClickListener(view -> {
                            // Routing is sent as DHCP through configNet, which skips the request
                            // when the confirmed type is already DHCP. Bridge and relay go ahead
                            // only if the chosen mode differs from the saved one and the subnet
                            // check passes; choosing the current mode just closes the dialog.
                            if (type[0] == 0) {
                                wanType = "DHCP";
                                params.clear();
                                params.put("wanType", 0);
                                configNet();
                            }else if(type[0] == 1){
                                //有线
                                if (modetype != 3) {
                                    if(checkIntranetHaveResult()){
                                        APwarn();
                                    }
                                }
                            }else{
                                if (modetype != 4) {
                                    if(checkIntranetHaveResult()){
                                        WirelessRelay();
                                    }
                                }
                            }
                            // The mode dialog closes in every branch, including failed checks,
                            // before any follow-up dialog is answered.
                            dialog.dismiss();
                        });
                    }
                }).setCancelable(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM).setMaskColor(getActivity().getResources().getColor(R.color.black50)).show();
    }

    /**
     * Confirms the switch to wired bridge. OK sends wanType 3 through setWanTypeNoBack; five
     * seconds later, without waiting for a reply, it drops the progress dialog and shows the
     * bridge version of EditApp.
     */
    private void APwarn() {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_set_ap_warn) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                Button cancel = v.findViewById(R.id.cancel);
                Button ok = v.findViewById(R.id.ok);
                cancel.setOnClickListener(view -> dialog.dismiss());
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Reuses the shared params map, so a later error finds no "power" key and
                        // leaves the power panel alone.
                        params.clear();
                        params.put("wanType", 3);
                        showProgressDialog("开启中");
                        presenter.setWanTypeNoBack(params);
                        HandlerUtils.postDelayedUIHandler(() -> {
                            dissmissProgressDialog();
                            EditApp(1);
                        }, 5000);
                    }
                });
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.black50)).show();
    }

    private void EditApp(int type) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(type == 1 ? R.layout.layout_set_ap_editapp : R.layout.layout_set_wifi_editapp) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                Button btnOk = v.findViewById(R.id.btn_ok);
                TextView tv = v.findViewById(R.id.tv);
                String lanIp = deviceInfoEntity.getLanIp();
                tv.setText("1.请检查速界Space 1前面板氛围灯是否变为蓝色，若为蓝色则表明配置成功。\n2.若氛围灯仍为红色或者网络不通，请通过电脑浏览器访问http://" + lanIp + ",登录web页面重新配置工作模式！(电脑需要单独设置静态IP，IP地址为" + lanIp.substring(0, lanIp.lastIndexOf(".") + 1) + "x，其中x为2-253内的任意值)");
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds left, by integer division, so 9,999 ms shows 9. onFinish
                        // then replaces the text with one that has no counter.
                        int seconds = (int) (millisUntilFinished / 1000);
                        btnOk.setText("我已知晓，退出APP并重新登录（剩余" + seconds + "s）");
                        btnOk.setBackgroundResource(R.drawable.rec_solid_d8dbe6_12);
                    }

                    @Override
                    public void onFinish() {
                        btnOk.setText("我已知晓，退出APP并重新登录");
                        btnOk.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ScreenManager.getScreenManager().popAllActivity();
                                System.gc();
                            }
                        });

                    }
                }.start();
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.black50)).show();
    }

    /**
     * Checks the device's WAN connection before offering relay setup. With ret 0 and state 1, an
     * extra dialog must be confirmed before showwifiwarn; any other state goes straight to
     * showwifiwarn. A null entity or a non-zero ret shows nothing.
     */
    private void WirelessRelay() {
        // This local map shadows the params field, so the shared request state is not cleared
        // here. The Gson string is only logged.
        Map<String, Object> params = new HashMap<>();
        params.put("cmdType", "GET_WAN_CONNECT_STATE");
        Gson gson = new Gson();
        String json = gson.toJson(params);
        Log.e("params", json);
        iDeviceService.getWanConnect(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<WanState>("GET_WAN_CONNECT_STATE") {
                    @Override
                    public void onSuccess(WanState entity) {
                        if (entity != null && entity.getRet() == 0) {
                            if(entity.getState()==1){
                                CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_set_wifi_disnetwork) {
                                    @Override
                                    public void onBind(CustomDialog dialog, View v) {
                                        Button cancel = v.findViewById(R.id.cancel);
                                        Button ok = v.findViewById(R.id.ok);
                                        cancel.setOnClickListener(view -> dialog.dismiss());
                                        ok.setOnClickListener(view -> {
                                            dialog.dismiss();
                                            showwifiwarn();
                                        });
                                    }
                                }).setCancelable(false).setMaskColor(getResources().getColor(R.color.black50)).show();
                            }else{
                                showwifiwarn();
                            }
                        }
                    }
                    @Override
                    public void onFailed(String e, int code) {
                        showToast(e);
                    }
                });
    }
    /**
     * Last warning before relay setup: OK opens the scan dialog, and cancel ends the flow.
     */
    private void showwifiwarn() {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_set_wifi_warn) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                Button cancel = v.findViewById(R.id.cancel);
                Button ok = v.findViewById(R.id.ok);
                cancel.setOnClickListener(view -> dialog.dismiss());
                ok.setOnClickListener(view -> {
                    dialog.dismiss();
                    scan_wifi();
                });
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.black50)).show();
    }

    /**
     * Asks the device to start a Wi-Fi scan. The list is not returned here; getWifi_Data fetches
     * it once its timer runs out. The success toast appears only for ret 0.
     */
    final void scan() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmdType", "BEGIN_SCAN");
        KLog.e(JSON.toJSONString(params));
        iDeviceService.operation(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<Data>("BEGIN_SCAN") {
                    @Override
                    public void onSuccess(Data entity) {
                        if (entity != null && entity.getRet() == 0) {
                            showToast("开始扫描");
                        }
                    }
                    @Override
                    public void onFailed(String e, int code) {
                        showToast(e);
                    }
                });
    }

    /**
     * Starts a device scan and opens the bottom sheet that lists scanned networks and offers a
     * manual entry form. Picking a network fills the automatic panel, whose OK sends that network
     * through Save; the manual panel sends the typed values instead. data is the list the adapter
     * shows, and getWifi_Data refills it in place, so the adapter and the automatic OK check see
     * the same entries.
     */
    private void scan_wifi() {
        scan();
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_set_wifi_scan_wifi) {
            //自动
            private LinearLayout auto_ll;
            private LinearLayout auto_pass;
            private TextView auto_wifi_name;
            private EditText auto_wifi_passw;
            private CheckBox auto_cb;
            private Button auto_ok;

            //手动
            private LinearLayout hand_ll;
            private LinearLayout hand_pass;
            private EditText hand_wifi_name;
            private EditText hand_wifi_passw;
            private CheckBox hand_cb;
            private Button hand_ok;
            // Position in the band spinner, 0 for the first entry and 1 for the second; it is
            // passed to Save as relayType.
            int pinduan;
            // Position in the second spinner plus one, so the first entry gives 1. The value 1
            // hides the password field and skips the length check, matching the getEncrypt() value
            // of 1 in the automatic path.
            int jiami;
            @Override
            public void onBind(CustomDialog dialog, View v) {
                LinearLayout back = v.findViewById(R.id.back);
                LinearLayout refresh = v.findViewById(R.id.refresh_ll);
                ImageView img = v.findViewById(R.id.refresh_img);
                RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
                TextView scan_tv = v.findViewById(R.id.scan_tv);
                TextView hand = v.findViewById(R.id.hand);
                auto_ll = v.findViewById(R.id.auto_ll);
                auto_pass = v.findViewById(R.id.auto_pass);
                auto_wifi_name = v.findViewById(R.id.auto_wifi_name);
                auto_wifi_passw = v.findViewById(R.id.auto_wifi_passw);
                auto_cb = v.findViewById(R.id.auto_cb);
                auto_ok=v.findViewById(R.id.auto_ok);
                hand_ll = v.findViewById(R.id.hand_ll);
                hand_pass = v.findViewById(R.id.hand_pass);
                hand_wifi_name = v.findViewById(R.id.hand_wifi_name);
                hand_wifi_passw = v.findViewById(R.id.hand_wifi_passw);
                hand_cb = v.findViewById(R.id.hand_cb);
                hand_ok = v.findViewById(R.id.hand_ok);

                hand.setOnClickListener(view -> {
                    auto_ll.setVisibility(View.GONE);
                    hand_ll.setVisibility(View.VISIBLE);
                });
                Spinner spinner = v.findViewById(R.id.spinner1);
                ArrayList<String> list = new ArrayList<>();
                list.add("2.4G频段");
                list.add("5G频段");
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, list);
                // 设置下拉列表的风格
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                // 将adapter 添加到spinner中
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        pinduan = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                Spinner spinner2 = v.findViewById(R.id.spinner2);
                ArrayList<String> list2 = new ArrayList<>();
                list2.add("不加密");
                list2.add("WPA2-PSK");
                list2.add("WPA-PSK/WPA2-PSK");
                list2.add("WPA2-PSK/WPA3-SAE");
                list2.add("WPA3-SAE");
                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, list2);
                adapter2.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spinner2.setAdapter(adapter2);
                spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        jiami = position+1;
                        // Toggling the password row here keeps the manual form in step with the
                        // check in hand_ok.
                        hand_pass.setVisibility(jiami==1?View.GONE:View.VISIBLE);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Cancels the pending scan timer before closing, so its onFinish does not update
                // this dialog's views afterwards. getWifi_Data sets countDownTimer at the end of
                // onBind, before any click can arrive.
                back.setOnClickListener(view -> {
                    countDownTimer.cancel();
                    dialog.dismiss();
                });
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                ArrayList<ScanWifi.ListDTO> data = new ArrayList<>();
                Scan_Wifi_Adapter adapter1 = new Scan_Wifi_Adapter(getActivity(), data);
                recyclerView.setAdapter(adapter1);
                // Marks the row and shows the automatic panel for it; auto_ok later reads the same
                // index back from the adapter.
                adapter1.setOnItemClickListener((view, position) -> {
                    adapter1.setSele(position);
                    showAutoLayout(data.get(position));
                });
                // Switching to manual entry clears the adapter's selection, so auto_ok then finds
                // an index below zero and sends nothing.
                hand.setOnClickListener(view -> {
                    adapter1.setSele(-1);
                    hand_ll.setVisibility(View.VISIBLE);
                    auto_ll.setVisibility(View.GONE);
                });
                // Manual settings need a non-empty name and, unless the first encryption entry is
                // chosen, a password of at least 8 characters; both are trimmed first. The
                // checkbox becomes enblWifi as 1 or 0.
                hand_ok.setOnClickListener(view -> {
                    int syn = hand_cb.isChecked() ? 1 : 0;
                    String name = hand_wifi_name.getText().toString().trim();
                    if (name.isEmpty()) {
                        showToast("名称不能为空");
                        return;
                    }
                    String passw = "" + hand_wifi_passw.getText().toString().trim();
                    if(jiami!=1) {
                        if (passw.length() < 8) {
                            showToast("密码长度必须大于8");
                            return;
                        }
                    }
                    Save(pinduan,jiami,syn,name,passw);
                });
                // Only a user press that ticks the box asks for confirmation. The dialog's own
                // setChecked call is not a press, so it does not reopen the dialog. Unticking
                // needs no confirmation.
                auto_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    if (isChecked) {
                        showConfirmOpen(auto_cb);
                    }
                });
                hand_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    if (isChecked) {
                        showConfirmOpen(hand_cb);
                    }
                });
                auto_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getSele() may be stale after a rescan clears the list, so it is
                        // checked against data first.
                        int sele = adapter1.getSele();
                        if (sele < 0 || sele >= data.size()) {
                            return;
                        }
                        ScanWifi.ListDTO item = data.get(sele);
                        int syn = auto_cb.isChecked() ? 1 : 0;
                        String passw= auto_wifi_passw.getText().toString().trim();
                        // An encrypt value of 1 needs no password; any other value needs at least
                        // 8 characters after trimming.
                        if(item.getEncrypt() !=1) {
                            if (passw.length() < 8) {
                                showToast("密码长度必须大于8");
                                return;
                            }
                        }
                        // Turns the scanned name's \x escapes into percent escapes and decodes the
                        // result as UTF-8. Literal % and + are escaped first so they survive
                        // decoding: "a+b%c" becomes "a%2Bb%25c" and decodes back to "a+b%c".
                        // Escaping % after the \x step would re-escape the percent signs that step
                        // produced. The regex needs four backslashes in source to match one
                        // literal backslash followed by x.
                        String on = item.getName().replace("%", "%25").replace("+", "%2B").replaceAll("\\\\x", "%");
                        String decode = null;
                        try {
                            decode = URLDecoder.decode(on, "utf-8");
                            // Sends the network's own band and encryption values rather than the
                            // spinner choices.
                            Save(item.getRadio(),item.getEncrypt(),syn,decode,passw);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Rescan is offered only while the list is visible. While the list is hidden,
                // because the scan wait is running or nothing was found, the refresh row does
                // nothing.
                refresh.setOnClickListener(view -> {
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_set_wifi_no_wifi) {
                            @Override
                            public void onBind(CustomDialog dialog, View v) {
                                Button set = v.findViewById(R.id.set);
                                Button search = v.findViewById(R.id.search);
                                set.setOnClickListener(view -> {
                                    // Opens the system Wi-Fi settings screen by its action string;
                                    // this dialog stays open.
                                    Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                                    startActivity(wifiSettingsIntent);
                                });
                                search.setOnClickListener(view1 -> {
                                    // A rescan starts a new device scan and a new timer in
                                    // getWifi_Data, which clears and hides the list first. The
                                    // refresh icon spins once over one second.
                                    dialog.dismiss();
                                    scan();
                                    getWifi_Data(adapter1, data, recyclerView, scan_tv);
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(img,"rotation",0,360);
                                    animator.setDuration(1000);
                                    animator.start();
                                });
                            }
                        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.black50)).show();
                    }
                });
                // The first fetch runs when the sheet is bound, right after the scan() call in
                // scan_wifi.
                getWifi_Data(adapter1, data, recyclerView, scan_tv);
            }
            // Shows the automatic panel for one network, hiding the password row when encrypt is
            // 1, and displays the name decoded with the same escape handling as auto_ok.
            private void showAutoLayout(ScanWifi.ListDTO listDTO) {
                auto_ll.setVisibility(View.VISIBLE);
                hand_ll.setVisibility(View.GONE);
                auto_pass.setVisibility(listDTO.getEncrypt() == 1 ? View.GONE : View.VISIBLE);
                String on = listDTO.getName().replace("%", "%25").replace("+", "%2B").replaceAll("\\\\x", "%");
                String decode = null;
                try {
                    decode = URLDecoder.decode(on, "utf-8");
                    auto_wifi_name.setText(decode);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }).setCancelable(false).setAlign(CustomDialog.ALIGN.BOTTOM).setMaskColor(getResources().getColor(R.color.black50)).show();
    }

    /**
     * Sends wireless relay settings as wanType 4, with a nested wirelessRelay map of relayType,
     * encryption, enblWifi, SSID and password. Like APwarn, it does not wait for a reply: after
     * five seconds it drops the progress dialog and shows the relay version of EditApp. It builds
     * its own map, so params is unchanged.
     */
    final void Save(int app,int encrypt,int syn,String decode,String passw) {
        Log.e("abc",app+"--"+encrypt+"--"+syn+"--"+decode);
        showProgressDialog("开启中");
        Map map = new HashMap();
        Map map1 = new HashMap();
        map1.put("relayType", app);
        map1.put("encrypt", encrypt);
        map1.put("enblWifi", syn);
        map1.put("ssid", decode);
        map1.put("wifipwd", passw);
        map.put("wanType", 4);
        map.put("wirelessRelay", map1);
        presenter.setWanTypeNoBack(map);
        HandlerUtils.postDelayedUIHandler(() -> {
            dissmissProgressDialog();
            EditApp(2);
        }, 5000);

    }

    /**
     * Hides and empties the list, then counts down 20 seconds in the label before asking the
     * device for the scan results, giving the scan started by scan() time to finish. Each call
     * replaces countDownTimer, and the label shows the whole seconds left.
     */
    final void getWifi_Data(Scan_Wifi_Adapter adapter1, ArrayList<ScanWifi.ListDTO> data, RecyclerView recyclerView, TextView scan_tv) {
        recyclerView.setVisibility(View.GONE);
        data.clear();
        countDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int value = (int) (millisUntilFinished / 1000);
                scan_tv.setText("正在扫描可用Wi-Fi（大约" + value + "s）");
            }

            @Override
            public void onFinish() {
                Map<String, Object> params = new HashMap<>();
                params.put("cmdType", "GET_SCAN_WIFI_LIST");
                KLog.e(JSON.toJSONString(params));
                iDeviceService.getScanWifi(params)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(new BaseDeviceObserver<ScanWifi>("GET_SCAN_WIFI_LIST") {
                            @Override
                            public void onSuccess(ScanWifi entity) {
                                // On ret 0 the list is sorted and appended to data, and shown only
                                // if it is non-empty; otherwise the list stays hidden. The adapter
                                // is refreshed in every case, including a null entity.
                                if (entity != null) {
                                    if(entity.getRet()==0){
                                        List<ScanWifi.ListDTO> list = entity.getList();
                                        sortWiFiListByRssi(list);
                                        data.addAll(list);
                                        if(list.size()>0) {
                                            recyclerView.setVisibility(View.VISIBLE);
                                        }else{
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                    }else{
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                }
                                adapter1.notifyDataSetChanged();
                            }
                            @Override
                            public void onFailed(String e, int code) {
                                // On failure the list stays hidden, and the label asks the user to
                                // join the device's Wi-Fi and scan again.
                                recyclerView.setVisibility(View.GONE);
                                scan_tv.setText("未扫描到任何设备，请连接速界WiFi后重新扫描");
                                showToast(e);
                                adapter1.notifyDataSetChanged();
                            }
                        });
            }
        };
        countDownTimer.start();
    }
   /**
    * Sorts in place, strongest signal first: rssi values -40, -70 and -55 come out as -40, -55,
    * -70. On API 24 and later, entries with an empty name are removed first; on older versions
    * they stay in the list.
    */
   public void sortWiFiListByRssi(List<ScanWifi.ListDTO> wifiList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wifiList.removeIf(item -> item.getName().isEmpty());
        }
        // 使用 Collections.sort 方法按照 rssi 由大到小排序
        Collections.sort(wifiList, (item1, item2) -> Integer.compare(item2.getRssi(), item1.getRssi()));
    }

    /**
     * Asks the user to confirm ticking the given box: OK keeps it ticked and cancel unticks it.
     * The dialog is not cancelable, so one of the two buttons must close it.
     */
    final void showConfirmOpen(CheckBox cb) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_set_wifi_confirm_open) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                Button cancel = v.findViewById(R.id.cancel);
                Button ok = v.findViewById(R.id.ok);
                ok.setOnClickListener(view -> {
                    dialog.dismiss();
                    cb.setChecked(true);
                });
                cancel.setOnClickListener(view -> {
                    dialog.dismiss();
                    cb.setChecked(false);
                });
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.black50)).show();
    }
    @Override
    public int bindLayout() {
        return R.layout.fragment_network;
    }
}
