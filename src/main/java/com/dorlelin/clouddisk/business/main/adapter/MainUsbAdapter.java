/*
 * Shows USB entries as an outer list in which each row holds a title and a nested list of that
 * entry's disks, and passes clicks on a disk to a listener. convert builds a new
 * MainUsbChildAdapter over entity.getDiskEntity() for each bound row. A child click index is
 * turned back into the DeviceDiskEntity at that index in the same list.
 */
package com.dorlelin.clouddisk.business.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.main.entity.UsbEntity;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;
import com.dorlelin.clouddisk.utils.recyclerview.MyRecyclerView;

import java.util.List;

public class MainUsbAdapter extends LoadMoreAdapter<UsbEntity> {

    public MainUsbAdapter(Context context, List<UsbEntity> mData) {
        super(context, R.layout.item_mainusb_outside, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, UsbEntity entity, int indexOfData) {
        if (entity != null) {
            TextView nameTv = holder.getView(R.id.title_name);
            MyRecyclerView recyclerView= holder.getView(R.id.recyclerView);
            // A new layout manager and child adapter are created on every bind, so a recycled row
            // does not keep the previous entry's disks.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            nameTv.setText(entity.getName());
            MainUsbChildAdapter mainUsbChildAdapter = new MainUsbChildAdapter(mContext, entity.getDiskEntity());
            recyclerView.setAdapter(mainUsbChildAdapter);
            mainUsbChildAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int indexOfData) {
                    // The listener is read at click time, so one set after binding still applies.
                    // indexOfData is used against the same list the child adapter was built from.
                    if (onChildOnclickListener!=null)
                    onChildOnclickListener.onChildClick(entity.getDiskEntity().get(indexOfData));
                }
            });
        }
    }

    public interface onChildOnclickListener{
        void onChildClick(DeviceDiskEntity entity);
    }
    private onChildOnclickListener onChildOnclickListener;
    public void setChildOnclickListener(MainUsbAdapter.onChildOnclickListener onChildOnclickListener) {
        this.onChildOnclickListener = onChildOnclickListener;
    }
}
