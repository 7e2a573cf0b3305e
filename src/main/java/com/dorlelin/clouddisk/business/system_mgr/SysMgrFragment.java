/*
 * Shows a device's system settings screen and sends the user's changes to the device through
 * SysMgrPresenter. Results come back through the ISysMgrView callbacks, and popups report their
 * choices as string-typed items to onPopItemClick. The device record, the light flags and the fan
 * mode are cached in fields. Fan and disk-light changes show on screen at once and are rolled back
 * by the matching error callback. Factory reset runs as a chain: warning dialog, recovery dialog,
 * SMS code request, code check, recovery request, and finally a jump to device selection.
 */
package com.dorlelin.clouddisk.business.system_mgr;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.activity.SpeedSmartKeyActivity;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDisplayInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceLightEntity;
import com.dorlelin.clouddisk.business.device_select.DeviceSelectFragment;
import com.dorlelin.clouddisk.business.main.presenter.MainPresenter;
import com.dorlelin.clouddisk.business.storage_mgr.StorageMgrFragment;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceVersionEntity;
import com.dorlelin.clouddisk.business.system_mgr.fragment.AmbientLightFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.DeviceInfoFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.DisplayFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.FileShareFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.UpgradeStatusFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.UserMgrFragment;
import com.dorlelin.clouddisk.business.system_mgr.presenter.SysMgrPresenter;
import com.dorlelin.clouddisk.business.system_mgr.view.ISysMgrView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.AESUtils;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.views.DisplaySwitchTimePop;
import com.dorlelin.clouddisk.views.VerifyCodeCheckPop;
import com.dorlelin.clouddisk.views.pickdatetime.DatePickDialog;
import com.dorlelin.clouddisk.views.pickdatetime.OnSureListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Views are injected through the BindView annotations by the base fragment, so they are usable
 * from initView onward. The class handles view clicks in widgetClick and popup results in
 * onPopItemClick.
 */
public class SysMgrFragment extends BaseFragment<ISysMgrView, SysMgrPresenter> implements ISysMgrView, PopItemClickListener {
    @BindView(R.id.sysmgr_iv_smart)
    ImageView smart_iv;
    @BindView(R.id.sysmgr_tv_smart)
    TextView smart_tv;
    @BindView(R.id.sysmgr_check_smart)
    ImageView smart_check;
    @BindView(R.id.sysmgr_iv_speed)
    ImageView speed_iv;
    @BindView(R.id.sysmgr_tv_speed)
    TextView speed_tv;
    @BindView(R.id.sysmgr_check_speed)
    ImageView speed_check;
    @BindView(R.id.sysmgr_fl_smart)
    FrameLayout smart_fl;
    @BindView(R.id.sysmgr_fl_speed)
    FrameLayout speed_fl;
    @BindView(R.id.sysmgr_switch_disklight)
    Switch disklight_switch;
    @BindView(R.id.sysmgr_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.sysmgr_ll_deviceinfo)
    LinearLayout deviceinfo_ll;
    @BindView(R.id.sysmgr_tv_deviceinfo)
    TextView deviceinfo_tv;
    @BindView(R.id.sysmgr_ll_usermgr)
    LinearLayout usermgr_ll;
    @BindView(R.id.sysmgr_ll_storage)
    LinearLayout storage_ll;
    @BindView(R.id.sysmgr_ll_share)
    LinearLayout share_ll;
    @BindView(R.id.sysmgr_ll_display)
    LinearLayout display_ll;
    @BindView(R.id.sysmgr_ll_ambientlight)
    LinearLayout ambientlight_ll;
    @BindView(R.id.sysmgr_ll_firmware)
    LinearLayout firmware_ll;
    @BindView(R.id.sysmgr_ll_reboot)
    LinearLayout reboot_ll;
    @BindView(R.id.sysmgr_ll_reset)
    LinearLayout reset_ll;
    @BindView(R.id.sysmgr_tv_usernum)
    TextView usernum_tv;
    @BindView(R.id.sysmgr_tv_displaystatus)
    TextView displaystatus_tv;
    @BindView(R.id.sysmgr_tv_firmware)
    TextView firmware_tv;
    @BindView(R.id.sysmgr_ll_speed_smart_key)
    LinearLayout speed_smart_key_ll;

