/*
 * ButterKnife binding for SharedDetailOperatorPop: the constructor looks up every bound child by
 * its resource id within the source view and assigns it to the panel's matching package-private
 * field. Each lookup is required, so a layout that lacks one of these ids, or holds a view of
 * another class under it, makes binding throw before any field is in use. unbind reverses this by
 * setting every bound field to null and releasing the target, and it may run only once per binding
 * object. The field order here differs from the order of the declarations in the panel; what
 * counts is that every bound field is assigned here and nulled in unbind.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class SharedDetailOperatorPop_ViewBinding implements Unbinder {
  private SharedDetailOperatorPop target;

  public SharedDetailOperatorPop_ViewBinding(SharedDetailOperatorPop target) {
    // The panel serves as both target and source, so ids are searched inside its own inflated
    // children.
    this(target, target);
  }

  public SharedDetailOperatorPop_ViewBinding(SharedDetailOperatorPop target, View source) {
    this.target = target;

    // The quoted field name appears only in the error thrown when the view is missing or has the
    // wrong type.
    target.share_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_share, "field 'share_ll'", LinearLayout.class);
    target.share_iv = Utils.findRequiredViewAsType(source, R.id.pop_iv_share, "field 'share_iv'", ImageView.class);
    target.share_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_share, "field 'share_tv'", TextView.class);
    target.move_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_move, "field 'move_ll'", LinearLayout.class);
    target.move_iv = Utils.findRequiredViewAsType(source, R.id.pop_iv_move, "field 'move_iv'", ImageView.class);
    target.move_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_move, "field 'move_tv'", TextView.class);
    target.copy_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_copy, "field 'copy_ll'", LinearLayout.class);
    target.delete_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_delete, "field 'delete_ll'", LinearLayout.class);
    target.delete_iv = Utils.findRequiredViewAsType(source, R.id.pop_iv_delete, "field 'delete_iv'", ImageView.class);
    target.delete_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_delete, "field 'delete_tv'", TextView.class);
    target.rename_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_rename, "field 'rename_ll'", LinearLayout.class);
    target.download_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_download, "field 'download_ll'", LinearLayout.class);
    target.rar_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_rar, "field 'rar_ll'", LinearLayout.class);
    target.rar_iv = Utils.findRequiredViewAsType(source, R.id.pop_iv_rar, "field 'rar_iv'", ImageView.class);
    target.rar_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_rar, "field 'rar_tv'", TextView.class);
    target.detailinfo_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_detailinfo, "field 'detailinfo_ll'", LinearLayout.class);
    target.detail_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_detail, "field 'detail_tv'", TextView.class);
    // The rename and download icon and label fields are assigned after the detail views, but they
    // are looked up the same way.
    target.rename_iv = Utils.findRequiredViewAsType(source, R.id.pop_iv_rename, "field 'rename_iv'", ImageView.class);
    target.rename_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_rename, "field 'rename_tv'", TextView.class);
    target.download_iv = Utils.findRequiredViewAsType(source, R.id.pop_iv_dload, "field 'download_iv'", ImageView.class);
    target.download_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_dload, "field 'download_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    SharedDetailOperatorPop target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These views are nulled after target is released, so the panel keeps no references from this
    // binding.
    target.share_ll = null;
    target.share_iv = null;
    target.share_tv = null;
    target.move_ll = null;
    target.move_iv = null;
    target.move_tv = null;
    target.copy_ll = null;
    target.delete_ll = null;
    target.delete_iv = null;
    target.delete_tv = null;
    target.rename_ll = null;
    target.download_ll = null;
    target.rar_ll = null;
    target.rar_iv = null;
    target.rar_tv = null;
    target.detailinfo_ll = null;
    target.detail_tv = null;
    target.rename_iv = null;
    target.rename_tv = null;
    target.download_iv = null;
    target.download_tv = null;
  }
}
