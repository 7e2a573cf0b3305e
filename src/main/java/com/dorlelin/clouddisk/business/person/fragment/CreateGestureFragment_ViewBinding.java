/*
 * Binds CreateGestureFragment's back button, title, pattern indicator and pattern view to views
 * looked up by ID. Each lookup goes through Utils.findRequiredViewAsType, which fails when a view
 * is missing or has the wrong type. unbind nulls the same four fields and the target, and it
 * throws if it is called a second time.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.lockpattern.widget.LockPatternIndicator;
import com.dorlelin.clouddisk.views.lockpattern.widget.LockPatternView;

public class CreateGestureFragment_ViewBinding implements Unbinder {
  private CreateGestureFragment target;

  public CreateGestureFragment_ViewBinding(CreateGestureFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.gesture_ll_back, "field 'back_ll'", LinearLayout.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.gesture_tv_title, "field 'title_tv'", TextView.class);
    target.patternIndicator = Utils.findRequiredViewAsType(source, R.id.lockPatterIndicator, "field 'patternIndicator'", LockPatternIndicator.class);
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lockPatternView, "field 'lockPatternView'", LockPatternView.class);
  }

  @Override
  public void unbind() {
    CreateGestureFragment target = this.target;
    // A null target means unbind already ran, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.title_tv = null;
    target.patternIndicator = null;
    target.lockPatternView = null;
  }
}
