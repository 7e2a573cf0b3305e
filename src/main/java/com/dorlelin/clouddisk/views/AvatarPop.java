/*
 * Shows three rows (camera, photo, cancel) and reports the tapped one to the listener as "Camera",
 * "Photo" or "Close", always with a null payload. The only state is the listener, read at tap
 * time, so taps do nothing until setPopListener has been called.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

public class AvatarPop extends FrameLayout {

    /**
     * The three rows are bound from the inflated layout and are package-visible for the binding
     * code.
     */
    @BindView(R.id.pop_tv_camera)
    TextView camera_tv;
    @BindView(R.id.pop_tv_photo)
    TextView photo_tv;
    @BindView(R.id.pop_tv_cancel)
    TextView cancel_tv;

    /**
     * A null value makes all three rows ignore taps.
     */
    private PopItemClickListener listener;

    public AvatarPop(@NonNull Context context) {
        this(context,null);
    }

    public AvatarPop(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        View view = LinearLayout.inflate(getContext(),R.layout.pop_avatar,this);
        // Binding fills the row fields before the click handlers are attached below.
        ButterKnife.bind(view);

        camera_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onPopItemClick("Camera", null);
                }

            }
        });

        photo_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onPopItemClick("Photo", null);
                }

            }
        });

        cancel_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Cancel reports Close and leaves dismissing to the listener, since this view
                    // hides nothing itself.
                    listener.onPopItemClick("Close", null);
                }
            }
        });

    }

    public void setPopListener(PopItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Only calls the superclass; the listener stays attached after detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
