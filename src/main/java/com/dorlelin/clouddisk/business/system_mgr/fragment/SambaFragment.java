/*
 * Shows and changes the Samba sharing state, along with the account name and password and two
 * copyable network paths to the device. The state comes from the "Samba" argument or, when that is
 * absent, from a request in doBusiness. The switch sends a change through the presenter, and the
 * result callbacks update samba and redraw through updateUI. A successful change is broadcast so
 * the file share list reloads.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.PopTip;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.FileShareEntity;
import com.dorlelin.clouddisk.business.system_mgr.presenter.SambaPresenter;
import com.dorlelin.clouddisk.business.system_mgr.view.ISambaView;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SambaFragment extends BaseFragment<ISambaView, SambaPresenter> implements ISambaView {
    @BindView(R.id.samba_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.samba_switch)
    Switch aSwitch;
    @BindView(R.id.samba_ll_info)
    LinearLayout info_ll;
    @BindView(R.id.samba_tv_name)
    TextView name_tv;
    @BindView(R.id.samba_tv_pw)
    TextView pw_tv;
    @BindView(R.id.samba_cbox_eye)
    CheckBox eye_cbox;
    @BindView(R.id.samba_ll_use)
    LinearLayout use_ll;
    @BindView(R.id.samba_tv_copy1info)
    TextView copy1info_tv;
    @BindView(R.id.samba_tv_copy2info)
    TextView copy2info_tv;

    private DeviceInfoEntity deviceInfoEntity;
    private UserInfoEntity userInfoEntity;
    private Map params = new HashMap();
    private String userId;
    /**
     * -1 means not yet known, 0 off and 1 on; updateUI draws nothing for -1.
     */
    private int samba = -1;
    /**
     * Holds the state the last change asked for, so operatorSuccess can apply it without a new
     * fetch.
     */
    private int requestedSamba = -1;

    /**
     * Static, so the one second debounce is shared by every instance of this page.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public SambaPresenter createPresenter() {
        return ObjectFactory.create(SambaPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_samba;
    }

    @Override
    public void initView(View inflate) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            samba = arguments.getInt("Samba", -1);
        }
        // Both entities come from shared storage; userInfoEntity supplies the credentials and
        // deviceInfoEntity the user type checked by the switch.
        userInfoEntity = (UserInfoEntity) SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class);
        deviceInfoEntity = (DeviceInfoEntity) SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        initUI();
        updateUI();

    }

    private void initUI() {
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        copy1info_tv.setText(ApiConstant.Base_Intranet_IP.replace("http://", "\\\\") + "【复制】");
        copy2info_tv.setText(ApiConstant.Base_Intranet_IP.replace("http", "smb") + "【复制】");
        back_ll.setOnClickListener(this);
        copy1info_tv.setOnClickListener(this);
        copy2info_tv.setOnClickListener(this);
        // Read once here; the switch listener keeps this value and does not see later changes to
        // the device info.
        int userType = deviceInfoEntity.getUserType();
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // setChecked calls from code also fire this listener, and the isPressed check
                // ignores them, so reverting the switch cannot loop.
                if (compoundButton.isPressed()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Example: a touch at 5000 ms after one at 4400 ms is only 600 ms later, so it
                    // is undone and lastClickTime stays at 4400.
                    if ((currentTimeMillis - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                        lastClickTime = currentTimeMillis;
                        // User type 0 may not change sharing: the switch goes back to the last
                        // known state and a tip explains why.
                        if (userType == 0) {
                            if (samba == 0) {
                                aSwitch.setChecked(false);
                            } else {
                                aSwitch.setChecked(true);
                            }
                            PopTip.show(R.drawable.icon_error, "普通用户无此操作权限,请联系设备管理员");
                        } else {
                            operatorStatus(isChecked);
                        }
                    } else {
                        // Any value other than 0, including the unknown -1, restores the switch to
                        // on.
                        if (samba == 0) {
                            aSwitch.setChecked(false);
                        } else {
                            aSwitch.setChecked(true);
                        }
                    }
                }
            }
        });
        eye_cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                if (check) {
                    pw_tv.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pw_tv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pw_tv.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pw_tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // A state passed in by the list page is used as is; the server is asked only when none was
        // passed.
        if (samba == -1) {
            requestData(true);
        }
    }

    private void requestData(boolean isLoading) {
        if (isLoading)
            showProgressDialog();
        params.clear();
        presenter.getFileShareInfo(params);
    }

    private void operatorStatus(boolean status) {
        showProgressDialog();
        params.clear();
        params.put("userId", userId);
        // Remembered before the request so operatorSuccess knows which state was asked for.
        requestedSamba = status ? 1 : 0;
        if (status)
            params.put("enable", 1);
        else
            params.put("enable", 0);
        presenter.setSamba(params);
    }

    private void updateUI() {
        if (samba == 0) {
            aSwitch.setChecked(false);
            use_ll.setVisibility(View.GONE);
        } else if (samba == 1) {
            aSwitch.setChecked(true);
            use_ll.setVisibility(View.VISIBLE);
            name_tv.setText(userInfoEntity.getUsername());
            pw_tv.setText(userInfoEntity.getPassword());
        }
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == copy1info_tv) {
            // Copies the path as shown, with surrounding whitespace and the copy label removed.
            StringUtil.copyToClip(getActivity(), copy1info_tv.getText().toString().trim().replace("【复制】", ""));
            showToast("已复制到剪切板");
        } else if (v == copy2info_tv) {
            StringUtil.copyToClip(getActivity(), copy2info_tv.getText().toString().trim().replace("【复制】", ""));
            showToast("已复制到剪切板");
        }
    }

    @Override
    public void getFileShareInfo(FileShareEntity fileShareEntity) {
        dissmissProgressDialog();
        // A null answer keeps the current state and view.
        if (fileShareEntity == null)
            return;
        samba = fileShareEntity.getSamba();
        updateUI();
    }

    /**
     * The new state is the one the request asked for. Posting "HasSmabaOperator" makes
     * FileShareFragment reload its list.
     */
    @Override
    public void operatorSuccess() {
        dissmissProgressDialog();
        EventBus.getDefault().post("HasSmabaOperator");
        samba = requestedSamba;
        updateUI();
    }

    @Override
    public void operatorError(String errorMsg) {
        dissmissProgressDialog();
        showToast(errorMsg);
        // Redrawing from the unchanged samba value flips the switch back to its state before the
        // failed request.
        updateUI();
    }

    @Override
    public void error(String errorMsg) {
        dissmissProgressDialog();
        showToast(errorMsg);
    }

}
