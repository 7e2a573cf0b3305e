/*
 * Binds the eight view fields of a TerminalFragment to views found by id under a given root view,
 * and clears them again on unbind. The constructor needs a root view that already holds every
 * listed id, and each instance can be unbound only once.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;

public class TerminalFragment_ViewBinding implements Unbinder {
  private TerminalFragment target;

  public TerminalFragment_ViewBinding(TerminalFragment target, View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType throws if the id is absent or the view is
    // not of the given class, and the quoted field name is used in that error message.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.terminal_ll_back, "field 'back_ll'", LinearLayout.class);
    target.avatar_iv = Utils.findRequiredViewAsType(source, R.id.terminal_iv_avatar, "field 'avatar_iv'", ImageView.class);
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.terminal_tv_name, "field 'name_tv'", TextView.class);
    target.num_tv = Utils.findRequiredViewAsType(source, R.id.terminal_tv_num, "field 'num_tv'", TextView.class);
    target.set_ll = Utils.findRequiredViewAsType(source, R.id.terminal_ll_set, "field 'set_ll'", LinearLayout.class);
    target.main_tv = Utils.findRequiredViewAsType(source, R.id.terminal_tv_main, "field 'main_tv'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rview = Utils.findRequiredViewAsType(source, R.id.terminal_rview, "field 'rview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TerminalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so a second unbind fails the
    // check above and throws.
    this.target = null;

    target.back_ll = null;
    target.avatar_iv = null;
    target.name_tv = null;
    target.num_tv = null;
    target.set_ll = null;
    target.main_tv = null;
    target.refreshLayout = null;
    target.rview = null;
  }
}
