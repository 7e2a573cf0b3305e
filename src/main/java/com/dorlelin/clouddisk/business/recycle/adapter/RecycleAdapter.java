/*
 * Shows recycle-bin entries from the device as list rows and keeps a selection for each row. The
 * selected flag lives on each DeviceFileEntity, so setAllSelected, getSelectSize and
 * getSelectedFiles all work by walking getItems() rather than keeping their own set.
 * RecycleViewHolder.bindData draws one row from one entity. Tapping its check area flips that
 * entity's flag, redraws the row and then reports the position to the ItemCheckListener, if one is
 * set.
 */
package com.dorlelin.clouddisk.business.recycle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RecycleAdapter extends BaseRecyclerAdapter<DeviceFileEntity> {
    /**
     * Optional; when it is null, tapping the check area still toggles and redraws the row, but no
     * one is told.
     */
    private ItemCheckListener listener;

    public RecycleAdapter(Context context) {
        super(context);
    }

    /**
     * 设置监听
     * @param listener
     */
    public void setOnItemCheck(ItemCheckListener listener){
        this.listener = listener;
    }

    /**
     * One list is reused across calls: getSelectedFiles clears and refills it, so a list returned
     * earlier changes on the next call and must be copied if it is to be kept.
     */
    private List<DeviceFileEntity> seletedEntities;

    /**
     * 获取选中文件列表
     */
    public List<DeviceFileEntity> getSelectedFiles(){
        if(seletedEntities == null){
            seletedEntities = new ArrayList<>();
        }
        // Rebuilt from the items' flags on each call, in adapter order; with nothing selected the
        // result is an empty list, never null.
        seletedEntities.clear();
        for(DeviceFileEntity entity: getItems()){
            if(entity.isSelect()){
                seletedEntities.add(entity);
            }
        }
        return seletedEntities;
    }

    /**
     * 设置所有文件要么全选或者全不选
     * @param isAll true设置为全选 false设置为全撤销
     */
    public void setAllSelected(boolean isAll){
        for(DeviceFileEntity entity: getItems()){
            entity.setSelect(isAll);
        }
        // Redraws every row, because every item's flag may have changed.
        notifyDataSetChanged();
    }

    /**
     * 遍历当前所有文件，得到选中文件的数量
     * @return 选中文件数
     */
    public int getSelectSize(){
        // Counts the flags afresh on each call, e.g. 3 selected out of 10 items gives 3, so the
        // cost grows with the number of items.
        int size = 0 ;
        for(DeviceFileEntity entity: getItems()){
            if(entity.isSelect()){
                size += 1 ;
            }
        }
        return size;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Every row uses recycle_item_layout, whatever the viewType.
        return new RecycleViewHolder(parent.getContext(),parent,R.layout.recycle_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceFileEntity item, int position) {
        ((RecycleViewHolder)holder).bindData(item);
    }

    /**
     * Holds the views of one row; as a non-static inner class, its click handler can reach the
     * adapter's listener and notifyItemChanged.
     */
    public class RecycleViewHolder extends BaseViewHolder{
        private FrameLayout content_fl;          //item根布局
        private ImageView pic_iv;     //功能图标
        private ImageView fav_iv;            //收藏
        private ImageView checked_iv;         //选中
        private TextView name_tv,info_tv;
        private LinearLayout checked_ll;

        public RecycleViewHolder(Context context,ViewGroup root,int resId){
            super(context,root,resId);
            content_fl = itemView.findViewById(R.id.item_fl_content);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            fav_iv = itemView.findViewById(R.id.item_iv_fav);
            checked_iv = itemView.findViewById(R.id.item_iv_checked);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);
            checked_ll = itemView.findViewById(R.id.item_ll_checked);
        }
        @Override
        public void bindData(Object item) {
            // A null item, or one that is not a DeviceFileEntity, leaves the row's views as they
            // were from any earlier binding.
            if(item == null){
                return;
            }
            if(item instanceof DeviceFileEntity){
                final DeviceFileEntity  entity = (DeviceFileEntity) item;
                // Type 0 is drawn as a folder; any other type is classified by its file name.
                if(entity.getType() == 0){
                    pic_iv.setBackgroundResource(R.drawable.rec_folder_bg);
                    pic_iv.setImageResource(R.drawable.icon_folder_bg);
                }else{
                    // Image, video and audio rows show a loaded thumbnail when the entity has a
                    // thumb name and a fixed icon otherwise; the other categories always show a
                    // fixed icon. A value outside 1–10 sets neither image nor background.
                    switch (StringUtil.judgeFileAllType(entity.getName())){
                        case 1://图片
                            if(TextUtils.isEmpty(entity.getThumbName())){
                                pic_iv.setImageResource(R.drawable.icon_img_bg);
                            }else{
                                // The corner radius is 12 dp converted to pixels for the current
                                // screen density.
                                ImageLoader.loadDeviceImageByCorner(getContext(),entity.getThumbName(),DensityUtil.dip2px(getContext(),12),pic_iv);
                            }
                            pic_iv.setBackgroundResource(R.drawable.rec_photo_bg);
                            break;
                        case 2://视频
                            if(TextUtils.isEmpty(entity.getThumbName())){
                                pic_iv.setImageResource(R.drawable.icon_video_bg);
                            }else{
                                ImageLoader.loadVideoThumbnail(getContext(),entity.getThumbName(),pic_iv);
                            }
                            pic_iv.setBackgroundResource(R.drawable.rec_video_bg);
                            break;
                        case 3://音频
                            if(TextUtils.isEmpty(entity.getThumbName())){
                                pic_iv.setImageResource(R.drawable.icon_music_bg);
                            }else{
                                ImageLoader.loadAudioThumbnail(getContext(),entity.getThumbName(),pic_iv);
                            }
                            pic_iv.setBackgroundResource(R.drawable.rec_music_bg);
                            break;
                        case 4://文档
                            pic_iv.setImageResource(R.drawable.icon_txt_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_txt_bg);
                            break;
                        case 5://word文档
                            pic_iv.setImageResource(R.drawable.icon_doc_new_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_doc_new_bg);
                            break;
                        case 6://pdf
                            pic_iv.setImageResource(R.drawable.icon_pdf_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_pdf_bg);
                            break;
                        case 7://ppt
                            pic_iv.setImageResource(R.drawable.icon_ppt_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_ppt_bg);
                            break;
                        case 8://xls
                            pic_iv.setImageResource(R.drawable.icon_xls_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_xls_bg);
                            break;
                        case 9://zip
                            pic_iv.setImageResource(R.drawable.icon_rar_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;
                        case 10://其它
                            pic_iv.setImageResource(R.drawable.icon_unknown_file);
                            // Shares the archive background with case 9; only the icon differs.
                            pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;
                    }
                }
                //文件名称
                name_tv.setText(entity.getName());
                //文件修改时间
                if(entity.getModifyTime() == 0l){
                    // A modify time of 0 is shown as empty text instead of being formatted.
                    info_tv.setText("");
                }else{
                    info_tv.setText(DateUtil.showRecycleTime(entity.getModifyTime()));
                }
                //判断是否收藏
                if(entity.getFav() == 0){
                    // Only a fav value of 0 hides the mark; any other value shows it.
                    fav_iv.setVisibility(View.GONE);
                }else{
                    fav_iv.setVisibility(View.VISIBLE);
                }
                //判断是否选中
                if(entity.isSelect()){
                    // Both the background and the check icon follow the entity's flag, so a
                    // recycled row is always repainted for its new item.
                    content_fl.setBackgroundResource(R.color.color_f2f3f7);
                    checked_iv.setImageResource(R.drawable.icon_check_focus);
                }else{
                    content_fl.setBackgroundResource(R.color.white);
                    checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }

                // A new listener is set on each bind so that it closes over the entity now shown
                // in this row.
                checked_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is flipped on the entity itself, so the adapter's selection
                        // queries see the change at once.
                        entity.setSelect(!entity.isSelect());
                        notifyItemChanged(getAdapterPosition());
                        if(listener != null){
                            // The listener gets the position only after the row is redrawn, so it
                            // can call getSelectSize to read the new count.
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }
}
