/*
 * Shows a hint message with a single OK button. setHintText puts the text into the label, and a
 * tap on the button reports "Login" with null data to the listener set through setPopListener. The
 * tap does nothing while no listener is set, and setHintText works any time after construction
 * because the views are bound in init.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

public class LoginHintPop extends FrameLayout {

    @BindView(R.id.pop_tv_hinttext)
    TextView hint_tv;

    @BindView(R.id.pop_btn_ok)
    Button ok_btn;

    private PopItemClickListener listener;


    public LoginHintPop(Context context) {
        this(context, null);
    }

    public LoginHintPop(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        View rootview = LinearLayout.inflate(getContext(), R.layout.pop_login_hint, this);
        // Must run before the button listener is set, as ok_btn is null until this fills it.
        ButterKnife.bind(rootview);

        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPopItemClick("Login", null);
                }
            }
        });

    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    public void setHintText(String hint) {
        hint_tv.setText(hint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
