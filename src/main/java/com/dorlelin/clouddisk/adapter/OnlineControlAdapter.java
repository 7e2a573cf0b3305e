/*
 * Shows each parent-access rule as a row with its start-end time, an enable switch and the
 * weekdays decoded from the rule's time bitmask. The edit button, the delete button and the switch
 * do not change the data here. Each one only reports the row index and an action code to the
 * OnAdapterItemOperator, which is left to act on it.
 */
package com.dorlelin.clouddisk.adapter;

import android.content.Context;
import android.widget.Switch;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.network.entity.GetParentAccess;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.List;

/**
 * 上网控制
 */
public class OnlineControlAdapter extends LoadMoreAdapter<GetParentAccess.ParentDTO> {

    /**
     * Read only when a control fires, so it can be set before or after binding. While it is null,
     * every action is ignored.
     */
    private OnAdapterItemOperator listener;

    public OnlineControlAdapter(Context mContext, List<GetParentAccess.ParentDTO> mData) {
        super(mContext, R.layout.item_online_control, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, final GetParentAccess.ParentDTO entity, int indexOfData) {
        if (null != entity) {
            TextView timeTextView = holder.getView(R.id.time); //时间段
            TextView week = holder.getView(R.id.week); //星期
            TextView edit = holder.getView(R.id.edit); //编辑
            TextView delete = holder.getView(R.id.delete); //删除
            Switch switchView = holder.getView(R.id.sh);  //开关

            timeTextView.setText(entity.getStartTime() + "-" + entity.getEndTime()); //时间段
            // An enable value of 1 turns the switch on, and any other value shows it off.
            switchView.setChecked(entity.getEnable() == 1);

            //判断是哪几天：将数转换为7位二进制，按位依次对应周一到周日，如 0001000 代表周四
            String binaryString = Integer.toBinaryString(entity.getTime());
            // The binary digits are read back as a decimal number so that %07d can left-pad them
            // with zeros to seven characters. For example, 65 gives "1000001", so j=0 adds 周一 and
            // j=6 adds 周日; the 64 bit is therefore Monday and the 1 bit is Sunday.
            int i = Integer.parseInt(binaryString);
            String format = String.format("%07d", i);
            // Each set day appends its name plus a space, so the text keeps Monday-to-Sunday order
            // and ends with a space. A value of 0 gives an empty string.
            String weeks = "";
            for (int j = 0; j < format.length(); j++) {
                String s = String.valueOf(format.charAt(j));
                if (j == 0 && s.equals("1")) {
                    weeks += "周一 ";
                }
                if (j == 1 && s.equals("1")) {
                    weeks += "周二 ";
                }
                if (j == 2 && s.equals("1")) {
                    weeks += "周三 ";
                }
                if (j == 3 && s.equals("1")) {
                    weeks += "周四 ";
                }
                if (j == 4 && s.equals("1")) {
                    weeks += "周五 ";
                }
                if (j == 5 && s.equals("1")) {
                    weeks += "周六 ";
                }
                if (j == 6 && s.equals("1")) {
                    weeks += "周日 ";
                }
            }
            //将判断好的几天赋值给textview
            week.setText(weeks);
            edit.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onItemOperator(indexOfData, 1);
                }
            });

            delete.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onItemOperator(indexOfData, 2);
                }
            });

            switchView.setOnCheckedChangeListener((v, isChecked) -> {
                // Only the user's own touches are reported. During a later bind of this recycled
                // holder, setChecked can fire the listener left over from its previous row, but
                // isPressed is false then, so no spurious on or off action is sent.
                if (!v.isPressed())
                    return;

                if (null != listener) {
                    listener.onItemOperator(indexOfData, isChecked ? 3 : 4);
                }
            });
        }
    }

    public interface OnAdapterItemOperator {
        /**
         * type is 1 for edit, 2 for delete, 3 when the switch is turned on and 4 when it is turned
         * off. position is the indexOfData that convert captured.
         */
        void onItemOperator(int position, int type);
    }

    public void setOnAdapterItem(OnAdapterItemOperator listener) {
        this.listener = listener;
    }
}
