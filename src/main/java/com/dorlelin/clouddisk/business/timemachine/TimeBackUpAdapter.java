/*
 * Binds time-machine backup records to item_timebackup rows, showing the name, the size formatted
 * by StringUtil and the modify time formatted by DateUtil. The delete button of each row reports
 * that row's data position to a listener set from outside, so the owning screen decides what
 * deleting means. Rows whose record is null keep whatever the recycled view showed before.
 */
package com.dorlelin.clouddisk.business.timemachine;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.storage_mgr.adapter.GarbageAdapter;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.List;

public class TimeBackUpAdapter extends LoadMoreAdapter<timebean.FilesDTO> {
    /**
     * Typed as GarbageAdapter's listener interface; while it is null, delete taps do nothing.
     */
    private GarbageAdapter.onDeteleOnclickListener onDeteleOnclickListener;
    public TimeBackUpAdapter(Context context, List<timebean.FilesDTO> datas) {
        super(context, R.layout.item_timebackup, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, timebean.FilesDTO timebean, final int datapositon) {
        if (timebean != null) {
            TextView account = holder.getView(R.id.account);
            TextView use = holder.getView(R.id.use);
            TextView lastTime = holder.getView(R.id.last_tiem);
            TextView delete = holder.getView(R.id.delete);

            account.setText(timebean.getName());
            account.setSelected(true);
            use.setText("已备份文件大小:"+ StringUtil.formatFileSize(mContext,timebean.getSize()));
            // The modify time goes through DateUtil.longToString with a full date-and-time
            // pattern.
            lastTime.setText("上次备份时间:"+ DateUtil.longToString( timebean.getModifyTime(),"yyyy-MM-dd HH:mm:ss"));


            // A new listener on each bind captures this bind's position, so a recycled view
            // reports its current row.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onDeteleOnclickListener!=null){
                        onDeteleOnclickListener.onDeteleClick(datapositon);
                    }
                }
            });

        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int adapterPosition = holder.getAdapterPosition();


    }


    public void setDeteleOnclickListener(GarbageAdapter.onDeteleOnclickListener onDeteleOnclickListener) {
        this.onDeteleOnclickListener = onDeteleOnclickListener;
    }

    public interface onDeteleOnclickListener{
        void onDeteleClick(int pos);
    }
}
