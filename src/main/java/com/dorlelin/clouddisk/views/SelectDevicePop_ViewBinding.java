/*
 * Binds and releases the RecyclerView and add-row fields of SelectDevicePop for ButterKnife.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class SelectDevicePop_ViewBinding implements Unbinder {
  private SelectDevicePop target;

  @UiThread
  public SelectDevicePop_ViewBinding(SelectDevicePop target) {
    this(target, target);
  }

  @UiThread
  public SelectDevicePop_ViewBinding(SelectDevicePop target, View source) {
    this.target = target;

    // Both views are required; a missing id or a wrong view type throws during construction.
    target.rview = Utils.findRequiredViewAsType(source, R.id.pop_rview, "field 'rview'", RecyclerView.class);
    target.add_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_add, "field 'add_ll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDevicePop target = this.target;
    // Unbinding twice throws. After one call, both fields of the pop are null and the binding
    // holds no target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rview = null;
    target.add_ll = null;
  }
}
