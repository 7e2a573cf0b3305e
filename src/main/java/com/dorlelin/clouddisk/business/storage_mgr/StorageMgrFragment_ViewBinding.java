/*
 * Connects each view field of StorageMgrFragment to its view in the inflated layout and
 * disconnects them again. The constructor looks up all thirteen ids with findRequiredViewAsType,
 * which throws an exception naming the field if a view is missing or of another type. unbind nulls
 * every field and drops the fragment reference, so it can succeed only once per binding.
 */
package com.dorlelin.clouddisk.business.storage_mgr;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.MultistageProgress;

public class StorageMgrFragment_ViewBinding implements Unbinder {
  private StorageMgrFragment target;

  /**
   * Must run after the layout is inflated, because every lookup searches under source.
   */
  public StorageMgrFragment_ViewBinding(StorageMgrFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.storage_ll_back, "field 'back_ll'", LinearLayout.class);
    target.runstatus_tv = Utils.findRequiredViewAsType(source, R.id.storage_tv_runstatus, "field 'runstatus_tv'", TextView.class);
    target.temp_tv = Utils.findRequiredViewAsType(source, R.id.storage_tv_temp, "field 'temp_tv'", TextView.class);
    target.ssdtype_tv = Utils.findRequiredViewAsType(source, R.id.storage_tv_ssdtype, "field 'ssdtype_tv'", TextView.class);
    target.smarttype_tv = Utils.findRequiredViewAsType(source, R.id.storage_tv_smarttype, "field 'smarttype_tv'", TextView.class);
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.storage_tv_time, "field 'time_tv'", TextView.class);
    target.diskinfo_tv = Utils.findRequiredViewAsType(source, R.id.storage_tv_diskinfo, "field 'diskinfo_tv'", TextView.class);
    target.multistageProgress = Utils.findRequiredViewAsType(source, R.id.storage_progress, "field 'multistageProgress'", MultistageProgress.class);
    target.aSwitch = Utils.findRequiredViewAsType(source, R.id.storage_switch, "field 'aSwitch'", Switch.class);
    target.expansion_ll = Utils.findRequiredViewAsType(source, R.id.storage_ll_expansion, "field 'expansion_ll'", LinearLayout.class);
    target.initialize = Utils.findRequiredViewAsType(source, R.id.initialize, "field 'initialize'", LinearLayout.class);
    target.selftest = Utils.findRequiredViewAsType(source, R.id.selftest, "field 'selftest'", LinearLayout.class);
    target.garbagement = Utils.findRequiredViewAsType(source, R.id.garbagement, "field 'garbagement'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StorageMgrFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the views of this layout.
    target.back_ll = null;
    target.runstatus_tv = null;
    target.temp_tv = null;
    target.ssdtype_tv = null;
    target.smarttype_tv = null;
    target.time_tv = null;
    target.diskinfo_tv = null;
    target.multistageProgress = null;
    target.aSwitch = null;
    target.expansion_ll = null;
    target.initialize = null;
    target.selftest = null;
    target.garbagement = null;
  }
}
