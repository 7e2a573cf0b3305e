/*
 * Connects FileOperatorPop's annotated fields to the views of its inflated layout in ButterKnife's
 * generated form; ButterKnife.bind in init finds it by the class name plus "_ViewBinding". The
 * constructor looks up each id in a source view, casts it to the field's type and assigns it.
 * unbind nulls every field once and rejects a second call.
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

public class FileOperatorPop_ViewBinding implements Unbinder {
  private FileOperatorPop target;

  /**
   * Uses the target itself as the view tree to search, which fits because FileOperatorPop inflates
   * its layout into itself.
   */
  public FileOperatorPop_ViewBinding(FileOperatorPop target) {
    this(target, target);
  }

  public FileOperatorPop_ViewBinding(FileOperatorPop target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class throws, and the quoted
    // field name ends up in that error message.
    target.share_rl = Utils.findRequiredViewAsType(source, R.id.pop_rl_share, "field 'share_rl'", RelativeLayout.class);
    target.mTextViewShare = Utils.findRequiredViewAsType(source, R.id.pop_tv_share, "field 'mTextViewShare'", TextView.class);
    target.favorite_rl = Utils.findRequiredViewAsType(source, R.id.pop_rl_favorite, "field 'favorite_rl'", RelativeLayout.class);
    target.favorite_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_favorite, "field 'favorite_tv'", TextView.class);
    target.move_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_move, "field 'move_ll'", LinearLayout.class);
    target.copy_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_copy, "field 'copy_ll'", LinearLayout.class);
    target.move_iv = Utils.findRequiredViewAsType(source, R.id.pop_iv_move, "field 'move_iv'", ImageView.class);
    target.move_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_move, "field 'move_tv'", TextView.class);
    target.delete_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_delete, "field 'delete_ll'", LinearLayout.class);
      target.add_to_album = Utils.findRequiredViewAsType(source, R.id.add_to_album, "field 'add_to_album'", LinearLayout.class);
    target.delete_iv = Utils.findRequiredViewAsType(source, R.id.pop_iv_delete, "field 'delete_iv'", ImageView.class);
    target.delete_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_delete, "field 'delete_tv'", TextView.class);
    target.rename_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_rename, "field 'rename_ll'", LinearLayout.class);
    target.download_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_download, "field 'download_ll'", LinearLayout.class);
    target.detailinfo_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_detailinfo, "field 'detailinfo_ll'", LinearLayout.class);
    target.detail_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_detail, "field 'detail_tv'", TextView.class);
    target.rename_iv = Utils.findRequiredViewAsType(source, R.id.pop_iv_rename, "field 'rename_iv'", ImageView.class);
    target.rename_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_rename, "field 'rename_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    FileOperatorPop target = this.target;
    // target is cleared before the fields, so a second unbind finds null and throws instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor, add_to_album included, is nulled here, leaving the
    // view's handlers without their views afterwards.
    target.share_rl = null;
    target.mTextViewShare = null;
    target.favorite_rl = null;
    target.favorite_tv = null;
    target.move_ll = null;
    target.copy_ll = null;
    target.move_iv = null;
    target.move_tv = null;
    target.delete_ll = null;
      target.add_to_album = null;
    target.delete_iv = null;
    target.delete_tv = null;
    target.rename_ll = null;
    target.download_ll = null;
    target.detailinfo_ll = null;
    target.detail_tv = null;
    target.rename_iv = null;
    target.rename_tv = null;
  }
}
