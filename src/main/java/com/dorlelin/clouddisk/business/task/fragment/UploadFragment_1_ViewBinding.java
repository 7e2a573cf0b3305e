/*
 * Looks up the eight views of the upload list fragment by id in the inflated layout and writes
 * them into its fields, then clears those fields again on unbind. The fragment's posted runnables
 * check these fields for null, so they stop touching views once the binding is cleared.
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

public class UploadFragment_1_ViewBinding implements Unbinder {
  private UploadFragment_1 target;

  /**
   * findRequiredViewAsType throws when an id is missing or the view has another type, so the
   * layout must contain all eight ids.
   */
  public UploadFragment_1_ViewBinding(UploadFragment_1 target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.empty_ll = Utils.findRequiredViewAsType(source, R.id.page_empty, "field 'empty_ll'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.upload_rview, "field 'recyclerView'", RecyclerView.class);
    target.content_ll = Utils.findRequiredViewAsType(source, R.id.upload_ll_content, "field 'content_ll'", LinearLayout.class);
    target.clear_ll = Utils.findRequiredViewAsType(source, R.id.upload_ll_clear, "field 'clear_ll'", LinearLayout.class);
    target.size_tv = Utils.findRequiredViewAsType(source, R.id.upload_tv_size, "field 'size_tv'", TextView.class);
    target.stop_ll = Utils.findRequiredViewAsType(source, R.id.upload_ll_stop, "field 'stop_ll'", LinearLayout.class);
    target.start_ll = Utils.findRequiredViewAsType(source, R.id.upload_ll_start, "field 'start_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UploadFragment_1 target = this.target;
    // Unbinding works once: target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled fields let the fragment's null checks skip view updates that arrive late.
    target.refreshLayout = null;
    target.empty_ll = null;
    target.recyclerView = null;
    target.content_ll = null;
    target.clear_ll = null;
    target.size_tv = null;
    target.stop_ll = null;
    target.start_ll = null;
  }
}
