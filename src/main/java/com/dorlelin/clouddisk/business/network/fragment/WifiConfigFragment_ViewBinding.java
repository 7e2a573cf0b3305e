/*
 * Connects WifiConfigFragment's annotated view fields to its inflated layout. The constructor
 * looks up each id under source and assigns the view to the matching target field, and unbind sets
 * the same fields back to null. The binder holds the target only between these two calls.
 */
package com.dorlelin.clouddisk.business.network.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class WifiConfigFragment_ViewBinding implements Unbinder {
  private WifiConfigFragment target;

  public WifiConfigFragment_ViewBinding(WifiConfigFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field when the id is missing or the
    // view has another type. Layout mismatches therefore show up at bind time rather than on first
    // use.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.wifi_ll_back, "field 'back_ll'", LinearLayout.class);
    target.aSwitch = Utils.findRequiredViewAsType(source, R.id.wifi_switch, "field 'aSwitch'", Switch.class);
    target.rview = Utils.findRequiredViewAsType(source, R.id.wifi_rview, "field 'rview'", RecyclerView.class);
    target.unity_fl = Utils.findRequiredViewAsType(source, R.id.wifi_fl_unity, "field 'unity_fl'", FrameLayout.class);
    target.unitname_tv = Utils.findRequiredViewAsType(source, R.id.wifi_tv_unitname, "field 'unitname_tv'", TextView.class);
    target.unitpw_tv = Utils.findRequiredViewAsType(source, R.id.wifi_tv_unitpw, "field 'unitpw_tv'", TextView.class);
    target.editor_iv = Utils.findRequiredViewAsType(source, R.id.wifi_iv_editor, "field 'editor_iv'", ImageView.class);
    target.eye_cbox = Utils.findRequiredViewAsType(source, R.id.wifi_btn_eye, "field 'eye_cbox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    WifiConfigFragment target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target and every view reference lets the views be released once the fragment's
    // view is gone.
    this.target = null;

    target.back_ll = null;
    target.aSwitch = null;
    target.rview = null;
    target.unity_fl = null;
    target.unitname_tv = null;
    target.unitpw_tv = null;
    target.editor_iv = null;
    target.eye_cbox = null;
  }
}
