/*
 * Adapter that numbers file entities from one and marks each entry whose name equals the name
 * given at construction, with a dot and blue text. Other rows show white text and a hidden dot.
 */
package com.dorlelin.clouddisk.business.media_play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.List;

public class VideoSeleAdapter extends LoadMoreAdapter<DeviceFileEntity> {


    /**
     * Matched by equality, so every entry sharing this name is marked; a null name throws on the
     * first bound row.
     */
    private String name;

    public VideoSeleAdapter(Context context, List<DeviceFileEntity> data, String name_) {
        super(context, R.layout.item_video_selet_text, data);
        this.name = name_;
    }


    @Override
    protected void convert(BaseViewHolder holder, DeviceFileEntity item, int position) {
        if (item != null) {
            TextView tv = holder.getView(R.id.tv);
            ImageView point = holder.getView(R.id.point);
            // Position 0 with name "a.mp4" shows "1、a.mp4".
            tv.setText((position + 1) + "、" + item.getName());
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            if (name.equals(item.getName())) {
                point.setVisibility(View.VISIBLE);
                tv.setTextColor(Color.parseColor("#2757D1"));
            } else {

                point.setVisibility(View.INVISIBLE);
                tv.setTextColor(Color.parseColor("#FFFFFF"));
            }

        }
    }


}
