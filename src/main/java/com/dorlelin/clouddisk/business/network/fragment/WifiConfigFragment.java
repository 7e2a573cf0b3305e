/*
 * Shows and edits the device's Wi-Fi settings. doBusiness fetches them through the presenter, and
 * getWifiInfo passes the result to updateUI. Depending on staCtrl, updateUI either lists both band
 * entries in the RecyclerView or shows one shared name and password panel. Edits go through
 * pop-ups and confirmation dialogs, and their outcome arrives in onPopItemClick as a type string.
 * The confirmed branches fill the shared params map and call setWifiInfo. After a successful save
 * the fragment reloads without a dialog, so the screen is rebuilt from what the device returns.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.OnAdapterItemOperator;
import com.dorlelin.clouddisk.business.device_entity.DeviceWifiEntity;
import com.dorlelin.clouddisk.business.network.adapter.WifiAdapter;
import com.dorlelin.clouddisk.business.network.entity.WifiInfoEntity;
import com.dorlelin.clouddisk.business.network.presenter.WifiConfigPresenter;
import com.dorlelin.clouddisk.business.network.view.IWifiView;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: wifi配置
 */
public class WifiConfigFragment extends BaseFragment<IWifiView, WifiConfigPresenter> implements IWifiView, PopItemClickListener {
    @BindView(R.id.wifi_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.wifi_switch)
    Switch aSwitch;
    @BindView(R.id.wifi_rview)
    RecyclerView rview;
    @BindView(R.id.wifi_fl_unity)
    FrameLayout unity_fl;
    @BindView(R.id.wifi_tv_unitname)
    TextView unitname_tv;
    @BindView(R.id.wifi_tv_unitpw)
    TextView unitpw_tv;
    @BindView(R.id.wifi_iv_editor)
    ImageView editor_iv;
    @BindView(R.id.wifi_btn_eye)
    CheckBox eye_cbox;

    private WifiAdapter adapter;
    /**
     * Last response from getWifiInfo. It is null until the first load finishes, and operatorUnit
     * and the edit icon do nothing while it is.
     */
    private WifiInfoEntity wifiInfoEntity;
    /**
     * The entry picked from the list or the edit icon, replaced by the parsed JSON when a Config
     * pop-up result arrives. wifiEditor does nothing while it is null.
     */
    private DeviceWifiEntity currentEntity;
    private DeviceWifiEntity mChangeEntit;
    /**
     * One map is reused for every request, and the model writes cmdType into it. Each request path
     * clears it first, which drops keys left by the previous call, such as wifi5g after a unify.
     */
    private Map params = new HashMap();

