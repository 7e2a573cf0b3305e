/*
 * Collects a new protection password twice, checks it, and sends it through the presenter. The
 * presenter reports back through modifySuccess or error. Two text watchers share one rule: the OK
 * button gets the blue drawable when both fields hold text, and the grey one otherwise. That
 * drawable does not block clicks, so widgetClick checks for empty fields again. On success the
 * fragment posts RESET_SAFEPW on EventBus and closes.
 */
package com.dorlelin.clouddisk.business.safe.fragment;

import android.content.Context;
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

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.safe.presenter.ModifyPresenter;
import com.dorlelin.clouddisk.business.safe.view.IModifyView;
import com.dorlelin.clouddisk.config.AppConstant;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifySafePwFragment extends BaseFragment<IModifyView, ModifyPresenter> implements IModifyView {

    @BindView(R.id.modify_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.modify_et_pw)
    EditText pw_et;
    @BindView(R.id.pw_cbox_eye)
    CheckBox eye_cbox;
    @BindView(R.id.modify_et_repw)
    EditText repw_et;
    @BindView(R.id.modify_btn_ok)
    Button ok_btn;

    @Override
    public ModifyPresenter createPresenter() {
        return ObjectFactory.create(ModifyPresenter.class);
    }

    @Override
    public void initView(View view) {
        initUI();
    }

    /**
     * Runs from initView, once the bound fields are set. The fragment itself is the click listener
     * for both the back row and the OK button.
     */
    private void initUI() {
        back_ll.setOnClickListener(this);
        ok_btn.setOnClickListener(this);
        pw_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the other field is trimmed here. For example, "   " typed here with "abc"
                // in the other field turns the button blue, but widgetClick trims and then rejects
                // the pair.
                if (TextUtils.isEmpty(repw_et.getText().toString().trim()) || TextUtils.isEmpty(s.toString())) {
                    ok_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_20);
                } else {
                    ok_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_20);
                }
            }
        });
        repw_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(pw_et.getText().toString().trim()) || TextUtils.isEmpty(s.toString())) {
                    ok_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_20);
                } else {
                    ok_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_20);
                }
            }
        });

        // The eye checkbox changes only the first password field. The confirmation field keeps
        // whatever masking its layout gives it.
        eye_cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Both the input type and the transformation method are switched. The
                    // transformation method is what swaps the masking dots for plain characters,
                    // and the reverse in the else branch.
                    pw_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pw_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pw_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pw_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor after the last character, so typing carries on at the end after
                // each toggle.
                pw_et.setSelection(pw_et.getText().toString().length());
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == ok_btn) {
            // Leading and trailing spaces are dropped before any check. For example, " abc12345 "
            // is validated and sent as "abc12345".
            String pw = pw_et.getText().toString().trim();
            if (TextUtils.isEmpty(pw) || TextUtils.isEmpty(repw_et.getText().toString().trim())) {
                return;
            }
            // Accepts ASCII letters and digits only, with no spaces or symbols; the length test
            // then narrows it to 8 to 20 characters. For example, "abc12345" (8) passes, "abc
            // 1234" fails on the space and "abcd123" (7) fails on length.
            Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
            Matcher m = p.matcher(pw);
            if (m.matches() && (pw.length() >= 8 && pw.length() <= 20)) {
                // This match runs only after the format check passes. So a malformed password
                // shows the format message even when the two fields also differ.
                if(!TextUtils.equals(pw, repw_et.getText().toString().trim())) {
                    showToast("密码不一致，请检查");
                    return;
                }
                // The dialog stays up until modifySuccess or error dismisses it.
                showProgressDialog();
                Map map = new HashMap();
                // The request map holds only userId, read from shared storage, and protectPsw.
                // ModifyModel adds cmdType before sending.
                map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                map.put("protectPsw", pw);
                presenter.modifyPW(map);
            } else {
                showToast("密码不符合规范，请重新输入");
            }
        }
    }

    @Override
    public void modifySuccess() {
        // Both outcomes dismiss the dialog opened in widgetClick, so it cannot outlive the
        // request.
        dissmissProgressDialog();
        EventBus.getDefault().post(AppConstant.Message.RESET_SAFEPW);
        finish();
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_modify_safepw;
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
