/*
 * Attaches SafeLoginFragment's fingerprint view, message text and pattern view by id from the
 * inflated layout, and clears them again in unbind. A missing id or a wrong view type makes the
 * required lookup fail at bind time.
 */
package com.dorlelin.clouddisk.business.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.FingerPrinterView;
import com.dorlelin.clouddisk.views.lockpattern.widget.LockPatternView;

public class SafeLoginFragment_ViewBinding implements Unbinder {
  private SafeLoginFragment target;

  public SafeLoginFragment_ViewBinding(SafeLoginFragment target, View source) {
    this.target = target;

    target.fpView = Utils.findRequiredViewAsType(source, R.id.safe_fpv, "field 'fpView'", FingerPrinterView.class);
    target.msg_tv = Utils.findRequiredViewAsType(source, R.id.safe_tv_msg, "field 'msg_tv'", TextView.class);
    target.patternView = Utils.findRequiredViewAsType(source, R.id.lockPatternView, "field 'patternView'", LockPatternView.class);
  }

  @Override
  public void unbind() {
    SafeLoginFragment target = this.target;
    // unbind works once; calling it again throws because target was already set to null by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fpView = null;
    target.msg_tv = null;
    target.patternView = null;
  }
}
