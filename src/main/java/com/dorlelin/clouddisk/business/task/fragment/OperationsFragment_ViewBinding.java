/*
 * Finds the tab layout and the view pager by id in the inflated view and assigns them to the
 * target fragment's fields; unbind sets those fields and the target reference back to null.
 */
package com.dorlelin.clouddisk.business.task.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dorlelin.clouddisk.R;

public class OperationsFragment_ViewBinding implements Unbinder {
  private OperationsFragment target;

  public OperationsFragment_ViewBinding(OperationsFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the field description string is
    // used in that error message.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.upload_tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.upload_viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    OperationsFragment target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.viewPager = null;
  }
}
