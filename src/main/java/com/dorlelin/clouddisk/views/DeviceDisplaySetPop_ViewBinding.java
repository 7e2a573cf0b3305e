/*
 * Copies the back row, OK label and radio group of a DeviceDisplaySetPop into its fields by
 * resource id, and clears them on unbind. Each lookup fails with a message naming the field if the
 * id is missing or the view is of another type.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class DeviceDisplaySetPop_ViewBinding implements Unbinder {
  private DeviceDisplaySetPop target;

  public DeviceDisplaySetPop_ViewBinding(DeviceDisplaySetPop target) {
    // The pop supplies both the fields and the views, because its layout is inflated into itself.
    this(target, target);
  }

  public DeviceDisplaySetPop_ViewBinding(DeviceDisplaySetPop target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.ok_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_ok, "field 'ok_tv'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.pop_rbtn_group, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    DeviceDisplaySetPop target = this.target;
    // unbind may run once; a second call finds target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.ok_tv = null;
    target.radioGroup = null;
  }
}
