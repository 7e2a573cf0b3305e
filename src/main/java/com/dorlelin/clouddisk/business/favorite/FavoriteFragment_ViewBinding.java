package com.dorlelin.clouddisk.business.favorite;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.BreadCrumbsView;
import com.dorlelin.clouddisk.views.FileAllOperatorPop;
import com.dorlelin.clouddisk.views.ToolBar;

/**
 * Binds the views of FavoriteFragment's layout to its fields, in the form of the other committed
 * bindings (no annotation processor runs).
 */
public class FavoriteFragment_ViewBinding implements Unbinder {
  private FavoriteFragment target;

  public FavoriteFragment_ViewBinding(FavoriteFragment target, View source) {
    this.target = target;

    target.breadCrumbsView = Utils.findRequiredViewAsType(source, R.id.favorite_breadview, "field 'breadCrumbsView'", BreadCrumbsView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolBar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.contenthint_ll = Utils.findRequiredViewAsType(source, R.id.favorite_ll_contenthint, "field 'contenthint_ll'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.favorite_rview, "field 'recyclerView'", RecyclerView.class);
    target.fileOperatorPop = Utils.findRequiredViewAsType(source, R.id.fileOperatorPop, "field 'fileOperatorPop'", FileAllOperatorPop.class);
  }

  @Override
  public void unbind() {
    FavoriteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.breadCrumbsView = null;
    target.toolBar = null;
    target.refreshLayout = null;
    target.contenthint_ll = null;
    target.recyclerView = null;
    target.fileOperatorPop = null;
  }
}
