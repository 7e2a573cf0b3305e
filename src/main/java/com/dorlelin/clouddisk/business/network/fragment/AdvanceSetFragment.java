/*
 * Shows and edits a device's advanced network settings: firewall, guest Wi-Fi status, a smart-home
 * Wi-Fi with its password, LAN settings and network recovery. On start it asks the presenter for
 * the current state and paints the views from the returned AdvanceInfoEntity. User actions go
 * through confirm dialogs and popups that report back through onPopItemClick, which then sends a
 * request built in the shared params map. Presenter callbacks close the progress dialog and either
 * reload the state or, in error, flip back the switch recorded in operator. The recovery path asks
 * for an SMS code, sends a RECOVERY_NETWORK command and then closes every activity, while an
 * EventBus subscription reloads the state when guest Wi-Fi changes elsewhere.
 */
package com.dorlelin.clouddisk.business.network.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.network.entity.AdvanceInfoEntity;
import com.dorlelin.clouddisk.business.network.presenter.AdvanceSetPresenter;
import com.dorlelin.clouddisk.business.network.view.IAdvanceSetView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.AESUtils;
import com.dorlelin.clouddisk.utils.Version;
import com.dorlelin.clouddisk.views.VerifyCodeCheckPop;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the view for AdvanceSetPresenter and also as the listener for its own popups and
 * dialogs. Every popup result therefore arrives in onPopItemClick, keyed by its type string,
 * whichever dialog raised it.
 */
public class AdvanceSetFragment extends BaseFragment<IAdvanceSetView, AdvanceSetPresenter> implements IAdvanceSetView, PopItemClickListener {

    /**
     * The views below are filled in by AdvanceSetFragment_ViewBinding from fragment_advanceset and
     * set back to null when it unbinds.
     */
    @BindView(R.id.set_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.set_ll_localnet)
    LinearLayout localnet_ll;
    @BindView(R.id.set_switch_firewall)
    Switch firewall_switch;
    @BindView(R.id.set_ll_restore)
    LinearLayout restore_ll;
    @BindView(R.id.recovery_network)
    LinearLayout recovery_network;
    @BindView(R.id.recovery_line)
    View recovery_line;
    @BindView(R.id.set_ll_guest)
    LinearLayout guest_ll;
    @BindView(R.id.set_tv_guest)
    TextView guest_tv;
    @BindView(R.id.set_switch_special)
    Switch special_switch;
    @BindView(R.id.set_fl_special)
    FrameLayout special_fl;
    @BindView(R.id.set_iv_special)
    ImageView special_iv;
    @BindView(R.id.set_tv_specialname)
    TextView specialname_tv;
    @BindView(R.id.set_tv_specialpw)
    TextView specialpw_tv;
    @BindView(R.id.set_btn_specialeye)
    CheckBox specialeye_btn;

    /**
     * Request body reused by the requests below. Each sender clears it first, so keys from an
     * earlier request, such as pwd, are not carried into the next one.
     */
    private Map params = new HashMap();
    /**
     * Holds the new password between the rename popup returning RenamePost and the confirmation
     * returning wifiEditor, when it is sent as pwd.
     */
    private String mEditPassword = "";//编辑后的密码
    /**
     * Read when special_iv is clicked and when the wifiEditor confirmation arrives, to choose
     * between the guest and smart-home networks. While it is null, both places take the smart-home
     * branch.
     */
    private String editType;//记录修改的类型 Smart--智能管家 Guest--访客
    /**
     * Last state delivered by getAdvanceCheck, null until the first load returns. The SmartWifi
     * branches and the password popup read it without a check, so they rely on a load having
     * finished.
     */
    private AdvanceInfoEntity infoEntity;
    /**
     * Names the switch whose request is pending, FireWall or Smart, so that error can put that
     * switch back. It is null when there is nothing to undo.
     */
    private String operator;

    /**
     * Created on the first SMS verification and then kept. A later VerifyCode success therefore
     * reaches the same popup that is on screen.
     */
    private VerifyCodeCheckPop verifyCodeCheckPop;

