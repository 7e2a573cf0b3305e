/*
 * Inflates a three-item invite menu into this frame and turns each tap into a named event for one
 * listener. The wx row reports "WeiXin", the QR row reports "Qrcode" and the link row reports
 * "Link", each with a null second argument. The host sets the listener with setPopListener, and
 * until then taps are ignored because every handler checks for null first.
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

public class InvitePop extends FrameLayout {

    @BindView(R.id.pop_ll_link)
    LinearLayout link_ll;

    @BindView(R.id.pop_ll_qrcode)
    LinearLayout qrcode_ll;

    @BindView(R.id.pop_ll_wx)
    LinearLayout wx_ll;

    private PopItemClickListener listener;


    public InvitePop(Context context) {
        this(context, null);
    }

    public InvitePop(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Passing this as the root attaches the layout to the frame and returns the frame itself,
        // so the bind below resolves the three rows from this view.
        View rootview = LinearLayout.inflate(getContext(), R.layout.pop_invite_layout, this);
        // Binding must come before the click listeners are set, because the row fields stay null
        // until it fills them from the inflated layout.
        ButterKnife.bind(rootview);

        wx_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopItemClick("WeiXin",null);
                }
            }
        });

        qrcode_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopItemClick("Qrcode",null);
                }
            }
        });

        link_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopItemClick("Link",null);
                }
            }
        });

    }

    /**
     * Replaces any earlier listener; passing null makes the rows do nothing again.
     */
    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
