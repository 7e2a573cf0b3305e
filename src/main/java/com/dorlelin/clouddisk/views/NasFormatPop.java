/*
 * Builds a confirmation view with cancel and OK buttons for formatting NAS storage, and reports
 * the user's choice to a PopItemClickListener. Construction inflates the layout into this frame,
 * binds both buttons and attaches their click handlers, so binding has to happen before the
 * handlers are set. Clicks are forwarded only once setPopListener has supplied a listener.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

/**
 * Description: PopupWindow pop for formatting NAS data
 */
public class NasFormatPop extends FrameLayout {


    @BindView(R.id.pop_btn_cancel)
    Button cancel_btn;
    @BindView(R.id.pop_btn_ok)
    Button ok_btn;


    private PopItemClickListener listener;




    public NasFormatPop(Context context) {

        this(context, null);
    }

    public NasFormatPop(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();
    }



    private void init() {

        //inflate layout and bind view.
        View popView = LinearLayout.inflate(getContext(), R.layout.pop_nas_format, this);
        // Inflating with this view as root returns this view itself, so the binding fills this
        // instance's button fields, which the handlers below need to be non-null.
        ButterKnife.bind(popView);



        //set listener for pop_btn_cancel
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {

                    // Cancel reports the "Close" key with null data; a click before any listener
                    // is set is dropped.
                    listener.onPopItemClick("Close", null);
                }
            }
        });

        //set listener for pop_btn_ok
        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {

                    // Confirm reports "FormatNas" with null data; what formatting means is left to
                    // the listener.
                    listener.onPopItemClick("FormatNas", null);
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
