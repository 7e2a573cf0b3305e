/*
 * Looks up the pager and the dot container in GuideFragment's inflated layout and assigns them to
 * its fields, then nulls both fields on unbind.
 */
package com.dorlelin.clouddisk.business.guide;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class GuideFragment_ViewBinding implements Unbinder {
  private GuideFragment target;

  @UiThread
  public GuideFragment_ViewBinding(GuideFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.guide_viewpager, "field 'viewPager'", ViewPager.class);
    target.point_ll = Utils.findRequiredViewAsType(source, R.id.guide_ll_point, "field 'point_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GuideFragment target = this.target;
    // The first unbind clears target, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.point_ll = null;
  }
}
