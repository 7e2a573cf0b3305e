/*
 * Binds the view fields of a SysMgrFragment to the views in an inflated layout, and later releases
 * them. The constructor looks up each view by resource id, checks it against the widget class of
 * the field, and writes it straight into the fragment. unbind sets the same fields back to null. A
 * binding must be built before unbind is called, and unbind works only once per instance because
 * it drops its reference to the fragment.
 */
package com.dorlelin.clouddisk.business.system_mgr;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class SysMgrFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is non-null from construction until unbind, and
   * unbind uses null here to detect a second call.
   */
  private SysMgrFragment target;

  /**
   * Because fields are assigned directly on target, every bound field in SysMgrFragment must be
   * visible from this package, so none can be private.
   */
  public SysMgrFragment_ViewBinding(SysMgrFragment target, View source) {
    this.target = target;

    // Each lookup is required. If the id is missing from source or the view is not of the given
    // class, ButterKnife throws, and the quoted text names the field in the error. The fragment is
    // then left partly bound, with the earlier fields set and the later ones not.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.sysmgr_ll_back, "field 'back_ll'", LinearLayout.class);
    target.deviceinfo_ll = Utils.findRequiredViewAsType(source, R.id.sysmgr_ll_deviceinfo, "field 'deviceinfo_ll'", LinearLayout.class);
    target.deviceinfo_tv = Utils.findRequiredViewAsType(source, R.id.sysmgr_tv_deviceinfo, "field 'deviceinfo_tv'", TextView.class);
    target.storage_ll = Utils.findRequiredViewAsType(source, R.id.sysmgr_ll_storage, "field 'storage_ll'", LinearLayout.class);
    target.usermgr_ll = Utils.findRequiredViewAsType(source, R.id.sysmgr_ll_usermgr, "field 'usermgr_ll'", LinearLayout.class);
    target.usernum_tv = Utils.findRequiredViewAsType(source, R.id.sysmgr_tv_usernum, "field 'usernum_tv'", TextView.class);
    target.share_ll = Utils.findRequiredViewAsType(source, R.id.sysmgr_ll_share, "field 'share_ll'", LinearLayout.class);
    target.display_ll = Utils.findRequiredViewAsType(source, R.id.sysmgr_ll_display, "field 'display_ll'", LinearLayout.class);
    target.displaystatus_tv = Utils.findRequiredViewAsType(source, R.id.sysmgr_tv_displaystatus, "field 'displaystatus_tv'", TextView.class);
    target.disklight_switch = Utils.findRequiredViewAsType(source, R.id.sysmgr_switch_disklight, "field 'disklight_switch'", Switch.class);
    target.ambientlight_ll = Utils.findRequiredViewAsType(source, R.id.sysmgr_ll_ambientlight, "field 'ambientlight_ll'", LinearLayout.class);
    target.speed_smart_key_ll = Utils.findRequiredViewAsType(source, R.id.sysmgr_ll_speed_smart_key, "field 'speed_smart_key_ll'", LinearLayout.class);
    target.smart_fl = Utils.findRequiredViewAsType(source, R.id.sysmgr_fl_smart, "field 'smart_fl'", FrameLayout.class);
    target.smart_iv = Utils.findRequiredViewAsType(source, R.id.sysmgr_iv_smart, "field 'smart_iv'", ImageView.class);
    target.smart_tv = Utils.findRequiredViewAsType(source, R.id.sysmgr_tv_smart, "field 'smart_tv'", TextView.class);
    target.smart_check = Utils.findRequiredViewAsType(source, R.id.sysmgr_check_smart, "field 'smart_check'", ImageView.class);
    target.speed_fl = Utils.findRequiredViewAsType(source, R.id.sysmgr_fl_speed, "field 'speed_fl'", FrameLayout.class);
    target.speed_iv = Utils.findRequiredViewAsType(source, R.id.sysmgr_iv_speed, "field 'speed_iv'", ImageView.class);
    target.speed_tv = Utils.findRequiredViewAsType(source, R.id.sysmgr_tv_speed, "field 'speed_tv'", TextView.class);
    target.speed_check = Utils.findRequiredViewAsType(source, R.id.sysmgr_check_speed, "field 'speed_check'", ImageView.class);
    target.firmware_ll = Utils.findRequiredViewAsType(source, R.id.sysmgr_ll_firmware, "field 'firmware_ll'", LinearLayout.class);
    target.firmware_tv = Utils.findRequiredViewAsType(source, R.id.sysmgr_tv_firmware, "field 'firmware_tv'", TextView.class);
    target.reboot_ll = Utils.findRequiredViewAsType(source, R.id.sysmgr_ll_reboot, "field 'reboot_ll'", LinearLayout.class);
    target.reset_ll = Utils.findRequiredViewAsType(source, R.id.sysmgr_ll_reset, "field 'reset_ll'", LinearLayout.class);
  }

  /**
   * After this call the fragment's bound fields are all null, so fragment code that runs after
   * unbind must not touch them.
   */
  @Override
  public void unbind() {
    // The field is copied to a local and cleared before the view fields, so a repeated call hits
    // the null check instead of clearing again.
    SysMgrFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is cleared here in the same order. A field added to
    // one list must also be added to the other.
    target.back_ll = null;
    target.deviceinfo_ll = null;
    target.deviceinfo_tv = null;
    target.storage_ll = null;
    target.usermgr_ll = null;
    target.usernum_tv = null;
    target.share_ll = null;
    target.display_ll = null;
    target.displaystatus_tv = null;
    target.disklight_switch = null;
    target.ambientlight_ll = null;
    target.speed_smart_key_ll = null;
    target.smart_fl = null;
    target.smart_iv = null;
    target.smart_tv = null;
    target.smart_check = null;
    target.speed_fl = null;
    target.speed_iv = null;
    target.speed_tv = null;
    target.speed_check = null;
    target.firmware_ll = null;
    target.firmware_tv = null;
    target.reboot_ll = null;
    target.reset_ll = null;
  }
}
