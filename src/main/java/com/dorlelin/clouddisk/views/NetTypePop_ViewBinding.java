/*
 * Wires the four NetTypePop views (back row, title, OK text and radio group) to their fields by
 * id, and clears them again on unbind. The single-argument constructor searches the pop itself,
 * which holds the inflated layout.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class NetTypePop_ViewBinding implements Unbinder {
  private NetTypePop target;

  public NetTypePop_ViewBinding(NetTypePop target) {
    this(target, target);
  }

  public NetTypePop_ViewBinding(NetTypePop target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if its id is absent or the
    // view has another type.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_title, "field 'title_tv'", TextView.class);
    target.ok_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_ok, "field 'ok_tv'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.pop_rbtn_group, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    NetTypePop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw rather than silently repeat.
    this.target = null;

    target.back_ll = null;
    target.title_tv = null;
    target.ok_tv = null;
    target.radioGroup = null;
  }
}
