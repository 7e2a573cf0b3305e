/*
 * Connects ContactBackupFragment's five view fields to the views with matching ids under the given
 * root, and nulls them again in unbind. Each lookup uses Utils.findRequiredViewAsType, which
 * throws when the id is absent or the view has another class and puts the quoted field name in the
 * error.
 */
package com.dorlelin.clouddisk.business.contact.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class ContactBackupFragment_ViewBinding implements Unbinder {
  private ContactBackupFragment target;

  public ContactBackupFragment_ViewBinding(ContactBackupFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.backup_ll_back, "field 'back_ll'", LinearLayout.class);
    target.aSwitch = Utils.findRequiredViewAsType(source, R.id.backup_switch, "field 'aSwitch'", Switch.class);
    target.autotime_ll = Utils.findRequiredViewAsType(source, R.id.backup_ll_autotime, "field 'autotime_ll'", LinearLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.backup_rgroup, "field 'radioGroup'", RadioGroup.class);
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.backup_btn_ok, "field 'ok_btn'", Button.class);
  }

  @Override
  public void unbind() {
    ContactBackupFragment target = this.target;
    // The first unbind nulls target, so a second call fails here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.aSwitch = null;
    target.autotime_ll = null;
    target.radioGroup = null;
    target.ok_btn = null;
  }
}
