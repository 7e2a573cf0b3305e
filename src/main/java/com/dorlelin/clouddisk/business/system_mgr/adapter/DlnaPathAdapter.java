/*
 * Shows a device folder listing of DeviceFileEntity rows in a RecyclerView with a single-choice
 * check mark. The view holder draws a folder or document icon, the name, an info line and the
 * selection state from each entity. Tapping a row's check icon clears every item's flag, selects
 * that item and redraws the whole list. getSelectedFiles reads those flags back, and
 * deleteLastData trims the final entry.
 */
package com.dorlelin.clouddisk.business.system_mgr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DlnaPathAdapter extends BaseRecyclerAdapter<DeviceFileEntity> {
    private DlnaPathAdapter listener;
    /**
     * Reused buffer returned by getSelectedFiles. Each call rebuilds the same list object, so a
     * list a caller kept from an earlier call changes too.
     */
    private List<DeviceFileEntity> seletedEntities;

    public DlnaPathAdapter(Context context) {
        super(context);
    }

    /**
     * Scans all items in order and collects those whose select flag is set. After a check-icon tap
     * this holds exactly one entry; with no items or none selected it is empty.
     */
    public List<DeviceFileEntity> getSelectedFiles() {
        if (this.seletedEntities == null) {
            this.seletedEntities = new ArrayList();
        }
        this.seletedEntities.clear();
        for (DeviceFileEntity e : getItems()) {
            if (e.isSelect()) {
                this.seletedEntities.add(e);
            }
        }
        return this.seletedEntities;
    }

    /**
     * Removes the entry at index getItemCount() - 1 without notifying the adapter, so the caller
     * must refresh the view. With no items the index is -1 and the remove throws.
     */
    public void deleteLastData() {
        getItems().remove(getItemCount() - 1);
    }

    /**
     * Every view type gets the same holder and row layout.
     */
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new DlnaPathViewHolder(parent.getContext(), parent, R.layout.dlnapath_item_layout);
    }

    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceFileEntity dcimFileEntity, int position) {
        ((DlnaPathViewHolder) holder).bindData(dcimFileEntity);
    }

    public class DlnaPathViewHolder extends BaseViewHolder {
        /**
         * Field initializers run after the super constructor returns, so itemView is already set
         * when these lookups happen.
         */
        private ImageView checked_iv = this.itemView.findViewById(R.id.item_iv_checked);
        private FrameLayout content_fl = this.itemView.findViewById(R.id.item_fl_content);
        private TextView info_tv = this.itemView.findViewById(R.id.item_tv_info);
        private TextView name_tv = this.itemView.findViewById(R.id.item_tv_name);
        private ImageView pic_iv = this.itemView.findViewById(R.id.item_iv_pic);

        public DlnaPathViewHolder(Context context, ViewGroup parent, int itemLayoutRes) {
            super(context, parent, itemLayoutRes);
        }

        public void bindData(Object data) {
            if (data == null) {
                return;
            }
            if (data instanceof DeviceFileEntity) {
                final DeviceFileEntity entity = (DeviceFileEntity) data;
                // Type 0 is drawn as a folder. Any other type value gets the document icon.
                if (entity.getType() == 0) {
                    this.pic_iv.setBackgroundResource(R.drawable.rec_folder_bg);
                    this.pic_iv.setImageResource(R.drawable.icon_folder_bg);
                } else {
                    this.pic_iv.setBackgroundResource(R.drawable.rec_doc_bg);
                    this.pic_iv.setImageResource(R.drawable.icon_doc_bg);
                }
                this.name_tv.setText(entity.getName());
                this.info_tv.setText(StringUtil.getItemInfoHasFolder(getContext(), entity));
                // Both branches set the background and the check icon, because a recycled holder
                // would otherwise keep the previous row's selection look.
                if (entity.isSelect()) {
                    this.content_fl.setBackgroundResource(R.color.color_f2f3f7);
                    this.checked_iv.setImageResource(R.drawable.icon_check_focus);
                } else {
                    this.content_fl.setBackgroundResource(R.color.white);
                    this.checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }
                // A new listener replaces the old one on each bind, so a click always acts on the
                // entity last bound to this holder.
                this.checked_iv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        for (DeviceFileEntity e : DlnaPathAdapter.this.getItems()) {
                            e.setSelect(false);
                        }
                        // The loop has just cleared this entity's flag, so the toggle always
                        // yields true. Tapping an already selected row leaves it selected, and
                        // tapping another moves the selection.
                        entity.setSelect(!entity.isSelect());
                        DlnaPathAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
