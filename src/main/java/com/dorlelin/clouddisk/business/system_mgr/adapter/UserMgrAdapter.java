/*
 * Lists the users of a device in a RecyclerView, one row per DeviceUserInfoEntity. Each row shows
 * a round avatar or the layout's default image, the nickname or else the username, a status dot
 * chosen by the online value, and the creation time as a year-month-day date. The adapter only
 * creates holders and passes each entity to bindData, which does all the drawing.
 */
package com.dorlelin.clouddisk.business.system_mgr.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceUserInfoEntity;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;

public class UserMgrAdapter extends BaseRecyclerAdapter<DeviceUserInfoEntity> {
    public UserMgrAdapter(Context context) {
        super(context);
    }

    /**
     * Every view type gets the same holder and row layout.
     */
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new UsermgrViewHolder(parent.getContext(), parent, R.layout.usermgr_item_layout);
    }

    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceUserInfoEntity deviceUserInfoEntity, int position) {
        ((UsermgrViewHolder) holder).bindData(deviceUserInfoEntity);
    }

    public class UsermgrViewHolder extends BaseViewHolder {
        private ImageView avatar_iv = this.itemView.findViewById(R.id.item_iv_avatar);
        /**
         * Captures the layout's own avatar image before any load. It depends on avatar_iv being
         * declared, and so initialized, on the line above.
         */
        private final Drawable defaultAvatar = this.avatar_iv.getDrawable();
        private ImageView hint_iv = this.itemView.findViewById(R.id.item_iv_hint);
        private TextView name_tv = this.itemView.findViewById(R.id.item_tv_name);
        private TextView time_tv = this.itemView.findViewById(R.id.item_tv_time);

        public UsermgrViewHolder(Context context, ViewGroup parent, int itemLayoutRes) {
            super(context, parent, itemLayoutRes);
        }

        public void bindData(Object data) {
            if (data == null) {
                return;
            }
            if (data instanceof DeviceUserInfoEntity) {
                DeviceUserInfoEntity entity = (DeviceUserInfoEntity) data;
                // The avatar is loaded only for a non-empty value. Otherwise avatar_iv is reset
                // to the drawable it had from the layout.
                if (!(entity.getAvatar() == null || TextUtils.isEmpty(entity.getAvatar()))) {
                    ImageLoader.loadImageByCircle(getContext(), entity.getAvatar(), 24, this.avatar_iv);
                } else {
                    // Clearing through Glide cancels any load still pending for this recycled
                    // view, so an earlier row's avatar cannot arrive after the default is set.
                    Glide.with(getContext()).clear(this.avatar_iv);
                    this.avatar_iv.setImageDrawable(this.defaultAvatar);
                }
                // A null or empty nickname falls back to the username.
                if (TextUtils.isEmpty(entity.getNickname())) {
                    this.name_tv.setText(entity.getUsername());
                } else {
                    this.name_tv.setText(entity.getNickname());
                }
                // Only an online value of exactly 0 gets the first background. Any other number,
                // including negative ones, gets the second.
                if (entity.getOnline() == 0) {
                    this.hint_iv.setBackgroundResource(R.drawable.rec_solid_bcbec1_stroke_1_fff_5);
                } else {
                    this.hint_iv.setBackgroundResource(R.drawable.rec_solid_07c700_stroke_1_fff_5);
                }
                // The creation time goes to DateUtil with a day-level pattern, so rows created on
                // the same day show the same text.
                this.time_tv.setText(DateUtil.longToString(entity.getCreateTime(), "yyyy-MM-dd"));
            }
        }
    }
}
