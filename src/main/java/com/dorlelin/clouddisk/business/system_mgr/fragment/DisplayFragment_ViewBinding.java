/*
 * Binds DisplayFragment's four view fields to the layout by id and type, failing at once on a
 * missing or mismatched view, and clears them again in unbind.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class DisplayFragment_ViewBinding implements Unbinder {
  private DisplayFragment target;

  public DisplayFragment_ViewBinding(DisplayFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.display_ll_back, "field 'back_ll'", LinearLayout.class);
    target.aSwitch = Utils.findRequiredViewAsType(source, R.id.display_switch, "field 'aSwitch'", Switch.class);
    target.hint_ll = Utils.findRequiredViewAsType(source, R.id.display_ll_hint, "field 'hint_ll'", LinearLayout.class);
    target.status_tv = Utils.findRequiredViewAsType(source, R.id.display_tv_status, "field 'status_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    DisplayFragment target = this.target;
    // Because the target is nulled first, a second unbind throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.aSwitch = null;
    target.hint_ll = null;
    target.status_tv = null;
  }
}
