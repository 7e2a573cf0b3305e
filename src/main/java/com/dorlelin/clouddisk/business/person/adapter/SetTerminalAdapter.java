/*
 * Lists the terminals logged into the account and lets the screen pick one as the main terminal.
 * Each TerminalInfoEntity row shows a system icon, a name, the login date with the system, the
 * address and IP, and a check mark driven by its isMain flag. setMain rewrites these flags on the
 * list items themselves and getMainTerminalId reads them back, so the choice lives in the item
 * list until the caller sends it on.
 */
package com.dorlelin.clouddisk.business.person.adapter;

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
import com.dorlelin.clouddisk.business.person.entity.TerminalInfoEntity;
import com.dorlelin.clouddisk.utils.DateUtil;

public class SetTerminalAdapter extends BaseRecyclerAdapter<TerminalInfoEntity> {

    public SetTerminalAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Clears every flag before setting the chosen one, so exactly one item ends with isMain 1; the
     * whole list is redrawn because both the old and the new main rows change.
     */
    public void setMain(int position) {
        for (TerminalInfoEntity entity : getItems()) {
            entity.setIsMain(0);
        }
        getItem(position).setIsMain(1);
        notifyDataSetChanged();
    }

    /**
     * Returns the id of the first item flagged 1, or -1 when no item is flagged.
     */
    public int getMainTerminalId() {
        for (TerminalInfoEntity entity : getItems()) {
            if(entity.getIsMain() == 1) {
                return entity.getId();
            }
        }
        return -1;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new SetTerminalViewHolder(parent.getContext(), parent, R.layout.setterminal_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, TerminalInfoEntity terminalInfoEntity, int position) {
        SetTerminalViewHolder setTerminalViewHolder = (SetTerminalViewHolder) holder;
        setTerminalViewHolder.bindData(terminalInfoEntity);
    }

    /*
    登录终端：名称、登录时间、系统、地址、IP，以及是否为主终端
     */
    public class SetTerminalViewHolder extends BaseViewHolder {

        private ImageView pic_iv;
        private TextView name_tv;
        private TextView type_tv;
        private TextView address_tv;
        private ImageView hint_iv;

        public SetTerminalViewHolder(Context mContext, ViewGroup parent, int layoutId) {
            super(mContext, parent, layoutId);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            type_tv = itemView.findViewById(R.id.item_tv_type);
            address_tv = itemView.findViewById(R.id.item_tv_address);
            hint_iv = itemView.findViewById(R.id.item_iv_hint);
        }

        @Override
        public void bindData(Object data) {
            if(data == null) return;
            if(data instanceof TerminalInfoEntity) {
                TerminalInfoEntity entity = (TerminalInfoEntity) data;
                // A switch on a String throws on null, so the system name must be present.
                switch (entity.getOperatorSystem()) {
                    // iOS and Android share the phone icon, which is also the fallback for any
                    // other system name.
                    case "iOS":
                    case "Android":
                        pic_iv.setImageResource(R.drawable.icon_terminal_phone);
                        break;
                    case "Windows":
                        pic_iv.setImageResource(R.drawable.icon_terminal_win);
                        break;
                    case "Mac":
                        pic_iv.setImageResource(R.drawable.icon_terminal_mac);
                        break;
                    default:
                        pic_iv.setImageResource(R.drawable.icon_terminal_phone);
                        break;
                }
                name_tv.setText(entity.getName());
                // The login time is formatted as yyyy-MM-dd and followed by the system, so a
                // Windows terminal reads as its date, then "·Windows端".
                type_tv.setText(DateUtil.longToString(entity.getLoginTime(), "yyyy-MM-dd") + "·" + entity.getOperatorSystem() + "端");
                //显示地址和IP，两者都为空时隐藏
                address_tv.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(entity.getAddress())) {
                    if(TextUtils.isEmpty(entity.getIp())) {
                        address_tv.setVisibility(View.GONE);
                    } else {
                        // With only an IP the text reads "IP(" plus the IP plus ")"; with both
                        // values it is the address followed by the IP in parentheses.
                        address_tv.setText("IP(" + entity.getIp() + ")");
                    }
                } else {
                    if(TextUtils.isEmpty(entity.getIp())) {
                        address_tv.setText(entity.getAddress());
                    } else {
                        address_tv.setText(entity.getAddress() + " ("+entity.getIp()+")");
                    }
                }
                // Only 0 shows the grey unchecked box; any other value shows the focus check.
                if(entity.getIsMain() == 0) hint_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                else hint_iv.setImageResource(R.drawable.icon_check_focus);
            }
        }
    }
}
