/*
 * Binds local upload records (FileUploadEntity) into uploading_item_layout rows of a load-more
 * list. Each row shows a type icon, or for videos a rounded thumbnail loaded from the local file.
 * It also shows the name, the upload folder, a progress bar, uploaded/total size and a speed line
 * whose suffix depends on status. Status 0 rows get a stopped progress look and a pause icon, and
 * status 1 rows get an in-progress icon. Taps on the status area are turned into an "upload" or
 * "pause" action with the row's data index and sent to the listener set through setOnAdapterItem.
 */
package com.dorlelin.clouddisk.business.task.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.Formatter;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.PathToString;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.List;

public class UploadAdapter1 extends LoadMoreAdapter<FileUploadEntity> {

    /**
     * Null until setOnAdapterItem is called; taps do nothing until then.
     */
    private OnAdapterItemOperator listener;

    public UploadAdapter1(Context context, List<FileUploadEntity> mData) {
        // Every row uses uploading_item_layout, which provides all the ids looked up in convert.
        super(context, R.layout.uploading_item_layout, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder,  FileUploadEntity entity, int indexOfData) {

        // A null record binds nothing and attaches no click handler.
        if (entity != null) {

            ImageView pic = holder.getView(R.id.item_iv_pic);
            TextView name = holder.getView(R.id.item_tv_name);
            TextView topath = holder.getView(R.id.topath);
            ProgressBar progress = holder.getView(R.id.item_pb);
            TextView have_size = holder.getView(R.id.item_upload_layout_have_size);
            TextView speed =holder.getView(R.id.item_upload_layout_speed);
            ImageView stauts =holder.getView(R.id.item_upload_layout_start_stop);
            LinearLayout stauts_t =holder.getView(R.id.stauts);

            // The type code from the file name picks the image. Results 1 to 12 are handled and
            // any other result sets no image.
            switch (StringUtil.judgeFileAllType(entity.getName())) {
                case 1:
                    pic.setImageResource(R.drawable.icon_img_bg);
                    pic.setBackgroundResource(R.drawable.rec_photo_bg);
                    break;
                case 2:
                    // Videos are the only case that loads a picture from the file itself: a
                    // thumbnail of the local path with 12dp corners, converted to pixels for this
                    // device.
                    ImageLoader.loadLocalVideoByCorner(mContext,
                            entity.getPath(),
                            DensityUtil.dip2px(mContext, 12.0F),
                            pic);
                    pic.setBackgroundResource(R.drawable.rec_video_bg);
                    break;
                case 3:
                    pic.setImageResource(R.drawable.icon_music_bg);
                    pic.setBackgroundResource(R.drawable.rec_music_bg);
                    break;
                case 4:
                    pic.setImageResource(R.drawable.icon_txt_bg);
                    pic.setBackgroundResource(R.drawable.rec_txt_bg);
                    break;
                case 5:
                    pic.setImageResource(R.drawable.icon_doc_new_bg);
                    pic.setBackgroundResource(R.drawable.rec_doc_new_bg);
                    break;
                case 6:
                    pic.setImageResource(R.drawable.icon_pdf_bg);
                    pic.setBackgroundResource(R.drawable.rec_pdf_bg);
                    break;
                case 7:
                    pic.setImageResource(R.drawable.icon_ppt_bg);
                    pic.setBackgroundResource(R.drawable.rec_ppt_bg);
                    break;
                case 8:
                    pic.setImageResource(R.drawable.icon_xls_bg);
                    pic.setBackgroundResource(R.drawable.rec_xls_bg);
                    break;
                case 9:
                    pic.setImageResource(R.drawable.icon_rar_bg);
                    pic.setBackgroundResource(R.drawable.rec_rar_bg);
                    break;
                case 10:
                    pic.setImageResource(R.drawable.android);
                    pic.setBackgroundResource(R.drawable.rec_rar_bg);
                    break;
                case 11:
                    pic.setImageResource(R.drawable.bt);
                    pic.setBackgroundResource(R.drawable.rec_xls_bg);
                    break;
                case 12:
                    pic.setImageResource(R.drawable.icon_unknown_file);
                    pic.setBackgroundResource(R.drawable.rec_rar_bg);
                    break;

            }

            name.setText(entity.getName());
            // The normal drawable is set first, so a row only looks stopped when the status 0
            // branch below replaces it.
            progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.nas_progress_bg));

            // status 0: waiting or paused, status 1: uploading
            if (entity.getStatus()==0) {
                progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_nas_progress_stop));
                stauts.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pause));
                // Any uploaded bytes mean a started upload now paused; zero bytes mean the record
                // is still queued. Either way the speed value is shown before the suffix.
                if (entity.getUpSize() > 0) {
                    speed.setText(Formatter.formatFileSize(mContext,entity.getUploadSpeedSize()) + "/s (暂停中)");
                } else {
                    speed.setText(Formatter.formatFileSize(mContext,entity.getUploadSpeedSize()) + "/s (排队等待中)");
                }
            } else if (entity.getStatus()==1) {
                // A status other than 0 or 1 sets neither the status icon nor the speed text.
                stauts.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_in_progress));
                speed.setText(Formatter.formatFileSize(mContext,entity.getUploadSpeedSize()) +"/s");
            }

            // Sizes here use StringUtil.formatFileSize, joined as uploaded/total.
            have_size.setText(StringUtil.formatFileSize(mContext,entity.getUpSize()) + "/" + StringUtil.formatFileSize(mContext,entity.getSize()));
            // The upload folder is shown whole after PathToString.transition.
            topath.setText(PathToString.transition(entity.getUploadDir()));
            // The bar's value comes from StringUtil.getNasProgress, given total size first and
            // uploaded size second.
            progress.setProgress(StringUtil.getNasProgress(entity.getSize(),entity.getUpSize()));

            // Status is read when tapped, not when bound. Status 0 sends "upload" and status 1
            // sends "pause", each with the data index this row was bound with; other statuses send
            // nothing.
            stauts_t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        if (entity.getStatus()== 0) {
                            listener.onItemOperator("upload", indexOfData);
                        }else if (entity.getStatus()==1) {
                            listener.onItemOperator("pause", indexOfData);
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives an action string ("upload" or "pause") and the data index of the tapped row.
     */
    public interface OnAdapterItemOperator {
        void onItemOperator(String action, int position);
    }

    public void setOnAdapterItem(OnAdapterItemOperator listener) {
        this.listener = listener;
    }

}
