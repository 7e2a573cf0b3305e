/*
 * Shows the file sharing settings page: the on/off state of three sharing services, the account
 * name and password, and links to their detail pages, the offline login help and a password change
 * flow. initView reads the cached device info to set nasStatus and registers for bus events.
 * doBusiness then asks the presenter for the share states and the account, and the presenter
 * answers through the IFileShareView callbacks, which close the progress dialog and fill the
 * views. The three service rows open their detail pages only once the disk is unlocked, and string
 * events posted by those pages trigger a quiet reload.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.activity.OffLineLoginDescribActivity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.pw.fragment.SafeDetectFragment;
import com.dorlelin.clouddisk.business.system_mgr.entity.FileShareEntity;
import com.dorlelin.clouddisk.business.system_mgr.presenter.FileSharePresenter;
import com.dorlelin.clouddisk.business.system_mgr.view.IFileShareView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.entity.PlateFormEntity;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.views.dialog.DescribeDialog;

import java.util.HashMap;
import java.util.Map;

public class FileShareFragment extends BaseFragment<IFileShareView, FileSharePresenter> implements IFileShareView {
    @BindView(R.id.fileshare_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.fileshare_ll_webdav)
    LinearLayout webdav_ll;
    @BindView(R.id.fileshare_ll_samba)
    LinearLayout samba_ll;
    @BindView(R.id.fileshare_ll_dlna)
    LinearLayout dlna_ll;
    @BindView(R.id.fileshare_tv_webdav)
    TextView webdav_tv;
    @BindView(R.id.fileshare_tv_samba)
    TextView samba_tv;
    @BindView(R.id.fileshare_tv_dlna)
    TextView dlna_tv;
    @BindView(R.id.fileshare_ll_info)
    LinearLayout info_ll;
    @BindView(R.id.fileshare_tv_name)
    TextView name_tv;
    @BindView(R.id.fileshare_tv_pw)
    TextView pw_tv;
    @BindView(R.id.fileshare_cbox_eye)
    CheckBox eye_cbox;
    @BindView(R.id.fileshare_ll_offline_login)
    LinearLayout mLinearLayoutOfflineLogin;
    @BindView(R.id.fileshare_change_password)
    Button mButtonChangePassword;

    /**
     * Raw map reused for every request and cleared before each use, so share info is always
     * requested with an empty map.
     */
    private Map params = new HashMap();
    private FileShareEntity fileShareEntity;
    private DeviceInfoEntity deviceInfoEntity;
    private String userId;
    /**
     * Last states from getFileShareInfo, handed to the detail pages; they stay 0 until the first
     * answer arrives.
     */
    private int webDav = 0;
    private int samba = 0;
    private int dlna = 0;
    private int nasStatus = 0;//0未安装nas，1:未解锁，2:已解锁
    /**
     * Account returned by getUserInfo; null until getUserInfoSuccess runs, and passed as is to the
     * password change page.
     */
    private PlateFormEntity mPlateFormEntity;
    /**
     * Only built when the device reports at least one disk, so doBusiness can show the help dialog
     * only in that case.
     */
    private DescribeDialog mDescribeDialog;

    @Override
    public FileSharePresenter createPresenter() {
        return ObjectFactory.create(FileSharePresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_fileshare;
    }

    @Override
    public void initView(View inflate) {
        // Must happen before any detail page can post its change event; the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this);
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        // Toggles the password between plain and masked text; the transformation method changes
        // the display, and the input type is set alongside it.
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
        back_ll.setOnClickListener(this);
        webdav_ll.setOnClickListener(this);
        samba_ll.setOnClickListener(this);
        dlna_ll.setOnClickListener(this);
        mLinearLayoutOfflineLogin.setOnClickListener(this);
        mButtonChangePassword.setOnClickListener(this);
        deviceInfoEntity = DeviceOperatorHelper.getDeviceInfoEntity();
        // Only the first disk's status decides: status 0 gives 1, any other status gives 2, and a
        // missing device entity or an empty disk list gives 0.
        if (deviceInfoEntity != null && deviceInfoEntity.getNasDisk() != null && deviceInfoEntity.getNasDisk().size() != 0) {
            if (deviceInfoEntity.getNasDisk().get(0).getStatus() == 0)
                nasStatus = 1;
            else
                nasStatus = 2;
            mDescribeDialog = new DescribeDialog(getActivity());
        } else {
            nasStatus = 0;
        }

    }

    @Override
    public void doBusiness(Context mContext) {
        // The dialog shows each time the page opens while the shared flag is false.
        if (mDescribeDialog != null && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_LAN_FILE_SHARE_SHOWED)) {
            mDescribeDialog.show();
        }
        // Passes true so the progress dialog covers the first load.
        requestData(true);
    }

    /**
     * Sends two independent requests; whichever callback arrives first closes the single progress
     * dialog.
     */
    private void requestData(boolean isLoading) {
        if (isLoading)
            showProgressDialog();
        params.clear();
        presenter.getFileShareInfo(params);
        presenter.getUserInfo();
    }


    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == webdav_ll) {
            // The rows do nothing unless nasStatus is 2, so an absent or locked disk blocks all
            // three pages.
            if (nasStatus != 2) {
                return;
            }
            Bundle bundle1 = new Bundle();
            // SambaFragment reads this key with a default of -1 and skips its own fetch when a
            // value is present, so the state it shows is the one cached here.
            bundle1.putInt("WebDAV", webDav);
            ActivityHelper.getInstance().startActivity(getActivity(), bundle1, new WebDavFragment());
        } else if (v == samba_ll) {
            if (nasStatus != 2) {
                return;
            }
            Bundle bundle2 = new Bundle();
            bundle2.putInt("Samba", samba);
            ActivityHelper.getInstance().startActivity(getActivity(), bundle2, new SambaFragment());
        } else if (v == dlna_ll) {
            if (nasStatus != 2) {
                return;
            }
            ActivityHelper.getInstance().startActivity(getActivity(), new DlnaFragment());
        } else if (v == mLinearLayoutOfflineLogin) {
            startActivity(new Intent(getActivity(), OffLineLoginDescribActivity.class));
        } else if (v == mButtonChangePassword) {
            Bundle arguments = new Bundle();
            arguments.putSerializable("plate_form_entity", mPlateFormEntity);
            ActivityHelper.getInstance().startActivity(getActivity(), arguments, new SafeDetectFragment());
        }
    }

    /**
     * Caches each state for the detail pages and labels its row; 0 means off and any other value
     * means on.
     */
    private void updateUI() {
        if (fileShareEntity == null)
            return;
        webDav = fileShareEntity.getWebDav();
        if (fileShareEntity.getWebDav() == 0)
            webdav_tv.setText("已关闭");
        else
            webdav_tv.setText("已开启");
        samba = fileShareEntity.getSamba();
        if (fileShareEntity.getSamba() == 0)
            samba_tv.setText("已关闭");
        else
            samba_tv.setText("已开启");
        dlna = fileShareEntity.getDlna();
        if (fileShareEntity.getDlna() == 0)
            dlna_tv.setText("已关闭");
        else
            dlna_tv.setText("已开启");
    }

    @Override
    public void getFileShareInfo(FileShareEntity fileShareEntity) {
        dissmissProgressDialog();
        this.fileShareEntity = fileShareEntity;
        updateUI();
    }

    @Override
    public void operatorSuccess() {
        dissmissProgressDialog();
    }

    /**
     * After a failed operation the page reloads without a progress dialog, so it shows the
     * server's current states.
     */
    @Override
    public void operatorError(String errorMsg) {
        dissmissProgressDialog();
        showToast(errorMsg);
        requestData(false);
    }

    @Override
    public void error(String errorMsg) {
        dissmissProgressDialog();
        showToast(errorMsg);
    }

    /**
     * Bus callback for string events. Actions containing "playMusic" are dropped before logging,
     * the three operator events each reload quietly, and any other string is only logged.
     */
    public void onEvent(String action) {
        if (action.contains("playMusic")) {
            return;
        }
        KLog.e(action);
        if (TextUtils.equals(action, "HasWebDAVOperator")) {
            requestData(false);
        } else if (TextUtils.equals(action, "HasSmabaOperator")) {
            requestData(false);
        } else if (TextUtils.equals(action, "HasDLNAOperator")) {
            requestData(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getUserInfoSuccess(PlateFormEntity entity) {
        dissmissProgressDialog();
        mPlateFormEntity = entity;
        // The name and password fill the account rows; the eye checkbox decides whether the
        // password shows masked.
        name_tv.setText(entity.getName());
        pw_tv.setText(mPlateFormEntity.getPassword());
    }

    @Override
    public void getUserInfoFail() {
        dissmissProgressDialog();
    }

}
