/*
 * Shows the device's DLNA on/off state and media folder, and changes them. State is kept in dlna
 * and dlnaPath. They are fetched through presenter.getFileShareInfo unless the arguments already
 * carry a state, and they change through presenter.setDlan. Replies arrive in getFileShareInfo,
 * operatorSuccess, operatorError and error, and each one closes the progress dialog first. The
 * fragment is on the EventBus from initView to onDestroy, where a "HasSetDLNAPath" string from
 * DlnaPathFragment brings the chosen folder and sends an enable request with it. requestedDlna
 * carries the state asked for across to the success reply.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.PopTip;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.FileShareEntity;
import com.dorlelin.clouddisk.business.system_mgr.presenter.DlnaPresenter;
import com.dorlelin.clouddisk.business.system_mgr.view.IDlnaView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;

import java.util.HashMap;
import java.util.Map;

public class DlnaFragment extends BaseFragment<IDlnaView, DlnaPresenter> implements IDlnaView {

    @BindView(R.id.dlna_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.dlna_switch)
    Switch aSwitch;
    @BindView(R.id.dlna_ll_info)
    LinearLayout info_ll;
    @BindView(R.id.dlna_ll_path)
    LinearLayout path_ll;
    @BindView(R.id.dlna_tv_path)
    TextView path_tv;
    @BindView(R.id.dlna_ll_use)
    LinearLayout use_ll;

    /**
     * One map is reused for every request and is cleared before each fill, so keys from an earlier
     * request are never sent again.
     */
    private Map params = new HashMap<>();
    private String userId;
    /**
     * -1 means unknown, 0 off and 1 on; updateUI acts only on 0 or 1, so at -1 the views stay as
     * the layout set them.
     */
    private int dlna = -1;
    /**
     * Holds the full folder path sent with enable requests; only its last segment is displayed.
     */
    private String dlnaPath;

    @Override
    public DlnaPresenter createPresenter() {
        return ObjectFactory.create(DlnaPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_dlna;
    }

    @Override
    public void initView(View rootView) {
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A caller that passes "DLNA" supplies the state up front, and doBusiness then skips
            // the server fetch.
            dlna = bundle.getInt("DLNA", -1);
        }
        initUI();
        updateUI();
    }

    private void initUI() {
        // userType is read once here and captured by the listener, so a later change to the stored
        // device info is not seen until the view is rebuilt.
        DeviceInfoEntity deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        // 0 代表普通用户
        int userType = deviceInfoEntity.getUserType();
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        back_ll.setOnClickListener(this);
        path_ll.setOnClickListener(this);
        // 防连点
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only changes made while the switch is pressed by the user go on; setChecked
                // calls from updateUI while it is not pressed return here without sending a
                // request.
                if (!compoundButton.isPressed()) {
                    return;
                }
                long currentClickTime = System.currentTimeMillis();
                // lastClickTime is static, so the 1000 ms window is shared by all instances.
                // Example: a toggle accepted at t=5000 followed by one at t=5600 gives 600 < 1000,
                // and the switch is put back to match dlna.
                if (currentClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentClickTime;
                    // An ordinary user (type 0) gets the switch restored from dlna and an error
                    // tip, and no request is sent.
                    if (userType == 0) {
                        if (dlna == 0) {
                            aSwitch.setChecked(false);
                        } else {
                            aSwitch.setChecked(true);
                        }
                        PopTip.show(R.drawable.icon_error, "普通用户无此操作权限,请联系设备管理员");
                    } else {
                        operatorStatus(isChecked);
                    }
                } else {
                    if (dlna == 0) {
                        aSwitch.setChecked(false);
                    } else {
                        aSwitch.setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // The server is asked only when no state came in through the arguments.
        if (dlna == -1) {
            requestData(true);
        }
    }

    private void requestData(boolean isShowLoading) {
        if (isShowLoading) {
            showProgressDialog();
        }
        params.clear();
        presenter.getFileShareInfo(params);
    }

    private void operatorStatus(boolean enable) {
        // This is recorded before the request so that operatorSuccess can copy the requested state
        // into dlna.
        requestedDlna = enable ? 1 : 0;
        if (!enable) {
            showProgressDialog();
            params.clear();
            params.put("userId", userId);
            params.put("enable", 0);
            presenter.setDlan(params);
        } else {
            // Enabling shows the folder and usage rows at once, before any reply, and sends
            // whatever dlnaPath the last fetch or path event left.
            info_ll.setVisibility(View.VISIBLE);
            use_ll.setVisibility(View.VISIBLE);
            showProgressDialog();
            params.clear();
            params.put("userId", userId);
            params.put("enable", 1);
            params.put("dlnaPath", dlnaPath);
            presenter.setDlan(params);
        }
    }

    private void updateUI() {
        if (dlna == 0) {
            aSwitch.setChecked(false);
            info_ll.setVisibility(View.GONE);
            use_ll.setVisibility(View.GONE);
        } else if (dlna == 1) {
            aSwitch.setChecked(true);
            info_ll.setVisibility(View.VISIBLE);
            use_ll.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(dlnaPath)) {
                path_tv.setText("请选择");
            } else {
                // Shows only the text after the last "/", so "/mnt/disk/Music" gives "Music"; with
                // no slash, lastIndexOf returns -1 and the whole string is shown.
                path_tv.setText(dlnaPath.substring(dlnaPath.lastIndexOf("/") + 1));
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == path_ll) {
            // The picker reports its choice back as an EventBus string, which onEvent handles.
            ActivityHelper.getInstance().startActivity(getActivity(), new DlnaPathFragment());
        }
    }

    @Override
    public void getFileShareInfo(FileShareEntity data) {
        dissmissProgressDialog();
        if (data == null) return;
        // Both fields are replaced from the server reply before redrawing.
        dlna = data.getDlna();
        dlnaPath = data.getDlnaPath();
        updateUI();
    }

    @Override
    public void operatorSuccess() {
        dissmissProgressDialog();
        // Other EventBus subscribers are told that the DLNA setting changed.
        EventBus.getDefault().post("HasDLNAOperator");
        if (hasSetPath) {
            hasSetPath = false;
        }
        // The switch now reflects what was asked for, whether the request came from the switch or
        // from onEvent.
        dlna = requestedDlna;
        updateUI();
    }

    @Override
    public void operatorError(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        // A failed change triggers a quiet refetch, so the switch returns to the server's actual
        // state; error only shows the message.
        requestData(false);
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
    }

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;
    private boolean hasSetPath = false;
    private int requestedDlna = -1;

    /**
     * Strings containing "playMusic" are dropped before they reach the log.
     */
    public void onEvent(String message) {
        if (message.contains("playMusic")) {
            return;
        }
        KLog.e(message);
        if (!TextUtils.isEmpty(message) && message.contains("HasSetDLNAPath")) {
            hasSetPath = true;
            requestedDlna = 1;
            // "HasSetDLNAPath" is 14 characters long, so everything after it is the path, e.g.
            // "HasSetDLNAPath/d/u1/Music" gives "/d/u1/Music". The prefix must be at the start
            // even though the check uses contains.
            dlnaPath = message.substring(14);
            params.clear();
            params.put("userId", userId);
            params.put("enable", 1);
            params.put("dlnaPath", dlnaPath);
            // No progress dialog is shown here. requestedDlna makes operatorSuccess keep dlna at 1
            // for this reply.
            presenter.setDlan(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
