/*
 * Shows device photos in single-image cells and loads each picture through ImageLoader from the
 * bound DeviceFileEntity.
 */
package com.dorlelin.clouddisk.business.img.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.utils.ImageLoader;

public class SelectPhotoAdapter extends BaseRecyclerAdapter<DeviceFileEntity> {

    public SelectPhotoAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every row gets this holder.
        return new ImgViewHolder(parent.getContext(), parent, R.layout.selectphoto_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceFileEntity item, int position) {
        ((ImgViewHolder) holder).bindData(item);
    }

    public class ImgViewHolder extends BaseViewHolder {
        private ImageView pic_iv;

        public ImgViewHolder(Context context, ViewGroup root, int lay) {
            super(context, root, lay);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
        }

        @Override
        public void bindData(Object data) {
            if (data == null) {
                return;
            }
            if (data instanceof DeviceFileEntity) {
                DeviceFileEntity entity = (DeviceFileEntity) data;
                // Prefers the thumbnail name and falls back to the full download path when the
                // name is null or empty; both go to the same loader call.
                if (TextUtils.isEmpty(entity.getThumbName())) {
                    ImageLoader.loadDeviceImage(getContext(), entity.getDownPath(), pic_iv);
                } else {
                    ImageLoader.loadDeviceImage(getContext(), entity.getThumbName(), pic_iv);
                }
            }
        }
    }

}
