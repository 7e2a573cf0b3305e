/*
 * Connects SpaceFragment's view fields to the views of an inflated layout and later releases them.
 * The constructor looks up eleven views by resource id with a type check. Butterknife's
 * findRequiredViewAsType throws if an id is missing or has another type, and it names the field in
 * the message. unbind() must follow the constructor exactly once: it clears the stored target
 * first and then nulls every field. After that the fragment no longer holds references to those
 * views.
 */
package com.dorlelin.clouddisk.business.share_space;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.SpaceOperatorPop;
import com.dorlelin.clouddisk.views.ToolBar;

public class SpaceFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind(); it is null afterward.
   */
  private SpaceFragment target;

  public SpaceFragment_ViewBinding(SpaceFragment target, View source) {
    this.target = target;

    // The quoted field description is used only in the exception message if this lookup fails.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolBar.class);
    target.select_tv = Utils.findRequiredViewAsType(source, R.id.space_tv_select, "field 'select_tv'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rView = Utils.findRequiredViewAsType(source, R.id.space_rview, "field 'rView'", RecyclerView.class);
    target.add_btn = Utils.findRequiredViewAsType(source, R.id.space_btn_add, "field 'add_btn'", DragFloatButton.class);
    target.spaceOperatorPop = Utils.findRequiredViewAsType(source, R.id.spaceOperatorPop, "field 'spaceOperatorPop'", SpaceOperatorPop.class);
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.fragment_space_empty_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.mButtonNewBuild = Utils.findRequiredViewAsType(source, R.id.fragment_space_empty_new_build, "field 'mButtonNewBuild'", Button.class);
    target.no_tip = Utils.findRequiredViewAsType(source, R.id.no_tip, "field 'no_tip'", TextView.class);
    target.me = Utils.findRequiredViewAsType(source, R.id.me, "field 'me'", Button.class);
    target.others = Utils.findRequiredViewAsType(source, R.id.others, "field 'others'", Button.class);
  }

  @Override
  public void unbind() {
    SpaceFragment target = this.target;
    // A second call finds target already null and throws, so callers must not unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.select_tv = null;
    target.refreshLayout = null;
    target.rView = null;
    target.add_btn = null;
    target.spaceOperatorPop = null;
    target.mConstraintLayout = null;
    target.mButtonNewBuild = null;
    target.no_tip = null;
    target.me = null;
    target.others = null;
  }
}
