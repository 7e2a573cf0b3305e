/*
 * Lists device users, each with a checkbox to include them and a toggle between two access levels.
 * Edits are written straight into the bound DeviceUserEntity: the select flag and accessRight
 * change as the user taps, and updateUI derives the row's status, visibility and accessRight from
 * the select flag. accessRight 3 marks a disabled user whose row has no access toggle; 1 shows as
 * view-only, 2 as can-add, and 0 is written for unselected users.
 */
package com.dorlelin.clouddisk.business.img.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;

public class UserRightAdapter extends BaseRecyclerAdapter<DeviceUserEntity> {

    public UserRightAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new UserRightViewHolder(parent.getContext(), parent, R.layout.userright_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceUserEntity item, int position) {
        ((UserRightViewHolder) holder).bindData(item);
    }

    public class UserRightViewHolder extends BaseViewHolder {
        private LinearLayout right_ll;
        private CheckBox checkBox;
        private TextView name_tv;
        private TextView status_tv;
        private TextView right_tv;
        private TextView righthint_tv;

        public UserRightViewHolder(Context context, ViewGroup root, int lay) {
            super(context, root, lay);
            right_ll = itemView.findViewById(R.id.item_ll_right);
            checkBox = itemView.findViewById(R.id.item_cbox);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            status_tv = itemView.findViewById(R.id.item_tv_status);
            right_tv = itemView.findViewById(R.id.item_tv_right);
            righthint_tv = itemView.findViewById(R.id.item_tv_righthint);
        }

        @Override
        public void bindData(Object data) {
            if (data == null) {
                return;
            }
            if (data instanceof DeviceUserEntity) {
                DeviceUserEntity entity = (DeviceUserEntity) data;
                // The display name falls back from back name to nick name to name, skipping null
                // or empty values.
                if (!TextUtils.isEmpty(entity.getBackName())) {
                    name_tv.setText(entity.getBackName());
                } else if (!TextUtils.isEmpty(entity.getNickName())) {
                    name_tv.setText(entity.getNickName());
                } else {
                    name_tv.setText(entity.getName());
                }

                // Reset first, because a recycled holder may still have the checkbox hidden from a
                // disabled user.
                checkBox.setVisibility(View.VISIBLE);

                // For disabled users the checkbox is hidden, the status text turns red, and the
                // hint replaces the access toggle; the checkbox state is still set below.
                if (entity.getAccessRight() == 3){
                    checkBox.setVisibility(View.INVISIBLE);
                    status_tv.setText("禁用");
                    status_tv.setTextColor(Color.parseColor("#FF1A1A"));
                    right_ll.setVisibility(View.GONE);
                    righthint_tv.setVisibility(View.VISIBLE);
                } else {
                    // updateUI may rewrite accessRight during binding; e.g. a selected user with 0
                    // becomes 2.
                    updateUI(entity);
                }
                // This runs while the previous binding's listener may still be attached; the
                // isPressed check in that listener ignores this programmatic change.
                checkBox.setChecked(entity.isSelect());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!buttonView.isPressed()) {//判断是否被手指按下 否说明不是手动点击需要屏蔽
                            return;
                        }
                        // Writes the new choice into the entity, then rebuilds the row, which also
                        // resets accessRight: 0 when cleared, and 2 on select unless it was
                        // already 1.
                        entity.setSelect(isChecked);
                        updateUI(entity);
                    }
                });
                // Tapping the access row flips accessRight: 1 becomes 2 and any other value
                // becomes 1; only the label is refreshed, without calling updateUI.
                right_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //切换状态
                        if (entity.getAccessRight() == 1) {
                            entity.setAccessRight(2);
                        } else {
                            entity.setAccessRight(1);
                        }
                        if (entity.getAccessRight() == 1) { //只读
                            right_tv.setText("仅查看");
                        } else {
                            right_tv.setText("可添加");
                        }
                    }
                });
            }
        }

        /**
         * Only selected users keep an access level: a selected user keeps 1 and any other value
         * becomes 2, while an unselected user gets 0 and the hint replaces the access row.
         */
        private void updateUI(DeviceUserEntity entity) {
            if (entity.isSelect()) {
                status_tv.setText("正常");
                // The color string is ARGB, so the leading 60 makes the text partly transparent.
                status_tv.setTextColor(Color.parseColor("#60212732"));
                right_ll.setVisibility(View.VISIBLE);
                righthint_tv.setVisibility(View.GONE);
                if (entity.getAccessRight() == 1) { //只读
                    right_tv.setText("仅查看");
                } else {
                    right_tv.setText("可添加");
                    entity.setAccessRight(2);
                }
            } else {
                status_tv.setText("正常");
                status_tv.setTextColor(Color.parseColor("#60212732"));
                right_ll.setVisibility(View.GONE);
                righthint_tv.setVisibility(View.VISIBLE);
                entity.setAccessRight(0);
            }
        }
    }

}
