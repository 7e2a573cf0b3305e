/*
 * Shows a panel for switching a device's display option, and reports the chosen action through a
 * PopItemClickListener. setData sets the starting state from a DeviceDisplayInfoEntity. After
 * that, user taps on the radio group switch the shared type field between "Light" and "Set" and
 * relabel the OK text to match. Back dismisses the shared popup through PopupWindowManager without
 * involving the listener, while OK sends type itself as the action name.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceDisplayInfoEntity;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;

public class DeviceDisplaySetPop extends FrameLayout {
    @BindView(R.id.pop_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.pop_tv_ok)
    TextView ok_tv;
    @BindView(R.id.pop_rbtn_group)
    RadioGroup radioGroup;
    private PopItemClickListener listener;
    /**
     * Holds the action the OK text sends, either "Light" or "Set". setData and user taps always
     * change it together with the OK label.
     */
    private String type="Light";
    private DeviceDisplayInfoEntity infoEntity;

    public DeviceDisplaySetPop(@NonNull Context context) {
        this(context, null);
    }

    public DeviceDisplaySetPop(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View layout = LinearLayout.inflate(getContext(),R.layout.pop_display_set,this);
        ButterKnife.bind(layout);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(!group.findViewById(checkedId).isPressed()){
                    //通过程序改变的状态没有isPressed属性
                    return;
                }
                switch (checkedId) {
                    case R.id.pop_rbtn_open :
                        // The open option changes the label to "下一步", and the close option
                        // restores "确定".
                        type = "Set";
                        ok_tv.setText("下一步");
                        break;
                    case R.id.pop_rbtn_close :
                        type = "Light";
                        ok_tv.setText("确定");
                        break;
                }
            }
        });
        back_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes whatever PopupWindowManager currently shows, so back works even when no
                // listener is set.
                PopupWindowManager.getInstance().dismiss();
            }
        });
        ok_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // The action string is the payload: the open option sends ("Set", null) and
                    // the close option sends ("Light", null).
                    listener.onPopItemClick(type,null);
                }
            }
        });
    }
    public void setPopListener(PopItemClickListener listener){
        this.listener = listener;
    }
    public void setData(DeviceDisplayInfoEntity entity){
        infoEntity = entity;
        // The entity must be non-null. getEnable of 0 selects the close state, and any other
        // value, such as 1, selects the open state.
        if(entity.getEnable()==0){
            type = "Light";
            ok_tv.setText("确定");
            // This programmatic check reaches the change listener but returns early, which is why
            // type and the label are set directly above.
            radioGroup.check(R.id.pop_rbtn_close);
        }else{
            type = "Set";
            ok_tv.setText("下一步");
            radioGroup.check(R.id.pop_rbtn_open);
        }

    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
