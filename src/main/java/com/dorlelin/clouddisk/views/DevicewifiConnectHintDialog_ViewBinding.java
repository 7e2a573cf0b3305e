/*
 * ButterKnife binding for DevicewifiConnectHintDialog. It finds both buttons under the dialog's
 * decor view, stores them in the dialog's fields and gives each one a debouncing click listener
 * that calls the dialog's onClick. The two views are also kept here, so unbind can detach their
 * listeners after the dialog's fields are nulled.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class DevicewifiConnectHintDialog_ViewBinding implements Unbinder {
  private DevicewifiConnectHintDialog target;

  private View mSetWifiView;
  private View mSearchView;
  /**
   * @param target Target class for view binding.
   */
  public DevicewifiConnectHintDialog_ViewBinding(DevicewifiConnectHintDialog target) {
    // Both ids are searched under the dialog window's decor view, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public DevicewifiConnectHintDialog_ViewBinding(final DevicewifiConnectHintDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dialog_device_wifi_connect_hint_set, "field 'mButtonSetWifi' and method 'onClick'");
    target.mButtonSetWifi = Utils.castView(view, R.id.dialog_device_wifi_connect_hint_set, "field 'mButtonSetWifi'", Button.class);
    mSetWifiView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so rapid taps
    // call onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_device_wifi_connect_hint_search, "field 'mButtonSearch' and method 'onClick'");
    target.mButtonSearch = Utils.castView(view, R.id.dialog_device_wifi_connect_hint_search, "field 'mButtonSearch'", Button.class);
    mSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DevicewifiConnectHintDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonSetWifi = null;
    target.mButtonSearch = null;

    // Removing the listeners drops the references back to target that the anonymous handlers hold.
    mSetWifiView.setOnClickListener(null);
    mSetWifiView = null;
    mSearchView.setOnClickListener(null);
    mSearchView = null;
  }
}
