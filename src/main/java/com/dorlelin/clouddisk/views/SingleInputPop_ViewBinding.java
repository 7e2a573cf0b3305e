/*
 * Fills the input pop's five view fields from a source view and clears them on unbind; with one
 * argument, the pop itself is searched.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class SingleInputPop_ViewBinding implements Unbinder {
  private SingleInputPop target;

  public SingleInputPop_ViewBinding(SingleInputPop target) {
    this(target, target);
  }

  /**
   * Stores the target first so that unbind can later tell whether the bindings are still live.
   */
  public SingleInputPop_ViewBinding(SingleInputPop target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_title, "field 'title_tv'", TextView.class);
    target.confirm_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_confirm, "field 'confirm_tv'", TextView.class);
    // A missing id or a view of another type makes the lookup fail with a message naming the
    // field.
    target.name_et = Utils.findRequiredViewAsType(source, R.id.pop_et_name, "field 'name_et'", EditText.class);
    target.clear_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_clear, "field 'clear_btn'", ImageButton.class);
  }

  @Override
  public void unbind() {
    SingleInputPop target = this.target;
    // Calling unbind twice throws, because the first call cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.title_tv = null;
    target.confirm_tv = null;
    target.name_et = null;
    target.clear_btn = null;
  }
}
