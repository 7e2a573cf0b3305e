/*
 * Offers a menu of upload choices and maps each tap to one listener call. Every row reports the
 * same event name "AllTypeUpload" and is told apart only by the second argument: "Img", "Video",
 * "File", "Audio", "Doc" or "Offline". The listener comes from setPopListener, and each of the six
 * handlers ignores taps while it is null. The row fields are filled by the bind in init, so the
 * handlers can only be attached after it.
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

public class MainUploadPop extends FrameLayout {

    @BindView(R.id.pop_ll_img)
    LinearLayout img_ll;

    @BindView(R.id.pop_ll_video)
    LinearLayout video_ll;

    @BindView(R.id.pop_ll_file)
    LinearLayout file_ll;

    @BindView(R.id.pop_ll_audio)
    LinearLayout audio_ll;

    @BindView(R.id.pop_ll_doc)
    LinearLayout doc_ll;

    @BindView(R.id.offline)
    LinearLayout offline;

    /**
     * Single receiver for all six rows; because the event name never changes, a receiver has to
     * switch on the second argument to know which row was tapped.
     */
    private PopItemClickListener listener;


    public MainUploadPop(Context context) {
        this(context, null);
    }

    public MainUploadPop(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        View rootview = LinearLayout.inflate(getContext(), R.layout.pop_main_upload, this);
        // The inflate call attaches the layout to this frame and returns it, so binding that view
        // fills the six row fields used below.
        ButterKnife.bind(rootview);

        img_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPopItemClick("AllTypeUpload", "Img");
                }
            }
        });

        video_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPopItemClick("AllTypeUpload", "Video");
                }
            }
        });

        file_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPopItemClick("AllTypeUpload", "File");
                }
            }
        });

        audio_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPopItemClick("AllTypeUpload", "Audio");
                }
            }
        });

        doc_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPopItemClick("AllTypeUpload", "Doc");
                }
            }
        });

        //离线下载
        offline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Offline goes through the same AllTypeUpload event as the file types, so the
                    // receiver sees it as one more value of the second argument.
                    listener.onPopItemClick("AllTypeUpload", "Offline");
                }
            }
        });
    }

    /**
     * Replaces the receiver for all rows at once; null leaves the menu inert.
     */
    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
