/*
 * Binds the files of one duplicate group to rows. Each row shows an icon or thumbnail chosen from
 * the file type code, the name, modification time and size, and the path with the user's storage
 * prefix removed. The checked look comes from the sele flag. Tapping the check area flips the
 * flag, redraws the row and reports the row index. Moval_List_Adapter builds one of these per
 * bound group and calls setAllSelected for its select-all and select-none choices; the other
 * helpers read the same flags.
 */
package com.dorlelin.clouddisk.business.repeatre_moval.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.repeatre_moval.bean.MovalList;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.Formatter;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class Moval_List_Group_Adapter extends LoadMoreAdapter<MovalList.FilesDTO.CidfilesDTO> {

    /**
     * Keeps the list that was passed to super, so the bulk helpers below walk the same list the
     * rows are drawn from.
     */
    private List<MovalList.FilesDTO.CidfilesDTO> mData;

    public Moval_List_Group_Adapter(Context context, List<MovalList.FilesDTO.CidfilesDTO> mData) {
        super(context, R.layout.moval_list_group_item_layout, mData);
        this.mData = mData;
    }

    @Override
    protected void convert(BaseViewHolder holder, MovalList.FilesDTO.CidfilesDTO entity, int indexOfData) {
        if (entity != null) {
            FrameLayout itemLayout = holder.getView(R.id.item_fl_content);
            ImageView itemPic = holder.getView(R.id.item_iv_pic);
            ImageView itemChecked = holder.getView(R.id.item_iv_checked);
            TextView itemName = holder.getView(R.id.item_tv_name);
            TextView itemInfo = holder.getView(R.id.item_tv_info);
            TextView path = holder.getView(R.id.item_tv_path);
            LinearLayout itemContainChecked = holder.getView(R.id.item_ll_checked);

            // Whenever a thumb name exists, the result of getThumbPath is stored back into the
            // entity, so the entity holds the rewritten value after this bind and the loaders
            // below read it.
            if (entity.getThumbName() != null) {
                entity.setThumbName(StringUtil.getThumbPath(entity.getDownPath(), entity.getThumbName()));
            }

            // Codes 1 to 3 load a thumbnail through ImageLoader with a matching background, and
            // codes 4 to 12 set fixed drawables. Any other code sets nothing, leaving the recycled
            // view's earlier image.
            switch (StringUtil.judgeFileAllType(entity.getName())) {
                case 1:
                    // Appending an empty string turns a null thumb name or path into the text null
                    // instead of passing null.
                    ImageLoader.loadImageThumb(mContext, entity.getThumbName() + "", entity.getDownPath() + "", 12, itemPic);
                    itemPic.setBackgroundResource(R.drawable.rec_photo_bg);
                    break;
                case 2:
                    ImageLoader.loadVideoThumbnail(mContext, entity.getThumbName(), itemPic);
                    itemPic.setBackgroundResource(R.drawable.rec_video_bg);
                    break;
                case 3:
                    ImageLoader.loadAudioThumbnail(mContext, entity.getThumbName(), itemPic);
                    itemPic.setBackgroundResource(R.drawable.rec_music_bg);
                    break;
                case 4:
                    itemPic.setImageResource(R.drawable.icon_txt_bg);
                    itemPic.setBackgroundResource(R.drawable.rec_txt_bg);
                    break;
                case 5:
                    itemPic.setImageResource(R.drawable.icon_doc_new_bg);
                    itemPic.setBackgroundResource(R.drawable.rec_doc_new_bg);
                    break;
                case 6:
                    itemPic.setImageResource(R.drawable.icon_pdf_bg);
                    itemPic.setBackgroundResource(R.drawable.rec_pdf_bg);
                    break;
                case 7:
                    itemPic.setImageResource(R.drawable.icon_ppt_bg);
                    itemPic.setBackgroundResource(R.drawable.rec_ppt_bg);
                    break;
                case 8:
                    itemPic.setImageResource(R.drawable.icon_xls_bg);
                    itemPic.setBackgroundResource(R.drawable.rec_xls_bg);
                    break;
                case 9:
                    itemPic.setImageResource(R.drawable.icon_rar_bg);
                    itemPic.setBackgroundResource(R.drawable.rec_rar_bg);
                    break;
                case 10:
                    itemPic.setImageResource(R.drawable.android);
                    itemPic.setBackgroundResource(R.drawable.rec_rar_bg);
                    break;
                case 11:
                    itemPic.setImageResource(R.drawable.bt);
                    itemPic.setBackgroundResource(R.drawable.rec_xls_bg);
                    break;
                case 12:
                    itemPic.setImageResource(R.drawable.icon_unknown_file);
                    itemPic.setBackgroundResource(R.drawable.rec_rar_bg);
                    break;
            }
            itemName.setText(entity.getName());
            // Formats modifyTime as year-month-day hour:minute, then two spaces, then the
            // formatted size.
            itemInfo.setText(DateUtil.longToString(entity.getModifyTime(), "yyyy-MM-dd HH:mm") + "  " + Formatter.formatFileSize(mContext, entity.getSize()));
            // replace strips every occurrence of the user's storage prefix; with USER_ID 7,
            // /mnt/nas/7/docs/a.txt shows as docs/a.txt.
            path.setText(entity.getFilePath().replace("/mnt/nas/" + AppConstant.USER_ID + "/", ""));

            //选中效果
            if (entity.isSele()) {
                // Each branch sets both the background and the check icon, so a recycled row does
                // not keep another file's state.
                itemLayout.setBackgroundResource(R.color.color_f2f3f7);
                itemChecked.setImageResource(R.drawable.icon_check_focus);
            } else {
                itemLayout.setBackgroundResource(R.color.white);
                itemChecked.setImageResource(R.drawable.icon_checkbox_normal_gray);
            }

            itemContainChecked.setOnClickListener(v -> {
                // The flag is stored on the entity, so Moval_List_Adapter's strategy code and
                // getSelectedFiles see the same state.
                entity.setSele(!entity.isSele());
                notifyItemChanged(indexOfData);
                if (listener != null) {
                    listener.onItemCheckListener(indexOfData);
                }
            });
        }
    }

    private ItemCheckListener listener;

    public void setOnItemCheck(ItemCheckListener listener) {
        this.listener = listener;
    }


    /**
     * Writes every flag in the list and redraws all rows; Moval_List_Adapter calls this for its
     * select-all and select-none strategies.
     */
    public void setAllSelected(boolean isSelect) {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setSele(isSelect);
        }
        notifyDataSetChanged();
    }

    /**
     * Buffer reused by getSelectedFiles across calls.
     */
    private List<MovalList.FilesDTO.CidfilesDTO> seletedEntities;

    /**
     * Clears and refills one shared list on each call, so a list returned earlier changes whenever
     * this runs again.
     */
    public List<MovalList.FilesDTO.CidfilesDTO> getSelectedFiles() {
        if (seletedEntities == null) seletedEntities = new ArrayList<>();
        seletedEntities.clear();
        for (int i = 0; i < mData.size(); i++) {
            MovalList.FilesDTO.CidfilesDTO entity = mData.get(i);
            if (entity.isSele()) seletedEntities.add(entity);
        }
        return seletedEntities;
    }

    /**
     * Counts the files whose flag is set; for a group of 4 with 2 flagged it returns 2.
     */
    public int getSelectSize() {
        int size = 0;
        for (int i = 0; i < mData.size(); i++) {
            MovalList.FilesDTO.CidfilesDTO entity = mData.get(i);
            if (entity.isSele()) size++;
        }
        return size;
    }

    /**
     * Returns the live list, so changes made through it show up in the rows after the next redraw.
     */
    public List<MovalList.FilesDTO.CidfilesDTO> getItems() {
        return mData;
    }
}
