/*
 * Shows upload choices and reports the picked one to the listener. Five rows send the action
 * "AllTypeUpload" with a type string (Img, Video, File, Audio or Doc) as the payload, while the
 * folder row sends "Folder" with a null payload. The only state is the listener, which is read at
 * tap time, so taps are ignored until setPopListener has been called.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

public class AllTypeUploadPop extends FrameLayout {

    /**
     * The six row fields are filled by the binding class, which is why they are package-visible
     * rather than private.
     */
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
    @BindView(R.id.pop_ll_folder)
    LinearLayout folder_ll;

    /**
     * A null value means every row tap is dropped silently.
     */
    private PopItemClickListener listener;

    public AllTypeUploadPop(@NonNull Context context) {
        this(context,null);
    }

    public AllTypeUploadPop(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        View view = LinearLayout.inflate(getContext(),R.layout.pop_alltype_upload,this);
        // Binding must come before the handlers below, since the row fields are null until then.
        ButterKnife.bind(view);
        img_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // All five typed rows share one action name, so receivers must branch on the
                    // second argument to tell them apart.
                    listener.onPopItemClick("AllTypeUpload","Img");
                }
            }
        });
        video_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onPopItemClick("AllTypeUpload","Video");
                }
            }
        });
        file_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onPopItemClick("AllTypeUpload","File");
                }
            }
        });
        audio_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onPopItemClick("AllTypeUpload","Audio");
                }
            }
        });
        doc_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onPopItemClick("AllTypeUpload","Doc");
                }
            }
        });
        folder_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // The folder row has its own action name and passes null data, so receivers
                    // cannot assume the payload is non-null.
                    listener.onPopItemClick("Folder",null);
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
