/*
 * Shows device files found by a search as rows with an icon, name, info line, favourite mark and
 * check box. Selection state is kept on the file entities themselves. The adapter creates one
 * holder type, whose bindData picks the icon by folder status and by a file type code, and wires
 * the check area to toggle the entity's flag. Selection queries and select-all walk getItems()
 * each time, so the flags on the items are the only selection state. The registered
 * ItemCheckListener is told the position after each toggle.
 */
package com.dorlelin.clouddisk.business.search.adapter;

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
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseRecyclerAdapter<DeviceFileEntity> {

    /**
     * Reused buffer returned by getSelectedFiles; it is cleared and refilled on each call, so a
     * list obtained earlier changes with the next call.
     */
    private List<DeviceFileEntity> seletedEntities;
    private ItemCheckListener listener;

    public void setOnItemCheck(ItemCheckListener listener){
        this.listener = listener;
    }

    /**
     * 获取选择的item数据
     */
    public List<DeviceFileEntity> getSelectedFiles(){
        if (seletedEntities == null){
            seletedEntities = new ArrayList<>();
        }
        // Clearing first drops entries from the previous call; for example, three selected items
        // with one then deselected give a list of two.
        seletedEntities.clear();
        for (DeviceFileEntity entity : getItems()) {
            if (entity.isSelect()){
                seletedEntities.add(entity);
            }
        }
        return seletedEntities;
    }

    /**
     * Sets or clears the flag on every item and redraws the whole list, since every row's check
     * look may change.
     */
    public void setAllSelected(boolean isAllSelected){
        for (DeviceFileEntity entity : getItems()) {
            entity.setSelect(isAllSelected);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts selected items without touching the shared buffer; an empty list gives 0.
     */
    public int getSelectSize(){
        int size = 0;
        for (DeviceFileEntity entity : getItems()) {
            if (entity.isSelect()){
                size++;
            }
        }
        return size;
    }

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Every row uses search_item_layout whatever the viewType.
        return new SearchViewHolder(parent.getContext(), parent, R.layout.search_item_layout);
    }

    /**
     * The cast relies on onCreateDefaultViewHolder creating a SearchViewHolder; position is unused
     * because the item is passed in directly.
     */
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, final DeviceFileEntity item, int position) {
        ((SearchViewHolder) holder).bindData(item);
    }

    public class SearchViewHolder extends BaseViewHolder{

        private FrameLayout content_fl;
        private ImageView pic_iv, fav_iv, checked_iv;
        private TextView name_tv, info_tv;
        private LinearLayout checked_ll;

        /**
         * Looks up the row's child views once so bindData can reuse them on each rebind.
         */
        public SearchViewHolder(Context context, ViewGroup root, int layoutId) {
            super(context, root, layoutId);
            content_fl = itemView.findViewById(R.id.item_fl_content);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            fav_iv = itemView.findViewById(R.id.item_iv_fav);
            checked_iv = itemView.findViewById(R.id.item_iv_checked);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);
            checked_ll = itemView.findViewById(R.id.item_ll_checked);
        }

        @Override
        public void bindData(Object data) {
            // A null item leaves the row showing whatever it was last bound to.
            if (data == null){
                return;
            }
            if (data instanceof DeviceFileEntity){
                DeviceFileEntity entity = (DeviceFileEntity)data;
                // Type 0 is drawn as a folder; any other type is classified by the code
                // StringUtil.judgeFileAllType computes from its name.
                if (entity.getType() == 0){
                    pic_iv.setBackgroundResource(R.drawable.rec_folder_bg);
                    pic_iv.setImageResource(R.drawable.icon_folder_bg);
                }else{
                    switch (StringUtil.judgeFileAllType(entity.getName())){
                        case 1://图片
                            // Without a thumbnail name a placeholder icon is shown; otherwise the
                            // thumbnail is loaded with corners of 12 dp converted to pixels for
                            // this screen.
                            if (TextUtils.isEmpty(entity.getThumbName())){
                                pic_iv.setImageResource(R.drawable.icon_img_bg);
                            }else{
                                ImageLoader.loadDeviceImageByCorner(getContext(), entity.getThumbName(), DensityUtil.dip2px(getContext(), 12), pic_iv);
                            }
                            pic_iv.setBackgroundResource(R.drawable.rec_photo_bg);
                            break;
                        case 2://视频
                            // Video and audio follow the same rule, falling back to a type icon
                            // when no thumbnail name is set.
                            if (TextUtils.isEmpty(entity.getThumbName())){
                                pic_iv.setImageResource(R.drawable.icon_video_bg);
                            }else{
                                ImageLoader.loadVideoThumbnail(getContext(), entity.getThumbName(), pic_iv);
                            }
                            pic_iv.setBackgroundResource(R.drawable.rec_video_bg);
                            break;
                        case 3://音乐
                            if (TextUtils.isEmpty(entity.getThumbName())){
                                pic_iv.setImageResource(R.drawable.icon_music_bg);
                            }else{
                                ImageLoader.loadAudioThumbnail(getContext(), entity.getThumbName(), pic_iv);
                            }
                            pic_iv.setBackgroundResource(R.drawable.rec_music_bg);
                            break;
                        case 4://txt
                            pic_iv.setImageResource(R.drawable.icon_txt_bg);
                            pic_iv.setBackgroundResource(R.drawable.rec_txt_bg);
                            break;
                        case 5://doc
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
                        case 9://rar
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
                        case 12://未知文件
                            pic_iv.setImageResource(R.drawable.icon_unknown_file);
                            pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                            break;
                    }
                }
                name_tv.setText(entity.getName());
                info_tv.setText(StringUtil.getItemInfoHasFolder(getContext(), entity));
                // A fav value of 0 hides the mark; any other value shows it.
                if (entity.getFav() == 0){
                    fav_iv.setVisibility(View.GONE);
                }else{
                    fav_iv.setVisibility(View.VISIBLE);
                }
                // Selected rows get the color_f2f3f7 background and the focused check icon;
                // unselected rows get white and the gray box.
                if (entity.isSelect()){
                    content_fl.setBackgroundResource(R.color.color_f2f3f7);
                    checked_iv.setImageResource(R.drawable.icon_check_focus);
                }else{
                    content_fl.setBackgroundResource(R.color.white);
                    checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }
                // The listener is set again on every bind so a click acts on the entity now bound,
                // because holders are recycled across items.
                checked_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the tapped row is redrawn; getAdapterPosition gives the row's
                        // current position, which can differ from the one it was bound at after
                        // inserts or removals.
                        entity.setSelect(!entity.isSelect());
                        notifyItemChanged(getAdapterPosition());
                        // The listener is optional and gets the position after the flag has
                        // flipped, so getSelectSize or getSelectedFiles called from it see the new
                        // state.
                        if (listener != null){
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }
}
