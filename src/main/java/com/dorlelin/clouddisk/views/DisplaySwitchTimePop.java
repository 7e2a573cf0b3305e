/*
 * A popup for picking a start and end time. It only displays the two values and forwards taps to
 * the host through PopItemClickListener. Tapping either row reports "Start" or "End", so the host
 * can choose a time and write it back with setStartTime or setEndTime. Confirm sends both values
 * as JSON, and setData fills them from an entity.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceDisplayInfoEntity;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class DisplaySwitchTimePop extends FrameLayout {
    @BindView(R.id.pop_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.pop_tv_confirm)
    TextView confirm_tv;

    @BindView(R.id.pop_tv_start)
    TextView start_tv;
    @BindView(R.id.pop_ll_start)
    LinearLayout start_ll;
    @BindView(R.id.pop_tv_end)
    TextView end_tv;
    @BindView(R.id.pop_ll_end)
    LinearLayout end_ll;
    private PopItemClickListener listener;

    public DisplaySwitchTimePop(Context context) {
        this(context, null);
    }

    public DisplaySwitchTimePop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // inflate with this as root returns this, so bind(view) fills this popup's own @BindView
        // fields.
        View view = LinearLayout.inflate(getContext(), R.layout.pop_display_switchtime, this);
        ButterKnife.bind(view);

        back_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPopItemClick("Return", null);
                }
            }
        });
        confirm_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Equal start and end times are rejected with a toast and nothing is sent; the
                    // comparison uses trimmed text.
                    if (TextUtils.equals(start_tv.getText().toString().trim(),end_tv.getText().toString().trim())){
                        ToastUtils.showShort("开始和结束时间不能一样");
                        return;
                    }

                    // Example: start "08:00" and end "22:00" give a JSON object with "start" and
                    // "end" keys holding those strings.
                    Map map = new HashMap();
                    map.put("start",start_tv.getText().toString().trim());
                    map.put("end",end_tv.getText().toString().trim());
                    listener.onPopItemClick("Confirm",JSON.toJSONString(map));
                }
            }
        });

        // The row only reports the tap; the host supplies the new value through setStartTime.
        start_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopItemClick("Start",null);
                }
            }
        });
        end_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopItemClick("End",null);
                }
            }
        });
    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(DeviceDisplayInfoEntity entity) {
        // A null entity shows 00:00 for both times, which Confirm rejects until one of them is
        // changed.
        if (entity==null){
            start_tv.setText("00:00");
            end_tv.setText("00:00");
        }else {
            start_tv.setText(entity.getStart());
            end_tv.setText(entity.getEnd());
        }
    }

    public void setStartTime(String startTime) {
        start_tv.setText(startTime);
    }

    public void setEndTime(String endTime) {
        end_tv.setText(endTime);
    }

    /**
     * Nothing to release beyond the superclass cleanup.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
