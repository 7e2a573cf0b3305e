/*
 * Controls the device's display. One switch turns the display on or off, and while it is on a hint
 * row shows and edits the on/off time window. The lcd flag in the cached device info sets the
 * starting state, and the display info is fetched only while the display is enabled. User changes
 * go to the UI first, are sent through DisplayPresenter, and are undone on failure. Switching the
 * display on, or saving a new time window, triggers a fresh fetch. Popups report back through
 * onPopItemClick, and the time popup takes its values from a time picker.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceDisplayInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceLightEntity;
import com.dorlelin.clouddisk.business.system_mgr.presenter.DisplayPresenter;
import com.dorlelin.clouddisk.business.system_mgr.view.IDisplayView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.views.DisplaySwitchTimePop;
import com.dorlelin.clouddisk.views.pickdatetime.DatePickDialog;
import com.dorlelin.clouddisk.views.pickdatetime.OnSureListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DisplayFragment extends BaseFragment<IDisplayView, DisplayPresenter> implements IDisplayView, PopItemClickListener {

  @BindView(R.id.display_ll_back)
  LinearLayout back_ll;
  @BindView(R.id.display_switch)
  Switch aSwitch;
  @BindView(R.id.display_ll_hint)
  LinearLayout hint_ll;
  @BindView(R.id.display_tv_status)
  TextView status_tv;

  private Map params = new HashMap();
  private int displayEnable = 0;       //0关闭  1开启
  /**
   * The last fetched schedule. It stays null until getDisplayInfo runs, and until then widgetClick
   * ignores taps on the hint row.
   */
  private DeviceDisplayInfoEntity displayInfoEntity;
  private DeviceInfoEntity deviceInfoEntity;
  private DeviceLightEntity lightEntity;
  /**
   * Created on the first "Set" and reused, so that the time picker can write into the same popup.
   */
  private DisplaySwitchTimePop switchTimePop;

  @Override
  public DisplayPresenter createPresenter() {
    return ObjectFactory.create(DisplayPresenter.class);
  }

  @Override
  public int bindLayout() {
    return R.layout.fragment_display;
  }

  @Override
  public void initView(View view) {
    deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
    if (deviceInfoEntity == null) {
      finish();
      return;
    }
    lightEntity = deviceInfoEntity.getLight();
    // Without light data, the display starts as off (0).
    if (lightEntity != null) displayEnable = lightEntity.getLcd();
    initUI();
    updateDisplayUI();
  }

  private void initUI() {
    back_ll.setOnClickListener(this);
    hint_ll.setOnClickListener(this);
    aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only touches count, so the programmatic setChecked calls in updateDisplayUI do not send
        // requests.
        if (!compoundButton.isPressed()) return;
        if (isChecked) displayEnable = 1;
        else displayEnable = 0;
        // The UI is updated before the request. operatorDisplayEnableError reverses it if the
        // request fails.
        updateDisplayUI();
        operatorDeviceLight(0, displayEnable);
      }
    });
  }

  @Override
  public void doBusiness(Context mContext) {
    // Display info is requested only when the display is on. Otherwise the hint row stays hidden
    // and needs no data.
    if (displayEnable == 1) requestData(true);
  }

  /**
   * Sends an empty map. The caller decides whether a loading dialog appears.
   */
  private void requestData(boolean showLoading) {
    if (showLoading) showProgressDialog();
    params.clear();
    presenter.getDeviceDisplayInfo(params);
  }

  private void operatorDeviceLight(int type, int enable) {
    showProgressDialog();
    params.clear();
    params.put("type", type);
    params.put("enable", enable);
    presenter.setDeviceDisplayEnable(params);
  }

  private void updateDisplayUI() {
    if (displayEnable == 0) {
      aSwitch.setChecked(false);
      hint_ll.setVisibility(View.GONE);
    } else {
      aSwitch.setChecked(true);
      hint_ll.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Takes the caller's map, which is either the field itself or the map parsed in "Confirm".
   */
  private void switchDisplayTime(Map params) {
    showProgressDialog();
    presenter.setDeviceDisplayInfo(params);
  }

  @Override
  public void widgetClick(View v) {
    if (v == back_ll) {
      finish();
    } else if (v == hint_ll) {
      if (displayInfoEntity == null) return;
      DevicePopMgr.showDisplaySetPop(getActivity(), back_ll, displayInfoEntity, this);
    }
  }

  @Override
  public void getDisplayInfo(DeviceDisplayInfoEntity displayInfoEntity) {
    dissmissProgressDialog();
    this.displayInfoEntity = displayInfoEntity;
    // A null result leaves the status text unchanged.
    if (displayInfoEntity == null) return;
    // enable 0 means no schedule and is shown as always-on. Otherwise the window is shown; for
    // example, start 22:00 and end 07:00 shows 22:00—07:00.
    if (displayInfoEntity.getEnable() == 0) {
      status_tv.setText("常亮");
    } else {
      status_tv.setText(displayInfoEntity.getStart() + "—" + displayInfoEntity.getEnd());
    }
  }

  @Override
  public void operatorDisplayEnableSuccess() {
    // When the display is turned off, no fetch follows, so the dialog closes here. When it is
    // turned on, the dialog stays open until getDisplayInfo closes it.
    if (displayEnable == 0) {
      dissmissProgressDialog();
    } else {
      params.clear();
      presenter.getDeviceDisplayInfo(params);
    }
    EventBus.getDefault().post(AppConstant.Message.HAS_SYSMGR_OPERATOR);
  }

  @Override
  public void operatorDisplayError() {

  }

  @Override
  public void operatorDisplayEnableError() {
    dissmissProgressDialog();
    // Reverts the optimistic change from the switch listener and redraws the switch and the hint
    // row.
    if (displayEnable == 0) {
      displayEnable = 1;
    } else {
      displayEnable = 0;
    }
    updateDisplayUI();
  }

  @Override
  public void operatorDisplaySuccess() {
    // The dialog opened by switchDisplayTime stays up until this refetch reaches getDisplayInfo.
    params.clear();
    presenter.getDeviceDisplayInfo(params);
  }

  @Override
  public void error(String msg) {
    dissmissProgressDialog();
    showToast(msg);
  }

  @Override
  public void onPopItemClick(String type, String value) {
    switch (type) {
      case "Close":
        PopupWindowManager.getInstance().dismiss();
        break;
      case "Set":
        PopupWindowManager.getInstance().dismiss();
        if (switchTimePop == null) switchTimePop = new DisplaySwitchTimePop(getActivity());
        DevicePopMgr.showDisplaySwitchTimePop(getActivity(), switchTimePop, back_ll, displayInfoEntity, this);
        break;
      case "Light":
        PopupWindowManager.getInstance().dismiss();
        // Always-on is sent as enable 0 with an empty start and end.
        params.clear();
        params.put("enable", 0);
        params.put("start", "");
        params.put("end", "");
        switchDisplayTime(params);
        break;
      case "Start":
      case "End":
        showDatePickDialog(type);
        break;
      case "Return":
        PopupWindowManager.getInstance().dismiss();
        DevicePopMgr.showDisplaySetPop(getActivity(), back_ll, displayInfoEntity, this);
        break;
      case "Confirm":
        PopupWindowManager.getInstance().dismiss();
        params.clear();
        // The popup's value is JSON that replaces the params field itself. enable 1 is added to
        // mark a timed schedule.
        params = JSON.parseObject(value, HashMap.class);
        params.put("enable", 1);
        switchDisplayTime(params);
        break;
    }
  }

  private void showDatePickDialog(String type) {
    Calendar c1 = Calendar.getInstance();
    if (TextUtils.equals(type, "Start")) {
      // A null or unparsable time is caught, which leaves the picker at the current time.
      String start = displayInfoEntity.getStart();
      try {
        c1.setTime(new SimpleDateFormat("HH:mm").parse(start));
      } catch (Exception e) {

      }
    } else {
      String end = displayInfoEntity.getEnd();
      try {
        c1.setTime(new SimpleDateFormat("HH:mm").parse(end));
      } catch (Exception e) {

      }
    }
    // The selectable range runs from now to six years ahead.
    Calendar c2 = Calendar.getInstance();
    Calendar c3 = Calendar.getInstance();
    c3.add(Calendar.YEAR, 6);
    new DatePickDialog.Builder()
        /* 不显示日期选择，只选择时间 */
        .setTypes(8, 16)
        /* 设置当前选择的日期 */
        .setCurrentDate(c1.getTime())
        /* 设置可选择的日期范围 */
        .setStartDate(c2.getTime())
        .setEndDate(c3.getTime())
        .setOnSureListener(new OnSureListener() {
          @Override
          public void onSure(Date date) {
            // Example: picking 22:30 writes "22:30" into the start or end field of the time popup.
            // Only the popup is changed here, and no request is sent.
            if (TextUtils.equals(type, "Start")) {
              switchTimePop.setStartTime(DateUtil.dateToString(date, "HH:mm"));
            } else {
              switchTimePop.setEndTime(DateUtil.dateToString(date, "HH:mm"));
            }
          }
        })
        .show(getActivity());
  }
}
