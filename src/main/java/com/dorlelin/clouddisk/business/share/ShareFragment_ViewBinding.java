/*
 * Finds each of the fragment's seven bound views under the given root by id and assigns it to the
 * matching field, then nulls those fields again on unbind. If a view is missing or of the wrong
 * type, the quoted field description names the field in the error that findRequiredViewAsType
 * raises.
 */
package com.dorlelin.clouddisk.business.share;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.ShareOperatorPop;
import com.dorlelin.clouddisk.views.ToolBar;

public class ShareFragment_ViewBinding implements Unbinder {
  /**
   * The fragment stays referenced until unbind; null marks the bindings as already cleared.
   */
  private ShareFragment target;

  public ShareFragment_ViewBinding(ShareFragment target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolBar.class);
    target.operator_ll = Utils.findRequiredViewAsType(source, R.id.share_ll_operator, "field 'operator_ll'", LinearLayout.class);
    target.select_tv = Utils.findRequiredViewAsType(source, R.id.share_tv_select, "field 'select_tv'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.hint_ll = Utils.findRequiredViewAsType(source, R.id.share_ll_hint, "field 'hint_ll'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.share_rview, "field 'recyclerView'", RecyclerView.class);
    target.shareOperatorPop = Utils.findRequiredViewAsType(source, R.id.shareOperatorPop, "field 'shareOperatorPop'", ShareOperatorPop.class);
  }

  @Override
  public void unbind() {
    ShareFragment target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the view fields no longer point at
    // views after unbinding.
    this.target = null;

    target.toolBar = null;
    target.operator_ll = null;
    target.select_tv = null;
    target.refreshLayout = null;
    target.hint_ll = null;
    target.recyclerView = null;
    target.shareOperatorPop = null;
  }
}
