/*
 * Connects a BaseDiskSelectPop to its radio group. The constructor looks up the group by id in the
 * source view and stores it, and throws if the view is missing or has another type; unbind clears
 * the field and fails if called twice.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class BaseDiskSelectPop_ViewBinding implements Unbinder {
  private BaseDiskSelectPop target;

  @UiThread
  public BaseDiskSelectPop_ViewBinding(BaseDiskSelectPop target) {
    this(target, target);
  }

  @UiThread
  public BaseDiskSelectPop_ViewBinding(BaseDiskSelectPop target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.pop_rbtn_group, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseDiskSelectPop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
  }
}
