/*
 * Shows device files and folders as either a grid or a list, chosen by the boolean "tablist"
 * preference, and keeps a per-entity select flag that each row's check area toggles. Each bind
 * uses StringUtil.judgeFileAllType on the name to pick an icon or thumbnail, then adds any saved
 * playback progress for videos, the favourite mark and the check state. setAllSelected,
 * getSelectedFiles and getSelectSize all work on the select flag of the shared mData entities, so
 * they reflect taps made in rows. After each toggle the row is redrawn and the ItemCheckListener,
 * if one is set, receives the tapped index.
 */
package com.dorlelin.clouddisk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewFileAdapter extends LoadMoreAdapter<DeviceFileEntity> {

    /**
     * Called after a row's check area toggles selection. While it is null, a tap only flips the
     * flag and redraws the row.
     */
    private ItemCheckListener listener;

    /**
     * The layout is fixed here from the "tablist" preference, and convert reads the same
     * preference again on every bind. Its view lookups match this layout only while the preference
     * keeps the value it had at construction, because only the grid layout has playbg and only the
     * list layout has item_fl_content and item_tv_info.
     */
    public NewFileAdapter(Context mContext, List<DeviceFileEntity> mData) {
        super(mContext,SharedUtil.instance().getBoolean("tablist", false) ? R.layout.file_item_layout_grid : R.layout.file_item_layout, mData);
    }

    //全选
    public void setAllSelected(boolean isSelect) {
        // Sets the flag on every entity, then rebinds all rows. It does not call the
        // ItemCheckListener.
        for (DeviceFileEntity entity : mData) {
            entity.setSelect(isSelect);
        }
        notifyDataSetChanged();
    }

    // 获取全部选中的数据
    public List<DeviceFileEntity> getSelectedFiles() {
        // Builds a new list in mData order on each call, and it is empty when nothing is selected.
        // The entities in it are the same objects the adapter holds, so changing them changes the
        // rows.
        List<DeviceFileEntity> chooseFileEntities = new ArrayList<>();
        for (DeviceFileEntity entity : mData) {
            if (entity.isSelect()) {
                chooseFileEntities.add(entity);
            }
        }
        return chooseFileEntities;
    }

    //获取选中的数量
    public int getSelectSize() {
        // Counts the same entities that getSelectedFiles would return, without building a list.
        int count = 0;
        for (DeviceFileEntity entity : mData) {
            if (entity.isSelect()) {
                count++;
            }
        }
        return count;
    }


    @Override
    protected void convert(BaseViewHolder holder, DeviceFileEntity entity, int indexOfData) {
        // A null entity leaves the recycled row as it was last bound.
        if (null != entity) {
            if (SharedUtil.instance().getBoolean("tablist", false) ){
                ImageView ivPic, ivFav, playbg, ivChoose;
                TextView tvName;
                LinearLayout ll_check;
                ProgressBar lastprogress;

                ivPic = holder.getView(R.id.item_iv_pic);
                ivFav = holder.getView(R.id.item_iv_fav);
                playbg = holder.getView(R.id.playbg);
                ivChoose = holder.getView(R.id.item_iv_checked);
                tvName = holder.getView(R.id.item_tv_name);
                ll_check = holder.getView(R.id.item_ll_checked);
                lastprogress = holder.getView(R.id.lastprogress);
                // Ten dp converted to pixels, used as inset padding around the static file-type
                // icons. Real thumbnails use zero padding with CENTER_CROP so they fill the cell.
                int picmargin = DensityUtil.dp2px(10);

                // Holders are reused, so the play overlay, the progress bar and the background
                // left by a previous item are reset first. Glide's clear cancels any thumbnail
                // request still pending for this ImageView, so an old load cannot land on the new
                // item.
                playbg.setVisibility(View.GONE);
                lastprogress.setVisibility(View.INVISIBLE);
                ivPic.setBackgroundResource(0);
                Glide.with(mContext).clear(ivPic);
                // Type 0 is a folder. Any other type is treated as a file and classified by its
                // name.
                if (entity.getType() == 0) {//文件夹
                    if (StringUtil.isSysFolder(entity.getFilePath())) {
                        ivPic.setImageResource(R.drawable.icon_folder_sys);

                    } else {
                        ivPic.setImageResource(R.drawable.icon_folder_bg);

                    }
                } else {//文件
                    // Default image for the file branch. It stays when judgeFileAllType returns a
                    // value that has no case below.
                    ivPic.setImageResource(R.drawable.icon_folder_bg);
                    //判断文件具体类型
                    int fileType = StringUtil.judgeFileAllType(entity.getName());
                    switch (fileType) {
                        case 1:
                            // Type 1 loads a thumbnail from the thumb name and the download path.
                            // Prefixing with "" turns a null field into the text "null" instead of
                            // passing null.
                            ImageLoader.Grid_loadImageThumb(mContext, "" + entity.getThumbName(), "" + entity.getDownPath(), ivPic);
                            ivPic.setPadding(0, 0, 0, 0);
                            ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            break;
                        case 2://视频
                            // Concatenating with "" turns a null thumb name into the string
                            // "null". This test therefore treats a missing thumbnail, and any name
                            // that contains "null", as having no thumbnail, and shows the inset
                            // video icon instead.
                            if ((""+entity.getThumbName()).contains("null")){
                                ivPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                ivPic.setPadding(picmargin, picmargin, picmargin, picmargin);
                                ivPic.setImageResource(R.drawable.icon_video);
                            } else {
                                // The playbg overlay is shown only when a real video thumbnail is
                                // loaded.
                                playbg.setVisibility(View.VISIBLE);
                                ivPic.setPadding(0, 0, 0, 0);
                                ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ImageLoader.Grid_loadVidioThumbnail(mContext, entity.getThumbName(), ivPic);
                            }

                            // Saved progress is stored under "lastProgress" plus the download
                            // path. A value of 0, which is also the default when nothing is
                            // stored, hides the bar; any other value goes to setProgress
                            // unchanged.
                            int position = SharedUtil.instance().getInt("lastProgress" + entity.getDownPath(), 0);
                            if (position != 0) {
                                lastprogress.setVisibility(View.VISIBLE);
                                lastprogress.setProgress(position);
                            } else {
                                lastprogress.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case 3:
                            // Same null-thumbnail test as for video, falling back to the music
                            // icon.
                            if ((""+entity.getThumbName()).contains("null")){
                                ivPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                ivPic.setPadding(picmargin, picmargin, picmargin, picmargin);
                                ivPic.setImageResource(R.drawable.icon_music_bg);
                            } else {
                                ivPic.setPadding(0, 0, 0, 0);
                                ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ImageLoader.Grid_loadAudioThumbnail(mContext, entity.getThumbName(), ivPic);
                            }

                            break;
                        case 4:
                            // Cases 4 to 9 each show a fixed icon inset by picmargin with
                            // FIT_CENTER.
                            ivPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            ivPic.setPadding(picmargin, picmargin, picmargin, picmargin);
                            ivPic.setImageResource(R.drawable.icon_txt_bg);
                            break;
                        case 5:
                            ivPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            ivPic.setPadding(picmargin, picmargin, picmargin, picmargin);
                            ivPic.setImageResource(R.drawable.icon_doc_new_bg);
                            break;
                        case 6:
                            ivPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            ivPic.setPadding(picmargin, picmargin, picmargin, picmargin);
                            ivPic.setImageResource(R.drawable.icon_pdf_bg);
                            break;
                        case 7:
                            ivPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            ivPic.setPadding(picmargin, picmargin, picmargin, picmargin);
                            ivPic.setImageResource(R.drawable.icon_ppt_bg);
                            break;
                        case 8:
                            ivPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            ivPic.setPadding(picmargin, picmargin, picmargin, picmargin);
                            ivPic.setImageResource(R.drawable.icon_xls_bg);
                            break;
                        case 9:
                            ivPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            ivPic.setPadding(picmargin, picmargin, picmargin, picmargin);
                            ivPic.setImageResource(R.drawable.icon_rar_bg);
                            break;
                        case 10:
                            // Cases 10 to 12 set an icon plus a coloured background, which
                            // replaces the background cleared at the start of the bind.
                            ivPic.setImageResource(R.drawable.android);
                            ivPic.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;
                        case 11:
                            ivPic.setImageResource(R.drawable.bt);
                            ivPic.setBackgroundResource(R.drawable.rec_xls_bg);
                            break;
                        case 12:
                            ivPic.setImageResource(R.drawable.icon_unknown_file);
                            ivPic.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;
                        default:
                            break;
                    }
                }
                //显示名字
                tvName.setText(entity.getName());
                //设置收藏标识
                if (entity.getFav() == 0) {
                    // Any fav value other than 0 shows the favourite mark.
                    ivFav.setVisibility(View.GONE);
                } else {
                    ivFav.setVisibility(View.VISIBLE);
                }

                //设置选中状态
                if (entity.isSelect()) {
                    // Both states are set explicitly so a recycled holder never keeps the previous
                    // item's check icon.
                    ivChoose.setImageResource(R.drawable.icon_check_focus);
                } else {
                    ivChoose.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }
                // A new listener is attached on every bind and replaces the old one, so it
                // captures this entity and this indexOfData.
                ll_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the shared flag, rebinds this row so the check icon follows, and
                        // then reports the index. The listener runs after the flip, so
                        // getSelectSize or getSelectedFiles already reflect the new state.
                        entity.setSelect(!entity.isSelect());
                        notifyItemChanged(indexOfData);
                        if (listener != null) {
                            listener.onItemCheckListener(indexOfData);
                        }
                    }
                });
            } else {
                // List rows also show an info line and tint the whole content area when selected.
                FrameLayout fl_content = null;
                ImageView ivPic, ivFav, ivChoose;
                TextView tvName, tvInfo;
                LinearLayout ll_check;
                ProgressBar lastprogress;

                //获取view的组件
                fl_content = holder.getView(R.id.item_fl_content);
                ivPic = holder.getView(R.id.item_iv_pic);
                ivFav = holder.getView(R.id.item_iv_fav);
                ivChoose = holder.getView(R.id.item_iv_checked);
                tvName = holder.getView(R.id.item_tv_name);
                tvInfo = holder.getView(R.id.item_tv_info);
                lastprogress = holder.getView(R.id.lastprogress);
                ll_check = holder.getView(R.id.item_ll_checked);
                lastprogress.setVisibility(View.INVISIBLE);
                // Cancels any pending thumbnail load before the reused row is refilled. This
                // branch never changes padding or scale type, so those stay as the layout defines
                // them.
                Glide.with(mContext).clear(ivPic);
                if (entity.getType() == 0) {//文件夹
                    // Folders get the folder background, and paths that StringUtil.isSysFolder
                    // accepts get a separate icon.
                    ivPic.setBackgroundResource(R.drawable.rec_folder_bg);
                    if (StringUtil.isSysFolder(entity.getFilePath())) {
                        ivPic.setImageResource(R.drawable.icon_folder_sys);

                    } else {
                        ivPic.setImageResource(R.drawable.icon_folder_bg);

                    }
                } else {//文件
                    // The unknown-file icon and its background are the fallback for a type with no
                    // case below.
                    ivPic.setImageResource(R.drawable.icon_unknown_file);
                    ivPic.setBackgroundResource(R.drawable.rec_rar_bg);
                    //判断文件具体类型
                    int fileType = StringUtil.judgeFileAllType(entity.getName());
                    switch (fileType) {
                        case 1:
                            // Type 1 loads an image thumbnail, and the 12 is passed to
                            // ImageLoader.loadImageThumb as is.
                            ImageLoader.loadImageThumb(mContext, "" + entity.getThumbName(), "" + entity.getDownPath(), 12, ivPic);
                            ivPic.setBackgroundResource(R.drawable.rec_photo_bg);
                            break;
                        case 2://视频

                            // When AppConstant.allowTrafficToLoadPictures is false, Glide shows
                            // the built-in video icon instead of loading the thumbnail.
                            if (AppConstant.allowTrafficToLoadPictures) {//非省流量模式加载缩略图
                                ImageLoader.loadVideoThumbnail(mContext, entity.getThumbName(), ivPic);
                            } else {
                                Glide.with(mContext)
                                        .load(R.drawable.icon_video)
                                        .into(ivPic);
                            }

                            ivPic.setBackgroundResource(R.drawable.rec_video_bg);
                            // Same saved-progress rule as in the grid branch.
                            int position = SharedUtil.instance().getInt("lastProgress" + entity.getDownPath(), 0);
                            if (position != 0) {
                                lastprogress.setVisibility(View.VISIBLE);
                                lastprogress.setProgress(position);
                            } else {
                                lastprogress.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case 3:
                            // Same traffic switch as for video, with the built-in music icon as
                            // the fallback.
                            if (AppConstant.allowTrafficToLoadPictures) {//非省流量模式加载缩略图
                                ImageLoader.loadAudioThumbnail(mContext, entity.getThumbName(), ivPic);
                            } else {
                                Glide.with(mContext)
                                        .load(R.drawable.icon_music_bg)
                                        .into(ivPic);
                            }

                            ivPic.setBackgroundResource(R.drawable.rec_music_bg);
                            break;
                        case 4:
                            // Cases 4 to 12 each pair a fixed icon with its own background
                            // drawable.
                            ivPic.setImageResource(R.drawable.icon_txt_bg);
                            ivPic.setBackgroundResource(R.drawable.rec_txt_bg);
                            break;
                        case 5:
                            ivPic.setImageResource(R.drawable.icon_doc_new_bg);
                            ivPic.setBackgroundResource(R.drawable.rec_doc_new_bg);
                            break;
                        case 6:
                            ivPic.setImageResource(R.drawable.icon_pdf_bg);
                            ivPic.setBackgroundResource(R.drawable.rec_pdf_bg);
                            break;
                        case 7:
                            ivPic.setImageResource(R.drawable.icon_ppt_bg);
                            ivPic.setBackgroundResource(R.drawable.rec_ppt_bg);
                            break;
                        case 8:
                            ivPic.setImageResource(R.drawable.icon_xls_bg);
                            ivPic.setBackgroundResource(R.drawable.rec_xls_bg);
                            break;
                        case 9:
                            ivPic.setImageResource(R.drawable.icon_rar_bg);
                            ivPic.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;
                        case 10:
                            ivPic.setImageResource(R.drawable.android);
                            ivPic.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;
                        case 11:
                            ivPic.setImageResource(R.drawable.bt);
                            ivPic.setBackgroundResource(R.drawable.rec_xls_bg);
                            break;
                        case 12:
                            ivPic.setImageResource(R.drawable.icon_unknown_file);
                            ivPic.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;
                        default:
                            break;
                    }
                }
                //显示名字
                tvName.setText(entity.getName());
                // The second line of text comes from StringUtil.getItemInfoHasFolder for this
                // entity.
                tvInfo.setText(StringUtil.getItemInfoHasFolder(mContext,entity));
                //设置收藏标识
                if (entity.getFav() == 0) {
                    ivFav.setVisibility(View.GONE);
                } else {
                    ivFav.setVisibility(View.VISIBLE);
                }

                //设置选中状态
                if (entity.isSelect()) {
                    // Selected rows get the color_f2f3f7 background over the whole content area.
                    // Unselected rows are set back to white, because a reused holder may still
                    // carry the tint.
                    fl_content.setBackgroundResource(R.color.color_f2f3f7);
                    ivChoose.setImageResource(R.drawable.icon_check_focus);
                } else {
                    fl_content.setBackgroundResource(R.color.white);
                    ivChoose.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }
                ll_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same toggle as the grid row: flip the flag, redraw this row, then notify
                        // the listener.
                        entity.setSelect(!entity.isSelect());
                        notifyItemChanged(indexOfData);
                        if (listener != null) {
                            listener.onItemCheckListener(indexOfData);
                        }
                    }
                });
            }
        }
    }

    /**
     * Replaces any earlier listener. Row click handlers read the field only when tapped, so the
     * new listener takes effect without rebinding.
     */
    public void setOnItemCheck(ItemCheckListener listener) {
        this.listener = listener;
    }
}
