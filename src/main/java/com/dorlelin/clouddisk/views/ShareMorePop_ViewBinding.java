/*
 * Binds the radio group and the two action rows of ShareMorePop to its layout, and clears them on
 * unbind.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class ShareMorePop_ViewBinding implements Unbinder {
  private ShareMorePop target;

  @UiThread
  public ShareMorePop_ViewBinding(ShareMorePop target) {
    // The pop acts as both target and search root, which matches the ButterKnife.bind(view) call
    // in ShareMorePop.
    this(target, target);
  }

  @UiThread
  public ShareMorePop_ViewBinding(ShareMorePop target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or if the view is not of the given type.
    target.group = Utils.findRequiredViewAsType(source, R.id.pop_rgroup, "field 'group'", RadioGroup.class);
    target.cancel_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_cancel, "field 'cancel_ll'", LinearLayout.class);
    target.link_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_link, "field 'link_ll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareMorePop target = this.target;
    // Only the first unbind succeeds; later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.group = null;
    target.cancel_ll = null;
    target.link_ll = null;
  }
}
