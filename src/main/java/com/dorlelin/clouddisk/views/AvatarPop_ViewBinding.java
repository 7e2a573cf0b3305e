/*
 * Connects an AvatarPop to its three text views: the constructor looks each one up by id in the
 * source view, checks its type and stores it in the matching field, and unbind drops those
 * references again. The one-argument constructor searches the pop itself.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class AvatarPop_ViewBinding implements Unbinder {
  private AvatarPop target;

  @UiThread
  public AvatarPop_ViewBinding(AvatarPop target) {
    this(target, target);
  }

  @UiThread
  public AvatarPop_ViewBinding(AvatarPop target, View source) {
    this.target = target;

    target.camera_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_camera, "field 'camera_tv'", TextView.class);
    target.photo_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_photo, "field 'photo_tv'", TextView.class);
    target.cancel_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_cancel, "field 'cancel_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AvatarPop target = this.target;
    // A second unbind call fails here, because the first call already cleared the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.camera_tv = null;
    target.photo_tv = null;
    target.cancel_tv = null;
  }
}
