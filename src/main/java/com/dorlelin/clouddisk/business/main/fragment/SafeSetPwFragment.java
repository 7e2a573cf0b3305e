/*
 * Shows a vault password screen in one of two modes, chosen by whether a "ProductPW" argument is
 * present: create mode asks for a new password twice, entry mode asks for the existing one. In
 * create mode, two matching entries plus a checked confirmation box are sent through the
 * presenter's safeActive; on success RESET_SAFEPW is posted on the EventBus and SafeFragment
 * replaces this screen. In entry mode the typed text is compared with the argument, and a match
 * opens SafeFragment. The reset link starts a chain of popup actions handled in onPopItemClick:
 * request an SMS code, check it, then call resetPW, whose success switches the screen back to
 * create mode. One shared params map is cleared and refilled before each presenter request.
 */
package com.dorlelin.clouddisk.business.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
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

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.main.presenter.SafeSetPwPresenter;
import com.dorlelin.clouddisk.business.main.view.ISafeSetPwView;
import com.dorlelin.clouddisk.business.safe.SafeFragment;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.AESUtils;
import com.dorlelin.clouddisk.utils.KeyboardUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.views.VerifyCodeCheckPop;

import java.util.HashMap;
import java.util.Map;

public class SafeSetPwFragment extends BaseFragment<ISafeSetPwView, SafeSetPwPresenter>
        implements ISafeSetPwView, PopItemClickListener{
    /**
     * These views are assigned by SafeSetPwFragment_ViewBinding from the layout returned by
     * bindLayout; the set group is used when no password exists, the login group when one does.
     */
    @BindView(R.id.safe_ll_back) LinearLayout back_ll;
    @BindView(R.id.safe_tv_reset) TextView reset_tv;

    @BindView(R.id.safe_ll_set) LinearLayout set_ll;
    @BindView(R.id.set_et_pw1) EditText pw1_et;
    @BindView(R.id.set_et_pw2) EditText pw2_et;
    @BindView(R.id.set_btn_eye1) CheckBox eye1_cbox;
    @BindView(R.id.set_btn_eye2) CheckBox eye2_cbox;
    @BindView(R.id.set_cbox) CheckBox cbox;
    @BindView(R.id.set_btn_ok) Button ok_btn;

    @BindView(R.id.safe_ll_login) LinearLayout login_ll;
    @BindView(R.id.login_et_pw) EditText pw_et;
    @BindView(R.id.login_btn_eye) CheckBox eye_cbox;
    @BindView(R.id.login_btn_ok) Button oklogin_btn;

    /**
     * Existing password from the arguments; null or empty selects create mode, and resetPwSuccess
     * sets it back to null.
     */
    private String productPw;

    /**
     * Reused for every request, so each sender clears it first; otherwise keys such as protectPsw
     * would be sent along with a later userId-only reset.
     */
    private Map params = new HashMap();

    /**
     * Both are read once in initView; phone feeds the masked hint and the verification-code
     * requests.
     */
    private String userId, phone;

    @Override
    public int bindLayout() {
        return R.layout.fragment_safe_setpw;
    }

    @Override
    public SafeSetPwPresenter createPresenter() {
        return ObjectFactory.create(SafeSetPwPresenter.class);
    }

    @Override
    public void initView(View view) {
        // The argument must be read before initUI, which picks the visible group from productPw.
        Bundle bundle = getArguments();
        if (null != bundle)
            productPw = bundle.getString("ProductPW");
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        UserInfoEntity infoEntity =
                SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class);
        phone = infoEntity.getPhoneNumber();
        initUI();

        KeyboardUtil.FixMemLeak fixMemLeak = new KeyboardUtil.FixMemLeak();
        fixMemLeak.fixLeak(getActivity());
    }

    private void initUI() {
        // TextUtils.isEmpty treats null and "" alike, so either one shows the set group and hides
        // the reset link.
        if (TextUtils.isEmpty(productPw)) {
            set_ll.setVisibility(View.VISIBLE);
            login_ll.setVisibility(View.GONE);
            reset_tv.setVisibility(View.GONE);
        } else {
            set_ll.setVisibility(View.GONE);
            login_ll.setVisibility(View.VISIBLE);
            reset_tv.setVisibility(View.VISIBLE);
        }

        // These four views share this fragment as their listener and are told apart in widgetClick
        // by comparing v with each field.
        back_ll.setOnClickListener(this);
        reset_tv.setOnClickListener(this);
        ok_btn.setOnClickListener(this);
        oklogin_btn.setOnClickListener(this);

        pw1_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The OK button looks active only when both fields have text; each watcher checks
                // its own new text plus the other field, so typing in either order updates it.
                // This is visual only, and widgetClick checks emptiness again.
                if (!TextUtils.isEmpty(s.toString())
                        && !TextUtils.isEmpty(pw2_et.getText().toString()))
                    ok_btn.setBackgroundResource(R.drawable.rec_solid_083fcc_20);
                else
                    ok_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_20);
            }
        });

        pw2_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())
                        && !TextUtils.isEmpty(pw1_et.getText().toString()))
                    ok_btn.setBackgroundResource(R.drawable.rec_solid_083fcc_20);
                else
                    ok_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_20);
            }
        });

        pw_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The login button has the same visual rule, with a single field.
                if (TextUtils.isEmpty(s.toString()))
                    oklogin_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_20);
                else
                    oklogin_btn.setBackgroundResource(R.drawable.rec_solid_083fcc_20);
            }
        });

        eye1_cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Input type and transformation method are switched together, toggling the field
                // between visible text and masked characters.
                if (isChecked) {
                    pw1_et.setInputType( 0x00000091 );
                    pw1_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pw1_et.setInputType(0x00000081);
                    pw1_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor after the last character once the display mode changes.
                pw1_et.setSelection(pw1_et.getText().toString().length());
            }
        });

        // Same toggle as above, for the confirmation field.
        eye2_cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pw2_et.setInputType( 0x00000091 );
                    pw2_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pw2_et.setInputType(0x00000081);
                    pw2_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                pw2_et.setSelection(pw2_et.getText().toString().length());
            }
        });

        // Same toggle, for the entry-mode password field.
        eye_cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pw_et.setInputType( 0x00000091 );
                    pw_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pw_et.setInputType(0x00000081);
                    pw_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                pw_et.setSelection(pw_et.getText().toString().length());
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == reset_tv) {
            // This fragment is passed as the listener for the dialog, so its actions arrive in
            // onPopItemClick.
            DialogManager.showResetPWHintDialog(getChildFragmentManager(), SafeSetPwFragment.this);
        } else if (v == ok_btn) {
            // Empty entries return silently, matching the grey button; a mismatch or an unchecked
            // confirmation box shows a toast instead.
            if (TextUtils.isEmpty(pw2_et.getText().toString())
                    || TextUtils.isEmpty(pw1_et.getText().toString()))
                return;
            if (!TextUtils.equals(pw1_et.getText().toString(), pw2_et.getText().toString())) {
                showToast("密码不一致");
                return;
            }

            if (!cbox.isChecked()) {
                showToast("请勾选确认");
                return;
            }

            // The progress dialog stays up until activeSuccess or error dismisses it.
            showProgressDialog();

            params.clear();
            // pw2 is sent; it equals pw1 once the check above has passed.
            params.put("protectPsw", pw2_et.getText().toString());
            params.put("userId", userId);
            presenter.safeActive(params);
        } else if (v == oklogin_btn) {
            // Hides the keyboard before validation, so it is gone even when the entry is rejected.
            KeyboardUtil.hideSoftInput(pw_et);
            if (TextUtils.isEmpty(pw_et.getText().toString()))
                return;
            // The entry is compared with the password from the arguments; for example, productPw
            // "abc" and typed "abc" opens SafeFragment and closes this screen, while "abd" only
            // shows a toast.
            if (!TextUtils.equals(productPw, pw_et.getText().toString())) {
                ToastUtils.showShortSafe("密码不正确，请重新输入");
                return;
            }

            ActivityHelper.getInstance().startActivity(getActivity(), new SafeFragment());
            finish();
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * Created on the first ResetPost action and reused afterwards; the callbacks below skip it
     * while it is still null.
     */
    private VerifyCodeCheckPop verifyCodeCheckPop;

    /**
     * Runs after safeActive succeeds: the progress dialog is closed, RESET_SAFEPW is posted, then
     * SafeFragment replaces this screen.
     */
    @Override
    public void activeSuccess() {
        dissmissProgressDialog();
        EventBus.getDefault().post(AppConstant.Message.RESET_SAFEPW);
        ActivityHelper.getInstance().startActivity(getActivity(), new SafeFragment());
        finish();
    }

    @Override
    public void getVerifySuccess() {
        dissmissProgressDialog();
        // The success is forwarded only if the popup has been created.
        if (null != verifyCodeCheckPop)
            verifyCodeCheckPop.getSuccess();
    }

    @Override
    public void checkSuccess() {
        // After the code is accepted, the popup's UI is reset and closed, then the reset request
        // carries only userId.
        if (null != verifyCodeCheckPop)
            verifyCodeCheckPop.reUI();
        PopupWindowManager.getInstance().dismiss();

        params.clear();
        params.put("userId", userId);

        showProgressDialog();
        presenter.resetPW(params);
    }

    @Override
    public void resetPwSuccess() {
        showToast("重置成功");
        EventBus.getDefault().post(AppConstant.Message.RESET_SAFEPW);
        dissmissProgressDialog();
        productPw = null;

        set_ll.setVisibility(View.VISIBLE);
        login_ll.setVisibility(View.GONE);
        reset_tv.setVisibility(View.GONE);
    }

    @Override
    public void error(String error) {
        dissmissProgressDialog();
        showToast(error);
    }

    @Override
    public void onPopItemClick(String action, String content) {
        // Action names that match no case fall through the switch and do nothing.
        switch (action) {
            case "ResetPost" :
                if (null ==verifyCodeCheckPop)
                    verifyCodeCheckPop = new VerifyCodeCheckPop(getContext());

                // The hint keeps characters 0 to 2 and 7 to 10 of phone and masks the rest; for
                // example, 12345678901 gives 123****8901. phone needs at least 11 characters, or
                // substring throws.
                DevicePopMgr.showTransferMgrPop(getActivity(), verifyCodeCheckPop, reset_tv,
                        "重置保险箱",
                        "本次操作需要短信确认，校验码发送至您的手机号" +
                                phone.substring(0,3)  + "****" + phone.substring(7,11),
                        SafeSetPwFragment.this
                );
                break;
            case "Close" :
                PopupWindowManager.getInstance().dismiss();
                break;
            case "VerifyCode":
                showProgressDialog();

                params.clear();
                // The phone, prefixed with a fixed string, is encrypted with AESUtils and sent as
                // the single info entry.
                params.put("info", AESUtils.encrypt("YUSGF" + phone));
                presenter.getVerifyCode(params);
                break;
            case "ConfirmCode":
                showProgressDialog();
                // content is passed as the code to check together with phone; the progress dialog
                // stays up until a presenter callback closes it.
                presenter.checkVerifyCode(content, phone);
                break;

        }
    }
}
