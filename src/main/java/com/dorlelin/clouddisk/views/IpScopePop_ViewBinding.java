/*
 * Connects an IpScopePop to its five layout views. The constructor finds the back row, the confirm
 * label, the prefix label and the two input fields by id and casts each to its type. unbind clears
 * the same five fields so the popup no longer holds them.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class IpScopePop_ViewBinding implements Unbinder {
  private IpScopePop target;

  public IpScopePop_ViewBinding(IpScopePop target) {
    // Uses the popup itself as the view tree to search, since it inflated its layout into itself.
    this(target, target);
  }

  public IpScopePop_ViewBinding(IpScopePop target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the tree or the view has a different type, so a
    // layout change that drops one of these ids fails at bind time.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.confirm_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_confirm, "field 'confirm_tv'", TextView.class);
    target.ip_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_ip, "field 'ip_tv'", TextView.class);
    target.start_et = Utils.findRequiredViewAsType(source, R.id.pop_et_start, "field 'start_et'", EditText.class);
    target.end_et = Utils.findRequiredViewAsType(source, R.id.pop_et_end, "field 'end_et'", EditText.class);
  }

  @Override
  public void unbind() {
    IpScopePop target = this.target;
    // Unbinding twice is rejected here; the target reference is cleared first so any later call
    // sees null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.confirm_tv = null;
    target.ip_tv = null;
    target.start_et = null;
    target.end_et = null;
  }
}
