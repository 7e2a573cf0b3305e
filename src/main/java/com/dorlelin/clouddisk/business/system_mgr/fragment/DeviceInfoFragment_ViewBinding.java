/*
 * Connects DeviceInfoFragment's view fields to the inflated layout and later releases them. The
 * constructor looks up each id in the source view and casts the view to the field's type, failing
 * at once if a view is missing or has another type. unbind nulls every field so the fragment stops
 * holding the views.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class DeviceInfoFragment_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind. A null target marks the binding as already released.
   */
  private DeviceInfoFragment target;

  public DeviceInfoFragment_ViewBinding(DeviceInfoFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.device_ll_back, "field 'back_ll'", LinearLayout.class);
    target.deviceinfo_ll = Utils.findRequiredViewAsType(source, R.id.device_ll_deviceinfo, "field 'deviceinfo_ll'", LinearLayout.class);
    target.deviceName_tv = Utils.findRequiredViewAsType(source, R.id.device_tv_deviceinfo, "field 'deviceName_tv'", TextView.class);
    target.model_tv = Utils.findRequiredViewAsType(source, R.id.device_tv_model, "field 'model_tv'", TextView.class);
    target.mac_tv = Utils.findRequiredViewAsType(source, R.id.device_tv_mac, "field 'mac_tv'", TextView.class);
    target.serial_tv = Utils.findRequiredViewAsType(source, R.id.device_tv_serial, "field 'serial_tv'", TextView.class);
    target.storage_switch = Utils.findRequiredViewAsType(source, R.id.device_switch_storage, "field 'storage_switch'", Switch.class);
    target.offline_switch = Utils.findRequiredViewAsType(source, R.id.device_switch_offline, "field 'offline_switch'", Switch.class);
    target.unbind_btn = Utils.findRequiredViewAsType(source, R.id.device_btn_unbind, "field 'unbind_btn'", Button.class);
  }

  @Override
  public void unbind() {
    DeviceInfoFragment target = this.target;
    // A second unbind call is a usage error and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so even a repeated call sees the
    // binding as cleared.
    this.target = null;

    target.back_ll = null;
    target.deviceinfo_ll = null;
    target.deviceName_tv = null;
    target.model_tv = null;
    target.mac_tv = null;
    target.serial_tv = null;
    target.storage_switch = null;
    target.offline_switch = null;
    target.unbind_btn = null;
  }
}
