/*
 * Connects FileDetailPop's ten @BindView fields to the views of its inflated layout and releases
 * them again. ButterKnife.bind(view) in FileDetailPop.init reaches the one-argument constructor,
 * which uses the panel itself as the lookup root. Each field is found by its R.id and cast to its
 * declared type. unbind nulls every field and clears target, so a second call throws
 * IllegalStateException.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class FileDetailPop_ViewBinding implements Unbinder {
  private FileDetailPop target;

  public FileDetailPop_ViewBinding(FileDetailPop target) {
    this(target, target);
  }

  public FileDetailPop_ViewBinding(FileDetailPop target, View source) {
    this.target = target;

    // The quoted field description goes into the error raised when the id is missing or points at
    // another view type. A layout mismatch therefore fails at bind time rather than later as a
    // null.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.close_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_close, "field 'close_btn'", ImageButton.class);
    target.namehint_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_namehint, "field 'namehint_tv'", TextView.class);
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_name, "field 'name_tv'", TextView.class);
    target.size_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_size, "field 'size_ll'", LinearLayout.class);
    target.size_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_size, "field 'size_tv'", TextView.class);
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_time, "field 'time_tv'", TextView.class);
    target.position_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_position, "field 'position_tv'", TextView.class);
    target.filecount_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_filecount, "field 'filecount_ll'", LinearLayout.class);
    target.filecount_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_filecount, "field 'filecount_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    FileDetailPop target = this.target;
    // target is cleared before the fields, which makes unbinding a one-time operation.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.close_btn = null;
    target.namehint_tv = null;
    target.name_tv = null;
    target.size_ll = null;
    target.size_tv = null;
    target.time_tv = null;
    target.position_tv = null;
    target.filecount_ll = null;
    target.filecount_tv = null;
  }
}
