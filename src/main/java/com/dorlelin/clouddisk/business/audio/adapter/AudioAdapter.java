/*
 * Shows device audio files in a RecyclerView and tracks which ones the user has checked. The
 * checked state lives on each DeviceFileEntity itself, so the bulk methods (select all, count,
 * collect) walk getItems() and read or write that flag. Tapping a row's check area flips the flag,
 * asks the adapter to rebind that one position, and then reports the position to the
 * ItemCheckListener if one is set. A stored boolean preference picks between a grid row and a list
 * row when each holder is created.
 */
package com.dorlelin.clouddisk.business.audio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseViewHolder;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AudioAdapter extends BaseRecyclerAdapter<DeviceFileEntity> {
    private ItemCheckListener listener;
    /**
     * Reused by getSelectedFiles; created on the first call and cleared on every later one.
     */
    private List<DeviceFileEntity> seletedEntities;

    public AudioAdapter(Context context) {
        super(context);
    }

    public void setOnItemCheck(ItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the selection by scanning every item for its select flag, keeping list order. The
     * same list instance is returned each time, so a caller that keeps it will see its contents
     * replaced by the next call; copy it if it must survive.
     */
    public List<DeviceFileEntity> getSelectedFiles() {
        if (seletedEntities==null) {
            seletedEntities = new ArrayList<>();
        }
        seletedEntities.clear();
        for (DeviceFileEntity entity : getItems()) {
            if (entity.isSelect()) {
                seletedEntities.add(entity);
            }
        }
        return seletedEntities;
    }

    /**
     * Writes the given value into the select flag of every item, then rebinds all visible rows so
     * their check icons match.
     */
    public void setAllSelected(boolean visibility) {
        for (DeviceFileEntity entity : getItems()) {
            entity.setSelect(visibility);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Counts items whose select flag is set, in one pass over all items per call; an empty list
     * gives 0.
     */
    public int getSelectSize(){
        int selectSize=0;
        for (DeviceFileEntity entity : getItems()) {
            if (entity.isSelect()){
                selectSize++;
            }
        }
        return selectSize;
    }

    public void addEntity(DeviceFileEntity entity){
        // New entities go to the top, so every existing item moves down one position, and
        // notifyDataSetChanged rebinds all rows.
        getItems().add(0,entity);
        notifyDataSetChanged();
    }


    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // The tablist preference is read on every holder creation and counts as false when never
        // stored; true gives the grid row, false the list row. Holders that already exist keep
        // their layout.
        if (SharedUtil.instance().getBoolean("tablist",false)) {
            return new AudioViewHolderGrid(parent.getContext(), parent, R.layout.audio_item_layout_grid);
        }
        return new AudioViewHolder(parent.getContext(), parent, R.layout.audio_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceFileEntity data, int position) {
        // The holder's own class decides, since the preference may have changed since it was made.
        if (holder instanceof AudioViewHolderGrid) {
            ((AudioViewHolderGrid)holder).bindData(data);
        }else {
            ((AudioViewHolder)holder).bindData(data);
        }

    }

    /**
     * Grid row: picture, name, favorite mark and check icon, with no info line and no background
     * change on selection.
     */
    public class AudioViewHolderGrid extends BaseViewHolder {
        private ImageView pic_iv = itemView.findViewById(R.id.pic_iv);
        private ImageView favorite_iv = itemView.findViewById(R.id.item_iv_favorite);
        private ImageView checked_iv = itemView.findViewById(R.id.item_iv_checked);
        private TextView name_tv = itemView.findViewById(R.id.item_tv_name);
        private LinearLayout checked_ll = itemView.findViewById(R.id.item_ll_checked);

        public AudioViewHolderGrid(Context mContext, ViewGroup parent, int resId) {
            super(mContext, parent, resId);
        }

        @Override
        public void bindData(Object object) {
            // A null or non-DeviceFileEntity object leaves the row's views as they were last
            // bound.
            if (object == null) return;
            if (object instanceof DeviceFileEntity) {
                final DeviceFileEntity entity = (DeviceFileEntity) object;
                // Any non-zero fav value shows the favorite mark; only 0 hides it.
                if (entity.getFav() == 0) {
                    favorite_iv.setVisibility(View.GONE);
                } else {
                    favorite_iv.setVisibility(View.VISIBLE);
                }
                name_tv.setText(entity.getName());
                if (entity.isSelect()) {
                    checked_iv.setImageResource(R.drawable.icon_check_focus);
                } else {
                    checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }
                KLog.e(""+entity.getThumbName());
                // Concatenating with an empty string turns a null thumb name into the text "null",
                // so both a missing name and any name containing that substring take the
                // placeholder branch.
                if ((""+entity.getThumbName()).contains("null")) {
                    // The placeholder is inset by 10 dp on each side and fitted whole. The else
                    // branch must reset padding and scale type, because a recycled holder may
                    // still carry them from an earlier placeholder row.
                    int padding = DensityUtil.dp2px(10);
                    pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    pic_iv.setPadding(padding, padding, padding, padding);
                    Glide.with(getContext()).load(R.drawable.icon_music_bg).into(pic_iv);
                } else {
                    pic_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pic_iv.setPadding(0, 0, 0, 0);
                    ImageLoader.Grid_loadAudioThumbnail(getContext(), entity.getThumbName(), pic_iv);
                }
                // A new listener is set on every bind, so the captured entity is always the one
                // this row currently shows.
                checked_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.setSelect(!entity.isSelect());
                        // The position is read at click time, not bind time, so it stays correct
                        // after rows are inserted above. The flag is already flipped when the
                        // listener runs, so it can read the new count with getSelectSize.
                        AudioAdapter.this.notifyItemChanged(getAdapterPosition());
                        if (listener != null) {
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    /**
     * List row: like the grid row, but with an info line and a background colour that marks
     * selection; choosing the thumbnail is left entirely to ImageLoader.
     */
    public class AudioViewHolder extends BaseViewHolder {
        private ImageView pic_iv = itemView.findViewById(R.id.pic_iv);
        private FrameLayout content_fl = itemView.findViewById(R.id.item_fl_content);
        private ImageView favorite_iv = itemView.findViewById(R.id.item_iv_favorite);
        private ImageView checked_iv = itemView.findViewById(R.id.item_iv_checked);
        private TextView name_tv = itemView.findViewById(R.id.item_tv_name);
        private TextView info_tv = itemView.findViewById(R.id.item_tv_info);
        private LinearLayout checked_ll = itemView.findViewById(R.id.item_ll_checked);

        public AudioViewHolder(Context mContext, ViewGroup parent, int resId) {
            super(mContext, parent, resId);
        }

        @Override
        public void bindData(Object object) {
            if (object == null) return;
            if (object instanceof DeviceFileEntity) {
                final DeviceFileEntity entity = (DeviceFileEntity) object;
                if (entity.getFav() == 0) {
                    favorite_iv.setVisibility(View.GONE);
                } else {
                    favorite_iv.setVisibility(View.VISIBLE);
                }
                name_tv.setText(entity.getName());
                // The info text is built by StringUtil from the context and the whole entity.
                info_tv.setText(StringUtil.getItemInfo(getContext(), entity));
                if (entity.isSelect()) {
                    // Background and icon are both set in each branch, so a recycled row never
                    // keeps the previous item's selection look.
                    content_fl.setBackgroundResource(R.color.color_f2f3f7);
                    checked_iv.setImageResource(R.drawable.icon_check_focus);
                } else {
                    content_fl.setBackgroundResource(R.color.white);
                    checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }
                // Called even when the thumb name is null; unlike the grid row, no scale type or
                // padding is set here.
                ImageLoader.loadAudioThumbnail(getContext(), entity.getThumbName(), pic_iv);
                checked_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same toggle, rebind, then report order as the grid row.
                        entity.setSelect(!entity.isSelect());
                        AudioAdapter.this.notifyItemChanged(getAdapterPosition());
                        if (listener != null) {
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }
}
