/*
 * Binds device folder entries to rows that show a folder icon, name, info line, a marker when fav
 * is non-zero, and a checked or unchecked look. Tapping a row's check area flips the entry's
 * select flag and redraws that row. When a listener is set, it also vibrates and reports the
 * index. The bulk helpers read or write the same select flags across the whole data list.
 */
package com.dorlelin.clouddisk.business.repeatre_moval.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.VibrationUtil;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class MovalFolderSeleAdapter extends LoadMoreAdapter<DeviceFileEntity> {

    public MovalFolderSeleAdapter(Context context, List<DeviceFileEntity> mData) {
        super(context, R.layout.moval_folder_sele_item_layout, mData);
    }

    /**
     * Writes the flag into every entity and redraws the whole list, since any row may have
     * changed.
     */
    public void setAllSelected(boolean isSelect) {
        for (DeviceFileEntity entity : mData) {
            entity.setSelect(isSelect);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call, holding the selected entities in data order; it is empty
     * when nothing is selected.
     */
    public List<DeviceFileEntity> getSelectedFiles() {
        List<DeviceFileEntity> entities = new ArrayList<>();
        for (DeviceFileEntity entity : mData) {
            if (entity.isSelect()) entities.add(entity);
        }
        return entities;
    }

    /**
     * Counts selected entities without building a list, e.g. 2 selected out of 5 returns 2.
     */
    public int getSelectSize() {
        int size = 0;
        for (DeviceFileEntity entity : mData) {
            if (entity.isSelect()) size++;
        }
        return size;
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceFileEntity entity, int indexOfData) {
        // A null entity leaves the recycled row's views as they were.
        if (entity != null) {
            FrameLayout itemLayout = holder.getView(R.id.item_fl_content);
            ImageView itemPic = holder.getView(R.id.item_iv_pic);
            ImageView itemFav = holder.getView(R.id.item_iv_fav);
            TextView itemName = holder.getView(R.id.item_tv_name);
            TextView itemInfo = holder.getView(R.id.item_tv_info);
            ImageView itemChecked = holder.getView(R.id.item_iv_checked);
            LinearLayout itemContainChecked = holder.getView(R.id.item_ll_checked);

            itemPic.setBackgroundResource(R.drawable.rec_folder_bg);
            itemPic.setImageResource(R.drawable.icon_folder_bg);
            itemName.setText(entity.getName());
            itemInfo.setText(StringUtil.getItemInfoHasFolder(mContext, entity));
            //收藏
            if (entity.getFav() == 0) {
                itemFav.setVisibility(View.GONE);
            } else {
                itemFav.setVisibility(View.VISIBLE);
            }
            //选中效果
            if (entity.isSelect()) {
                // Both background and check icon are set in each branch, so a recycled row never
                // keeps the previous entity's look.
                itemLayout.setBackgroundResource(R.color.color_f2f3f7);
                itemChecked.setImageResource(R.drawable.icon_check_focus);
            } else {
                itemLayout.setBackgroundResource(R.color.white);
                itemChecked.setImageResource(R.drawable.icon_checkbox_normal_gray);
            }

            // The click handler is replaced on each bind, so it always refers to the entity and
            // index of the current binding.
            itemContainChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag lives on the entity, so selection survives scrolling and is what
                    // getSelectedFiles and getSelectSize read.
                    entity.setSelect(!entity.isSelect());
                    notifyItemChanged(indexOfData);
                    if (listener != null) {
                        // Vibration and the callback happen only when a listener is set; the flag
                        // flip and redraw happen regardless.
                        VibrationUtil.vibrateOnce(mContext, 10);
                        listener.onItemCheckListener(indexOfData);
                    }
                }
            });

        }

    }

    /**
     * Optional callback; while it is null, taps change selection without vibration or
     * notification.
     */
    private ItemCheckListener listener;

    public void setOnItemCheck(ItemCheckListener listener) {
        this.listener = listener;
    }
}
