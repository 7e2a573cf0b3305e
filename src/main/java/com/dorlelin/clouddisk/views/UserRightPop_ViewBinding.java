/*
 * Fills the four view fields of UserRightPop by looking up their ids in a source view, and sets
 * them back to null on unbind. The one-argument constructor searches the panel itself, and the
 * two-argument one lets another root view be searched.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class UserRightPop_ViewBinding implements Unbinder {
  private UserRightPop target;

  @UiThread
  public UserRightPop_ViewBinding(UserRightPop target) {
    this(target, target);
  }

  @UiThread
  public UserRightPop_ViewBinding(UserRightPop target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view found is not of the stated
    // class; the quoted text names the field in that error.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.close_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_close, "field 'close_btn'", ImageButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pop_rview, "field 'recyclerView'", RecyclerView.class);
    target.save_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_save, "field 'save_btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRightPop target = this.target;
    // A second unbind throws instead of passing quietly, because the first one sets target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.close_btn = null;
    target.recyclerView = null;
    target.save_btn = null;
  }
}
