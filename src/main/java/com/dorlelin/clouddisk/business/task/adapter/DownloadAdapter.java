/*
 * Binds download records to rows of the transfer list and turns taps on a row into string
 * commands. Each DownloadViewHolder fills one upload_item_layout row. Status 2 shows a finished
 * row with size and destination, statuses 0 and 1 show byte counts, speed and a start/pause
 * button, and status 3 shows a retry bar and posts a refresh message. Because rows are recycled,
 * each branch sets the visibility of the sections it relies on. Taps call the listener set through
 * setOnAdapterItemOperator with an operator name and the row's adapter position as a string.
 */
package com.dorlelin.clouddisk.business.task.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.common.OnAdapterItemOperator;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;

public class DownloadAdapter extends BaseRecyclerAdapter<FileDownloadEntity> {

    /**
     * Looked up when a tap happens, so it may be set after rows bind; while it is null, taps are
     * ignored.
     */
    private OnAdapterItemOperator listener;

    public DownloadAdapter(Context context) {
        super(context);
    }

    public void setOnAdapterItemOperator(OnAdapterItemOperator listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType.
        return new DownloadAdapter.DownloadViewHolder(parent.getContext(), parent, R.layout.upload_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, FileDownloadEntity item, int position) {
        ((DownloadAdapter.DownloadViewHolder) holder).bindData(item);
    }

    /**
     * Finds its views once in the constructor, so each bind only sets text, drawables and
     * visibility.
     */
    public class DownloadViewHolder extends BaseViewHolder {

        private ImageView pic_iv;
        private LinearLayout more_ll;
        private TextView name_tv, info_tv, delete_tv, redo_tv;
        private LinearLayout pb_ll, down_info, layout_start;
        private ProgressBar pbar;
        private ImageView mImageStartStop;
        private TextView mTextViewHaveSize;
        private TextView mTextViewSpeed, type, topath;
        private LinearLayout topathlayout;
        /**
         * The layout's own progress drawable, saved before any bind swaps it, so a finished row
         * can restore it after the holder has served a running, paused or failed record.
         */
        private Drawable defaultProgressDrawable;

        public DownloadViewHolder(Context context, ViewGroup root, int layout) {
            super(context, root, layout);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            more_ll = itemView.findViewById(R.id.item_ll_more);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);
            delete_tv = itemView.findViewById(R.id.item_tv_delete);
            redo_tv = itemView.findViewById(R.id.item_tv_redo);
            pb_ll = itemView.findViewById(R.id.item_ll_pb);
            pbar = itemView.findViewById(R.id.item_pb);
            down_info = itemView.findViewById(R.id.down_info);
            layout_start = itemView.findViewById(R.id.layout_start);
            mImageStartStop = itemView.findViewById(R.id.item_upload_layout_start_stop);
            mTextViewHaveSize = itemView.findViewById(R.id.item_upload_layout_have_size);
            mTextViewSpeed = itemView.findViewById(R.id.item_upload_layout_speed);
            type = itemView.findViewById(R.id.type);
            topath = itemView.findViewById(R.id.topath);
            topathlayout = itemView.findViewById(R.id.topathlayout);
            defaultProgressDrawable = pbar.getProgressDrawable();
        }

        @Override
        public void bindData(Object o) {
            // Null or non-download objects leave the row as it was last bound.
            if (o == null) {
                return;
            }
            if (o instanceof FileDownloadEntity) {
                final FileDownloadEntity itemBean = (FileDownloadEntity) o;
                name_tv.setText(itemBean.getName());
                // Appending "" turns a null local path into "null", so the file-name helper never
                // gets null; the label reads 手机存储/ (phone storage/) plus that name without its
                // suffix.
                String s = itemBean.getLocalPath()+"";
                String ss = StringUtil.getFileNameNoSuffix(s);
                type.setText("下载至");
                topath.setText("手机存储/" + ss);
                // Status 2 is the finished state: a full bar, the file size in the info text, and
                // only the more button for actions.
                if (itemBean.getStatus() == 2) {
                    topathlayout.setVisibility(View.VISIBLE);
                    info_tv.setVisibility(View.VISIBLE);
                    pbar.setProgressDrawable(defaultProgressDrawable);
                    // Set to 100 directly instead of being computed from byte counts, so a
                    // finished row always shows a full bar.
                    pbar.setProgress(100);
                    pbar.setVisibility(View.VISIBLE);
                    more_ll.setVisibility(View.VISIBLE);
                    pb_ll.setVisibility(View.GONE);
                    layout_start.setVisibility(View.GONE);
                    info_tv.setText(StringUtil.formatFileSize(getContext(), itemBean.getSize()));
                    down_info.setVisibility(View.GONE);
                } else {
                    // Unfinished rows hide the destination and size text; what else shows depends
                    // on the status switch below.
                    topathlayout.setVisibility(View.GONE);
                    info_tv.setVisibility(View.GONE);
                    // more_ll is hidden here and shown again for status 2 rows.
                    more_ll.setVisibility(View.GONE);

                    // Statuses other than 0, 1 and 3 match no case, so the info block, start
                    // button and retry bar keep whatever the recycled row showed before.
                    switch (itemBean.getStatus()) {

                        // Status 1 is running: it uses the running bar and icon and shows
                        // downloaded/total bytes and the current speed.
                        case 1:
                            down_info.setVisibility(View.VISIBLE);
                            pb_ll.setVisibility(View.GONE);
                            pbar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.nas_progress_bg));
                            layout_start.setVisibility(View.VISIBLE);
                            mImageStartStop.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_in_progress));
                            mTextViewHaveSize.setVisibility(View.VISIBLE);
                            mTextViewHaveSize.setText(StringUtil.formatFileSize(getContext(), itemBean.getDownSize()) + "/" + StringUtil.formatFileSize(getContext(), itemBean.getSize()));
                            mTextViewSpeed.setVisibility(View.VISIBLE);
                            mTextViewSpeed.setText(StringUtil.formatFileSize(getContext(), itemBean.getDownloadSpeedSize()) + "/s");
                            break;
                        // Status 0 differs from 1 only in the stopped bar drawable and the pause
                        // icon; it still shows the record's speed value.
                        case 0:
                            down_info.setVisibility(View.VISIBLE);
                            pb_ll.setVisibility(View.GONE);
                            pbar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.bg_nas_progress_stop));
                            layout_start.setVisibility(View.VISIBLE);
                            mImageStartStop.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_pause));
                            mTextViewHaveSize.setVisibility(View.VISIBLE);
                            mTextViewHaveSize.setText(StringUtil.formatFileSize(getContext(), itemBean.getDownSize()) + "/" + StringUtil.formatFileSize(getContext(), itemBean.getSize()));
                            mTextViewSpeed.setVisibility(View.VISIBLE);
                            mTextViewSpeed.setText(StringUtil.formatFileSize(getContext(), itemBean.getDownloadSpeedSize()) + "/s");
                            break;
                        // Status 3 is failure: the start button is hidden and the retry bar
                        // appears, with the redo label set to 重试 (retry) in red, which the redo
                        // tap handler later checks.
                        case 3:
                            Log.e("abc", "失败");
                            down_info.setVisibility(View.VISIBLE);
                            layout_start.setVisibility(View.GONE);

                            pb_ll.setVisibility(View.VISIBLE);
                            pbar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.pb_error_bg));
                            redo_tv.setText("重试");
                            redo_tv.setTextColor(Color.parseColor("#ff1a1a"));
                            // Posted on every bind of a failed row, so scrolling a failed record
                            // back into view or refreshing the list posts it again.
                            EventBus.getDefault().post(AppConstant.Message.Refresh_Download);
                            break;

                    }
                    // Runs for statuses 0, 1 and 3 and any other unfinished status, using the
                    // total and downloaded byte counts.
                    pbar.setProgress(StringUtil.getNasProgress(itemBean.getSize(), itemBean.getDownSize()));
                }
                // Codes 1 and 2 load a thumbnail of the local file with a 12-unit corner radius,
                // codes 3 to 12 use fixed icons, and any other code leaves the previous icon and
                // background.
                switch (StringUtil.judgeFileAllType(itemBean.getName())) {
                    case 1:
                        ImageLoader.loadLocalImageByCorner(getContext(), itemBean.getLocalPath(), 12, pic_iv);
                        pic_iv.setBackgroundResource(R.drawable.rec_photo_bg);
                        break;
                    case 2:
                        ImageLoader.loadLocalVideoByCorner(getContext(), itemBean.getLocalPath(), 12, pic_iv);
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

                }
                // Reads the status at tap time from the record captured at bind: 0 and 3 both ask
                // to download, 1 asks to pause, and 2 asks for more actions.
                layout_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            if (itemBean.getStatus() == 0) {
                                // getAdapterPosition is read at tap time, so the position follows
                                // inserts and removals made since binding; it is -1 when the
                                // holder is no longer tied to a position.
                                listener.onItemOperator("download", String.valueOf(getAdapterPosition()));
                            } else if (itemBean.getStatus() == 1) {
                                listener.onItemOperator("pause", String.valueOf(getAdapterPosition()));
                            } else if (itemBean.getStatus() == 2) {
                                listener.onItemOperator("More", String.valueOf(getAdapterPosition()));
                            } else if (itemBean.getStatus() == 3) {
                                listener.onItemOperator("download", String.valueOf(getAdapterPosition()));
                            }
                        }

                    }
                });


                // This view is visible only on finished rows, so its "More" tap comes from status
                // 2 records.
                more_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemOperator("More", getAdapterPosition() + "");
                        }
                    }
                });
                // Sends "Delete" with the current adapter position, whatever the record's status.
                delete_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemOperator("Delete", getAdapterPosition() + "");
                        }
                    }
                });

                // Chooses the command from the label text rather than the status: 重试 (retry) sends
                // "Redo" and any other text sends "Cancel". Only failed rows set that label here,
                // and a recycled holder keeps it afterwards.
                redo_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            if (TextUtils.equals(redo_tv.getText().toString().trim(), "重试")) {
                                listener.onItemOperator("Redo", getAdapterPosition() + "");
                            } else {
                                listener.onItemOperator("Cancel", getAdapterPosition() + "");
                            }
                        }
                    }
                });
            }
        }
    }
}
