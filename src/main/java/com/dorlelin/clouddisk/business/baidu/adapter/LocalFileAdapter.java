/*
 * Shows DeviceFileEntity entries in a LoadMoreAdapter list with per-row multi-select; getType() 0
 * draws a folder and 1 marks a selectable file. Selection flags live on the entities in mData and
 * are shared by setAllSelected, the row's check area and the counting methods. Each change is
 * followed by notifyDataSetChanged or notifyItemChanged. convert picks an icon from
 * StringUtil.judgeFileAllType and loads image thumbnails. Video and audio thumbnails depend on
 * AppConstant.allowTrafficToLoadPictures, and video rows also show a lastProgress value read from
 * SharedUtil. The ItemCheckListener set through setOnItemCheck hears each toggle.
 */
package com.dorlelin.clouddisk.business.baidu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class LocalFileAdapter extends LoadMoreAdapter<DeviceFileEntity> {
    /**
     * Null until setOnItemCheck; while it is null, taps still flip selection but nothing outside
     * the adapter is told.
     */
    private ItemCheckListener listener ;

    public LocalFileAdapter(Context context, List<DeviceFileEntity> mData) {
        super(context, R.layout.localfile_item_layout, mData);
    }

    /**
     * Only type 1 entries change; folders (0) and any other type keep their flag. Every row is
     * redrawn afterwards.
     */
    public void setAllSelected(boolean selected){
        for(DeviceFileEntity entity : mData){
            if(entity.getType()==1)entity.setSelect(selected);
        }
        notifyDataSetChanged();
    }

    //获取所有已选择的文件
    public List<DeviceFileEntity> getSelectedFiles(){
        // Returns a new list, in mData order, of every flagged entity, whatever its type.
        List<DeviceFileEntity> data = new ArrayList<>();
        for(DeviceFileEntity entity : mData){
            if(entity.isSelect()){
                data.add(entity) ;
            }
        }
        return data ;
    }

    //获取多选的size
    public int getSelectSize(){
        // Gives the same count as getSelectedFiles().size() without building the list.
        int index = 0 ;
        for(DeviceFileEntity entity : mData){
            if(entity.isSelect()){
                index  =  index + 1 ;
            }
        }
        return index ;
    }


    //获取文件（非文件夹数据）
    public int getFileSize(){
        // Counts only type 1 entries, the set setAllSelected changes; e.g. 4 files and 2 folders
        // give 4.
        int index = 0 ;
        for(DeviceFileEntity entity : mData){
            if(entity.getType() == 1){
                index  =  index + 1 ;
            }
        }
        return index ;
    }

    @Override
    protected void convert(BaseViewHolder holder, final DeviceFileEntity entity, final int indexOfData) {
        if(entity != null){
            // 定义控件
            FrameLayout item_fl_content = holder.getView(R.id.item_fl_content) ;
            ImageView item_iv_pic = holder.getView(R.id.item_iv_pic) ;
            ImageView item_iv_fav = holder.getView(R.id.item_iv_fav) ;
            ImageView item_iv_checked = holder.getView(R.id.item_iv_checked) ;
            TextView item_tv_name = holder.getView(R.id.item_tv_name) ;
            TextView item_tv_info = holder.getView(R.id.item_tv_info) ;
            ProgressBar lastprogress = holder.getView(R.id.lastprogress) ;
            LinearLayout item_ll_checked = holder.getView(R.id.item_ll_checked) ;

            // Hidden on every bind, and only the video case below shows it again, so a reused row
            // does not keep an earlier video's bar.
            lastprogress.setVisibility(View.INVISIBLE);

            // 文件夹或文件：按类型显示图标
            if(entity.getType()==0){
                // Only type 0 is a folder. Any other type, including values other than 1, falls to
                // the file branch and gets a type icon, though setAllSelected and the check icon
                // treat only 1 as a file.
                item_iv_pic.setBackgroundResource(R.drawable.rec_folder_bg);
                item_iv_pic.setImageResource(R.drawable.icon_folder_bg);
            }else{
                // A fallback icon is set first so every file row starts from a known image before
                // the switch.
                item_iv_pic.setImageResource(R.drawable.icon_unknown_file);
                item_iv_pic.setBackgroundResource(R.drawable.rec_rar_bg);
                // 文件类型编号由StringUtil.judgeFileAllType返回
                switch (StringUtil.judgeFileAllType(entity.getName())){
                    case 1:
                        // Concatenating with "" turns a null thumb name or path into the text
                        // "null" rather than passing null.
                        ImageLoader.loadImageThumb(mContext,""+entity.getThumbName(),""+entity.getDownPath(),12,item_iv_pic);
                        item_iv_pic.setBackgroundResource(R.drawable.rec_photo_bg);
                        break;
                    case 2:
                        // With the flag off, video and audio rows load a static icon through
                        // Glide, which also replaces any earlier Glide request on this view.
                        if(AppConstant.allowTrafficToLoadPictures){
                            ImageLoader.loadVideoThumbnail(mContext,entity.getThumbName(),item_iv_pic);
                        }else{
                            Glide.with(mContext).load(R.drawable.icon_video).into(item_iv_pic);
                        }
                        item_iv_pic.setBackgroundResource(R.drawable.rec_video_bg);
                        // Reads the int saved under "lastProgress" plus the download path,
                        // defaulting to 0. A value of 0 hides the bar; any other value is drawn on
                        // it.
                        int lastProgress = SharedUtil.instance().getInt("lastProgress"+entity.getDownPath(),0);
                        if(lastProgress !=0 ){
                            lastprogress.setVisibility(View.VISIBLE);
                            lastprogress.setProgress(lastProgress);
                        }else{
                            lastprogress.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 3:
                        if(AppConstant.allowTrafficToLoadPictures){
                            ImageLoader.loadAudioThumbnail(mContext,entity.getThumbName(),item_iv_pic);
                        }else{
                            Glide.with(mContext).load(R.drawable.icon_music_bg).into(item_iv_pic);
                        }
                        item_iv_pic.setBackgroundResource(R.drawable.rec_music_bg);
                        break;
                    case 4:
                        item_iv_pic.setImageResource(R.drawable.icon_txt_bg);
                        item_iv_pic.setBackgroundResource(R.drawable.rec_txt_bg);
                        break;
                    case 5:
                        item_iv_pic.setImageResource(R.drawable.icon_doc_new_bg);
                        item_iv_pic.setBackgroundResource(R.drawable.rec_doc_new_bg);
                        break;
                    case 6:
                        item_iv_pic.setImageResource(R.drawable.icon_pdf_bg);
                        item_iv_pic.setBackgroundResource(R.drawable.rec_pdf_bg);
                        break;
                    case 7:
                        item_iv_pic.setImageResource(R.drawable.icon_ppt_bg);
                        item_iv_pic.setBackgroundResource(R.drawable.rec_ppt_bg);
                        break;
                    case 8:
                        item_iv_pic.setImageResource(R.drawable.icon_xls_bg);
                        item_iv_pic.setBackgroundResource(R.drawable.rec_xls_bg);
                        break;
                    case 9:
                        item_iv_pic.setImageResource(R.drawable.icon_rar_bg);
                        item_iv_pic.setBackgroundResource(R.drawable.rec_rar_bg);
                        break;
                    case 10:
                        item_iv_pic.setImageResource(R.drawable.android);
                        item_iv_pic.setBackgroundResource(R.drawable.rec_rar_bg);
                        break;
                    case 11:
                        item_iv_pic.setImageResource(R.drawable.bt);
                        item_iv_pic.setBackgroundResource(R.drawable.rec_xls_bg);
                        break;
                    default:
                        item_iv_pic.setImageResource(R.drawable.icon_unknown_file);
                        item_iv_pic.setBackgroundResource(R.drawable.rec_rar_bg);
                }
            }

            // 文件名称：直接展示name
            item_tv_name.setText(entity.getName());

            // 文件信息
            String file_size = StringUtil.getItemInfoHasFolder(mContext,entity);
            // The info text comes from StringUtil.getItemInfoHasFolder, which is called with the
            // whole entity for folders and files alike.
            item_tv_info.setText(file_size);

            //是否收藏
            if(entity.getFav()==0){
                // Only a fav of 0 hides the mark; any other value shows it.
                item_iv_fav.setVisibility(View.GONE);
            }else {
                item_iv_fav.setVisibility(View.VISIBLE);
            }

            //是否显示选则CheckBox:只有文件才有
            item_iv_checked.setVisibility(entity.getType()==1?View.VISIBLE:View.GONE);

            // Both branches set the background and the check icon, so a reused row always matches
            // the entity's flag.
            if(entity.isSelect()){
                item_fl_content.setBackgroundResource(R.color.color_f2f3f7);
                item_iv_checked.setImageResource(R.drawable.icon_check_focus);
            }else{
                item_fl_content.setBackgroundResource(R.color.white);
                item_iv_checked.setImageResource(R.drawable.icon_checkbox_normal_gray);
            }

            item_ll_checked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the entity's flag and rebinds only this row at the data index captured
                    // during binding; the listener, if set, is told afterwards.
                    entity.setSelect(!entity.isSelect());
                    notifyItemChanged(indexOfData);
                    if(listener!=null) listener.onItemCheckListener(indexOfData);
                }
            });

        }

    }


    /**
     * Replaces any earlier listener; null stops outside notice of toggles.
     */
    public void setOnItemCheck(ItemCheckListener listener){
        this.listener = listener ;
    }

}
