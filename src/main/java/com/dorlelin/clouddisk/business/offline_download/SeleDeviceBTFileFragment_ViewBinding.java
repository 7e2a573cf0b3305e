package com.dorlelin.clouddisk.business.offline_download;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.BreadCrumbsView;

public class SeleDeviceBTFileFragment_ViewBinding implements Unbinder {
  private SeleDeviceBTFileFragment target;

  public SeleDeviceBTFileFragment_ViewBinding(SeleDeviceBTFileFragment target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.file_rview, "field 'recyclerView'", RecyclerView.class);
    target.breadCrumbsView = Utils.findRequiredViewAsType(source, R.id.file_breadview, "field 'breadCrumbsView'", BreadCrumbsView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SeleDeviceBTFileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.cancel = null;
    target.hint = null;
    target.recyclerView = null;
    target.breadCrumbsView = null;
    target.refreshLayout = null;
  }
}
