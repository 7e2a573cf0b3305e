/*
 * Binds device file entries to selectable rows for a folder picker and tracks which ones are
 * checked. Each entry's select flag holds its selection state, and setAllSelected,
 * getSelectedFiles and getSelectSize all read or write that flag across mData. When type is 5,
 * entries whose path matches one of two fixed folders under "/mnt/nas/" plus AppConstant.USER_ID
 * are locked. Locked entries are never changed by select-all and never counted or returned; they
 * are drawn with the no_sele icon and ignore taps. Tapping any other row toggles its flag, rebinds
 * that row and notifies the listener set through setOnItemCheck.
 */
package com.dorlelin.clouddisk.business.photo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.VibrationUtil;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceFolderSeleAdapter extends LoadMoreAdapter<DeviceFileEntity> {
    private ItemCheckListener listener;
    /**
     * Category of the calling screen; only 5 turns on the locked folders.
     */
    public int type;
    public DeviceFolderSeleAdapter(Context context, List<DeviceFileEntity> data,int type) {
        super(context, R.layout.device_folder_sele_item_layout, data);
        this.type = type;
    }
    public void setAllSelected(boolean isSelect){
        for (DeviceFileEntity file : mData) {
            // Locked folders keep whatever flag they had, while every other entry takes isSelect;
            // notifyDataSetChanged then redraws all rows.
            if(!(type == 5 && ( file.getFilePath().equals("/mnt/nas/"+ AppConstant.USER_ID+"/图片") || file.getFilePath().equals("/mnt/nas/"+ AppConstant.USER_ID+"/我的备份")))){
                file.setSelect(isSelect);
            }
        }
        notifyDataSetChanged();
    }
    public List<DeviceFileEntity> getSelectedFiles() {
        List<DeviceFileEntity> deletes = new ArrayList<DeviceFileEntity>();
        for(DeviceFileEntity file : mData){
            // Locked folders are skipped even when their flag is set, so the result holds only
            // entries the user can toggle.
            if(type == 5 && ( file.getFilePath().equals("/mnt/nas/"+ AppConstant.USER_ID+"/图片") || file.getFilePath().equals("/mnt/nas/"+ AppConstant.USER_ID+"/我的备份"))){
                continue;
            }
            if(file.isSelect()){
                deletes.add(file);
            }
        }
        return deletes;
    }
    public int getSelectSize(){
        int i = 0;
        for (DeviceFileEntity file : mData) {
            // Uses the same skip and flag test as getSelectedFiles, so this count matches the size
            // of that list for unchanged data.
            if(type == 5 && ( file.getFilePath().equals("/mnt/nas/"+ AppConstant.USER_ID+"/图片") || file.getFilePath().equals("/mnt/nas/"+ AppConstant.USER_ID+"/我的备份"))){
                continue;
            }
            if (file.isSelect()){
                i++;
            }
        }
        return i;
    }


    @Override
    protected void convert(BaseViewHolder holder, final DeviceFileEntity entity, final int indexOfData) {
        if (entity != null) {
            FrameLayout flContent = holder.getView(R.id.item_fl_content);
            ImageView ivFile = holder.getView(R.id.item_iv_pic);
            ImageView ivFav = holder.getView(R.id.item_iv_fav);
            TextView tvTitle = holder.getView(R.id.item_tv_name);
            TextView tvInfo = holder.getView(R.id.item_tv_info);
            ImageView ivChecked = holder.getView(R.id.item_iv_checked);
            LinearLayout llChecked = holder.getView(R.id.item_ll_checked);

            // Type 0 is drawn as a folder; other entries pick an icon from the category that
            // StringUtil.judgeFileAllType returns for their name.
            if (entity.getType() == 0) {
                ivFile.setBackgroundResource(R.drawable.rec_folder_bg);
                ivFile.setImageResource(R.drawable.icon_folder_bg);
            } else {
                // The folder image is set first, so a category that falls to default keeps it.
                ivFile.setImageResource(R.drawable.icon_folder_bg);
                // This local shadows the type field only inside this block; the lock check further
                // down uses the field again.
                int type = StringUtil.judgeFileAllType(entity.getName());
                switch (type) {
                    case 1:
                        // Concatenating with "" turns a null thumb name or path into the text
                        // "null" rather than passing null.
                        ImageLoader.loadImageThumb(mContext, entity.getThumbName() + "", entity.getFilePath() + "", 12, ivFile);
                        ivFile.setBackgroundResource(R.drawable.rec_photo_bg);
                        break;
                    case 2:
                        // Video and audio previews are loaded only when
                        // AppConstant.allowTrafficToLoadPictures is on; otherwise a fixed drawable
                        // is loaded through Glide.
                        if (AppConstant.allowTrafficToLoadPictures) {
                            ImageLoader.loadVideoThumbnail(mContext, entity.getThumbName(), ivFile);
                        } else {
                            Glide.with(mContext).load(R.drawable.icon_video).into(ivFile);
                        }
                        ivFile.setBackgroundResource(R.drawable.rec_video_bg);
                        break;
                    case 3:
                        if (AppConstant.allowTrafficToLoadPictures) {
                            ImageLoader.loadAudioThumbnail(mContext, entity.getThumbName(), ivFile);
                        } else {
                            Glide.with(mContext).load(R.drawable.icon_music_bg).into(ivFile);
                        }
                        ivFile.setBackgroundResource(R.drawable.rec_music_bg);
                        break;
                    case 4:
                        ivFile.setImageResource(R.drawable.icon_txt_bg);
                        ivFile.setBackgroundResource(R.drawable.rec_txt_bg);

                        break;
                    case 5:
                        ivFile.setImageResource(R.drawable.icon_doc_new_bg);
                        ivFile.setBackgroundResource(R.drawable.rec_doc_new_bg);
                        break;
                    case 6:
                        ivFile.setImageResource(R.drawable.icon_pdf_bg);
                        ivFile.setBackgroundResource(R.drawable.rec_pdf_bg);
                        break;
                    case 7:
                        ivFile.setImageResource(R.drawable.icon_ppt_bg);
                        ivFile.setBackgroundResource(R.drawable.rec_ppt_bg);
                        break;
                    case 8:
                        ivFile.setImageResource(R.drawable.icon_xls_bg);
                        ivFile.setBackgroundResource(R.drawable.rec_xls_bg);
                        break;
                    case 9:
                        ivFile.setImageResource(R.drawable.icon_rar_bg);
                        ivFile.setBackgroundResource(R.drawable.rec_rar_bg);
                        break;
                    case 10:
                        ivFile.setImageResource(R.drawable.android);
                        ivFile.setBackgroundResource(R.drawable.rec_rar_bg);
                        break;
                    case 11:
                        ivFile.setImageResource(R.drawable.bt);
                        ivFile.setBackgroundResource(R.drawable.rec_xls_bg);
                        break;
                    case 12:
                        ivFile.setImageResource(R.drawable.icon_unknown_file);
                        ivFile.setBackgroundResource(R.drawable.rec_rar_bg);
                        break;
                    default:
                        break;
                }
            }
            tvTitle.setText(entity.getName());
            tvInfo.setText(StringUtil.getItemInfoHasFolder(mContext, entity));
            // A fav value of 0 hides the favourite mark, and any other value shows it.
            if (entity.getFav() == 0) {
                ivFav.setVisibility(View.GONE);
            } else {
                ivFav.setVisibility(View.VISIBLE);
            }
            // The selection colours are set on every bind because rows are recycled; the lock
            // check right after overrides them for locked folders.
            if (entity.isSelect()) {
                flContent.setBackgroundResource(R.color.color_f2f3f7);
                ivChecked.setImageResource(R.drawable.icon_check_focus);
            } else {
                flContent.setBackgroundResource(R.color.white);
                ivChecked.setImageResource(R.drawable.icon_checkbox_normal_gray);
            }
            if(type ==5 && ( entity.getFilePath().equals("/mnt/nas/"+ AppConstant.USER_ID+"/图片") || entity.getFilePath().equals("/mnt/nas/"+ AppConstant.USER_ID+"/我的备份"))){
                ivChecked.setImageResource(R.drawable.no_sele);
                flContent.setBackgroundResource(R.color.color_f2f3f7);
            }
            // indexOfData is captured at bind time and used to rebind just this row after the
            // toggle.
            llChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(type ==5 && ( entity.getFilePath().equals("/mnt/nas/"+ AppConstant.USER_ID+"/图片") || entity.getFilePath().equals("/mnt/nas/"+ AppConstant.USER_ID+"/我的备份"))){
                        return;
                    }
                    entity.setSelect(!entity.isSelect());
                    notifyItemChanged(indexOfData);
                    // The vibration and the callback happen only when a listener is set; the flag
                    // still toggles without one.
                    if (listener != null) {
                        VibrationUtil.vibrateOnce(mContext,10);
                        listener.onItemCheckListener(indexOfData);
                    }
                }
            });
        }
    }
    /**
     * Replaces any earlier listener; passing null turns off both the callback and the tap
     * vibration.
     */
    public void setOnItemCheck(ItemCheckListener listener) {
        this.listener = listener;
    }
}
