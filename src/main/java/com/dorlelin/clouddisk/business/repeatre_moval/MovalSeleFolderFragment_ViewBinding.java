package com.dorlelin.clouddisk.business.repeatre_moval;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.BreadCrumbsView;

public class MovalSeleFolderFragment_ViewBinding implements Unbinder {
  private MovalSeleFolderFragment target;

  public MovalSeleFolderFragment_ViewBinding(MovalSeleFolderFragment target, View source) {
    this.target = target;

    target.breadCrumbsView = Utils.findRequiredViewAsType(source, R.id.file_breadview, "field 'breadCrumbsView'", BreadCrumbsView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.file_rview, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.all_sele = Utils.findRequiredViewAsType(source, R.id.all_sele, "field 'all_sele'", TextView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", Button.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
  }

  @Override
  public void unbind() {
    MovalSeleFolderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.breadCrumbsView = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.back = null;
    target.all_sele = null;
    target.confirm = null;
    target.hint = null;
  }
}
