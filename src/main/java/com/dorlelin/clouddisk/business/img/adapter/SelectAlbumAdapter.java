/*
 * Lists device albums as rows, each with a rounded cover, a prompt built around the album name and
 * a file count. Every row uses one layout and is bound from its DeviceAlbumEntity through the
 * holder's bindData.
 */
package com.dorlelin.clouddisk.business.img.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;

public class SelectAlbumAdapter extends BaseRecyclerAdapter<DeviceAlbumEntity> {

    public SelectAlbumAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so getItemViewType is not overridden.
        return new SelectAlbumViewHolder(parent.getContext(), parent, R.layout.selectalbum_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceAlbumEntity item, int position) {
        ((SelectAlbumViewHolder) holder).bindData(item);
    }

    public class SelectAlbumViewHolder extends BaseViewHolder {
        private ImageView pic_iv;
        private TextView name_tv;
        private TextView num_tv;

        public SelectAlbumViewHolder(Context context, ViewGroup root, int lay) {
            super(context, root, lay);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            num_tv = itemView.findViewById(R.id.item_tv_num);
        }

        @Override
        public void bindData(Object data) {
            if (data == null) {
                return;
            }
            if (data instanceof DeviceAlbumEntity) {
                DeviceAlbumEntity entity = (DeviceAlbumEntity) data;
                // The 12 dp corner radius is converted to pixels before it is passed to the
                // loader.
                ImageLoader.loadDeviceImageByCorner(getContext(), entity.getCoverDownPath(), DensityUtil.dip2px(getContext(), 12), pic_iv);
                // Wraps the album name in a "choose from album" prompt.
                name_tv.setText("从【" + entity.getName() + "】相册选择");
                // The file count is followed by its unit word.
                num_tv.setText(entity.getFileCount() + " 张");
            }
        }
    }

}
