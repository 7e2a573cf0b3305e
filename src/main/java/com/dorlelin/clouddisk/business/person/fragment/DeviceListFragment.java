/*
 * Shows the devices bound to the stored user ID in a pull-to-refresh list and handles the rename
 * and unbind actions raised by list items. An item action records the tapped entity in
 * currentEntity. Renaming goes through a name popup and an update request. Unbinding goes through
 * a warning dialog with a required checkbox, then an SMS code request and code check, then the
 * unbind request. The presenter reports each result back through the IDeviceListView callbacks. If
 * the unbound device is the locally stored one, the user is logged out and sent to the login
 * screen.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.bind.fragment.SearchDeviceFragment;
import com.dorlelin.clouddisk.business.common.OnAdapterItemOperator;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;
import com.dorlelin.clouddisk.business.person.adapter.DeviceListAdapter;
import com.dorlelin.clouddisk.business.person.presenter.DeviceListPresenter;
import com.dorlelin.clouddisk.business.person.view.IDeviceListView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.AESUtils;
import com.dorlelin.clouddisk.views.VerifyCodeCheckPop;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListFragment extends BaseFragment<IDeviceListView, DeviceListPresenter>implements IDeviceListView, OnRefreshListener, PopItemClickListener {
    @BindView(R.id.devicelist_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.devicelist_tv_bind)
    TextView bind_tv;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.devicelist_rview)
    RecyclerView rview;
    private String userId;
    private DeviceListAdapter adapter;
    /**
     * One request map shared by every presenter call; each path clears it before filling it, so
     * keys from an earlier request do not leak into the next.
     */
    private Map params = new HashMap();
    /**
     * Taken from the "Phone" argument; the unbind warning cuts it with substring(7, 11), so it
     * must be non-null and at least 11 characters long.
     */
    private String phone;
    private VerifyCodeCheckPop verifyCodeCheckPop;
    /**
     * Set by the adapter callback before any popup opens; rename, code check, unbind and the
     * logout comparison all read it.
     */
    private PlatformDeviceEntity currentEntity;

    @Override
    public DeviceListPresenter createPresenter() {
        return ObjectFactory.create(DeviceListPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_devicelist;
    }

    @Override
    public void initView(View view) {
        if (getArguments() != null) {
            phone = getArguments().getString("Phone");
        }
        initUI();
        initAdapter();
    }

    @Override
    public void doBusiness(Context mContext) {
        // The first load shows the progress dialog; pull-to-refresh passes false because the
        // refresh header already shows progress.
        requestData(true);
    }

    private void requestData(boolean isloading) {
        if (isloading) {
            showProgressDialog();
        }
        // userId is read in initUI, so initView must have run before any request is made.
        presenter.getDeviceList(userId);
    }

    private void initUI() {
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        back_ll.setOnClickListener(this);
        bind_tv.setOnClickListener(this);
    }

    private void initAdapter() {
        adapter = new DeviceListAdapter(getContext());
        // A grid with a span of 1 lays the items out as a single vertical column.
        GridLayoutManager manager = new GridLayoutManager(rview.getContext(), 1, GridLayoutManager.VERTICAL, false);
        rview.setLayoutManager(manager);
        rview.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);
        // Load-more is off because each request returns the whole list.
        refreshLayout.setEnableLoadMore(false);

        adapter.setOnItemOperator(new OnAdapterItemOperator() {
            @Override
            public void onItemOperator(String type, String value) {
                // The adapter passes the item position as a decimal string in value; a non-numeric
                // value would make parseInt throw.
                currentEntity = (PlatformDeviceEntity) adapter.getItem(Integer.parseInt(value));
                showOperatorPop(type);
            }
        });
    }

    private void showOperatorPop(String type) {
        // Only "Editor" opens the rename popup; any other type leads to the unbind warning.
        if (TextUtils.equals(type, "Editor")) {
            DevicePopMgr.showSetClientNamePop(getActivity(), back_ll, "修改设备名称", currentEntity.getDeviceName(), this);
        } else {
            showWarning();
        }
    }

    private void showWarning() {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_unbind_dev_view) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                LinearLayout layout = v.findViewById(R.id.back);
                final CheckBox checkbox = v.findViewById(R.id.checkbox);
                final Button ok_btn = v.findViewById(R.id.btn_ok);

                layout.setOnClickListener(view -> dialog.dismiss());

                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Reacts only to presses by the user, so state changes made in code do not
                        // restyle the button.
                        if (!buttonView.isPressed()) {
                            return;
                        }
                        if (isChecked) {
                            ok_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
                            ok_btn.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            ok_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_12);
                            int color = Color.parseColor("#30212732");
                            ok_btn.setTextColor(color);
                        }
                    }
                });

                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirm button does nothing until the checkbox is ticked.
                        if (!checkbox.isChecked()) {
                            return;
                        }
                        dialog.dismiss();
                        // The verification popup is created on first use and reused;
                        // getVerifySuccess and checkSuccess report into this same instance.
                        if (verifyCodeCheckPop == null) {
                            verifyCodeCheckPop = new VerifyCodeCheckPop(getContext());
                        }
                        // The phone is masked to its first three and its eighth to eleventh
                        // characters, e.g. 12345678901 becomes 123****8901.
                        DevicePopMgr.showTransferMgrPop(getActivity()
                                , verifyCodeCheckPop
                                , back_ll
                                , "解绑设备"
                                , "解绑将会清除你的用户信息，同时清除设备上的文件数据并且不可恢复，解绑前请确保数据已备份。\n\n本次操作需要短信确认，校验码发送至您的手机号"+phone.substring(0, 3) + "****" + phone.substring(7, 11), DeviceListFragment.this);
                    }
                });
            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.empty))
                .show();
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == bind_tv) {
            ActivityHelper.getInstance().startActivity(getActivity(), new SearchDeviceFragment());
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestData(false);
    }

    @Override
    public void getBindDeviceList(List<PlatformDeviceEntity> entities) {
        dissmissProgressDialog();
        // The header is finished only when a pull-to-refresh started the load, not when the
        // progress dialog did.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
        adapter.setData(entities);
    }

    @Override
    public void updateSuccess() {
        dissmissProgressDialog();
        // After a rename, the list is reloaded quietly to show the new name.
        requestData(false);
    }

    @Override
    public void getVerifySuccess() {
        dissmissProgressDialog();
        if (verifyCodeCheckPop != null) {
            verifyCodeCheckPop.getSuccess();
        }
    }

    @Override
    public void checkSuccess() {
        // A passed code check leads straight to the unbind request for currentEntity's MAC. The
        // progress dialog from "ConfirmCode" stays open until unbindSuccess or error closes it.
        if (verifyCodeCheckPop != null) {
            verifyCodeCheckPop.reUI();
        }
        params.clear();
        params.put("userId", userId);
        params.put("mac", currentEntity.getMac());
        presenter.unbindDevice(params);
    }

    @Override
    public void unbindSuccess() {
        dissmissProgressDialog();
        requestData(true);
        PopupWindowManager.getInstance().dismiss();
        showToast("解绑成功");
        EventBus.getDefault().post(AppConstant.Message.UNBIND);

        // Logs the chosen MAC next to the locally stored one, the two values the check below
        // compares.
        Log.e("abc", "当前选择" + currentEntity.getMac() + "本地的" + SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));

        // Logout happens only when the unbound device's MAC equals the MAC stored locally;
        // unbinding any other device just refreshes the list.
        if (TextUtils.equals(currentEntity.getMac(), SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC))) {
            params.clear();
            params.put("userId", userId);
            params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
            params.put("ip", NetWorkUtil.getNetIp(getContext()));
            params.put("operatorSystem", "Android");
            params.put("systemVersion", AppUtil.getDeviceModel());
            params.put("guid", AppUtil.getDeviceSn(getContext()));
            params.put("terminalName", AppUtil.getDeviceBrand());
            // The logout request is sent but its result is not awaited: the login flag is removed
            // and the login screen opens right away, and all other activities are closed.
            presenter.logOut(params);
            SharedUtil.instance().remove("isLogined");
            Bundle bundle = new Bundle();
            bundle.putString("Type", "Phone");
            bundle.putString("LoginType", "LogOut");
            bundle.putBoolean("initLogin", true);
            ActivityHelper.getInstance().startActivity(getActivity(), bundle, new LoginFragment());
            //关闭所有的页面
            ScreenManager.getScreenManager().popAllActivity();
        }
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        // Failures also stop a running refresh, so the header does not spin forever.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
        showToast(msg);
    }


    @Override
    public void onPopItemClick(String type, String value) {
        // Popup events are told apart by their type string; value holds the new name for
        // "RenamePost" and the entered code for "ConfirmCode".
        if (TextUtils.equals(type, "RenamePost")) {
            PopupWindowManager.getInstance().dismiss();
            showProgressDialog();
            params.clear();
            params.put("userId", userId);
            params.put("mac", currentEntity.getMac());
            params.put("name", value);
            presenter.updateDeviceName(params);
        } else if (TextUtils.equals(type, "Close")) {
            PopupWindowManager.getInstance().dismiss();
        } else if (TextUtils.equals(type, "VerifyCode")) {
            showProgressDialog();
            params.clear();
            // The request carries a fixed prefix joined to the phone, encrypted with AESUtils;
            // success returns through getVerifySuccess.
            params.put("info", AESUtils.encrypt("YUSGF" + phone));
            presenter.getVerifyCode(params);
        } else if (TextUtils.equals(type, "ConfirmCode")) {
            showProgressDialog();
            // The presenter checks the code against the phone; on success checkSuccess sends the
            // unbind request.
            presenter.checkVerifyCode(value, phone);
        }
    }
}
