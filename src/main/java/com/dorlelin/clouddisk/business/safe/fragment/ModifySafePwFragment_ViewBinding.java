/*
 * Fills the fragment's five view fields from its inflated layout and clears them again on unbind.
 * Each lookup fails if the id is missing or the view has another type, and the field name goes
 * into the message. unbind nulls its own target first. A second call therefore finds null and
 * throws IllegalStateException instead of clearing twice.
 */
package com.dorlelin.clouddisk.business.safe.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class ModifySafePwFragment_ViewBinding implements Unbinder {
  private ModifySafePwFragment target;

  public ModifySafePwFragment_ViewBinding(ModifySafePwFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.modify_ll_back, "field 'back_ll'", LinearLayout.class);
    target.pw_et = Utils.findRequiredViewAsType(source, R.id.modify_et_pw, "field 'pw_et'", EditText.class);
    target.eye_cbox = Utils.findRequiredViewAsType(source, R.id.pw_cbox_eye, "field 'eye_cbox'", CheckBox.class);
    target.repw_et = Utils.findRequiredViewAsType(source, R.id.modify_et_repw, "field 'repw_et'", EditText.class);
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.modify_btn_ok, "field 'ok_btn'", Button.class);
  }

  @Override
  public void unbind() {
    ModifySafePwFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.pw_et = null;
    target.eye_cbox = null;
    target.repw_et = null;
    target.ok_btn = null;
  }
}
