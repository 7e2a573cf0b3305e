/*
 * Binds the views of a CustomFolder_PhotoFragment layout to the fragment's fields and later clears
 * them. The constructor looks up each view by id in the given root view and assigns it to the
 * matching field. unbind, called once after that, releases the fragment and sets those fields to
 * null.
 */
package com.dorlelin.clouddisk.business.photo;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.FileOperatorPop;
import com.dorlelin.clouddisk.views.ToolBar;

public class CustomFolder_PhotoFragment_ViewBinding implements Unbinder {
    private CustomFolder_PhotoFragment target;

    public CustomFolder_PhotoFragment_ViewBinding(CustomFolder_PhotoFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error naming the quoted field if the id is missing
        // or the view has another type, so every id here must exist in the inflated layout.
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar,
                "field 'toolBar'", ToolBar.class);
        target.contenthint_ll = Utils.findRequiredViewAsType(source, R.id.photo_ll_contenthint,
                "field 'contenthint_ll'", LinearLayout.class);
        target.custom_folder = Utils.findRequiredViewAsType(source, R.id.custom_folder,
                "field 'custom_folder'", Button.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh,
                "field 'refreshLayout'", SmartRefreshLayout.class);

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.photo_rview,
                "field 'recyclerView'", RecyclerView.class);
        target.add_btn = Utils.findRequiredViewAsType(source, R.id.photo_btn_add,
                "field 'add_btn'", DragFloatButton.class);

        target.fileOperatorPop = Utils.findRequiredViewAsType(source, R.id.fileOperatorPop,
                "field 'fileOperatorPop'", FileOperatorPop.class);

    }

    @Override
    public void unbind() {
        CustomFolder_PhotoFragment target = this.target;
        // A second unbind call finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the target first means the binder no longer refers to the fragment, even though
        // its fields are cleared next.
        this.target = null;

        target.toolBar = null;
        target.contenthint_ll = null;
        target.custom_folder=null;
        target.refreshLayout = null;

        target.recyclerView = null;
        target.add_btn = null;

        target.fileOperatorPop = null;
    }
}
