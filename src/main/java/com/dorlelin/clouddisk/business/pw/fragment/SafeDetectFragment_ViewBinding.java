/*
 * Binds the back row, the OK button and the change text of SafeDetectFragment by ID from the
 * source view, and unbind sets those three fields to null again.
 */
package com.dorlelin.clouddisk.business.pw.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class SafeDetectFragment_ViewBinding implements Unbinder {
  private SafeDetectFragment target;

  public SafeDetectFragment_ViewBinding(SafeDetectFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.detect_ll_back, "field 'back_ll'", LinearLayout.class);
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.detect_btn_ok, "field 'ok_btn'", Button.class);
    target.change_tv = Utils.findRequiredViewAsType(source, R.id.detect_tv_change, "field 'change_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    SafeDetectFragment target = this.target;
    // Calling unbind a second time throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.ok_btn = null;
    target.change_tv = null;
  }
}
