/*
 * Copies the back row, confirm label, name field and clear button of a CreateFolderPop into its
 * fields by resource id, and nulls them on unbind. A missing id or a view of the wrong type makes
 * the lookup fail with a message naming the field.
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

public class CreateFolderPop_ViewBinding implements Unbinder {
  private CreateFolderPop target;

  public CreateFolderPop_ViewBinding(CreateFolderPop target) {
    // The pop is searched as its own view tree, because its layout is inflated into itself.
    this(target, target);
  }

  public CreateFolderPop_ViewBinding(CreateFolderPop target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.confirm_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_confirm, "field 'confirm_tv'", TextView.class);
    target.name_et = Utils.findRequiredViewAsType(source, R.id.pop_et_name, "field 'name_et'", EditText.class);
    target.clear_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_clear, "field 'clear_btn'", ImageButton.class);
  }

  @Override
  public void unbind() {
    CreateFolderPop target = this.target;
    // Guards against a second unbind, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.confirm_tv = null;
    target.name_et = null;
    target.clear_btn = null;
  }
}
