/*
 * Shows downloaded-file records as RecyclerView rows, each with a type-based picture, the file
 * name, an info line and a "more" area whose clicks report the row position. The adapter builds
 * DownloadViewHolder rows from download_item_layout and hands each FileDownloadEntity to bindData.
 * bindData picks the picture from the type code that StringUtil.judgeFileAllType returns for the
 * name: images and videos are loaded from the local path through ImageLoader, and other types get
 * fixed drawables. One ItemCheckListener, set through setOnItemCheck, is shared by all rows and
 * looked up only when a click happens.
 */
package com.dorlelin.clouddisk.business.download.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;

public class DownloadAdapter extends BaseRecyclerAdapter<FileDownloadEntity> {
    /**
     * Shared by every row, and each click handler reads it when the click happens. While it is
     * null, before setOnItemCheck is called, clicks on the more area do nothing.
     */
    private ItemCheckListener listener;

    public DownloadAdapter(Context context) {
        super(context);
    }

    public void setOnItemCheck(ItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Every row created here is a DownloadViewHolder inflated from download_item_layout, using
        // the parent's context rather than the adapter's.
        return new DownloadViewHolder(parent.getContext(), parent, R.layout.download_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, FileDownloadEntity data, int position) {
        // The cast holds for holders made by onCreateDefaultViewHolder; a holder of any other type
        // reaching here would throw ClassCastException.
        DownloadViewHolder elementViewHolder = (DownloadViewHolder) holder;
        elementViewHolder.bindData(data);
    }

    /**
     * An inner, non-static class, so its click handler can read the adapter's listener field
     * directly.
     */
    public class DownloadViewHolder extends BaseViewHolder {
        private ImageView pic_iv;
        private LinearLayout more_ll;
        private TextView name_tv;
        private TextView info_tv;

        public DownloadViewHolder(Context context, ViewGroup root, int layoutRes) {
            super(context, root, layoutRes);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            more_ll = itemView.findViewById(R.id.item_ll_more);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);
        }

        @Override
        public void bindData(Object obj) {

            // A null argument, or an object that is not a FileDownloadEntity, leaves the row
            // exactly as it was.
            if (obj == null) {
                return;
            }
            if (obj instanceof FileDownloadEntity) {
                FileDownloadEntity entity = (FileDownloadEntity) obj;
                // The type code comes from the file name alone. Codes 1 and 2 load a picture from
                // the local path, and codes 3 to 12 set a fixed icon. Any other value sets neither
                // image nor background, so a recycled row keeps whatever an earlier bind left
                // there.
                switch (StringUtil.judgeFileAllType(entity.getName())) {
                    case 1:
                        //1 为图片
                        ImageLoader.loadLocalImageByCorner(getContext(), entity.getLocalPath(), 12, pic_iv);
                        pic_iv.setBackgroundResource(R.drawable.rec_photo_bg);
                        break;
                    case 2:
                        //2-视频
                        ImageLoader.loadLocalVideoByCorner(getContext(), entity.getLocalPath(), 12, pic_iv);
                        pic_iv.setBackgroundResource(R.drawable.rec_video_bg);
                        break;

                    case 3:
                        //3-音乐
                        pic_iv.setImageResource(R.drawable.icon_music_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_music_bg);
                        break;
                    case 4:
                        //4-txt
                        pic_iv.setImageResource(R.drawable.icon_txt_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_txt_bg);
                        break;
                    case 5:
                        //5-doc,docx
                        pic_iv.setImageResource(R.drawable.icon_doc_new_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_doc_new_bg);
                        break;
                    case 6:
                        // pdf
                        pic_iv.setImageResource(R.drawable.icon_pdf_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_pdf_bg);
                        break;
                    case 7:
                        // ppt
                        pic_iv.setImageResource(R.drawable.icon_ppt_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_ppt_bg);
                        break;
                    case 8:
                        // xls、 xlsx
                        pic_iv.setImageResource(R.drawable.icon_xls_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_xls_bg);
                        break;
                    case 9:
                        // rar、 zip
                        pic_iv.setImageResource(R.drawable.icon_rar_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                        break;
                    case 10:
                        // apk
                        pic_iv.setImageResource(R.drawable.android);
                        // Several types share backgrounds: apk and the other-file case use
                        // rec_rar_bg, and bt uses rec_xls_bg.
                        pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                        break;
                    case 11:
                        // bt
                        pic_iv.setImageResource(R.drawable.bt);
                        pic_iv.setBackgroundResource(R.drawable.rec_xls_bg);
                        break;
                    case 12:
                        // other
                        pic_iv.setImageResource(R.drawable.icon_unknown_file);
                        pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                        break;

                }
                name_tv.setText(entity.getName());
                info_tv.setText(StringUtil.getItemInfo(getContext(), entity));
                // A new click listener replaces the old one on every bind, so a recycled row never
                // reports clicks for the item it showed before.
                more_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The position is read at click time, so it reflects the row's place
                            // after inserts or removals. RecyclerView gives NO_POSITION (-1) when
                            // the holder has no adapter position, and that value is passed on
                            // unchanged.
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }


}
