/*
 * Binds the eight view fields of CancellationFragment to views looked up by ID under a root view,
 * and clears them again. The constructor fills each field through Utils.findRequiredViewAsType,
 * which fails at bind time if a view is missing or has the wrong type, so the layout must contain
 * every ID. unbind nulls exactly those fields and forgets the target, so each instance can be
 * unbound only once.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class CancellationFragment_ViewBinding implements Unbinder {
  private CancellationFragment target;

  public CancellationFragment_ViewBinding(CancellationFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.cancellation_ll_back, "field 'back_ll'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.cancellation_scroll, "field 'scrollView'", ScrollView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cancellation_checkbox, "field 'checkBox'", CheckBox.class);
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.cancellation_btn_ok, "field 'ok_btn'", Button.class);
    target.hint_ll = Utils.findRequiredViewAsType(source, R.id.cancellation_ll_hint, "field 'hint_ll'", LinearLayout.class);
    target.cancel_btn = Utils.findRequiredViewAsType(source, R.id.cancellation_btn_cancel, "field 'cancel_btn'", Button.class);
    target.success_ll = Utils.findRequiredViewAsType(source, R.id.cancellation_ll_success, "field 'success_ll'", LinearLayout.class);
    target.logout_btn = Utils.findRequiredViewAsType(source, R.id.cancellation_btn_logout, "field 'logout_btn'", Button.class);
  }

  @Override
  public void unbind() {
    CancellationFragment target = this.target;
    // Reading target into a local first lets the second call be detected: after the first unbind
    // this.target is null and the call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.scrollView = null;
    target.checkBox = null;
    target.ok_btn = null;
    target.hint_ll = null;
    target.cancel_btn = null;
    target.success_ll = null;
    target.logout_btn = null;
  }
}
