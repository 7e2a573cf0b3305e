/*
 * Shows a two-field password entry panel and reports the outcome to a PopItemClickListener. The
 * constructors inflate the layout into this FrameLayout and bind its views, then wire the
 * controls. Cancel sends "Close". OK checks that both trimmed fields are filled and equal, then
 * hides the keyboard and sends "SafeActive" with the password. Two checkboxes switch each field
 * between masked and visible text. Until a listener is set, cancel does nothing, and OK still
 * validates and hides the keyboard but reports nothing.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jl.base.toast.ToastUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.KeyboardUtil;

public class SafeActivePop extends FrameLayout {
    /**
     * Receives every outcome; it stays null until setPopListener is called, and each handler
     * checks it before use.
     */
    private PopItemClickListener listener;

    @BindView(R.id.pop_et_01)
    EditText one_et;
    @BindView(R.id.pop_et_02)
    EditText two_et;

    @BindView(R.id.pop_btn_eye01)
    CheckBox eye01_btn;
    @BindView(R.id.pop_btn_eye02)
    CheckBox eye02_btn;

    @BindView(R.id.pop_btn_cancel)
    Button cancel_btn;
    @BindView(R.id.pop_btn_ok)
    Button ok_btn;

    /**
     * Passes null attributes to the other constructor, so both construction paths run init once.
     */
    public SafeActivePop(@NonNull Context context) {
        this(context, null);
    }

    public SafeActivePop(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout and returns this view. ButterKnife then
        // fills the fields through SafeActivePop_ViewBinding with the pop itself as source, and
        // every handler below needs those fields set first.
        View popView = LinearLayout.inflate(getContext(), R.layout.pop_safe_active, this);
        ButterKnife.bind(popView);

        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onPopItemClick("Close", null);
                }
            }
        });
        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure with a toast: empty first
                // field, then empty second field, then a mismatch. Input is trimmed everywhere, so
                // "abc " and "abc" count as equal, and a field of only spaces counts as empty.
                if(TextUtils.isEmpty(one_et.getText().toString().trim())){
                    ToastUtil.showToast(getContext(), "请输入密码", true, new boolean[]{false});
                    return;
                }
                if(TextUtils.isEmpty(two_et.getText().toString().trim())){
                    ToastUtil.showToast(getContext(), "请确认密码", true, new boolean[]{false});
                    return;
                }
                if (!TextUtils.equals(one_et.getText().toString().trim(), two_et.getText().toString().trim())) {
                    ToastUtil.showToast(getContext(), "密码不一致", true, new boolean[]{false});
                    return;
                }
                KeyboardUtil.hideSoftInput(two_et);
                if (null != listener) {
                    // Sends the trimmed second field, which equals the first after the check
                    // above.
                    listener.onPopItemClick("SafeActive", two_et.getText().toString().trim());
                }
            }
        });
        eye01_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // When checked, the visible-password input type and a transformation that
                    // leaves characters readable show the text; when unchecked, masking is
                    // restored.
                    one_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    one_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else {
                    one_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    one_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the input type can move the cursor, so this puts it back after the last
                // character.
                one_et.setSelection(one_et.getText().toString().length());
            }
        });
        // Applies the same toggle as above to the confirmation field.
        eye02_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    two_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    two_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else {
                    two_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    two_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                two_et.setSelection(two_et.getText().toString().length());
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
