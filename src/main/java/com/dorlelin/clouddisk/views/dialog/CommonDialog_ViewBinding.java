/*
 * Connects CommonDialog's annotated fields to the views in its layout and disconnects them again.
 * Both constructors search a view tree, by default the dialog window's decor view, so the content
 * view must already be set. unbind() sets each field to null and may run only once.
 */
package com.dorlelin.clouddisk.views.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class CommonDialog_ViewBinding implements Unbinder {
  private CommonDialog target;

  public CommonDialog_ViewBinding(CommonDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommonDialog_ViewBinding(CommonDialog target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field description if the id is absent or the view has a
    // different type.
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.dialog_common_layout_title, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewMessage = Utils.findRequiredViewAsType(source, R.id.dialog_common_layout_message, "field 'mTextViewMessage'", TextView.class);
    target.mButtonLeft = Utils.findRequiredViewAsType(source, R.id.dialog_common_layout_left_button, "field 'mButtonLeft'", Button.class);
    target.mButtonRight = Utils.findRequiredViewAsType(source, R.id.dialog_common_layout_right_button, "field 'mButtonRight'", Button.class);
  }

  @Override
  public void unbind() {
    CommonDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind() reach the exception above.
    this.target = null;

    target.mTextViewTitle = null;
    target.mTextViewMessage = null;
    target.mButtonLeft = null;
    target.mButtonRight = null;
  }
}
