/*
 * Binds finished-upload records to rows of the uploadsuccess_item_layout list, one
 * FileUploadEntity per row, through the convert hook of LoadMoreAdapter. Each bind picks a
 * thumbnail or a type icon from the file name, then shows the target folder, the name and the
 * formatted size. Taps on the row's more area go to the listener set with setOnAdapterItem, as the
 * tag "More" with the row position.
 */
package com.dorlelin.clouddisk.business.task.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class UploadAdapter2 extends LoadMoreAdapter<FileUploadEntity> {

    /**
     * Receives row actions. It may stay null, and then taps on the more area do nothing.
     */
    private OnAdapterItemOperator listener;

    public UploadAdapter2(Context context, List<FileUploadEntity> mData) {
        super(context, R.layout.uploadsuccess_item_layout, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, FileUploadEntity data, int position) {
        // A null entry in the data list returns at once, so the recycled row keeps whatever it
        // showed from its last bind.
        if (data == null) {
            return;
        }
        ImageView item_iv_pic = holder.getView(R.id.item_iv_pic);
        TextView item_tv_name = holder.getView(R.id.item_tv_name);
        TextView topath = holder.getView(R.id.topath);
        TextView item_tv_info = holder.getView(R.id.item_tv_info);
        LinearLayout item_ll_more = holder.getView(R.id.item_ll_more);
        // file type codes as returned by StringUtil.judgeFileAllType
        switch (StringUtil.judgeFileAllType(data.getName())) {
            // Image and video files get a thumbnail loaded from the local path, with a corner
            // radius of 12 dp converted to pixels. Every other type gets a fixed icon and
            // background. A code outside 1 to 12 matches no case, so the view keeps the image and
            // background from its previous bind.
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
        // The upload folder is first converted by PathToString.transition. Then the literal
        // segment /个人空间/我的相册 is replaced with /我的相册, so an album under the personal space is shown
        // by the shorter path.
        topath.setText(PathToString.transition(data.getUploadDir()).replaceAll("/个人空间/我的相册", "/我的相册"));
        item_tv_name.setText(data.getName());
        item_tv_info.setText(StringUtil.formatFileSize(mContext, data.getSize()));
        // A new click listener is set on each bind because row views are reused. The position it
        // reports is the one passed to this bind.
        item_ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemOperator("More", position);
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null turns the more action off.
     */
    public void setOnAdapterItem(OnAdapterItemOperator lis) {
        this.listener = lis;
    }

    public interface OnAdapterItemOperator {
        public void onItemOperator(String tag, int position);
    }
}
