/*
 * Fills and clears the two button fields of a NasFormatPop by looking up their ids inside a source
 * view.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class NasFormatPop_ViewBinding implements Unbinder {
  private NasFormatPop target;

  public NasFormatPop_ViewBinding(NasFormatPop target) {
    // The pop serves as its own source view because its layout is inflated into itself.
    this(target, target);
  }

  public NasFormatPop_ViewBinding(NasFormatPop target, View source) {
    this.target = target;

    target.cancel_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_cancel, "field 'cancel_btn'", Button.class);
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_ok, "field 'ok_btn'", Button.class);
  }

  @Override
  public void unbind() {
    NasFormatPop target = this.target;
    // A second unbind throws, since the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel_btn = null;
    target.ok_btn = null;
  }
}
