/*
 * Binds finished offline-download entries into a load-more list, showing the name, the target
 * folder, a progress bar and the received size over the total size. The target path is shortened
 * by replacing the device NAS base path joined with the stored user id by a fixed label. Tapping
 * the "more" area is forwarded to the whole row as a click.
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

public class OffineCompletedAdapter extends LoadMoreAdapter<OffineDownProgress.FileListDTO> {
    public OffineCompletedAdapter(Context context, List<OffineDownProgress.FileListDTO> mData) {
        super(context, R.layout.offinecompleted_item_layout, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, OffineDownProgress.FileListDTO item, int indexOfData) {
        if(item==null) return ;

        ImageView picIv = holder.getView(R.id.pic);
        TextView nameTv = holder.getView(R.id.name);
        TextView topathTv = holder.getView(R.id.topath);
        ProgressBar progressBar = holder.getView(R.id.progress);
        TextView haveSizeTv = holder.getView(R.id.have_size);
        LinearLayout moreLayout = holder.getView(R.id.more);

        nameTv.setText(item.getFilename());

        String userId =  SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);


        String deviceNasBasePath = DeviceOperatorHelper.getDeviceNasBasePath();


        // Replaces every occurrence of base path plus user id. For base "/mnt/" and id "7", the
        // path "/mnt/7/movies" shows as the label followed by "/movies". A path that does not
        // contain that string is shown unchanged.
        topathTv.setText(item.getPath().replace(deviceNasBasePath+userId,"/个人空间"));
        progressBar.setMax(100);
        progressBar.setProgress(item.getProgress());
        haveSizeTv.setText(Formatter.formatFileSize(App.getContext(),item.getReceived())+"/"+Formatter.formatFileSize(App.getContext(),item.getSize()));
        progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.nas_progress_bg));
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs whatever click listener the row view has, so the "more" area
                // and the row share one handler.
                holder.itemView.performClick();
            }
        });
    }
}
