/*
 * Builds the settings screen, which has three parts: a switch for transfers over mobile data, the
 * cache size with a clean action, and the app version with an update check. initUI fills the views
 * from stored preferences and wires the listeners. Row clicks go to widgetClick, which opens the
 * clean dialog or asks SetPresenter for the latest version. Answers come back through
 * getAppVersion or error. The clean dialog and the upgrade popup both report to onPopItemClick,
 * with this fragment passed in as their PopItemClickListener.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.permission.PermissionResult;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.person.presenter.SetPresenter;
import com.dorlelin.clouddisk.business.person.view.ISetView;
import com.dorlelin.clouddisk.business.task.presenter.BreakPointDownloadManager;
import com.dorlelin.clouddisk.business.task.presenter.TusUploadManager;
import com.dorlelin.clouddisk.common.AppVersionEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.manager.ShareManager;
import com.dorlelin.clouddisk.service.UpdateDownloadService;
import com.dorlelin.clouddisk.utils.DataCleanManager;

public class SetFragment extends BaseFragment<ISetView, SetPresenter> implements ISetView, PopItemClickListener {

    @BindView(R.id.set_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.set_switch)
    Switch aSwitch;
    @BindView(R.id.set_ll_cash)
    LinearLayout cash_ll;
    @BindView(R.id.set_tv_cash)
    TextView cash_tv;
    @BindView(R.id.set_ll_version)
    LinearLayout version_ll;
    @BindView(R.id.set_tv_version)
    TextView version_tv;
    @BindView(R.id.set_version_hint)
    ImageView hint_iv;

    @Override
    public int bindLayout() {
        return R.layout.fragment_set;
    }

    @Override
    public void initView(View view) {
        initUI();
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public SetPresenter createPresenter() {
        return ObjectFactory.create(SetPresenter.class);
    }

    private void initUI() {
        back_ll.setOnClickListener(this);
        cash_ll.setOnClickListener(this);
        version_ll.setOnClickListener(this);
        // The switch is set before its listener is attached, so this initial value does not fire
        // the change logic below.
        aSwitch.setChecked(ShareManager.isAllowMobileNetwork());
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only changes the user makes by touch get past this check. A checked state set
                // from code is ignored, so nothing is saved and no transfers are restarted.
                if (!compoundButton.isPressed()) {
                    return;
                }
                SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, b);
                // Turning the switch on restarts every download and upload on any network. Turning
                // it off stops them only while the device is on mobile data, so transfers on Wi-Fi
                // keep running.
                if (b) {
                    BreakPointDownloadManager.getInstance().startAllDownloadTask();
                    TusUploadManager.getInstance().startAllUploadTask();
                } else if (NetWorkUtil.isConnectedMobile(getContext())) {
                    BreakPointDownloadManager.getInstance().stopAllDownload();
                    TusUploadManager.getInstance().stopAllUploadTask();
                }
            }
        });
        // If reading the cache size throws, the trace is printed and the label keeps its layout
        // text.
        try {
            cash_tv.setText(DataCleanManager.getTotalCacheSize(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        version_tv.setText("V" + AppUtil.getAppVersionName(getContext()));
        // The flag is read only once, here. The red hint is shown when it is true and is never
        // hidden again on this screen.
        if (SharedUtil.instance().getBoolean(AppConstant.ShareKey.APP_HAS_NEW_VERSION, false)) {
            hint_iv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == cash_ll) {
            DialogManager.showCleanCashDialog(getChildFragmentManager(), this);
        } else if (v == version_ll) {
            // The progress dialog stays up until the presenter calls getAppVersion or error, and
            // both of those dismiss it.
            showProgressDialog();
            presenter.getAppVersion();
        }
    }

    @Override
    public void onPopItemClick(String type, String value) {
        // Clearing runs on the calling thread. The one-second delay only keeps the "cleaning"
        // dialog on screen before the toast. The label is then set to a fixed zero rather than
        // measured again.
        if (TextUtils.equals(type, "Clean")) { //清理缓存
            showProgressDialog("清理中");
            DataCleanManager.clearAllCache(getContext());
            HandlerUtils.postDelayedUIHandler(new Runnable() {
                @Override
                public void run() {
                    showToast("已清理");
                    cash_tv.setText("0K");
                    dissmissProgressDialog();
                }
            }, 1000);
        } else if (TextUtils.equals(type, "Close")) { //关闭弹窗
            PopupWindowManager.getInstance().dismiss();
        } else if (TextUtils.equals(type, "Upgrade")) { //进行更新
            PopupWindowManager.getInstance().dismiss();
            // The update service starts only if storage read permission is granted. The popup's
            // value is passed on as the download URL. If permission is denied, nothing further
            // happens.
            PermissionUtil.checkPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionResult() {
                @Override
                public void onResult(boolean b) {
                    if (b) {
                        Intent intent = new Intent(getContext(), UpdateDownloadService.class);
                        intent.putExtra("downloadUrl", value);
                        getContext().startService(intent);
                    }
                }
            });
        }
    }

    @Override
    public void getAppVersion(AppVersionEntity entity) {
        dissmissProgressDialog();
        Log.e("abc", (entity != null ? entity.getVersionCode() : "null") + "------" + AppUtil.getVersionCode(getContext()));
        // An update is offered only when the server's versionCode is strictly greater than the
        // installed one. For example, server 12 with installed 12 shows the up-to-date toast,
        // while server 13 opens the upgrade popup. A null entity is treated as up to date.
        if (entity == null || entity.getVersionCode() <= AppUtil.getVersionCode(getContext())) {
            showToast("当前已是最新版本");
            return;
        }
        // The popup is anchored on the version row. Its "Upgrade" and "Close" actions come back to
        // onPopItemClick.
        DevicePopMgr.showAppUpgradePop(getActivity(), version_ll, entity, this);
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
    }
}
