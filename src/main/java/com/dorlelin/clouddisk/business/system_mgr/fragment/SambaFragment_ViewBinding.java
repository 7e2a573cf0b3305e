/*
 * Binds SambaFragment's view fields to its layout and clears them again. The constructor finds
 * each id in the source view and casts it, throwing if one is missing or of another type. unbind
 * nulls every field so the fragment keeps no views after its layout goes, and it throws on a
 * second call once the target has been cleared.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class SambaFragment_ViewBinding implements Unbinder {
  private SambaFragment target;

  public SambaFragment_ViewBinding(SambaFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.samba_ll_back, "field 'back_ll'", LinearLayout.class);
    // Declared as a Switch, so the layout view with this id must be one, or the lookup throws.
    target.aSwitch = Utils.findRequiredViewAsType(source, R.id.samba_switch, "field 'aSwitch'", Switch.class);
    target.info_ll = Utils.findRequiredViewAsType(source, R.id.samba_ll_info, "field 'info_ll'", LinearLayout.class);
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.samba_tv_name, "field 'name_tv'", TextView.class);
    target.pw_tv = Utils.findRequiredViewAsType(source, R.id.samba_tv_pw, "field 'pw_tv'", TextView.class);
    target.eye_cbox = Utils.findRequiredViewAsType(source, R.id.samba_cbox_eye, "field 'eye_cbox'", CheckBox.class);
    target.use_ll = Utils.findRequiredViewAsType(source, R.id.samba_ll_use, "field 'use_ll'", LinearLayout.class);
    target.copy1info_tv = Utils.findRequiredViewAsType(source, R.id.samba_tv_copy1info, "field 'copy1info_tv'", TextView.class);
    target.copy2info_tv = Utils.findRequiredViewAsType(source, R.id.samba_tv_copy2info, "field 'copy2info_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    SambaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.aSwitch = null;
    target.info_ll = null;
    target.name_tv = null;
    target.pw_tv = null;
    target.eye_cbox = null;
    target.use_ll = null;
    target.copy1info_tv = null;
    target.copy2info_tv = null;
  }
}
