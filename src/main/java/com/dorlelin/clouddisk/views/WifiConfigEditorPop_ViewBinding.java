/*
 * Fills the five view fields of WifiConfigEditorPop by looking up their ids in a source view, and
 * sets them back to null in unbind. The one-argument constructor uses the panel itself as the root
 * for the lookups.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class WifiConfigEditorPop_ViewBinding implements Unbinder {
  private WifiConfigEditorPop target;

  @UiThread
  public WifiConfigEditorPop_ViewBinding(WifiConfigEditorPop target) {
    this(target, target);
  }

  @UiThread
  public WifiConfigEditorPop_ViewBinding(WifiConfigEditorPop target, View source) {
    this.target = target;

    // Every lookup throws if the id is missing from source or the view found is not of the given
    // class, naming the field in the error.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.confirm_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_confirm, "field 'confirm_tv'", TextView.class);
    target.name_et = Utils.findRequiredViewAsType(source, R.id.pop_et_name, "field 'name_et'", EditText.class);
    target.pw_et = Utils.findRequiredViewAsType(source, R.id.pop_et_pw, "field 'pw_et'", EditText.class);
    target.eye_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_eye, "field 'eye_btn'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiConfigEditorPop target = this.target;
    // target becomes null on the first unbind, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.confirm_tv = null;
    target.name_et = null;
    target.pw_et = null;
    target.eye_btn = null;
  }
}
