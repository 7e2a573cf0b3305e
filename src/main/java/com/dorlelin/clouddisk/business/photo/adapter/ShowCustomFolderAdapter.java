/*
 * Lists folder entries with a checkbox each. The select flag lives on each CustomFilder, and
 * clicks toggle it, redraw the row and notify an optional listener. When type is 5, two fixed
 * folder paths directly under /mnt/nas/<USER_ID> are drawn with a disabled check image and shaded
 * background, ignore clicks, and are left out of select-all, the selected list and both counts.
 */
package com.dorlelin.clouddisk.business.photo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.photo.model.CustomFilder;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.VibrationUtil;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShowCustomFolderAdapter extends LoadMoreAdapter<CustomFilder> {


    private ItemCheckListener listener;
    /**
     * Only the value 5 changes behaviour in this class; the field is public and can be reassigned
     * after construction.
     */
    public int type ;

    public ShowCustomFolderAdapter(Context context, List<CustomFilder> mData,int type) {
        super(context, R.layout.device_folder_sele_item_layout, mData);
        this.type = type;
    }

    /**
     * When type is 5, the two fixed folders keep whatever select flag they already had, and every
     * other entry gets the given flag; the whole list is redrawn afterwards.
     */
    public void setAllSelected(boolean select) {
        for (CustomFilder customFlder : mData) {
            if (type == 5){
                // The comparison paths are rebuilt from AppConstant.USER_ID on each check and must
                // match exactly, so a path with a trailing slash counts as an ordinary folder.
                if (customFlder.getPath().equals("/mnt/nas/" + AppConstant.USER_ID + "/图片") ){

                }else if (customFlder.getPath().equals("/mnt/nas/" + AppConstant.USER_ID + "/我的备份") ){

                }else{
                    customFlder.setSelect(select);
                }
            }else{
                customFlder.setSelect(select);
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list on each call, in data order; under type 5 the two fixed folders are left
     * out even if their flag is set.
     */
    public List<CustomFilder> getSelectedFiles(){
        List<CustomFilder> entities = new ArrayList<>();
        for (CustomFilder goalEntity : mData) {
            if (type == 5){
                if (goalEntity.getPath().equals("/mnt/nas/" + AppConstant.USER_ID + "/图片") ){

                }else if (goalEntity.getPath().equals("/mnt/nas/" + AppConstant.USER_ID + "/我的备份") ){

                }else if (goalEntity.isSelect()) {
                    entities.add(goalEntity);
                }
            }else{
                if (goalEntity.isSelect()) {
                    entities.add(goalEntity);
                }
            }
        }

        return entities;
    }

    /**
     * Uses the same exclusions as getSelectedFiles, so its count equals the size of that list.
     */
    public int getSelectSize() {
        int num = 0;
        for (CustomFilder goalEntity : mData) {
            if (type == 5){
                if (goalEntity.getPath().equals("/mnt/nas/" + AppConstant.USER_ID + "/图片") ){

                }else if (goalEntity.getPath().equals("/mnt/nas/" + AppConstant.USER_ID + "/我的备份") ){

                }else if (goalEntity.isSelect()) {
                    num+=1;
                }
            }else{
                if (goalEntity.isSelect()) {
                    num+=1;
                }
            }
        }

        return num;
    }

    /**
     * Counts the entries that can be selected: for type 5 with ten entries, two of them the fixed
     * folders, the result is 8; for any other type it is the full data size.
     */
    public int getDataSize() {
        int num = 0;
        for (CustomFilder goalEntity : mData) {
            if (type == 5){
                if (goalEntity.getPath().equals("/mnt/nas/" + AppConstant.USER_ID + "/图片") ){

                }else if (goalEntity.getPath().equals("/mnt/nas/" + AppConstant.USER_ID + "/我的备份") ){

                }else {
                    num+=1;
                }
            }else{
                num+=1;
            }
        }

        return num;
    }



    @Override
    protected void convert(BaseViewHolder holder, CustomFilder entity, int indexOfData) {

        if(entity != null){

            final FrameLayout content_fl;
            final ImageView pic_iv;
            final ImageView favorite_iv;
            final TextView name_tv;
            final TextView info_tv;
            final ImageView checked_iv;
            final LinearLayout checked_ll;

            content_fl = holder.getView(R.id.item_fl_content);
            pic_iv = holder.getView(R.id.item_iv_pic);
            favorite_iv = holder.getView(R.id.item_iv_fav);
            name_tv = holder.getView(R.id.item_tv_name);
            info_tv = holder.getView(R.id.item_tv_info);
            checked_iv = holder.getView(R.id.item_iv_checked);
            checked_ll = holder.getView(R.id.item_ll_checked);

            pic_iv.setBackgroundResource(R.drawable.rec_folder_bg);
            pic_iv.setImageResource(R.drawable.icon_folder_bg);
            String path = entity.getPath();
            // Shows the last path segment as the name, e.g. /mnt/nas/7/docs/a gives a; for a path
            // with no slash, lastIndexOf returns -1 and the whole path is shown.
            name_tv.setText(path.substring(path.lastIndexOf("/")+1 ,path.length()));
            // The detail line is the path with the user's root prefix replaced by a fixed label,
            // e.g. /mnt/nas/7/docs becomes the label followed by /docs.
            info_tv.setText(path.replace("/mnt/nas/"+AppConstant.USER_ID,"个人空间"));
            favorite_iv.setVisibility(View.GONE);

            if (entity.isSelect()) {
                content_fl.setBackgroundResource(R.color.color_f2f3f7);
                checked_iv.setImageResource(R.drawable.icon_check_focus);
            } else {
                content_fl.setBackgroundResource(R.color.white);
                checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
            }

            // Runs after the selection styling, so under type 5 the two fixed folders show the
            // no_sele image and the shaded background whatever their flag is; moved earlier, it
            // would be overwritten.
            if (type == 5){
                if (path.equals("/mnt/nas/" + AppConstant.USER_ID + "/图片") ){
                    checked_iv.setImageResource(R.drawable.no_sele);
                    content_fl.setBackgroundResource(R.color.color_f2f3f7);
                }else if (path.equals("/mnt/nas/" + AppConstant.USER_ID + "/我的备份") ){
                    checked_iv.setImageResource(R.drawable.no_sele);
                    content_fl.setBackgroundResource(R.color.color_f2f3f7);
                }
            }

            checked_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Returns before toggling, so under type 5 clicks on the two fixed folders
                    // never change their state.
                    if (type == 5){
                        if (path.equals("/mnt/nas/" + AppConstant.USER_ID + "/图片") ){
                            return;
                        }else if (path.equals("/mnt/nas/" + AppConstant.USER_ID + "/我的备份") ){
                            return;
                        }
                    }

                    entity.setSelect(!entity.isSelect());
                    // Uses the indexOfData captured when the row was bound, not the holder's
                    // current position.
                    notifyItemChanged(indexOfData);
                    // The short vibration only happens when a listener is set, just before the
                    // listener receives the index.
                    if (listener != null) {
                        VibrationUtil.vibrateOnce(mContext,10L);
                        listener.onItemCheckListener(indexOfData);
                    }

                }
            });

        }

    }


    public void setOnItemCheck(ItemCheckListener listener) {
        this.listener = listener;
    }
}
