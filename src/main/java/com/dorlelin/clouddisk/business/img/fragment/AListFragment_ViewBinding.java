package com.dorlelin.clouddisk.business.img.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.ToolBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Fills AListFragment's view fields from the inflated layout. Every id is required and
 * type-checked, so a missing or mistyped view fails at bind time.
 */
public class AListFragment_ViewBinding implements Unbinder {
    private AListFragment target;

    public AListFragment_ViewBinding(AListFragment target, View source) {
        this.target = target;

        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.alist_rview, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.add_btn = Utils.findRequiredViewAsType(source, R.id.alist_btn_add, "field 'add_btn'", DragFloatButton.class);
        target.hint_ll = Utils.findRequiredViewAsType(source, R.id.alist_ll_contenthint, "field 'hint_ll'", LinearLayout.class);
        target.upload_ll = Utils.findRequiredViewAsType(source, R.id.alist_ll_upload, "field 'upload_ll'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolBar = null;
        target.recyclerView = null;
        target.refreshLayout = null;
        target.add_btn = null;
        target.hint_ll = null;
        target.upload_ll = null;
    }
}
