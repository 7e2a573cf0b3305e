/*
 * Binds in-progress offline downloads into a load-more list. Each row shows the name, the
 * shortened target path, a percentage bar, the received and total size, the speed, and a status
 * icon chosen from the entry's state. Tapping the status area reports the entry's index to the
 * OnAdapterItemOperator set with setOnAdapterItem, which decides what to do with it.
 */
package com.dorlelin.clouddisk.business.offline_download.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.offline_download.bean.OffineDownProgress;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.utils.Formatter;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.List;

public class OffineDownLoadingAdapter extends LoadMoreAdapter<OffineDownProgress.FileListDTO> {
    /**
     * Stays null until setOnAdapterItem is called, and taps on the status area are ignored until
     * then.
     */
    private  OnAdapterItemOperator listener ;

    public OffineDownLoadingAdapter(Context context, List<OffineDownProgress.FileListDTO> mData) {
        super(context, R.layout.offinedownloading_item_layout, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, OffineDownProgress.FileListDTO item, int indexOfData) {
        if(item==null) return ;
        ImageView picIv = holder.getView(R.id.pic);
        ImageView statusIv = holder.getView(R.id.icon_stauts);
        TextView nameTv = holder.getView(R.id.name);
        TextView topathTv = holder.getView(R.id.topath);
        ProgressBar progressBar = holder.getView(R.id.progress);
        TextView haveSizeTv = holder.getView(R.id.have_size);
        TextView speedTv = holder.getView(R.id.speed);
        LinearLayout statusLayout = holder.getView(R.id.stauts);

        nameTv.setText(item.getFilename());

        String userId =  SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);


        String deviceNasBasePath = DeviceOperatorHelper.getDeviceNasBasePath();


        topathTv.setText(item.getPath().replace(deviceNasBasePath+userId,"/个人空间"));
        // A max of 100 makes getProgress() a percentage, so a value of 45 fills 45% of the bar.
        progressBar.setMax(100);
        progressBar.setProgress(item.getProgress());
        haveSizeTv.setText(Formatter.formatFileSize(App.getContext(),item.getReceived())+"/"+Formatter.formatFileSize(App.getContext(),item.getSize()));
        speedTv.setText(Formatter.formatFileSize(App.getContext(),item.getSpeed())+"/s");

        // Before any byte arrives, the speed is hidden and the size text just set is overwritten
        // with a fixed status text. Once received is non-zero the speed is shown again, which a
        // recycled row needs after being hidden.
        if(item.getReceived()==0){
           speedTv.setVisibility(View.GONE);
           haveSizeTv.setText("解析中");
        }else{
            speedTv.setVisibility(View.VISIBLE);
        }

        // Only state 0 and state 2 change the bar drawable and the status icon.
        int state = item.getState();
        if (state == 0) {
            // downloading
            progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.nas_progress_bg));
            statusIv.setImageResource(R.drawable.ic_in_progress);
        } else if (state == 2) {
            // paused
            progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_nas_progress_stop));
            statusIv.setImageResource(R.drawable.ic_pause);
        }

        // indexOfData is captured when the row is bound, so the listener receives the data index
        // as of the last bind.
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listener!=null){
                    listener.onItemOperator(indexOfData);
                }

            }
        });
    }

    public void setOnAdapterItem(OnAdapterItemOperator listener){
        this.listener = listener;
    }

    /**
     * Callback for taps on a row's status area; position is the data index that was passed to
     * convert.
     */
    public interface OnAdapterItemOperator{
        void onItemOperator(int position);
    }
}
