/*
 * Connects AmbientLightFragment's view fields to the views of an inflated layout and later
 * releases them. The constructor looks up each view by its resource id inside the given root view,
 * checks its type and assigns it to the matching fragment field; unbind clears those fields again.
 * The fragment's click and switch listeners rely on these fields being set before initView runs.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class AmbientLightFragment_ViewBinding implements Unbinder {
  private AmbientLightFragment target;

  /**
   * Every lookup is required: if a view id is missing from the layout or has a different type, the
   * lookup throws, and the description string names the field in that error.
   */
  public AmbientLightFragment_ViewBinding(AmbientLightFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.ambient_ll_back, "field 'back_ll'", LinearLayout.class);
    target.aSwitch = Utils.findRequiredViewAsType(source, R.id.ambient_switch, "field 'aSwitch'", Switch.class);
    target.content_rl = Utils.findRequiredViewAsType(source, R.id.ambient_rl_content, "field 'content_rl'", RelativeLayout.class);
    target.colorful_ll = Utils.findRequiredViewAsType(source, R.id.ambient_ll_colorful, "field 'colorful_ll'", LinearLayout.class);
    target.colorful_iv = Utils.findRequiredViewAsType(source, R.id.ambient_iv_colorful, "field 'colorful_iv'", ImageView.class);
    target.breathe_ll = Utils.findRequiredViewAsType(source, R.id.ambient_ll_breathe, "field 'breathe_ll'", LinearLayout.class);
    target.breathe_iv = Utils.findRequiredViewAsType(source, R.id.ambient_iv_breathe, "field 'breathe_iv'", ImageView.class);
    target.bright_ll = Utils.findRequiredViewAsType(source, R.id.ambient_ll_bright, "field 'bright_ll'", LinearLayout.class);
    target.bright_iv = Utils.findRequiredViewAsType(source, R.id.ambient_iv_bright, "field 'bright_iv'", ImageView.class);
    target.bg_iv = Utils.findRequiredViewAsType(source, R.id.ambient_iv_bg, "field 'bg_iv'", ImageView.class);
    target.pic_iv = Utils.findRequiredViewAsType(source, R.id.ambient_iv_pic, "field 'pic_iv'", ImageView.class);
    target.lightLayot = Utils.findRequiredViewAsType(source, R.id.light_layot, "field 'lightLayot'", LinearLayout.class);
    target.lightTvStatus = Utils.findRequiredViewAsType(source, R.id.light_tv_status, "field 'lightTvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    AmbientLightFragment target = this.target;
    // A second unbind call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the released views be collected and makes later use of a field after
    // unbind fail fast.
    target.back_ll = null;
    target.aSwitch = null;
    target.content_rl = null;
    target.colorful_ll = null;
    target.colorful_iv = null;
    target.breathe_ll = null;
    target.breathe_iv = null;
    target.bright_ll = null;
    target.bright_iv = null;
    target.bg_iv = null;
    target.pic_iv = null;
    target.lightLayot = null;
    target.lightTvStatus = null;
  }
}
