/*
 * Connects AppUpgradeActivity's progress TextView and ProgressBar to views found in the activity's
 * window and disconnects them later. The constructor fills the two fields, and unbind() nulls them
 * once. A second unbind() throws because target has already been cleared.
 */
package com.dorlelin.clouddisk.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class AppUpgradeActivity_ViewBinding implements Unbinder {
    private AppUpgradeActivity target;

    public AppUpgradeActivity_ViewBinding(AppUpgradeActivity target) {
        // With no source view given, lookup runs over the whole decor view of the activity's
        // window.
        this(target, target.getWindow().getDecorView());
    }

    public AppUpgradeActivity_ViewBinding(AppUpgradeActivity target, View source) {
        this.target = target;

        // A required lookup fails at bind time if the layout lacks this id or the view has a
        // different type.
        target.mTextViewProgressText = Utils.findRequiredViewAsType(source, R.id.activity_app_upgrade_layout_download_progress_text, "field 'mTextViewProgressText'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.activity_app_upgrade_layout_download_progress, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        AppUpgradeActivity target = this.target;
        // The null target marks bindings as cleared, so a second call is rejected instead of
        // silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextViewProgressText = null;
        target.mProgressBar = null;
    }
}
