/*
 * Binds AppUpgradePop's content frame, four text views and two buttons from the source view tree
 * and clears them on unbind. Unbind may run only once, because it nulls the target first.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class AppUpgradePop_ViewBinding implements Unbinder {
  private AppUpgradePop target;

  @UiThread
  public AppUpgradePop_ViewBinding(AppUpgradePop target) {
    // The pop itself is the view tree searched for the ids.
    this(target, target);
  }

  @UiThread
  public AppUpgradePop_ViewBinding(AppUpgradePop target, View source) {
    this.target = target;

    // The content frame is found under the id R.id.content, not a pop_ prefixed id like the
    // others.
    target.content_fl = Utils.findRequiredViewAsType(source, R.id.content, "field 'content_fl'", FrameLayout.class);
    target.version_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_version, "field 'version_tv'", TextView.class);
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_time, "field 'time_tv'", TextView.class);
    target.size_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_size, "field 'size_tv'", TextView.class);
    target.content_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_content, "field 'content_tv'", TextView.class);
    // Each required lookup fails if its id is missing or has another view type; the quoted field
    // name appears only in that failure.
    target.cancel_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_cancel, "field 'cancel_btn'", Button.class);
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_ok, "field 'ok_btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppUpgradePop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, a second unbind throws, because the target is already null.
    this.target = null;

    target.content_fl = null;
    target.version_tv = null;
    target.time_tv = null;
    target.size_tv = null;
    target.content_tv = null;
    target.cancel_btn = null;
    target.ok_btn = null;
  }
}
