/*
 * Finds the back row, the ok text and the two input fields of a PPPoEPop by id and assigns them to
 * its fields; unbind sets them back to null. Binding with the pop alone uses the pop as the view
 * to search, and unbind may be called once, after which it throws IllegalStateException.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class PPPoEPop_ViewBinding implements Unbinder {
  private PPPoEPop target;

  public PPPoEPop_ViewBinding(PPPoEPop target) {
    this(target, target);
  }

  public PPPoEPop_ViewBinding(PPPoEPop target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type ends in an error that names the field.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.ok_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_ok, "field 'ok_tv'", TextView.class);
    target.pppoe_et = Utils.findRequiredViewAsType(source, R.id.pop_et_pppoe, "field 'pppoe_et'", EditText.class);
    target.pw_et = Utils.findRequiredViewAsType(source, R.id.pop_et_pw, "field 'pw_et'", EditText.class);
  }

  @Override
  public void unbind() {
    PPPoEPop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.ok_tv = null;
    target.pppoe_et = null;
    target.pw_et = null;
  }
}
