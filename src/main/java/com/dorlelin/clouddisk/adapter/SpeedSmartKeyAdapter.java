/*
 * Lists quick smart-key rows, each with a name and two selectable images, one for short press and
 * one for long press, on top of BaseRecyclerAdapter. onCreateDefaultViewHolder inflates
 * item_speed_smart_key_layout into a SpeedSmartKeyHolder, and onBindViewHolder passes the entity
 * to its bindData. An image is shown selected when the entity's shortPress or longPress value
 * equals that row's key value. The key value is the row's one-based position, except that rows 2
 * and 4 are swapped. Taps are reported to the OnItemViewClickListener as SHORT_PRESS or LONG_PRESS
 * with the adapter position, and the listener is left to change the status.
 */
package com.dorlelin.clouddisk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.common.OnItemViewClickListener;
import com.dorlelin.clouddisk.entity.SpeedSmartKeyStatusEntity;

/**
 * 快捷智能键适配器
 */
public class SpeedSmartKeyAdapter extends BaseRecyclerAdapter<SpeedSmartKeyStatusEntity> {

    /**
     * Read only when an image is tapped, so a listener set after the rows are drawn still receives
     * their taps. While it is null, taps do nothing.
     */
    private OnItemViewClickListener mItemViewClickListener;

    public SpeedSmartKeyAdapter(Context context) {
        super(context);
    }

    //短按
    public static final String SHORT_PRESS = "short_press";

    //长按
    public static final String LONG_PRESS = "long_press";

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent's context. bindData relies on the three view ids in this
        // layout.
        return new SpeedSmartKeyHolder(parent.getContext(), parent, R.layout.item_speed_smart_key_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, SpeedSmartKeyStatusEntity smartKeyStatusEntity, int position) {
        // The cast relies on the holder having been created by onCreateDefaultViewHolder above.
        SpeedSmartKeyHolder smartKeyHolder = (SpeedSmartKeyHolder) holder;
        smartKeyHolder.bindData(smartKeyStatusEntity);
    }

    public void setOnAdapterItemOperator(OnItemViewClickListener onItemViewClickListener) {
        mItemViewClickListener = onItemViewClickListener;
    }

    public class SpeedSmartKeyHolder extends BaseViewHolder {

        private TextView mTextViewName; //名称

        private ImageView mImageViewShort; //短按

        private ImageView mImageViewLong; //长按

        public SpeedSmartKeyHolder(Context context, ViewGroup parent, int layoutResId) {
            super(context, parent, layoutResId);

            // The views are looked up once per holder and reused by every later bindData call.
            mTextViewName = itemView.findViewById(R.id.item_speed_smart_key_layout_screen_switch_name);
            mImageViewShort = itemView.findViewById(R.id.item_speed_smart_key_layout_screen_switch_short_press);
            mImageViewLong = itemView.findViewById(R.id.item_speed_smart_key_layout_screen_switch_long_press);
        }

        @Override
        public void bindData(Object o) {
            if (null != o) {
                SpeedSmartKeyStatusEntity smartKeyStatusEntity = (SpeedSmartKeyStatusEntity) o;

                //硬盘电源开关隐藏短按按键
                if (smartKeyStatusEntity.getName().equals("硬盘电源开关")) {
                    // The match is on the exact display name. The short-press image is set back to
                    // visible for every other name because holders are reused.
                    mImageViewShort.setVisibility(View.GONE);
                } else {
                    mImageViewShort.setVisibility(View.VISIBLE);
                }

                mTextViewName.setText(smartKeyStatusEntity.getName());
                //判断当前项是否被选中
                int shortPressStatus = smartKeyStatusEntity.getShortPress();
                int longPressStatus = smartKeyStatusEntity.getLongPress();

                //第2项与第4项对应的按键值互换
                int position = getAdapterPosition() + 1;
                // Example: the row at adapter position 1 gives 2, becomes 4, and is selected when
                // the status is 4. The row at position 3 gives 4 and matches status 2, while
                // positions 0 and 2 keep 1 and 3.
                if (position == 2) {
                    position = position + 2;
                } else if (position == 4) {
                    position = position - 2;
                }

                // Both images are set to true or false on every bind, so a recycled holder drops
                // the selection of its previous row. A status that matches no row's value leaves
                // that image unselected on every row.
                if (shortPressStatus == position) {
                    mImageViewShort.setSelected(true);
                } else {
                    mImageViewShort.setSelected(false);

                }

                if (longPressStatus == position) {
                    mImageViewLong.setSelected(true);
                } else {
                    mImageViewLong.setSelected(false);

                }

                // The tap reports getAdapterPosition at the moment of the tap. That is the plain
                // zero-based position, without the 2/4 swap used for selection above.
                mImageViewShort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mItemViewClickListener) {
                            mItemViewClickListener.onItemViewClick(SHORT_PRESS, getAdapterPosition());
                        }
                    }
                });

                // The long-press image reports the same way, tagged LONG_PRESS.
                mImageViewLong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mItemViewClickListener) {
                            mItemViewClickListener.onItemViewClick(LONG_PRESS, getAdapterPosition());
                        }
                    }
                });
            }
        }
    }
}
