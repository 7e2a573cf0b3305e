/*
 * Binds DownloadFragment's five view fields to views found by id in the given source view, and
 * clears them again on unbind.
 */
package com.dorlelin.clouddisk.business.download;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;

public class DownloadFragment_ViewBinding implements Unbinder {
    private DownloadFragment target;

    /**
     * Each lookup throws if the id is missing or the view is of another type, and the message
     * names the field.
     */
    public DownloadFragment_ViewBinding(DownloadFragment target, View source) {
        this.target = target;

        target.back_ll = Utils.findRequiredViewAsType(source, R.id.download_ll_back, "field 'back_ll'", LinearLayout.class);
        target.clear_tv = Utils.findRequiredViewAsType(source, R.id.download_tv_clear, "field 'clear_tv'", TextView.class);
        target.hint_ll = Utils.findRequiredViewAsType(source, R.id.download_ll_hint, "field 'hint_ll'", LinearLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.download_rview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DownloadFragment target = this.target;
        // unbind may run only once. The target reference is dropped before the fields are nulled,
        // so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back_ll = null;
        target.clear_tv = null;
        target.hint_ll = null;
        target.refreshLayout = null;
        target.recyclerView = null;
    }
}
