/*
 * Fills the action pop's five button fields from a source view and clears them again on unbind;
 * the one-argument form searches the pop itself.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class SpaceMorePop_ViewBinding implements Unbinder {
  private SpaceMorePop target;

  public SpaceMorePop_ViewBinding(SpaceMorePop target) {
    this(target, target);
  }

  public SpaceMorePop_ViewBinding(SpaceMorePop target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field when the id is missing or the view is not
    // a LinearLayout.
    target.share_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_share, "field 'share_ll'", LinearLayout.class);
    target.delete_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_delete, "field 'delete_ll'", LinearLayout.class);
    target.rename_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_rename, "field 'rename_ll'", LinearLayout.class);
    target.copy_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_copy, "field 'copy_ll'", LinearLayout.class);
    target.right_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_right, "field 'right_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SpaceMorePop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are nulled, so a second unbind throws instead of
    // repeating the work.
    this.target = null;

    target.share_ll = null;
    target.delete_ll = null;
    target.rename_ll = null;
    target.copy_ll = null;
    target.right_ll = null;
  }
}
