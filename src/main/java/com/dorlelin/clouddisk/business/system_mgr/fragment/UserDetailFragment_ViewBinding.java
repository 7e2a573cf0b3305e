/*
 * Connects UserDetailFragment's annotated view fields to the views of an inflated layout and
 * clears them again. The constructor looks up every field by its resource ID, and unbind sets the
 * same fields to null. One binding object serves exactly one fragment, and only the first call to
 * unbind is allowed.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class UserDetailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; it is set to null in unbind, which marks the binding as spent.
   */
  private UserDetailFragment target;

  /**
   * Every view is required: a missing ID or a wrong view type makes Butterknife throw, and the
   * field name in the message names the failing binding.
   */
  public UserDetailFragment_ViewBinding(UserDetailFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.detail_ll_back, "field 'back_ll'", LinearLayout.class);
    target.setbz = Utils.findRequiredViewAsType(source, R.id.setbz, "field 'setbz'", LinearLayout.class);
    target.avatar_iv = Utils.findRequiredViewAsType(source, R.id.detail_iv_avatar, "field 'avatar_iv'", ImageView.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_title, "field 'title_tv'", TextView.class);
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_name, "field 'name_tv'", TextView.class);
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_time, "field 'time_tv'", TextView.class);
    target.online_iv = Utils.findRequiredViewAsType(source, R.id.detail_iv_online, "field 'online_iv'", ImageView.class);
    target.online_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_online, "field 'online_tv'", TextView.class);
    target.logintime_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_logintime, "field 'logintime_tv'", TextView.class);
    target.hint_ll = Utils.findRequiredViewAsType(source, R.id.detail_ll_hint, "field 'hint_ll'", LinearLayout.class);
    target.transfer_ll = Utils.findRequiredViewAsType(source, R.id.detail_ll_transfer, "field 'transfer_ll'", LinearLayout.class);
    target.bottom_ll = Utils.findRequiredViewAsType(source, R.id.detail_ll_bottom, "field 'bottom_ll'", LinearLayout.class);
    target.size_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_size, "field 'size_tv'", TextView.class);
    target.nas_switch = Utils.findRequiredViewAsType(source, R.id.detail_switch_nas, "field 'nas_switch'", Switch.class);
    target.usb_switch = Utils.findRequiredViewAsType(source, R.id.detail_switch_usb, "field 'usb_switch'", Switch.class);
    target.delete_btn = Utils.findRequiredViewAsType(source, R.id.detail_btn_delete, "field 'delete_btn'", LinearLayout.class);
    target.delete_user = Utils.findRequiredViewAsType(source, R.id.delete_user, "field 'delete_user'", LinearLayout.class);
    target.usespace = Utils.findRequiredViewAsType(source, R.id.usespace, "field 'usespace'", ProgressBar.class);
  }

  /**
   * Detaches the fragment and drops every view reference, so the views can be freed together with
   * their layout.
   */
  @Override
  public void unbind() {
    UserDetailFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding already counts as spent while the
    // fields are being cleared.
    this.target = null;

    target.back_ll = null;
    target.setbz = null;
    target.avatar_iv = null;
    target.title_tv = null;
    target.name_tv = null;
    target.time_tv = null;
    target.online_iv = null;
    target.online_tv = null;
    target.logintime_tv = null;
    target.hint_ll = null;
    target.transfer_ll = null;
    target.bottom_ll = null;
    target.size_tv = null;
    target.nas_switch = null;
    target.usb_switch = null;
    target.delete_btn = null;
    target.delete_user = null;
    target.usespace = null;
  }
}
