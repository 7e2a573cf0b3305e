/*
 * Fills and clears FileMovePop's eight @BindView fields. FileMovePop.init calls ButterKnife.bind
 * on the panel, which reaches the one-argument constructor with the panel as both target and
 * lookup root. Each id is resolved and cast to the field's type, and the lookup fails with the
 * quoted field description when the view is absent. unbind sets the fields back to null and clears
 * target, so only the first call succeeds and any later one throws IllegalStateException.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class FileMovePop_ViewBinding implements Unbinder {
  private FileMovePop target;

  public FileMovePop_ViewBinding(FileMovePop target) {
    this(target, target);
  }

  public FileMovePop_ViewBinding(FileMovePop target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.close_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_close, "field 'close_btn'", ImageButton.class);
    target.content_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_content, "field 'content_ll'", LinearLayout.class);
    target.nas_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_nas, "field 'nas_ll'", LinearLayout.class);
    target.info_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_info, "field 'info_tv'", TextView.class);
    // This is the progress bar that showContent updates. Its id must stay a ProgressBar, or the
    // cast here fails.
    target.pBar = Utils.findRequiredViewAsType(source, R.id.pop_pbar, "field 'pBar'", ProgressBar.class);
    target.share_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_share, "field 'share_btn'", Button.class);
    target.safe_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_safe, "field 'safe_btn'", Button.class);
  }

  @Override
  public void unbind() {
    FileMovePop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.close_btn = null;
    target.content_ll = null;
    target.nas_ll = null;
    target.info_tv = null;
    target.pBar = null;
    target.share_btn = null;
    target.safe_btn = null;
  }
}
