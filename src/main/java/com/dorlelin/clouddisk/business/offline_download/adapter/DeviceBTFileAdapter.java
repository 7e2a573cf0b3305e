/*
 * Binds files and folders from a device listing into a load-more list, with an icon for each file
 * kind, an info line, a favorite marker and a selection highlight. Selection is a flag on each
 * DeviceFileEntity in mData: setAllSelected sets it on every entry, while getSelectedFiles and
 * getSelectSize read it back, and convert turns it into the row background. Thumbnails for codes 2
 * and 3 are fetched only when AppConstant.allowTrafficToLoadPictures is set, but code 1 always
 * fetches one.
 */
package com.dorlelin.clouddisk.business.offline_download.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceBTFileAdapter extends LoadMoreAdapter<DeviceFileEntity> {

    public DeviceBTFileAdapter(Context context, List<DeviceFileEntity> mData) {
        super(context, R.layout.device_bt_file_item_layout, mData);
    }

    /**
     * Folders get the flag as well as files; every row is then rebound so the highlight updates.
     */
    public void setAllSelected(boolean isSelected){
        for (DeviceFileEntity item : mData) {
            item.setSelect(isSelected);

        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list in mData order on each call. It holds the same entity objects, so
     * changing their fields changes the adapter's data.
     */
    public List<DeviceFileEntity> getSelectedFiles(){
        List<DeviceFileEntity> selectedFiles = new ArrayList<>();
        for (DeviceFileEntity entity : mData) {
            if(entity.isSelect()) selectedFiles.add(entity);
        }
        return selectedFiles;

    }

    /**
     * Counts without building a list and equals getSelectedFiles().size() for the same data.
     */
    public int getSelectSize(){
        int size = 0;
        for (DeviceFileEntity entity : mData) {
            if(entity.isSelect()) size++ ;
        }
        return size;
    }


    @Override
    protected void convert(BaseViewHolder holder, DeviceFileEntity item, int indexOfData) {


        if(item==null) return ;

        FrameLayout contentLayout = holder.getView(R.id.item_fl_content);
        ImageView picIv = holder.getView(R.id.item_iv_pic);
        ImageView favIv = holder.getView(R.id.item_iv_fav);
        TextView nameTv = holder.getView(R.id.item_tv_name);
        TextView infoTv = holder.getView(R.id.item_tv_info);

        // Type 0 rows get the folder backdrop and icon and skip the file-kind switch entirely.
        if (item.getType() == 0) { // 文件夹
            picIv.setBackgroundResource(R.drawable.rec_folder_bg);
            picIv.setImageResource(R.drawable.icon_folder_bg);
        } else {
            // Sets a default image first, so a name whose code no case handles still shows this
            // drawable instead of a picture from a previous row.
            picIv.setImageResource(R.drawable.icon_folder_bg);
            // file type codes as returned by StringUtil.judgeFileAllType
            switch (StringUtil.judgeFileAllType(item.getName())) {
                case 2:
                    // With the flag off, a bundled drawable is loaded through Glide instead of
                    // fetching a thumbnail. Going through Glide also replaces any request this
                    // view still had running.
                    if (AppConstant.allowTrafficToLoadPictures) {
                        ImageLoader.loadVideoThumbnail(mContext, item.getThumbName(), picIv);
                    } else {
                        Glide.with(mContext).load(R.drawable.icon_video).into(picIv);
                    }

                    picIv.setBackgroundResource(R.drawable.rec_video_bg);
                    break;
                case 1:
                    // Unlike codes 2 and 3, this thumbnail is fetched whatever the flag says. The
                    // "" + prefix makes each argument a String, so a null becomes the text "null".
                    ImageLoader.loadImageThumb(
                            mContext,
                            ""+item.getThumbName(),
                            ""+item.getDownPath(),
                            12,
                            picIv);
                    picIv.setBackgroundResource(R.drawable.rec_photo_bg);
                    break;
                case 5:
                    picIv.setImageResource(R.drawable.icon_doc_new_bg);
                    picIv.setBackgroundResource(R.drawable.rec_doc_new_bg);
                    break;
                case 7:
                    picIv.setImageResource(R.drawable.icon_ppt_bg);
                    picIv.setBackgroundResource(R.drawable.rec_ppt_bg);
                    break;
                case 8:
                    picIv.setImageResource(R.drawable.icon_xls_bg);
                    picIv.setBackgroundResource(R.drawable.rec_xls_bg);
                    break;
                case 6:
                    picIv.setImageResource(R.drawable.icon_pdf_bg);
                    picIv.setBackgroundResource(R.drawable.rec_pdf_bg);
                    break;
                case 9:
                    picIv.setImageResource(R.drawable.icon_rar_bg);
                    picIv.setBackgroundResource(R.drawable.rec_rar_bg);
                    break;
                case 4:
                    picIv.setImageResource(R.drawable.icon_txt_bg);
                    picIv.setBackgroundResource(R.drawable.rec_txt_bg);
                    break;
                case 10:
                    picIv.setImageResource(R.drawable.android);
                    picIv.setBackgroundResource(R.drawable.rec_rar_bg);
                    break;
                case 3:
                    if (AppConstant.allowTrafficToLoadPictures) {
                        ImageLoader.loadAudioThumbnail(mContext, item.getThumbName(), picIv);
                    } else {
                        Glide.with(mContext).load(R.drawable.icon_music_bg).into(picIv);
                    }

                    picIv.setBackgroundResource(R.drawable.rec_music_bg);
                    break;
                case 11:
                    picIv.setImageResource(R.drawable.bt);
                    picIv.setBackgroundResource(R.drawable.rec_xls_bg);
                    break;
                case 12:
                    picIv.setImageResource(R.drawable.icon_unknown_file);
                    picIv.setBackgroundResource(R.drawable.rec_rar_bg);
                    break;
            }
        }
        nameTv.setText(item.getName());
        infoTv.setText(StringUtil.getItemInfoHasFolder(mContext, item));

        // A fav value of 0 hides the marker, and any other value shows it.
        if (item.getFav() == 0) {
            favIv.setVisibility(View.GONE);
        } else {
            favIv.setVisibility(View.VISIBLE);
        }

        // Selected rows get a tinted background and all others white. Both branches set it, so a
        // recycled row never keeps an old highlight.
        if(item.isSelect()){
            contentLayout.setBackgroundResource(R.color.color_f2f3f7);
        }else {
            contentLayout.setBackgroundResource(R.color.white);
        }
    }


}
