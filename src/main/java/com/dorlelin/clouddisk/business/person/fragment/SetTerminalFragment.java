/*
 * Lets the user choose which logged-in terminal becomes the main device, then confirms the choice
 * with an SMS code. On load, the terminal list comes from TerminalPresenter and each tap marks
 * that row as main in the adapter. The confirm button opens a verification popup, and its events
 * come back through onPopItemClick. The sequence runs from requesting a code (getVerifySuccess),
 * to checking it (checkSuccess), to setMainTerminal (setSuccess). The chosen terminalId is kept in
 * a field between the button press and checkSuccess. On success an event bus string is posted so
 * the terminal overview can reload.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.person.adapter.SetTerminalAdapter;
import com.dorlelin.clouddisk.business.person.entity.TerminalInfoEntity;
import com.dorlelin.clouddisk.business.person.presenter.TerminalPresenter;
import com.dorlelin.clouddisk.business.person.view.ITerminalView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.AESUtils;
import com.dorlelin.clouddisk.views.VerifyCodeCheckPop;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetTerminalFragment extends BaseFragment<ITerminalView, TerminalPresenter> implements ITerminalView, OnRefreshListener, PopItemClickListener {

    @BindView(R.id.set_rview)
    RecyclerView rView;
    @BindView(R.id.set_btn_ok)
    Button ok_btn;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.set_ll_back)
    LinearLayout back_ll;

    private SetTerminalAdapter adapter;
    private String userId, phone;
    /**
     * Saved when the confirm button is pressed and read later in checkSuccess, after the SMS check
     * passes.
     */
    private int terminalId;
    /**
     * Created on first use and reused, so the popup keeps its state across repeated confirm taps.
     */
    private VerifyCodeCheckPop verifyCodeCheckPop;

    @Override
    public int bindLayout() {
        return R.layout.fragment_setterminal;
    }

    @Override
    public void initView(View view) {
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        // The phone number is read once here and used both to mask the number in the popup text
        // and to request and check the code.
        phone = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class).getPhoneNumber();
        back_ll.setOnClickListener(this);
        ok_btn.setOnClickListener(this);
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

    private void initAdapter() {
        adapter = new SetTerminalAdapter(getContext());
        GridLayoutManager manager = new GridLayoutManager(rView.getContext(), 1, LinearLayoutManager.VERTICAL, false);
        rView.setLayoutManager(manager);
        rView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String s) {
                // A tap only moves the main marker inside the adapter. Nothing is sent until the
                // code is confirmed.
                adapter.setMain(position);
            }
        });
    }

    private void requestData(boolean loading) {
        if (loading) {
            showProgressDialog();
        }
        presenter.getTerminalList(userId);
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == ok_btn) {
            // The adapter returns -1 when no row is marked as main. In that case the toast is
            // shown and no popup opens.
            if ((terminalId = adapter.getMainTerminalId()) == -1) {
                showToast("请选择主设备");
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                showToast("未获取到用户手机号，请退出重新登录");
                return;
            }
            if (verifyCodeCheckPop == null) {
                verifyCodeCheckPop = new VerifyCodeCheckPop(getContext());
            }
            // The number is masked by keeping characters 0–2 and 7–10 around four stars, so an
            // 11-digit number shows its first three and last four digits.
            DevicePopMgr.showTransferMgrPop(getActivity(), verifyCodeCheckPop, ok_btn, "设置主设备", "本次操作需要短信确认，校验码发送至您的手机号" + phone.substring(0, 3) + "****" + phone.substring(7, 11), this);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestData(false);
    }

    @Override
    public void getTerminalList(List<TerminalInfoEntity> list) {
        dissmissProgressDialog();
        // Called for both the initial load and a pull-to-refresh, so the refresh spinner is
        // stopped only when one is running.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
        adapter.setData(list);
    }

    @Override
    public void setSuccess() {
        dissmissProgressDialog();
        // The terminal overview screen listens for this exact string and reloads its list when it
        // arrives.
        EventBus.getDefault().post("SetMainTerminalSuccess");
        finish();
    }

    @Override
    public void logoutSuccess() {

    }

    @Override
    public void getVerifySuccess() {
        dissmissProgressDialog();
        if (verifyCodeCheckPop != null) {
            verifyCodeCheckPop.getSuccess();
        }
    }

    /**
     * The progress dialog shown for "ConfirmCode" is not dismissed here. It stays up through
     * setMainTerminal until setSuccess or error dismisses it.
     */
    @Override
    public void checkSuccess() {
        if (verifyCodeCheckPop != null) {
            // The popup is reset before it is dismissed, so the reused instance starts fresh the
            // next time it opens.
            verifyCodeCheckPop.reUI();
        }
        PopupWindowManager.getInstance().dismiss();
        presenter.setMainTerminal(userId, terminalId);
    }

    @Override
    public void error(String error) {
        dissmissProgressDialog();
        showToast(error);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
    }

    @Override
    public void onPopItemClick(String type, String value) {
        switch (type) {
            case "VerifyCode":
                showProgressDialog();
                Map map = new HashMap();
                // A constant prefix is added in front of the phone number, the result is encrypted
                // with AESUtils, and it is sent under the key "info".
                map.put("info", AESUtils.encrypt("YUSGF" + phone));
                presenter.getVerifyCode(map);
                break;
            case "ConfirmCode":
                showProgressDialog();
                // The popup's value is the code the user typed. It is checked together with the
                // same phone number the code was sent to.
                presenter.checkVerifyCode(value, phone);
                break;
            // Any other type falls through the switch and does nothing.
            case "Close":
                PopupWindowManager.getInstance().dismiss();
                break;
        }
    }
}
