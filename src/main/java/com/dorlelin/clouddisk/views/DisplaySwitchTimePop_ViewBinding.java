/*
 * Looks up six views of a DisplaySwitchTimePop by resource id and stores them in its fields, then
 * nulls those fields again on unbind. The binding keeps the target so that unbind works exactly
 * once.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class DisplaySwitchTimePop_ViewBinding implements Unbinder {
  private DisplaySwitchTimePop target;

  public DisplaySwitchTimePop_ViewBinding(DisplaySwitchTimePop target) {
    // Uses the pop itself as the source, so the lookups search its own view tree.
    this(target, target);
  }

  public DisplaySwitchTimePop_ViewBinding(DisplaySwitchTimePop target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // name goes into that error message.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.confirm_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_confirm, "field 'confirm_tv'", TextView.class);
    target.start_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_start, "field 'start_ll'", LinearLayout.class);
    target.start_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_start, "field 'start_tv'", TextView.class);
    target.end_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_end, "field 'end_ll'", LinearLayout.class);
    target.end_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_end, "field 'end_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    DisplaySwitchTimePop target = this.target;
    // A second unbind throws, because the first one sets the stored target to null before clearing
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.confirm_tv = null;
    target.start_ll = null;
    target.start_tv = null;
    target.end_ll = null;
    target.end_tv = null;
  }
}
