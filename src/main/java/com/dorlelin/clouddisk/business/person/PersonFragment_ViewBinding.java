/*
 * Connects each view field of PersonFragment to its view in the inflated layout and later releases
 * it. The constructor looks up thirteen ids under source, checks that each view exists and has the
 * expected widget type, and stores it in the fragment's package-visible field; this is why those
 * fields are not private. unbind reverses this and may run only once per binding.
 */
package com.dorlelin.clouddisk.business.person;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class PersonFragment_ViewBinding implements Unbinder {
  private PersonFragment target;

  public PersonFragment_ViewBinding(PersonFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when the id is missing or its view has
    // another type.
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.person_btn_back, "field 'back_btn'", ImageButton.class);
    target.userinfo_ll = Utils.findRequiredViewAsType(source, R.id.person_ll_userinfo, "field 'userinfo_ll'", LinearLayout.class);
    target.avatar_iv = Utils.findRequiredViewAsType(source, R.id.person_iv_avatar, "field 'avatar_iv'", ImageView.class);
    target.nickname_tv = Utils.findRequiredViewAsType(source, R.id.person_tv_nickname, "field 'nickname_tv'", TextView.class);
    target.account_tv = Utils.findRequiredViewAsType(source, R.id.person_tv_account, "field 'account_tv'", TextView.class);
    target.device_ll = Utils.findRequiredViewAsType(source, R.id.person_ll_device, "field 'device_ll'", LinearLayout.class);
    target.devicenum_tv = Utils.findRequiredViewAsType(source, R.id.person_tv_devicenum, "field 'devicenum_tv'", TextView.class);
    target.safelogin_ll = Utils.findRequiredViewAsType(source, R.id.person_ll_safe, "field 'safelogin_ll'", LinearLayout.class);
    target.terminal_ll = Utils.findRequiredViewAsType(source, R.id.person_ll_terminal, "field 'terminal_ll'", LinearLayout.class);
    target.appnum_tv = Utils.findRequiredViewAsType(source, R.id.person_tv_appnum, "field 'appnum_tv'", TextView.class);
    target.set_ll = Utils.findRequiredViewAsType(source, R.id.person_ll_set, "field 'set_ll'", LinearLayout.class);
    target.about_ll = Utils.findRequiredViewAsType(source, R.id.person_ll_about, "field 'about_ll'", LinearLayout.class);
    target.help_ll = Utils.findRequiredViewAsType(source, R.id.person_ll_help, "field 'help_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PersonFragment target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the fragment object lives on; any later
    // read of them gives null.
    target.back_btn = null;
    target.userinfo_ll = null;
    target.avatar_iv = null;
    target.nickname_tv = null;
    target.account_tv = null;
    target.device_ll = null;
    target.devicenum_tv = null;
    target.safelogin_ll = null;
    target.terminal_ll = null;
    target.appnum_tv = null;
    target.set_ll = null;
    target.about_ll = null;
    target.help_ll = null;
  }
}
