/*
 * Connects SafeSetPwFragment's thirteen view fields to views in an inflated layout and later
 * releases them, as a ButterKnife Unbinder. The constructor looks up each id in source, requires
 * it to exist with the stated class, and stores it in the matching field; the quoted field name
 * identifies the field in the failure message. unbind drops the target reference first and then
 * clears every field, so it can run only once per binding.
 */
package com.dorlelin.clouddisk.business.main.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class SafeSetPwFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null means the bindings are already cleared.
   */
  private SafeSetPwFragment target;

  /**
   * The fragment's fields are assigned directly, so they must not be private and this class must
   * stay in the same package.
   */
  public SafeSetPwFragment_ViewBinding(SafeSetPwFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.safe_ll_back, "field 'back_ll'", LinearLayout.class);
    target.reset_tv = Utils.findRequiredViewAsType(source, R.id.safe_tv_reset, "field 'reset_tv'", TextView.class);
    target.set_ll = Utils.findRequiredViewAsType(source, R.id.safe_ll_set, "field 'set_ll'", LinearLayout.class);
    target.pw1_et = Utils.findRequiredViewAsType(source, R.id.set_et_pw1, "field 'pw1_et'", EditText.class);
    target.pw2_et = Utils.findRequiredViewAsType(source, R.id.set_et_pw2, "field 'pw2_et'", EditText.class);
    target.eye1_cbox = Utils.findRequiredViewAsType(source, R.id.set_btn_eye1, "field 'eye1_cbox'", CheckBox.class);
    target.eye2_cbox = Utils.findRequiredViewAsType(source, R.id.set_btn_eye2, "field 'eye2_cbox'", CheckBox.class);
    target.cbox = Utils.findRequiredViewAsType(source, R.id.set_cbox, "field 'cbox'", CheckBox.class);
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.set_btn_ok, "field 'ok_btn'", Button.class);
    target.login_ll = Utils.findRequiredViewAsType(source, R.id.safe_ll_login, "field 'login_ll'", LinearLayout.class);
    target.pw_et = Utils.findRequiredViewAsType(source, R.id.login_et_pw, "field 'pw_et'", EditText.class);
    target.eye_cbox = Utils.findRequiredViewAsType(source, R.id.login_btn_eye, "field 'eye_cbox'", CheckBox.class);
    target.oklogin_btn = Utils.findRequiredViewAsType(source, R.id.login_btn_ok, "field 'oklogin_btn'", Button.class);
  }

  @Override
  public void unbind() {
    SafeSetPwFragment target = this.target;
    // A second unbind throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no reference to any bound view.
    target.back_ll = null;
    target.reset_tv = null;
    target.set_ll = null;
    target.pw1_et = null;
    target.pw2_et = null;
    target.eye1_cbox = null;
    target.eye2_cbox = null;
    target.cbox = null;
    target.ok_btn = null;
    target.login_ll = null;
    target.pw_et = null;
    target.eye_cbox = null;
    target.oklogin_btn = null;
  }
}
