/*
 * Shows favorite device files in a RecyclerView list whose rows can be checked. Selection lives on
 * each DeviceFileEntity's select flag rather than in the adapter, so the bulk helpers scan
 * getItems() to select all rows, count them or collect the checked ones. Each bind clears any
 * pending Glide load and picks the icon and background from the entry type or from the kind
 * StringUtil derives from its name. It then draws the checked state. Tapping a row's check area
 * flips its flag, redraws that row and then passes its position to the ItemCheckListener.
 */
package com.dorlelin.clouddisk.business.favorite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends BaseRecyclerAdapter<DeviceFileEntity> {

    /**
     * Reused across calls to getSelectedFiles instead of being allocated each time.
     */
    private List<DeviceFileEntity> seletedEntities;

    /**
     * Optional; when it is null, check taps still toggle and redraw the row but notify no one.
     */
    private ItemCheckListener listener;

    public FavoriteAdapter(Context context) {
        super(context);
    }

    public void setOnItemCheck(ItemCheckListener listener){
        this.listener = listener;
    }

    /**
     * Returns the same list instance each time, cleared and refilled, so a list kept from an
     * earlier call changes when this is called again. For items A, B, C with only B and C
     * selected, it returns [B, C] in item order.
     */
    public List<DeviceFileEntity> getSelectedFiles() {
        if(seletedEntities == null){
            seletedEntities = new ArrayList<>();
        }
        seletedEntities.clear();
        for(DeviceFileEntity deviceFileEntity: getItems()){
            if(deviceFileEntity.isSelect()){
                seletedEntities.add(deviceFileEntity);
            }
        }
        return seletedEntities;
    }

    /**
     * Changes every entity, then redraws all rows with one notifyDataSetChanged, since any row's
     * look may change.
     */
    public void setAllSelected(boolean select) {
        for(DeviceFileEntity deviceFileEntity: getItems()){
            deviceFileEntity.setSelect(select);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts by a full scan on each call, so it reflects toggles made since the last call and
     * keeps no cached total that could fall out of sync.
     */
    public int getSelectSize() {
        int size = 0;
        for(DeviceFileEntity deviceFileEntity: getItems()){
            if(deviceFileEntity.isSelect()){
                size++;
            }
        }
        return size;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the view type.
        return new FavoriteViewHolder(parent.getContext(), parent, R.layout.favorite_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceFileEntity entity, int position) {
        FavoriteViewHolder viewHolder = (FavoriteViewHolder)holder;
        viewHolder.bindData(entity);
    }

    public class FavoriteViewHolder extends BaseViewHolder {
        private FrameLayout content_fl;
        private ImageView pic_iv;
        private ImageView checked_iv;
        private TextView name_tv;
        private TextView info_tv;
        private LinearLayout checked_ll;

        public FavoriteViewHolder(Context context, ViewGroup parent, int layoutResId) {
            super(context, parent, layoutResId);
            content_fl = itemView.findViewById(R.id.item_fl_content);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            checked_iv = itemView.findViewById(R.id.item_iv_checked);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);
            checked_ll = itemView.findViewById(R.id.item_ll_checked);
        }

        @Override
        public void bindData(Object data) {
            // A null item leaves the row's views as they were last bound.
            if(data == null){
                return;
            }
            if(data instanceof DeviceFileEntity){
                DeviceFileEntity entity = (DeviceFileEntity)data;
                // Cancels any image load still pending for this recycled view, so a thumbnail
                // requested for an earlier entry cannot land in this row.
                Glide.with(getContext()).clear(pic_iv);
                // Type 0 is drawn as a folder without looking at the name; every other type takes
                // its icon from the name.
                if (entity.getType() == 0) {
                    pic_iv.setBackgroundResource(R.drawable.rec_folder_bg);
                    pic_iv.setImageResource(R.drawable.icon_folder_bg);
                } else {
                    // A code with no case below leaves pic_iv's background and any static icon as
                    // the recycled row last set them.
                    // Codes 10 to 12 reuse the backgrounds of other file kinds.
                    switch (StringUtil.judgeFileAllType(entity.getName())) {
                        // With no thumbnail name a static icon is used; otherwise the device image
                        // is loaded with corners rounded to 12 dp converted to pixels.
                        case 1:
                            if(TextUtils.isEmpty(entity.getThumbName())){
                                pic_iv.setImageResource(R.drawable.icon_img_bg);
                            }else {
                                ImageLoader.loadDeviceImageByCorner(getContext(), entity.getThumbName(),
                                        DensityUtil.dip2px(getContext(), 12), pic_iv);
                            }
                            pic_iv.setBackgroundResource(R.drawable.rec_photo_bg);

                            break;
                        case 2:
                            // When the flag is off, the thumbnail load is skipped and a fixed
                            // video icon is loaded through Glide instead of being set directly.
                            if(AppConstant.allowTrafficToLoadPictures) {
                                ImageLoader.loadVideoThumbnail(getContext(), entity.getThumbName(), pic_iv);
                            }else{
                                Glide.with(getContext()).load(R.drawable.icon_video).into(pic_iv);
                            }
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
                info_tv.setText(StringUtil.getItemInfoHasFolder(getContext(), entity));
                // Selected rows get a tinted background and a filled check icon. Both branches set
                // both views, so a recycled row never keeps the other state.
                if(entity.isSelect()){
                    content_fl.setBackgroundResource(R.color.color_f2f3f7);
                    checked_iv.setImageResource(R.drawable.icon_check_focus);
                }else{
                    content_fl.setBackgroundResource(R.color.white);
                    checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }
                // A new listener is set on every bind so that it captures this row's current
                // entity.
                checked_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.setSelect(!entity.isSelect());
                        // The position is read at click time rather than at bind time because rows
                        // may have moved since binding. This redraw calls bindData again with the
                        // flipped flag.
                        notifyItemChanged(getAdapterPosition());
                        if(listener != null){
                            // Called after the flag flips, so getSelectSize or getSelectedFiles
                            // inside the callback already see the new state.
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }
}
