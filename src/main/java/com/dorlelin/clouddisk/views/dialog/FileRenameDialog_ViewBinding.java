/*
 * Binds FileRenameDialog's five annotated fields to the views with the matching pop_ ids and
 * clears them again. Both constructors search a view tree, by default the dialog window's decor
 * view. For that reason FileRenameDialog calls ButterKnife.bind(this) only after setContentView,
 * and unbind() may run only once.
 */
package com.dorlelin.clouddisk.views.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class FileRenameDialog_ViewBinding implements Unbinder {
  private FileRenameDialog target;

  public FileRenameDialog_ViewBinding(FileRenameDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public FileRenameDialog_ViewBinding(FileRenameDialog target, View source) {
    this.target = target;

    // A missing id, or a view of a different type, stops binding with an error that names the
    // field.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.confirm_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_confirm, "field 'confirm_tv'", TextView.class);
    target.pic_iv = Utils.findRequiredViewAsType(source, R.id.pop_iv_pic, "field 'pic_iv'", ImageView.class);
    target.name_et = Utils.findRequiredViewAsType(source, R.id.pop_et_name, "field 'name_et'", EditText.class);
    target.clear_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_clear, "field 'clear_btn'", ImageButton.class);
  }

  @Override
  public void unbind() {
    FileRenameDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first means a repeated unbind() throws instead of clearing the fields
    // twice.
    this.target = null;

    target.back_ll = null;
    target.confirm_tv = null;
    target.pic_iv = null;
    target.name_et = null;
    target.clear_btn = null;
  }
}
