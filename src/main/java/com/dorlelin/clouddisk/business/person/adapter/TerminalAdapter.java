/*
 * Renders a RecyclerView list of login terminals, one row per TerminalInfoEntity.
 * onCreateDefaultViewHolder inflates terminal_item_layout into a TerminalViewHolder, and
 * onBindViewHolder passes the item to bindData. bindData picks an icon from the operating system,
 * formats the login time and builds the address line. It also decides whether the current-device
 * hint or the logout button shows. Every row reads the shared isMain flag and the listener, so a
 * setMain call redraws the whole list.
 */
package com.dorlelin.clouddisk.business.person.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.jl.base.utils.AppUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.common.OnAdapterItemOperator;
import com.dorlelin.clouddisk.business.person.entity.TerminalInfoEntity;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.StringUtil;

public class TerminalAdapter extends BaseRecyclerAdapter<TerminalInfoEntity> {

    /**
     * Only the value 1 lets rows for other devices show the logout button; the default 0 and any
     * other value keep it hidden.
     */
    private int isMain = 0;
    private OnAdapterItemOperator listener;

    public void setListener(OnAdapterItemOperator listener) {
        this.listener = listener;
    }

    public void setMain(int isMain) {
        this.isMain = isMain;
        // A full refresh is needed because logout visibility is decided only while binding; rows
        // already on screen would otherwise keep the old state.
        notifyDataSetChanged();
    }

    public TerminalAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new TerminalViewHolder(parent.getContext(), parent, R.layout.terminal_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, TerminalInfoEntity item, int position) {
        ((TerminalViewHolder)holder).bindData(item);
    }

    /**
     * Declared as an inner, non-static class so each holder reads the adapter's current isMain and
     * listener at bind and click time.
     */
    public class TerminalViewHolder extends BaseViewHolder {

        private ImageView pic_iv; //设备图标
        private TextView name_tv; //名称
        private TextView type_tv; //登录时间+操作系统
        private TextView address_tv; //地址
        private TextView time_tv; //未使用时间
        private LinearLayout hint_ll; //未使用 - 容器
        private TextView hint_tv; //当前设备
        private Button logout_btn; //退出登录

        public TerminalViewHolder(Context context, ViewGroup root, int layoutRes) {
            super(context, root, layoutRes);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            type_tv = itemView.findViewById(R.id.item_tv_type);
            address_tv = itemView.findViewById(R.id.item_tv_address);
            time_tv = itemView.findViewById(R.id.item_tv_time);
            hint_ll = itemView.findViewById(R.id.item_ll_hint);
            hint_tv = itemView.findViewById(R.id.item_tv_hint);
            logout_btn = itemView.findViewById(R.id.item_btn_logout);
        }

        @Override
        public void bindData(Object o) {
            if (o == null) return;
            if (o instanceof TerminalInfoEntity) {
                TerminalInfoEntity data = (TerminalInfoEntity) o;
                // The operating system string must not be null, because a String switch
                // dereferences it.
                switch (data.getOperatorSystem()){
                    case "Windows": //windows
                        pic_iv.setImageResource(R.drawable.icon_terminal_win);
                        break;
                    case "Android": //android
                    case "iOS": //ios
                        pic_iv.setImageResource(R.drawable.icon_terminal_phone);
                        break;
                    case "Mac": //mac
                        pic_iv.setImageResource(R.drawable.icon_terminal_mac);
                        break;
                    // Any other value, for example "Linux", falls back to the phone icon.
                    default:
                        pic_iv.setImageResource(R.drawable.icon_terminal_phone);
                        break;
                }
                name_tv.setText(data.getName());
                // Both times are reduced to yyyy-MM-dd before comparing, so any login earlier on
                // the current calendar day counts as today, whatever the hour.
                String longTime = DateUtil.longToString(data.getLoginTime(), "yyyy-MM-dd");
                String currentTime = DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd");
                if (TextUtils.equals(longTime, currentTime)) { //是今天登录的 时分秒·操作系统
                    // Each branch sets hint_ll explicitly because a recycled holder keeps whatever
                    // visibility an earlier item left.
                    hint_ll.setVisibility(View.GONE);
                    type_tv.setText(DateUtil.longToString(data.getLoginTime(), "HH:mm:ss") + "·" + data.getOperatorSystem() + "端");
                } else { //不是今天登录的 年月日·操作系统
                    hint_ll.setVisibility(View.VISIBLE);
                    type_tv.setText(DateUtil.longToString(data.getLoginTime(), "yyyy-MM-dd") + "·" + data.getOperatorSystem() + "端");
                    // The elapsed milliseconds are turned into a readable span and wrapped in a
                    // font tag, so Html.fromHtml colours only that span red.
                    String hintTime = StringUtil.getTerminalTime(System.currentTimeMillis() - data.getLoginTime());
                    String hint = "超过" + "<font color=\"#ff1a1a\">" + hintTime + "</font>" + "未使用";
                    time_tv.setText(Html.fromHtml(hint));
                }
                address_tv.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(data.getAddress())) {
                    if (TextUtils.isEmpty(data.getIp())) { //都不存在
                        address_tv.setVisibility(View.GONE);
                    } else { //IP存在，地址不存在，显示 IP(地址)
                        address_tv.setText("IP(" + data.getIp() + ")");
                    }
                } else { //地址存在
                    if (TextUtils.isEmpty(data.getIp())) { //IP不存在，只显示地址
                        address_tv.setText(data.getAddress());
                    } else { //两者都存在才显示
                        address_tv.setText(data.getAddress() + " (" + data.getIp() + ")");
                    }
                }
                //设备归属
                logout_btn.setVisibility(View.GONE);
                // A row counts as this device only when the guid equals the device serial and the
                // system version field equals the device model; matching just one of them is not
                // enough.
                if (TextUtils.equals(data.getGuid(), AppUtil.getDeviceSn(getContext())) && TextUtils.equals(data.getSystemVersion(), AppUtil.getDeviceModel())) { //当前设备
                    hint_tv.setVisibility(View.VISIBLE);
                } else {
                    hint_tv.setVisibility(View.GONE);
                    if (isMain == 1) {
                        logout_btn.setVisibility(View.VISIBLE);
                    }
                }
                // The listener is re-attached on every bind. It reports the position as a String
                // with a null second argument. getAdapterPosition is read at click time, so it
                // reflects moves after binding and gives "-1" while the row is being removed.
                logout_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemOperator(getAdapterPosition() + "", null);
                        }
                    }
                });
            }
        }
    }
}
