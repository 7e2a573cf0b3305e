package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

/**
 * Binds UpgradeStatusFragment's annotated fields to views in its layout. Every lookup is required, so a
 * missing id or wrong view type fails here when the view is created.
 */
public class UpgradeStatusFragment_ViewBinding implements Unbinder {
  private UpgradeStatusFragment target;

  public UpgradeStatusFragment_ViewBinding(UpgradeStatusFragment target, View source) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.hint_tv = Utils.findRequiredViewAsType(source, R.id.upgrade_tv_hint, "field 'hint_tv'", TextView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
  }

  @Override
  public void unbind() {
    UpgradeStatusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.pb = null;
    target.hint_tv = null;
    target.tip = null;
  }
}
