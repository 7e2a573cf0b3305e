/*
 * Shows the current user's profile, the list of terminals logged into the account, and which
 * terminal is the main one. Each terminal can be logged out remotely. The list comes from
 * TerminalPresenter through getTerminalList, which also saves this device's main flag back into
 * the stored user info. The "set" row opens SetTerminalFragment. After that screen succeeds, its
 * event bus string arrives in onEvent and triggers a quiet reload. A row's logout action keeps
 * that row in currentEntity, shows a confirm dialog, and, on "Logout", sends its details to the
 * presenter. Event bus registration happens in initView and is undone in onDestroyView.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.OnAdapterItemOperator;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.person.adapter.TerminalAdapter;
import com.dorlelin.clouddisk.business.person.entity.TerminalInfoEntity;
import com.dorlelin.clouddisk.business.person.presenter.TerminalPresenter;
import com.dorlelin.clouddisk.business.person.view.ITerminalView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TerminalFragment extends BaseFragment<ITerminalView, TerminalPresenter> implements ITerminalView, OnRefreshListener, PopItemClickListener {

    @BindView(R.id.terminal_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.terminal_ll_set)
    LinearLayout set_ll;
    @BindView(R.id.terminal_iv_avatar)
    ImageView avatar_iv;
    @BindView(R.id.terminal_tv_name)
    TextView name_tv;
    @BindView(R.id.terminal_tv_num)
    TextView num_tv;
    @BindView(R.id.terminal_tv_main)
    TextView main_tv;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.terminal_rview)
    RecyclerView rview;

    private TerminalAdapter adapter;
    /**
     * The row last chosen for logout. onPopItemClick reads it when the confirm dialog answers.
     */
    private TerminalInfoEntity currentEntity;
    private UserInfoEntity userInfoEntity;
    /**
     * Reused for every logout request and cleared before each one, so no keys are left over from
     * an earlier terminal.
     */
    private Map params = new HashMap();


    @Override
    public int bindLayout() {
        return R.layout.fragment_terminal;
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        userInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class);
        // Without stored user info the screen closes before any views or the adapter are set up.
        if (userInfoEntity == null) {
            finish();
            return;
        }
        initUI();
        initAdapter();
    }

    @Override
    public TerminalPresenter createPresenter() {
        return ObjectFactory.create(TerminalPresenter.class);
    }

    @Override
    public void doBusiness(Context mContext) {
        requestData(true);
    }

    private void initUI() {
        if (!TextUtils.isEmpty(userInfoEntity.getAvatar())) {
            ImageLoader.loadImageByCircle(getContext(), userInfoEntity.getAvatar(), 24, avatar_iv);
        }
        if (TextUtils.isEmpty(userInfoEntity.getNickname())) {
            name_tv.setText(userInfoEntity.getUsername());
        } else {
            name_tv.setText(userInfoEntity.getNickname());
        }
        back_ll.setOnClickListener(this);
        set_ll.setOnClickListener(this);
    }

    private void initAdapter() {
        adapter = new TerminalAdapter(getContext());
        GridLayoutManager manager = new GridLayoutManager(rview.getContext(), 1, LinearLayoutManager.VERTICAL, false);
        rview.setLayoutManager(manager);
        rview.setAdapter(adapter);
        rview.setNestedScrollingEnabled(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        adapter.setListener(new OnAdapterItemOperator() {
            @Override
            public void onItemOperator(String s, String s1) {
                // The first string is parsed as the row position. The second is not used. A
                // position with no item does nothing.
                currentEntity = (TerminalInfoEntity) adapter.getItem(Integer.parseInt(s));
                if (currentEntity == null) {
                    return;
                }
                showTerminalLogou();
            }
        });
    }

    private void requestData(boolean loading) {
        if (loading) {
            showProgressDialog();
        }
        presenter.getTerminalList(userInfoEntity.getUserId());
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == set_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), new SetTerminalFragment());
        }
    }

    private void showTerminalLogou() {
        DialogManager.showTerminalLogoutDialog(getChildFragmentManager(), this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestData(false);
    }

    @Override
    public void getTerminalList(List<TerminalInfoEntity> list) {
        dissmissProgressDialog();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
        adapter.setData(list);
        // The main label starts with a "go set" prompt and keeps it only if no row has isMain
        // equal to 1.
        num_tv.setText("已登录设备（" + list.size() + "）");
        main_tv.setText("去设置");
        for (TerminalInfoEntity entity : list) {
            // A row counts as this device when its guid matches the device serial and its
            // systemVersion matches the device model. Its main flag is copied into the stored user
            // info.
            if (TextUtils.equals(entity.getGuid(), AppUtil.getDeviceSn(getContext())) &&
                    TextUtils.equals(entity.getSystemVersion(), AppUtil.getDeviceModel())) {
                userInfoEntity.setIsMain(entity.getIsMain());
                SharedUtil.instance().saveObject(AppConstant.ShareKey.USER_INFO, userInfoEntity);
            }
            // If several rows have isMain equal to 1, the last one in the list sets the label.
            if (entity.getIsMain() == 1) {
                main_tv.setText(entity.getName());
                if (TextUtils.equals(entity.getGuid(), AppUtil.getDeviceSn(getContext())) &&
                        TextUtils.equals(entity.getSystemVersion(), AppUtil.getDeviceModel())) {
                    main_tv.setText(entity.getName() + "(本机)");
                }
            }
        }
        // The adapter gets this device's main flag, as just updated by the loop above.
        adapter.setMain(userInfoEntity.getIsMain());
    }

    @Override
    public void logoutSuccess() {
        dissmissProgressDialog();
        // The list is reloaded without a progress dialog, and other listeners are told a terminal
        // was logged out.
        requestData(false);
        EventBus.getDefault().post(AppConstant.Message.HAS_TERMINAL_LOGOUT);
    }

    // The main terminal and its SMS check are set in SetTerminalFragment; this screen sends
    // none of those requests.
    @Override
    public void setSuccess() {
    }

    @Override
    public void getVerifySuccess() {
    }

    @Override
    public void checkSuccess() {
    }

    @Override
    public void error(String error) {
        dissmissProgressDialog();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
        showToast(error);
    }

    public void onEvent(String msg) {
        // Messages containing "playMusic" return before logging. Only the exact success string
        // from SetTerminalFragment triggers a reload.
        if (msg.contains("playMusic")) {
            return;
        }
        KLog.e(msg);
        if (TextUtils.equals(msg, "SetMainTerminalSuccess")) { //设置主设备成功
            requestData(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPopItemClick(String type, String value) {
        // The popup is dismissed for every type before the type is checked.
        PopupWindowManager.getInstance().dismiss();
        if (TextUtils.equals(type, "Logout")) {
            showProgressDialog();
            params.clear();
            params.put("userId", currentEntity.getUserId());
            // The mac value is this device's stored MAC. The other fields all come from the chosen
            // terminal row.
            params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
            params.put("ip", currentEntity.getIp());
            params.put("operatorSystem", currentEntity.getOperatorSystem());
            params.put("systemVersion", currentEntity.getSystemVersion());
            params.put("guid", currentEntity.getGuid());
            params.put("terminalName", currentEntity.getName());
            presenter.logOut(params);
        }
    }
}
