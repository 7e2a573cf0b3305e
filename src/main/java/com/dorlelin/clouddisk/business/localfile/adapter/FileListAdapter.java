/*
 * Lists the entries of a folder in a RecyclerView. An entry is either a file, shown with an icon
 * for its type, a tick box and a size, or a folder, shown with a folder icon and no tick box or
 * size. Only file entries can be selected: setAllSelect skips folders, a tap flips the flag only
 * for files, and getFileCount counts only files, which is the number setAllSelect(true) can tick.
 * Every tap, on files and folders alike, then reports the row's adapter position to the
 * ItemCheckListener, if one is set, so the listener receives folder taps as well as checks.
 */
package com.dorlelin.clouddisk.business.localfile.adapter;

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

public class FileListAdapter extends BaseRecyclerAdapter<FileEntity> {
    public FileListAdapter(Context context) {
        super(context);
    }

    /**
     * Folders keep their flag unchanged; only file entries take the new value. All rows are then
     * redrawn, and the listener is not called.
     */
    public void setAllSelect(boolean selectAll) {
        for (FileEntity entity : mItems) {
            if (entity.isFile()) {
                entity.setSelect(selectAll);
            }
        }
       notifyDataSetChanged();
    }

    /**
     * Does not check isFile and returns whatever is flagged. Flags set through this adapter's own
     * methods only ever land on files, but entities that arrive already flagged are returned as
     * they are.
     */
    public List<FileEntity> getSelectedEntity() {
        List<FileEntity> list = new ArrayList<>();
        for (FileEntity entity : getItems()) {
            if (entity.isSelect()) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Counts file entries only; for the items folder, a.txt and b.jpg it returns 2. It returns 0
     * for an empty list.
     */
    public int getFileCount() {
        int count = 0;
        for (FileEntity entity : mItems) {
            if (entity.isFile()) {
                count++;
            }
        }

        return count;
    }

    /**
     * May be null; taps then only toggle file rows and redraw them.
     */
    private ItemCheckListener listener;
    public void setOnItemChecked(ItemCheckListener listener) {
        this.listener =listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup viewGroup, int viewType) {
        return new FileViewHolder(viewGroup.getContext(), viewGroup, R.layout.filelist_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, FileEntity entity, int position) {
        // The cast holds because onCreateDefaultViewHolder only creates FileViewHolder.
        FileViewHolder holder = (FileViewHolder)viewHolder;
        holder.bindData(entity);
    }

    public class FileViewHolder extends BaseViewHolder {
        private ImageView pic_iv;
        private ImageView check_iv;
        private TextView name_tv;
        private TextView info_tv;
        public FileViewHolder(Context context, ViewGroup parentView, int layoutRes) {
            super(context, parentView, layoutRes);
            pic_iv = itemView.findViewById(R.id.item_pic);
            check_iv = itemView.findViewById(R.id.item_cbox);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);
        }

        @Override
        public void bindData(Object data) {
            if (data == null) {
                return;
            }
            if (data instanceof FileEntity) {
                FileEntity entity = (FileEntity)data;

                // Clears any Glide load still bound to this view from an earlier item, so that a
                // late image from a recycled row cannot land on this one.
                Glide.with(getContext()).clear(pic_iv);
                if (entity.isFile()) {
                    // type codes as returned by StringUtil.judgeFileAllType
                    switch (StringUtil.judgeFileAllType(entity.getName())) {
                        case 1:
                            Glide.with(getContext())
                                    .load(new File(entity.getPath()))
                                    .placeholder(R.drawable.icon_img_bg)
                                    .error(R.drawable.icon_img_bg)
                                    .transforms(new CenterCrop(), new RoundedCorners(20))
                                    .into(pic_iv);

                            pic_iv.setImageResource(R.drawable.icon_img_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_photo_bg);
                            break;
                        case 2:
                            pic_iv.setImageResource(R.drawable.icon_video_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_video_bg);
                            break;
                        case 3:
                            pic_iv.setImageResource(R.drawable.icon_music_bg);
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
                        // Codes outside 1 to 12 leave pic_iv's image and background unchanged, so
                        // the row shows whatever the previous binding left there.
                        default:
                            break;
                    }

                    // Both branches are set because the holder may be reused from another file's
                    // row.
                    if (entity.isSelect()) {
                        check_iv.setImageResource(R.drawable.icon_check_focus);
                    }else {
                        check_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                    }

                    // The views are set back to VISIBLE because a reused holder may last have
                    // shown a folder, which hides them.
                    check_iv.setVisibility(View.VISIBLE);
                    info_tv.setVisibility(View.VISIBLE);
                    // Only sizes above zero are formatted. For zero or less, the info text is
                    // cleared.
                    if (entity.getSize() > 0) {
                        info_tv.setText(StringUtil.formatFileSize(getContext(), entity.getSize()));
                    } else {
                        info_tv.setText("");
                    }
                }else {
                    // Folder rows clear the background and hide the size and the tick box. Their
                    // select flag is left as it is and is never drawn.
                    pic_iv.setImageResource(R.drawable.icon_folder);
                    pic_iv.setBackgroundResource(0);
                    info_tv.setVisibility(View.GONE);
                    check_iv.setVisibility(View.GONE);
                }

                name_tv.setText(entity.getName());

                // Every row gets a listener, but only file rows toggle and redraw; a folder tap
                // goes straight to the listener with the unchanged entity.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.isFile()) {
                            entity.setSelect(!entity.isSelect());
                            // The position is read at click time so that it matches the item's
                            // current place even after the list has shifted.
                            notifyItemChanged(getAdapterPosition());
                        }
                        if (listener != null) {
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }
}
