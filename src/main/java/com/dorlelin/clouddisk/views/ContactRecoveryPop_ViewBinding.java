/*
 * Copies the radio group and both buttons of a ContactRecoveryPop into its package-visible fields
 * by resource id, and nulls them again on unbind. Each lookup fails with a message naming the
 * field if the id is absent or the view has another type.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class ContactRecoveryPop_ViewBinding implements Unbinder {
  private ContactRecoveryPop target;

  public ContactRecoveryPop_ViewBinding(ContactRecoveryPop target) {
    // The pop is both the object that receives the fields and the view tree searched, because its
    // layout is inflated into itself.
    this(target, target);
  }

  public ContactRecoveryPop_ViewBinding(ContactRecoveryPop target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.pop_rbtn_group, "field 'radioGroup'", RadioGroup.class);
    target.cancel_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_cancel, "field 'cancel_btn'", Button.class);
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_ok, "field 'ok_btn'", Button.class);
  }

  @Override
  public void unbind() {
    ContactRecoveryPop target = this.target;
    // A second unbind fails here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.cancel_btn = null;
    target.ok_btn = null;
  }
}
