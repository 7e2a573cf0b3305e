/*
 * Binds DownloadFragment_1's eight view fields to the views with matching ids under the inflated
 * layout, and clears them again on unbind. The constructor looks up each id with
 * findRequiredViewAsType, which fails if a view is missing or of the wrong class, and writes
 * straight into the fragment's package-visible fields. unbind nulls the same fields so the
 * fragment no longer references the views.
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

public class DownloadFragment_1_ViewBinding implements Unbinder {
    private DownloadFragment_1 target;

    public DownloadFragment_1_ViewBinding(DownloadFragment_1 target, View source) {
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
        DownloadFragment_1 target = this.target;
        // The stored target doubles as the bound flag: a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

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
