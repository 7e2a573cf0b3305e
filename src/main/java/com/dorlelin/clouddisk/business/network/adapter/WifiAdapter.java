/*
 * Shows a device's Wi-Fi configurations as RecyclerView rows built on BaseRecyclerAdapter, each
 * with a password reveal toggle and an edit button. onCreateDefaultViewHolder inflates
 * wificonfig_item_layout into the inner WifiViewHolder, and onBindViewHolder passes each
 * DeviceWifiEntity to its bindData. Edit taps are forwarded to the OnAdapterItemOperator set
 * through setOnItemOperator. The click handlers read that listener when tapped, not when bound, so
 * it can be set before or after rows appear.
 */
package com.dorlelin.clouddisk.business.network.adapter;

import android.content.Context;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.common.OnAdapterItemOperator;
import com.dorlelin.clouddisk.business.device_entity.DeviceWifiEntity;

/**
 * Description:无线设置界面适配器
 */
public class WifiAdapter extends BaseRecyclerAdapter<DeviceWifiEntity> {

    /**
     * Stays null until setOnItemOperator is called; edit taps made while it is null do nothing.
     */
    private OnAdapterItemOperator listener;

    public void setOnItemOperator(OnAdapterItemOperator onItemOperator) {

        listener = onItemOperator;
    }

    public WifiAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {

        return new WifiViewHolder(parent.getContext(), parent, R.layout.wificonfig_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceWifiEntity item, int position) {

        // Every holder comes from onCreateDefaultViewHolder, which returns a WifiViewHolder for
        // every view type, so this cast holds.
        WifiViewHolder wifiHolder = (WifiViewHolder) holder;
        wifiHolder.bindData(item);
    }

    public class WifiViewHolder extends BaseViewHolder {

        //WIFI类型
        private TextView type_tv = itemView.findViewById(R.id.item_tv_type);
        //WIFI名称
        private TextView name_tv = itemView.findViewById(R.id.item_tv_name);

        //显示密码选框
        private CheckBox eye_cbox = itemView.findViewById(R.id.item_btn_eye);

        //密码
        private TextView pw_tv = itemView.findViewById(R.id.item_tv_pw);

        //编辑按钮
        private ImageView editor_iv = itemView.findViewById(R.id.item_iv_editor);

        public WifiViewHolder(Context context, ViewGroup parent, int layoutId) {
            super(context, parent, layoutId);
        }

        @Override
        public void bindData(Object returnData) {

            // Null data, or data that is not a DeviceWifiEntity, returns without touching the row.
            if (returnData == null) {

                return;
            }

            if (returnData instanceof DeviceWifiEntity) {

                DeviceWifiEntity wifi = (DeviceWifiEntity) returnData;

                // Band codes 0 to 3 map to 2.4G, 5G, 5.8G and 6G; any other code leaves the
                // previous label.
                switch (wifi.getType()) {

                    case 0:
                        type_tv.setText("2.4G");
                        break;
                    case 1:
                        type_tv.setText("5G");
                        break;
                    case 2:
                        type_tv.setText("5.8G");
                        break;
                    case 3:
                        type_tv.setText("6G");
                        break;
                }

                name_tv.setText(wifi.getSsid());
                pw_tv.setText(wifi.getPwd());

                //密码可视选框
                eye_cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Checked shows the password as plain text and unchecked masks it; the
                        // transformation method is what changes the display, with the input type
                        // set alongside it.
                        if (isChecked) {

                            pw_tv.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            pw_tv.setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                        } else {

                            pw_tv.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            pw_tv.setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                        }
                    }
                });

                //编辑
                editor_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Sends the action name "Editor" and the holder's current adapter position
                        // as a string, e.g. "2" for the third row; RecyclerView reports -1 for a
                        // holder no longer bound, which arrives as "-1".
                        if (listener != null) {

                            listener.onItemOperator("Editor", WifiViewHolder.this
                                    .getAdapterPosition() + "");
                        }
                    }
                });
            }
        }
    }
}
