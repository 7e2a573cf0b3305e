/*
 * Shows bound devices in a RecyclerView, one card per PlatformDeviceEntity with name, online
 * state, the user's role, model, MAC and serial number. Taps on a card's edit icon or unbind text
 * go to the OnAdapterItemOperator set through setOnItemOperator. Each tap passes an action string
 * and the row position as a string, and the owning screen decides what to do.
 */
package com.dorlelin.clouddisk.business.person.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.common.OnAdapterItemOperator;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;

public class DeviceListAdapter extends BaseRecyclerAdapter<PlatformDeviceEntity> {

    /**
     * Optional; while it is null, taps on the edit icon and unbind text do nothing.
     */
    private OnAdapterItemOperator listener;

    public DeviceListAdapter(Context mContext) {
        super(mContext);
    }

    public void setOnItemOperator(OnAdapterItemOperator listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new DeviceListViewHolder(parent.getContext(), parent, R.layout.devicelist_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, PlatformDeviceEntity platformDeviceEntity, int position) {
        DeviceListViewHolder deviceViewHolder = (DeviceListViewHolder) holder;
        deviceViewHolder.bindData(platformDeviceEntity);
    }

    public class DeviceListViewHolder extends BaseViewHolder {

        private ImageView editor_iv;
        private ImageView online_iv;

        private TextView name_tv;
        private TextView right_tv;
        private TextView online_tv;
        private TextView project_tv;
        private TextView mac_tv;
        private TextView serial_tv;
        private TextView unbind_tv;

        public DeviceListViewHolder(Context mContext, ViewGroup parent, int layoutId) {
            super(mContext, parent, layoutId);
            editor_iv = itemView.findViewById(R.id.item_iv_editor);
            online_iv = itemView.findViewById(R.id.item_iv_online);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            right_tv = itemView.findViewById(R.id.item_tv_right);
            online_tv = itemView.findViewById(R.id.item_tv_online);
            project_tv = itemView.findViewById(R.id.item_tv_project);
            mac_tv = itemView.findViewById(R.id.item_tv_mac);
            serial_tv = itemView.findViewById(R.id.item_tv_serial);
            unbind_tv = itemView.findViewById(R.id.item_tv_unbind);
        }

        @Override
        public void bindData(Object data) {
            if(data == null) return;
            if(data instanceof PlatformDeviceEntity) {
                PlatformDeviceEntity entity = (PlatformDeviceEntity) data;
                name_tv.setText(entity.getDeviceName());
                // Only 0 means offline; any other value is drawn as online. The unbind text is
                // greyed when offline, which matches the click guard further down.
                if(entity.getOnline() == 0) {
                    online_tv.setText("离线");
                    online_tv.setTextColor(Color.parseColor("#bcbec1"));
                    online_iv.setImageResource(R.drawable.rec_solid_bcbec1_stroke_1_fff_5);
                    unbind_tv.setTextColor(Color.parseColor("#bcbec1"));
                } else {
                    online_tv.setText("在线");
                    online_tv.setTextColor(Color.parseColor("#07c700"));
                    online_iv.setImageResource(R.drawable.rec_solid_07c700_stroke_1_fff_5);
                    unbind_tv.setTextColor(Color.parseColor("#ff1a1a"));
                }
                // Role 4 shows the admin label and the edit icon; any other role shows who shared
                // the device, using the sharer's username when the nickname is empty.
                if(entity.getRoleId() == 4) { //管理员
                    right_tv.setText("管理员");
                    editor_iv.setVisibility(View.VISIBLE);
                } else {
                    if(TextUtils.isEmpty(entity.getAdminNickname())) {
                        right_tv.setText(entity.getAdminUsername() + "分享的设备");
                    } else {
                        right_tv.setText(entity.getAdminNickname() + "分享的设备");
                    }
                    // Both branches set the icon's visibility because a recycled holder may still
                    // show the other state.
                    editor_iv.setVisibility(View.GONE);
                }
                project_tv.setText("设备型号：" + entity.getProductCode());
                mac_tv.setText("MAC地址：" + entity.getMac());
                serial_tv.setText("序列号：" + entity.getSn());

                // Listeners are replaced on every bind, and getAdapterPosition is read at click
                // time, so the reported position follows later inserts or removals; for example, a
                // tap on the third row sends "2".
                editor_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null) listener.onItemOperator("Editor", ""+getAdapterPosition());
                    }
                });
                unbind_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Offline devices ignore the unbind tap even when a listener is set.
                        if(entity.getOnline() == 0) return;
                        if(listener != null) listener.onItemOperator("Unbind", ""+getAdapterPosition());
                    }
                });
            }
        }
    }
}
