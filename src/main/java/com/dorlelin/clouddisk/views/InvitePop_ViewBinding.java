/*
 * Fills and clears the three row fields of an InvitePop: the constructor looks each one up by id
 * in the source view and casts it to LinearLayout, and unbind sets them back to null.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class InvitePop_ViewBinding implements Unbinder {
  private InvitePop target;

  public InvitePop_ViewBinding(InvitePop target) {
    // The popup inflated its layout into itself, so it serves as both the target and the view tree
    // that is searched.
    this(target, target);
  }

  public InvitePop_ViewBinding(InvitePop target, View source) {
    this.target = target;

    target.wx_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_wx, "field 'wx_ll'", LinearLayout.class);
    target.qrcode_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_qrcode, "field 'qrcode_ll'", LinearLayout.class);
    target.link_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_link, "field 'link_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InvitePop target = this.target;
    // A second unbind finds the target already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wx_ll = null;
    target.qrcode_ll = null;
    target.link_ll = null;
  }
}
