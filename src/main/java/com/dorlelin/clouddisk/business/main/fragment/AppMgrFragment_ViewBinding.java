/*
 * Binds seven views of AppMgrFragment's layout into its fields and clears them again under Butter
 * Knife's Unbinder contract: the constructor runs on the UI thread against the inflated root, and
 * unbind may run once.
 */
package com.dorlelin.clouddisk.business.main.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.ShadowContainer;

public class AppMgrFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null means the bindings are already cleared.
   */
  private AppMgrFragment target;

  @UiThread
  public AppMgrFragment_ViewBinding(AppMgrFragment target, View source) {
    this.target = target;

    // Each lookup finds the view by id in source and casts it to the given class. A missing id or
    // a view of another class stops the binding with an error that names the quoted field.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.appmgr_ll_back, "field 'back_ll'", LinearLayout.class);
    target.edit_tv = Utils.findRequiredViewAsType(source, R.id.appmgr_tv_edit, "field 'edit_tv'", TextView.class);
    target.home_rview = Utils.findRequiredViewAsType(source, R.id.appmgr_rview_home, "field 'home_rview'", RecyclerView.class);
    target.other_rview = Utils.findRequiredViewAsType(source, R.id.appmgr_rview_other, "field 'other_rview'", RecyclerView.class);
    target.home_shadow = Utils.findRequiredViewAsType(source, R.id.appmgr_shadow_home, "field 'home_shadow'", ShadowContainer.class);
    target.other_shadow = Utils.findRequiredViewAsType(source, R.id.appmgr_shadow_other, "field 'other_shadow'", ShadowContainer.class);
    target.hint_tv = Utils.findRequiredViewAsType(source, R.id.appmgr_tv_hint, "field 'hint_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppMgrFragment target = this.target;
    // Because target is nulled below, a second unbind fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.edit_tv = null;
    target.home_rview = null;
    target.other_rview = null;
    target.home_shadow = null;
    target.other_shadow = null;
    target.hint_tv = null;
  }
}
