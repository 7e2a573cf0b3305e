/*
 * Fills the six view fields of DownloadStatusFragment from a root view by ID and sets them back to
 * null on unbind.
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

public class DownloadStatusFragment_ViewBinding implements Unbinder {
  private DownloadStatusFragment target;

  public DownloadStatusFragment_ViewBinding(DownloadStatusFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent or the view is not of the given class,
    // naming the field in the message.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.empty_ll = Utils.findRequiredViewAsType(source, R.id.page_empty, "field 'empty_ll'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.download_rview, "field 'recyclerView'", RecyclerView.class);
    target.content_ll = Utils.findRequiredViewAsType(source, R.id.download_ll_content, "field 'content_ll'", LinearLayout.class);
    target.clear_ll = Utils.findRequiredViewAsType(source, R.id.download_ll_clear, "field 'clear_ll'", LinearLayout.class);
    target.size_tv = Utils.findRequiredViewAsType(source, R.id.download_tv_size, "field 'size_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    DownloadStatusFragment target = this.target;
    // The target is cleared before the fields are nulled, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.empty_ll = null;
    target.recyclerView = null;
    target.content_ll = null;
    target.clear_ll = null;
    target.size_tv = null;
  }
}