    /**
     * One shared request map is reused for every presenter call. Most paths clear it before
     * filling it, so keys from an earlier request do not leak into the next one. The Confirm and
     * Upgrade branches replace it with a freshly parsed map instead.
     */
    private Map params = new HashMap();

    private String phone;
    private int displayEnable = 0;
    private int diskEnable = 0;
    private int fanMode = 0;//0智能模式，1为风速模式
    /**
     * Holds the fan mode from before the latest tap so operatorFanModeError can restore it.
     */
    private int lastFanMode = 0;
    private DeviceInfoEntity deviceInfoEntity;
    private DeviceDisplayInfoEntity displayInfoEntity;
    private DeviceLightEntity lightEntity;
    /**
     * Defaults to 1 and is overwritten from the fragment arguments. The value goes to
     * MainPresenter.isNasStatusNormalUse to decide whether the storage and share pages may open.
     */
    private int mDeviceHardDiskStatus = 1;

    /**
     * Both popups are created lazily on first use and then reused. Time-picker results are written
     * back into switchTimePop.
     */
    private DisplaySwitchTimePop switchTimePop;
    private VerifyCodeCheckPop verifyCodeCheckPop;
    private String userId;

    @Override
    public int bindLayout() {
        return R.layout.fragment_sysmgr;
    }

    @Override
    public SysMgrPresenter createPresenter() {
        return ObjectFactory.create(SysMgrPresenter.class);
    }

