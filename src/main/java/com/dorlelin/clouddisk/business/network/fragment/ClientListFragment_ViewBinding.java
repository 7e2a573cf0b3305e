/*
 * Attaches a ClientListFragment's view fields to the widgets of an inflated layout and releases
 * them again. The constructor finds each widget by id under the given root, checks its type and
 * assigns it to the fragment; unbind drops the fragment reference and nulls every field it set. An
 * instance is single-use, and unbind is valid only once.
 */
package com.dorlelin.clouddisk.business.network.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;

public class ClientListFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only until unbind; unbind treats null as already cleared.
   */
  private ClientListFragment target;

  /**
   * Every id below must exist in source with the matching type, or the lookup throws at once,
   * naming the field from its quoted description.
   */
  public ClientListFragment_ViewBinding(ClientListFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.clientlist_ll_back, "field 'back_ll'", LinearLayout.class);
    // The view at R.id.refresh must be a SmartRefreshLayout, because the fragment calls its
    // refresh API directly.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.clientnum_tv = Utils.findRequiredViewAsType(source, R.id.clientlist_tv_clientnum, "field 'clientnum_tv'", TextView.class);
    target.routenum_tv = Utils.findRequiredViewAsType(source, R.id.clientlist_tv_routenum, "field 'routenum_tv'", TextView.class);
    target.status_tv = Utils.findRequiredViewAsType(source, R.id.clientlist_tv_status, "field 'status_tv'", TextView.class);
    target.online_ll = Utils.findRequiredViewAsType(source, R.id.clientlist_ll_online, "field 'online_ll'", LinearLayout.class);
    target.black_ll = Utils.findRequiredViewAsType(source, R.id.clientlist_ll_black, "field 'black_ll'", LinearLayout.class);
    target.offline_ll = Utils.findRequiredViewAsType(source, R.id.clientlist_ll_offline, "field 'offline_ll'", LinearLayout.class);
    target.online_tv = Utils.findRequiredViewAsType(source, R.id.clientlist_tv_online, "field 'online_tv'", TextView.class);
    target.offline_tv = Utils.findRequiredViewAsType(source, R.id.clientlist_tv_offline, "field 'offline_tv'", TextView.class);
    target.black_tv = Utils.findRequiredViewAsType(source, R.id.clientlist_tv_black, "field 'black_tv'", TextView.class);
    target.online_iv = Utils.findRequiredViewAsType(source, R.id.clientlist_iv_online, "field 'online_iv'", ImageView.class);
    target.black_iv = Utils.findRequiredViewAsType(source, R.id.clientlist_iv_black, "field 'black_iv'", ImageView.class);
    target.offline_iv = Utils.findRequiredViewAsType(source, R.id.clientlist_iv_offline, "field 'offline_iv'", ImageView.class);
    target.online_rview = Utils.findRequiredViewAsType(source, R.id.clientlist_rview_online, "field 'online_rview'", RecyclerView.class);
    target.black_rview = Utils.findRequiredViewAsType(source, R.id.clientlist_rview_black, "field 'black_rview'", RecyclerView.class);
    target.offline_rview = Utils.findRequiredViewAsType(source, R.id.clientlist_rview_offline, "field 'offline_rview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Reading into a local and clearing the field first makes a repeated unbind throw instead of
    // passing silently.
    ClientListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's view fields are null. Each field assigned in the constructor
    // must also be reset here.
    target.back_ll = null;
    target.refreshLayout = null;
    target.clientnum_tv = null;
    target.routenum_tv = null;
    target.status_tv = null;
    target.online_ll = null;
    target.black_ll = null;
    target.offline_ll = null;
    target.online_tv = null;
    target.offline_tv = null;
    target.black_tv = null;
    target.online_iv = null;
    target.black_iv = null;
    target.offline_iv = null;
    target.online_rview = null;
    target.black_rview = null;
    target.offline_rview = null;
  }
}
