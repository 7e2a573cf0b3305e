package com.dorlelin.clouddisk.business.person.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds SetTerminalFragment's annotated fields to views in its layout. Every lookup is required, so a
 * missing id or wrong view type fails here when the view is created.
 */
public class SetTerminalFragment_ViewBinding implements Unbinder {
  private SetTerminalFragment target;

  public SetTerminalFragment_ViewBinding(SetTerminalFragment target, View source) {
    this.target = target;

    target.rView = Utils.findRequiredViewAsType(source, R.id.set_rview, "field 'rView'", RecyclerView.class);
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.set_btn_ok, "field 'ok_btn'", Button.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.set_ll_back, "field 'back_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SetTerminalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rView = null;
    target.ok_btn = null;
    target.refreshLayout = null;
    target.back_ll = null;
  }
}
