/*
 * Fills each row of a contact backup list from a ContactListEntity and forwards row actions to a
 * PopItemClickListener. The adapter creates a single holder type from one layout, and each item is
 * passed to bindData. bindData writes the modification time, the entry count, the device name and
 * a manual or automatic backup label. Clicks on the restore button and the delete icon call the
 * listener with "Recovery" or "Delete" and the row's adapter position as a string, which
 * ContactRecoveryFragment parses back into an index.
 */
package com.dorlelin.clouddisk.business.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.contact.entity.ContactListEntity;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.DateUtil;

public class ContactRecoveryAdapter extends BaseRecyclerAdapter<ContactListEntity> {

    /**
     * Optional receiver of row actions; clicks are ignored while it is null.
     */
    private PopItemClickListener listener;

    public ContactRecoveryAdapter(Context mContext){
        super(mContext);
    }

    public void setListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        return new ContactRecoveryViewHolder(parent.getContext(),parent, R.layout.contactrecovery_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, ContactListEntity item, int position) {
        ((ContactRecoveryViewHolder)holder).bindData(item);
    }

    public class ContactRecoveryViewHolder extends BaseViewHolder{

        private TextView time_tv, num_tv, terminal_tv, type_tv;
        private Button recovery_btn;
        private ImageView delete_iv;

        public ContactRecoveryViewHolder(Context mContext, ViewGroup parent, int layoutRes) {
            super(mContext, parent, layoutRes);
            time_tv = itemView.findViewById(R.id.item_tv_time);
            num_tv = itemView.findViewById(R.id.item_tv_num);
            terminal_tv = itemView.findViewById(R.id.item_tv_terminal);
            type_tv = itemView.findViewById(R.id.item_tv_type);
            recovery_btn = itemView.findViewById(R.id.item_btn_recovery);
            delete_iv = itemView.findViewById(R.id.item_iv_delete);
        }

        /**
         * Null items and items that are not a ContactListEntity are skipped, so the views keep
         * whatever a previous bind wrote into them.
         */
        @Override
        public void bindData(Object o) {
            if(o == null) return;
            if(o instanceof ContactListEntity){
                ContactListEntity data = (ContactListEntity)o;
                time_tv.setText(DateUtil.longToString(data.getModifyTime(),"yyyy-MM-dd HH:mm"));
                // Appending "" passes a String, because setText with a bare int would be treated
                // as a string resource id.
                num_tv.setText(data.getNum()+"");
                terminal_tv.setText(data.getDevName());
                // Names containing "type1" or "type3" are labelled manual backup ("手动备份") and all
                // others automatic ("自动备份"). The fragment's restore path reads the same name to
                // choose between the type0/type1 and type2/type3 formats.
                if(data.getBackName().contains("type1") || data.getBackName().contains("type3")){
                    type_tv.setText("手动备份");
                }else{
                    type_tv.setText("自动备份");
                }
                // Listeners are attached again on every bind, and the position is read when the
                // click happens through getAdapterPosition, so a recycled holder reports its
                // current row; RecyclerView gives -1 when the holder has no position.
                recovery_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            listener.onPopItemClick("Recovery", getAdapterPosition()+"");
                        }
                    }
                });
                delete_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            listener.onPopItemClick("Delete", getAdapterPosition()+"");
                        }
                    }
                });
            }
        }
    }
}
