/*
 * Binds download-task rows of type BDTaskDown.ListDTO into a LoadMoreAdapter list, with one
 * convert call per row. convert fills in the name, a progress bar scaled to 1000 steps and the
 * size and speed text. The numeric status then decides which of the speed label, status icon and
 * retry area are visible, and which progress drawable is drawn. Taps on the status area and on the
 * retry area both go to the one listener registered through setOnAdapterItem, carrying the row's
 * data index. The type icon comes from the numeric code StringUtil.judgeFileAllType returns for
 * the task name.
 */
package com.dorlelin.clouddisk.business.baidu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.baidu.bean.BDTaskDown;
import com.dorlelin.clouddisk.business.offline_download.adapter.OffineDownLoadingAdapter;
import com.dorlelin.clouddisk.utils.Formatter;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.List;

public class BDAdapter extends LoadMoreAdapter<BDTaskDown.ListDTO> {

    /**
     * Receives status and retry taps; it stays null until setOnAdapterItem is called, and taps are
     * ignored while it is null.
     */
    private OffineDownLoadingAdapter.OnAdapterItemOperator listener ;

    public BDAdapter(Context context, List<BDTaskDown.ListDTO> mData) {
        super(context, R.layout.bdadapter_layout, mData);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final BDTaskDown.ListDTO entity, int indexOfData) {
        // A null entry leaves the row exactly as its previous binding left it.
        if(entity != null){
            ImageView iv_pic = holder.getView(R.id.pic) ;
            ImageView icon_stauts = holder.getView(R.id.icon_stauts) ;
            TextView name = holder.getView(R.id.name) ;
            ProgressBar progress = holder.getView(R.id.progress) ;
            TextView have_size = holder.getView(R.id.have_size) ;
            TextView speed = holder.getView(R.id.speed) ;
            LinearLayout stauts = holder.getView(R.id.stauts) ;
            LinearLayout retry = holder.getView(R.id.retry) ;

            name.setText(entity.getName());
            // 1000 steps give 0.1% resolution; e.g. 250 MB done of 1000 MB gives (250 / 1000f) *
            // 1000 = 250.
            progress.setMax(1000 );
            // Casting the size to float keeps the fraction. With a size of 0 the result is NaN,
            // which casts to 0, or Infinity, which casts to Integer.MAX_VALUE; setProgress clamps
            // either into 0..1000.
            int progressNum = (int) ((entity.getCurrent_size() / (float)entity.getSize() ) * 1000);
            progress.setProgress(progressNum);
            String current_size = Formatter.formatFileSize(App.getContext(), entity.getCurrent_size());
            String size = Formatter.formatFileSize(App.getContext(), entity.getSize());
            // Default text is current/total; statuses 1 and 5 overwrite it below.
            have_size.setText(current_size +"/"+ size);
            speed.setText(Formatter.formatFileSize(App.getContext(), entity.getSpeed())+"/s");

            // Each handled status sets the speed, icon and retry visibility explicitly because
            // rows are reused. A status other than 1, 3, 4, 5 or 6 changes none of them, nor the
            // progress drawable, so the row keeps what an earlier binding set.
            if(entity.getStatus() == 1) {
                //单任务等待中
                speed.setVisibility(View.GONE);
                icon_stauts.setVisibility(View.GONE);
                retry.setVisibility(View.GONE);
                // Waiting rows replace the size text with the waiting label and leave the progress
                // drawable as it was.
                have_size.setText("等待中");
            }else if(entity.getStatus()==3){
                //任务下载中......
                speed.setVisibility(View.VISIBLE);
                icon_stauts.setVisibility(View.VISIBLE);
                retry.setVisibility(View.GONE);
                // Status 3 shows the running icon on the normal drawable; status 4 below shows the
                // same views with the stopped drawable and the pause icon.
                progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.nas_progress_bg));
                icon_stauts.setImageResource(R.drawable.ic_in_progress);
            }else if(entity.getStatus()==5){
                //单任务下载成功
                speed.setVisibility(View.GONE);
                icon_stauts.setVisibility(View.GONE);
                retry.setVisibility(View.GONE);
                // Finished rows are forced to full and show total/total, whatever current size the
                // entity reports.
                progress.setProgress(1000);
                have_size.setText(size+"/"+size);
                progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.nas_progress_bg));
            }else if(entity.getStatus()==6){
                //单任务下载失败
                speed.setVisibility(View.GONE);
                icon_stauts.setVisibility(View.GONE);
                // Status 6 is the only one that shows the retry area; the bar keeps the computed
                // fraction, drawn with the error drawable.
                retry.setVisibility(View.VISIBLE);
                progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.pb_error_bg));
            }else if(entity.getStatus()==4){
                //暂停
                speed.setVisibility(View.VISIBLE);
                icon_stauts.setVisibility(View.VISIBLE);
                retry.setVisibility(View.GONE);
                progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_nas_progress_stop));
                icon_stauts.setImageResource(R.drawable.ic_pause);
            }

            // Both handlers send the same data index, so the listener gets no sign of which area
            // was tapped.
            stauts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener !=null) listener.onItemOperator(indexOfData);
                }
            });

            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener !=null) listener.onItemOperator(indexOfData);
                }
            });
            // 文件类型编号由StringUtil.judgeFileAllType返回
            switch (StringUtil.judgeFileAllType(entity.getName())){
                case 1:
                    iv_pic.setImageResource(R.drawable.icon_img_bg);
                    iv_pic.setBackgroundResource(R.drawable.rec_photo_bg);
                    break;
                case 2:
                    iv_pic.setImageResource(R.drawable.icon_video);
                    iv_pic.setBackgroundResource(R.drawable.rec_video_bg);
                    break;
                case 3:
                    iv_pic.setImageResource(R.drawable.icon_music_bg);
                    iv_pic.setBackgroundResource(R.drawable.rec_music_bg);
                    break;
                case 4:
                    iv_pic.setImageResource(R.drawable.icon_txt_bg);
                    iv_pic.setBackgroundResource(R.drawable.rec_txt_bg);
                    break;
                case 5:
                    iv_pic.setImageResource(R.drawable.icon_doc_new_bg);
                    iv_pic.setBackgroundResource(R.drawable.rec_doc_new_bg);
                    break;
                case 6:
                    iv_pic.setImageResource(R.drawable.icon_pdf_bg);
                    iv_pic.setBackgroundResource(R.drawable.rec_pdf_bg);
                    break;
                case 7:
                    iv_pic.setImageResource(R.drawable.icon_ppt_bg);
                    iv_pic.setBackgroundResource(R.drawable.rec_ppt_bg);
                    break;
                case 8:
                    iv_pic.setImageResource(R.drawable.icon_xls_bg);
                    iv_pic.setBackgroundResource(R.drawable.rec_xls_bg);
                    break;
                case 9:
                    iv_pic.setImageResource(R.drawable.icon_rar_bg);
                    iv_pic.setBackgroundResource(R.drawable.rec_rar_bg);
                    break;
                case 10:
                    iv_pic.setImageResource(R.drawable.android);
                    iv_pic.setBackgroundResource(R.drawable.rec_rar_bg);
                    break;
                case 11:
                    iv_pic.setImageResource(R.drawable.bt);
                    iv_pic.setBackgroundResource(R.drawable.rec_xls_bg);
                    break;
                case 12:
                    iv_pic.setImageResource(R.drawable.icon_unknown_file);
                    iv_pic.setBackgroundResource(R.drawable.rec_rar_bg);
                    break;
                // An unlisted code sets no image, so the view keeps whatever drawable it had from
                // an earlier binding.
                default:
                    break;
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns tap handling off.
     */
    public void setOnAdapterItem(OffineDownLoadingAdapter.OnAdapterItemOperator listener){
        this.listener = listener ;
    }

    /**
     * Single-callback interface taking a position; setOnAdapterItem accepts
     * OffineDownLoadingAdapter.OnAdapterItemOperator, not this type.
     */
    public interface OnAdapterItemOperator{
        void onItemOperator(int poisition);
    }
}