    @Override
    public AdvanceSetPresenter createPresenter() {
        return ObjectFactory.create(AdvanceSetPresenter.class);
    }

    @Override
    public void initView(View view) {
        initUI();
    }

    private void initUI() {
        // Registered here and unregistered in onDestroy; onEvent receives the strings that are
        // posted.
        EventBus.getDefault().register(this);
        // Both switches start off until getAdvanceCheck delivers the device state.
        firewall_switch.setChecked(false); //默认false
        recovery_network.setOnClickListener(this);
        guest_ll.setOnClickListener(this);
        special_switch.setChecked(false); //默认false
        back_ll.setOnClickListener(this);
        localnet_ll.setOnClickListener(this);
        restore_ll.setOnClickListener(this);
        special_iv.setOnClickListener(this);
        //防火墙开关
        firewall_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // setChecked calls from updateUI and error also fire this listener. Only a real
                // touch leaves the view pressed, so programmatic changes never send a request.
                if (!compoundButton.isPressed()) {
                    return;
                }
                // Set before the request goes out, so that error knows to flip this switch back if
                // the request fails.
                operator = "FireWall";
                showProgressDialog();
                params.clear();
                // The device takes enable as the integer 1 or 0, not as a boolean.
                if (isChecked) {
                    params.put("enable", 1);
                } else {
                    params.put("enable", 0);
                }
                presenter.setFireWall(params);
            }
        });
        //智能家居开关
        special_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!compoundButton.isPressed()) {
                    return;
                }
                operator = "Smart";
                // No request is sent yet. setSmartWifi only asks for confirmation, and the answer
                // comes back as SmartWifi1 or SmartWifi0 in onPopItemClick.
                setSmartWifi(isChecked);
            }
        });
        //密码显示/隐藏
        specialeye_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Both the input type and the transformation method are swapped, so the password
                // shows as plain text when the box is checked and is masked otherwise.
                if (isChecked) {
                    specialpw_tv.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    specialpw_tv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    specialpw_tv.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    specialpw_tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // The recovery row and its divider appear only when Version.big518Version() returns true.
        if (Version.big518Version()) {
            recovery_network.setVisibility(View.VISIBLE);
            recovery_line.setVisibility(View.VISIBLE);
        } else {
            recovery_network.setVisibility(View.GONE);
            recovery_line.setVisibility(View.GONE);
        }
        // The first load shows the progress dialog; later reloads after a successful change pass
        // false.
        requestData(true);
    }

    /**
     * Asks the presenter for the current settings with an empty body. The answer arrives in
     * getAdvanceCheck, which also closes the dialog opened here.
     */
    private void requestData(boolean isShowDialog) {
        if (isShowDialog) {
            showProgressDialog();
        }
        params.clear();
        presenter.getAdvanceCheck(params);
    }

    @Override
    public void widgetClick(View v) {
        // Routes clicks from the views registered in initUI, comparing them by identity.
        if (v == back_ll) {
            finish();
        } else if (v == special_iv) {
            // Opens the password popup for the network named by editType, defaulting to
            // smart-home. The edited text comes back to onPopItemClick as RenamePost.
            if (TextUtils.equals(editType, "Guest")) {
                DevicePopMgr.showSetClientNamePop(getActivity(), back_ll, "修改访客网络Wi-Fi密码", infoEntity.getGuestWifiPwd(), this);
            } else {
                DevicePopMgr.showSetClientNamePop(getActivity(), back_ll, "修改智能家居专用网络Wi-Fi密码", infoEntity.getSmartHomeWifiPwd(), this);
            }

        } else if (v == localnet_ll) {//局域网设置
            // Reads the cached device info, so that info must already be stored. A wanType of 3 or
            // 4 blocks the LAN page, and the toast asks the user to switch to router mode first.
            int wanType = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class).getWanType();
            if (wanType == 3 || wanType == 4) {
                showToast("请先切换到路由模式");
                return;
            }
            ActivityHelper.getInstance().startActivity(getActivity(), new LocalNetFragment());
        } else if (v == restore_ll) {//网络恢复

            // The dialog reports back as NetRecovery in onPopItemClick, which then sends
            // recoveryNetwork.
            DialogManager.showNetWorkRecoveryDialog(getChildFragmentManager(), this);

        } else if (v == guest_ll) {//访客网络
            ActivityHelper.getInstance().startActivity(getActivity(), new VisitorNetFragment());
        } else if (v == recovery_network) {//恢复网络设置
            // Nothing is sent on this path until the acknowledgement dialog is confirmed and an
            // SMS code has been checked.
            showWarning();
        }
    }

    /**
     * 恢复网络
     */
    private void showWarning() {
        // The dialog cannot be cancelled. Only the back area, or OK after the checkbox has been
        // ticked, closes it.
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_recovery_net_view) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        LinearLayout layout = v.findViewById(R.id.back);
                        CheckBox checkbox = v.findViewById(R.id.checkbox);
                        Button ok_btn = v.findViewById(R.id.btn_ok);
                        layout.setOnClickListener(view -> dialog.dismiss());
                        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Only a user tap restyles the button.
                                if (!buttonView.isPressed()) {
                                    return;
                                }
                                // Checked gives the button its active style and unchecked its
                                // greyed style, so it looks enabled exactly when a click will act.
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
                                // The checkbox state, not the button's enabled flag, decides
                                // whether OK proceeds.
                                if (!checkbox.isChecked()) {
                                    return;
                                }
                                dialog.dismiss();
                                SMSVerification();
                            }
                        });
                    }
                })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.empty))
                .show();
    }

    /**
     * Opens the SMS-code popup for network recovery. The popup reports Close, VerifyCode (send a
     * code) or ConfirmCode (check the typed code) to the inner listener; any other type is
     * ignored.
     */
    private void SMSVerification() {
        // The phone number is shown masked: its first three characters, four stars, then
        // characters 7 to 10, so it must be at least 11 characters long. For example, abcdefghijk
        // shows as abc****hijk.
        String phone = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class).getPhoneNumber();
        // Created lazily and reused on later openings.
        if (verifyCodeCheckPop == null) {
            verifyCodeCheckPop = new VerifyCodeCheckPop(getContext());
        }
        DevicePopMgr.showTransferMgrPop(getActivity(), verifyCodeCheckPop, recovery_network, "恢复网络设置", "本次操作需要短信确认，校验码发送至您的手机号" + phone.substring(0, 3) + "****" + phone.substring(7, 11), new PopItemClickListener() {
            @Override
            public void onPopItemClick(String type, String value) {
                switch (type) {
                    case "Close":
                        PopupWindowManager.getInstance().dismiss();
                        break;
                    case "ConfirmCode":
                        showProgressDialog();
                        // Checks the typed code against the same phone. Code 0 closes the popup
                        // and starts ExitAPP; any other code leaves the popup open and shows the
                        // server's message.
                        new CommonHttp().checkVerifyCode(value, phone, new BaseObserver<Object>("UserMgrcheckVerifyCode") {
                            @Override
                            public void onSuccess(int code, String msg, Object data) {
                                dissmissProgressDialog();
                                if (code == 0) {
                                    PopupWindowManager.getInstance().dismiss();
                                    ExitAPP();
                                } else {
                                    showToast(msg);
                                }
                            }

                            @Override
                            public void onFailed(String msg, int id) {
                                dissmissProgressDialog();
                                showToast(msg);
                            }
                        });
                        break;
                    case "VerifyCode":
                        showProgressDialog();
                        params.clear();
                        // The phone travels AES-encrypted in the info field. The popup is told the
                        // code was sent only when the reply code is 0.
                        params.put("info", AESUtils.encrypt("YUSGF" + phone));
                        new CommonHttp().getVerifyCode(params, new BaseObserver<Object>("UserMgrgetVerifyCode") {
                            @Override
                            public void onSuccess(int code, String msg, Object data) {
                                if (code == 0) {
                                    dissmissProgressDialog();
                                    if (verifyCodeCheckPop != null) {
                                        verifyCodeCheckPop.getSuccess();
                                    }
                                } else {
                                    dissmissProgressDialog();
                                    showToast(msg);
                                }
                            }

                            @Override
                            public void onFailed(String msg, int id) {
                                dissmissProgressDialog();
                                showToast(msg);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * 恢复网络设置后退出APP
     */
    private void ExitAPP() {

        // Sent straight to the device server rather than through the presenter, with the command
        // in cmdType and the current user id.
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "RECOVERY_NETWORK");
        map.put("userId", AppConstant.USER_ID);
        KLog.e(JSON.toJSONString(map));
        // The call runs on the IO scheduler and its result is delivered on the main thread,
        // because both outcomes touch views.
        ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext())
                .operation(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<Data>("RECOVERY_NETWORK") {
                    @Override
                    public void onSuccess(Data entity) {
                        // A null entity is ignored without any message; ret 0 means the device
                        // accepted the reset.
                        if (entity != null) {
                            if (entity.getRet() == 0) {
                                // This dialog cannot be cancelled either, so the only way out is
                                // OK, which closes every activity tracked by ScreenManager.
                                CustomDialog.build()
                                        .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_exitapp_view) {
                                            @Override
                                            public void onBind(final CustomDialog dialog, View v) {
                                                Button btn_ok = v.findViewById(R.id.btn_ok);
                                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog.dismiss();
                                                        ScreenManager.getScreenManager().popAllActivity();//清空所有页面
                                                        System.gc();//内存回收
                                                    }
                                                });
                                            }
                                        })
                                        .setCancelable(false)
                                        .setMaskColor(getResources().getColor(R.color.empty))
                                        .show();
                            } else {
                                // A non-zero ret shows the device's message and leaves the app
                                // running.
                                showToast(entity.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg, int id) {
                        showToast(msg);

                    }
                });
    }


    /**
     * Paints the views from infoEntity and does nothing before the first load. Each flag treats 0
     * as off and any other value as on.
     */
    private void updateUI() {
        if (infoEntity == null) {
            return;
        }
        //防火墙开关
        if (infoEntity.getFireWall() == 0) {
            firewall_switch.setChecked(false);
        } else {
            firewall_switch.setChecked(true);
        }
        //访客网络开关
        if (infoEntity.getGuestWifi() == 0) {
            // Guest Wi-Fi has only a status label on this screen; it is changed on
            // VisitorNetFragment.
            guest_tv.setText("已关闭");
        } else {
            guest_tv.setText("已打开");
        }
        //智能管家开关
        if (infoEntity.getSmartHomeWifi() == 0) {
            special_switch.setChecked(false);
            special_fl.setVisibility(View.GONE);

        } else {
            special_switch.setChecked(true);
            special_fl.setVisibility(View.VISIBLE);
            specialname_tv.setText(infoEntity.getSmartHomeWifiName());
            specialpw_tv.setText(infoEntity.getSmartHomeWifiPwd());
        }
    }

    /**
     * Sends the guest Wi-Fi enable flag with no password; the reply goes to setGuestSuccess or to
     * error.
     */
    private void setGuestWifi(boolean isChecked) {
        showProgressDialog();
        params.clear();
        if (isChecked) {
            params.put("enable", 1);
        } else {
            params.put("enable", 0);
        }
        presenter.setGuestWifi(params);
    }

    /**
     * Only asks for confirmation. The dialog's tag, SmartWifi1 or SmartWifi0, comes back as the
     * type in onPopItemClick when confirmed, or as the value of a Cancel.
     */
    private void setSmartWifi(boolean isChecked) {
        if (isChecked) {
            DialogManager.showWifiModifyHintDialog(getChildFragmentManager(), "修改WiFi配置", getResources().getString(R.string.wifi_modify_hint), "SmartWifi1", this);
        } else {
            DialogManager.showWifiModifyHintDialog(getChildFragmentManager(), "修改WiFi配置", getResources().getString(R.string.wifi_modify_hint), "SmartWifi0", this);
        }
    }

    /**
     * Remembers which network is being edited and asks for confirmation tagged wifiEditor; the new
     * password waits in mEditPassword until then.
     */
    private void wifiEditor(String type) {
        editType = type;
        DialogManager.showWifiModifyHintDialog(getChildFragmentManager(), "修改WiFi配置", getResources().getString(R.string.wifi_modify_hint), "wifiEditor", this);
    }

    @Override
    public void onPopItemClick(String type, String value) {
        // Any popup result first closes the current popup.
        PopupWindowManager.getInstance().dismiss();
        if (TextUtils.equals(type, "RenamePost")) {
            // New password from the popup opened by special_iv. It is not sent until the
            // wifiEditor confirmation arrives.
            mEditPassword = value;
            wifiEditor("Smart");
        } else if (TextUtils.equals(type, "NetRecovery")) {
            showProgressDialog();
            params.clear();
            presenter.recoveryNetwork(params);
        } else if (TextUtils.equals(type, "SmartWifi1")) {
            showProgressDialog();
            params.clear();
            // Turning the network on or off resends the stored password from infoEntity. For
            // example, enabling sends enable 1 together with the current smart-home password.
            params.put("enable", 1);
            params.put("pwd", infoEntity.getSmartHomeWifiPwd());
            presenter.setSmartHomeWifi(params);

        } else if (TextUtils.equals(type, "SmartWifi0")) {
            showProgressDialog();
            params.clear();
            params.put("enable", 0);
            params.put("pwd", infoEntity.getSmartHomeWifiPwd());
            presenter.setSmartHomeWifi(params);

        } else if (TextUtils.equals(type, "Cancel")) {
            // Undoes the user's toggle of the smart-home switch. Its listener ignores this flip
            // because the view isn't pressed, and operator is cleared so a later error won't flip
            // it again.
            if (TextUtils.equals(value, "SmartWifi1") || TextUtils.equals(value, "SmartWifi0")) {
                special_switch.setChecked(!special_switch.isChecked());
                operator = null;
            }
        } else if (TextUtils.equals(type, "wifiEditor")) { //编辑密码
            PopupWindowManager.getInstance().dismiss();
            showProgressDialog();
            params.clear();
            // Editing always sends enable 1 with the new password: to the guest endpoint when
            // editType is Guest, and to smart-home otherwise.
            params.put("enable", 1);
            params.put("pwd", mEditPassword);
            if (TextUtils.equals(editType, "Guest")) {//编辑访客
                presenter.setGuestWifi(params);
            } else {//编辑智能管家
                presenter.setSmartHomeWifi(params);
            }
        }
    }

    @Override
    public void getAdvanceCheck(AdvanceInfoEntity entity) {
        dissmissProgressDialog();
        infoEntity = entity;
        updateUI();
    }

    @Override
    public void setGuestSuccess() {
        // After a successful change, reloads without a dialog so the label and switches match the
        // device.
        dissmissProgressDialog();
        requestData(false);
    }

    @Override
    public void setSmartSuccess() {
        dissmissProgressDialog();
        // Clears operator so that a later error won't revert this switch, then reloads.
        operator = null;
        requestData(false);
    }

    @Override
    public void setFireWallSuccess() {
        // No reload is needed, because the firewall switch already shows the value the user chose.
        dissmissProgressDialog();
        operator = null;
    }

    @Override
    public void resetNetworkSuccess() {
        dissmissProgressDialog();
    }

    @Override
    public void error(String msg) {
        // Shows the message and reverts the switch named by operator. For example, if the firewall
        // was turned on and the request fails, the switch goes back to off; the revert does not
        // resend because the switch isn't pressed.
        dissmissProgressDialog();
        showToast(msg);
        if (TextUtils.equals(operator, "Smart")) {
            special_switch.setChecked(!special_switch.isChecked());
        }
        if (TextUtils.equals(operator, "FireWall")) {
            firewall_switch.setChecked(!firewall_switch.isChecked());
        }
        operator = null;
    }


    /**
     * EventBus handler for posted strings. Any string containing playMusic is dropped before
     * logging, and VisitorWiFiOperator triggers a reload without a dialog so the guest label
     * catches up.
     */
    public void onEvent(String data) {
        if (data.contains("playMusic")) {
            return;
        }
        KLog.e(data);
        if (TextUtils.equals(data, "VisitorWiFiOperator")) {
            requestData(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initUI, so this fragment stops receiving events once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_advanceset;
    }

}