    @Override
    public WifiConfigPresenter createPresenter() {
        return ObjectFactory.create(WifiConfigPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_wificonfig;
    }

    @Override
    public void initView(View rootView) {
        initUI();
        initAdapter();
    }

    private void initUI() {
        back_ll.setOnClickListener(this);
        editor_iv.setOnClickListener(this);
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // updateUI and the Cancel branch call setChecked, which also fires this listener.
                // Only a pressed switch counts as a user toggle; otherwise every reload would
                // reopen the confirmation dialog.
                if (!compoundButton.isPressed()) {//不是人为操作的不走点击事件
                    return;
                }
                operatorUnit(isChecked);
            }
        });
        eye_cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it. The text itself
                // is not changed.
                if (isChecked) {
                    //显示密码
                    unitpw_tv.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    unitpw_tv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码
                    unitpw_tv.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    unitpw_tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

    }

    private void initAdapter() {
        adapter = new WifiAdapter(getContext());
        // A span count of 1 makes the grid lay out as a single vertical column.
        GridLayoutManager manager = new GridLayoutManager(rview.getContext(), 1, GridLayoutManager.VERTICAL, false);
        rview.setLayoutManager(manager);
        rview.setAdapter(adapter);

        adapter.setOnItemOperator(new OnAdapterItemOperator() {
            @Override
            public void onItemOperator(String type, String text) {
                // This listener treats text as the adapter position in decimal. A non-numeric
                // value makes parseInt throw NumberFormatException.
                currentEntity = (DeviceWifiEntity) adapter.getItem(Integer.parseInt(text));
                // back_ll is the pop-up's anchor view. The fragment is passed as the listener, so
                // choices come back through onPopItemClick.
                DevicePopMgr.showWifiConfigPop(getActivity(), back_ll, currentEntity, WifiConfigFragment.this);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        requestData(true);
    }

    private void requestData(boolean isDialog) {
        if (isDialog)
            showProgressDialog();
        // The save paths leave staCtrl, wifi2g, wifi5g and cmdType in the shared map, so it must
        // be emptied before the read.
        params.clear();
        presenter.getWifiInfo(params);
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == editor_iv) {
            if (wifiInfoEntity == null)
                return;
            // The edit icon always edits the wifi2g entry, which holds the same values updateUI
            // shows in the unified panel.
            currentEntity = wifiInfoEntity.getWifi2g();
            DevicePopMgr.showWifiConfigPop(getActivity(), back_ll, currentEntity, WifiConfigFragment.this);
        }
    }

    /**
     * 操作统一
     *
     * @param isCtrl
     */
    private void operatorUnit(boolean isCtrl) {
        if (wifiInfoEntity == null)
            return;
        // The tag string picks the branch onPopItemClick takes on confirmation: operatorUnit1
        // unifies and operatorUnit0 splits.
        if (isCtrl) {//统一
            DialogManager.showWifiModifyHintDialog(getChildFragmentManager(), "修改WiFi配置", getResources().getString(R.string.wifi_modify_hint), "operatorUnit1", this);
        } else {//取消统一
            DialogManager.showWifiModifyHintDialog(getChildFragmentManager(), "修改WiFi配置", getResources().getString(R.string.wifi_modify_hint), "operatorUnit0", this);
        }
    }

    private void updateUI(WifiInfoEntity wifiInfoEntity) {
        this.wifiInfoEntity = wifiInfoEntity;
        // staCtrl 0 means separate bands, and both entries go into the list tagged type 0 and type
        // 1. Any other value shows only the wifi2g name and password in the unified panel.
        if (wifiInfoEntity.getStaCtrl() == 0) {//不统一显示
            aSwitch.setChecked(false);
            rview.setVisibility(View.VISIBLE);
            unity_fl.setVisibility(View.GONE);
            wifiInfoEntity.getWifi2g().setType(0);
            wifiInfoEntity.getWifi5g().setType(1);
            // Clearing before adding keeps the list at two rows per reload instead of appending
            // duplicates.
            adapter.clear();
            adapter.addItem(wifiInfoEntity.getWifi2g());
            adapter.addItem(wifiInfoEntity.getWifi5g());
        } else {
            aSwitch.setChecked(true);//统一显示
            rview.setVisibility(View.GONE);
            unity_fl.setVisibility(View.VISIBLE);
            unitname_tv.setText(wifiInfoEntity.getWifi2g().getSsid());
            unitpw_tv.setText(wifiInfoEntity.getWifi2g().getPwd());
        }
    }

    /**
     * WiFi 修改信息
     */

    private void wifiEditor() {
        if (currentEntity == null)
            return;
        // This only asks for confirmation. The request itself is built in the WifiEditor branch of
        // onPopItemClick.
        DialogManager.showWifiModifyHintDialog(getChildFragmentManager(), "修改WiFi配置", getResources().getString(R.string.wifi_modify_hint), "WifiEditor", this);
    }

    @Override
    public void onPopItemClick(String type, String data) {
        PopupWindowManager.getInstance().dismiss();
        if (TextUtils.equals(type, "Config")) {
            // A Config result carries the edited entry as JSON. It replaces currentEntity before
            // the confirmation dialog opens.
            currentEntity = JSON.parseObject(data, DeviceWifiEntity.class);
            wifiEditor();
        } else if (TextUtils.equals(type, "WifiEditor")) {//确认修改
            PopupWindowManager.getInstance().dismiss();
            showProgressDialog();
            params.clear();
            // Sends the current staCtrl and both band entries held in wifiInfoEntity.
            params.put("staCtrl", wifiInfoEntity.getStaCtrl());
            params.put("wifi2g", wifiInfoEntity.getWifi2g());
            params.put("wifi5g", wifiInfoEntity.getWifi5g());
            presenter.setWifiInfo(params);
        } else if (TextUtils.equals(type, "operatorUnit1")) {//统一操作
            // The panels switch before the response so they match the switch. The reload after
            // success redraws them from the device's answer.
            rview.setVisibility(View.GONE);
            unity_fl.setVisibility(View.VISIBLE);
            showProgressDialog();
            params.clear();
            // Unifying sends staCtrl 1 with only the wifi2g entry.
            params.put("staCtrl", 1);
            params.put("wifi2g", wifiInfoEntity.getWifi2g());
            presenter.setWifiInfo(params);
        } else if (TextUtils.equals(type, "operatorUnit0")) {//取消统一
            rview.setVisibility(View.VISIBLE);
            unity_fl.setVisibility(View.GONE);
            showProgressDialog();
            params.clear();
            params.put("staCtrl", 0);
            params.put("wifi2g", wifiInfoEntity.getWifi2g());
            // Splitting needs a 5g entry, so one is derived from wifi2g with the same enable flag
            // and password. Its name swaps -2g for -5g, so Home-2g becomes Home-5g, and a name
            // without -2g gets -5g appended, so Home also becomes Home-5g. replace swaps every
            // occurrence, so a-2g-2g becomes a-5g-5g.
            DeviceWifiEntity wifi5g = new DeviceWifiEntity();
            wifi5g.setEnable(wifiInfoEntity.getWifi2g().getEnable());
            if (wifiInfoEntity.getWifi2g().getSsid().contains("-2g")) {
                wifi5g.setSsid(wifiInfoEntity.getWifi2g().getSsid().replace("-2g", "-5g"));
            } else {
                wifi5g.setSsid(wifiInfoEntity.getWifi2g().getSsid() + "-5g");
            }
            wifi5g.setPwd(wifiInfoEntity.getWifi2g().getPwd());
            params.put("wifi5g", wifi5g);
            presenter.setWifiInfo(params);
        } else if (TextUtils.equals(type, "Cancel")) {//取消弹窗
            // The user's toggle already changed the switch, so a cancelled unify or split dialog
            // flips it back. This setChecked call is not pressed, so the listener does not reopen
            // the dialog.
            if (TextUtils.equals(data, "operatorUnit1") || TextUtils.equals(data, "operatorUnit0")) {
                aSwitch.setChecked(!aSwitch.isChecked());
            }
        }
    }

    @Override
    public void getWifiInfo(WifiInfoEntity wifiInfoEntity) {
        dissmissProgressDialog();
        updateUI(wifiInfoEntity);
    }

    @Override
    public void setWifiSuccess() {
        dissmissProgressDialog();
        // Reloads without a progress dialog so updateUI rebuilds the screen from the device's
        // stored settings after each save.
        requestData(false);
    }

    @Override
    public void error(String msg) {
        // Both fetch and save failures end here, after the progress dialog is closed.
        dissmissProgressDialog();
        showToast(msg);
    }


}
