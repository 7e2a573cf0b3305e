/*
 * Shows and changes a device's ambient light. On start it asks the presenter for the light state,
 * and the presenter's getAmbientInfo callback stores a DeviceLedEntity, redraws the switch and
 * mode icons and, when the light is on, fetches the timed display window through the model. Each
 * user action (the switch, the three mode rows, the display-time popups) clears and refills the
 * shared params map before sending its request. After a switch or mode request succeeds or fails,
 * the presenter's callbacks re-query the state without a progress dialog so the screen shows what
 * the device reports. Timed-switch changes go straight to the device service and, on ret 0, reload
 * the timed window.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.mvp.BaseFragment;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDisplayInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceAmbLightEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceLedEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.AmbientModel;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IAmbientModel;
import com.dorlelin.clouddisk.business.system_mgr.presenter.AmbientPresenter;
import com.dorlelin.clouddisk.business.system_mgr.view.IAmbientView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.views.DisplaySwitchTimePop;
import com.dorlelin.clouddisk.views.pickdatetime.DatePickDialog;
import com.dorlelin.clouddisk.views.pickdatetime.OnSureListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 氛围灯
 */

public class AmbientLightFragment extends BaseFragment<IAmbientView, AmbientPresenter> implements IAmbientView, PopItemClickListener {

    @BindView(R.id.ambient_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.ambient_switch)
    Switch aSwitch;
    @BindView(R.id.ambient_rl_content)
    RelativeLayout content_rl;
    @BindView(R.id.ambient_ll_colorful)
    LinearLayout colorful_ll;
    @BindView(R.id.ambient_iv_colorful)
    ImageView colorful_iv;
    @BindView(R.id.ambient_ll_breathe)
    LinearLayout breathe_ll;
    @BindView(R.id.ambient_iv_breathe)
    ImageView breathe_iv;
    @BindView(R.id.ambient_ll_bright)
    LinearLayout bright_ll;
    @BindView(R.id.ambient_iv_bright)
    ImageView bright_iv;
    @BindView(R.id.ambient_iv_bg)
    ImageView bg_iv;
    @BindView(R.id.ambient_iv_pic)
    ImageView pic_iv;
    @BindView(R.id.light_layot)
    LinearLayout lightLayot;
    @BindView(R.id.light_tv_status)
    TextView lightTvStatus;


    /**
     * Created in doBusiness, so getUIInfo must not run before doBusiness has been called.
     */
    private IAmbientModel iAmbientModel;
    /**
     * One map reused by every request; each sender clears or replaces it first, and the Confirm
     * popup case swaps in a freshly parsed map.
     */
    private Map params = new HashMap();
    /**
     * Null until the first getAmbientInfo callback, and updateUI draws nothing while it is null.
     */
    private DeviceLedEntity ledEntity;
    /**
     * Filled only by a successful getUIInfo reply; the display popups read their current start and
     * end from it.
     */
    private DeviceDisplayInfoEntity displayInfoEntity = new DeviceDisplayInfoEntity();
    /**
     * Created on the first Set popup choice and reused afterwards; the time picker's onSure writes
     * the chosen times into it.
     */
    private DisplaySwitchTimePop switchTimePop;

    @Override
    public AmbientPresenter createPresenter() {
        return ObjectFactory.create(AmbientPresenter.class);
    }


    @Override
    public void initView(View view) {
        initUI();
    }

