/*
 * Shows a list of MainFunEntity rows as either space entries or app entries, with the mode chosen
 * once by the type string passed to the constructor. Each holder puts the entity name in a text
 * view, shows one of its two image views and hides the other, and picks the icon from the entity's
 * code. Tapping a row passes its current adapter position and its code to onItemClickListener.
 */
package com.dorlelin.clouddisk.business.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.main.model.MainFunEntity;

public class SimpleAdapter extends BaseRecyclerAdapter<MainFunEntity> {

    // "Space" shows space icons; any other value shows app icons
    private String type;

    public SimpleAdapter(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // The layout must hold item_tv_name, item_iv_spacepic and item_iv_apppic; every view type
        // gets this same holder, and the cast in onBindViewHolder relies on that.
        return new FunViewHolder(parent.getContext(), parent, R.layout.fun_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, MainFunEntity str, int position) {
        FunViewHolder viewHolder = (FunViewHolder) holder;
        viewHolder.bindData(str);
    }

    public class FunViewHolder extends BaseViewHolder {
        /**
         * Looked up once per holder, after the super constructor has set itemView.
         */
        private TextView name_tv = itemView.findViewById(R.id.item_tv_name);
        private ImageView space_iv = itemView.findViewById(R.id.item_iv_spacepic);
        private ImageView app_iv = itemView.findViewById(R.id.item_iv_apppic);

        public FunViewHolder(Context context, ViewGroup parent, int layoutId) {
            super(context, parent, layoutId);
        }

        @Override
        public void bindData(Object data) {
            // Null data, or data of another type, leaves the row unchanged, including its old
            // click listener.
            if (data == null)
                return;

            if (data instanceof MainFunEntity) {
                MainFunEntity entity = (MainFunEntity) data;
                name_tv.setText(entity.getName());
                if (TextUtils.equals(type, "Space")) {
                    // Only one of the two image views is visible per row; for example, type
                    // "Space" with code "pic" shows icon_space_01 and hides app_iv.
                    space_iv.setVisibility(View.VISIBLE);
                    app_iv.setVisibility(View.GONE);

                    // A null code throws NullPointerException here, and in the app branch below,
                    // because both switch on a String.
                    switch (entity.getCode()) {
                        case "doc":
                            space_iv.setImageResource(R.drawable.icon_space_04);
                            break;
                        case "pic":
                            space_iv.setImageResource(R.drawable.icon_space_01);
                            break;
                        case "video":
                            space_iv.setImageResource(R.drawable.icon_space_03);
                            break;
                        case "music":
                            space_iv.setImageResource(R.drawable.icon_space_02);
                            break;
                        case "file":
                            space_iv.setImageResource(R.drawable.icon_space_05);
                            break;
                        case "album":
                            space_iv.setImageResource(R.drawable.icon_space_album);
                            break;
                        case "collect":
                            space_iv.setImageResource(R.drawable.icon_space_06);
                            break;
                        case "safe":
                            space_iv.setImageResource(R.drawable.icon_space_08);
                            break;
                        case "recycle":
                            space_iv.setImageResource(R.drawable.icon_space_07);
                            break;
                        case "download":
                            space_iv.setImageResource(R.drawable.icon_space_10);
                            break;
                    }
                } else {
                    space_iv.setVisibility(View.GONE);
                    app_iv.setVisibility(View.VISIBLE);

                    // This branch has thirteen app codes; a space code such as "doc" matches none
                    // of them, so the switch leaves app_iv's drawable as it was.
                    switch (entity.getCode()) {
                        case "sharespace":
                            app_iv.setImageResource(R.drawable.icon_app_03);
                            break;
                        case "backup":
                            app_iv.setImageResource(R.drawable.icon_app_back);
                            break;
                        case "usermgr":
                            app_iv.setImageResource(R.drawable.icon_app_usermgr);
                            break;
                        case "safelogin":
                            app_iv.setImageResource(R.drawable.icon_app_safelogin);
                            break;
                        case "wannet":
                            app_iv.setImageResource(R.drawable.icon_app_wannet);
                            break;
                        case "guestwifi":
                            app_iv.setImageResource(R.drawable.icon_app_guestwifi);
                            break;
                        case "sm":
                            app_iv.setImageResource(R.drawable.icon_app_04);
                            break;
                        case "net":
                            app_iv.setImageResource(R.drawable.icon_app_02);
                            break;
                        case "display":
                            app_iv.setImageResource(R.drawable.icon_app_display);
                            break;
                        case "exam":
                            app_iv.setImageResource(R.drawable.icon_app_06);
                            break;
                        case "light":
                            app_iv.setImageResource(R.drawable.icon_app_05);
                            break;
                        case "contact":
                            app_iv.setImageResource(R.drawable.icon_app_07);
                            break;
                        case "publicspace":
                            app_iv.setImageResource(R.drawable.icon_app_publicspace);
                            break;
                    }
                }


                // The listener is rebuilt on every bind and captures this bind's entity, so the
                // code sent on a tap belongs to the item last bound to the row; the position is
                // read at tap time and can be RecyclerView.NO_POSITION (-1) during removal.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(getAdapterPosition(),entity.getCode());
                    }
                });
            }
        }
    }
}
