/*
 * Runs the login screen, which offers SMS-code login, account and password login, and a one-key
 * login through aliAuthHelper when the device has a SIM card and mobile data on. The TextWatchers
 * on the input fields restyle the buttons and set canGetVerify, and widgetClick checks the input,
 * fills the shared params map and calls the presenter, whose results come back through
 * loginSuccess, getVerifyCodeSuccess, isFirstLoginTerminal and error. The type field, "Phone" or
 * "Account", picks which of the two layouts is visible. The mHandler countdown, driven by count
 * and isGettingVerify, stops repeated code requests, and EventBus registration in initView is
 * paired with unregistration in onDestroyView.
 */
package com.dorlelin.clouddisk.business.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.application.BaseApp;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.NetworkConfig;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.log.LogUtil;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.device_select.DeviceSelectFragment;
import com.dorlelin.clouddisk.business.login.model.LoginModel;
import com.dorlelin.clouddisk.business.login.presenter.LoginPresenter;
import com.dorlelin.clouddisk.business.login.view.ILoginView;
import com.dorlelin.clouddisk.business.pw.fragment.ModifyPwFragment;
import com.dorlelin.clouddisk.business.webview.WebviewFragment;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.AliAuthHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.AESUtils;
import com.dorlelin.clouddisk.utils.KeyboardUtil;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.views.VerifyCodeCheckPop;
import com.dorlelin.clouddisk.views.dialog.UserAgreementDialog;

import java.util.HashMap;
import java.util.Map;

//登录
public class LoginFragment extends BaseFragment<ILoginView, LoginPresenter> implements ILoginView {

    /**
     * 标题
     */
    @BindView(R.id.login_tv_title)
    TextView title_tv;
    /**
     * 验证码登录布局
     */
    @BindView(R.id.login_ll_verifycode)
    LinearLayout verifycode_ll;
    /**
     * 账号密码登录布局
     */
    @BindView(R.id.login_ll_pw)
    LinearLayout pw_ll;
    /**
     * 手机号
     */
    @BindView(R.id.verify_et_phone)
    EditText phone_verify;
    /**
     * 验证码
     */
    @BindView(R.id.verify_et_pw)
    EditText pw_verify;
    /**
     * 验证码登录
     */
    @BindView(R.id.verify_btn_login)
    Button login_verify;
    /**
     * 密码登录
     */
    @BindView(R.id.pw_btn_login)
    Button login_pw;
    /**
     * 获取验证码
     */
    @BindView(R.id.verify_btn_verify)
    Button verify_verify;
    /**
     * 账号
     */
    @BindView(R.id.pw_et_account)
    EditText account_pw;
    /**
     * 密码
     */
    @BindView(R.id.pw_et_pw)
    EditText pw_pw;
    /**
     * 忘记密码
     */
    @BindView(R.id.pw_btn_forget)
    Button forget_pw;
    /**
     * 密码可见切换
     */
    @BindView(R.id.pw_cbox_eye)
    CheckBox eye_pw;
    /**
     * 账号密码切换
     */
    @BindView(R.id.login_tv_account)
    TextView account_tv;
    /**
     * 切换一键登录
     */
    @BindView(R.id.verify_tv_change)
    TextView change_verify;
    /**
     * 切换一键登录
     */
    @BindView(R.id.pw_tv_change)
    TextView change_pw;
    /**
     * 微信登录
     */
    @BindView(R.id.login_ll_wx)
    LinearLayout wx_ll;
    /**
     * 切换账号密码登录
     */
    @BindView(R.id.login_ll_account)
    LinearLayout account_ll;
    /**
     * 已同意协议
     */
    @BindView(R.id.login_cbox_pass)
    CheckBox pass_cbox;
    /**
     * 用户协议
     */
    @BindView(R.id.login_tv_link1)
    TextView link1_tv;
    /**
     * 隐私政策
     */
    @BindView(R.id.login_tv_link2)
    TextView link2_tv;
    /**
     * 是否阅读并同意协议
     */
    private boolean hasChecked = false;
    /**
     * 是否可以获取验证码
     */
    private boolean canGetVerify = false;
    /**
     * 获取验证码中
     */
    private boolean isGettingVerify = false;
    /**
     * type is "Phone" or "Account" once set, and updateUI shows the matching layout; phone is the
     * trimmed text of phone_verify, and it stays fixed while a countdown runs because the watcher
     * returns early.
     */
    private String type, phone;
    /**
     * Taken from the arguments; "LogOut", "ReLogin" or anything else decides where loginSuccess
     * and the token login navigate.
     */
    private String loginType;
    /**
     * Kept from getArguments; initALILOAGING only builds a new aliAuthHelper when this is
     * non-null.
     */
    private Bundle bundle;
    /**
     * Shared by every request in this class and cleared before each fill, so it only ever holds
     * the keys of the latest request, including those sent from the new-terminal popup.
     */
    private Map params = new HashMap();
    /**
     * Countdown start value; the handler decrements before it displays, so 61 shows "60s" first
     * and the reset happens on the tick that reaches 0.
     */
    private int count = 61;
    /**
     * Non-null only while the new-terminal check popup is in use; getVerifyCodeSuccess hands the
     * result to it instead of starting the countdown, and the verify_verify click sets it back to
     * null.
     */
    private VerifyCodeCheckPop verifyCodeCheckPop;

