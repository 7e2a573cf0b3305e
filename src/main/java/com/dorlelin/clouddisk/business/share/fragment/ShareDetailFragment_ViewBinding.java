/*
 * Connects ShareDetailFragment's four view fields to the views with the matching ids in the given
 * root, failing through findRequiredViewAsType when one is missing or of another type. unbind()
 * clears those fields and the stored target.
 */
package com.dorlelin.clouddisk.business.share.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;

public class ShareDetailFragment_ViewBinding implements Unbinder {


    private ShareDetailFragment target;

    public ShareDetailFragment_ViewBinding(ShareDetailFragment target, View source) {
        this.target = target;

        target.back_ll = Utils.findRequiredViewAsType(
                source, R.id.detail_ll_back, "field 'back_ll'", LinearLayout.class);
        target.title_tv = Utils.findRequiredViewAsType(
                source, R.id.detail_tv_title, "field 'title_tv'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(
                source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(
                source, R.id.detail_rview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ShareDetailFragment target = this.target;
        // A second unbind() throws, because the target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back_ll = null;
        target.title_tv = null;
        target.refreshLayout = null;
        target.recyclerView = null;
    }
}
