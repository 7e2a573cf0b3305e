/*
 * Shows a device's guest Wi-Fi state and lets an administrator switch it on or off and change its
 * password. doBusiness fetches the state through the presenter, getAdvanceCheck stores it, and
 * updateUI renders it. Every change first opens a confirmation dialog with a tag string;
 * onPopItemClick receives the tag and, on confirmation, calls setGuestWifi with an enable flag and
 * optionally a password. A success posts an EventBus event and refetches. An error or a cancel
 * flips the switch back for on/off requests, using mGuestToggling and the isPressed check so that
 * the flip sends nothing.
 */
package com.dorlelin.clouddisk.business.network.fragment;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.network.entity.AdvanceInfoEntity;
import com.dorlelin.clouddisk.business.network.presenter.VisitorNetPresenter;
import com.dorlelin.clouddisk.business.network.view.IVisitorNetView;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;

import java.util.HashMap;
import java.util.Map;

public class VisitorNetFragment extends BaseFragment<IVisitorNetView, VisitorNetPresenter> implements IVisitorNetView, PopItemClickListener {
    @BindView(R.id.visitor_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.operation)
    LinearLayout operation;
    @BindView(R.id.visitor_ll_hint)
    LinearLayout hint_ll;
    @BindView(R.id.set_switch_visitor)
    Switch visitor_switch;
    @BindView(R.id.set_iv_visitor)
    ImageView visitor_iv;
    @BindView(R.id.set_tv_visitorpw)
    TextView visitorpw_tv;
    @BindView(R.id.wifi1)
    TextView wifi1;
    @BindView(R.id.wifi2)
    TextView wifi2;
    @BindView(R.id.set_btn_visitoreye)
    CheckBox visitoreye_btn;

    /**
     * Cleared before each request and refilled, so an on/off request carries only "enable" and a
     * password change carries "enable" plus "pwd".
     */
    private Map params = new HashMap();
    private AdvanceInfoEntity infoEntity;
    private int userType=0;
    /**
     * Holds the text typed in the password popup until the confirmation dialog returns
     * "wifiEditor".
     */
    private String mEditPassword="";
    /**
     * True only while an on/off request is in flight; error reads it to know whether the switch
     * shows an unconfirmed state.
     */
    private boolean mGuestToggling=false;

    @Override
    public VisitorNetPresenter createPresenter() {
        return ObjectFactory.create(VisitorNetPresenter.class);
    }

    @Override
    public void initView(View view) {
        //用户类型：0普通用户，1管理员
        userType=DeviceOperatorHelper.getUserType();
        initUI();
    }

