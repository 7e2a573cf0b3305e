/*
 * Looks up the back row, title text, ok text and radio group of a NewNetTypePop by resource id and
 * stores them in its fields, then clears those fields again on unbind. The one-argument
 * constructor searches the pop itself for the views, and unbind can run only once, because it
 * drops the target first and throws on any later call.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class NewNetTypePop_ViewBinding implements Unbinder {
  private NewNetTypePop target;

  public NewNetTypePop_ViewBinding(NewNetTypePop target) {
    this(target, target);
  }

  public NewNetTypePop_ViewBinding(NewNetTypePop target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing from the layout or the
    // view found has another type.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_title, "field 'title_tv'", TextView.class);
    target.ok_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_ok, "field 'ok_tv'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.pop_rbtn_group, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    NewNetTypePop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.title_tv = null;
    target.ok_tv = null;
    target.radioGroup = null;
  }
}
