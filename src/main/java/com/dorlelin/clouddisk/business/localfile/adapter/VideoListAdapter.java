/*
 * Shows a list of video entries, each with a thumbnail or placeholder, a name, a size and a check
 * mark. Selection lives on each VideoEntity rather than in the adapter, so bulk selection,
 * collecting selected items and per-row taps all read and write the same flag. A tap flips the
 * flag, redraws that row and then tells the optional ItemCheckListener.
 */
package com.dorlelin.clouddisk.business.localfile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.localfile.entity.VideoEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseRecyclerAdapter<VideoEntity> {
    /**
     * Optional; while it is null, a tap still toggles selection but nobody is notified.
     */
    private ItemCheckListener listener;

    public VideoListAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Every row may change, so the whole list is refreshed instead of single items.
     */
    public void setAllSelect(boolean isSel){
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setSelect(isSel);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list in adapter order; it is empty when nothing is selected.
     */
    public List<VideoEntity> getSelectedEntity(){
        List<VideoEntity> itemList = new ArrayList<>();
        for (int i = 0; i < getItems().size(); i++) {
            VideoEntity videoEntity = getItems().get(i);
            if(videoEntity.isSelect()){
                itemList.add(videoEntity);
            }
        }
        return itemList;
    }

    public void setOnItemChecked(ItemCheckListener listener){
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // The same layout is used for every row; viewType is ignored.
        return new VideoViewHolder(parent.getContext(), parent, R.layout.videolist_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, VideoEntity data, int pos) {
        // This cast holds because onCreateDefaultViewHolder only ever creates VideoViewHolder.
        VideoViewHolder mHolder = (VideoViewHolder) holder;
        mHolder.bindData(data);
    }

    public class VideoViewHolder extends BaseViewHolder{
        private ImageView pic_iv, hint_iv, check_iv;
        private TextView name_tv, info_tv;

        public VideoViewHolder(Context mContext, ViewGroup parent, int layoutId) {
            super(mContext, parent, layoutId);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            hint_iv = itemView.findViewById(R.id.item_iv_pic_hint);
            check_iv = itemView.findViewById(R.id.item_cbox);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);
        }

        @Override
        public void bindData(Object data) {
            // Null or non-VideoEntity data returns without changing any view.
            if (data == null){
                return;
            }
            if (data instanceof VideoEntity) {
                VideoEntity entity = (VideoEntity)data;
                if (entity.isSelect()){
                    check_iv.setImageResource(R.drawable.icon_check_focus);
                }else {
                    check_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }
                name_tv.setText(entity.getName());
                long size = entity.getSize();
                // A size of zero or less clears the text, so a recycled row does not keep the
                // previous item's size.
                if (size > 0){
                    info_tv.setText(StringUtil.formatFileSize(getContext(),size));
                } else {
                    info_tv.setText("");
                }
                // With no thumbnail path, a centered placeholder is shown and the hint icon is
                // hidden; otherwise the image fills the view with 12 dp corners and the hint is
                // shown.
                if (TextUtils.isEmpty(entity.getThumbImg())){
                    pic_iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    pic_iv.setImageResource(R.drawable.icon_video_bg);
                    hint_iv.setVisibility(View.GONE);
                }else {
                    pic_iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoader.loadLocalImageByCorner(getContext(),entity.getThumbImg(),DensityUtil.dip2px(getContext(),12),pic_iv);
                    hint_iv.setVisibility(View.VISIBLE);
                }

                // Tapping the row toggles its selection
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.setSelect(!entity.isSelect());
                        // The position is read when the click happens, not taken from bind time,
                        // so it is still right after the list shifts.
                        notifyItemChanged(getAdapterPosition());
                        if (listener != null){
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }


}
