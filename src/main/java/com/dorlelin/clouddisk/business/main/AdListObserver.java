/*
 * Receives a page of ads and fills the activity's szd list on the UI thread. The list gets a
 * one-column vertical grid and a click handler bound to the same data.
 */
package com.dorlelin.clouddisk.business.main;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jl.base.http.BaseObserver;
import com.dorlelin.clouddisk.adapter.MainSZDAdapter;
import com.dorlelin.clouddisk.business.common.PageInfoEntity;
import com.dorlelin.clouddisk.business.main.entity.AdInfoEntity;

class AdListObserver extends BaseObserver<PageInfoEntity<AdInfoEntity>> {
    final MainActivity activity;

    AdListObserver(final MainActivity _activity, String aliasName) {
        super(aliasName);

        this.activity = _activity;
    }

    @Override
    public void onSuccess(int code, String msg, PageInfoEntity<AdInfoEntity> data) {
        activity.runOnUiThread(() -> {
            // szd is null once the view binding has been cleared, so a late response changes
            // nothing.
            if (activity.szd == null) return;

            MainSZDAdapter szd_adapter = new MainSZDAdapter(activity, data.getList());
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
            activity.szd.setLayoutManager(layoutManager);
            activity.szd.setAdapter(szd_adapter);

            // Passing this lets the click handler reach the activity through the observer.
            szd_adapter.setOnItemClickListener(new AdItemClickListener(this, data));
        });
    }

    /**
     * A failure leaves the list as it was.
     */
    @Override
    public void onFailed(String error, int code) {

    }
}
