/*
 * Binds a list of ClientInfoEntity records into RecyclerView rows through the BaseRecyclerAdapter
 * base. onCreateDefaultViewHolder inflates clientlist_item_layout into the inner WifiViewHolder,
 * and onBindViewHolder hands each item to that holder's bindData. bindData fills the name, the two
 * flag badges, the device icon, the access-type label, the connected time and the download speed
 * from the entity's getters. The holder looks up its views once, when it is built, and reuses them
 * on every later bind.
 */
package com.dorlelin.clouddisk.business.network.adapter;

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
import com.dorlelin.clouddisk.business.network.model.ClientInfoEntity;
import com.dorlelin.clouddisk.utils.StringUtil;

/**
 * Description:设备适配器
 */
public class ClientAdapter extends BaseRecyclerAdapter<ClientInfoEntity> {

    public ClientAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {

        return new WifiViewHolder(parent.getContext(), parent, R.layout.clientlist_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, ClientInfoEntity item, int position) {

        // The cast relies on onCreateDefaultViewHolder returning a WifiViewHolder for every view
        // type.
        WifiViewHolder wifiHolder = (WifiViewHolder) holder;
        wifiHolder.bindData(item);
    }

    /**
     * Field initializers below run only after the super constructor returns, so itemView already
     * holds the inflated row when findViewById is called.
     */
    public class WifiViewHolder extends BaseViewHolder {
        //设备类型图标
        private ImageView hint_iv = itemView.findViewById(R.id.item_iv_hint);
        //网络连接图标
        private ImageView net_iv = itemView.findViewById(R.id.item_iv_net);
        //设备名称
        private TextView name_tv = itemView.findViewById(R.id.item_tv_name);
        //网络类型
        private TextView type_tv = itemView.findViewById(R.id.item_tv_type);
        //接入时长
        private TextView time_tv = itemView.findViewById(R.id.item_tv_time);
        //网速
        private TextView speed_tv = itemView.findViewById(R.id.item_tv_speed);

        //限制标记
        private TextView limit = itemView.findViewById(R.id.limit);
        //控制标记
        private TextView control = itemView.findViewById(R.id.control);


        public WifiViewHolder(Context context, ViewGroup parent, int layoutId) {
            super(context, parent, layoutId);
        }

        @Override
        public void bindData(Object returnData) {

            // A null item, or one that is not a ClientInfoEntity, leaves the row's views exactly
            // as they were.
            if (returnData == null) {

                return;
            }

            if (returnData instanceof ClientInfoEntity) {

                ClientInfoEntity client = (ClientInfoEntity) returnData;

                // TextUtils.isEmpty treats null and "" alike, so a missing or blank nickname falls
                // back to the device name.
                if (TextUtils.isEmpty(client.getNickName())) {

                    name_tv.setText(client.getName());
                } else {

                    name_tv.setText(client.getNickName());
                }

                // Only a state of exactly 1 shows the badge; 0 or any other value hides it, and
                // GONE also removes the space it took.
                limit.setVisibility(client.getLimitState() == 1
                        ? View.VISIBLE : View.GONE);

                control.setVisibility(client.getParentState() == 1 ?
                        View.VISIBLE : View.GONE);

                // Types other than 1, 2 and 3 set no icon, so the image view keeps whatever
                // drawable it last had.
                switch (client.getType()) {
                    case 1:
                        //iPhone
                        hint_iv.setImageResource(R.drawable.icon_iphone);
                        break;
                    case 2:
                        //Pad
                        hint_iv.setImageResource(R.drawable.icon_pad);
                        break;
                    case 3:
                        //PC
                        hint_iv.setImageResource(R.drawable.icon_pc);
                        break;
                }

                // Likewise only access types 0 to 3 set a label; any other value leaves the
                // previous text in place.
                switch (client.getAccessType()) {

                    case 0:
                        //未知方式
                        type_tv.setText("未知方式接入");
                        break;
                    case 1:
                        //网线接入
                        type_tv.setText("网线接入");
                        break;
                    case 2:
                        //2.4G接入
                        type_tv.setText("2.4G接入");
                        break;
                    case 3:
                        //5G接入
                        type_tv.setText("5G接入");
                        break;
                }

                //连接至今时长
                time_tv.setText(StringUtil.getAccessTime(client.getAccessTime()) + "前");
                //网速
                speed_tv.setText(client.getDownSpeed() + "KB/s");
            }
        }
    }
}
