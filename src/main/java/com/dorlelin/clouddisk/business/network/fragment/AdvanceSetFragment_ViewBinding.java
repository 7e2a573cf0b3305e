/*
 * Wires the views of AdvanceSetFragment to their layout ids and clears them again. The constructor
 * looks up each id in the given root view and stores the view in the matching fragment field;
 * unbind drops the target and sets each of those fields back to null. The ids and field names here
 * must match the @BindView annotations in the fragment.
 */
package com.dorlelin.clouddisk.business.network.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class AdvanceSetFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null marks the bindings as already cleared.
   */
  private AdvanceSetFragment target;

  public AdvanceSetFragment_ViewBinding(AdvanceSetFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has a different type, so a mismatch surfaces at bind time.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.set_ll_back, "field 'back_ll'", LinearLayout.class);
    target.localnet_ll = Utils.findRequiredViewAsType(source, R.id.set_ll_localnet, "field 'localnet_ll'", LinearLayout.class);
    target.firewall_switch = Utils.findRequiredViewAsType(source, R.id.set_switch_firewall, "field 'firewall_switch'", Switch.class);
    target.restore_ll = Utils.findRequiredViewAsType(source, R.id.set_ll_restore, "field 'restore_ll'", LinearLayout.class);
    target.recovery_network = Utils.findRequiredViewAsType(source, R.id.recovery_network, "field 'recovery_network'", LinearLayout.class);
    // recovery_line is declared as a plain View, so this lookup does no cast.
    target.recovery_line = Utils.findRequiredView(source, R.id.recovery_line, "field 'recovery_line'");
    target.guest_ll = Utils.findRequiredViewAsType(source, R.id.set_ll_guest, "field 'guest_ll'", LinearLayout.class);
    target.guest_tv = Utils.findRequiredViewAsType(source, R.id.set_tv_guest, "field 'guest_tv'", TextView.class);
    target.special_switch = Utils.findRequiredViewAsType(source, R.id.set_switch_special, "field 'special_switch'", Switch.class);
    target.special_fl = Utils.findRequiredViewAsType(source, R.id.set_fl_special, "field 'special_fl'", FrameLayout.class);
    target.special_iv = Utils.findRequiredViewAsType(source, R.id.set_iv_special, "field 'special_iv'", ImageView.class);
    target.specialname_tv = Utils.findRequiredViewAsType(source, R.id.set_tv_specialname, "field 'specialname_tv'", TextView.class);
    target.specialpw_tv = Utils.findRequiredViewAsType(source, R.id.set_tv_specialpw, "field 'specialpw_tv'", TextView.class);
    target.specialeye_btn = Utils.findRequiredViewAsType(source, R.id.set_btn_specialeye, "field 'specialeye_btn'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AdvanceSetFragment target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field means the fragment no longer references these views after unbind.
    target.back_ll = null;
    target.localnet_ll = null;
    target.firewall_switch = null;
    target.restore_ll = null;
    target.recovery_network = null;
    target.recovery_line = null;
    target.guest_ll = null;
    target.guest_tv = null;
    target.special_switch = null;
    target.special_fl = null;
    target.special_iv = null;
    target.specialname_tv = null;
    target.specialpw_tv = null;
    target.specialeye_btn = null;
  }
}
