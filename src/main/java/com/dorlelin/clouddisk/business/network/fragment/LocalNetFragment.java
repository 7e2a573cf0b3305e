/*
 * Shows and edits a device's LAN settings: its IP address, a start-to-end address range and a
 * lease time. doBusiness fetches the settings through the presenter, getLanInfo stores them in
 * lanInfoEntity, and updateUI renders them. Each row opens a dialog, popup or bottom menu, and
 * their results return through onPopItemClick as a type tag plus data. The fragment then edits
 * lanInfoEntity and sends all five fields through setLanInfo or setLanIp. After setIpSuccess or
 * operatorSuccess, a handler message delayed by one second closes the progress dialog and reloads
 * the settings.
 */
package com.dorlelin.clouddisk.business.network.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;
import com.kongzue.dialogx.util.TextInfo;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.network.entity.LanInfoEntity;
import com.dorlelin.clouddisk.business.network.presenter.LocalNetPresenter;
import com.dorlelin.clouddisk.business.network.view.ILocalNetView;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class LocalNetFragment extends BaseFragment<ILocalNetView, LocalNetPresenter>
        implements ILocalNetView, PopItemClickListener {

    @BindView(R.id.localnet_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.localnet_ll_ip)
    LinearLayout ip_ll;
    @BindView(R.id.localnet_tv_ip)
    TextView ip_tv;
    @BindView(R.id.localnet_ll_scope)
    LinearLayout scope_ll;
    @BindView(R.id.localnet_tv_scope)
    TextView scope_tv;
    @BindView(R.id.localnet_ll_lease)
    LinearLayout lease_ll;
    @BindView(R.id.localnet_tv_lease)
    TextView lease_tv;

    /**
     * Reused by every request and cleared first, so a fetch sends it empty and each write sends
     * only the five settings.
     */
    private Map params = new HashMap();
    /**
     * Null until the first load; the edit rows ignore taps until then, and each edit changes this
     * object in place before it is sent.
     */
    private LanInfoEntity lanInfoEntity;

    @Override
    public LocalNetPresenter createPresenter() {
        return ObjectFactory.create(LocalNetPresenter.class);
    }

    @Override
    public void initView(View view) {
        initUI();
    }

    private void initUI() {
        back_ll.setOnClickListener(this);
        ip_ll.setOnClickListener(this);
        scope_ll.setOnClickListener(this);
        lease_ll.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        requestData(true);
    }

    private void requestData(boolean isLoading) {
        if (isLoading) {
            showProgressDialog();
        }
        params.clear();
        presenter.getLanInfo(params);
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == ip_ll) {
            if (lanInfoEntity == null) {
                return;
            }
            // The IP change starts with a confirmation dialog tagged "ip_ll"; onPopItemClick
            // matches that tag to open the entry popup.
            DialogManager.showWifiModifyHintDialog(getChildFragmentManager(), "修改WiFi配置", getResources().getString(R.string.wifi_modify_hint2), "ip_ll",LocalNetFragment.this);
        } else if (v == scope_ll) {
            if (lanInfoEntity == null) {
                return;
            }
            PopupWindowManager.getInstance().dismiss();
            DevicePopMgr.showIpScopePop(getActivity(), ip_ll, lanInfoEntity, this);
        } else if (v == lease_ll) {
            if (lanInfoEntity == null) {
                return;
            }
            PopupWindowManager.getInstance().dismiss();
            showTypePicker();
        }
    }

    /**
     * 更新UI
     */
    private void updateUI() {
        if (lanInfoEntity == null) return;
        ip_tv.setText(lanInfoEntity.getIp());
        String e_ip = lanInfoEntity.getEndIp();
        String e_str = e_ip.substring(e_ip.lastIndexOf(".") + 1);
        scope_tv.setText(lanInfoEntity.getStartIp() + "~" + e_str);
        // Values are seconds, as showTypePicker writes them: 43200 shows 12 hours, 86400 shows 24
        // hours, and anything else, such as the week's 604800, shows one week.
        if (lanInfoEntity.getLeaseTime() == 43200L) {
            lease_tv.setText("12小时");
        } else if (lanInfoEntity.getLeaseTime() == 86400L) {
            lease_tv.setText("24小时");
        } else {
            lease_tv.setText("1周");
        }
    }

    @Override
    public void onPopItemClick(String type, String data) {
        PopupWindowManager.getInstance().dismiss();
        if (TextUtils.equals(type, "RenamePost")) {
            // A valid IP also resets both ends of the range from StringUtil, so address and range
            // change in one request; an invalid one sends nothing.
            if (StringUtil.ipCheck(data)) {
                lanInfoEntity.setIp(data);
                lanInfoEntity.setStartIp(StringUtil.startIp(data));
                lanInfoEntity.setEndIp(StringUtil.endIp(data));
                setLanIp();
            } else {
                showToast("IP格式不合法，请重新输入");
            }
        } else if (TextUtils.equals(type, "IPScope")) {
            // The whole entity is replaced by the parsed JSON, so every field sent comes from the
            // popup result.
            lanInfoEntity = JSON.parseObject(data, LanInfoEntity.class);
            setLanInfo();
        } else if (TextUtils.equals(type, "ip_ll")) {
            PopupWindowManager.getInstance().dismiss();
            DevicePopMgr.showSetClientNamePop(getActivity(), ip_ll, "局域网IP地址", lanInfoEntity.getIp(), this);
        }
    }

    /**
     * setLanIp builds the same five fields and differs only in the presenter method it calls.
     */
    private void setLanInfo() {
        showProgressDialog();
        params.clear();
        params.put("ip", lanInfoEntity.getIp());
        params.put("netMask", lanInfoEntity.getNetMask());
        params.put("startIp", lanInfoEntity.getStartIp());
        params.put("endIp", lanInfoEntity.getEndIp());
        params.put("leaseTime", lanInfoEntity.getLeaseTime());
        presenter.setLanInfo(params);
    }

    private void setLanIp() {
        showProgressDialog();
        params.clear();
        params.put("ip", lanInfoEntity.getIp());
        params.put("netMask", lanInfoEntity.getNetMask());
        params.put("startIp", lanInfoEntity.getStartIp());
        params.put("endIp", lanInfoEntity.getEndIp());
        params.put("leaseTime", lanInfoEntity.getLeaseTime());
        presenter.setLanIp(params);
    }

    @Override
    public void getLanInfo(LanInfoEntity entity) {
        dissmissProgressDialog();
        lanInfoEntity = entity;
        updateUI();
    }

    @Override
    public void setIpSuccess() {
        // Later requests go to the device at its new address, and the change is also recorded as a
        // saved boolean flag.
        ApiConstant.Base_Intranet_IP = "http://" + lanInfoEntity.getIp();
        SharedUtil.instance().saveBoolean("Has_BaseUrl_Change", true);
        // The progress dialog from setLanIp stays up for this second; the handler then closes it
        // and reloads.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dissmissProgressDialog();
                    // Reloads without a dialog, so the rows show what the device now holds.
                    requestData(false);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void operatorSuccess() {
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void error(String msg) {
        // lanInfoEntity keeps the failed edit, while the rows still show the last loaded values.
        dissmissProgressDialog();
        showToast(msg);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_localnet;
    }

    /**
     * 有效期类型
     */
    private void showTypePicker() {
        // Choosing the fourth item, cancel, matches no case and sends nothing.
        BottomMenu.show(new String[]{"12小时", "24小时", "1周", "取消"})
                .setTitleTextInfo(new TextInfo().setBold(false).setFontSize(17))
                .setMenuTextInfo(new TextInfo().setGravity(Gravity.CENTER))
                .setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                    @Override
                    public boolean onClick(BottomMenu dialog, CharSequence text, int which) {
                        // Index 0 writes 43200, 1 writes 86400 and 2 writes 86400 × 7 = 604800
                        // seconds.
                        switch (which) {
                            case 0:
                                lanInfoEntity.setLeaseTime(43200L);
                                setLanInfo();
                                break;
                            case 1:
                                lanInfoEntity.setLeaseTime(86400L);
                                setLanInfo();
                                break;
                            case 2:
                                lanInfoEntity.setLeaseTime(86400L * 7);
                                setLanInfo();
                                break;
                        }

                        return false;
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // Drops a pending reload so it cannot run after the view is gone.
            mHandler.removeMessages(0);
            mHandler = null;
        }
    }
}
