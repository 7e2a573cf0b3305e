/*
 * ButterKnife binding for DeviceUpgradePopNoCancle. The constructor looks up each annotated child
 * by id and assigns it to the matching field, and unbind clears them all. Because
 * findRequiredViewAsType is used, a missing or wrongly typed view fails at bind time, with the
 * quoted field name in the message.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class DeviceUpgradePopNoCancle_ViewBinding implements Unbinder {
  private DeviceUpgradePopNoCancle target;

  public DeviceUpgradePopNoCancle_ViewBinding(DeviceUpgradePopNoCancle target) {
    // With a single argument, the view itself is the source, which matches ButterKnife.bind(view)
    // in the target's init.
    this(target, target);
  }

  public DeviceUpgradePopNoCancle_ViewBinding(DeviceUpgradePopNoCancle target, View source) {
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
    DeviceUpgradePopNoCancle target = this.target;
    // A second unbind is rejected because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version_tv = null;
    target.time_tv = null;
    target.size_tv = null;
    target.content_tv = null;
    target.cancel_btn = null;
    target.ok_btn = null;
  }
}
