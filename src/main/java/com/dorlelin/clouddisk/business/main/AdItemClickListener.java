/*
 * Handles taps on ad cards by opening a WebviewFragment from the observer's activity. It opens the
 * tapped ad's link, or a content page built from the ad's title when that link is null or empty.
 */
package com.dorlelin.clouddisk.business.main;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dorlelin.clouddisk.business.common.PageInfoEntity;
import com.dorlelin.clouddisk.business.main.entity.AdInfoEntity;
import com.dorlelin.clouddisk.business.webview.WebviewFragment;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

class AdItemClickListener implements LoadMoreAdapter.OnRecyclerViewItemClickListener {
    final AdListObserver observer;
    final PageInfoEntity<AdInfoEntity> data;

    AdItemClickListener(final AdListObserver _observer, final PageInfoEntity<AdInfoEntity> _data) {
        this.observer = _observer;
        this.data = _data;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the same page list the adapter was built from, so the two must stay in
        // step or the wrong ad opens.
        AdInfoEntity ad = data.getList().get(position);

        Bundle bundle = new Bundle();
        if (ad.getUrl() != null && !ad.getUrl().isEmpty()) {
            bundle.putString("URL", ad.getUrl());
        } else {
            // Uri.encode makes the title fit inside the query string; for example, a title "A B"
            // becomes "A%20B".
            bundle.putString("URL", "https://web.example/#/generalContent?title=" + Uri.encode(ad.getTitle()));
        }
        bundle.putString("Title", ad.getTitle());
        bundle.putString("showback", "1");

        ActivityHelper.getInstance().startActivity(observer.activity, bundle, new WebviewFragment());
    }
}
