/*
 * Butter Knife binding for AvatarSelectFragment: the constructor assigns the back text view and
 * the photo RecyclerView from the inflated view, failing if either id is missing or has the wrong
 * type, and unbind clears them.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class AvatarSelectFragment_ViewBinding implements Unbinder {
  private AvatarSelectFragment target;

  public AvatarSelectFragment_ViewBinding(AvatarSelectFragment target, View source) {
    this.target = target;

    target.back_tv = Utils.findRequiredViewAsType(source, R.id.select_tv_back, "field 'back_tv'", TextView.class);
    target.rview = Utils.findRequiredViewAsType(source, R.id.select_rview_photo, "field 'rview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AvatarSelectFragment target = this.target;
    // Because the target is nulled on the first call, a second unbind fails here instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_tv = null;
    target.rview = null;
  }
}
