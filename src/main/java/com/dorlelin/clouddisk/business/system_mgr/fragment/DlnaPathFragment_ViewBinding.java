/*
 * Binds DlnaPathFragment's four view fields to views in the given layout by id, and sets them to
 * null again on unbind.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;

public class DlnaPathFragment_ViewBinding implements Unbinder {
    private DlnaPathFragment target;

    public DlnaPathFragment_ViewBinding(DlnaPathFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the expected class, and
        // names the field in the message.
        target.back_ll = Utils.findRequiredViewAsType(source, R.id.path_ll_back, "field 'back_ll'", LinearLayout.class);
        target.save_tv = Utils.findRequiredViewAsType(source, R.id.path_tv_save, "field 'save_tv'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.rview = Utils.findRequiredViewAsType(source, R.id.path_rview, "field 'rview'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DlnaPathFragment target = this.target;
        // A second unbind throws, since the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting these to null releases the fragment's hold on the old layout's views.
        target.back_ll = null;
        target.save_tv = null;
        target.refreshLayout = null;
        target.rview = null;
    }
}
