/*
 * Binds download records to rows of a load-more list showing name, target folder, progress, byte
 * counts and a status button. convert fills each row from a FileDownloadEntity: status 0 gets the
 * stopped style with a queued or paused label, any other status gets the running style with the
 * current speed, and the file type code picks an icon. Tapping the stauts layout reports
 * "download" or "pause" with the row's data index to the listener registered through
 * setOnAdapterItemOperator.
 */
package com.dorlelin.clouddisk.business.task.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.List;

public class DownAdapter1 extends LoadMoreAdapter<FileDownloadEntity> {

    /**
     * Read when a tap happens, not when the row binds, so a listener set after binding still
     * receives taps; while it is null, taps do nothing.
     */
    private OnAdapterItemOperator listener;

    public DownAdapter1(Context context, List<FileDownloadEntity> mData) {
        super(context, R.layout.downing_item_layout, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, final FileDownloadEntity entity, final int indexOfData) {
        // A null record leaves the recycled row showing whatever it held before.
        if (entity == null) {
            return;
        }
        ImageView icon = holder.getView(R.id.item_iv_pic);
        TextView nameView = holder.getView(R.id.item_tv_name);
        TextView topathView = holder.getView(R.id.topath);
        ProgressBar pbar = holder.getView(R.id.item_pb);
        TextView mTvHaveSize = holder.getView(R.id.item_upload_layout_have_size);
        TextView mTvSpeed = holder.getView(R.id.item_upload_layout_speed);
        ImageView mImageStartStop = holder.getView(R.id.item_upload_layout_start_stop);
        LinearLayout stauts = holder.getView(R.id.stauts);
        nameView.setText(entity.getName());
        // Appending "" turns a null local path into the text "null", so the suffix helper never
        // receives null.
        topathView.setText("手机存储/"+StringUtil.getFileNameNoSuffix(entity.getLocalPath()+""));
        pbar.setProgress(StringUtil.getNasProgress(entity.getSize(),entity.getDownSize()));
        // Status 0 covers both waiting and paused records, and downloaded bytes tell them apart: 0
        // bytes reads 排队等待中 (queued), while 4096 bytes reads 暂停中 (paused).
        if (entity.getStatus()== 0) {

            pbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_nas_progress_stop));
            mImageStartStop.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pause));
            if (entity.getDownSize() == 0) {
                mTvSpeed.setText("排队等待中");
            } else {
                mTvSpeed.setText("暂停中");
            }

        } else {
            // Every non-zero status, not only 1, gets the running drawable, the in-progress icon
            // and a per-second speed label.
            pbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.nas_progress_bg));
            mImageStartStop.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_in_progress));
            mTvSpeed.setText(StringUtil.formatFileSize(mContext, entity.getDownloadSpeedSize()) + "/s");

        }

        mTvHaveSize.setText(StringUtil.formatFileSize(mContext, entity.getDownSize()) + "/" + StringUtil.formatFileSize(mContext, entity.getSize()));
        // Type codes 1 to 12 each set both the icon and its background; any other code leaves both
        // as the recycled row last showed them.
        switch (StringUtil.judgeFileAllType(entity.getName())) {

            case 1:
                icon.setImageResource(R.drawable.icon_img_bg);
                icon.setBackgroundResource(R.drawable.rec_photo_bg);
                break;
            case 2:
                icon.setImageResource(R.drawable.icon_video_bg);
                icon.setBackgroundResource(R.drawable.rec_video_bg);
                break;
            case 3:
                icon.setImageResource(R.drawable.icon_music_bg);
                icon.setBackgroundResource(R.drawable.rec_music_bg);
                break;
            case 4:
                icon.setImageResource(R.drawable.icon_txt_bg);
                icon.setBackgroundResource(R.drawable.rec_txt_bg);
                break;
            case 5:
                icon.setImageResource(R.drawable.icon_doc_new_bg);
                icon.setBackgroundResource(R.drawable.rec_doc_new_bg);
                break;

            case 6:
                icon.setImageResource(R.drawable.icon_pdf_bg);
                icon.setBackgroundResource(R.drawable.rec_pdf_bg);
                break;
            case 7:
                icon.setImageResource(R.drawable.icon_ppt_bg);
                icon.setBackgroundResource(R.drawable.rec_ppt_bg);
                break;
            case 8:
                icon.setImageResource(R.drawable.icon_xls_bg);
                icon.setBackgroundResource(R.drawable.rec_xls_bg);
                break;
            case 9:
                icon.setImageResource(R.drawable.icon_rar_bg);
                icon.setBackgroundResource(R.drawable.rec_rar_bg);
                break;
            case 10:
                icon.setImageResource(R.drawable.android);
                icon.setBackgroundResource(R.drawable.rec_rar_bg);
                break;
            case 11:
                icon.setImageResource(R.drawable.bt);
                icon.setBackgroundResource(R.drawable.rec_xls_bg);
                break;
            case 12:
                icon.setImageResource(R.drawable.icon_unknown_file);
                icon.setBackgroundResource(R.drawable.rec_rar_bg);
                break;

        }
        // A new listener replaces the old one on each bind. It captures this record and its data
        // index but reads the status at tap time: 0 asks to start, 1 asks to pause, and other
        // statuses send nothing.
        stauts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (entity.getStatus() == 0) {
                        listener.onItemOperator("download", indexOfData);
                    } else if (entity.getStatus() == 1) {
                        listener.onItemOperator("pause", indexOfData);
                    }
                }
            }
        });


    }

    public void setOnAdapterItemOperator(OnAdapterItemOperator listener) {
        this.listener = listener;
    }

    /**
     * item操作listener
     */
    public interface OnAdapterItemOperator {

        /**
         * In this adapter operator is "download" or "pause", and position is the index into the
         * data list that convert received.
         */
        void onItemOperator(String operator, int position);
    }
}
