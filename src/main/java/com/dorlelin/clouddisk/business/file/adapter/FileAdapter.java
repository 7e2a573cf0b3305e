/*
 * Shows device file entries in a RecyclerView as either list rows or grid cells. Multi-selection
 * is kept as a select flag on each DeviceFileEntity, not in the adapter. Holder creation picks the
 * layout from a stored preference, and binding dispatches on the holder's own class. Each holder
 * chooses an icon or thumbnail from the entry's type and a file type code derived from its name,
 * then shows the favourite mark and the checkbox state. Tapping a checkbox flips the entity's
 * flag, rebinds that item and reports the position to the registered ItemCheckListener, while the
 * bulk methods read or set the same flags across all items.
 */
package com.dorlelin.clouddisk.business.file.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class FileAdapter extends BaseRecyclerAdapter<DeviceFileEntity> {

    /**
     * Reused result buffer for getSelectedFiles, created on first call and cleared on every call
     * after that.
     */
    private List<DeviceFileEntity> seletedEntities;

    /**
     * Optional; null means checkbox taps only toggle the flag and rebind, with no outside
     * notification.
     */
    private ItemCheckListener listener;

    /**
     * Reads the boolean preference "tablist" on every holder creation, with false as the default.
     * True builds a grid holder from file_item_layout_grid; false builds a list holder from
     * file_item_layout.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // The holder class is fixed when the holder is created. If "tablist" changes while holders
        // exist, onBindViewHolder binds each by its own class.
        if (SharedUtil.instance().getBoolean("tablist",false)){
            return new FileViewHolderGrid(parent.getContext(),parent, R.layout.file_item_layout_grid);
        }else{
            return new FileViewHolder(parent.getContext(),parent, R.layout.file_item_layout);
        }

    }
    /**
     * Every holder that is not a grid holder is treated as a list holder and cast to
     * FileViewHolder.
     */
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceFileEntity item, int position) {
        // The holder's own class decides, since the preference may have changed since it was made.
        if (holder instanceof FileViewHolderGrid){
            ((FileViewHolderGrid) holder).bindData(item);
        }else{
            ((FileViewHolder) holder).bindData(item);
        }
    }
