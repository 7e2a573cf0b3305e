/*
 * Fills the hint label and OK button fields of a LoginHintPop by id, casting each to its widget
 * type, and unbind sets both back to null.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class LoginHintPop_ViewBinding implements Unbinder {
  private LoginHintPop target;

  public LoginHintPop_ViewBinding(LoginHintPop target) {
    this(target, target);
  }

  public LoginHintPop_ViewBinding(LoginHintPop target, View source) {
    this.target = target;

    target.hint_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_hinttext, "field 'hint_tv'", TextView.class);
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_ok, "field 'ok_btn'", Button.class);
  }

  @Override
  public void unbind() {
    LoginHintPop target = this.target;
    // Calling unbind a second time throws, as the first call already nulled the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hint_tv = null;
    target.ok_btn = null;
  }
}
