/*
 * Inflates the album-select layout into this frame and binds its RecyclerView; a listener can be
 * stored through setPopListener. The shown code keeps no other state and sets no adapter on the
 * list.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

public class AlbumSelectPop extends FrameLayout {

    /**
     * Package-visible so the binding class can assign it; null until init binds the layout.
     */
    @BindView(R.id.pop_rview)
    RecyclerView recyclerView;

    private PopItemClickListener listener;
    public AlbumSelectPop(@NonNull Context context) {
        this(context,null);
    }

    public AlbumSelectPop(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        // The layout is attached to this frame and then bound, so the list is found inside this
        // view.
        View view = LinearLayout.inflate(getContext(),R.layout.pop_albumselect_layout,this);
        ButterKnife.bind(view);
    }

    public void setPopListener(PopItemClickListener listener){
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
