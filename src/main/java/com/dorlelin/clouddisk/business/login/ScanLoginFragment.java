/*
 * Confirmation screen for a QR-code login request, driven by the scanned text passed in the
 * ScanResult argument. initView pulls a host and a timestamp out of that text, and doBusiness
 * reports the code as scanned with status 1. Only a successful reply enables the login button,
 * which sends status 2 with the stored user id and device MAC. Leaving without logging in sends
 * status 4 from onDestroyView, and hasLogin marks the cases where that cancel must not be sent,
 * including invalid input.
 */
package com.dorlelin.clouddisk.business.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.login.presenter.ScanLoginPresenter;
import com.dorlelin.clouddisk.business.login.view.IScanLoginView;
import com.dorlelin.clouddisk.business.webview.WebviewFragment;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;

import java.util.HashMap;
import java.util.Map;

public class ScanLoginFragment extends BaseFragment<IScanLoginView, ScanLoginPresenter> implements IScanLoginView {
    @BindView(R.id.scanlogin_iv_back)
    ImageView back_iv;
    @BindView(R.id.scanlogin_tv_link1)
    TextView link1_tv;
    @BindView(R.id.scanlogin_tv_link2)
    TextView link2_tv;
    @BindView(R.id.scanlogin_btn_login)
    Button login_btn;
    @BindView(R.id.scanlogin_tv_cancel)
    TextView cancel_tv;
    private String result;
    private String ip;
    private long timeStamp;
    /**
     * Shared by all three requests and cleared before each one, so the user id and MAC added for
     * status 2 never travel with a later status 4.
     */
    private Map params = new HashMap();
    private boolean canLogin = false;
    private boolean hasLogin = false;

    @Override
    public ScanLoginPresenter createPresenter() {
        return ObjectFactory.create(ScanLoginPresenter.class);
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            result = bundle.getString("ScanResult");
        }
        if (TextUtils.isEmpty(result)) {
            hasLogin = true;
            finish();
        } else {
            // The text must split on '-' into exactly three parts: part 0 is ignored, part 1
            // becomes ip and part 2 must parse as a long. For example, "q-host-42" gives ip "host"
            // and timeStamp 42, while "q-host-" (trailing empty parts are dropped) gives two parts
            // and closes the screen.
            String[] ss = result.split("-");
            if (ss != null && ss.length == 3) {
                ip = ss[1];
                try {
                    timeStamp = Long.parseLong(ss[2]);
                } catch (NumberFormatException e) {
                    // hasLogin is set on every rejection path, so onDestroyView sends no cancel
                    // for a code it never parsed.
                    hasLogin = true;
                    finish();
                    return;
                }
                back_iv.setOnClickListener(this);
                login_btn.setOnClickListener(this);
                cancel_tv.setOnClickListener(this);
                link1_tv.setOnClickListener(this);
                link2_tv.setOnClickListener(this);
            } else {
                hasLogin = true;
                finish();
            }
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        showProgressDialog();
        params.clear();
        params.put("ip", ip);
        params.put("timestamp", timeStamp);
        params.put("status", 1);
        presenter.updateQrcodeStatus(params);
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_iv) {
            finish();
        } else if (v == login_btn) {
            // Ignored until updateQrcodeStatus has accepted the scan; updateError switches it off
            // again.
            if (!canLogin)
                return;
            params.clear();
            params.put("ip", ip);
            params.put("timestamp", timeStamp);
            params.put("status", 2);
            params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
            params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
            presenter.loginByQrcode(params);
        } else if (v == cancel_tv) {
            finish();
        } else if (v == link1_tv) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", "https://h5.clouddisk.example/#/generalContent?title=用户协议");
            ActivityHelper.getInstance().startActivity(getActivity(), bundle, new WebviewFragment());
        } else if (v == link2_tv) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", "https://h5.clouddisk.example/#/generalContent?title=隐私政策");
            ActivityHelper.getInstance().startActivity(getActivity(), bundle, new WebviewFragment());
        }
    }

    @Override
    public void updateQrcodeStatus() {
        dissmissProgressDialog();
        login_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_20);
        canLogin = true;
    }

    @Override
    public void updateError(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        login_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_20);
        canLogin = false;
    }

    @Override
    public void loginSuccess() {
        dissmissProgressDialog();
        showToast("扫码登录成功");
        hasLogin = true;
        finish();
    }

    @Override
    public void cancelSuccess() {
        // The cancel request goes out from onDestroyView, so its reply can arrive after the
        // activity is gone or finishing; such late replies are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dissmissProgressDialog();
    }

    @Override
    public void error(String error) {
        // Same guard as cancelSuccess: a reply arriving once the activity is gone or finishing is
        // dropped without a toast.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dissmissProgressDialog();
        showToast(error);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Fires whenever the view is destroyed without a completed or rejected login, including
        // the back icon and the cancel text; ip and timeStamp still hold the values parsed in
        // initView.
        if (!hasLogin) {
            params.clear();
            params.put("ip", ip);
            params.put("timestamp", timeStamp);
            params.put("status", 4);
            presenter.cancelLogin(params);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_scan_login;
    }
}
