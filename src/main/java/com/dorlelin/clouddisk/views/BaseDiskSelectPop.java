/*
 * Radio-button panel that chooses between a folder path and a USB path. A user tap reports 'Dir'
 * or 'USB' to the PopItemClickListener, while setChecked changes the selection from code without
 * reporting it.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

public class BaseDiskSelectPop extends FrameLayout {

    @BindView(R.id.pop_rbtn_group)
    RadioGroup radioGroup;


    private PopItemClickListener listener;

    public BaseDiskSelectPop(Context context) {
        this(context,null);
    }

    public BaseDiskSelectPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        ButterKnife.bind(LinearLayout.inflate(getContext(), R.layout.pop_basedisk_select,this));
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // isPressed is true only while the button is being touched, so checks made through
                // setChecked stop at the next line without a callback.
                RadioButton rb = radioGroup.findViewById(i);

                // only react to changes made by the user
                if(!rb.isPressed()) return;

                // An id other than the two known buttons keeps the default 'Dir'.
                String type = "Dir";
                switch (i){
                    case R.id.pop_rbtn_dir:
                        type = "Dir";
                        break;
                    case R.id.pop_rbtn_usb:
                        type = "USB";
                        break;
                }
                if(listener !=null){
                    listener.onPopItemClick(type,null);
                }
            }
        });
    }

    public void setPopListener(PopItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Unknown values leave the selection unchanged; pathType must not be null, because a switch on
     * a null String throws.
     */
    public void setChecked(String pathType) {
        switch (pathType){
            case "Dir":
                radioGroup.check(R.id.pop_rbtn_dir);
                break;
            case "USB":
                radioGroup.check(R.id.pop_rbtn_usb);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
