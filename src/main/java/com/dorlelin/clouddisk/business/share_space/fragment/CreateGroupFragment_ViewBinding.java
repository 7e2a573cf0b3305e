/*
 * Connects CreateGroupFragment's seven view fields to views in its layout. The constructor looks
 * up each id under source and requires it to exist with the stated type. unbind releases the
 * fragment and nulls every field so the views can be freed.
 */
package com.dorlelin.clouddisk.business.share_space.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class CreateGroupFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private CreateGroupFragment target;

  public CreateGroupFragment_ViewBinding(CreateGroupFragment target, View source) {
    this.target = target;

    target.back_tv = Utils.findRequiredViewAsType(source, R.id.create_tv_back, "field 'back_tv'", TextView.class);
    target.confirm_tv = Utils.findRequiredViewAsType(source, R.id.create_tv_confirm, "field 'confirm_tv'", TextView.class);
    target.name_et = Utils.findRequiredViewAsType(source, R.id.create_et_name, "field 'name_et'", EditText.class);
    target.permission_ll = Utils.findRequiredViewAsType(source, R.id.create_ll_permission, "field 'permission_ll'", LinearLayout.class);
    target.hint_tv = Utils.findRequiredViewAsType(source, R.id.create_tv_hint, "field 'hint_tv'", TextView.class);
    target.hint_ll = Utils.findRequiredViewAsType(source, R.id.create_ll_hint, "field 'hint_ll'", LinearLayout.class);
    target.info_tv = Utils.findRequiredViewAsType(source, R.id.create_tv_info, "field 'info_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    CreateGroupFragment target = this.target;
    // A second unbind finds target already null and throws, because the first call cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_tv = null;
    target.confirm_tv = null;
    target.name_et = null;
    target.permission_ll = null;
    target.hint_tv = null;
    target.hint_ll = null;
    target.info_tv = null;
  }
}
