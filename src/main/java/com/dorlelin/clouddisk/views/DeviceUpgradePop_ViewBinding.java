/*
 * Field binding for DeviceUpgradePop. It resolves the six child views by id under the given source
 * and stores them on the target, and unbind nulls those fields and drops the target reference.
 * Only fields are bound here; the view's own init sets the button click handlers.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class DeviceUpgradePop_ViewBinding implements Unbinder {
  private DeviceUpgradePop target;

  public DeviceUpgradePop_ViewBinding(DeviceUpgradePop target) {
    // The view is both the target and the search root, since the layout was inflated into it.
    this(target, target);
  }

  public DeviceUpgradePop_ViewBinding(DeviceUpgradePop target, View source) {
    this.target = target;

    target.version_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_version, "field 'version_tv'", TextView.class);
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_time, "field 'time_tv'", TextView.class);
    target.size_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_size, "field 'size_tv'", TextView.class);
    target.content_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_content, "field 'content_tv'", TextView.class);
    target.cancel_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_cancel, "field 'cancel_btn'", Button.class);
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_ok, "field 'ok_btn'", Button.class);
  }

  @Override
  public void unbind() {
    DeviceUpgradePop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind call throws instead of nulling the fields
    // twice.
    this.target = null;

    target.version_tv = null;
    target.time_tv = null;
    target.size_tv = null;
    target.content_tv = null;
    target.cancel_btn = null;
    target.ok_btn = null;
  }
}
