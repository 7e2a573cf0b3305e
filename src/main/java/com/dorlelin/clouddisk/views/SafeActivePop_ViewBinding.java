/*
 * Connects the SafeActivePop fields to views in its inflated layout and disconnects them again,
 * following ButterKnife's Unbinder contract.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class SafeActivePop_ViewBinding implements Unbinder {
  private SafeActivePop target;

  @UiThread
  public SafeActivePop_ViewBinding(SafeActivePop target) {
    // Uses the pop itself as the view tree to search, which is how ButterKnife.bind(view) in
    // SafeActivePop reaches this class.
    this(target, target);
  }

  @UiThread
  public SafeActivePop_ViewBinding(SafeActivePop target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so a layout change fails at construction rather than later.
    target.one_et = Utils.findRequiredViewAsType(source, R.id.pop_et_01, "field 'one_et'", EditText.class);
    target.two_et = Utils.findRequiredViewAsType(source, R.id.pop_et_02, "field 'two_et'", EditText.class);
    target.eye01_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_eye01, "field 'eye01_btn'", CheckBox.class);
    target.eye02_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_eye02, "field 'eye02_btn'", CheckBox.class);
    target.cancel_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_cancel, "field 'cancel_btn'", Button.class);
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_ok, "field 'ok_btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SafeActivePop target = this.target;
    // A second unbind is rejected. The binding drops its own reference to the pop before nulling
    // the pop's fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.one_et = null;
    target.two_et = null;
    target.eye01_btn = null;
    target.eye02_btn = null;
    target.cancel_btn = null;
    target.ok_btn = null;
  }
}
