/*
 * Presents two rows, modify and reset, and turns a tap on either into a named event, "ModifyPW" or
 * "ResetPW", with no data. The event goes to the listener set through setPopListener. init
 * inflates the layout into the pop and binds both rows before attaching their click handlers, and
 * taps made before a listener is set are dropped.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

public class PwModifyOrResetPop extends FrameLayout {

    @BindView(R.id.pop_ll_modify)
    LinearLayout modify_ll;
    @BindView(R.id.pop_ll_reset)
    LinearLayout reset_ll;

    private PopItemClickListener listener;

    public PwModifyOrResetPop(Context context) {
        this(context, null);
    }

    public PwModifyOrResetPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The pop is returned as root, so the bind resolves its binding and sets modify_ll and
        // reset_ll; attaching the listeners before this would hit null fields.
        View layout = LinearLayout.inflate(getContext(), R.layout.pop_pw_modify_reset, this);
        ButterKnife.bind(layout);
        modify_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPopItemClick("ModifyPW", null);
                }
            }
        });
        reset_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPopItemClick("ResetPW", null);
                }
            }
        });
    }


    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
