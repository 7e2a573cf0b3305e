/*
 * Links each SpaceOperatorPop view field to the view with the matching id under a source view, and
 * clears the fields again in unbind. findRequiredViewAsType fails when an id is missing or its
 * view has another type, and the quoted field name appears in that error. unbind may be called
 * only once, because the first call nulls target and a second call throws IllegalStateException.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class SpaceOperatorPop_ViewBinding implements Unbinder {
  private SpaceOperatorPop target;

  public SpaceOperatorPop_ViewBinding(SpaceOperatorPop target) {
    // Uses the pop both as the object to fill and as the view tree to search.
    this(target, target);
  }

  public SpaceOperatorPop_ViewBinding(SpaceOperatorPop target, View source) {
    this.target = target;

    target.share_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_share, "field 'share_ll'", LinearLayout.class);
    target.copy_LL = Utils.findRequiredViewAsType(source, R.id.pop_ll_copy, "field 'copy_LL'", LinearLayout.class);
    target.delete_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_delete, "field 'delete_ll'", LinearLayout.class);
    target.delete_iv = Utils.findRequiredViewAsType(source, R.id.pop_iv_delete, "field 'delete_iv'", ImageView.class);
    target.delete_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_delete, "field 'delete_tv'", TextView.class);
    target.detail_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_detail, "field 'detail_tv'", TextView.class);
    target.detail_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_detail, "field 'detail_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SpaceOperatorPop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.share_ll = null;
    target.copy_LL = null;
    target.delete_ll = null;
    target.delete_iv = null;
    target.delete_tv = null;
    target.detail_tv = null;
    target.detail_ll = null;
  }
}
