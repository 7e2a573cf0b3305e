/*
 * Binds each AdInfoEntity in the list to an item_about_outside row and shows only its title in the
 * tv TextView. Holder reuse and loading more are left to LoadMoreAdapter.
 */
package com.dorlelin.clouddisk.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.main.entity.AdInfoEntity;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.List;

public class AboutAdapter extends LoadMoreAdapter<AdInfoEntity> {
    public AboutAdapter(Context mContext, List<AdInfoEntity> mData) {
        super(mContext, R.layout.item_about_outside, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, final AdInfoEntity entity, int indexOfData) {
        // A null entry leaves the row untouched, so its tv keeps the text of the item last bound
        // to that holder.
        if (null != entity) {
            TextView tv = holder.getView(R.id.tv);
            tv.setText(entity.getTitle());
        }

    }
}
