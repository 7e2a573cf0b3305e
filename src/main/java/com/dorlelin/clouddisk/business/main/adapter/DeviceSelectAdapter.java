/*
 * Shows a list of PlatformDeviceEntity items as selectable device rows, each with a picture, a
 * status marker and a name. The adapter inflates deviceselect_item_layout for every view type and
 * passes each bound entity to DeviceSelViewHolder.bindData. bindData sets all three views from the
 * entity's selection flag, online value and device name.
 */
package com.dorlelin.clouddisk.business.main.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;

public class DeviceSelectAdapter extends BaseRecyclerAdapter<PlatformDeviceEntity> {

    public DeviceSelectAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder and layout, so viewType is not used.
        return new DeviceSelViewHolder(parent.getContext(), parent, R.layout.deviceselect_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, PlatformDeviceEntity entity, int position) {
        ((DeviceSelViewHolder) holder).bindData(entity);
    }

    public class DeviceSelViewHolder extends BaseViewHolder {
        /**
         * The views are looked up once in the constructor and reused each time a recycled row is
         * rebound.
         */
        private ImageView pic_iv, hint_iv;
        private TextView name_tv;

        public DeviceSelViewHolder(Context context, ViewGroup root, int resId) {
            super(context, root, resId);

            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            hint_iv = itemView.findViewById(R.id.item_iv_hint);
            name_tv = itemView.findViewById(R.id.item_tv_name);
        }

        @Override
        public void bindData(Object entity) {
            // A null or non-PlatformDeviceEntity argument leaves the views as they were, so a
            // recycled row keeps the previous row's content.
            if (entity == null) return;
            if (entity instanceof PlatformDeviceEntity){
                PlatformDeviceEntity message = (PlatformDeviceEntity) entity;
                if (message.isSelect()){
                    pic_iv.setImageResource(R.drawable.icon_device_select);
                } else {
                    pic_iv.setImageResource(R.drawable.icon_device_normal);
                }
                // Only an online value of exactly 0 picks the first background; any other value,
                // negatives included, picks the second.
                if (message.getOnline() == 0){
                    hint_iv.setBackgroundResource(R.drawable.rec_solid_bcbec1_stroke_1_fff_5);
                } else {
                    hint_iv.setBackgroundResource(R.drawable.rec_solid_07c700_stroke_1_fff_5);
                }
                name_tv.setText(message.getDeviceName());
            }
        }
    }

}
