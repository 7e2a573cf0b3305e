/*
 * Lists MainAppEntity items as function tiles, each showing a name and an app icon chosen by the
 * entity's code, and reports row clicks together with that code. MainAppViewHolder finds its three
 * views once. Each bind hides the space picture, shows the app picture and maps the code to a
 * drawable. It then installs a click handler on the whole row that forwards the current position
 * and the code to onItemClickListener.
 */
package com.dorlelin.clouddisk.business.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.sql_entity.MainAppEntity;

public class MainAppAdapter extends BaseRecyclerAdapter<MainAppEntity> {

    public MainAppAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // A single holder type and layout serve every viewType.
        return new MainAppViewHolder(parent.getContext(), parent, R.layout.fun_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, MainAppEntity entity, int position) {
        ((MainAppViewHolder) holder).bindData(entity);
    }

    public class MainAppViewHolder extends BaseViewHolder {
        private TextView name_tv;
        /**
         * Each bind of a MainAppEntity hides space_iv and shows app_iv, so in this list the row
         * shows the app picture rather than the space picture.
         */
        private ImageView space_iv, app_iv;

        public MainAppViewHolder(Context context, ViewGroup root, int resId) {
            super(context, root, resId);

            name_tv = itemView.findViewById(R.id.item_tv_name);
            space_iv = itemView.findViewById(R.id.item_iv_spacepic);
            app_iv = itemView.findViewById(R.id.item_iv_apppic);
        }

        @Override
        public void bindData(Object entity) {
            // Null or non-MainAppEntity input leaves the row unchanged, including any click
            // handler set by an earlier bind.
            if (entity == null) return;
            if (entity instanceof MainAppEntity){
                MainAppEntity entity1 = (MainAppEntity) entity;
                name_tv.setText(entity1.getName());
                // Both visibilities are set on every bind because a recycled holder may arrive
                // with either state.
                space_iv.setVisibility(View.GONE);
                app_iv.setVisibility(View.VISIBLE);
                // A null code throws NullPointerException in the switch. An unknown code clears
                // the app image, so a recycled holder shows nothing from before.
                switch (entity1.getCode()){
                    // HomeAppAdapter has the same code-to-drawable table. Adding a code here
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
                        app_iv.setImageDrawable(null);
                        break;
                }

                // Each bind replaces the previous row click handler. The position is read when the
                // click happens, while the code comes from the entity bound here.
                // onItemClickListener is called without a null check, so it has to be set before
                // rows can be clicked.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(getAdapterPosition(), entity1.getCode());
                    }
                });
            }
        }
    }

}
