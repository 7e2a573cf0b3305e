/*
 * Lists device files as rows or as grid cells, each with a check box. The shared preference
 * "tablist" picks the grid holder or the row holder each time a holder is created, and binding
 * goes by the holder's actual class. Selection is stored on each DeviceFileEntity. Tapping the
 * check area in either holder toggles it, redraws that item and reports the position to the
 * optional ItemCheckListener. setAllSelected, getSelectSize and getSelectedFiles read or write the
 * same flags across all items. Both holders pick the file icon from the text after the last dot in
 * the name.
 */
package com.dorlelin.clouddisk.business.doc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DocAdapter extends BaseRecyclerAdapter<DeviceFileEntity> {
    /**
     * Optional; the check-click handlers skip the callback while it is null.
     */
    private ItemCheckListener listener;
    /**
     * Reused across calls to getSelectedFiles; it is created on first use and refilled each time.
     */
    private List<DeviceFileEntity> seletedEntities;

    public DocAdapter(Context context) {
        super(context);
    }

    public void setOnItemCheck(ItemCheckListener listener){
        this.listener = listener;
    }

    /**
     * Rebuilds the selection from the current item flags in list order and returns the same list
     * object on every call, so a list kept from an earlier call is cleared and refilled by the
     * next one; with nothing selected it returns an empty list.
     */
    public List<DeviceFileEntity> getSelectedFiles(){
        if(seletedEntities == null){
            seletedEntities = new ArrayList<>();
        }
        seletedEntities.clear();
        for (DeviceFileEntity entity:getItems()){
            if(entity.isSelect()){
                seletedEntities.add(entity);
            }
        }
        return seletedEntities;
    }

    /**
     * Sets every item's flag to the same value and rebinds all rows, so both holder types redraw
     * their check icons.
     */
    public void setAllSelected(boolean isSelected){
        for (DeviceFileEntity entity:getItems()){
            entity.setSelect(isSelected);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts selected items by scanning all items on each call, so the count always matches the
     * current flags without a stored counter.
     */
    public int getSelectSize(){
        int selectSize = 0;
        for(DeviceFileEntity entity:getItems()){
            if(entity.isSelect()){
                selectSize++;
            }
        }
        return selectSize;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the row layout when the preference has never been saved.
        if(SharedUtil.instance().getBoolean("tablist",false)){
            return new DocViewHolderGrid(parent.getContext(),parent, R.layout.doc_item_layout_grid);
        }
        return new DocViewHolder(parent.getContext(),parent, R.layout.doc_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceFileEntity item, int position) {
        // The cast must match the holder type made in onCreateDefaultViewHolder, which may have
        // been created before the preference last changed, so the holder's own type is checked.
        if(holder instanceof DocViewHolderGrid){
            ((DocViewHolderGrid) holder).bindData(item);
        }else {
            ((DocViewHolder) holder).bindData(item);
        }
    }

    /**
     * Row layout: icon with a coloured background, favourite mark, name, info line and a check
     * area; the selected state also tints the whole row.
     */
    public class DocViewHolder extends BaseViewHolder {
        private FrameLayout content_fl; // 内容
        private ImageView pic_iv;       // 图标
        private ImageView favorite_iv;  // 喜好
        private ImageView checked_iv;   // 选中
        private LinearLayout checked_ll;   // 选中
        private TextView name_tv;       // 文件名称
        private TextView info_tv;       // 文件信息

        public DocViewHolder(Context context, ViewGroup root, int layoutRes) {
            super(context, root, layoutRes);
            content_fl = itemView.findViewById(R.id.item_fl_content);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            favorite_iv = itemView.findViewById(R.id.item_iv_favorite);
            checked_iv = itemView.findViewById(R.id.item_iv_checked);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);
            checked_ll = itemView.findViewById(R.id.item_ll_checked);
        }

        @Override
        public void bindData(Object object) {
            if (object == null) {
                return;
            }

            if (object instanceof DeviceFileEntity) {
                final DeviceFileEntity entity = (DeviceFileEntity) object;
                // Takes the text after the last dot: for report.docx lastIndexOf gives 6 and
                // substring(7) yields docx; a name with no dot gives -1, so substring(0) keeps the
                // whole name.
                String suffix = entity.getName().substring(entity.getName().lastIndexOf(".") + 1);
                // Matching is exact and case-sensitive: only pdf is also accepted in upper case,
                // so DOCX or Txt get the default icon.
                switch (suffix) {
                    case "doc":
                    case "docx":
                        pic_iv.setImageResource(R.drawable.icon_doc_new_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_doc_new_bg);
                        break;
                    case "pdf":
                    case "PDF":
                        pic_iv.setImageResource(R.drawable.icon_pdf_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_pdf_bg);
                        break;
                    case "ppt":
                    case "pptx":
                        pic_iv.setImageResource(R.drawable.icon_ppt_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_ppt_bg);
                        break;
                    case "xls":
                    case "xlsx":
                        pic_iv.setImageResource(R.drawable.icon_xls_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_xls_bg);
                        break;
                    case "txt":
                        pic_iv.setImageResource(R.drawable.icon_txt_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_txt_bg);
                        break;
                    default:
                        pic_iv.setImageResource(R.drawable.icon_doc_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_doc_bg);
                        break;
                }

                // fav 0 hides the mark and any other value shows it; both branches set visibility
                // because the holder may have last shown a favourite item.
                if (entity.getFav() == 0) {
                    // gone
                    favorite_iv.setVisibility(View.GONE);
                } else {
                    // visible
                    favorite_iv.setVisibility(View.VISIBLE);
                }
                name_tv.setText(entity.getName());
                info_tv.setText(StringUtil.getItemInfo(getContext(), entity));
                if (entity.isSelect()) {
                    content_fl.setBackgroundResource(R.color.color_f2f3f7);
                    checked_iv.setImageResource(R.drawable.icon_check_focus);
                } else {
                    content_fl.setBackgroundResource(R.color.white);
                    checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }

                // A new listener is set on each bind so it acts on the entity shown now; toggling
                // the flag and calling notifyItemChanged rebinds this item with its new look, then
                // the listener gets the holder's current adapter position.
                checked_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        entity.setSelect(!entity.isSelect());
                        notifyItemChanged(getAdapterPosition());
                        if(listener!=null){
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    /**
     * Grid cell: same icon choice and check handling as the row holder, but the type changes only
     * the icon image, and there is no info line or row background.
     */
    public class DocViewHolderGrid extends BaseViewHolder {
        private ImageView pic_iv;       // 图标
        private ImageView favorite_iv;  // 喜好
        private ImageView checked_iv;   // 选中
        private LinearLayout checked_ll;   // 选中
        private TextView name_tv;       // 文件名称

        public DocViewHolderGrid(Context context, ViewGroup root, int layoutRes) {
            super(context, root, layoutRes);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            favorite_iv = itemView.findViewById(R.id.item_iv_favorite);
            checked_iv = itemView.findViewById(R.id.item_iv_checked);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            checked_ll = itemView.findViewById(R.id.item_ll_checked);
        }

        @Override
        public void bindData(Object object) {
            if (object == null) {
                return;
            }

            if (object instanceof DeviceFileEntity) {
                final DeviceFileEntity entity = (DeviceFileEntity) object;
                // Same suffix rule as the row holder: the text after the last dot, or the whole
                // name when there is no dot.
                String suffix = entity.getName().substring(entity.getName().lastIndexOf(".") + 1);
                switch (suffix) {
                    case "doc":
                    case "docx":
                        pic_iv.setImageResource(R.drawable.icon_doc_new_bg);
                        break;
                    case "pdf":
                    case "PDF":
                        pic_iv.setImageResource(R.drawable.icon_pdf_bg);
                        break;
                    case "ppt":
                    case "pptx":
                        pic_iv.setImageResource(R.drawable.icon_ppt_bg);
                        break;
                    case "xls":
                    case "xlsx":
                        pic_iv.setImageResource(R.drawable.icon_xls_bg);
                        break;
                    case "txt":
                        pic_iv.setImageResource(R.drawable.icon_txt_bg);
                        break;
                    default:
                        pic_iv.setImageResource(R.drawable.icon_doc_bg);
                        break;
                }

                if (entity.getFav() == 0) {
                    // gone
                    favorite_iv.setVisibility(View.GONE);
                } else {
                    // visible
                    favorite_iv.setVisibility(View.VISIBLE);
                }
                name_tv.setText(entity.getName());

                // Only the icon shows selection here, since the cell has no content background to
                // tint.
                if (entity.isSelect()) {
                    checked_iv.setImageResource(R.drawable.icon_check_focus);
                } else {
                    checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }

                // Same toggle-and-report handling as the row holder, tied to the entity of this
                // bind.
                checked_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        entity.setSelect(!entity.isSelect());
                        notifyItemChanged(getAdapterPosition());
                        if(listener!=null){
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }
}
