/*
 * Wires the layout views into FileAllOperatorPop's package-private fields, which the panel's click
 * handlers and setData use. The constructor finds each view by id under the given source view,
 * checks it has the expected type and stores it on the target. unbind releases the target and sets
 * every bound field back to null, and a second call fails.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class FileAllOperatorPop_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind checks it to detect a repeated call.
   */
  private FileAllOperatorPop target;

  public FileAllOperatorPop_ViewBinding(FileAllOperatorPop target) {
    // The panel itself serves as both the target and the root searched for the views.
    this(target, target);
  }

  public FileAllOperatorPop_ViewBinding(FileAllOperatorPop target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name is used in that error.
    target.share_rl = Utils.findRequiredViewAsType(source, R.id.pop_rl_share, "field 'share_rl'", RelativeLayout.class);
    target.mTextViewShare = Utils.findRequiredViewAsType(source, R.id.pop_tv_share, "field 'mTextViewShare'", TextView.class);
    target.favorite_rl = Utils.findRequiredViewAsType(source, R.id.pop_rl_favorite, "field 'favorite_rl'", RelativeLayout.class);
    target.favorite_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_favorite, "field 'favorite_tv'", TextView.class);
    target.move_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_move, "field 'move_ll'", LinearLayout.class);
    target.share_and_fav = Utils.findRequiredViewAsType(source, R.id.share_and_fav, "field 'share_and_fav'", LinearLayout.class);
    target.copy_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_copy, "field 'copy_ll'", LinearLayout.class);
    target.delete_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_delete, "field 'delete_ll'", LinearLayout.class);
    target.rename_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_rename, "field 'rename_ll'", LinearLayout.class);
    target.download_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_download, "field 'download_ll'", LinearLayout.class);
    target.rar_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_rar, "field 'rar_ll'", LinearLayout.class);
    target.rar_iv = Utils.findRequiredViewAsType(source, R.id.pop_iv_rar, "field 'rar_iv'", ImageView.class);
    target.rar_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_rar, "field 'rar_tv'", TextView.class);
    target.detailinfo_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_detailinfo, "field 'detailinfo_ll'", LinearLayout.class);
    target.detail_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_detail, "field 'detail_tv'", TextView.class);
    target.rename_iv = Utils.findRequiredViewAsType(source, R.id.pop_iv_rename, "field 'rename_iv'", ImageView.class);
    target.rename_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_rename, "field 'rename_tv'", TextView.class);
    target.download_iv = Utils.findRequiredViewAsType(source, R.id.pop_iv_download, "field 'download_iv'", ImageView.class);
    target.download_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_download, "field 'download_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    FileAllOperatorPop target = this.target;
    // A second unbind throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the panel's view fields are null, so setData or any click handler would fail if
    // run after unbind.
    target.share_rl = null;
    target.mTextViewShare = null;
    target.favorite_rl = null;
    target.favorite_tv = null;
    target.move_ll = null;
    target.share_and_fav = null;
    target.copy_ll = null;
    target.delete_ll = null;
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
