/*
 * Editor panel for a Wi-Fi name and password that writes the edited values into a DeviceWifiEntity
 * and hands it to a listener as JSON. setWifiEntity fills both text fields from the entity and
 * must run before confirm is tapped, since confirm writes into that same object. Confirm checks
 * the trimmed name, then the trimmed password, and sends "Config" only when both are non-empty;
 * the back row sends "Close". A check box switches the password field between shown and hidden
 * text.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jl.base.toast.ToastUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceWifiEntity;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.KeyboardUtil;

public class WifiConfigEditorPop extends FrameLayout {
    @BindView(R.id.pop_et_name)
    EditText name_et;
    @BindView(R.id.pop_et_pw)
    EditText pw_et;
    @BindView(R.id.pop_btn_eye)
    CheckBox eye_btn;
    @BindView(R.id.pop_tv_confirm)
    TextView confirm_tv;
    @BindView(R.id.pop_ll_back)
    LinearLayout back_ll;

    private PopItemClickListener listener;
    /**
     * Set by setWifiEntity and changed in place on confirm, so the caller's object holds the new
     * values as well as the JSON string the listener gets.
     */
    private DeviceWifiEntity wifiEntity;

    public WifiConfigEditorPop(Context context) {
        this(context, null);
    }

    public WifiConfigEditorPop(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates the layout into this view and binds the five view fields before any listener is
        // attached.
        ButterKnife.bind(LinearLayout.inflate(getContext(), R.layout.pop_wificonfig_editor, this));

        back_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onPopItemClick("Close",null );
                }
            }
        });

        confirm_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(name_et.getText().toString().trim())) {
                    ToastUtil.showToast(getContext(), "请输入Wi-Fi名称", true, new boolean[]{false});
                    return;
                }
                // The name is stored before the password check, so a confirm rejected for an empty
                // password still leaves the new name in the entity.
                wifiEntity.setSsid(name_et.getText().toString().trim());

                if (TextUtils.isEmpty(pw_et.getText().toString().trim())) {
                    ToastUtil.showToast(getContext(), "请确认密码", true, new boolean[]{false});
                    return;
                }
                // Both values are stored trimmed, so spaces at the start or end of the typed
                // password are dropped.
                wifiEntity.setPwd(pw_et.getText().toString().trim());

                KeyboardUtil.hideSoftInput(pw_et);

                if (null != listener) {
                    listener.onPopItemClick("Config",JSON.toJSONString(wifiEntity));
                }
            }
        });

        eye_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // 0x91: visible password text, 0x81: hidden password text
                if (isChecked) {
                    pw_et.setInputType(0x91);
                    pw_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pw_et.setInputType(0x81);
                    pw_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back after the last character once the password display has
                // switched.
                pw_et.setSelection(pw_et.getText().toString().length());
            }
        });
    }


    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The entity is kept by reference, and a null entity throws here. The cursor goes to the end
     * of the name so typing continues the existing text.
     */
    public void setWifiEntity(DeviceWifiEntity entity) {
        wifiEntity = entity;
        name_et.setText(wifiEntity.getSsid());
        pw_et.setText(wifiEntity.getPwd());
        name_et.setSelection(name_et.getText().toString().length());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
