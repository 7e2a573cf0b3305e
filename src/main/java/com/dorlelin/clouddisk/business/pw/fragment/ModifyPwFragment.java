/*
 * Runs a password change in up to three steps: step 1 asks for a phone number when none is stored,
 * step 2 requests and checks an SMS code, and step 3 takes and confirms the new password. Button
 * clicks in widgetClick start presenter requests, and the presenter's replies arrive through the
 * IModifyPwView callbacks, which switch which step panel is visible. The phone field is shared by
 * every step, and count with mHandler drive a resend countdown that getVerifySuccess starts and
 * that checkSuccess, error and onDestroyView stop. The new password goes to updateUserPw or to
 * setUserInfo, depending on whether a PlateFormEntity argument was passed.
 */
package com.dorlelin.clouddisk.business.pw.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.dorlelin.clouddisk.business.pw.presenter.ModifyPwPresenter;
import com.dorlelin.clouddisk.business.pw.view.IModifyPwView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.entity.PlateFormEntity;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.utils.AESUtils;
import com.dorlelin.clouddisk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyPwFragment extends BaseFragment<IModifyPwView, ModifyPwPresenter> implements IModifyPwView {
    @BindView(R.id.modify_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.modify_tv_title)
    TextView title_tv;

    @BindView(R.id.modify_ll_step1)
    LinearLayout step1_ll;
    @BindView(R.id.modify_tv_step1)
    EditText step1_et;
    @BindView(R.id.modify_btn_step1)
    Button step1_btn;

    @BindView(R.id.modify_ll_step2)
    LinearLayout step2_ll;
    @BindView(R.id.modify_tv_step2)
    TextView step2_tv;
    @BindView(R.id.modify_et_step2)
    EditText step2_et;
    @BindView(R.id.modify_btn_verify)
    Button verify_btn;
    @BindView(R.id.modify_btn_step2)
    Button step2_btn;

    @BindView(R.id.modify_ll_step3)
    LinearLayout step3_ll;
    @BindView(R.id.modify_et_pw)
    EditText pw_et;
    @BindView(R.id.pw_cbox_eye)
    CheckBox eye_cbox;
    @BindView(R.id.modify_et_repw)
    EditText repw_et;
    @BindView(R.id.pw_cbox_neweye)
    CheckBox neweye_cbox;
    @BindView(R.id.modify_btn_step3)
    Button step3_btn;

    /**
     * Number the code is sent to and checked against: the stored mobile in initView, or whatever
     * the user types in step 1.
     */
    private String phone;
    /**
     * Read from the "plate_form_entity" argument; when non-null, step 3 sends the password through
     * setUserInfo instead of updateUserPw.
     */
    private PlateFormEntity mPlateFormEntity;

    @Override
    public ModifyPwPresenter createPresenter() {
        return ObjectFactory.create(ModifyPwPresenter.class);
    }


    @Override
    public void initView(View view) {
        phone = SharedUtil.instance().getString(AppConstant.ShareKey.USER_MOBILE);
        // Removes every double-quote character from the stored value, so "\"13812345678\"" becomes
        // 13812345678 before the empty check and the request.
        phone = phone.replaceAll("\"","");
        // With no stored number, the user must enter one in step 1; otherwise step 1 is skipped
        // and a code is requested straight away.
        if(TextUtils.isEmpty(phone)) {
            step1_ll.setVisibility(View.VISIBLE);
        } else {
            step1_ll.setVisibility(View.GONE);
            step2_ll.setVisibility(View.VISIBLE);
            showProgressDialog();
            Map<String,Object> params = new HashMap<>();
            // The request carries only "info": a fixed prefix joined to the phone and passed
            // through AESUtils.encrypt; the same payload is built again for step 1 and for resend.
            params.put("info", AESUtils.encrypt("YUSGF" + phone));
            presenter.getVerifyCode(params);
        }

        Bundle bundle =  getArguments();
        // With no bundle, or no value under the key, mPlateFormEntity stays null and step 3 uses
        // updateUserPw.
        if (null != bundle)
            mPlateFormEntity= (PlateFormEntity) bundle.getSerializable("plate_form_entity");

        initUI();


    }

    /**
     * Registers this fragment as the click listener for the back row, the resend button and the
     * three step buttons, and adds the field watchers and show-password toggles.
     */
    private void initUI() {
        back_ll.setOnClickListener(this);
        step1_btn.setOnClickListener(this);
        verify_btn.setOnClickListener(this);
        step2_btn.setOnClickListener(this);
        step3_btn.setOnClickListener(this);

        pw_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The step 3 button gets the filled background only when both fields hold text;
                // the other field is trimmed here but the edited one is not, so a lone space in
                // pw_et still counts as filled.
                if (!TextUtils.isEmpty(repw_et.getText().toString().trim()) && !TextUtils.isEmpty(editable.toString())) {
                    step3_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_20);
                } else {
                    step3_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_20);
                }
            }
        });

        repw_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirror of the pw_et watcher, so the background is right whichever field changes
                // last.
                if (!TextUtils.isEmpty(pw_et.getText().toString().trim()) && !TextUtils.isEmpty(editable.toString())) {
                    step3_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_20);
                } else {
                    step3_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_20);
                }
            }
        });

        eye_cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    // When checked, the text is shown in plain form; when unchecked, it is masked
                    // again.
                    pw_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pw_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pw_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pw_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the input type and
                // transformation change.
                pw_et.setSelection(pw_et.getText().toString().length());
            }
        });

        neweye_cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    repw_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    repw_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    repw_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    repw_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                repw_et.setSelection(repw_et.getText().toString().length());
            }
        });

    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_modifypw;
    }

    /**
     * Starts at 61 so the first tick, sent without delay, shows 60.
     */
    private int count = 61;
    // Counts down the resend button once per second
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick lowers count, shows it on the resend button and posts the next tick one
            // second later; at 0 it restores the idle label, which is the text the resend click
            // checks for.
            if(msg.what == 0 ) {
                count--;
                verify_btn.setText(count + "");
                if(count == 0) {
                    mHandler.removeMessages(0);
                    verify_btn.setText("获取验证码");
                } else {
                    mHandler.sendEmptyMessageDelayed(0,1000);
                }
            }
        }
    };

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (step1_btn == v) {
            // Typed number replaces phone and is used by all later steps.
            phone = step1_et.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShortSafe("请输入原手机号码");
                return;
            }
            showProgressDialog();
            Map<String,Object> params = new HashMap<>();
            params.put("info", AESUtils.encrypt("YUSGF" + phone));
            presenter.getVerifyCode(params);
        } else if (verify_btn == v) {
            // Resend is ignored while the button shows a countdown number, so only the idle label
            // lets a new code be requested.
            if(!TextUtils.equals(verify_btn.getText().toString().trim(), "获取验证码"))
                return;
            showProgressDialog();
            Map<String,Object> params = new HashMap<>();
            params.put("info", AESUtils.encrypt("YUSGF" + phone));
            presenter.getVerifyCode(params);
        } else if (v == step2_btn) {
            if(TextUtils.isEmpty(step2_et.getText().toString().trim())) {
                showToast("请输入验证码");
                return;
            }
            verify_btn.setText("获取验证码");
            showProgressDialog();
            // Checks the entered code for phone; checkSuccess or error reports the result.
            presenter.checkVerifyCode(step2_et.getText().toString().trim(),phone);

            // When the "isLogined" flag is false, a phone login is sent with the same code and
            // device details, right after the check request and without waiting for it.
            if(!SharedUtil.instance().getBoolean("isLogined", false)) {
                Map<String,Object> params = new HashMap<>();
                params.put("phoneNumber",phone);
                params.put("captcha",step2_et.getText().toString().trim());
                params.put("ip", NetWorkUtil.getNetIp(getContext()));
                params.put("operatorSystem", "Android");
                params.put("systemVersion", AppUtil.getDeviceModel());
                params.put("guid", AppUtil.getDeviceSn(getContext()));
                params.put("terminalName", AppUtil.getDeviceBrand());
                presenter.loginWithPhone(params);
            }
        } else if (v == step3_btn) {
            String newPw = pw_et.getText().toString().trim();
            // Empty fields return with no message; the button background already shows they are
            // incomplete.
            if (TextUtils.isEmpty(newPw) || TextUtils.isEmpty(repw_et.getText().toString().trim()))
                return;
            // Accepts only letters, digits and !@#$%^&*, and rejects text made entirely of
            // letters, entirely of digits or entirely of those symbols: "abcdefgh" and "12345678"
            // fail, "abcd1234" and "abc!!!!!" pass.
            Pattern pattern = Pattern.compile("^(?![a-zA-Z]+$)(?!\\d+$)(?![!@#$%^&*]+$)[a-zA-Z\\d!@#$%^&*]+$");
            Matcher matcher = pattern.matcher(newPw);
            // Length must be 8 to 20 characters, checked on the trimmed text.
            if (!matcher.matches() || newPw.length() < 8 || newPw.length() > 20) {
                showToast("密码不符合规范，请重新输入");
                return;
            }
            if (!TextUtils.equals(newPw, repw_et.getText().toString().trim())) {
                showToast("密码不一致，请检查");
                return;
            }
            showProgressDialog();
            if (mPlateFormEntity == null) {
                Map<String, Object> params = new HashMap<>();
                params.put("password", newPw);
                presenter.updateUserPw(params);
            } else {
                presenter.setUserInfo(newPw, mPlateFormEntity);
            }


        }
    }


    @Override
    public void getVerifySuccess() {
        dissmissProgressDialog();
        title_tv.setText("输入短信验证码");
        step1_ll.setVisibility(View.GONE);
        step2_ll.setVisibility(View.VISIBLE);
        // Masks numbers of at least 11 characters. For example, 13812345678 is shown as 138****5678.
        step2_tv.setText("已发送短信验证码至+86 " + (phone.length() >= 11 ? phone.substring(0,3) + "****" + phone.substring(7,11) : phone));
        // Resets the countdown to its start and sends the first tick at once.
        count = 61;
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Code accepted: stops the countdown and replaces step 2 with step 3.
     */
    @Override
    public void checkSuccess() {
        dissmissProgressDialog();
        count = 61;
        mHandler.removeMessages(0);
        title_tv.setText("修改密码");
        step2_ll.setVisibility(View.GONE);
        step3_ll.setVisibility(View.VISIBLE);
    }

    /**
     * Without arguments, it opens the login screen with Type "Account" and LoginType "Login", then
     * calls popAllActivity; with arguments, it only closes this screen.
     */
    @Override
    public void modifySuccess() {
        showToast("修改成功");
        dissmissProgressDialog();
        if(getArguments() == null) {
            Bundle args = new Bundle();
            args.putString("Type", "Account");
            args.putString("LoginType", "Login");
            ActivityHelper.getInstance().startActivity(getActivity(), args, new LoginFragment());
            ScreenManager.getScreenManager().popAllActivity();
        } else
            finish();
    }

    @Override
    public void error(String info) {
        // Any failure stops the countdown; step 2 stays visible for a retry unless step 3 is shown.
        if (step3_ll.getVisibility() == View.VISIBLE)
            step2_ll.setVisibility(View.GONE);
        dissmissProgressDialog();
        showToast(info);
        // Restores the countdown start and the idle label, so a resend is allowed at once.
        count = 61;
        mHandler.removeMessages(0);
        verify_btn.setText("获取验证码");
    }

    @Override
    public void setUserInfoSuccess() {
        dissmissProgressDialog();
        finish();
    }

    @Override
    public void setUserInfoFail() {
        dissmissProgressDialog();
    }

    @Override
    public void loginSuccess() {
        KLog.e("loginSuccess");
    }

    @Override
    public void doBusiness(Context mContext) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler = null;
        }
    }
}
