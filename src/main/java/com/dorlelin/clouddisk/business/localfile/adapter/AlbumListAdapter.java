/*
 * Shows albums in a RecyclerView, each row with a rounded cover image, folder name, image count
 * and a tick box whose state is kept on the AlbumEntity itself. A tap on the tick area flips that
 * entity's select flag, redraws its row and then passes the row's adapter position to the
 * ItemCheckListener, if one is set. setAllSelect and getSelectedEntity work on the same flags, so
 * a selection survives scrolling and rebinding. The operatorType string is read at bind time to
 * decide whether the arrow icon shows, so a change to it only appears on rows that are bound after
 * the change.
 */
package com.dorlelin.clouddisk.business.localfile.adapter;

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
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.sql_entity.AlbumEntity;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseRecyclerAdapter<AlbumEntity> {
    public AlbumListAdapter(Context context) {
        super(context);
    }

    /**
     * Only the exact string "upload" shows the arrow; any other value, null included, hides it.
     * The comparison goes through TextUtils.equals, so a null value does not throw.
     */
    private String operatorType = "upload";

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    /**
     * Gives every album the same flag and then redraws all rows in one pass. The listener is not
     * told about this change, so any count it keeps has to be updated by the caller.
     */
    public void setAllSelect(boolean selectAll) {
        for (AlbumEntity entity : mItems) {
            entity.setSelect(selectAll);
        }
       notifyDataSetChanged();
    }

    /**
     * Builds a new list from the flags, in display order. It is empty rather than null when
     * nothing is ticked.
     */
    public List<AlbumEntity> getSelectedEntity() {
        List<AlbumEntity> list = new ArrayList<>();
        for (AlbumEntity entity : getItems()) {
            if (entity.isSelect()) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * May stay null, in which case a click only toggles the flag and redraws the row.
     */
    private ItemCheckListener listener;
    public void setOnItemChecked(ItemCheckListener listener) {
        this.listener =listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup viewGroup, int viewType) {
        return new AlbumViewHolder(viewGroup.getContext(), viewGroup, R.layout.albumlist_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, AlbumEntity entity, int position) {
        // The cast holds because onCreateDefaultViewHolder only ever creates AlbumViewHolder.
        AlbumViewHolder holder = (AlbumViewHolder)viewHolder;
        holder.bindData(entity);
    }

    public class AlbumViewHolder extends BaseViewHolder {
        private FrameLayout content_fl;
        private LinearLayout check_ll;
        private ImageView check_iv;
        private ImageView pic_iv;
        private ImageView arrow_iv;
        private TextView name_tv;
        private TextView num_tv;
        public AlbumViewHolder(Context context, ViewGroup parentView, int layoutRes) {
            super(context, parentView, layoutRes);
            content_fl = itemView.findViewById(R.id.item_fl_content);
            check_ll = itemView.findViewById(R.id.item_ll_checked);
            check_iv = itemView.findViewById(R.id.item_iv_checked);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            arrow_iv = itemView.findViewById(R.id.item_iv_arrow);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            num_tv = itemView.findViewById(R.id.item_tv_num);
        }

        @Override
        public void bindData(Object data) {
            if (data == null) {
                return;
            }
            if (data instanceof AlbumEntity) {
                AlbumEntity entity = (AlbumEntity)data;

                // Both branches set the background and the icon because holders are reused.
                // Without the else, a recycled row would keep the ticked look of an earlier album.
                if (entity.isSelect()) {
                    content_fl.setBackgroundResource(R.drawable.rec_solid_f2f3f7_20);
                    check_iv.setImageResource(R.drawable.icon_check_focus);
                }else {
                    content_fl.setBackgroundResource(R.color.white);
                    check_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }

                // The corner radius is given as 10 dp and turned into pixels by DensityUtil for
                // the current screen.
                ImageLoader.loadLocalImageByCorner(getContext(), entity.getTopImagePath(), DensityUtil.dip2px(getContext(), 10), pic_iv);
                          name_tv.setText(entity.getFolderName());
                          num_tv.setText(entity.getImageCounts() + "");
                if (TextUtils.equals(operatorType, "upload")) {
                    arrow_iv.setVisibility(View.VISIBLE);
                }else {
                    arrow_iv.setVisibility(View.GONE);
                }

                // A new listener is attached on every bind so that it captures this row's entity.
                // Only the tick area reacts, not the whole row. The flag is flipped before the
                // listener is called, so the listener sees the new state when it reads the items.
                check_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.setSelect(!entity.isSelect());
                        // The position is read at click time, not at bind time, so the correct row
                        // redraws even after items above it have moved.
                        notifyItemChanged(getAdapterPosition());
                        if (listener != null) {
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }
}
