/*
 * Binds each album in a selection list to a row showing its name and a cover with 12 dp rounded
 * corners.
 */
package com.dorlelin.clouddisk.operate;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.List;

public class SeleAlbumAdapter extends LoadMoreAdapter<DeviceAlbumEntity> {

    public SeleAlbumAdapter(Context context, List<DeviceAlbumEntity> dataList) {
        super(context, R.layout.item_selealbum, dataList);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceAlbumEntity item, int indexOfData) {
        // A null entry returns early, so the recycled row keeps whatever it showed before.
        if (item == null) return;
        ImageView img = holder.getView(R.id.img);
        TextView tv = holder.getView(R.id.tv);
        tv.setText(item.getName());
        String url = item.getCover();

        // Covers whose URL contains the cloud service host load as network images. Other covers
        // load from the device, using the downloaded cover path when it is not empty and the cover
        // URL otherwise.
        if (url.contains("services.cloud.example")) {
            ImageLoader.loadnetworkImageByCorner(mContext, url, DensityUtil.dip2px(mContext, 12), img);
        } else {
            if (!TextUtils.isEmpty(item.getCoverDownPath())) {
                ImageLoader.loadDeviceImageByCorner(mContext, item.getCoverDownPath(), DensityUtil.dip2px(mContext, 12), img);
            } else {
                ImageLoader.loadDeviceImageByCorner(mContext, url, DensityUtil.dip2px(mContext, 12), img);
            }
        }


    }


}
