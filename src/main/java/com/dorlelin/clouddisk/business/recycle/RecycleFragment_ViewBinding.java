package com.dorlelin.clouddisk.business.recycle;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.RecycleOperatorPop;
import com.dorlelin.clouddisk.views.ToolBar;

/**
 * Binds the views of RecycleFragment's layout to its fields, in the form of the other committed
 * bindings (no annotation processor runs).
 */
public class RecycleFragment_ViewBinding implements Unbinder {
  private RecycleFragment target;

  public RecycleFragment_ViewBinding(RecycleFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_rview, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolBar.class);
    target.hint_ll = Utils.findRequiredViewAsType(source, R.id.recycle_ll_hint, "field 'hint_ll'", LinearLayout.class);
    target.recycleOperatorPop = Utils.findRequiredViewAsType(source, R.id.recycleOperatorPop, "field 'recycleOperatorPop'", RecycleOperatorPop.class);
  }

  @Override
  public void unbind() {
    RecycleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.toolBar = null;
    target.hint_ll = null;
    target.recycleOperatorPop = null;
  }
}
