/*
 * Binds ScanLoginFragment's back icon, two link texts, login button and cancel text by id from the
 * inflated layout, and releases them in unbind. Each lookup is required, so a layout lacking one
 * of these ids fails at bind time.
 */
package com.dorlelin.clouddisk.business.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class ScanLoginFragment_ViewBinding implements Unbinder {
  private ScanLoginFragment target;

  public ScanLoginFragment_ViewBinding(ScanLoginFragment target, View source) {
    this.target = target;

    target.back_iv = Utils.findRequiredViewAsType(source, R.id.scanlogin_iv_back, "field 'back_iv'", ImageView.class);
    target.link1_tv = Utils.findRequiredViewAsType(source, R.id.scanlogin_tv_link1, "field 'link1_tv'", TextView.class);
    target.link2_tv = Utils.findRequiredViewAsType(source, R.id.scanlogin_tv_link2, "field 'link2_tv'", TextView.class);
    target.login_btn = Utils.findRequiredViewAsType(source, R.id.scanlogin_btn_login, "field 'login_btn'", Button.class);
    target.cancel_tv = Utils.findRequiredViewAsType(source, R.id.scanlogin_tv_cancel, "field 'cancel_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    ScanLoginFragment target = this.target;
    // A repeated unbind throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the old view tree.
    target.back_iv = null;
    target.link1_tv = null;
    target.link2_tv = null;
    target.login_btn = null;
    target.cancel_tv = null;
  }
}