//    List
    public class FileViewHolder extends BaseViewHolder{

        /**
         * content_fl is the row background, which changes colour with selection; checked_ll is the
         * tap target for the checkbox, and checked_iv shows its state.
         */
        private FrameLayout content_fl;
        private ImageView pic_iv;
        private ImageView fav_iv;
        private ImageView checked_iv;
        private TextView name_tv;
        private TextView info_tv;
        private LinearLayout checked_ll;

        /**
         * Looks up the child views once per holder, so bindData only updates them.
         */
        public FileViewHolder(Context context, ViewGroup parent, int layoutId) {
            super(context, parent, layoutId);

            content_fl = itemView.findViewById(R.id.item_fl_content);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            fav_iv = itemView.findViewById(R.id.item_iv_fav);
            checked_iv = itemView.findViewById(R.id.item_iv_checked);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);
            checked_ll = itemView.findViewById(R.id.item_ll_checked);
        }

        @Override
        public void bindData(Object data) {
            // A null item leaves the holder showing whatever it was last bound to.
            if (data == null) {
                return;
            }

            // Only DeviceFileEntity data is drawn; any other object is ignored the same way as
            // null.
            if (data instanceof DeviceFileEntity) {
                DeviceFileEntity entity = (DeviceFileEntity) data;
                // Cancels any image request still pending for this recycled view, so a late
                // thumbnail from the previous item cannot land on this one.
                Glide.with(getContext()).clear(pic_iv);
                // Type 0 is drawn as a folder without looking at the name; every other type is
                // classified by judgeFileAllType on the name.
                if (entity.getType() == 0) {
                    pic_iv.setBackgroundResource(R.drawable.rec_folder_bg);
                    pic_iv.setImageResource(R.drawable.icon_folder_bg);
                } else {
                    // Codes 1 to 3 may load thumbnails and the rest use fixed icons. A code
                    // outside 1 to 12 sets neither image nor background here.
                    switch (StringUtil.judgeFileAllType(entity.getName())) {
                        case 1:
                            // The "" + prefix turns a null thumb name or download path into the
                            // text "null" before it is passed on.
                            ImageLoader.loadImageThumb(getContext(), "" + entity.getThumbName(), "" + entity.getDownPath(), 12, pic_iv);
                            pic_iv.setBackgroundResource(R.drawable.rec_photo_bg);
                            break;
                        case 2:
                            // When allowTrafficToLoadPictures is false, a fixed video icon is
                            // loaded through Glide instead of fetching a thumbnail.
                            if (AppConstant.allowTrafficToLoadPictures) {
                                ImageLoader.loadVideoThumbnail(getContext(), entity.getThumbName(), pic_iv);
                            } else {
                                Glide.with(getContext()).load(R.drawable.icon_video).into(pic_iv);
                            }
                            pic_iv.setBackgroundResource(R.drawable.rec_video_bg);
                            break;
                        case 3:
                            // Same switch for audio: a thumbnail is fetched only while
                            // allowTrafficToLoadPictures is true, otherwise the fixed music icon
                            // is used.
                            if (AppConstant.allowTrafficToLoadPictures) {
                                ImageLoader.loadAudioThumbnail(getContext(), entity.getThumbName(), pic_iv);
                            } else {
                                Glide.with(getContext()).load(R.drawable.icon_music_bg).into(pic_iv);
                            }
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
                        default:
                            break;
                    }
                }
                name_tv.setText(entity.getName());
                // The info line is built by StringUtil from the whole entity, not just the name.
                info_tv.setText(StringUtil.getItemInfoHasFolder(getContext(),entity));

                // Any nonzero fav value shows the mark; only 0 hides it.
                if (entity.getFav() == 0) {
                    fav_iv.setVisibility(View.GONE);
                } else {
                    fav_iv.setVisibility(View.VISIBLE);
                }

                // Selection sets both the row background and the checkbox icon; both are set on
                // every bind, so recycled rows never keep the previous item's look.
                if (entity.isSelect()) {
                    content_fl.setBackgroundResource(R.color.color_f2f3f7);
                    checked_iv.setImageResource(R.drawable.icon_check_focus);
                } else {
                    content_fl.setBackgroundResource(R.color.white);
                    checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }

                // The listener is replaced on each bind and captures this entity, so a recycled
                // holder always toggles the item it currently shows.
                checked_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the flag on the data item itself, which the bulk selection methods
                        // of this adapter read later.
                        entity.setSelect(!entity.isSelect());
                        // Rebinding this position redraws the background and checkbox from the new
                        // flag. For example, an unselected row turns gray-backed with the focused
                        // check after one tap.
                        notifyItemChanged(getAdapterPosition());
                        if (listener != null) {
                            // The listener is told the position after the flag has already
                            // changed, so it can recount with getSelectSize and get the new total.
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }
//    Grid
    public class FileViewHolderGrid extends BaseViewHolder {

        private ImageView pic_iv ;
        /**
         * The background the grid layout gave pic_iv, kept so every bind can restore it after
         * codes 10 to 12 replace it with a resource background.
         */
        private Drawable pic_bg ;
        private ImageView fav_iv ;
        private ImageView playbg ;
        private ImageView checked_iv ;
        private TextView name_tv;
        private LinearLayout checked_ll;

        public FileViewHolderGrid(Context context,ViewGroup parent, int layoutId) {
            super(context,parent, layoutId);

            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            pic_bg = pic_iv.getBackground();
            fav_iv = itemView.findViewById(R.id.item_iv_fav);
            playbg = itemView.findViewById(R.id.playbg);
            checked_iv = itemView.findViewById(R.id.item_iv_checked);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            checked_ll = itemView.findViewById(R.id.item_ll_checked);
        }

        @Override
        public void bindData(Object data) {
            if (data == null) {
                return;
            }
            if (data instanceof DeviceFileEntity) {
                DeviceFileEntity entity = (DeviceFileEntity) data;
                // Icon padding of 10 dp converted to pixels. Icons use it; image and video
                // thumbnails drop it to fill the cell.
                int paddingValue = DensityUtil.dp2px(10);
                // Resets the play overlay, background, scale type and padding to icon defaults
                // first, because a recycled cell may still carry a previous thumbnail's crop or
                // zero padding.
                playbg.setVisibility(View.GONE);
                Glide.with(getContext()).clear(pic_iv);
                pic_iv.setBackground(pic_bg);
                pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                pic_iv.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                // In the grid a folder only changes the image; background, padding and scale keep
                // the defaults just set.
                if (entity.getType() == 0) {
                    pic_iv.setImageResource(R.drawable.icon_folder_bg);
                } else {
                    switch (StringUtil.judgeFileAllType(entity.getName())) {
                        case 1:
                            // Photos fill the cell: padding goes to zero and the image is
                            // center-cropped.
                            ImageLoader.Grid_loadImageThumb(getContext(), "" + entity.getThumbName(), "" + entity.getDownPath(), pic_iv);
                            pic_iv.setPadding(0, 0,0,0);
                            pic_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            break;
                        case 2:
                            // String concatenation turns a null thumb name into "null", so this
                            // test catches a missing thumbnail. For example, null becomes "null",
                            // the test passes and the plain video icon is shown with padding; a
                            // real name shows the play overlay and a cropped thumbnail.
                            if (("" + entity.getThumbName()).contains("null")) {
                                //没有缩略的视频
                                pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                pic_iv.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                                pic_iv.setImageResource(R.drawable.icon_video);
                            } else {
                                playbg.setVisibility(View.VISIBLE);
                                pic_iv.setPadding(0, 0,0,0);
                                pic_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ImageLoader.Grid_loadVidioThumbnail(getContext(), entity.getThumbName(), pic_iv);
                            }
                            break;
                        case 3:
                            // The same null-name test for audio picks between the padded music
                            // icon and a cropped audio thumbnail.
                            if (("" + entity.getThumbName()).contains("null")) {
                                //没有缩略的音频
                                pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                pic_iv.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                                pic_iv.setImageResource(R.drawable.icon_music_bg);
                            } else {
                                pic_iv.setPadding(0, 0,0,0);
                                pic_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ImageLoader.Grid_loadAudioThumbnail(getContext(), entity.getThumbName(), pic_iv);
                            }
                            break;
                        case 4:
                            pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            pic_iv.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                            pic_iv.setImageResource(R.drawable.icon_txt_bg);
                            break;
                        case 5:
                            pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            pic_iv.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                            pic_iv.setImageResource(R.drawable.icon_doc_new_bg);
                            break;
                        case 6:
                            pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            pic_iv.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                            pic_iv.setImageResource(R.drawable.icon_pdf_bg);
                            break;
                        case 7:
                            pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            pic_iv.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                            pic_iv.setImageResource(R.drawable.icon_ppt_bg);
                            break;
                        case 8:
                            pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            pic_iv.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                            pic_iv.setImageResource(R.drawable.icon_xls_bg);
                            break;
                        case 9:
                            pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            pic_iv.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                            pic_iv.setImageResource(R.drawable.icon_rar_bg);
                            break;
                        case 10:
                            // Codes 10 to 12 set a background resource over pic_bg; the reset at
                            // the start of the next bind puts pic_bg back.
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
                        default:
                            break;
                    }
                }
                name_tv.setText(entity.getName());
                if (entity.getFav() == 0) {
                    fav_iv.setVisibility(View.GONE);
                } else {
                    fav_iv.setVisibility(View.VISIBLE);
                }
                // Grid cells show selection only through the checkbox icon; unlike list rows, the
                // background does not change.
                if (entity.isSelect()) {
                    checked_iv.setImageResource(R.drawable.icon_check_focus);
                } else {
                    checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }
                // Same toggle-and-notify behaviour as the list holder, with the click handler
                // rebuilt for each bound entity.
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
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public void setOnItemCheck(ItemCheckListener listener) {
        this.listener = listener;
    }

    public FileAdapter(Context context) {
        super(context);
    }

    /**
     * Walks all items in order and collects those whose select flag is set. The same list object
     * is returned every time and refilled on each call, so a caller that keeps an earlier result
     * will see it change on the next call.
     */
    public List<DeviceFileEntity> getSelectedFiles() {
        if (seletedEntities == null) {
            seletedEntities = new ArrayList<>();
        }
        seletedEntities.clear();
        List<DeviceFileEntity> lis=getItems();
        for(DeviceFileEntity entity : lis) {
            if (entity.isSelect()){
                seletedEntities.add(entity);
            }

        }
        return seletedEntities;
    }

    /**
     * Sets the flag on every item, then redraws all rows. The ItemCheckListener is not called, so
     * a caller that shows a count must update it itself.
     */
    public void setAllSelected(boolean isSelect) {
        for (DeviceFileEntity deviceFileEntity : getItems()) {
            deviceFileEntity.setSelect(isSelect);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts flagged items on each call with no cache. For example, five items with two selected
     * gives 2, and an empty list gives 0.
     */
    public int getSelectSize() {
        int result = 0;
        for (DeviceFileEntity deviceFileEntity : getItems()) {
            if (deviceFileEntity.isSelect()) {
                result += 1;
            }
        }
        return result;
    }

    /**
     * Appends to the end of the list returned by getItems and then redraws every row, not just the
     * new one.
     */
    public void addEntity(DeviceFileEntity entity) {
        List<DeviceFileEntity> items = getItems();
        items.add(entity);
        notifyDataSetChanged();
    }
}
