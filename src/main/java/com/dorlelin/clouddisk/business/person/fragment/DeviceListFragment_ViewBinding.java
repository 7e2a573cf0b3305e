/*
 * Binds DeviceListFragment's back button, bind text, refresh layout and RecyclerView to views
 * looked up by ID under the given root view. Each field is required, so a missing view or a wrong
 * view type fails while binding. unbind nulls all four fields and the target, and a second unbind
 * throws.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;

public class DeviceListFragment_ViewBinding implements Unbinder {
  private DeviceListFragment target;

  public DeviceListFragment_ViewBinding(DeviceListFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.devicelist_ll_back, "field 'back_ll'", LinearLayout.class);
    target.bind_tv = Utils.findRequiredViewAsType(source, R.id.devicelist_tv_bind, "field 'bind_tv'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rview = Utils.findRequiredViewAsType(source, R.id.devicelist_rview, "field 'rview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DeviceListFragment target = this.target;
    // Once this.target is null, a repeat unbind throws here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.bind_tv = null;
    target.refreshLayout = null;
    target.rview = null;
  }
}
