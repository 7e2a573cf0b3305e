/*
 * Binds each annotated view field of SetFragment to the view with its layout id, and clears those
 * fields again on unbind. The constructor takes the fragment and its root view. ButterKnife's
 * findRequiredViewAsType fails at once if an id is missing or the view has a different type.
 * unbind may be called only once, because it nulls the stored target and a second call throws
 * IllegalStateException.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class SetFragment_ViewBinding implements Unbinder {
  private SetFragment target;

  public SetFragment_ViewBinding(SetFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.set_ll_back, "field 'back_ll'", LinearLayout.class);
    target.aSwitch = Utils.findRequiredViewAsType(source, R.id.set_switch, "field 'aSwitch'", Switch.class);
    target.cash_ll = Utils.findRequiredViewAsType(source, R.id.set_ll_cash, "field 'cash_ll'", LinearLayout.class);
    target.cash_tv = Utils.findRequiredViewAsType(source, R.id.set_tv_cash, "field 'cash_tv'", TextView.class);
    target.version_ll = Utils.findRequiredViewAsType(source, R.id.set_ll_version, "field 'version_ll'", LinearLayout.class);
    target.version_tv = Utils.findRequiredViewAsType(source, R.id.set_tv_version, "field 'version_tv'", TextView.class);
    target.hint_iv = Utils.findRequiredViewAsType(source, R.id.set_version_hint, "field 'hint_iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are nulled, so any later unbind call reaches the
    // exception above.
    this.target = null;

    target.back_ll = null;
    target.aSwitch = null;
    target.cash_ll = null;
    target.cash_tv = null;
    target.version_ll = null;
    target.version_tv = null;
    target.hint_iv = null;
  }
}
