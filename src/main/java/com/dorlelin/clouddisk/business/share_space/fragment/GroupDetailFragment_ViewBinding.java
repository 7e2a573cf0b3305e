/*
 * Connects GroupDetailFragment's eight view fields to views in its layout: toolbar, breadcrumb
 * path, refresh container, list, floating add button, file operation panel, empty-state layout and
 * its upload button. The constructor looks up each id under source and requires it to exist with
 * the given type. unbind drops the fragment reference and nulls every field so the views are not
 * kept after the fragment's view is gone.
 */
package com.dorlelin.clouddisk.business.share_space.fragment;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.BreadCrumbsView;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.FileAllOperatorPop;
import com.dorlelin.clouddisk.views.ToolBar;

public class GroupDetailFragment_ViewBinding implements Unbinder {
  private GroupDetailFragment target;

  /**
   * Every lookup is required, so a layout missing any of these ids or using another view type
   * fails here rather than later.
   */
  public GroupDetailFragment_ViewBinding(GroupDetailFragment target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolBar.class);
    target.breadCrumbsView = Utils.findRequiredViewAsType(source, R.id.detail_breadview, "field 'breadCrumbsView'", BreadCrumbsView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.detail_rview, "field 'recyclerView'", RecyclerView.class);
    target.add_btn = Utils.findRequiredViewAsType(source, R.id.detail_btn_add, "field 'add_btn'", DragFloatButton.class);
    target.fileOperatorPop = Utils.findRequiredViewAsType(source, R.id.fileOperatorPop, "field 'fileOperatorPop'", FileAllOperatorPop.class);
    target.mConstraintLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.fragment_groupdetail_empty_layout, "field 'mConstraintLayoutEmpty'", ConstraintLayout.class);
    target.mButtonUploadFile = Utils.findRequiredViewAsType(source, R.id.fragment_groupdetail_empty_upload, "field 'mButtonUploadFile'", Button.class);
  }

  @Override
  public void unbind() {
    GroupDetailFragment target = this.target;
    // Only the first unbind succeeds; target is nulled just below, so a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared on the local copy of target, after the shared reference is already null.
    target.toolBar = null;
    target.breadCrumbsView = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.add_btn = null;
    target.fileOperatorPop = null;
    target.mConstraintLayoutEmpty = null;
    target.mButtonUploadFile = null;
  }
}
