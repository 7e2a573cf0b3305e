package com.dorlelin.clouddisk.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;

/**
 * Lists the group spaces to pick a target space from (SharedPathSelectPop); a tap reports the row's position.
 */
public class SpacePathSelectAdapter extends BaseRecyclerAdapter<DeviceSharedEntity> {

    public SpacePathSelectAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new PathViewHolder(parent.getContext(), parent, R.layout.pop_pathselect_item);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceSharedEntity item, int position) {
        ((PathViewHolder) holder).bindData(item);
    }

    public class PathViewHolder extends BaseViewHolder {

        private TextView name_tv, info_tv;

        public PathViewHolder(Context context, ViewGroup root, int layout) {
            super(context, root, layout);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);
        }

        @Override
        public void bindData(Object o) {
            if (o instanceof DeviceSharedEntity) {
                name_tv.setText(((DeviceSharedEntity) o).getName());
                info_tv.setVisibility(View.GONE);
            }
        }
    }
}
