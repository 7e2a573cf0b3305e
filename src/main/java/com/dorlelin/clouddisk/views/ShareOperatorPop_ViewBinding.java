/*
 * ButterKnife binding for ShareOperatorPop: the constructor looks up each required child by id and
 * assigns it to the panel's matching package-private field. unbind clears those fields and
 * releases the target, so it may run only once.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class ShareOperatorPop_ViewBinding implements Unbinder {
  private ShareOperatorPop target;

  public ShareOperatorPop_ViewBinding(ShareOperatorPop target) {
    // The panel serves as both target and source, so ids are searched inside its own view tree.
    this(target, target);
  }

  public ShareOperatorPop_ViewBinding(ShareOperatorPop target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.group = Utils.findRequiredViewAsType(source, R.id.pop_rgroup, "field 'group'", RadioGroup.class);
    target.validity_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_validity, "field 'validity_ll'", LinearLayout.class);
    target.cancel_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_cancel, "field 'cancel_ll'", LinearLayout.class);
    target.link_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_link, "field 'link_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ShareOperatorPop target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.group = null;
    target.validity_ll = null;
    target.cancel_ll = null;
    target.link_ll = null;
  }
}
