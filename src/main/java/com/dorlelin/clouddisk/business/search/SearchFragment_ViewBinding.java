/*
 * Attaches the search fragment's views to its fields with ButterKnife and detaches them again. The
 * constructor looks up each field by resource id in the given source view and casts it to the
 * field's type. unbind then nulls the same fields so the fragment no longer holds the views. The
 * binding keeps a reference to the fragment until unbind, and unbind can run only once.
 */
package com.dorlelin.clouddisk.business.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.FileAllOperatorPop;

public class SearchFragment_ViewBinding implements Unbinder {
    private SearchFragment target;

    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        this.target = target;

        // Each lookup is required, so a missing id or a view of another type makes ButterKnife
        // throw here instead of leaving a null field; the quoted text names the field in that
        // error.
        target.toolbar_ll = Utils.findRequiredViewAsType(source, R.id.search_ll_toolbar, "field 'toolbar_ll'", LinearLayout.class);
        target.back_btn = Utils.findRequiredViewAsType(source, R.id.search_btn_back, "field 'back_btn'", ImageButton.class);
        target.content_et = Utils.findRequiredViewAsType(source, R.id.search_et_content, "field 'content_et'", EditText.class);
        target.clear_iv = Utils.findRequiredViewAsType(source, R.id.search_iv_clear, "field 'clear_iv'", ImageView.class);
        target.search_tv = Utils.findRequiredViewAsType(source, R.id.search_tv_search, "field 'search_tv'", TextView.class);
        target.selectbar_rl = Utils.findRequiredViewAsType(source, R.id.search_rl_selectbar, "field 'selectbar_rl'", RelativeLayout.class);
        target.cancel_tv = Utils.findRequiredViewAsType(source, R.id.search_tv_cancel, "field 'cancel_tv'", TextView.class);
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.search_tv_title, "field 'title_tv'", TextView.class);
        target.select_tv = Utils.findRequiredViewAsType(source, R.id.search_tv_select, "field 'select_tv'", TextView.class);
        target.result_tv = Utils.findRequiredViewAsType(source, R.id.search_tv_result, "field 'result_tv'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_rview, "field 'recyclerView'", RecyclerView.class);
        target.fileOperatorPop = Utils.findRequiredViewAsType(source, R.id.fileOperatorPop, "field 'fileOperatorPop'", FileAllOperatorPop.class);
    }

    @Override
    public void unbind() {
        SearchFragment target = this.target;
        // Clearing target before nulling the fields makes a second unbind throw instead of
        // silently repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so a field added there must also be
        // cleared here.
        target.toolbar_ll = null;
        target.back_btn = null;
        target.content_et = null;
        target.clear_iv = null;
        target.search_tv = null;
        target.selectbar_rl = null;
        target.cancel_tv = null;
        target.title_tv = null;
        target.select_tv = null;
        target.result_tv = null;
        target.refreshLayout = null;
        target.recyclerView = null;
        target.fileOperatorPop = null;
    }
}
