/*
 * Fills the password field, the eye checkbox and the cancel and ok buttons of a PwVerifyPop by id,
 * and clears them on unbind. The one-argument constructor searches the pop itself. Each lookup
 * throws with the field's name if the id is missing or the view has another type, and unbind works
 * once, throwing IllegalStateException after that.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class PwVerifyPop_ViewBinding implements Unbinder {
  private PwVerifyPop target;

  public PwVerifyPop_ViewBinding(PwVerifyPop target) {
    this(target, target);
  }

  public PwVerifyPop_ViewBinding(PwVerifyPop target, View source) {
    this.target = target;

    target.pw_et = Utils.findRequiredViewAsType(source, R.id.pop_et_pw, "field 'pw_et'", EditText.class);
    target.eye_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_eye, "field 'eye_btn'", CheckBox.class);
    target.cancel_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_cancel, "field 'cancel_btn'", Button.class);
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_ok, "field 'ok_btn'", Button.class);
  }

  @Override
  public void unbind() {
    PwVerifyPop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pw_et = null;
    target.eye_btn = null;
    target.cancel_btn = null;
    target.ok_btn = null;
  }
}
