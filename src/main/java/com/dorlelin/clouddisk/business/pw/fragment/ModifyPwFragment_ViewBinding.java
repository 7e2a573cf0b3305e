/*
 * Binds the views of ModifyPwFragment: the constructor finds each of the sixteen views by ID in
 * the source view and stores it in the matching fragment field, and unbind sets all of them back
 * to null. Utils.findRequiredViewAsType throws when a view is missing or has the wrong type, and
 * the quoted field name is used in that error message.
 */
package com.dorlelin.clouddisk.business.pw.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class ModifyPwFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields were filled; it is kept until unbind and then set to null.
   */
  private ModifyPwFragment target;

  /**
   * The fragment's fields must not be used until this constructor has run against the inflated
   * view.
   */
  public ModifyPwFragment_ViewBinding(ModifyPwFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.modify_ll_back, "field 'back_ll'", LinearLayout.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.modify_tv_title, "field 'title_tv'", TextView.class);
    target.step1_ll = Utils.findRequiredViewAsType(source, R.id.modify_ll_step1, "field 'step1_ll'", LinearLayout.class);
    // The ID named modify_tv_step1 is bound as an EditText, since step 1 reads the typed number
    // from it.
    target.step1_et = Utils.findRequiredViewAsType(source, R.id.modify_tv_step1, "field 'step1_et'", EditText.class);
    target.step1_btn = Utils.findRequiredViewAsType(source, R.id.modify_btn_step1, "field 'step1_btn'", Button.class);
    target.step2_ll = Utils.findRequiredViewAsType(source, R.id.modify_ll_step2, "field 'step2_ll'", LinearLayout.class);
    target.step2_tv = Utils.findRequiredViewAsType(source, R.id.modify_tv_step2, "field 'step2_tv'", TextView.class);
    target.step2_et = Utils.findRequiredViewAsType(source, R.id.modify_et_step2, "field 'step2_et'", EditText.class);
    target.verify_btn = Utils.findRequiredViewAsType(source, R.id.modify_btn_verify, "field 'verify_btn'", Button.class);
    target.step2_btn = Utils.findRequiredViewAsType(source, R.id.modify_btn_step2, "field 'step2_btn'", Button.class);
    target.step3_ll = Utils.findRequiredViewAsType(source, R.id.modify_ll_step3, "field 'step3_ll'", LinearLayout.class);
    target.pw_et = Utils.findRequiredViewAsType(source, R.id.modify_et_pw, "field 'pw_et'", EditText.class);
    target.eye_cbox = Utils.findRequiredViewAsType(source, R.id.pw_cbox_eye, "field 'eye_cbox'", CheckBox.class);
    target.repw_et = Utils.findRequiredViewAsType(source, R.id.modify_et_repw, "field 'repw_et'", EditText.class);
    target.neweye_cbox = Utils.findRequiredViewAsType(source, R.id.pw_cbox_neweye, "field 'neweye_cbox'", CheckBox.class);
    target.step3_btn = Utils.findRequiredViewAsType(source, R.id.modify_btn_step3, "field 'step3_btn'", Button.class);
  }

  @Override
  public void unbind() {
    ModifyPwFragment target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so even if a later step fails, unbind cannot run
    // twice on the same fragment.
    this.target = null;

    target.back_ll = null;
    target.title_tv = null;
    target.step1_ll = null;
    target.step1_et = null;
    target.step1_btn = null;
    target.step2_ll = null;
    target.step2_tv = null;
    target.step2_et = null;
    target.verify_btn = null;
    target.step2_btn = null;
    target.step3_ll = null;
    target.pw_et = null;
    target.eye_cbox = null;
    target.repw_et = null;
    target.neweye_cbox = null;
    target.step3_btn = null;
  }
}