    private void initUI() {
        back_ll.setOnClickListener(this);
        // Only administrators get the edit icon, a clickable switch and the toggle listener; for
        // anyone else the switch never fires a request, and taps on the operation row show a
        // permission toast.
        if (userType==1){
            visitor_iv.setVisibility(View.VISIBLE);
            visitor_switch.setClickable(true);
            visitor_iv.setOnClickListener(this);

            visitor_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    //仅用户手动触发时才会走下一步
                    //开关状态变化源为用户点击行为，不是setChecked引起
                    if (!compoundButton.isPressed()) {
                        return;
                    }
                    // The switch has already moved to isChecked and stays there while the
                    // confirmation dialog is open.
                    setGuestWifi(isChecked);
                }
            });
        }else {
            visitor_iv.setVisibility(View.GONE);
            visitor_switch.setClickable(false);
            operation.setOnClickListener(v -> showToast("普通用户无此操作权限，请联系设备管理员。"));
        }

        visitoreye_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles the password between shown and masked; this changes only how
                // visitorpw_tv draws its text.
                if (isChecked) {
                    visitorpw_tv.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    visitorpw_tv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    visitorpw_tv.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    visitorpw_tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        requestData(true);
    }

    private void requestData(boolean show) {
        if (show) {
            showProgressDialog();
        }
        params.clear();
        presenter.getAdvanceCheck(params);
    }

    private void setGuestWifi(boolean enable) {
        if (enable) {
            // The tag tells onPopItemClick which state was requested: "GuestWifi1" to enable,
            // "GuestWifi0" to disable.
            DialogManager.showWifiModifyHintDialog(getChildFragmentManager(), "修改WiFi配置", getResources().getString(R.string.wifi_modify_hint), "GuestWifi1",VisitorNetFragment.this);
        } else {
            DialogManager.showWifiModifyHintDialog(getChildFragmentManager(), "修改WiFi配置", getResources().getString(R.string.wifi_modify_hint), "GuestWifi0",VisitorNetFragment.this);
        }
    }

    /**
     * 修改访客网络密码
     */
    private void wifiEditor() {
        DialogManager.showWifiModifyHintDialog(getChildFragmentManager(), "修改WiFi配置", getResources().getString(R.string.wifi_modify_hint), "wifiEditor",VisitorNetFragment.this);
    }

    /**
     * 更新UI
     */
    private void updateUI() {
        if (infoEntity == null) return;
        // Zero means off; any other value counts as on and fills in the names and password. When
        // off, the text fields keep their previous contents but are hidden.
        if (infoEntity.getGuestWifi() == 0) {
            // setChecked here is not a press, so the admin listener sends no request.
            visitor_switch.setChecked(false);
            hint_ll.setVisibility(View.GONE);
        } else {
            visitor_switch.setChecked(true);
            hint_ll.setVisibility(View.VISIBLE);
            wifi1.setText(infoEntity.getGuestWifiName2g());
            wifi2.setText(infoEntity.getGuestWifiName());
            visitorpw_tv.setText(infoEntity.getGuestWifiPwd());
        }


    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == visitor_iv) {
            // Guarded for non-admins too, even though the icon is hidden for them.
            if (userType==0 || infoEntity == null) return;
            PopupWindowManager.getInstance().dismiss();
            // Opens a text popup anchored on the back row and prefilled with the current password;
            // onPopItemClick treats a "RenamePost" result as the new password.
            DevicePopMgr.showSetClientNamePop(getActivity(), back_ll, "修改访客网络Wi-Fi密码",infoEntity.getGuestWifiPwd(), this);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_visitornet;
    }

    @Override
    public void getAdvanceCheck(AdvanceInfoEntity entity) {
        dissmissProgressDialog();
        infoEntity = entity;
        updateUI();
    }

    @Override
    public void setGuestSuccess() {
        dissmissProgressDialog();
        mGuestToggling=false;
        EventBus.getDefault().post("VisitorWiFiOperator");
        // Refetches without a second dialog so the switch and texts match the device.
        requestData(false);
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        // Flips the switch back after a failed on/off request. The change is not a press, so the
        // listener sends nothing.
        if (mGuestToggling) {
            mGuestToggling=false;
            visitor_switch.setChecked(!visitor_switch.isChecked());
        }
    }

    @Override
    public void onPopItemClick(String type, String data) {
        PopupWindowManager.getInstance().dismiss();
        if (TextUtils.equals(type, "RenamePost")) {
            // A password change takes two steps: keep the text, then ask for confirmation; the
            // request goes out only on "wifiEditor".
            mEditPassword=data;
            wifiEditor();
        } else if (TextUtils.equals(type, "GuestWifi1")) {
            showProgressDialog();
            params.clear();
            params.put("enable", 1);
            // Set before sending so that a failure flips the switch back in error.
            mGuestToggling=true;
            presenter.setGuestWifi(params);
        } else if (TextUtils.equals(type, "GuestWifi0")) {
            showProgressDialog();
            params.clear();
            params.put("enable", 0);
            mGuestToggling=true;
            presenter.setGuestWifi(params);
        } else if (TextUtils.equals(type, "Cancel")) {
            // 取消，开关重置
            if (TextUtils.equals(data,"GuestWifi1") || TextUtils.equals(data,"GuestWifi0")){
                // Only a cancelled on/off dialog flips the switch; a cancelled password change
                // leaves it alone because it never moved.
                visitor_switch.setChecked(!visitor_switch.isChecked());
            }

        } else if (TextUtils.equals(type, "wifiEditor")) {
            PopupWindowManager.getInstance().dismiss();
            showProgressDialog();
            params.clear();
            // A password change also sends enable 1, so it turns the guest network on;
            // mGuestToggling stays false, so a failure leaves the switch as it is.
            params.put("enable", 1);
            params.put("pwd",mEditPassword);
            presenter.setGuestWifi(params);
        }
    }
}
