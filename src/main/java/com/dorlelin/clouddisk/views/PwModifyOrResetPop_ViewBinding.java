/*
 * Sets the modify and reset rows of a PwModifyOrResetPop by looking up their ids in the given
 * view, which is the pop itself when only the pop is passed. unbind nulls both fields and the
 * target, and a second call throws IllegalStateException.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class PwModifyOrResetPop_ViewBinding implements Unbinder {
  private PwModifyOrResetPop target;

  public PwModifyOrResetPop_ViewBinding(PwModifyOrResetPop target) {
    this(target, target);
  }

  public PwModifyOrResetPop_ViewBinding(PwModifyOrResetPop target, View source) {
    this.target = target;

    target.modify_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_modify, "field 'modify_ll'", LinearLayout.class);
    target.reset_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_reset, "field 'reset_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PwModifyOrResetPop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.modify_ll = null;
    target.reset_ll = null;
  }
}
