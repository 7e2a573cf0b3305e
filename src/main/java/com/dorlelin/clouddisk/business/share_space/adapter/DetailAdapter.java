/*
 * Shows device files in a RecyclerView and keeps a selection flag on each DeviceFileEntity itself.
 * The adapter-level methods read or change that flag across getItems(). FileViewHolder draws a row
 * from the flag and toggles it when the check area is tapped, then tells the optional
 * ItemCheckListener the row's position. Because selection lives on the entities, it survives row
 * recycling and rebinding. Counts and selected lists are recomputed by scanning all items on each
 * call.
 */
package com.dorlelin.clouddisk.business.share_space.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailAdapter extends BaseRecyclerAdapter<DeviceFileEntity> {
    /**
     * Optional; when null, taps still toggle selection but no one is notified.
     */
    private ItemCheckListener listener;
    /**
     * Reused by getSelectedFiles() and created lazily on the first call.
     */
    private List<DeviceFileEntity> seletedEntities;

    public DetailAdapter(Context context) {
        super(context);
    }

    public void setOnItemCheck(ItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the same list object every time, cleared and refilled from the current flags, so a
     * list kept from an earlier call changes on the next call. With no items or nothing selected,
     * it is empty.
     */
    public List<DeviceFileEntity> getSelectedFiles() {
        if (seletedEntities == null) {
            seletedEntities = new ArrayList<>();
        }
        seletedEntities.clear();
        for (DeviceFileEntity file : getItems()) {
            if (file.isSelect()) {
                seletedEntities.add(file);
            }
        }
        return seletedEntities;
    }

    /**
     * Sets every entity's flag, then redraws all rows, because the flag only shows on screen when
     * a row is bound.
     */
    public void setAllSelected(boolean isSelected) {
        for (DeviceFileEntity file : getItems()) {
            file.setSelect(isSelected);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts selected items with a full scan; for example, flags true, false, true give 2.
     */
    public int getSelectSize() {
        int total = 0;
        for (DeviceFileEntity file : getItems()) {
            if (file.isSelect()) total++;
        }
        return total;
    }

    /**
     * Inserts at index 0 of the list from getItems(), so the new entity appears first.
     * notifyDataSetChanged then redraws every row, not just the inserted one.
     */
    public void addEntity(DeviceFileEntity entity) {
        getItems().add(0, entity);
        notifyDataSetChanged();
    }


    /**
     * Every row uses detail_item_layout; viewType is ignored.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(final ViewGroup parent, int viewType) {
        return new FileViewHolder(parent.getContext(), parent, R.layout.detail_item_layout);
    }

    /**
     * The cast expects holders made by onCreateDefaultViewHolder.
     */
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceFileEntity entity, int position) {
        ((FileViewHolder) holder).bindData(entity);
    }

    /**
     * Looks up its views once in the constructor, so bindData only sets their contents. A recycled
     * holder keeps whatever the previous row left, so each bound property is set on every path
     * that reaches it.
     */
    public class FileViewHolder extends BaseViewHolder {
        private FrameLayout content_fl;
        private ImageView pic_iv;
        private ImageView fav_iv;
        private ImageView checked_iv;
        private TextView name_tv;
        private TextView info_tv;
        private LinearLayout checked_ll;

        public FileViewHolder(Context context, ViewGroup parent, int resLayoutId) {
            super(context, parent, resLayoutId);
            content_fl = itemView.findViewById(R.id.item_fl_content);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            fav_iv = itemView.findViewById(R.id.item_iv_fav);
            checked_iv = itemView.findViewById(R.id.item_iv_checked);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);
            checked_ll = itemView.findViewById(R.id.item_ll_checked);
        }

        @Override
        public void bindData(Object object) {
            // Null and non-DeviceFileEntity objects leave the row's views as they were.
            if (object == null) return;
            if (object instanceof DeviceFileEntity) {
                final DeviceFileEntity entity = (DeviceFileEntity) object;
                // set icon
                if (entity.getType() == 0) {
                    // folder
                    pic_iv.setBackgroundResource(R.drawable.rec_folder_bg);
                    // Folders take fixed background and image drawables without looking at the
                    // name.
                    pic_iv.setImageResource(R.drawable.icon_folder_bg);
                } else {
                    // Non-folder types are sorted by the number StringUtil.judgeFileAllType
                    // returns for the name. A value outside 1 to 12 matches no case, so the image
                    // and background stay as this holder last had them.
                    switch (StringUtil.judgeFileAllType(entity.getName())) {
                        case 1:
                            //图片
                            if (AppConstant.allowTrafficToLoadPictures) {
                                // Concatenating with an empty string turns each value into a
                                // String, so a null thumb name or download path reaches the loader
                                // as the text "null" rather than a null reference.
                                ImageLoader.loadImageThumb(getContext(), "" + entity.getThumbName(), "" + entity.getDownPath(), 12, pic_iv);
                            } else {
                                // When the static AppConstant flag is off, no per-file thumbnail
                                // is requested, and a fixed drawable is loaded through Glide
                                // instead.
                                Glide.with(getContext()).load(R.drawable.icon_img).into(pic_iv);
                            }
                            pic_iv.setBackgroundResource(R.drawable.rec_photo_bg);
                            break;
                        case 2:
                            //视频
                            if (AppConstant.allowTrafficToLoadPictures) {
                                // Unlike the picture case, the thumb name is passed without string
                                // conversion, so a null value reaches the loader as null.
                                ImageLoader.loadVideoThumbnail(getContext(), entity.getThumbName(), pic_iv);
                            } else {
                                Glide.with(getContext()).load(R.drawable.icon_video).into(pic_iv);
                            }
                            pic_iv.setBackgroundResource(R.drawable.rec_video_bg);
                            break;
                        case 3:
                            //音乐
                            if (AppConstant.allowTrafficToLoadPictures) {
                                ImageLoader.loadAudioThumbnail(getContext(), entity.getThumbName(), pic_iv);
                            } else {
                                Glide.with(getContext()).load(R.drawable.icon_music_bg).into(pic_iv);
                            }
                            pic_iv.setBackgroundResource(R.drawable.rec_music_bg);
                            break;
                        // From this case on, each type uses fixed drawables only, whatever the
                        // thumbnail flag says. Several cases share a background: 9, 10 and 12 all
                        // use rec_rar_bg, and 8 and 11 use rec_xls_bg.
                        case 4:
                            //txt
                            pic_iv.setImageResource(R.drawable.icon_txt_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_txt_bg);
                            break;
                        case 5:
                            //word
                            pic_iv.setImageResource(R.drawable.icon_doc_new_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_doc_new_bg);
                            break;
                        case 6:
                            //pdf
                            pic_iv.setImageResource(R.drawable.icon_pdf_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_pdf_bg);
                            break;
                        case 7:
                            //ppt
                            pic_iv.setImageResource(R.drawable.icon_ppt_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_ppt_bg);
                            break;
                        case 8:
                            //execl
                            pic_iv.setImageResource(R.drawable.icon_xls_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_xls_bg);
                            break;
                        case 9:
                            //rar
                            pic_iv.setImageResource(R.drawable.icon_rar_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;
                        case 10:
                            //apk,appstore
                            pic_iv.setImageResource(R.drawable.android);
                            pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;
                        case 11:
                            //bt
                            pic_iv.setImageResource(R.drawable.bt);
                            pic_iv.setBackgroundResource(R.drawable.rec_xls_bg);
                            break;
                        case 12:
                            //other
                            pic_iv.setImageResource(R.drawable.icon_unknown_file);
                            pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;
                    }
                }
                // set name
                name_tv.setText(entity.getName());
                // set info
                info_tv.setText(StringUtil.getItemInfoHasFolder(getContext(), entity));
                // set fav
                if (entity.getFav() == 0) {
                    // Only a fav value of 0 hides the marker; any other value, negatives included,
                    // shows it.
                    fav_iv.setVisibility(View.GONE);
                } else {
                    fav_iv.setVisibility(View.VISIBLE);
                }
                if (entity.isSelect()) {
                    // Selection changes both the row background and the check icon. Each branch
                    // sets both, so a recycled row never mixes the two states.
                    content_fl.setBackgroundResource(R.color.color_f2f3f7);
                    checked_iv.setImageResource(R.drawable.icon_check_focus);
                } else {
                    content_fl.setBackgroundResource(R.color.white);
                    checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }
                // A new listener is attached on every bind and captures this row's entity, so a
                // tap toggles that entity's flag directly.
                checked_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        entity.setSelect(!entity.isSelect());

                        // notifyItemChanged rebinds the row so the new background and icon appear.
                        // The listener then receives the position read at tap time, and
                        // getSelectSize() already reflects the toggle.
                        notifyItemChanged(getAdapterPosition());
                        if (listener != null) listener.onItemCheckListener(getAdapterPosition());
                    }
                });
            }
        }
    }
}
