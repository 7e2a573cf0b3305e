/*
 * Shows shared spaces as RecyclerView cards with two display modes chosen by a string, a selection
 * flag on each entity, and a title based on ownership. The adapter methods scan getItems() to read
 * or set the flags stored on each DeviceSharedEntity. SafeViewHolder resets a card's visibilities,
 * then styles it by comparing the creator id with the user id saved in SharedUtil and by the
 * current mode. Taps on the more area report the row position to the optional ItemCheckListener
 * without changing selection.
 */
package com.dorlelin.clouddisk.business.share_space.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.views.ShadowContainer;

import java.util.ArrayList;
import java.util.List;

public class SpaceAdapter extends BaseRecyclerAdapter<DeviceSharedEntity> {
    /**
     * "normal" shows the more area; any other string puts cards in checking mode. setModel does
     * not redraw, so rows already bound keep their old mode until they are notified or rebound.
     */
    private String model = "normal";
    private ItemCheckListener listener;
    private List<DeviceSharedEntity> seletedEntities;

    public SpaceAdapter(Context context) {
        super(context);
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOnItemCheck(ItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * One list object is cleared and refilled on each call, so earlier results are overwritten; it
     * is empty when nothing is selected.
     */
    public List<DeviceSharedEntity> getSelectedFiles() {
        if (seletedEntities == null) {
            seletedEntities = new ArrayList<>();
        }
        seletedEntities.clear();
        for (DeviceSharedEntity file : getItems()) {
            if (file.isSelect()) {
                seletedEntities.add(file);
            }
        }
        return seletedEntities;
    }

    /**
     * Flags change on the entities, and the redraw shows them through select_fl.
     */
    public void setAllSelected(boolean isSelected) {
        for (DeviceSharedEntity file : getItems()) {
            file.setSelect(isSelected);
        }
        notifyDataSetChanged();
    }

    /**
     * Scans every item on each call; for example, three items with one selected return 1.
     */
    public int getSelectSize() {
        int total = 0;
        for (DeviceSharedEntity file : getItems()) {
            if (file.isSelect()) total++;
        }
        return total;
    }


    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // All cards use space_item_layout, whatever the viewType.
        return new SafeViewHolder(parent.getContext(), parent, R.layout.space_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceSharedEntity entity, int position) {
        ((SafeViewHolder) holder).bindData(entity);
    }

    public class SafeViewHolder extends BaseViewHolder {
        private ImageView pic_iv;
        private ImageView check_iv;
        private TextView title_tv;
        private TextView name_tv;
        private LinearLayout more_ll;
        private LinearLayout hint_ll;
        private LinearLayout mask_ll;
        private FrameLayout content_fl;
        private FrameLayout select_fl;
        private ShadowContainer shadow;

        public SafeViewHolder(Context context, ViewGroup parent, int resLayoutId) {
            super(context, parent, resLayoutId);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            check_iv = itemView.findViewById(R.id.item_iv_check);
            title_tv = itemView.findViewById(R.id.item_tv_title);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            more_ll = itemView.findViewById(R.id.item_ll_more);
            hint_ll = itemView.findViewById(R.id.item_ll_hint);
            mask_ll = itemView.findViewById(R.id.item_ll_mask);
            content_fl = itemView.findViewById(R.id.item_fl_content);
            select_fl = itemView.findViewById(R.id.item_fl_select);
            shadow = itemView.findViewById(R.id.shadow);
        }

        @Override
        public void bindData(Object object) {
            if (object == null) return;
            if (object instanceof DeviceSharedEntity) {
                DeviceSharedEntity entity = (DeviceSharedEntity) object;
                // Mask, check icon and selection overlay start hidden and the hint starts shown.
                // Later steps turn on only what this entity and mode need, which clears leftovers
                // from the holder's previous row.
                mask_ll.setVisibility(View.GONE);
                check_iv.setVisibility(View.GONE);
                select_fl.setVisibility(View.GONE);
                hint_ll.setVisibility(View.VISIBLE);
                title_tv.setVisibility(View.GONE);
                title_tv.setVisibility(View.VISIBLE);
                // Puts the title into the selected state, which a TextView needs for marquee
                // scrolling when its layout enables it.
                title_tv.setSelected(true);
                // New params are made on each bind to set where more_ll sits, and they are applied
                // after the ownership branch.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // TextUtils.equals treats two nulls as equal, so an entity with no creator id
                // counts as the user's own when no user id is stored either.
                if (TextUtils.equals(entity.getCreateUserId(), SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID))) {
                    title_tv.setText("我的共享");
                    shadow.setVisibility(View.GONE);
                    params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                } else {
                    shadow.setVisibility(View.VISIBLE);
                    params.gravity = Gravity.RIGHT;
                    // Other creators are named by the first non-empty value of backName, then
                    // nickName, then userName; the last is used without an emptiness check.
                    if (!TextUtils.isEmpty(entity.getCreatebackName())) {
                        title_tv.setText(entity.getCreatebackName() + "的共享");
                    } else if (!TextUtils.isEmpty(entity.getCreateNickName())) {
                        title_tv.setText(entity.getCreateNickName() + "的共享");
                    } else {
                        title_tv.setText(entity.getCreateUserName() + "的共享");
                    }
                }
                more_ll.setLayoutParams(params);
                content_fl.setBackgroundResource(R.drawable.rec_solid_f2f3f7_20);
                pic_iv.setImageResource(R.drawable.icon_cloud_file);
                name_tv.setText(entity.getName());
                // The ARGB string starts with alpha 0x80 (128 of 255), about half opacity over the
                // base color.
                name_tv.setTextColor(Color.parseColor("#80212732"));
                if (TextUtils.equals(model, "normal")) {
                    // In non-normal mode more_ll is hidden and the check icon is shown in its
                    // place.
                    if (more_ll.getVisibility() == View.GONE) more_ll.setVisibility(View.VISIBLE);
                } else {
                    more_ll.setVisibility(View.GONE);
                    check_iv.setVisibility(View.VISIBLE);
                }
                // The overlay follows the entity flag in both modes.
                if (entity.isSelect()) {
                    select_fl.setVisibility(View.VISIBLE);
                } else {
                    select_fl.setVisibility(View.GONE);
                }

                // The click reports getAdapterPosition at tap time. Selection flags are not
                // changed here, so any toggling is left to the listener.
                more_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) listener.onItemCheckListener(getAdapterPosition());
                    }
                });
            }
        }
    }
}
