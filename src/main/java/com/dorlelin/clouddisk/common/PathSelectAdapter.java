package com.dorlelin.clouddisk.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;

/**
 * Lists the device folders to pick a target folder from (DiskPathSelectPop, FileMoveAndCopyPop); a tap reports the row's position.
 */
public class PathSelectAdapter extends BaseRecyclerAdapter<DeviceDirEntity> {

    public PathSelectAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new PathViewHolder(parent.getContext(), parent, R.layout.pop_pathselect_item);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceDirEntity item, int position) {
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
            if (o instanceof DeviceDirEntity) {
                name_tv.setText(((DeviceDirEntity) o).getName());
                info_tv.setVisibility(View.GONE);
            }
        }
    }
}
