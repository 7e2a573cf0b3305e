/*
 * Lists local photos as rounded-corner thumbnails in a RecyclerView. Each row is an
 * AvatarViewHolder inflated from avatar_item_layout, and onBindViewHolder hands it the PhotoEntity
 * for its position.
 */
package com.dorlelin.clouddisk.business.person.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.sql_entity.PhotoEntity;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;

public class AvatarAdapter extends BaseRecyclerAdapter<PhotoEntity> {

    public AvatarAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new AvatarViewHolder(parent.getContext(), parent, R.layout.avatar_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, PhotoEntity photoEntity, int position) {
        AvatarViewHolder avatarViewHolder = (AvatarViewHolder) holder;
        avatarViewHolder.bindData(photoEntity);
    }

    public class AvatarViewHolder extends BaseViewHolder {

        private ImageView pic_iv;

        public AvatarViewHolder(Context mContext, ViewGroup parent, int layoutId) {
            super(mContext, parent, layoutId);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
        }

        @Override
        public void bindData(Object data) {
            // Null or non-photo data leaves the recycled row showing its previous image.
            if(data == null) return;
            if(data instanceof PhotoEntity){
                PhotoEntity entity = (PhotoEntity) data;
                // The 12dp corner radius is converted to pixels for the screen density before the
                // image at the entity's URL is loaded.
                ImageLoader.loadLocalImageByCorner(getContext(), entity.getUrl(), DensityUtil.dip2px(getContext(), 12), pic_iv);
            }
        }
    }
}
