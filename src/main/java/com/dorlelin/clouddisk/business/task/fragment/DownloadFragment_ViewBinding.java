/*
 * Binds DownloadFragment's tab layout, view pager and two plain View fields from ids under source,
 * and unbind nulls them. A second unbind throws because target is already cleared.
 */
package com.dorlelin.clouddisk.business.task.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dorlelin.clouddisk.R;

public class DownloadFragment_ViewBinding implements Unbinder {
    private DownloadFragment target;

    public DownloadFragment_ViewBinding(DownloadFragment target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.download_tabLayout, "field 'mTabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.download_viewpager, "field 'viewPager'", ViewPager.class);
        // These two are looked up as plain Views, so no class check is applied to them.
        target.red2 = Utils.findRequiredView(source, R.id.red_b, "field 'red2'");
        target.red3 = Utils.findRequiredView(source, R.id.red_c, "field 'red3'");
    }

    @Override
    public void unbind() {
        DownloadFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.viewPager = null;
        target.red2 = null;
        target.red3 = null;
    }
}
