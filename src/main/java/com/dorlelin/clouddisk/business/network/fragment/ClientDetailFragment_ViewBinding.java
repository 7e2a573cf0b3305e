/*
 * Attaches a ClientDetailFragment's view fields to the widgets of an inflated layout and later
 * releases them. The constructor looks up each widget by resource id inside the given root view,
 * checks it against the field's declared type and stores it on the fragment. unbind drops the
 * fragment reference and sets every one of those fields back to null. Each instance is single-use:
 * unbind is valid once, after construction.
 */
package com.dorlelin.clouddisk.business.network.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;
import com.xw.repo.BubbleSeekBar;

public class ClientDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as cleared, and
   * unbind checks for that.
   */
  private ClientDetailFragment target;

  /**
   * source must be the root view that contains every id listed below. Each lookup throws if its id
   * is absent or the widget has a different type, so a layout edit that drops or retypes one of
   * these views fails here, not later as a null dereference.
   */
  public ClientDetailFragment_ViewBinding(ClientDetailFragment target, View source) {
    this.target = target;

    // The quoted field description only feeds the failure message; keep it matching the field name
    // if the field is renamed.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.detail_ll_back, "field 'back_ll'", LinearLayout.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_title, "field 'title_tv'", TextView.class);
    target.down_iv = Utils.findRequiredViewAsType(source, R.id.detail_iv_down, "field 'down_iv'", ImageView.class);
    target.up_iv = Utils.findRequiredViewAsType(source, R.id.detail_iv_up, "field 'up_iv'", ImageView.class);
    target.upspeed_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_upspeed, "field 'upspeed_tv'", TextView.class);
    target.downspeed_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_downspeed, "field 'downspeed_tv'", TextView.class);
    target.aSwitch = Utils.findRequiredViewAsType(source, R.id.detail_switch, "field 'aSwitch'", Switch.class);
    target.speedSwitch = Utils.findRequiredViewAsType(source, R.id.speed_switch, "field 'speedSwitch'", Switch.class);
    target.name_ll = Utils.findRequiredViewAsType(source, R.id.detail_ll_name, "field 'name_ll'", LinearLayout.class);
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_name, "field 'name_tv'", TextView.class);
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_time, "field 'time_tv'", TextView.class);
    target.link_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_link, "field 'link_tv'", TextView.class);
    target.ip_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_ip, "field 'ip_tv'", TextView.class);
    target.mac_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_mac, "field 'mac_tv'", TextView.class);
    target.delete_btn = Utils.findRequiredViewAsType(source, R.id.detail_btn_delete, "field 'delete_btn'", Button.class);
    target.progressBg = Utils.findRequiredViewAsType(source, R.id.progress_bg, "field 'progressBg'", LinearLayout.class);
    // The layout must declare a BubbleSeekBar, or a subclass of it, at R.id.seekbar, or this type
    // check fails.
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", BubbleSeekBar.class);
    target.speed_layout = Utils.findRequiredViewAsType(source, R.id.speed_layout, "field 'speed_layout'", LinearLayout.class);
    target.custom = Utils.findRequiredViewAsType(source, R.id.custom, "field 'custom'", TextView.class);
    target.current = Utils.findRequiredViewAsType(source, R.id.current, "field 'current'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.add_more = Utils.findRequiredViewAsType(source, R.id.add_more, "field 'add_more'", LinearLayout.class);
    target.network_management = Utils.findRequiredViewAsType(source, R.id.network_management, "field 'network_management'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The reference is copied to a local so the field can be cleared first; a second call then
    // sees null and throws.
    ClientDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any fragment code that touches these fields sees null. Every field assigned in
    // the constructor needs a matching line here.
    target.back_ll = null;
    target.title_tv = null;
    target.down_iv = null;
    target.up_iv = null;
    target.upspeed_tv = null;
    target.downspeed_tv = null;
    target.aSwitch = null;
    target.speedSwitch = null;
    target.name_ll = null;
    target.name_tv = null;
    target.time_tv = null;
    target.link_tv = null;
    target.ip_tv = null;
    target.mac_tv = null;
    target.delete_btn = null;
    target.progressBg = null;
    target.seekbar = null;
    target.speed_layout = null;
    target.custom = null;
    target.current = null;
    target.recyclerView = null;
    target.add_more = null;
    target.network_management = null;
  }
}
