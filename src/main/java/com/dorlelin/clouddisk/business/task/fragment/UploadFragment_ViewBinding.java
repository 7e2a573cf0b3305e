/*
 * Binds UploadFragment's tab layout, view pager and two plain views, red2 and red3, by id, and
 * nulls them on unbind. The two plain views use findRequiredView, so their type is not checked.
 * Because the target is cleared first, calling unbind twice throws IllegalStateException.
 */
package com.dorlelin.clouddisk.business.task.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dorlelin.clouddisk.R;

public class UploadFragment_ViewBinding implements Unbinder {
    private UploadFragment target;

    public UploadFragment_ViewBinding(UploadFragment target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.upload_tabLayout, "field 'mTabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.upload_viewpager, "field 'viewPager'", ViewPager.class);
        target.red2 = Utils.findRequiredView(source, R.id.red_b, "field 'red2'");
        target.red3 = Utils.findRequiredView(source, R.id.red_c, "field 'red3'");
    }

    @Override
    public void unbind() {
        UploadFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTabLayout = null;
        target.viewPager = null;
        target.red2 = null;
        target.red3 = null;
    }
}
