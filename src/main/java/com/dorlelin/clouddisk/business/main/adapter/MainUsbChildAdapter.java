/*
 * Binds DeviceDiskEntity items to rows, each with a disk name, a used/total size label and a usage
 * progress bar, using item_mainusb_inside for every row. MainUsbAdapter creates one of these for
 * each USB entry's disk list.
 */
package com.dorlelin.clouddisk.business.main.adapter;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.List;

public class MainUsbChildAdapter extends LoadMoreAdapter<DeviceDiskEntity> {

    public MainUsbChildAdapter(Context context, List<DeviceDiskEntity> mData) {
        super(context, R.layout.item_mainusb_inside, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceDiskEntity entity, int indexOfData) {
        // A null entity leaves the row's views as they were, so a recycled row keeps its earlier
        // text and progress.
        if (entity != null) {
            TextView usb_name =  holder.getView(R.id.usb_name);
            TextView pop_tv_usbinfo = holder.getView(R.id.pop_tv_usbinfo);
            ProgressBar pop_pbar =  holder.getView(R.id.pop_pbar);
            // Used space is total minus free. For example, total 1000 and free 250 give 750, shown
            // as used/total after FormatFileSize formatting.
            pop_tv_usbinfo.setText(StringUtil.FormatFileSize(entity.getTotalSize() - entity.getFreeSize()) + "/" + StringUtil.FormatFileSize(entity.getTotalSize()));
            // StringUtil.getNasProgress takes the total first and the used size second. The used
            // value is the same one shown in the label above, so the bar and the text describe the
            // same numbers.
            pop_pbar.setProgress(StringUtil.getNasProgress(entity.getTotalSize(), entity.getTotalSize() - entity.getFreeSize()));
            usb_name.setText(entity.getName());
        }
    }
}
