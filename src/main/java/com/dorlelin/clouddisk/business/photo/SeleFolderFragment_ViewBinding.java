package com.dorlelin.clouddisk.business.photo;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.BreadCrumbsView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Fills SeleFolderFragment's view fields from the inflated layout. Every id is required and
 * type-checked, so a missing or mistyped view fails at bind time.
 */
public class SeleFolderFragment_ViewBinding implements Unbinder {
    private SeleFolderFragment target;

    public SeleFolderFragment_ViewBinding(SeleFolderFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.file_rview, "field 'recyclerView'", RecyclerView.class);
        target.breadCrumbsView = Utils.findRequiredViewAsType(source, R.id.file_breadview, "field 'breadCrumbsView'", BreadCrumbsView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
        target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", Button.class);
        target.all_sele = Utils.findRequiredViewAsType(source, R.id.all_sele, "field 'all_sele'", TextView.class);
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    }

    @Override
    public void unbind() {
        SeleFolderFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.breadCrumbsView = null;
        target.refreshLayout = null;
        target.back = null;
        target.cancel = null;
        target.confirm = null;
        target.all_sele = null;
        target.hint = null;
    }
}
