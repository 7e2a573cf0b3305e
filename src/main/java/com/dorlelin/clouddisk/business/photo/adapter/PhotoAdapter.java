/*
 * Shows device photo entries in a RecyclerView as either list rows or grid cells, chosen by a
 * shared boolean flag, and keeps the selection state on each DeviceFileEntity itself rather than
 * in the adapter. Each holder's checkbox area toggles its entity's select flag, redraws that item
 * and reports the adapter position to an optional ItemCheckListener. The selection helpers walk
 * the list from getItems() each time they are called, so they reflect the flags as they are at
 * that moment. Thumbnails load from the thumbnail name when present and fall back to the download
 * path.
 */
package com.dorlelin.clouddisk.business.photo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jl.base.mvp.BaseViewHolder;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseRecyclerAdapter<DeviceFileEntity> {

    /**
     * Reused across calls to getSelectedFiles: it is created once, then cleared and refilled, so a
     * list returned earlier changes on the next call.
     */
    private List<DeviceFileEntity> seletedEntities;
    /**
     * Optional; when null, checkbox clicks still toggle and redraw the item but no one is told.
     */
    private ItemCheckListener listener;

    public PhotoAdapter(Context context) {
        super(context);
    }

    public void setOnItemCheck(ItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the result by scanning every item for its select flag and keeps list order; an
     * adapter with no items gives an empty list.
     */
    public List<DeviceFileEntity> getSelectedFiles() {
        if (seletedEntities == null) {
            seletedEntities = new ArrayList<>();
        }
        seletedEntities.clear();
        List<DeviceFileEntity> entities = getItems();
        for (DeviceFileEntity goalEntity : entities) {
            if (goalEntity.isSelect()) {
                seletedEntities.add(goalEntity);
            }
        }
        return seletedEntities;
    }

    /**
     * Sets the same flag on every item and then redraws the whole list, since any visible row may
     * need a new check image.
     */
    public void setAllSelected(boolean isSelect) {
        List<DeviceFileEntity> entities = getItems();
        for (DeviceFileEntity goalEntity : entities) {
            goalEntity.setSelect(isSelect);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts flagged items with a full scan on each call; for example, three items flagged true,
     * false, true give 2.
     */
    public int getSelectSize() {
        int num = 0;
        List<DeviceFileEntity> entities = getItems();
        for (DeviceFileEntity goalEntity : entities) {
            if (goalEntity.isSelect()) {
                num += 1;
            }
        }

        return num;
    }

    /**
     * Inserts at index 0 so the new entity shows first; every existing item moves down one
     * position, so a position reported earlier to the listener now points at a different item.
     */
    public void addEntity(DeviceFileEntity deviceFileEntity){
        getItems().add(0,deviceFileEntity);
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // The flag is read each time a holder is created. onBindViewHolder binds each holder by
        // its own class.
        if (SharedUtil.instance().getBoolean("tablist", false)){
            return new VideoViewHolderGrid(parent.getContext(), parent, R.layout.photo_item_layout_grid);
        }else {
            return new VideoViewHolder(parent.getContext(), parent, R.layout.photo_item_layout);
        }
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceFileEntity item, int position) {
        // The cast must match the holder type chosen in onCreateDefaultViewHolder, so the holder's
        // own class is checked.
        if (holder instanceof VideoViewHolderGrid){
            ((VideoViewHolderGrid)holder).bindData(item);
        }else {
            ((VideoViewHolder) holder).bindData(item);
        }
    }

    /**
     * List-row holder: shows the thumbnail, name, a detail line from StringUtil.getItemInfo, the
     * favorite mark and a checkbox, and tints the row background when selected.
     */
    public class VideoViewHolder extends BaseViewHolder {
        private FrameLayout content_fl;
        private ImageView pic_iv;
        private ImageView favorite_iv;
        private ImageView checked_iv;
        private TextView name_tv;
        private TextView info_tv;
        private LinearLayout checked_ll;

        public VideoViewHolder(Context context, ViewGroup root, int layoutId) {
            super(context, root, layoutId);
            content_fl = itemView.findViewById(R.id.item_fl_content);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            favorite_iv = itemView.findViewById(R.id.item_iv_favorite);
            checked_iv = itemView.findViewById(R.id.item_iv_checked);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);
            checked_ll = itemView.findViewById(R.id.item_ll_checked);
        }

        /**
         * Ignores null and any object that is not a DeviceFileEntity, which leaves the views
         * showing whatever the previous bind set.
         */
        @Override
        public void bindData(Object o) {
            if (o == null) {
                return;
            }
            if (o instanceof DeviceFileEntity) {
                DeviceFileEntity entity = (DeviceFileEntity) o;
                if (AppConstant.allowTrafficToLoadPictures) {
                    // An empty or null thumbnail name falls back to the download path, so an
                    // entity without a thumbnail still gets an image.
                    if (TextUtils.isEmpty(entity.getThumbName())){
                        ImageLoader.loadPhotoThumbnail(getContext(),entity.getDownPath(),pic_iv);
                    }else {
                        ImageLoader.loadPhotoThumbnail(getContext(),entity.getThumbName(),pic_iv);
                    }
                } else {

                    // With the picture flag off, a local placeholder drawable is loaded through
                    // Glide and no remote image is requested.
                    Glide.with(getContext()).load(R.drawable.icon_img_bg).into(pic_iv);
                }
                // Any fav value other than 0 shows the favorite mark.
                if (entity.getFav() == 0) {
                    favorite_iv.setVisibility(View.GONE);
                } else {
                    favorite_iv.setVisibility(View.VISIBLE);
                }
                name_tv.setText(entity.getName());
                info_tv.setText(StringUtil.getItemInfo(getContext(), entity));
                // Both branches set the background and the icon, because a recycled row may still
                // show the previous item's selection.
                if (entity.isSelect()) {
                    content_fl.setBackgroundResource(R.color.color_f2f3f7);
                    checked_iv.setImageResource(R.drawable.icon_check_focus);
                } else {
                    content_fl.setBackgroundResource(R.color.white);
                    checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }
                // The listener is attached again on each bind so it captures the current entity;
                // the position is read from getAdapterPosition when the click happens, not when
                // the row was bound.
                checked_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.setSelect(!entity.isSelect());
                        notifyItemChanged(getAdapterPosition());
                        if (listener != null) {
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });

            }
        }
    }

    /**
     * Grid-cell holder: the same selection and favorite handling as the list holder, but without a
     * detail line or a row tint.
     */
    public class VideoViewHolderGrid extends BaseViewHolder {
        private ImageView pic_iv;
        private ImageView favorite_iv;
        private ImageView checked_iv;
        private TextView name_tv;
        private LinearLayout checked_ll;

        public VideoViewHolderGrid(Context context, ViewGroup root, int layoutId) {
            super(context, root, layoutId);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            favorite_iv = itemView.findViewById(R.id.item_iv_favorite);
            checked_iv = itemView.findViewById(R.id.item_iv_checked);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            checked_ll = itemView.findViewById(R.id.item_ll_checked);
        }

        @Override
        public void bindData(Object o) {
            if (o == null) {
                return;
            }
            if (o instanceof DeviceFileEntity) {
                DeviceFileEntity entity = (DeviceFileEntity) o;
                if (AppConstant.allowTrafficToLoadPictures) {
                    // Padding and scale type are reset here because a recycled cell may still
                    // carry the 10dp padding and FIT_CENTER set by the placeholder branch.
                    pic_iv.setPadding(0,0,0,0);
                    pic_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (TextUtils.isEmpty(entity.getThumbName())){
                        ImageLoader.loadNetworkImageAndSaveNoRounded(getContext(),entity.getDownPath(), pic_iv);
                    }else {
                        ImageLoader.loadNetworkImageAndSaveNoRounded(getContext(), entity.getThumbName(), pic_iv);
                    }
                } else {
                    // Converts 10 dp to pixels so the placeholder icon keeps the same inset on
                    // screens of any density.
                    int padding = DensityUtil.dp2px(10f);
                    pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    pic_iv.setPadding(padding, padding, padding, padding);
                    pic_iv.setImageResource(R.drawable.icon_img_bg);
                }
                if (entity.getFav() == 0) {
                    favorite_iv.setVisibility(View.GONE);
                } else {
                    favorite_iv.setVisibility(View.VISIBLE);
                }
                name_tv.setText(entity.getName());

                // In the grid only the check image shows selection; the cell background is left
                // unchanged.
                if (entity.isSelect()) {
                    checked_iv.setImageResource(R.drawable.icon_check_focus);
                } else {
                    checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }
                checked_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.setSelect(!entity.isSelect());
                        notifyItemChanged(getAdapterPosition());
                        if (listener != null) {
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });

            }
        }
    }
}
