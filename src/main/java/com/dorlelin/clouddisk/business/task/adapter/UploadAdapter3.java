/*
 * Binds failed-upload records to rows of the uploadfail_item_layout list through the convert hook
 * of LoadMoreAdapter. Each row gets the same icon, folder, name and size as a finished upload. It
 * also gets a progress bar for how much was sent and two buttons. These report "Cancel" or "Redo"
 * with the row position to the listener set by setOnAdapterItem.
 */
package com.dorlelin.clouddisk.business.task.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.PathToString;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.List;

public class UploadAdapter3 extends LoadMoreAdapter<FileUploadEntity> {

    /**
     * Must be set before either button is tapped, since both handlers call it with no null check.
     */
    private OnAdapterItemOperator listener;

    public UploadAdapter3(Context context, List<FileUploadEntity> mData) {
        super(context, R.layout.uploadfail_item_layout, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, FileUploadEntity data, int position) {
        // A null entry returns at once, leaving the reused row, its progress and its old click
        // handlers as they were.
        if (data == null) {
            return;
        }
        ImageView item_iv_pic = holder.getView(R.id.item_iv_pic);
        TextView item_tv_name = holder.getView(R.id.item_tv_name);
        TextView topath = holder.getView(R.id.topath);
        ProgressBar item_pb = holder.getView(R.id.item_pb);
        TextView item_tv_info = holder.getView(R.id.item_tv_info);
        TextView item_tv_delete = holder.getView(R.id.item_tv_delete);
        TextView item_tv_redo = holder.getView(R.id.item_tv_redo);
        // file type codes as returned by StringUtil.judgeFileAllType
        switch (StringUtil.judgeFileAllType(data.getName())) {
            // Images and videos load a rounded local thumbnail, while the other codes set a fixed
            // icon and background. An unmatched code leaves the previous row's picture in place.
            case 1:
                ImageLoader.loadLocalImageByCorner(mContext, data.getPath(), DensityUtil.dip2px(mContext, 12F), item_iv_pic);
                item_iv_pic.setBackgroundResource(R.drawable.rec_photo_bg);
                break;
            case 2:
                ImageLoader.loadLocalVideoByCorner(mContext, data.getPath(), DensityUtil.dip2px(mContext, 12F), item_iv_pic);
                item_iv_pic.setBackgroundResource(R.drawable.rec_video_bg);
                break;
            case 3:
                item_iv_pic.setImageResource(R.drawable.icon_music_bg);
                item_iv_pic.setBackgroundResource(R.drawable.rec_music_bg);
                break;
            case 4:
                item_iv_pic.setImageResource(R.drawable.icon_txt_bg);
                item_iv_pic.setBackgroundResource(R.drawable.rec_txt_bg);
                break;
            case 5:
                item_iv_pic.setImageResource(R.drawable.icon_doc_new_bg);
                item_iv_pic.setBackgroundResource(R.drawable.rec_doc_new_bg);
                break;
            case 6:
                item_iv_pic.setImageResource(R.drawable.icon_pdf_bg);
                item_iv_pic.setBackgroundResource(R.drawable.rec_pdf_bg);
                break;
            case 7:
                item_iv_pic.setImageResource(R.drawable.icon_ppt_bg);
                item_iv_pic.setBackgroundResource(R.drawable.rec_ppt_bg);
                break;
            case 8:
                item_iv_pic.setImageResource(R.drawable.icon_xls_bg);
                item_iv_pic.setBackgroundResource(R.drawable.rec_xls_bg);
                break;
            case 9:
                item_iv_pic.setImageResource(R.drawable.icon_rar_bg);
                item_iv_pic.setBackgroundResource(R.drawable.rec_rar_bg);
                break;
            case 10:
                item_iv_pic.setImageResource(R.drawable.android);
                item_iv_pic.setBackgroundResource(R.drawable.rec_rar_bg);
                break;
            case 11:
                item_iv_pic.setImageResource(R.drawable.bt);
                item_iv_pic.setBackgroundResource(R.drawable.rec_xls_bg);
                break;
            case 12:
                item_iv_pic.setImageResource(R.drawable.icon_unknown_file);
                item_iv_pic.setBackgroundResource(R.drawable.rec_rar_bg);
                break;
        }
        // Progress comes from StringUtil.getNasProgress, given the full size first and the
        // uploaded size second. The size text set below is the full size, not the amount sent.
        item_pb.setProgress(StringUtil.getNasProgress(data.getSize(), data.getUpSize()));
        // Same folder text as in the finished list: the converted path with /个人空间/我的相册 shortened
        // to /我的相册.
        topath.setText(PathToString.transition(data.getUploadDir()).replaceAll("/个人空间/我的相册", "/我的相册"));
        item_tv_name.setText(data.getName());
        item_tv_info.setText(StringUtil.formatFileSize(mContext, data.getSize()));
        // The delete button is reported with the tag "Cancel", so listener code has to match that
        // exact string.
        item_tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemOperator("Cancel", position);
            }
        });
        // Both handlers are replaced on every bind, so a reused row reports the position of the
        // item it now shows.
        item_tv_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemOperator("Redo", position);
            }
        });
    }

    /**
     * Replaces any earlier listener. Null here makes the next button tap fail.
     */
    public void setOnAdapterItem(OnAdapterItemOperator lis) {
        this.listener = lis;
    }

    public interface OnAdapterItemOperator {
        public void onItemOperator(String tag, int position);
    }
}
