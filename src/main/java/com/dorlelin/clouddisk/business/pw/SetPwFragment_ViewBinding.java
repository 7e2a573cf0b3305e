/*
 * Butter Knife binding that fills the fragment's six view fields from the layout by ID, and clears
 * them again in unbind.
 */
package com.dorlelin.clouddisk.business.pw;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

/**
 * SetPwFragment 的视图绑定
 */
public class SetPwFragment_ViewBinding implements Unbinder {
    private SetPwFragment target;

    public SetPwFragment_ViewBinding(SetPwFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an ID is missing or has another type; the quoted field
        // name appears in that error.
        target.delete_iv = Utils.findRequiredViewAsType(source, R.id.pw_iv_delete, "field 'delete_iv'", ImageView.class);
        target.pw_et = Utils.findRequiredViewAsType(source, R.id.pw_et_pw, "field 'pw_et'", EditText.class);
        target.eye_cbox = Utils.findRequiredViewAsType(source, R.id.pw_cbox_eye, "field 'eye_cbox'", CheckBox.class);
        target.repw_et = Utils.findRequiredViewAsType(source, R.id.pw_et_repw, "field 'repw_et'", EditText.class);
        target.ok_btn = Utils.findRequiredViewAsType(source, R.id.pw_btn_ok, "field 'ok_btn'", Button.class);
        target.close_tv = Utils.findRequiredViewAsType(source, R.id.pw_tv_close, "field 'close_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        SetPwFragment target = this.target;
        // A second unbind call fails here because target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the view fields ensures that a repeated call is detected.
        this.target = null;

        target.delete_iv = null;
        target.pw_et = null;
        target.eye_cbox = null;
        target.repw_et = null;
        target.ok_btn = null;
        target.close_tv = null;
    }
}
