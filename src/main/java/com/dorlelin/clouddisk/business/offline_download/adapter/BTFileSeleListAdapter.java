/*
 * Shows local files and folders as selectable rows, with an icon for each file kind, a size line
 * for files and a plain folder icon otherwise. Selection lives on each FileEntity: setAllSelect
 * changes it for files only, getSelectedEntity collects every entity whose flag is set, and
 * getFileCount counts files so a caller can compare the two. Tapping a row does not change
 * selection here. The tap only reports the row position to the ItemCheckListener set through
 * setOnItemChecked, which decides what to change.
 */
package com.dorlelin.clouddisk.business.offline_download.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.localfile.entity.FileEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BTFileSeleListAdapter extends BaseRecyclerAdapter<FileEntity> {
    /**
     * Receives the adapter position of each tapped row; while it is null, taps do nothing.
     */
    private ItemCheckListener listener;

    public BTFileSeleListAdapter(Context context) {
        super(context);
    }

    /**
     * Only entries whose isFile() is true change, so folders keep their current flag;
     * notifyDataSetChanged then rebinds every row.
     */
    public void setAllSelect(boolean isAllSelect) {
        for (FileEntity entity : mItems) {
            if (entity.isFile())
                entity.setSelect(isAllSelect);
        }
        notifyDataSetChanged();
    }

    /**
     * Walks getItems() in list order and builds a new list on each call, so a caller may change
     * the list without affecting the adapter. Folders are included if their own flag is set.
     */
    public List<FileEntity> getSelectedEntity() {
        List<FileEntity> selectedEntity = new ArrayList<>();
        for (FileEntity entity : getItems()) {
            if (entity.isSelect())
                selectedEntity.add(entity);
        }
        return selectedEntity;

    }

    /**
     * Counts file entries only, so 3 files and 2 folders give 3, which is how many entries
     * setAllSelect(true) marks.
     */
    public int getFileCount() {
        int count = 0;
        for (FileEntity entity: mItems) {
            if (entity.isFile()) {
                count++;
            }
        }
        return count;
    }

    public void setOnItemChecked(ItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the view type.
        return new FileViewHolder(parent.getContext(), parent, R.layout.btfilelist_sele_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, FileEntity item, int position) {
        ((FileViewHolder) holder).bindData(item);
    }

    /**
     * Holds the icon, name and info views of one row, looked up once in the constructor so each
     * rebinding reuses them.
     */
    public class FileViewHolder extends BaseViewHolder {
        private ImageView pic_iv;
        private TextView name_tv;
        private TextView info_tv;

        public FileViewHolder(Context context, ViewGroup parent, int resId) {
            super(context, parent, resId);
            pic_iv = itemView.findViewById(R.id.item_pic);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);
        }

        @Override
        public void bindData(Object object) {
            if (object == null) {
                return;
            }

            if (object instanceof FileEntity) {
                FileEntity entity = (FileEntity) object;

                // Cancels any image load still pending for this recycled view, so a thumbnail
                // started for an earlier entity cannot arrive in this row later.
                Glide.with(getContext()).clear(pic_iv);
                if (entity.isFile()) { // 文件
                    // file type codes as returned by StringUtil.judgeFileAllType
                    switch (StringUtil.judgeFileAllType(entity.getName())) {
                        // For this code the file itself is decoded as the icon, center-cropped
                        // with 20-pixel rounded corners. The drawable set first shows until the
                        // load finishes or fails.
                        case 1:
                            pic_iv.setImageResource(R.drawable.icon_img_bg);
                            Glide.with(getContext())
                                    .load(new File(entity.getPath()))
                                    .placeholder(R.drawable.icon_img_bg)
                                    .error(R.drawable.icon_img_bg)
                                    .transforms(new CenterCrop(), new RoundedCorners(20))
                                    .into(pic_iv);
                            pic_iv.setBackgroundResource(R.drawable.rec_photo_bg);
                            break;
                        case 5:
                            pic_iv.setImageResource(R.drawable.icon_doc_new_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_doc_new_bg);
                            break;
                        case 7:
                            pic_iv.setImageResource(R.drawable.icon_ppt_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_ppt_bg);
                            break;
                        case 8:
                            pic_iv.setImageResource(R.drawable.icon_xls_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_xls_bg);
                            break;
                        case 6:
                            pic_iv.setImageResource(R.drawable.icon_pdf_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_pdf_bg);
                            break;
                        case 9:
                            pic_iv.setImageResource(R.drawable.icon_rar_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;
                        case 4:
                            pic_iv.setImageResource(R.drawable.icon_txt_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_txt_bg);
                            break;
                        case 10:
                            pic_iv.setImageResource(R.drawable.android);
                            pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;
                        case 2:
                            pic_iv.setImageResource(R.drawable.icon_video_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_video_bg);
                            break;
                        case 3:
                            pic_iv.setImageResource(R.drawable.icon_music_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_music_bg);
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
                    // The info line may have been hidden when this view last showed a folder, so
                    // it is made visible again before the size is written.
                    info_tv.setVisibility(View.VISIBLE);
                    if (entity.getSize() > 0)
                        info_tv.setText(StringUtil.formatFileSize(getContext(), entity.getSize()));
                } else { // 文件夹
                    pic_iv.setImageResource(R.drawable.icon_folder);
                    // Resource id 0 removes the colored backdrop that a file row may have left on
                    // this recycled view.
                    pic_iv.setBackgroundResource(0);
                    info_tv.setVisibility(View.GONE);
                }
                name_tv.setText(entity.getName());
                // Each bind replaces the previous listener. getAdapterPosition() is read at tap
                // time, so the reported position follows later inserts and removals rather than
                // the position at bind.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }
}
