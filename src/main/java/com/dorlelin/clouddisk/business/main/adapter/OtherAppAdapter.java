/*
 * Shows a list of MainAppEntity rows, each with its name, an icon picked from its code, and an add
 * button whose visibility follows the adapter-wide model string. The adapter makes one holder type
 * for every view type and hands each item to that holder's bindData. bindData reads the enclosing
 * adapter's model field at bind time and its listener field at tap time. Calling setModel rebinds
 * all rows so the button appears or disappears, and a tap on the button passes the row's current
 * adapter position to the listener when StringUtil.isFastClick returns false.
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
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.sql_entity.MainAppEntity;
import com.dorlelin.clouddisk.utils.StringUtil;

public class OtherAppAdapter extends BaseRecyclerAdapter<MainAppEntity> {

    // "normal" hides the add button; any other value shows it
    private String model = "normal";

    /**
     * Read inside each click handler at tap time, so a listener set after rows are bound still
     * gets taps; while it is null, taps on the add button do nothing.
     */
    private ItemCheckListener listener;

    public OtherAppAdapter(Context context) {
        super(context);
    }

    /**
     * Rows read the model only while binding, so notifyDataSetChanged is what makes rows already
     * on screen pick up the new value; switching from "normal" to, say, "edit" shows the add icon
     * on every row once they rebind.
     */
    public void setModel(String model) {
        this.model = model;
        notifyDataSetChanged();
    }

    public void setListener(ItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // The layout must contain item_tv_name, item_iv_pic and item_iv_delete, which the holder
        // looks up in its field initializers.
        return new OtherAppViewHolder(parent.getContext(), parent, R.layout.appmgr_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, MainAppEntity str, int position) {
        // The cast holds because onCreateDefaultViewHolder returns an OtherAppViewHolder for every
        // view type.
        OtherAppViewHolder viewHolder = (OtherAppViewHolder) holder;
        viewHolder.bindData(str);
    }

    public class OtherAppViewHolder extends BaseViewHolder {
        /**
         * These initializers run after the super constructor returns, so itemView is already set;
         * each lookup happens once per holder, not once per bind.
         */
        private TextView name_tv = itemView.findViewById(R.id.item_tv_name);
        private ImageView app_iv = itemView.findViewById(R.id.item_iv_pic);
        private ImageView add_iv = itemView.findViewById(R.id.item_iv_delete);

        public OtherAppViewHolder(Context context, ViewGroup parent, int layoutId) {
            super(context, parent, layoutId);
        }

        @Override
        public void bindData(Object data) {
            // Null data, or data that is not a MainAppEntity, leaves the row's views as an earlier
            // bind left them.
            if (data == null)
                return;

            if (data instanceof MainAppEntity) {
                MainAppEntity entity = (MainAppEntity) data;
                name_tv.setText(entity.getName());
                // Visibility is set in both branches because RecyclerView reuses holders, so a row
                // bound under one model must not keep the other model's button state.
                if (TextUtils.equals(model, "normal")) {
                    add_iv.setVisibility(View.GONE);
                } else {
                    add_iv.setVisibility(View.VISIBLE);
                    add_iv.setImageResource(R.drawable.icon_app_add);
                }

                // getCode() must not be null, because a switch on a String throws
                // NullPointerException. A code with no case here clears the icon.
                switch (entity.getCode()){
                    case "sharespace":
                        app_iv.setImageResource(R.drawable.icon_app_03);
                        break;
                    case "backup":
                        app_iv.setImageResource(R.drawable.icon_app_back);
                        break;
                    case "wisdom":
                        app_iv.setImageResource(R.drawable.icon_app_08);
                        break;
                    case "dlna":
                        app_iv.setImageResource(R.drawable.icon_app_dlna);
                        break;
                    case "exam":
                        app_iv.setImageResource(R.drawable.icon_app_06);
                        break;
                    case "baidu":
                        app_iv.setImageResource(R.drawable.baidu);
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
                    case "repeatremoval":
                        app_iv.setImageResource(R.drawable.repeatremoval);
                        break;
                    case "sm":
                        app_iv.setImageResource(R.drawable.icon_app_04);
                        break;
                    case "net":
                        app_iv.setImageResource(R.drawable.icon_app_02);
                        break;
                    case "samba":
                        app_iv.setImageResource(R.drawable.icon_app_samba);
                        break;
                    case "publicspace":
                        app_iv.setImageResource(R.drawable.icon_app_publicspace);
                        break;
                    case "offline":
                        app_iv.setImageResource(R.drawable.icon_app_offline);
                        break;
                    case "light":
                        app_iv.setImageResource(R.drawable.icon_app_05);
                        break;
                    case "contact":
                        app_iv.setImageResource(R.drawable.icon_app_07);
                        break;
                    case "community":
                        app_iv.setImageResource(R.drawable.community);
                        break;
                    case "display":
                        app_iv.setImageResource(R.drawable.icon_app_display);
                        break;
                    case "sharealbum":
                        app_iv.setImageResource(R.drawable.icon_app_sharealbum);
                        break;
                    case "timemachine":
                        app_iv.setImageResource(R.drawable.timemachine);
                        break;
                    default:
                        app_iv.setImageDrawable(null);
                        break;
                }

                // A new listener replaces the previous one on each bind, and getAdapterPosition is
                // read at tap time so the index follows later inserts or removals; it can be
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                add_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is checked before isFastClick, so with no listener the
                        // click guard is never called.
                        if (listener != null)
                            if (!StringUtil.isFastClick())
                                listener.onItemCheckListener(getAdapterPosition());
                    }
                });

            }

        }
    }
}
