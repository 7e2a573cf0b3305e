/*
 * Binds UploadFragment_3's view fields to the views of an inflated layout and releases them again.
 * The constructor looks up each id with Utils.findRequiredViewAsType, which requires the view to
 * exist with the expected type, and assigns it to the matching fragment field. unbind clears the
 * stored target first and then nulls every field. A second call throws IllegalStateException, and
 * the fragment's null check on refreshLayout then sees the views are gone.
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

public class UploadFragment_3_ViewBinding implements Unbinder {
    private UploadFragment_3 target;


    public UploadFragment_3_ViewBinding(UploadFragment_3 target, View source) {
        this.target = target;

        // The string argument names the field in the error raised when the id is missing or the
        // view has the wrong type.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.empty_ll = Utils.findRequiredViewAsType(source, R.id.page_empty, "field 'empty_ll'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.upload_rview, "field 'recyclerView'", RecyclerView.class);
        target.content_ll = Utils.findRequiredViewAsType(source, R.id.upload_ll_content, "field 'content_ll'", LinearLayout.class);
        target.clear_ll = Utils.findRequiredViewAsType(source, R.id.upload_ll_clear, "field 'clear_ll'", LinearLayout.class);
        target.restart = Utils.findRequiredViewAsType(source, R.id.upload_ll_restart, "field 'restart'", LinearLayout.class);
        target.size_tv = Utils.findRequiredViewAsType(source, R.id.upload_tv_size, "field 'size_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        UploadFragment_3 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.refreshLayout = null;
        target.empty_ll = null;
        target.recyclerView = null;
        target.content_ll = null;
        target.clear_ll = null;
        target.restart = null;
        target.size_tv = null;
    }
}
