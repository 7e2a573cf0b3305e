/*
 * Asks for a password, lets the user show or hide it, and passes the trimmed entry to a
 * PopItemClickListener. init inflates and binds the layout, then wires cancel, ok and the eye
 * checkbox. Cancel sends "Close", ok sends "PwVerify" with the password, and the checkbox switches
 * how pw_et displays its text.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jl.base.toast.ToastUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.KeyboardUtil;

public class PwVerifyPop extends FrameLayout {

    @BindView(R.id.pop_et_pw)
    EditText pw_et;
    @BindView(R.id.pop_btn_eye)
    CheckBox eye_btn;
    @BindView(R.id.pop_btn_cancel)
    Button cancel_btn;
    @BindView(R.id.pop_btn_ok)
    Button ok_btn;

    private PopItemClickListener listener;

    public PwVerifyPop(Context context) {
        this(context, null);
    }

    public PwVerifyPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View layout = LinearLayout.inflate(getContext(), R.layout.pop_pw_verify, this);
        // bind works on the inflated root, which is this pop, so the four view fields are set
        // before the listeners below use them.
        ButterKnife.bind(layout);
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPopItemClick("Close", null);
                }
            }
        });
        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or blank entry shows a toast and stops here, so the listener never
                // receives an empty password.
                if (TextUtils.isEmpty(pw_et.getText().toString().trim())) {
                    ToastUtil.showToast(getContext(), "请输入密码", true, new boolean[]{false});
                    return;
                }
                // The keyboard is hidden before the callback, whether or not a listener is
                // present.
                KeyboardUtil.hideSoftInput(pw_et);
                if (listener != null) {
                    listener.onPopItemClick("PwVerify", pw_et.getText().toString().trim());
                }
            }
        });
        eye_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the text shows as a visible password with no masking; when
                // unchecked, password input and dot masking come back.
                if (isChecked) {
                    pw_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pw_et.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    pw_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pw_et.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Changing the input type and transformation can move the cursor, so it is put
                // back after the last character.
                pw_et.setSelection(pw_et.getText().toString().length());
            }
        });
    }


    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
