/*
 * Shows the bound device's cached details and runs three flows through DeviceInfoPresenter:
 * renaming the device, toggling its storage access switch, and unbinding it after an SMS code
 * check. Each user action either opens a popup or calls the presenter. The popups report back
 * through onPopItemClick, and the presenter answers through the IDeviceInfoView callbacks below.
 * Every request that sends parameters clears and refills the single shared params map first.
 * Unbinding is a fixed chain: request a code, confirm the code, unbind, then log out and return to
 * the login screen.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.dorlelin.clouddisk.business.system_mgr.presenter.DeviceInfoPresenter;
import com.dorlelin.clouddisk.business.system_mgr.view.IDeviceInfoView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.AESUtils;
import com.dorlelin.clouddisk.views.VerifyCodeCheckPop;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoFragment extends BaseFragment<IDeviceInfoView, DeviceInfoPresenter> implements IDeviceInfoView, PopItemClickListener {

  @BindView(R.id.device_ll_back)
  LinearLayout back_ll;
  @BindView(R.id.device_ll_deviceinfo)
  LinearLayout deviceinfo_ll;

  @BindView(R.id.device_tv_deviceinfo)
  TextView deviceName_tv;
  @BindView(R.id.device_tv_model)
  TextView model_tv;
  @BindView(R.id.device_tv_mac)
  TextView mac_tv;
  @BindView(R.id.device_tv_serial)
  TextView serial_tv;
  @BindView(R.id.device_switch_storage)
  Switch storage_switch;
  @BindView(R.id.device_switch_offline)
  Switch offline_switch;
  @BindView(R.id.device_btn_unbind)
  Button unbind_btn;

  private String userId;
  /**
   * Shared by every request. Each caller clears it before putting its own keys, so keys from an
   * earlier request are not carried into the next one.
   */
  private Map params = new HashMap();
  /**
   * Created on the first unbind click and then kept, so getVerifySuccess and checkSuccess update
   * the same popup the user typed the code into.
   */
  private VerifyCodeCheckPop verifyCodeCheckPop;
  /**
   * Holds the last requested storage state so that setError can flip it back. A checked switch
   * maps to 0.
   */
  private int storageEnable = 0;        //0开启 1关闭
  private DeviceInfoEntity deviceInfoEntity;
  /**
   * Holds the name sent with the rename request until updateDeviceSuccess shows it and broadcasts
   * it.
   */
  private String reName;
  /**
   * Read once in initView. It is used for the masked prompt text and for both verification-code
   * requests.
   */
  private String phone;

  @Override
  public DeviceInfoPresenter createPresenter() {
    return ObjectFactory.create(DeviceInfoPresenter.class);
  }

  @Override
  public int bindLayout() {
    return R.layout.fragment_deviceinfo;
  }

  @Override
  public void initView(View view) {
    // Without cached device info there is nothing to show, so the screen closes before any view is
    // filled.
    deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
    if (deviceInfoEntity == null) {
      finish();
      return;
    }
    phone = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class).getPhoneNumber();
    initUI();
  }

  private void initUI() {
    userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
    back_ll.setOnClickListener(this);
    deviceinfo_ll.setOnClickListener(this);
    unbind_btn.setOnClickListener(this);

    deviceName_tv.setText(deviceInfoEntity.getName());
    model_tv.setText(deviceInfoEntity.getModelName());
    mac_tv.setText(deviceInfoEntity.getMac());
    serial_tv.setText(deviceInfoEntity.getSn());

    // Extranet access 0 means enabled, so 0 turns the switch on and any other value turns it off.
    storageEnable = deviceInfoEntity.getExtranetAccess();
    if (storageEnable == 0) {
      storage_switch.setChecked(true);
    } else {
      storage_switch.setChecked(false);
    }

    storage_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only touches count here. Programmatic setChecked calls, such as the revert in setError,
        // would otherwise send a new request.
        if (!compoundButton.isPressed()) return;
        operatorSwitchEnable("storage", isChecked);
      }
    });


  }

  @Override
  public void doBusiness(Context mContext) {

  }

  @Override
  public void widgetClick(View v) {
    if (v == back_ll) {
      finish();
    } else if (v == deviceinfo_ll) {
      PopupWindowManager.getInstance().dismiss();
      // The rename popup reports back with "RenamePost" and the new name, or with "Close".
      DevicePopMgr.showSetClientNamePop(getActivity(), deviceinfo_ll, "修改设备名称", deviceInfoEntity.getName(), this);
    } else if (v == unbind_btn) {
      if (verifyCodeCheckPop == null) verifyCodeCheckPop = new VerifyCodeCheckPop(getContext());
      // The phone number is shown masked: the first three and the last four of eleven digits stay
      // visible, so 12345678901 becomes 123****8901.
      DevicePopMgr.showTransferMgrPop(getActivity(), verifyCodeCheckPop, unbind_btn, "解绑设备",
          "解绑将会清除你的用户信息，同时清除设备上的文件数据并且不可恢复，解绑前请确保数据已备份。\n\n本次操作需要短信确认，校验码发送至您的手机号" + phone.substring(0, 3) + "****" + phone.substring(7, 11), this);
    }
  }

  private void operatorSwitchEnable(String type, boolean checked) {
    showProgressDialog();
    params.clear();
    params.put("userId", userId);
    // Example: turning the switch on sends enable 0 with the userId. storageEnable keeps that 0 so
    // that a failure can be undone in setError.
    if (checked) storageEnable = 0;
    else storageEnable = 1;
    params.put("enable", storageEnable);
    presenter.setStorageAccess(params);
  }

  @Override
  public void onPopItemClick(String type, String value) {
    if (TextUtils.equals(type, "RenamePost")) {
      PopupWindowManager.getInstance().dismiss();
      showProgressDialog();
      reName = value;
      params.clear();
      params.put("userId", userId);
      // The MAC address comes from its own shared key, not from deviceInfoEntity.
      params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
      params.put("name", reName);
      presenter.updateDeviceName(params);
    } else if (TextUtils.equals(type, "Close")) {
      PopupWindowManager.getInstance().dismiss();
    } else if (TextUtils.equals(type, "VerifyCode")) {
      showProgressDialog();
      params.clear();
      // The code request sends the phone number with a fixed prefix, encrypted by AESUtils, under
      // the key info.
      params.put("info", AESUtils.encrypt("YUSGF" + phone));
      presenter.getVerifyCode(params);
    } else if (TextUtils.equals(type, "ConfirmCode")) {
      showProgressDialog();
      // This call sends no params. On success, checkSuccess goes on with the unbind request.
      presenter.checkVerifyCode(value, phone);
    }
  }

  @Override
  public void updateDeviceSuccess() {
    dissmissProgressDialog();
    deviceName_tv.setText(reName);
    // Listeners on EventBus receive the new name after the "UpdateDeviceName:" prefix.
    EventBus.getDefault().post("UpdateDeviceName:" + reName);
  }

  @Override
  public void operatorSuccess() {
    dissmissProgressDialog();
    // Tells other screens that a system-management setting changed.
    EventBus.getDefault().post(AppConstant.Message.HAS_SYSMGR_OPERATOR);
  }

  @Override
  public void unbindSuccess() {
    dissmissProgressDialog();
    showToast("解绑成功");
    // The logout request carries the user, the device MAC, and this phone's IP, model, serial and
    // brand.
    params.clear();
    params.put("userId", userId);
    params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
    params.put("ip", NetWorkUtil.getNetIp(getContext()));
    params.put("operatorSystem", "Android");
    params.put("systemVersion", AppUtil.getDeviceModel());
    params.put("guid", AppUtil.getDeviceSn(getContext()));
    params.put("terminalName", AppUtil.getDeviceBrand());
    presenter.logOut(params);
    // The local login flag is removed without waiting for the logout result. Then the login screen
    // opens in LogOut mode and the tracked activity stack is popped.
    SharedUtil.instance().remove("isLogined");
    Bundle bundle = new Bundle();
    bundle.putString("Type", "Phone");
    bundle.putString("LoginType", "LogOut");
    bundle.putBoolean("initLogin", true);
    ActivityHelper.getInstance().startActivity(getActivity(), bundle, new LoginFragment());
    ScreenManager.getScreenManager().popAllActivity();
  }

  @Override
  public void getVerifySuccess() {
    dissmissProgressDialog();
    // Tells the open popup that the code was sent.
    if (verifyCodeCheckPop != null) verifyCodeCheckPop.getSuccess();
  }

  @Override
  public void checkSuccess() {
    // The progress dialog shown for ConfirmCode stays up through unbindDevice until unbindSuccess
    // or error dismisses it.
    if (verifyCodeCheckPop != null) verifyCodeCheckPop.reUI();
    params.clear();
    params.put("userId", userId);
    params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
    presenter.unbindDevice(params);
  }

  @Override
  public void setError(String msg) {
    dissmissProgressDialog();
    showToast(msg);
    // Undoes the switch change: a failed request to enable (0) puts the switch back off with 1,
    // and the reverse. The isPressed guard keeps this from firing another request.
    if (storageEnable == 0) {
      storageEnable = 1;
      storage_switch.setChecked(false);
    } else {
      storageEnable = 0;
      storage_switch.setChecked(true);
    }
  }

  @Override
  public void error(String msg) {
    dissmissProgressDialog();
    showToast(msg);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Closes any open popup so that it does not outlive the visible screen.
    PopupWindowManager.getInstance().dismiss();
  }
}
