/*
 * Fragment for entering a password twice. Text watchers copy the trimmed contents of each field
 * into the password and repw fields. On each edit of the confirmation field, the OK button is
 * restyled to show whether both entries match. A checkbox toggles whether the first field shows
 * plain text. The delete icon and close text both finish the screen.
 */
package com.dorlelin.clouddisk.business.pw;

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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.pw.presenter.SetPwPresenter;
import com.dorlelin.clouddisk.business.pw.view.ISetPwView;

/**
 * 设置密码
 */
public class SetPwFragment extends BaseFragment<ISetPwView, SetPwPresenter> implements ISetPwView {
    @BindView(R.id.pw_iv_delete)
    ImageView delete_iv;
    @BindView(R.id.pw_et_pw)
    EditText pw_et;
    @BindView(R.id.pw_cbox_eye)
    CheckBox eye_cbox;
    @BindView(R.id.pw_et_repw)
    EditText repw_et;
    @BindView(R.id.pw_btn_ok)
    Button ok_btn;
    @BindView(R.id.pw_tv_close)
    TextView close_tv;
    /**
     * Trimmed text of the first field, updated after every edit; null until the user types.
     */
    private String password;
    /**
     * Equals password only when the confirmation matches a non-empty password; otherwise it holds
     * the confirmation's own trimmed text.
     */
    private String repw;

    @Override
    public void doBusiness(Context mContext) {

    }


    @Override
    public void initView(View view) {
        initUI();
    }

    private void initUI() {
        pw_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means leading and trailing spaces never count. Editing this field does
                // not restyle the button; only a change in the confirmation field does.
                password = s.toString().trim();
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
                // An empty password always gives the inactive style, even if both fields are
                // empty. For example, a password of "abc" with a confirmation of " abc " matches
                // after trimming.
                if (!TextUtils.isEmpty(password) && TextUtils.equals(password, s.toString().trim())) {
                    repw = password;
                    ok_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_20);
                    ok_btn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    repw = s.toString().trim();
                    ok_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_20);
                    ok_btn.setTextColor(getResources().getColor(R.color.color_212732));
                }
            }
        });

        eye_cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Input type and transformation method are both switched so the characters
                    // actually become visible. Only the first field toggles; the confirmation
                    // field keeps its layout setting.
                    pw_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                    pw_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());


                } else {
                    pw_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pw_et.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
                // 切换后将EditText光标置于末尾
                pw_et.setSelection(pw_et.getText().toString().length());
            }
        });


        // The fragment itself is the click listener for all three views.
        delete_iv.setOnClickListener(this);
        ok_btn.setOnClickListener(this);
        close_tv.setOnClickListener(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_setpw;
    }

    @Override
    public void widgetClick(View v) {
        // Both views close the screen without using any entered text.
        if (v == delete_iv || v == close_tv) {
            finish();
        } else if (v == ok_btn) {
            if (!TextUtils.isEmpty(password)) {
                TextUtils.equals(password, repw);
            }

        }
    }

    @Override
    public SetPwPresenter createPresenter() {
        // The presenter comes from ObjectFactory rather than a direct constructor call.
        return ObjectFactory.create(SetPwPresenter.class);
    }
}
