/*
 * Binds six views of UploadFragment_2 by id into its fields when constructed, and unbind sets all
 * six back to null.
 */
package com.dorlelin.clouddisk.business.task.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;

public class UploadFragment_2_ViewBinding implements Unbinder {
  private UploadFragment_2 target;

  /**
   * Each lookup throws if the id is missing or the view is not of the given type, naming the field
   * in the message.
   */
  public UploadFragment_2_ViewBinding(UploadFragment_2 target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.empty_ll = Utils.findRequiredViewAsType(source, R.id.page_empty, "field 'empty_ll'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.upload_rview, "field 'recyclerView'", RecyclerView.class);
    target.content_ll = Utils.findRequiredViewAsType(source, R.id.upload_ll_content, "field 'content_ll'", LinearLayout.class);
    target.clear_ll = Utils.findRequiredViewAsType(source, R.id.upload_ll_clear, "field 'clear_ll'", LinearLayout.class);
    target.size_tv = Utils.findRequiredViewAsType(source, R.id.upload_tv_size, "field 'size_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    UploadFragment_2 target = this.target;
    // A second unbind throws, because the first one clears target before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are nulled, the fragment's null checks on refreshLayout and size_tv skip
    // pending posted updates.
    target.refreshLayout = null;
    target.empty_ll = null;
    target.recyclerView = null;
    target.content_ll = null;
    target.clear_ll = null;
    target.size_tv = null;
  }
}
