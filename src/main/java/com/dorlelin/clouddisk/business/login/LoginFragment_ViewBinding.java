/*
 * Connects the twenty views of LoginFragment's layout to the fragment's package-visible fields,
 * and later detaches them. The constructor finds each id inside the given root view with
 * ButterKnife's required-view lookup, which fails on a missing id or a wrong view type, so the
 * layout must contain every id listed. unbind is the reverse step and may run only once per
 * binding.
 */
package com.dorlelin.clouddisk.business.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * source must be the inflated root holding both login groups: the verify-code group
   * (login_ll_verifycode with the verify_* ids) and the password group (login_ll_pw with the pw_*
   * ids), plus the title, WeChat and account rows, the checkbox and the two link texts.
   */
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.verifycode_ll = Utils.findRequiredViewAsType(source, R.id.login_ll_verifycode, "field 'verifycode_ll'", LinearLayout.class);
    target.pw_ll = Utils.findRequiredViewAsType(source, R.id.login_ll_pw, "field 'pw_ll'", LinearLayout.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.login_tv_title, "field 'title_tv'", TextView.class);
    target.phone_verify = Utils.findRequiredViewAsType(source, R.id.verify_et_phone, "field 'phone_verify'", EditText.class);
    target.verify_verify = Utils.findRequiredViewAsType(source, R.id.verify_btn_verify, "field 'verify_verify'", Button.class);
    target.pw_verify = Utils.findRequiredViewAsType(source, R.id.verify_et_pw, "field 'pw_verify'", EditText.class);
    target.login_verify = Utils.findRequiredViewAsType(source, R.id.verify_btn_login, "field 'login_verify'", Button.class);
    target.change_verify = Utils.findRequiredViewAsType(source, R.id.verify_tv_change, "field 'change_verify'", TextView.class);
    target.account_pw = Utils.findRequiredViewAsType(source, R.id.pw_et_account, "field 'account_pw'", EditText.class);
    target.forget_pw = Utils.findRequiredViewAsType(source, R.id.pw_btn_forget, "field 'forget_pw'", Button.class);
    target.pw_pw = Utils.findRequiredViewAsType(source, R.id.pw_et_pw, "field 'pw_pw'", EditText.class);
    target.eye_pw = Utils.findRequiredViewAsType(source, R.id.pw_cbox_eye, "field 'eye_pw'", CheckBox.class);
    target.login_pw = Utils.findRequiredViewAsType(source, R.id.pw_btn_login, "field 'login_pw'", Button.class);
    target.change_pw = Utils.findRequiredViewAsType(source, R.id.pw_tv_change, "field 'change_pw'", TextView.class);
    target.wx_ll = Utils.findRequiredViewAsType(source, R.id.login_ll_wx, "field 'wx_ll'", LinearLayout.class);
    target.account_ll = Utils.findRequiredViewAsType(source, R.id.login_ll_account, "field 'account_ll'", LinearLayout.class);
    target.account_tv = Utils.findRequiredViewAsType(source, R.id.login_tv_account, "field 'account_tv'", TextView.class);
    target.pass_cbox = Utils.findRequiredViewAsType(source, R.id.login_cbox_pass, "field 'pass_cbox'", CheckBox.class);
    target.link1_tv = Utils.findRequiredViewAsType(source, R.id.login_tv_link1, "field 'link1_tv'", TextView.class);
    target.link2_tv = Utils.findRequiredViewAsType(source, R.id.login_tv_link2, "field 'link2_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind finds target already null and throws, so a double release shows up as an
    // error rather than passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means this binding stops holding the fragment, and any later
    // call hits the check above.
    this.target = null;

    // Nulling each field lets the old view tree be collected while the fragment object lives on;
    // the fragment must not touch these views after this point.
    target.verifycode_ll = null;
    target.pw_ll = null;
    target.title_tv = null;
    target.phone_verify = null;
    target.verify_verify = null;
    target.pw_verify = null;
    target.login_verify = null;
    target.change_verify = null;
    target.account_pw = null;
    target.forget_pw = null;
    target.pw_pw = null;
    target.eye_pw = null;
    target.login_pw = null;
    target.change_pw = null;
    target.wx_ll = null;
    target.account_ll = null;
    target.account_tv = null;
    target.pass_cbox = null;
    target.link1_tv = null;
    target.link2_tv = null;
  }
}
