/*
 * Binds TaskActivity's annotated fields to views by id and clears them again on unbind. The
 * one-argument constructor searches the window's decor view. findRequiredView throws if an id is
 * absent, and the quoted field name appears in its message. unbind works once, because a second
 * call throws IllegalStateException.
 */
package com.dorlelin.clouddisk.business.task;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.TabFragmentHost;

public class TaskActivity_ViewBinding implements Unbinder {
  private TaskActivity target;

  public TaskActivity_ViewBinding(TaskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TaskActivity_ViewBinding(TaskActivity target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.task_ll_back, "field 'back_ll'", LinearLayout.class);
    target.red1 = Utils.findRequiredView(source, R.id.red_a, "field 'red1'");
    target.red2 = Utils.findRequiredView(source, R.id.red_b, "field 'red2'");
    target.red3 = Utils.findRequiredView(source, R.id.red_c, "field 'red3'");
    target.mTabHost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'mTabHost'", TabFragmentHost.class);
  }

  @Override
  public void unbind() {
    TaskActivity target = this.target;
    // target is nulled right after this check, so a repeated unbind fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.red1 = null;
    target.red2 = null;
    target.red3 = null;
    target.mTabHost = null;
  }
}
