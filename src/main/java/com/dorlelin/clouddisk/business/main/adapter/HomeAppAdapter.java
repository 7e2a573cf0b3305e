/*
 * Lists MainAppEntity items as app tiles, each with a name, an icon chosen by the entity's code,
 * and a delete button that shows only outside the "normal" mode. The adapter holds a mode string
 * and an ItemCheckListener. setModel changes the mode and rebinds all rows. Each bind in
 * HomeAppViewHolder reads the mode, picks the icon from a fixed table of code strings, and wires
 * the delete button to report its row position to the listener.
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

public class HomeAppAdapter extends BaseRecyclerAdapter<MainAppEntity> {
    /**
     * bindData compares this with TextUtils.equals, so only the exact value "normal" hides the
     * delete button. Any other value, null included, shows it.
     */
    private String model = "normal";
    private ItemCheckListener listener;

    public HomeAppAdapter(Context context) {
        super(context);
    }

    public void setModel(String model) {
        this.model = model;
        // Every row has to be rebound because bindData reads the mode only while binding. Without
        // this, rows already on screen would keep the old delete button visibility.
        notifyDataSetChanged();
    }

    public void setListener(ItemCheckListener listener) {
        // The listener is stored without a rebind because it is read only when a click happens. A
        // listener set after rows are bound still gets clicks, and a null listener makes delete
        // clicks do nothing.
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // One holder type and one layout serve every viewType.
        return new HomeAppViewHolder(parent.getContext(), parent, R.layout.appmgr_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, MainAppEntity entity, int position) {
        ((HomeAppViewHolder) holder).bindData(entity);
    }

    public class HomeAppViewHolder extends BaseViewHolder {
        private TextView name_tv;
        private ImageView app_iv, delete_iv;

        public HomeAppViewHolder(Context context, ViewGroup root, int resId) {
            super(context, root, resId);

            name_tv = itemView.findViewById(R.id.item_tv_name);
            app_iv = itemView.findViewById(R.id.item_iv_pic);
            delete_iv = itemView.findViewById(R.id.item_iv_delete);
        }

        @Override
        public void bindData(Object entity) {
            // Null or non-MainAppEntity input returns without touching the views or the delete
            // button's existing click handler.
            if (entity == null) return;
            if (entity instanceof MainAppEntity){
                MainAppEntity entity1 = (MainAppEntity) entity;
                name_tv.setText(entity1.getName());
                if (TextUtils.equals(model, "normal")){
                    delete_iv.setVisibility(View.GONE);
                } else {
                    delete_iv.setVisibility(View.VISIBLE);
                    // The delete icon is set on each bind that shows the button, not only once.
                    delete_iv.setImageResource(R.drawable.icon_app_delete);
                }
                // A null code throws NullPointerException in the switch. An unknown code clears
                // the image.
                switch (entity1.getCode()){
                    // MainAppAdapter has the same code-to-drawable table. Adding a code here
                    // changes only this list's icons.
                    case "sharealbum":
                        app_iv.setImageResource(R.drawable.icon_app_sharealbum);
                        break;
                    case "sharespace":
                        app_iv.setImageResource(R.drawable.icon_app_03);
                        break;
                    case "offline":
                        app_iv.setImageResource(R.drawable.icon_app_offline);
                        break;
                    case "community":
                        app_iv.setImageResource(R.drawable.community);
                        break;
                    case "backup":
                        app_iv.setImageResource(R.drawable.icon_app_back);
                        break;
                    case "safelogin":
                        app_iv.setImageResource(R.drawable.icon_app_safelogin);
                        break;
                    case "publicspace":
                        app_iv.setImageResource(R.drawable.icon_app_publicspace);
                        break;
                    case "guestwifi":
                        app_iv.setImageResource(R.drawable.icon_app_guestwifi);
                        break;
                    case "wannet":
                        app_iv.setImageResource(R.drawable.icon_app_wannet);
                        break;
                    case "wisdom":
                        app_iv.setImageResource(R.drawable.icon_app_08);
                        break;
                    case "usermgr":
                        app_iv.setImageResource(R.drawable.icon_app_usermgr);
                        break;
                    case "timemachine":
                        app_iv.setImageResource(R.drawable.timemachine);
                        break;
                    case "sm":
                        app_iv.setImageResource(R.drawable.icon_app_04);
                        break;
                    case "net":
                        app_iv.setImageResource(R.drawable.icon_app_02);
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
                    case "light":
                        app_iv.setImageResource(R.drawable.icon_app_05);
                        break;
                    case "samba":
                        app_iv.setImageResource(R.drawable.icon_app_samba);
                        break;
                    case "contact":
                        app_iv.setImageResource(R.drawable.icon_app_07);
                        break;
                    case "repeatremoval":
                        app_iv.setImageResource(R.drawable.repeatremoval);
                        break;
                    case "display":
                        app_iv.setImageResource(R.drawable.icon_app_display);
                        break;
                    default:
                        // Clearing on the default branch matters because holders are recycled:
                        // without it, a row with an unknown code would show the icon of whatever
                        // entity the holder bound before.
                        app_iv.setImageDrawable(null);
                        break;
                }

                // Each bind replaces the previous click handler. getAdapterPosition is read at
                // click time, so the listener gets the row's current position, which is
                // RecyclerView.NO_POSITION (-1) while the row is being removed. A click that
                // StringUtil.isFastClick reports as fast is dropped.
                delete_iv.setOnClickListener(view -> {
                    if (null!= listener && !StringUtil.isFastClick()){
                        listener.onItemCheckListener(getAdapterPosition());
                    }
                });
            }
        }
    }

}
