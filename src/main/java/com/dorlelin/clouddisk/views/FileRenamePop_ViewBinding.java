/*
 * Connects the five view fields of FileRenamePop to views found by id under a source view, and
 * clears them again. The one-argument constructor uses the pop itself as the source, matching the
 * bind call in FileRenamePop.init. findRequiredViewAsType fails when an id is absent or has
 * another type. unbind nulls the fields and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class FileRenamePop_ViewBinding implements Unbinder {
  private FileRenamePop target;

  public FileRenamePop_ViewBinding(FileRenamePop target) {
    this(target, target);
  }

  public FileRenamePop_ViewBinding(FileRenamePop target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.confirm_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_confirm, "field 'confirm_tv'", TextView.class);
    target.pic_iv = Utils.findRequiredViewAsType(source, R.id.pop_iv_pic, "field 'pic_iv'", ImageView.class);
    target.name_et = Utils.findRequiredViewAsType(source, R.id.pop_et_name, "field 'name_et'", EditText.class);
    target.clear_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_clear, "field 'clear_btn'", ImageButton.class);
  }

  @Override
  public void unbind() {
    FileRenamePop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.confirm_tv = null;
    target.pic_iv = null;
    target.name_et = null;
    target.clear_btn = null;
  }
}
