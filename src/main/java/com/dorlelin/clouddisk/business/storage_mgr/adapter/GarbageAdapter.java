/*
 * Binds each user space record to one list row, showing a name or phone, used size and last-use
 * time, with a delete button. The base load-more adapter calls convert for every visible row. A
 * click is forwarded as the item's data index to whatever listener was last set through
 * setDeteleOnclickListener.
 */
package com.dorlelin.clouddisk.business.storage_mgr.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.storage_mgr.model.User_Space;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.List;

public class GarbageAdapter extends LoadMoreAdapter<User_Space.SpaceDTO> {

    public GarbageAdapter(Context mContext, List<User_Space.SpaceDTO> mData) {
        super(mContext, R.layout.item_garbage, mData);

    }

    /**
     * Read at click time rather than at bind time, so a listener set after rows are bound still
     * receives clicks; null means clicks do nothing.
     */
    private onDeteleOnclickListener onDeteleOnclickListener;

    @Override
    protected void convert(final BaseViewHolder holder, final User_Space.SpaceDTO item, final int indexOfData) {
        if (item != null) {
            TextView account = holder.getView(R.id.account);
            TextView use = holder.getView(R.id.use);
            TextView lastTime = holder.getView(R.id.last_tiem);
            TextView delete = holder.getView(R.id.delete);
            // A null or empty name falls back to the phone number, so an unnamed account still
            // shows something.
            if (item.getName()==null||item.getName().isEmpty()){
                account.setText(item.getPhone());
            }else {
                account.setText(item.getName());
            }
            // Size is passed to StringUtil.formatFileSize with the adapter context, and the result
            // is prefixed with the "used" label.
            use.setText("已使用:"+StringUtil.formatFileSize(mContext, item.getSize()));
            // The time value is formatted with the pattern yyyy-MM-dd HH:mm:ss.
            lastTime.setText("最后使用时间:"+DateUtil.longToString(item.getTime(), "yyyy-MM-dd HH:mm:ss"));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onDeteleOnclickListener!=null){
                        // Reports indexOfData, the position in the data list captured when the row
                        // was bound.
                        onDeteleOnclickListener.onDeteleClick(indexOfData);
                    }
                }
            });

        }
    }


    public void setDeteleOnclickListener(GarbageAdapter.onDeteleOnclickListener onDeteleOnclickListener) {
        this.onDeteleOnclickListener = onDeteleOnclickListener;
    }

    public interface onDeteleOnclickListener {
        void onDeteleClick(int position);

    }
}
