/*
 * Connects the seventeen view fields of ModifyPhoneFragment to their layout ids and clears them
 * again. The constructor looks up each view in the source view and assigns it to the fragment.
 * unbind works only once and sets the same seventeen fields to null, which drops the fragment's
 * references to the views.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class ModifyPhoneFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value here means the bindings have already been
   * cleared.
   */
  private ModifyPhoneFragment target;

  public ModifyPhoneFragment_ViewBinding(ModifyPhoneFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType raises an error that names the field if the id is missing from the
    // layout or has the wrong view type. This is why each call passes a field description string.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.modify_ll_back, "field 'back_ll'", LinearLayout.class);
    target.step1_ll = Utils.findRequiredViewAsType(source, R.id.modify_ll_step1, "field 'step1_ll'", LinearLayout.class);
    target.step1_et = Utils.findRequiredViewAsType(source, R.id.modify_et_step1, "field 'step1_et'", EditText.class);
    target.step1_btn = Utils.findRequiredViewAsType(source, R.id.modify_btn_step1, "field 'step1_btn'", Button.class);
    target.step2_ll = Utils.findRequiredViewAsType(source, R.id.modify_ll_step2, "field 'step2_ll'", LinearLayout.class);
    target.step2_tv = Utils.findRequiredViewAsType(source, R.id.modify_tv_step2, "field 'step2_tv'", TextView.class);
    target.step2_et = Utils.findRequiredViewAsType(source, R.id.modify_et_step2, "field 'step2_et'", EditText.class);
    target.verify2_btn = Utils.findRequiredViewAsType(source, R.id.modify_btn_verify2, "field 'verify2_btn'", Button.class);
    target.step2_btn = Utils.findRequiredViewAsType(source, R.id.modify_btn_step2, "field 'step2_btn'", Button.class);
    target.step3_ll = Utils.findRequiredViewAsType(source, R.id.modify_ll_step3, "field 'step3_ll'", LinearLayout.class);
    target.step3_et = Utils.findRequiredViewAsType(source, R.id.modify_et_step3, "field 'step3_et'", EditText.class);
    target.step3_btn = Utils.findRequiredViewAsType(source, R.id.modify_btn_step3, "field 'step3_btn'", Button.class);
    target.step4_ll = Utils.findRequiredViewAsType(source, R.id.modify_ll_step4, "field 'step4_ll'", LinearLayout.class);
    target.step4_tv = Utils.findRequiredViewAsType(source, R.id.modify_tv_step4, "field 'step4_tv'", TextView.class);
    target.step4_et = Utils.findRequiredViewAsType(source, R.id.modify_et_step4, "field 'step4_et'", EditText.class);
    target.verify4_btn = Utils.findRequiredViewAsType(source, R.id.modify_btn_verify4, "field 'verify4_btn'", Button.class);
    target.step4_btn = Utils.findRequiredViewAsType(source, R.id.modify_btn_step4, "field 'step4_btn'", Button.class);
  }

  @Override
  public void unbind() {
    ModifyPhoneFragment target = this.target;
    // A second call to unbind fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind call reaches the check
    // above.
    this.target = null;

    // After these assignments, code that still touches a view field, such as a late countdown
    // tick, would meet null.
    target.back_ll = null;
    target.step1_ll = null;
    target.step1_et = null;
    target.step1_btn = null;
    target.step2_ll = null;
    target.step2_tv = null;
    target.step2_et = null;
    target.verify2_btn = null;
    target.step2_btn = null;
    target.step3_ll = null;
    target.step3_et = null;
    target.step3_btn = null;
    target.step4_ll = null;
    target.step4_tv = null;
    target.step4_et = null;
    target.verify4_btn = null;
    target.step4_btn = null;
  }
}