    @Override
    public void initView(View view) {
        // Registers for string events handled in onEvent. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        phone = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class).getPhoneNumber();
        // Without a cached device record nothing on this screen can be shown or sent, so the page
        // closes itself.
        if (deviceInfoEntity == null) {
            finish();
            return;
        }
        lightEntity = deviceInfoEntity.getLight();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent. A bundle without this key therefore
            // gives 0, not the field default of 1.
            mDeviceHardDiskStatus = bundle.getInt("device_hard_disk_status");
        }
        // Order matters: initUI copies the fan mode and light flags into fields, and updateUI then
        // renders those fields.
        initUI();
        updateUI();
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    private void initUI() {
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        speed_smart_key_ll.setVisibility(View.VISIBLE);
        fanMode = deviceInfoEntity.getFanMode();
        if (lightEntity != null) {
            displayEnable = lightEntity.getLcd();
            diskEnable = lightEntity.getDisk();
        }
        back_ll.setOnClickListener(this);
        deviceinfo_ll.setOnClickListener(this);
        storage_ll.setOnClickListener(this);
        usermgr_ll.setOnClickListener(this);
        share_ll.setOnClickListener(this);
        display_ll.setOnClickListener(this);
        ambientlight_ll.setOnClickListener(this);
        smart_fl.setOnClickListener(this);
        speed_fl.setOnClickListener(this);
        firmware_ll.setOnClickListener(this);
        reboot_ll.setOnClickListener(this);
        reset_ll.setOnClickListener(this);
        speed_smart_key_ll.setOnClickListener(this);
        disklight_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is false when the state changes from code, such as updateDiskUI after
                // an error rollback. Checking it ensures only a real user toggle sends a request.
                if (!buttonView.isPressed()) {
                    return;
                }
                if (isChecked) {
                    //开启磁盘灯
                    diskEnable = 1;
                } else {
                    //如果监听到是关闭的那么执行关闭磁盘灯
                    diskEnable = 0;
                }
                // Type 2 takes the disk branch in operatorDeviceLight, because any type other than
                // 0 goes to setDiskLight. diskEnable already holds the new value, and
                // operatorDiskError flips it back on failure.
                operatorDeviceLight(2, diskEnable);
            }
        });
    }

    private void updateUI() {
        if (deviceInfoEntity == null) {
            return;
        }
        deviceinfo_tv.setText(deviceInfoEntity.getName());
        usernum_tv.setText(deviceInfoEntity.getUserNum() + "个用户");
        updateFanModeUI(fanMode);
        firmware_tv.setText("V" + deviceInfoEntity.getSoftVersion());

        // Without light data, both the display status and the disk switch are left in their layout
        // defaults.
        if (lightEntity == null) {
            return;
        }
        updateDisplayUI();
        updateDiskUI();
    }

    @Override
    public void widgetClick(View v) {
        // Clicks are routed by comparing view identity against the bound views.
        if (v == back_ll) {
            finish();
        } else if (v == deviceinfo_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), new DeviceInfoFragment());
        } else if (v == storage_ll) {
            // Storage and file sharing open only when the saved disk status passes the presenter's
            // check. Otherwise the tap is ignored with no feedback.
            if (!MainPresenter.isNasStatusNormalUse(mDeviceHardDiskStatus)) {
                return;
            }
            ActivityHelper.getInstance().startActivity(getActivity(), new StorageMgrFragment());
        } else if (v == usermgr_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), new UserMgrFragment());
        } else if (v == share_ll) {
            if (!MainPresenter.isNasStatusNormalUse(mDeviceHardDiskStatus)) {
                return;
            }
            ActivityHelper.getInstance().startActivity(getActivity(), new FileShareFragment());
        } else if (v == display_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), new DisplayFragment());
        } else if (v == ambientlight_ll) {
            Bundle bundle = new Bundle();
            // Hands the cached light settings to the ambient light page as a serializable extra.
            bundle.putSerializable("DeviceLightEntity", lightEntity);
            ActivityHelper.getInstance().startActivity(getActivity(), bundle, new AmbientLightFragment());
        } else if (v == smart_fl) {
            // The selection is shown at once, before the device confirms it. If the request fails,
            // operatorFanModeError restores the mode that was in place before the tap.
            lastFanMode = fanMode;
            fanMode = 0;
            updateFanModeUI(0);
            setFanMode();
        } else if (v == speed_fl) {
            // Same optimistic switch as the smart option above, selecting mode 1.
            lastFanMode = fanMode;
            fanMode = 1;
            updateFanModeUI(1);
            setFanMode();
        } else if (v == firmware_ll) {
            // The progress dialog stays up until getDeviceVersionInfo or error dismisses it.
            showProgressDialog();
            params.clear();
            params.put("userId", userId);
            params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
            presenter.getDeviceVersionInfo(params);
        } else if (v == reboot_ll) {
            // This fragment is passed as the listener. A DeviceReboot item arriving in
            // onPopItemClick sends the reboot request.
            DialogManager.showDeviceRebootDialog(getChildFragmentManager(),this);
        } else if (v == reset_ll) {
            showWarning();
        } else if (v==speed_smart_key_ll){
            ActivityHelper.getInstance().startActivity(getActivity(),SpeedSmartKeyActivity.class);
        }
    }

    /**
     * First step of factory reset: a non-cancelable warning whose OK button works only after the
     * checkbox is ticked. It then opens the recovery dialog, which reports DeviceRecovery back to
     * onPopItemClick.
     */
    private void showWarning() {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_refactory_view) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                LinearLayout back = v.findViewById(R.id.back);
                CheckBox checkbox = v.findViewById(R.id.checkbox);
                Button ok_btn = v.findViewById(R.id.btn_ok);

                back.setOnClickListener(view -> {
                    dialog.dismiss();
                });

                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Reacts only to user taps, and just restyles the OK button between its
                        // enabled and disabled look.
                        if (!compoundButton.isPressed()) {
                            return;
                        }
                        if (isChecked) {
                            ok_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
                            ok_btn.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            ok_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_12);
                            ok_btn.setTextColor(Color.parseColor("#30212732"));
                        }
                    }
                });

                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button stays clickable while unchecked, but a tap then does nothing.
                        if (!checkbox.isChecked()) {
                            return;
                        }
                        dialog.dismiss();
                        DialogManager.showDeviceRecoveryDialog(getChildFragmentManager(),SysMgrFragment.this);
                    }
                });
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.empty)).show();
    }

    /**
     * Type 0 addresses the display. Every other value addresses the disk light, as with the 2 sent
     * from the disk switch. The presenter answers through the display-enable or disk callbacks.
     */
    private void operatorDeviceLight(int type, int enable) {
        showProgressDialog();
        params.clear();
        params.put("type", type);
        params.put("enable", enable);
        if (type == 0) {
            //显示屏
            presenter.setDeviceDisplayEnable(params);
        } else {
            //磁盘
            presenter.setDiskLight(params);
        }
    }

    /**
     * Sends the caller's map as-is. On success, operatorDisplaySuccess re-reads the display info,
     * and the progress dialog stays open until that read returns.
     */
    private void switchDisplayTime(Map params) {
        showProgressDialog();
        presenter.setDeviceDisplayInfo(params);
    }

    /**
     * Sends the fanMode field, so callers must set it before calling.
     */
    private void setFanMode() {
        showProgressDialog();
        params.clear();
        params.put("userId", userId);
        params.put("mode", fanMode);
        presenter.setFanMode(params);
    }

    private void updateDisplayUI() {
        if (displayEnable == 0) {
            displaystatus_tv.setText("");
        } else {
            displaystatus_tv.setText("");
        }
    }

    /**
     * setChecked here fires the switch listener, but isPressed is false, so no request is sent.
     */
    private void updateDiskUI() {
        if (diskEnable == 0) {
            disklight_switch.setChecked(false);
        } else {
            disklight_switch.setChecked(true);
        }
    }

    /**
     * The parameter shadows the field. 0 highlights the smart option; any other value highlights
     * the speed option.
     */
    private void updateFanModeUI(int fanMode) {
        if (fanMode == 0) {
            smart_fl.setBackgroundResource(R.drawable.rec_360_linear_256cff_to_4677ff_12);
            smart_iv.setImageResource(R.drawable.icon_smart_select);
            smart_tv.setTextColor(Color.parseColor("#ffffff"));
            smart_check.setImageResource(R.drawable.icon_check_focus);
            speed_fl.setBackgroundResource(R.drawable.rec_solid_f2f3f7_12);
            speed_iv.setImageResource(R.drawable.icon_speed_normal);
            speed_tv.setTextColor(Color.parseColor("#212732"));
            speed_check.setImageResource(R.drawable.icon_checkbox_normal_gray);
        } else {
            smart_fl.setBackgroundResource(R.drawable.rec_solid_f2f3f7_12);
            smart_iv.setImageResource(R.drawable.icon_smart_normal);
            smart_tv.setTextColor(Color.parseColor("#212732"));
            smart_check.setImageResource(R.drawable.icon_checkbox_normal_gray);
            speed_fl.setBackgroundResource(R.drawable.rec_360_linear_256cff_to_4677ff_12);
            speed_iv.setImageResource(R.drawable.icon_speed_select);
            speed_tv.setTextColor(Color.parseColor("#ffffff"));
            speed_check.setImageResource(R.drawable.icon_check_focus);
        }
    }

    /**
     * The type string tells which popup button was pressed, and entity carries that popup's
     * payload, such as a code or a JSON map.
     */
    @Override
    public void onPopItemClick(String type, String entity) {
        switch (type) {
            case "VerifyCode":
                showProgressDialog();
                params.clear();
                // The phone number is prefixed with a fixed string, encrypted with AESUtils, and
                // sent as the info field.
                params.put("info", AESUtils.encrypt("YUSGF" + phone));
                presenter.getVerifyCode(params);
                break;
            case "ConfirmCode":
                showProgressDialog();
                // Here entity is the code the user typed. A match leads to checkSuccess.
                presenter.checkVerifyCode(entity, phone);
                break;
            case "DeviceReboot":
                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                presenter.rebootDevice(params);
                break;
            case "DeviceRecovery":
                if (verifyCodeCheckPop == null) {
                    verifyCodeCheckPop = new VerifyCodeCheckPop(getContext());
                }
                // The masked number keeps characters 0–2 and 7–10, so the phone string must be at
                // least 11 characters long. For an 11-digit number the prompt shows the first
                // three digits, four asterisks and the last four digits.
                DevicePopMgr.showTransferMgrPop(getActivity(), verifyCodeCheckPop, reset_ll,"恢复出厂设置","本次操作需要短信确认，校验码发送至您的手机号"+phone.substring(0, 3) + "****" + phone.substring(7, 11), this);
                break;
            case "Light":
                PopupWindowManager.getInstance().dismiss();
                params.clear();
                // Turning the display schedule off sends enable 0 with empty start and end times.
                params.put("enable", 0);
                params.put("start", "");
                params.put("end", "");
                switchDisplayTime(params);
                break;
            case "Set":
                PopupWindowManager.getInstance().dismiss();
                if (switchTimePop == null) {
                    switchTimePop = new DisplaySwitchTimePop(getActivity());
                }
                // Opens the schedule editor pre-filled from displayInfoEntity, which is only set
                // once getDisplayInfo has run.
                DevicePopMgr.showDisplaySwitchTimePop(getActivity(), switchTimePop, display_ll, displayInfoEntity, this);
                break;
            case "Confirm":
                PopupWindowManager.getInstance().dismiss();
                params.clear();
                // The popup's JSON payload becomes the new request map, and enable 1 is added to
                // switch the schedule on.
                params = JSON.parseObject(entity, HashMap.class);
                params.put("enable", 1);
                switchDisplayTime(params);
                break;
            case "Start":
            case "End":
                // Both keys fall through to the same picker. The type decides which end of the
                // schedule is edited.
                showDatePickDialog(type);
                break;
            case "Upgrade":
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                // The upgrade popup's JSON payload is reused as the request, with the user id and
                // stored device MAC added to it.
                params = JSON.parseObject(entity, Map.class);
                params.put("userId", userId);
                params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
                presenter.updateVersion(params);
                break;
            case "Return":
                PopupWindowManager.getInstance().dismiss();
                // Goes back from the time editor to the display settings popup.
                DevicePopMgr.showDisplaySetPop(getActivity(), display_ll, displayInfoEntity, this);
                break;
            case "Close":
                PopupWindowManager.getInstance().dismiss();
                break;
        }
    }

    @Override
    public void getDisplayInfo(DeviceDisplayInfoEntity displayInfoEntity) {
        dissmissProgressDialog();
        this.displayInfoEntity = displayInfoEntity;
    }

    @Override
    public void getDeviceVersionInfo(DeviceVersionEntity versionInfoEntity) {
        dissmissProgressDialog();
        // No upgrade is offered when there is no answer, no version code, or a code equal to the
        // device's current software version. For example, a device on 1.2.0 with a server answer
        // of 1.2.0 just shows the toast.
        if (versionInfoEntity == null || TextUtils.isEmpty(versionInfoEntity.getVersionCode()) || TextUtils.equals(versionInfoEntity.getVersionCode(), deviceInfoEntity.getSoftVersion())) {
            showToast("当前已是最新版本");
            return;
        }
        DevicePopMgr.showDeviceUpgradePop(getActivity(), firmware_ll,versionInfoEntity, this);

    }

    @Override
    public void operatorSuccess() {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        // Other subscribers learn from this message that a system setting changed.
        EventBus.getDefault().post(AppConstant.Message.HAS_SYSMGR_OPERATOR);
    }

    @Override
    public void operatorDisplayEnableSuccess() {
        // When displayEnable is 0 the dialog closes here. Otherwise the display info is re-read
        // and getDisplayInfo closes the dialog.
        if (displayEnable == 0) {
            //屏幕打开变为关闭
            dissmissProgressDialog();
        } else {
            //屏幕关闭变为打开
            params.clear();
            presenter.getDeviceDisplayInfo(params);
        }
        EventBus.getDefault().post(AppConstant.Message.HAS_SYSMGR_OPERATOR);
    }

    @Override
    public void operatorDisplayEnableError() {
        dissmissProgressDialog();
        // Flips displayEnable back and redraws, undoing the value that was requested.
        if (displayEnable == 0) {
            displayEnable = 1;
        } else {
            displayEnable = 0;
        }
        updateDisplayUI();
    }

    @Override
    public void operatorDisplaySuccess() {
        // The progress dialog is not closed here. It stays up until getDisplayInfo returns the
        // refreshed data.
        params.clear();
        presenter.getDeviceDisplayInfo(params);
    }

    @Override
    public void operatorDisplayError() {
        dissmissProgressDialog();
    }

    @Override
    public void operatorDiskError() {
        dissmissProgressDialog();
        // The switch listener already stored the requested value, so flipping it restores the
        // earlier state. updateDiskUI then moves the switch back without sending a new request.
        if (diskEnable == 0) {
            diskEnable = 1;
        } else {
            diskEnable = 0;
        }
        updateDiskUI();
    }

    @Override
    public void operatorFanModeError() {
        dissmissProgressDialog();
        fanMode = lastFanMode;
        updateFanModeUI(fanMode);
    }

    @Override
    public void getVerifySuccess() {
        dissmissProgressDialog();
        // Lets the verification popup react to the code having been sent.
        if (verifyCodeCheckPop != null) {
            verifyCodeCheckPop.getSuccess();
        }
    }

    @Override
    public void checkSuccess() {
        // The progress dialog opened for ConfirmCode stays up through the recovery request. It is
        // closed by recoverySuccess or error. The MAC comes from the cached device record, while
        // the firmware requests read it from shared storage.
        if (verifyCodeCheckPop != null) {
            verifyCodeCheckPop.reUI();
        }
        params.clear();
        params.put("userId", userId);
        params.put("mac", deviceInfoEntity.getMac());
        presenter.recoveryDevice(params);
    }

    @Override
    public void recoverySuccess() {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        // Device selection is started first, and then popAllActivity is called on the screen
        // manager.
        ActivityHelper.getInstance().startActivity(getActivity(), new DeviceSelectFragment());
        ScreenManager.getScreenManager().popAllActivity();
    }

    @Override
    public void startUpdate() {
        dissmissProgressDialog();
        showToast("开始升级");
        ActivityHelper.getInstance().startActivity(getActivity(), new UpgradeStatusFragment());
    }

    @Override
    public void error(String error) {
        dissmissProgressDialog();
        showToast(error);
    }

    private void showDatePickDialog(String type) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens at the saved start or end time parsed as HH:mm. If parsing fails, the
        // exception is swallowed and the calendar stays at the current time.
        if (TextUtils.equals(type, "Start")) {
            String start = displayInfoEntity.getStart();
            try {
                calendar.setTime(new SimpleDateFormat("HH:mm").parse(start));
            } catch (Exception e) {
            }
        } else {
            String end = displayInfoEntity.getEnd();
            try {
                calendar.setTime(new SimpleDateFormat("HH:mm").parse(end));
            } catch (Exception e) {
            }
        }
        //时间选择器 ，自定义设置前后年
        Calendar currentDate = Calendar.getInstance();
        // The picker range runs from now to six years ahead.
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, 6);
        new DatePickDialog.Builder()
                .setTypes(8, 16)
                .setCurrentDate(calendar.getTime())
                .setStartDate(currentDate.getTime())
                .setEndDate(maxDate.getTime())
                .setOnSureListener(new OnSureListener() {
                    @Override
                    public void onSure(Date date) {
                        // type is captured from the enclosing call. The picked time goes back to
                        // the schedule popup formatted as HH:mm.
                        if (TextUtils.equals(type, "Start")) {
                            switchTimePop.setStartTime(DateUtil.dateToString(date,"HH:mm"));
                        } else {
                            switchTimePop.setEndTime(DateUtil.dateToString(date,"HH:mm"));
                        }
                    }
                })
                .show(getActivity());
    }


    /**
     * Receives string events from the event bus. Events containing playMusic are ignored before
     * logging.
     */
    public void onEvent(String event) {
        if(event.contains("playMusic")) return;
        KLog.e(event);
        if (!TextUtils.isEmpty(event)) {
            // The prefix is stripped to get the new name. For example, UpdateDeviceName:Office
            // shows Office, and the change is rebroadcast as a system-settings change.
            if (event.contains("UpdateDeviceName:")) {
                deviceinfo_tv.setText(event.replace("UpdateDeviceName:",""));
                EventBus.getDefault().post(AppConstant.Message.HAS_SYSMGR_OPERATOR);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView, so events stop reaching this fragment after
        // destruction.
        EventBus.getDefault().unregister(this);
    }
}
