/*
 * Binds DeviceFileEntity rows for the safe list, showing each entry's icon, name, info line,
 * favourite marker and check state. convert() fills one row and gives its check area a click
 * handler that flips the entity's select flag, rebinds that row and reports its index to the
 * registered ItemCheckListener. setAllSelected, getSelectedFiles and getSelectSize all walk mData,
 * so selection is stored on the entities rather than in the adapter. addEntity puts a new entry at
 * the top.
 */
package com.dorlelin.clouddisk.business.safe.adapter;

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
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewSafeAdapter extends LoadMoreAdapter<DeviceFileEntity> {
    /**
     * Optional; the click handler in convert() skips the callback while this is null.
     */
    private ItemCheckListener listener;
    /**
     * Reused by getSelectedFiles(): the same list object is returned each time and refilled, so an
     * earlier result changes on the next call.
     */
    private List<DeviceFileEntity> seletedEntities;
    /**
     * The list reference handed to the constructor; the selection helpers and addEntity read and
     * change it directly.
     */
    private List<DeviceFileEntity> mData;


    public NewSafeAdapter(Context context, List<DeviceFileEntity> data) {
        super(context, R.layout.safe_item_layout, data);
        mData=data;

    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceFileEntity entity, final int indexOfData) {

        if (entity != null) {
            FrameLayout content_fl = holder.getView(R.id.item_fl_content);
            ImageView pic_iv = holder.getView(R.id.item_iv_pic);
            ImageView fav_iv = holder.getView(R.id.item_iv_fav);
            ImageView checked_iv = holder.getView(R.id.item_iv_checked);
            TextView name_tv = holder.getView(R.id.item_tv_name);
            TextView info_tv = holder.getView(R.id.item_tv_info);
            LinearLayout checked_ll = holder.getView(R.id.item_ll_checked);

            // A type of 0 is drawn as a folder; any other type picks its icon and tinted
            // background from the code judgeFileAllType returns for the name, e.g. a code of 6
            // gives the pdf icon and background.
            if (entity.getType() == 0) {
                pic_iv.setBackgroundResource(R.drawable.rec_folder_bg);
                pic_iv.setImageResource(R.drawable.icon_folder_bg);
            } else {
                // file type codes as returned by StringUtil.judgeFileAllType
                switch (StringUtil.judgeFileAllType(entity.getName())) {
                    case 1:
                        pic_iv.setImageResource(R.drawable.icon_img_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_photo_bg);
                        break;
                    case 2:
                        pic_iv.setImageResource(R.drawable.icon_video_bg);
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
            }

            name_tv.setText(entity.getName());
            info_tv.setText(StringUtil.getItemInfoHasFolder(mContext, entity));

            // Only a fav of exactly 0 hides the marker; every other value shows it.
            if (entity.getFav() == 0) {
                fav_iv.setVisibility(View.GONE);
            } else {
                fav_iv.setVisibility(View.VISIBLE);
            }

            // Both branches set both the row background and the check icon, so a reused row never
            // keeps the previous entity's selection look.
            if (entity.isSelect()) {
                content_fl.setBackgroundResource(R.color.color_f2f3f7);
                checked_iv.setImageResource(R.drawable.icon_check_focus);
            } else {
                content_fl.setBackgroundResource(R.color.white);
                checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
            }

            // A fresh listener is set on every bind, replacing the one a reused row carried, and
            // it captures this entity and indexOfData.
            checked_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before notifyItemChanged so the rebind draws the new
                    // state, and before the listener runs so it can count the new selection with
                    // getSelectSize.
                    entity.setSelect(!entity.isSelect());
                    notifyItemChanged(indexOfData);
                    if (listener != null) {
                        listener.onItemCheckListener(indexOfData);
                    }
                }
            });

        }

    }


    //添加单选的设置
    public void setOnItemCheck(ItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Sets every entry to the same flag and redraws all rows at once; with an empty list only the
     * redraw happens.
     */
    public void setAllSelected(boolean isSelected) {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setSelect(isSelected);
        }
        notifyDataSetChanged();
    }

    /**
     * Collects checked entries in list order; with none checked the returned list is empty.
     */
    public List<DeviceFileEntity> getSelectedFiles() {
        if (seletedEntities == null) {
            seletedEntities = new ArrayList<>();
        }
        seletedEntities.clear();
        for (int i = 0; i < mData.size(); i++) {
            DeviceFileEntity entity = mData.get(i);
            if (entity.isSelect()) {
                seletedEntities.add(entity);
            }
        }
        return seletedEntities;
    }

    //统计选中的个数
    public int getSelectSize() {
        // Counts by scanning, e.g. 5 entries of which 2 are checked give 2, and an empty list
        // gives 0.
        int size = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isSelect()) {
                size++;
            }
        }
        return size;
    }

    /**
     * Returns the adapter's own list, so changes made through it are not followed by any notify
     * call here.
     */
    public List<DeviceFileEntity> getItems() {
        return mData;
    }

    public void addEntity(DeviceFileEntity entity){
        // Index 0 puts the new entry first; notifyDataSetChanged then rebinds every row, so each
        // click handler captures its shifted index.
        mData.add(0,entity);
        notifyDataSetChanged();

    }




}
