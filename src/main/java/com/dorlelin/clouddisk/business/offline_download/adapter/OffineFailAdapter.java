/*
 * Binds failed offline-download entries into a load-more list, with the name, the shortened target
 * path and the progress reached, and wires a retry area on each row. Tapping retry passes the
 * entry's data index to the OnAdapterItemOperator set with setOnAdapterItem. With no listener set,
 * the tap does nothing.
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

public class OffineFailAdapter extends LoadMoreAdapter<OffineDownProgress.FileListDTO> {
    private OnAdapterItemOperator listener ;
    public OffineFailAdapter(Context context, List<OffineDownProgress.FileListDTO> mData) {
        super(context, R.layout.offinefail_item_layout, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, OffineDownProgress.FileListDTO item, int indexOfData) {
        if(item==null) return ;
        ImageView picIv = holder.getView(R.id.pic);
        TextView nameTv = holder.getView(R.id.name);
        TextView topathTv = holder.getView(R.id.topath);
        ProgressBar progressBar = holder.getView(R.id.progress);
        TextView errorMsg = holder.getView(R.id.error_msg);
        LinearLayout retry = holder.getView(R.id.retry);

        nameTv.setText(item.getFilename());

        String userId =  SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);


        String deviceNasBasePath = DeviceOperatorHelper.getDeviceNasBasePath();


        // The NAS base path joined with the stored user id is replaced by a fixed label, so a path
        // under the user's own area shows relative to that label.
        topathTv.setText(item.getPath().replace(deviceNasBasePath+userId,"/个人空间"));
        // Progress is on a 0 to 100 scale, so the bar shows how far the entry got.
        progressBar.setMax(100);
        progressBar.setProgress(item.getProgress());

        Formatter.formatFileSize(App.getContext(), item.getReceived());

        Formatter.formatFileSize(App.getContext(), item.getSize());

        progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.nas_progress_bg));

        // The index is the one given to convert at bind time and is not read again at tap time.
        retry.setOnClickListener(new View.OnClickListener() {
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
     * Callback for taps on a row's retry area; position is the data index that was passed to
     * convert.
     */
    public interface OnAdapterItemOperator{
        void onItemOperator(int position);
    }
}