    private void initUI() {
        back_ll.setOnClickListener(this);
        colorful_ll.setOnClickListener(this);
        breathe_ll.setOnClickListener(this);
        bright_ll.setOnClickListener(this);
        lightTvStatus.setOnClickListener(this);


        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // updateUI calls setChecked itself, which also fires this listener; only a real
                // press sends a request, so redrawing never echoes a change back to the device.
                if (!buttonView.isPressed())
                    return;
                operatorDeviceLigth(isChecked);
            }
        });
    }


    @Override
    public int bindLayout() {
        return R.layout.fragment_ambientlight;
    }

    @Override
    public void doBusiness(Context mContext) {
        // The model must exist before any reply can lead to getUIInfo.
        iAmbientModel = ObjectFactory.create(AmbientModel.class);
        requestData(true);
    }

    /**
     * 获取信息
     */
    private void requestData(boolean isShowProgress) {
        if (isShowProgress) {
            showProgressDialog();
        }
        params.clear();
        presenter.getAmbientInfo(params);
    }


    /**
     * 开关氛围灯
     */
    private void operatorDeviceLigth(boolean state) {
        showProgressDialog();
        params.clear();
        params.put("type", 1);
        // Uses the same 1-on, 0-off convention that updateUI reads back from the device.
        if (state) {
            params.put("enable", 1);
        } else {
            params.put("enable", 0);
        }
        presenter.setDeviceLight(params);
    }


    /**
     * 操作模式
     */
    private void operatorAmbient(int mode) {
        showProgressDialog();
        params.clear();
        // A mode change always turns the light on as well; mode codes match updateUI's switch: 0
        // colorful, 1 breathe, 2 bright.
        params.put("enable", 1);
        params.put("mode", mode);
        presenter.setAmbient(params);
    }


    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == colorful_ll) {
            operatorAmbient(0);
        } else if (v == breathe_ll) {
            operatorAmbient(1);
        } else if (v == bright_ll) {
            operatorAmbient(2);
        } else if (v == lightTvStatus) {
            if (displayInfoEntity == null) {
                return;
            }
            // Anchored on the back row with this fragment as listener, so every popup choice comes
            // back through onPopItemClick.
            DevicePopMgr.showDisplaySetPop(getActivity(), back_ll, displayInfoEntity, this);
        }
    }

    /**
     * 更新UI
     */
    private void updateUI() {
        if (ledEntity == null) {
            return;
        }
        // When the light is off, the mode area, background and timed-display row are all hidden,
        // so mode icons are not redrawn.
        if (ledEntity.getEnable() == 0) {//{0-off；1-on}
            aSwitch.setChecked(false);
            content_rl.setVisibility(View.GONE);
            pic_iv.setImageResource(R.drawable.icon_ambient_normal);
            bg_iv.setVisibility(View.GONE);
            lightLayot.setVisibility(View.GONE);
        } else {
            aSwitch.setChecked(true);
            content_rl.setVisibility(View.VISIBLE);
            bg_iv.setVisibility(View.VISIBLE);
            lightLayot.setVisibility(View.VISIBLE);
            //模式{0-colorful；1-breathe；2-bright}
            int mode = ledEntity.getMode();
            // A mode outside 0 to 2 leaves all icons as they were last drawn.
            switch (mode) {
                case 0://colorful
                    colorful_iv.setImageResource(R.drawable.icon_xuancai_select);
                    breathe_iv.setImageResource(R.drawable.icon_huxi_normal);
                    bright_iv.setImageResource(R.drawable.icon_changliang_normal);
                    pic_iv.setImageResource(R.drawable.icon_ambient_1);
                    bg_iv.setImageResource(R.drawable.icon_ambient_1_bg);
                    break;
                case 1://breathe
                    colorful_iv.setImageResource(R.drawable.icon_xuancai_normal);
                    breathe_iv.setImageResource(R.drawable.icon_huxi_select);
                    bright_iv.setImageResource(R.drawable.icon_changliang_normal);
                    pic_iv.setImageResource(R.drawable.icon_ambient_2);
                    bg_iv.setImageResource(R.drawable.icon_ambient_2_bg);
                    break;
                case 2://bright
                    colorful_iv.setImageResource(R.drawable.icon_xuancai_normal);
                    breathe_iv.setImageResource(R.drawable.icon_huxi_normal);
                    bright_iv.setImageResource(R.drawable.icon_changliang_select);
                    pic_iv.setImageResource(R.drawable.icon_ambient_3);
                    bg_iv.setImageResource(R.drawable.icon_ambient_3_bg);
                    break;
            }
        }
    }


    @Override
    public void getAmbientInfo(DeviceLedEntity ledEntity) {
        dissmissProgressDialog();
        this.ledEntity = ledEntity;
        updateUI();
        // The timed window is fetched only when the light is on, since updateUI hides its row
        // otherwise.
        if (ledEntity.getEnable() == 1) {
            getUIInfo();
        }
    }

    private void getUIInfo() {
        showProgressDialog();
        params.clear();
        iAmbientModel.get_light_time_switch(params, new BaseDeviceObserver<DeviceAmbLightEntity>("get_light_time_switch") {

            @Override
            public void onSuccess(DeviceAmbLightEntity data) {
                dissmissProgressDialog();
                // A non-zero ret leaves the old window and label in place. For enable 1 with start
                // 08:00 and end 22:00 the label reads "08:00—22:00"; enable 0 shows the
                // constant-on text.
                if (data.getRet() == 0) {
                    displayInfoEntity.setEnable(data.getEnable());
                    displayInfoEntity.setStart(data.getStart());
                    displayInfoEntity.setEnd(data.getEnd());
                    if (data.getEnable() == 0) {
                        lightTvStatus.setText("常亮");
                    } else {
                        lightTvStatus.setText(data.getStart() + "—" + data.getEnd());
                    }
                }
            }

            @Override
            public void onFailed(String message, int code) {
                // Failure only closes the dialog; the label keeps its previous text.
                dissmissProgressDialog();
            }
        });
    }

    @Override
    public void setDeviceLightSuccess() {
        dissmissProgressDialog();
        // Only switch changes announce HAS_SYSMGR_OPERATOR; mode changes do not post it.
        EventBus.getDefault().post(AppConstant.Message.HAS_SYSMGR_OPERATOR);
        // Reloads silently so the switch and icons match the device.
        requestData(false);
    }

    @Override
    public void setDeviceLightError(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        // Reloading after a failure puts the switch back to the device's real state, undoing the
        // user's toggle on screen.
        requestData(false);
    }


    @Override
    public void setAmbientSuccess() {
        dissmissProgressDialog();
        requestData(false);
    }

    @Override
    public void setAmbientError(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        requestData(false);
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
    }

    @Override
    public void onPopItemClick(String type, String value) {
        // Close dismisses; Return reopens the display menu; Confirm sends a timed window; Set
        // opens the time-switch popup; Light sends constant-on; Start and End open a time picker
        // without dismissing the popup.
        switch (type) {
            case "Close":
                PopupWindowManager.getInstance().dismiss();
                break;
            case "Return":
                PopupWindowManager.getInstance().dismiss();
                DevicePopMgr.showDisplaySetPop(getActivity(), back_ll, displayInfoEntity, this);
                break;
            case "Confirm":
                PopupWindowManager.getInstance().dismiss();
                params.clear();
                // The parsed JSON becomes a new params map, so the clear above only emptied the
                // old one.
                params = JSON.parseObject(value, HashMap.class);
                params.put("enable", 1);//定时
                Log.e("复制或移动", new Gson().toJson(params));
                switchDisplayTime(params);
                break;
            case "Set"://设置定时切换
                PopupWindowManager.getInstance().dismiss();
                if (switchTimePop == null) {
                    switchTimePop = new DisplaySwitchTimePop(getActivity());
                }
                DevicePopMgr.showDisplaySwitchTimePop(getActivity(), switchTimePop, back_ll, displayInfoEntity, this);
                break;
            case "Light"://常亮
                PopupWindowManager.getInstance().dismiss();
                params.clear();
                params.put("enable", 0);//常亮
                // Constant-on keeps the last known window so it is still stored on the device.
                params.put("start", displayInfoEntity.getStart());
                params.put("end", displayInfoEntity.getEnd());
                Log.e("复制或移动", new Gson().toJson(params));
                switchDisplayTime(params);
                break;
            case "Start"://设置开始时间
            case "End"://设置结束时间
                // The picker result goes into switchTimePop, which exists only after a Set choice
                // has created it.
                showDatePickDialog(type);
                break;
        }
    }

    /**
     * The picker opens at the stored start or end time; if the stored text is null or not in HH:mm
     * form the parse throws and the calendar stays at the current time. The allowed range runs
     * from now to six years ahead.
     */
    private void showDatePickDialog(final String type) {
        Calendar defaultTypeCalendar = Calendar.getInstance();
        if (TextUtils.equals(type, "Start")) {
            String start = displayInfoEntity.getStart();
            try {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                defaultTypeCalendar.setTime(format.parse(start));
            } catch (Exception e) {
            }
        } else {
            String end = displayInfoEntity.getEnd();
            try {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                defaultTypeCalendar.setTime(format.parse(end));
            } catch (Exception e) {
            }
        }
        Calendar startdate = Calendar.getInstance();
        Calendar enddate = Calendar.getInstance();
        enddate.add(Calendar.YEAR, 6);

        DatePickDialog.Builder builder = new DatePickDialog.Builder();
        builder.setTypes(8, 16)//时分
                .setCurrentDate(defaultTypeCalendar.getTime())//默认时间
                .setStartDate(startdate.getTime())//开始时间
                .setEndDate(enddate.getTime())//结束时间
                .setOnSureListener(new OnSureListener() {
                    @Override
                    public void onSure(Date date) {
                        // The chosen time is formatted back to HH:mm, e.g. 7:05 in the evening
                        // becomes "19:05".
                        if (TextUtils.equals(type, "Start")) {
                            switchTimePop.setStartTime(DateUtil.dateToString(date, "HH:mm"));
                        } else {
                            switchTimePop.setEndTime(DateUtil.dateToString(date, "HH:mm"));
                        }
                    }
                })
                .show(getActivity());
    }

    private void switchDisplayTime(Map params) {
        // Adds the command type to the caller's map, which here is the shared params field; the
        // call runs on an io thread and its reply is handled on the main thread.
        params.put("cmdType", "SET_LIGHT_TIME_SWITCH");
        ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext())
                .operation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<Data>("RECOVERY_NETWORK") {
                    @Override
                    public void onSuccess(Data entity) {
                        if (entity != null) {
                            // On ret 0 the timed window is re-read so the label shows what the
                            // device stored; a null reply does nothing.
                            if (entity.getRet() == 0) {
                                getUIInfo();
                            } else {
                                showToast(entity.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message, int code) {
                        showToast(message);
                    }
                });
    }

}
