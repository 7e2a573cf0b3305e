/*
 * Clears the stored new-version flag. Then, only if the tutorial has been opened (the value
 * defaults to false when it was never stored), it runs a version check tied to the activity's
 * search bar view.
 */
package com.dorlelin.clouddisk.business.main;

import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.VersionCheckHelper;

class VersionCheckRunnable implements Runnable {
    final MainActivity activity;

    VersionCheckRunnable(final MainActivity _activity) {
        this.activity = _activity;
    }

    @Override
    public void run() {
        SharedUtil.instance().remove(AppConstant.ShareKey.APP_HAS_NEW_VERSION);

        boolean hasTutorialOpened = SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_TUTORIAL_OPENED, false);
        if (hasTutorialOpened) {
            VersionCheckHelper checkHelper = new VersionCheckHelper(activity);
            // search_ll must still be bound here, because unbind sets it to null.
            checkHelper.check(activity.search_ll);
        }
    }
}
