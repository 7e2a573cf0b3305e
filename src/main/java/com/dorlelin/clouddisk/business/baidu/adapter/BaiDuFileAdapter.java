/*
 * Shows cloud-drive entries, each a BaiDuCloudFile wrapping an SdkCloudFileInfo, in a
 * LoadMoreAdapter list with per-row multi-select. Selection lives on the entity objects in mData,
 * so setAllSelected, the row's check area and the counting methods all read and write the same
 * flags. Each change is followed by notifyDataSetChanged or notifyItemChanged. convert treats
 * getIsdir() == 1 as a folder and shows only its time; other entries get time, size and a type
 * icon, with network thumbnails for images and videos. The ItemCheckListener set through
 * setOnItemCheck hears each toggle.
 */
package com.dorlelin.clouddisk.business.baidu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisk.cloudfile.SdkCloudFileInfo;
import com.bumptech.glide.Glide;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.baidu.bean.BaiDuCloudFile;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.Formatter;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.VibrationUtil;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaiDuFileAdapter extends LoadMoreAdapter<BaiDuCloudFile> {

    /**
     * Null until setOnItemCheck; while it is null, taps still flip selection but no vibration or
     * callback happens.
     */
    private ItemCheckListener listener ;

    public BaiDuFileAdapter(Context context, List<BaiDuCloudFile> mData) {
        super(context, R.layout.baidufile_item_layout, mData);
    }


    /**
     * Only entries whose getIsdir() is not 1 change, so folders keep their current flag; e.g. with
     * 3 files and 2 folders, true marks 3 entries. Every row is redrawn afterwards.
     */
    public void setAllSelected(boolean selected){
        for(BaiDuCloudFile entity : mData){
            if(entity.getInfo().getIsdir() == 1){
                //如果是文件夹，跳过...
            }else{
                entity.setSelect(selected);
            }
        }
        notifyDataSetChanged();
    }

    //获取所有已选择的文件
    public List<BaiDuCloudFile> getSelectedFiles(){
        // Returns a new list, in mData order, holding every flagged entity; isdir is not checked
        // here.
        List<BaiDuCloudFile> data = new ArrayList<>();
        for(BaiDuCloudFile entity : mData){
            if(entity.isSelect()){
                data.add(entity) ;
            }
        }
        return data ;
    }

    //获取多选的size
    public int getSelectSize(){
        // Gives the same count as getSelectedFiles().size() without building the list; 0 for an
        // empty list.
        int index = 0 ;
        for(BaiDuCloudFile entity : mData){
            if(entity.isSelect()){
                index  =  index + 1 ;
            }
        }
        return index ;
    }

    //获取文件（非文件夹数据）
    public int getFileSize(){
        // Counts entries whose getIsdir() is not 1, the same set setAllSelected changes; e.g. 3
        // files and 2 folders give 3.
        int index = 0 ;
        for(BaiDuCloudFile entity : mData){
            if(entity.getInfo().getIsdir() == 1){
                //如果是文件夹，跳过...
            }else{
                index  =  index + 1 ;
            }
        }
        return index ;
    }


    @Override
    protected void convert(final BaseViewHolder holder, final BaiDuCloudFile entity, final int indexOfData) {

        if(entity != null){
            FrameLayout item_fl_content = holder.getView(R.id.item_fl_content) ;
            ImageView item_iv_pic = holder.getView(R.id.item_iv_pic) ;
            ImageView item_iv_fav = holder.getView(R.id.item_iv_fav) ;
            ImageView item_iv_checked = holder.getView(R.id.item_iv_checked) ;
            TextView item_tv_name = holder.getView(R.id.item_tv_name) ;
            TextView item_tv_info = holder.getView(R.id.item_tv_info) ;
            ProgressBar lastprogress = holder.getView(R.id.lastprogress) ;
            LinearLayout item_ll_checked = holder.getView(R.id.item_ll_checked) ;

            // Hidden on every bind, because this adapter never shows the bar and rows are reused.
            lastprogress.setVisibility(View.INVISIBLE);

            SdkCloudFileInfo info = entity.getInfo();

            // 文件或文件夹：根据info.server_mtime进行显示格式化（yyyy-MM-dd HH:mm）
            if(info.getIsdir()==1){
                // server_mtime is multiplied by 1000, read as seconds; e.g. 90 becomes 90000
                // before formatting as yyyy-MM-dd HH:mm. Folders get no size text.
                String date = DateUtil.longToString(info.getServer_mtime()*1000, "yyyy-MM-dd HH:mm");
                item_tv_info.setText(date);
                item_iv_pic.setBackgroundResource(R.drawable.rec_folder_bg);
                item_iv_pic.setImageResource(R.drawable.icon_folder_bg);
            }else{
                long date = info.getServer_mtime();
                long size = info.getSize() ;
                String datetime = DateUtil.longToString(date*1000, "yyyy-MM-dd HH:mm");
                String file_size = Formatter.formatFileSize(mContext,size);
                item_tv_info.setText(datetime+"  "+ file_size);
                // A fallback icon and background are set before the switch so every file row
                // starts from a known image.
                item_iv_pic.setImageResource(R.drawable.icon_unknown_file);
                item_iv_pic.setBackgroundResource(R.drawable.rec_rar_bg);

                // 文件类型编号由StringUtil.judgeFileAllType返回
                switch (StringUtil.judgeFileAllType(info.getServer_filename())){
                    case 1:
                        // Images and videos load the url3 thumbnail from getThumbs(), which is
                        // dereferenced with no null check, so these types need thumbs present.
                        ImageLoader.loadnetworkImageByCorner(mContext,info.getThumbs().getUrl3(),12,item_iv_pic);
                        item_iv_pic.setBackgroundResource(R.drawable.rec_photo_bg);
                        break;
                    case 2:
                        ImageLoader.loadnetworkImageByCorner(mContext,info.getThumbs().getUrl3(),12,item_iv_pic);
                        item_iv_pic.setBackgroundResource(R.drawable.rec_video_bg);
                        break;
                    case 3:
                        // Glide.into also replaces any earlier Glide request on this view, such as
                        // a thumbnail load from a previous binding.
                        Glide.with(mContext).load(R.drawable.icon_music_bg).into(item_iv_pic);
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
                        // Any code outside 1 to 11 gets the same unknown-file look as the fallback
                        // above.
                        item_iv_pic.setImageResource(R.drawable.icon_unknown_file);
                        item_iv_pic.setBackgroundResource(R.drawable.rec_rar_bg);
                }
            }

            // 文件名称：直接展示info.server_filename
            item_tv_name.setText(info.getServer_filename());

            //不显示收藏标记
            item_iv_fav.setVisibility(View.GONE);

            //是否显示选则CheckBox:只有文件才有（文件夹不需要）
            if(info.getIsdir() == 1){
                // Folders hide the check icon, but the check area's click handler below is still
                // attached for them.
                item_iv_checked.setVisibility(View.GONE);
            }else{
                item_iv_checked.setVisibility(View.VISIBLE);
            }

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
                    // Flips the entity's own flag, then rebinds only this row so its background
                    // and icon follow; indexOfData is the data index captured when the row was
                    // bound.
                    entity.setSelect(!entity.isSelect());
                    notifyItemChanged(indexOfData);
                    if(listener!=null){
                        // VibrationUtil.vibrateOnce runs only when a listener is set, just before
                        // the callback.
                        VibrationUtil.vibrateOnce(mContext,10) ;
                        listener.onItemCheckListener(indexOfData);
                    }
                }
            });
        }

    }

    /**
     * Replaces any earlier listener; null stops the vibration and the callback on taps.
     */
    public void setOnItemCheck(ItemCheckListener listener){
        this.listener = listener ;
    }
}
