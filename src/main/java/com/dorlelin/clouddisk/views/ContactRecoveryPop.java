/*
 * Shows a panel where the user picks whether contacts are recovered by "Merge" or "Cover", and
 * reports that choice through a PopItemClickListener. init inflates the layout into this
 * FrameLayout and binds the views. It then wires the radio group to write the shared type field,
 * and the OK button reads that field. Neither button does anything until setPopListener has
 * supplied a listener.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

public class ContactRecoveryPop extends FrameLayout {
    @BindView(R.id.pop_rbtn_group)
    RadioGroup radioGroup;
    @BindView(R.id.pop_btn_cancel)
    Button cancel_btn;
    @BindView(R.id.pop_btn_ok)
    Button ok_btn;
    private PopItemClickListener listener;
    /**
     * Starts as "Merge" to match the button checked in init. It changes only on a user touch, so
     * it names the option last pressed, or the default.
     */
    private String type="Merge";

    public ContactRecoveryPop(@NonNull Context context) {
        this(context, null);
    }

    public ContactRecoveryPop(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View layout = LinearLayout.inflate(getContext(),R.layout.pop_contact_recovery,this);
        ButterKnife.bind(layout);
        // Checked before the change listener is attached, so the handler does not run and type
        // keeps its initial value.
        radioGroup.check(R.id.pop_rbtn_merge);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(!group.findViewById(checkedId).isPressed()){
                    //通过程序改变的状态没有isPressed属性
                    return;
                }
                // Only the two known ids change type; any other checked id leaves the last choice
                // in place.
                switch (checkedId) {
                    case R.id.pop_rbtn_merge :
                        type = "Merge";
                        break;
                    case R.id.pop_rbtn_cover :
                        type = "Cover";
                        break;
                }
            }
        });
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // "Close" carries no payload; the listener decides how the panel is dismissed.
                    listener.onPopItemClick("Close" ,null);
                }
            }
        });
        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // Sends the current choice as payload. For example, after the user taps the
                    // cover button the listener gets ("RecoveryPost", "Cover").
                    listener.onPopItemClick("RecoveryPost" ,type);
                }
            }
        });
    }
    public void setPopListener(PopItemClickListener listener){
        this.listener = listener;
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