    @Override
    public LoginPresenter createPresenter() {
        return ObjectFactory.create(LoginPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_login;
    }

    @Override
    public void initView(View view) {
        // Registered first so that onEvent can receive the back-key message; onDestroyView holds
        // the matching unregister.
        EventBus.getDefault().register(this);
        bundle = getArguments();
        if (bundle != null) {
            type = getArguments().getString("Type");
            loginType = getArguments().getString("LoginType");
        }
        // initUI attaches the watchers before updateUI calls setText, so the text that updateUI
        // copies between fields already drives the button styles.
        initUI();
        updateUI();
        // When the agreement was accepted earlier, the one-key login is tried 500 ms later, and
        // SIM and mobile data are checked again when the delayed task runs, not when it is posted.
        if (SharedUtil.instance().getBoolean("HasReadNotice")) {
            HandlerUtils.postDelayedUIHandler(new Runnable() {
                @Override
                public void run() {
                    if (AppUtil.hasSimCard(getActivity()) && NetWorkUtil.getMobileDataState(getActivity())) {
                        initALILOAGING();
                    }
                }
            }, 500L);
        }

        // Built here so that onStart can show it while HasReadNotice is false; closing it
        // schedules the same delayed one-key attempt as above.
        mUserAgreementDialog = new UserAgreementDialog(getContext());
        mUserAgreementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                HandlerUtils.postDelayedUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtil.hasSimCard(getActivity()) && NetWorkUtil.getMobileDataState(getActivity())) {
                            initALILOAGING();
                        }
                    }
                }, 500L);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // Simulates a tap on account_ll so that its click listener runs before the saved
        // credentials are filled in.
        account_ll.performClick();
        String mobile = SharedUtil.instance().getString(AppConstant.ShareKey.USER_MOBILE);
        String password = SharedUtil.instance().getString(AppConstant.ShareKey.USER_PASSWRD);
        Log.e("abc", "电话号 :" + mobile);
        // Removes every double quote from the stored mobile, so a stored "\"123\"" becomes "123".
        String mobil = mobile.replaceAll("\"", "");
        account_pw.setText(mobil);
        pw_pw.setText(password);
        // Setting this text fires the phone watcher, which stores phone and restyles the get-code
        // button unless a countdown is running.
        phone_verify.setText(mobil);
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.e("登录界面的onResume");

        // The links that switch to one-key login only show when that login can run; INVISIBLE
        // keeps their space in the layout, so nothing moves.
        if (AppUtil.hasSimCard(getContext()) && NetWorkUtil.getMobileDataState(getContext())) {
            change_pw.setVisibility(View.VISIBLE);
            change_verify.setVisibility(View.VISIBLE);
        } else {
            change_verify.setVisibility(View.INVISIBLE);
            change_pw.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The agreement dialog keeps coming back on each start until HasReadNotice is set, and the
        // isShowing check stops it from being shown twice.
        if (!SharedUtil.instance().getBoolean("HasReadNotice")) {
            if (mUserAgreementDialog != null && !mUserAgreementDialog.isShowing()) {
                mUserAgreementDialog.show();
            }
        }
    }

    /**
     * 初始化ui
     */
    private void initUI() {
        // The fragment itself is the click listener for all of these views, and widgetClick tells
        // them apart by reference.
        login_verify.setOnClickListener(this);
        login_pw.setOnClickListener(this);
        change_verify.setOnClickListener(this);
        change_pw.setOnClickListener(this);
        verify_verify.setOnClickListener(this);
        forget_pw.setOnClickListener(this);
        wx_ll.setOnClickListener(this);
        account_ll.setOnClickListener(this);
        link1_tv.setOnClickListener(this);
        link2_tv.setOnClickListener(this);
        phone_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // During the countdown phone keeps the number the code was sent to; edits are
                // ignored until the handler reaches 0 and reads the field again.
                if (isGettingVerify) {
                    return;
                }
                phone = s.toString().trim();
                updateVerifyUI();
            }
        });
        pw_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code-login button is only restyled while the phone number is valid;
                // otherwise the grey style set elsewhere stays.
                if (canGetVerify) {
                    if (TextUtils.isEmpty(s.toString())) {
                        login_verify.setBackgroundResource(R.drawable.rec_solid_f2f3f7_20);
                        login_verify.setTextColor(Color.parseColor("#30212732"));
                    } else {
                        login_verify.setBackgroundResource(R.drawable.rec_solid_002fa7_20);
                        login_verify.setTextColor(Color.parseColor("#ffffff"));
                    }
                }
            }
        });
        account_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is only active when both account and password are non-empty, and the
                // password watcher below checks the same pair, so typing in either field keeps the
                // style right.
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(pw_pw.getText().toString().trim())) {
                    login_pw.setBackgroundResource(R.drawable.rec_solid_002fa7_20);
                    login_pw.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    login_pw.setBackgroundResource(R.drawable.rec_solid_f2f3f7_20);
                    login_pw.setTextColor(Color.parseColor("#30212732"));
                }
            }
        });
        pw_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the account watcher, with the two fields swapped.
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(account_pw.getText().toString().trim())) {
                    login_pw.setBackgroundResource(R.drawable.rec_solid_002fa7_20);
                    login_pw.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    login_pw.setBackgroundResource(R.drawable.rec_solid_f2f3f7_20);
                    login_pw.setTextColor(Color.parseColor("#30212732"));
                }
            }
        });
        eye_pw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // The visible-password variation together with HideReturnsTransformationMethod
                    // shows the plain characters; the else branch restores masking.
                    pw_pw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pw_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                } else {
                    pw_pw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pw_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                }
                // Puts the cursor back at the end of the text after the input type and
                // transformation change.
                pw_pw.setSelection(pw_pw.getText().toString().length());
            }
        });
        pass_cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // hasChecked is read by both login branches, which refuse to send a request until
                // the agreement box is ticked.
                hasChecked = isChecked;
            }
        });
        forget_pw.setVisibility(View.VISIBLE);
        // Brings the checkbox in line with hasChecked, which is false at this point.
        pass_cbox.setChecked(hasChecked);
    }

    /**
     * 刷新获取验证码UI
     */
    private void updateVerifyUI() {
        // canGetVerify turns true only when phone passes StringUtil.isChinaPhoneLegal; it gates
        // the get-code click and the code watcher's restyling.
        if (StringUtil.isChinaPhoneLegal(phone)) {
            verify_verify.setBackgroundResource(R.drawable.rec_solid_fff_stroke_33212732_12);
            verify_verify.setTextColor(getResources().getColor(R.color.color_212732));
            canGetVerify = true;
        } else {
            verify_verify.setBackgroundResource(R.drawable.verifycode_normal_bg);
            verify_verify.setTextColor(getResources().getColor(R.color.color_38212732));
            canGetVerify = false;
        }
    }

    @Override
    public void widgetClick(View v) {
        if (v == login_verify) {
            // The keyboard is hidden first only when AppUtil.isHuaWei() returns true; the other
            // branches hide it later.
            if (AppUtil.isHuaWei()) {
                KeyboardUtil.hideSoftInput(v);
            }
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号");
                return;
            }
            if (!StringUtil.isChinaPhoneLegal(phone)) {
                showToast("请输入正确手机号");
                return;
            }
            Log.e("abc", "保存手机号" + phone);
            // The phone number is saved before the code and the agreement are checked, so it is
            // kept even if the login stops at those checks.
            SharedUtil.instance().saveString(AppConstant.ShareKey.USER_MOBILE, phone);

            String s = pw_verify.getText().toString().trim();
            if (TextUtils.isEmpty(s)) {
                showToast("请输入验证码");
                return;
            }
            if (!hasChecked) {
                showToast("请阅读并勾选下方的协议");
                KeyboardUtil.hideSoftInput(pw_verify);
                return;
            }
            // Stops any running countdown and restores the get-code label and style before the
            // request, so the button can be used again after the login attempt.
            mHandler.removeMessages(0);
            isGettingVerify = false;
            verify_verify.setText("获取验证码");
            updateVerifyUI();
            KeyboardUtil.hideSoftInput(pw_verify);

            showProgressDialog();
            params.clear();
            params.put("captcha", s);
            params.put("phoneNumber", phone);
            params.put("ip", NetWorkUtil.getNetIp(getContext()));
            params.put("operatorSystem", "Android");
            params.put("systemVersion", AppUtil.getDeviceModel());
            params.put("guid", AppUtil.getDeviceSn(getContext()));
            params.put("terminalName", AppUtil.getDeviceBrand());
            // The outcome is handled in the view methods below, such as loginSuccess,
            // isFirstLoginTerminal and error, each of which closes the progress dialog.
            presenter.loginWithPhone(params);
        } else if (v == login_pw) {
            if (AppUtil.isHuaWei()) {
                KeyboardUtil.hideSoftInput(v);
            }
            if (TextUtils.isEmpty(account_pw.getText().toString().trim())) {
                showToast("请输入账号");
                return;
            }
            // The account is saved once it is non-empty, even if the password check below stops
            // the login.
            SharedUtil.instance().saveString(AppConstant.ShareKey.USER_MOBILE, account_pw.getText().toString().trim());
            if (TextUtils.isEmpty(pw_pw.getText().toString().trim())) {
                showToast("请输入密码");
                return;
            }
            if (!hasChecked) {
                showToast("请阅读并勾选下方的协议");
                KeyboardUtil.hideSoftInput(pw_verify);
                return;
            }

            showProgressDialog();
            params.clear();
            // Prefixing with "" turns each value into a String, so a null from any of these calls
            // is sent as the text "null".
            params.put("username", "" + account_pw.getText().toString().trim());
            params.put("password", "" + pw_pw.getText().toString().trim());
            params.put("ip", "" + NetWorkUtil.getNetIp(getContext()));
            params.put("operatorSystem", "Android");
            params.put("systemVersion", "" + AppUtil.getDeviceModel());
            params.put("guid", "" + AppUtil.getDeviceSn(getContext()));
            params.put("terminalName", "" + AppUtil.getDeviceBrand());
            presenter.loginWithAccount(params);
        } else if (v == change_verify || v == change_pw) {
            // Both switch links start the one-key login, but only while SIM and mobile data are
            // present.
            if (AppUtil.hasSimCard(getActivity()) && NetWorkUtil.getMobileDataState(getActivity())) {
                initALILOAGING();
            }
        } else if (v == verify_verify) {
            // A code is only requested for a valid number and when no countdown is running, so
            // taps during the 60 seconds do nothing.
            if (!canGetVerify) {
                return;
            }
            if (isGettingVerify) {
                return;
            }
            KeyboardUtil.hideSoftInput(phone_verify);
            // Clearing the popup makes getVerifyCodeSuccess start the countdown on this screen
            // instead of notifying the popup.
            verifyCodeCheckPop = null;
            showProgressDialog();
            params.clear();
            // The request carries a single info field: AESUtils.encrypt applied to a fixed prefix
            // joined with the phone number.
            params.put("info", AESUtils.encrypt("YUSGF" + phone));
            presenter.getVerifyCode(params);
        } else if (v == forget_pw) {
            // A non-empty account is stored under USER_MOBILE before ModifyPwFragment is opened.
            if (!TextUtils.isEmpty(account_pw.getText().toString().trim()))
                SharedUtil.instance().saveString(AppConstant.ShareKey.USER_MOBILE, account_pw.getText().toString().trim());
            ActivityHelper.getInstance().startActivity(getActivity(), new ModifyPwFragment());
        } else if (v == wx_ll) {
            //微信登录
        } else if (v == account_ll) {
            // Flips between the two modes; any value other than "Phone", null included, becomes
            // "Phone".
            if (TextUtils.equals(type, "Phone")) {
                type = "Account";
            } else {
                type = "Phone";
            }
            updateUI();
        } else if (v == link2_tv) {
            // The page address goes to WebviewFragment under the "URL" key.
            Bundle bundle = new Bundle();
            bundle.putString("URL", "https://h5.portal.example/#/generalContent?title=隐私政策");
            ActivityHelper.getInstance().startActivity(getActivity(), bundle, new WebviewFragment());
        } else if (v == link1_tv) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", "https://h5.portal.example/#/generalContent?title=用户协议");
            ActivityHelper.getInstance().startActivity(getActivity(), bundle, new WebviewFragment());
        }
    }

    private void updateUI() {
        // Switching modes carries the typed number over to the other field, clears the code or
        // password, greys that mode's login button and sets account_tv to the name of the other
        // mode; any other value of type changes nothing.
        switch (type) {
            case "Phone":
                title_tv.setText("验证码登录");
                verifycode_ll.setVisibility(View.VISIBLE);
                pw_ll.setVisibility(View.GONE);
                // This setText fires the phone watcher, so phone and the get-code button follow
                // the copied number.
                phone_verify.setText(account_pw.getText().toString());
                phone_verify.setSelection(phone_verify.length());
                pw_verify.setText("");
                account_tv.setText("密码登录");
                login_verify.setTextColor(Color.parseColor("#30212732"));
                login_verify.setBackgroundResource(R.drawable.rec_solid_f2f3f7_20);
                break;
            case "Account":
                title_tv.setText("密码登录");
                verifycode_ll.setVisibility(View.GONE);
                pw_ll.setVisibility(View.VISIBLE);
                account_pw.setText(phone_verify.getText().toString());
                account_pw.setSelection(account_pw.length());
                pw_pw.setText("");
                account_tv.setText("验证码登录");
                login_pw.setTextColor(Color.parseColor("#30212732"));
                login_pw.setBackgroundResource(R.drawable.rec_solid_f2f3f7_20);
                break;
        }
    }

    /**
     * 倒计时
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message 0 takes one off count, shows it and posts itself again one second
            // later; starting from 61 it shows "60s" down to "0s", then restores the label, clears
            // isGettingVerify and reads the field again.
            if (msg.what == 0) {
                count--;
                verify_verify.setText(count + "s");
                if (count == 0) {
                    mHandler.removeMessages(0);
                    isGettingVerify = false;
                    // phone is read again here because the watcher ignored edits made while the
                    // countdown was running.
                    phone = phone_verify.getText().toString().trim();
                    verify_verify.setText("获取验证码");
                    updateVerifyUI();
                    return;
                }
                mHandler.sendEmptyMessageDelayed(0, 1000L);
            }
        }
    };


    @Override
    public void loginSuccess(UserInfoEntity entity) {
        dissmissProgressDialog();
        BaseApp.setCanLogout(true);
        ActivityHelper.getInstance().setFragment();
        // The device uid from the login result is stored before any navigation.
        SharedUtil.instance().saveString(AppConstant.ShareKey.TUTK_UID, entity.getDeviceUid());
        // Only "ReLogin" with a device mac present and the main activity not at the bottom posts a
        // "ReLogin" event instead of opening DeviceSelectFragment; every other case opens it with
        // the immersion theme.
        if (TextUtils.equals(loginType, "LogOut")) {
            Bundle bundle = new Bundle();
            bundle.putString("Theme", "theme_immersion_black");
            ActivityHelper.getInstance().startActivity(getActivity(), bundle, new DeviceSelectFragment());
        } else if (TextUtils.equals(loginType, "ReLogin")) {
            if (TextUtils.isEmpty(entity.getDeviceMac()) || ScreenManager.getScreenManager().isMainAcBottom()) {
                Bundle bundle = new Bundle();
                bundle.putString("Theme", "theme_immersion_black");
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new DeviceSelectFragment());
            } else {
                EventBus.getDefault().post("ReLogin");
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("Theme", "theme_immersion_black");
            ActivityHelper.getInstance().startActivity(getActivity(), bundle, new DeviceSelectFragment());
        }

        // The login screen is closed in every case once navigation has started.
        finish();
    }

    @Override
    public void getVerifyCodeSuccess() {
        dissmissProgressDialog();
        // With the popup active, the result goes to the popup; otherwise the on-screen countdown
        // starts.
        if (verifyCodeCheckPop != null) {
            verifyCodeCheckPop.getSuccess();
        } else {
            SharedUtil.instance().saveString(AppConstant.ShareKey.USER_MOBILE, phone_verify.getText().toString().trim());
            isGettingVerify = true;
            verify_verify.setBackgroundResource(R.drawable.rec_solid_fff_stroke_33212732_12);
            verify_verify.setTextColor(getResources().getColor(R.color.color_212732));
            // Resetting to 61 and sending the first message at once shows "60s" right away, and
            // isGettingVerify freezes phone until the countdown ends.
            count = 61;
            mHandler.sendEmptyMessage(0);
        }

    }

    @Override
    public void isFirstLoginTerminal() {
        dissmissProgressDialog();
        // The popup is created once and reused, and because it is non-null from now on, code
        // results are sent to it.
        if (verifyCodeCheckPop == null) {
            verifyCodeCheckPop = new VerifyCodeCheckPop(getContext());
        }
        String accountphone = account_pw.getText().toString().trim();
        // Numbers of at least 11 characters are masked, so "12345678901" becomes "123****8901";
        // shorter text is shown as it is.
        String maskedphone = accountphone.length() >= 11 ? accountphone.substring(0, 3) + "****" + accountphone.substring(7, 11) : accountphone;
        DevicePopMgr.showTransferMgrPop(getActivity(), verifyCodeCheckPop, title_tv, "新终端首次登录安全验证",
                "您的账号正在一台陌生的设备上登录，为了您的数据安全，需要通过该账号绑定的手机号进行身份验证\n\n本次操作需要短信确认，校验码发送至您的手机号" + maskedphone, new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String value) {
                        // "Close" dismisses the popup, "VerifyCode" asks for a code for the
                        // account number, and "ConfirmCode" logs in by phone with the entered
                        // value; accountphone is the account text captured when the popup was
                        // shown.
                        if (TextUtils.equals(type, "Close")) {
                            PopupWindowManager.getInstance().dismiss();
                        } else if (TextUtils.equals(type, "VerifyCode")) {
                            showProgressDialog();
                            params.clear();
                            params.put("info", AESUtils.encrypt("YUSGF" + accountphone));
                            presenter.getVerifyCode(params);
                        } else if (TextUtils.equals(type, "ConfirmCode")) {
                            showProgressDialog();
                            params.clear();
                            params.put("captcha", value);
                            params.put("phoneNumber", accountphone);
                            params.put("ip", NetWorkUtil.getNetIp(getContext()));
                            params.put("operatorSystem", "Android");
                            params.put("systemVersion", AppUtil.getDeviceModel());
                            params.put("guid", AppUtil.getDeviceSn(getContext()));
                            params.put("terminalName", AppUtil.getDeviceBrand());
                            presenter.loginWithPhone(params);
                        }
                    }
                });
    }

    @Override
    public void error(String msg) {
        // Any presenter failure closes the progress dialog and shows the message as a toast.
        dissmissProgressDialog();
        showToast(msg);
    }


    public void onEvent(String data) {
        // Strings containing "playMusic" are dropped before they are logged or compared.
        if (data.contains("playMusic")) {
            return;
        }
        KLog.e(data);
        if (TextUtils.equals(data, AppConstant.Message.ON_BACKKEY_PRESS)) {
            // The back-key message only acts when ActivityHelper's current fragment has this
            // class's simple name; then all activities are popped and this screen is finished.
            if (ActivityHelper.getInstance().getFragment().getClass().getSimpleName()
                    .equals(this.getClass().getSimpleName())) {
                ScreenManager.getScreenManager().popAllActivity();
                finish();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 停止倒计时
        if (mHandler != null) {
            // Pending countdown ticks are removed before the handler is dropped, so no tick
            // touches the destroyed views.
            mHandler.removeMessages(0);
            mHandler = null;
        }
        if (aliAuthHelper != null) {
            // The auth page is closed and the helper dropped, so a later view builds a fresh one.
            aliAuthHelper.closeAuthPage();
            aliAuthHelper = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open popup, including the new-terminal check, whenever the screen pauses.
        PopupWindowManager.getInstance().dismiss();
    }

    /**
     * Set to null after each close, so the next initALILOAGING builds and initialises a new
     * helper.
     */
    private AliAuthHelper aliAuthHelper;
    private UserAgreementDialog mUserAgreementDialog;

    private void initALILOAGING() {
        // A helper is only created when none exists, the fragment has arguments, and SIM and
        // mobile data are present; without one the method returns and nothing happens.
        if (aliAuthHelper == null && bundle != null) {
            if (AppUtil.hasSimCard(getContext()) && NetWorkUtil.getMobileDataState(getContext())) {
                LogUtil.e("AliAuthHelper", "初始化：", "LoginFragment");
                aliAuthHelper = new AliAuthHelper(getActivity());
                aliAuthHelper.initSDK();
            }
        }
        if (aliAuthHelper == null) {
            return;
        }
        aliAuthHelper.oneKeyLogin(new AliAuthHelper.AliAuthListener() {
            @Override
            public void showPage() {
                // If the agreement has not been accepted, the auth page is closed as soon as it
                // appears.
                if (!SharedUtil.instance().getBoolean("HasReadNotice")) {
                    if (aliAuthHelper != null) {
                        aliAuthHelper.closeAuthPage();
                        aliAuthHelper = null;
                    }
                }
            }

            @Override
            public void getAuthToken(String token) {
                Log.e("abc", "getAuthToken");
                Map map = new HashMap();
                map.put("token", token);
                map.put("ip", NetWorkUtil.getNetIp(getActivity()));
                map.put("operatorSystem", "Android");
                map.put("systemVersion", AppUtil.getDeviceModel());
                map.put("guid", AppUtil.getDeviceSn(getActivity()));
                map.put("terminalName", AppUtil.getDeviceBrand());
                ObjectFactory.create(LoginModel.class).loginWithToken(map, new BaseObserver<UserInfoEntity>("loginWithToken") {

                    @Override
                    public void onSuccess(int code, String msg, UserInfoEntity data) {
                        // On a non-null result the session is stored in SharedUtil and in the
                        // static ApiConstant.FRP_HOST and AppConstant.USER_ID fields.
                        if (data != null) {
                            SharedUtil.instance().saveBoolean("isLogined", true);
                            SharedUtil.instance().saveString(AppConstant.ShareKey.USER_MOBILE, data.getPhoneNumber());
                            SharedUtil.instance().saveObject(AppConstant.ShareKey.USER_INFO, data);
                            SharedUtil.instance().saveString(AppConstant.ShareKey.USER_ID, data.getUserId());
                            SharedUtil.instance().saveString(AppConstant.ShareKey.FRP_HOST, data.getFrpHost());
                            SharedUtil.instance().saveString(AppConstant.ShareKey.TOKEN, data.getToken());
                            ApiConstant.FRP_HOST = data.getFrpHost();
                            AppConstant.USER_ID = data.getUserId();
                            // The request headers from here on carry the token and the default
                            // WebView user agent, plus mac only when the result has a device mac.
                            Map<String, String> map = new HashMap<>();
                            map.put("token", data.getToken());
                            map.put("User-Agent", WebSettings.getDefaultUserAgent(App.getContext()));
                            if (!TextUtils.isEmpty(data.getDeviceMac())) {
                                map.put("mac", data.getDeviceMac());
                                SharedUtil.instance().saveString(AppConstant.ShareKey.DEVICE_MAC, data.getDeviceMac());
                            }
                            NetworkConfig.setHeaderMap(map);
                            BaseApp.setCanLogout(true);
                            // The page is closed but the helper is kept, since finish follows
                            // below.
                            if (aliAuthHelper != null) {
                                aliAuthHelper.closeAuthPage();
                            }
                            SharedUtil.instance().saveString(AppConstant.ShareKey.TUTK_UID, data.getDeviceUid());
                            // Same navigation rule as loginSuccess, decided by loginType.
                            if (TextUtils.equals(loginType, "LogOut")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("Theme", "theme_immersion_black");
                                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new DeviceSelectFragment());
                            } else if (TextUtils.equals(loginType, "ReLogin")) {
                                if (TextUtils.isEmpty(data.getDeviceMac()) || ScreenManager.getScreenManager().isMainAcBottom()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Theme", "theme_immersion_black");
                                    ActivityHelper.getInstance().startActivity(getActivity(), bundle, new DeviceSelectFragment());
                                } else {
                                    EventBus.getDefault().post("ReLogin");
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("Theme", "theme_immersion_black");
                                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new DeviceSelectFragment());
                            }
                            finish();
                        } else {
                            // A null result closes the page and drops the helper, so the user
                            // stays on this screen.
                            if (aliAuthHelper != null) {
                                aliAuthHelper.closeAuthPage();
                                aliAuthHelper = null;
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg, int id) {
                        // A failed token exchange closes the page and drops the helper without
                        // showing a message.
                        if (aliAuthHelper != null) {
                            aliAuthHelper.closeAuthPage();
                            aliAuthHelper = null;
                        }
                    }
                });
            }

            @Override
            public void quite() {
                Log.e("abc", "退出");
                // Leaving the auth page discards the helper, so a later tap on a switch link
                // starts over.
                if (aliAuthHelper != null) {
                    aliAuthHelper.closeAuthPage();
                    aliAuthHelper = null;
                }
            }

            @Override
            public void error(String msg) {
                // The message is shown before the page is closed and the helper dropped.
                showToast(msg);
                if (aliAuthHelper != null) {
                    aliAuthHelper.closeAuthPage();
                    aliAuthHelper = null;
                }
            }

            @Override
            public void changeLogin(String type) {
                Log.e("abc", "changeLogin");
                // Choosing another login method on the auth page only closes it; the ordinary
                // login layouts stay as they are.
                if (aliAuthHelper != null) {
                    aliAuthHelper.closeAuthPage();
                    aliAuthHelper = null;
                }
            }
        });
    }
}
