/*
 * Adapter that lists Cling UPnP devices by the friendly name from each device's details.
 */
package com.dorlelin.clouddisk.business.media_play.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.List;

import org.fourthline.cling.model.meta.Device;

public class TVSeleAdapter extends LoadMoreAdapter<Device> {


    /**
     * Takes a raw List, so nothing checks at compile time that the elements are Device objects.
     */
    public TVSeleAdapter(Context context, List data) {
        super(context, R.layout.item_tv_selet_text, data);
    }


    @Override
    protected void convert(BaseViewHolder holder, Device item, int position) {
        if (item != null) {
            TextView tv = holder.getView(R.id.name);
            tv.setText(item.getDetails().getFriendlyName());
        }
    }


}
