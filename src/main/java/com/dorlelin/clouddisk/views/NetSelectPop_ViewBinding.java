/*
 * Binds and releases the radio group field of a NetSelectPop by id lookup in a source view, and
 * uses the pop itself as the default source.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class NetSelectPop_ViewBinding implements Unbinder {
  private NetSelectPop target;

  public NetSelectPop_ViewBinding(NetSelectPop target) {
    this(target, target);
  }

  public NetSelectPop_ViewBinding(NetSelectPop target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.pop_rbtn_group, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    NetSelectPop target = this.target;
    // Because target is cleared before the field, a repeated unbind is caught here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
  }
}
