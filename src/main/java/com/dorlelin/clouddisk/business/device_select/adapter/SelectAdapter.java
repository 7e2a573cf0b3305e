/*
 * Shows a list of platform devices where one can be picked. Each row gets a DeviceSelViewHolder
 * built from selectdevice_item_layout, and the row's entity is bound to it. changeSelect clears
 * the select flag on every item, sets it on one, then redraws the list. A row's label and checked
 * look come only from its entity's fields at bind time.
 */
package com.dorlelin.clouddisk.business.device_select.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;

public class SelectAdapter extends BaseRecyclerAdapter<PlatformDeviceEntity> {
    public SelectAdapter(Context context) {
        super(context);
    }

    /**
     * Marks only the item at pois as selected: every flag is cleared first, then
     * notifyDataSetChanged rebinds all rows so the old check mark goes away; with three items and
     * pois 1 the flags end as false, true, false.
     */
    public void changeSelect(int pois) {
        for (PlatformDeviceEntity entity : getItems()) {
            entity.setSelect(false);
        }
        getItem(pois).setSelect(true);
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new DeviceSelViewHolder(parent.getContext(),parent,R.layout.selectdevice_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, PlatformDeviceEntity item, int position) {
        ((DeviceSelViewHolder) holder).bindData(item);
    }

    public class DeviceSelViewHolder extends BaseViewHolder {
        private LinearLayout content_ll;    // 内容区
        private TextView name_tv;           // 名称
        private ImageView check_iv;       // 选中

        public DeviceSelViewHolder(Context context, ViewGroup root, int layoutRes) {
            super(context, root, layoutRes);
            content_ll = itemView.findViewById(R.id.item_ll_content);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            check_iv = itemView.findViewById(R.id.item_iv_check);
        }


        @Override
        public void bindData(Object object) {
            if (object == null) {
                return;
            }
            if (object instanceof PlatformDeviceEntity) {
                PlatformDeviceEntity entity = (PlatformDeviceEntity) object;
                // Role id 4 gets the device name with a fixed suffix; any other role shows who
                // shared the device, using the admin nickname when it has text and the admin
                // username when it is null or empty.
                if (entity.getRoleId() == 4) {
                    name_tv.setText(entity.getDeviceName() + " (管理员)");
                } else {
                    if (TextUtils.isEmpty(entity.getAdminNickname())) {
                        name_tv.setText(entity.getDeviceName() + " (" + entity.getAdminUsername() + "共享的设备)");
                    } else {
                        name_tv.setText(entity.getDeviceName() + " (" + entity.getAdminNickname() + "共享的设备)");
                    }
                }
                // Both branches set the background and the icon, since a recycled row would
                // otherwise keep the look of the item it showed before.
                if (entity.isSelect()) {
                    content_ll.setBackgroundResource(R.drawable.rec_solid_f2f3f7_12);
                    check_iv.setImageResource(R.drawable.icon_check_focus);
                } else {
                    content_ll.setBackgroundResource(R.color.white);
                    check_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }
            }
        }
    }
}
