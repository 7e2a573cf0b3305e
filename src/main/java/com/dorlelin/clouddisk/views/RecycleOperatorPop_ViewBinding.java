/*
 * Binds the delete and restore rows of a RecycleOperatorPop by id from the given view, which is
 * the pop itself for the one-argument constructor. unbind nulls both rows after dropping the
 * target, so calling it twice throws IllegalStateException.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class RecycleOperatorPop_ViewBinding implements Unbinder {
  private RecycleOperatorPop target;

  public RecycleOperatorPop_ViewBinding(RecycleOperatorPop target) {
    this(target, target);
  }

  public RecycleOperatorPop_ViewBinding(RecycleOperatorPop target, View source) {
    this.target = target;

    target.delete_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_delete, "field 'delete_ll'", LinearLayout.class);
    target.restore_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_restore, "field 'restore_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecycleOperatorPop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.delete_ll = null;
    target.restore_ll = null;
  }
}
