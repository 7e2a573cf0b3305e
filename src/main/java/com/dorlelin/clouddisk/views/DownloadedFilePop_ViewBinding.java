/*
 * Looks up seven views of a DownloadedFilePop by resource id and assigns them to its
 * package-visible fields, and nulls them again on unbind. DownloadedFilePop needs these fields set
 * before it attaches its click listeners.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class DownloadedFilePop_ViewBinding implements Unbinder {
  private DownloadedFilePop target;

  public DownloadedFilePop_ViewBinding(DownloadedFilePop target) {
    // Passing the pop as both target and source searches the pop's own inflated children.
    this(target, target);
  }

  public DownloadedFilePop_ViewBinding(DownloadedFilePop target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, naming the quoted field.
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_name, "field 'name_tv'", TextView.class);
    target.info_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_info, "field 'info_tv'", TextView.class);
    target.delete_fl = Utils.findRequiredViewAsType(source, R.id.pop_rl_delete, "field 'delete_fl'", RelativeLayout.class);
    target.other_fl = Utils.findRequiredViewAsType(source, R.id.pop_rl_other, "field 'other_fl'", RelativeLayout.class);
    target.local_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_local, "field 'local_btn'", Button.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.pic_iv = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic_iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    DownloadedFilePop target = this.target;
    // Only the first unbind succeeds; it clears the stored target, so a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name_tv = null;
    target.info_tv = null;
    target.delete_fl = null;
    target.other_fl = null;
    target.local_btn = null;
    target.location = null;
    target.pic_iv = null;
  }
}
