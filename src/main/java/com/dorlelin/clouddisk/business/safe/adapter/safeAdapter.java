/*
 * Shows DeviceFileEntity items for the safe screen as either a list or a grid, chosen by the
 * "tablist" boolean preference when each view holder is created. The list holder fills icon, name,
 * info line, favourite marker and a tinted row background; the grid holder fills a thumbnail area
 * with per-type padding and scale type, plus name, favourite marker and check icon. Both holders
 * toggle the entity's select flag from their check area, refresh that row and report its current
 * position to the ItemCheckListener. The helpers scan getItems() to select all, count or collect
 * the checked entities.
 */
package com.dorlelin.clouddisk.business.safe.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public class safeAdapter extends BaseRecyclerAdapter<DeviceFileEntity> {

    /**
     * Set through setOnItemCheck; both holders skip the callback while it is null.
     */
    private ItemCheckListener listener;
    /**
     * Backing list for getSelectedFiles, returned as the same object each time and refilled on
     * every call.
     */
    private List<DeviceFileEntity> seletedEntities;

    public safeAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setOnItemCheck(ItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Scans getItems() in order and keeps the checked entries; the list returned earlier is
     * cleared here, so callers that keep a result should copy it.
     */
    public List<DeviceFileEntity> getSelectedFiles() {
        if (seletedEntities == null) {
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
     * Every entity gets the same flag before a single full redraw, so rows of both holder types
     * repaint their check icons.
     */
    public void setAllSelected(boolean isSelected) {
        for (DeviceFileEntity entity : getItems()) {
            entity.setSelect(isSelected);
        }
        notifyDataSetChanged();
    }

    //统计选中的个数
    public int getSelectSize() {
        // Counts by scanning, e.g. three items with flags true, false, true give 2, and an empty
        // list gives 0.
        int size = 0;
        for (DeviceFileEntity entity : getItems()) {
            if (entity.isSelect()) {
                size++;
            }
        }
        return size;
    }

    /**
     * Unlike the insert at the top in NewSafeAdapter, this appends to the end of getItems() and
     * then redraws all rows.
     */
    public void addEntity(DeviceFileEntity entity){
        getItems().add(entity);
        notifyDataSetChanged();

    }

    // "tablist" preference selects grid layout instead of list layout
    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the list layout when the key has never been stored.
        if (SharedUtil.instance().getBoolean("tablist", false)) {
            return new safeAdapter.FileViewHolderGrid(parent.getContext(), parent, R.layout.file_item_layout_grid);
        } else {
            return new safeAdapter.FileViewHolder(parent.getContext(), parent, R.layout.file_item_layout);

        }

    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceFileEntity o, int position) {
        // The holder's own class decides, since "tablist" may have changed since
        // onCreateDefaultViewHolder made it.
        if (holder instanceof safeAdapter.FileViewHolderGrid) {
            ((safeAdapter.FileViewHolderGrid) holder).bindData(o);
        } else {
            ((safeAdapter.FileViewHolder) holder).bindData(o);
        }

    }

    public class FileViewHolder extends BaseViewHolder {
        /**
         * Field initializers run after the superclass constructor returns, so itemView already
         * holds the inflated layout when these lookups run.
         */
        private FrameLayout content_fl = itemView.findViewById(R.id.item_fl_content);
        private ImageView pic_iv = itemView.findViewById(R.id.item_iv_pic);
        private ImageView fav_iv = itemView.findViewById(R.id.item_iv_fav);
        private ImageView checked_iv = itemView.findViewById(R.id.item_iv_checked);
        private TextView name_tv = itemView.findViewById(R.id.item_tv_name);
        private TextView info_tv = itemView.findViewById(R.id.item_tv_info);
        private LinearLayout checked_ll = itemView.findViewById(R.id.item_ll_checked);

        /**
         * onCreateDefaultViewHolder passes the list layout id here, and the base holder receives
         * context, root and id unchanged.
         */
        public FileViewHolder(Context context, ViewGroup root, int layoutId) {
            super(context, root, layoutId);
        }

        @Override
        public void bindData(Object mData) {
            // A null item returns early without touching any view.
            if (mData == null) {
                return;
            }

            // Objects of any other class are ignored the same way.
            if (mData instanceof DeviceFileEntity) {
                final DeviceFileEntity entity = (DeviceFileEntity) mData;

                // Type 0 is a folder here as in NewSafeAdapter; other types branch on the code
                // judgeFileAllType returns for the name.
                if (entity.getType() == 0) {

                    pic_iv.setImageResource(R.drawable.icon_folder_bg);
                    pic_iv.setBackgroundResource(R.drawable.rec_folder_bg);
                } else {
                    // Codes 1 to 3 load a thumbnail through ImageLoader from getThumbName(); the
                    // remaining codes use fixed drawables.
                    switch (StringUtil.judgeFileAllType(entity.getName())) {
                        case 1:

                            // The "" + prefix converts getThumbName() to a String, so a null thumb
                            // name arrives as the text "null".
                            ImageLoader.loadDeviceImageByCorner(getContext(), ("" + entity.getThumbName()), 18, pic_iv);
                            pic_iv.setBackgroundResource(R.drawable.rec_photo_bg);

                            break;

                        case 2:

                            ImageLoader.loadVideoThumbnail(getContext(), ("" + entity.getThumbName()), pic_iv);
                            pic_iv.setBackgroundResource(R.drawable.rec_video_bg);

                            break;
                        case 3:

                            ImageLoader.loadAudioThumbnail(getContext(), ("" + entity.getThumbName()), pic_iv);

                            pic_iv.setBackgroundResource(R.drawable.rec_music_bg);
                            break;
                        case 4:


                            pic_iv.setImageResource(R.drawable.icon_txt_bg);

                            pic_iv.setBackgroundResource(R.drawable.rec_txt_bg);
                            break;
                        case 5:

                            pic_iv.setImageResource(R.drawable.icon_doc_new_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_doc_new_bg);
                            break;
                        case 6:


                            pic_iv.setImageResource(R.drawable.icon_pdf_bg);

                            pic_iv.setBackgroundResource(R.drawable.rec_pdf_bg);
                            break;
                        case 7:


                            pic_iv.setImageResource(R.drawable.icon_ppt_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_ppt_bg);

                            break;
                        case 8:


                            pic_iv.setImageResource(R.drawable.icon_xls_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_xls_bg);

                            break;
                        case 9:


                            pic_iv.setImageResource(R.drawable.icon_rar_bg);

                            pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;
                        case 10:
                            pic_iv.setImageResource(R.drawable.android);

                            pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;
                        case 11:
                            pic_iv.setImageResource(R.drawable.bt);
                            pic_iv.setBackgroundResource(R.drawable.rec_xls_bg);

                            break;
                        case 12:


                            pic_iv.setImageResource(R.drawable.icon_unknown_file);

                            pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;

                    }


                }

                // Name and info line are refreshed on every bind, so a reused holder never shows
                // the previous item's text.
                name_tv.setText(entity.getName());
                info_tv.setText(StringUtil.getItemInfoHasFolder(getContext(), entity));

                if (entity.getFav() == 0) {
                    fav_iv.setVisibility(View.GONE);
                } else {
                    fav_iv.setVisibility(View.VISIBLE);
                }

                // Both branches set the row background and the check icon, keeping a recycled row
                // from carrying the previous entity's selection look.
                if (entity.isSelect()) {
                    content_fl.setBackgroundResource(R.color.color_f2f3f7);
                    checked_iv.setImageResource(R.drawable.icon_check_focus);
                } else {
                    content_fl.setBackgroundResource(R.color.white);
                    checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }

                // The handler captures this entity but asks getAdapterPosition() at click time, so
                // it reports the row's position as it is when clicked, not as it was at bind time.
                checked_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flipping first means the notifyItemChanged rebind and the listener both
                        // see the new state.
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

    public class FileViewHolderGrid extends BaseViewHolder {
        private ImageView pic_iv = itemView.findViewById(R.id.item_iv_pic);
        private ImageView fav_iv = itemView.findViewById(R.id.item_iv_fav);
        private ImageView playbg = itemView.findViewById(R.id.playbg);
        /**
         * Captured once from the layout's own background; fields initialise in declaration order,
         * so pic_iv above is already set. bindData restores this drawable on every bind because
         * codes 10 to 12 replace the background.
         */
        private final Drawable pic_bg = pic_iv.getBackground();
        private ImageView checked_iv = itemView.findViewById(R.id.item_iv_checked);
        private TextView name_tv = itemView.findViewById(R.id.item_tv_name);
        private LinearLayout checked_ll = itemView.findViewById(R.id.item_ll_checked);

        /**
         * onCreateDefaultViewHolder passes the grid layout id here when "tablist" is true.
         */
        public FileViewHolderGrid(Context context, ViewGroup root, int layoutId) {
            super(context, root, layoutId);
        }

        @Override
        public void bindData(Object mData) {
            if (mData == null) {
                return;
            }

            if (mData instanceof DeviceFileEntity) {
                final DeviceFileEntity entity = (DeviceFileEntity) mData;

                // dp2px scales 10 dp by the screen density, e.g. 20 px at a density of 2.0; the
                // same inset is used on all four sides.
                int padding_10 = DensityUtil.dp2px(10);

                // Resets first: the play overlay is hidden and the original background restored,
                // since an earlier bind of this holder may have changed either.
                playbg.setVisibility(View.GONE);
                pic_iv.setBackground(pic_bg);
                // Every branch below sets both scale type and padding, because case 1 switches to
                // CENTER_CROP with no padding and a reused holder would otherwise keep that.
                if (entity.getType() == 0) {

                    pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    pic_iv.setPadding(padding_10, padding_10, padding_10, padding_10);
                    pic_iv.setImageResource(R.drawable.icon_folder_bg);
                } else {
                    switch (StringUtil.judgeFileAllType(entity.getName())) {
                        case 1:

                            // Grid images use a thumbnail load that also receives getDownPath(),
                            // unlike the list holder's image load.
                            ImageLoader.Grid_loadImageThumb(getContext(), ("" + entity.getThumbName()), "" + entity.getDownPath(), pic_iv);
                            pic_iv.setPadding(0, 0, 0, 0);
                            pic_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            break;

                        case 2:

                            // Video in the grid shows the fixed icon_video drawable rather than a
                            // loaded thumbnail, and playbg stays hidden from the reset above.
                            pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

                            pic_iv.setPadding(padding_10, padding_10, padding_10, padding_10);
                            pic_iv.setImageResource(R.drawable.icon_video);


                            break;
                        case 3:

                            pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            pic_iv.setPadding(padding_10, padding_10, padding_10, padding_10);
                            pic_iv.setImageResource(R.drawable.icon_music_bg);

                            break;
                        case 4:

                            pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            pic_iv.setPadding(padding_10, padding_10, padding_10, padding_10);

                            pic_iv.setImageResource(R.drawable.icon_txt_bg);

                            break;
                        case 5:

                            pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            pic_iv.setPadding(padding_10, padding_10, padding_10, padding_10);
                            pic_iv.setImageResource(R.drawable.icon_doc_new_bg);

                            break;
                        case 6:

                            pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            pic_iv.setPadding(padding_10, padding_10, padding_10, padding_10);
                            pic_iv.setImageResource(R.drawable.icon_pdf_bg);


                            break;
                        case 7:

                            pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            pic_iv.setPadding(padding_10, padding_10, padding_10, padding_10);

                            pic_iv.setImageResource(R.drawable.icon_ppt_bg);
                            break;
                        case 8:

                            pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            pic_iv.setPadding(padding_10, padding_10, padding_10, padding_10);

                            pic_iv.setImageResource(R.drawable.icon_xls_bg);


                            break;
                        case 9:

                            pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            pic_iv.setPadding(padding_10, padding_10, padding_10, padding_10);
                            pic_iv.setImageResource(R.drawable.icon_rar_bg);

                            break;
                        case 10:
                            pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            pic_iv.setPadding(padding_10, padding_10, padding_10, padding_10);
                            pic_iv.setImageResource(R.drawable.android);
                            // Codes 10 to 12 also swap the background, which the reset at the top
                            // of bindData undoes on the next bind.
                            pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;
                        case 11:
                            pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            pic_iv.setPadding(padding_10, padding_10, padding_10, padding_10);
                            pic_iv.setImageResource(R.drawable.bt);
                            pic_iv.setBackgroundResource(R.drawable.rec_xls_bg);

                            break;
                        case 12:

                            pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            pic_iv.setPadding(padding_10, padding_10, padding_10, padding_10);
                            pic_iv.setImageResource(R.drawable.icon_unknown_file);

                            pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;

                    }


                }

                // The grid has no info line and no row tint; selection shows only through the
                // check icon.
                name_tv.setText(entity.getName());

                if (entity.getFav() == 0) {
                    fav_iv.setVisibility(View.GONE);
                } else {
                    fav_iv.setVisibility(View.VISIBLE);
                }
                if (entity.isSelect()) {
                    checked_iv.setImageResource(R.drawable.icon_check_focus);
                } else {
                    checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }
                // Same toggle as the list holder: flip the flag, rebind the current position, then
                // pass that position to the listener.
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
