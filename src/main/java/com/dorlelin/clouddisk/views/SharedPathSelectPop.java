/*
 * Shows a closable list of shared entries in a one-column RecyclerView and reports the full path
 * of the picked entry to a listener. The constructor inflates the layout and binds its views
 * first, then builds the adapter, because the adapter setup needs the bound RecyclerView. Callers
 * supply entries through setData and a receiver through setPopListener. Back and close both
 * dismiss the shared PopupWindowManager instance rather than notifying the listener.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.common.SpacePathSelectAdapter;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;

import java.io.File;
import java.util.List;

/**
 * 可选择路径的弹窗
 */
public class SharedPathSelectPop extends FrameLayout {
    private SpacePathSelectAdapter adapter;
    @BindView(R.id.pop_ll_back)
    LinearLayout back_ll;

    @BindView(R.id.pop_btn_close)
    ImageButton close_btn;
    @BindView(R.id.pop_rview)
    RecyclerView recyclerView;
    /**
     * Receiver of picks; while it is null, item clicks are dropped.
     */
    private PopItemClickListener listener;

    public SharedPathSelectPop(Context context) {
        this(context,null);
    }

    public SharedPathSelectPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The order matters: initAdapter uses recyclerView, which stays null until init has bound
        // the views.
        init();
        initAdapter();
    }

    private void init() {
        // Inflating with this view as root attaches the layout and returns this view, so the
        // binding fills the fields from its children.
        ButterKnife.bind(LinearLayout.inflate(getContext(), R.layout.pop_shared_pathselect, this));

        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowManager.getInstance().dismiss();
            }
        });

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupWindowManager.getInstance().dismiss();
            }
        });
    }

    private void initAdapter() {
        adapter = new SpacePathSelectAdapter(getContext());
        // One span in vertical orientation gives a plain one-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                if (listener != null) {
                    // The reported value joins the entry's path and name with the platform
                    // separator, e.g. path /share and name docs give /share/docs; the type
                    // argument of the click is ignored.
                    listener.onPopItemClick("SpacePathSelect",
                            adapter.getItem(position).getPath()
                                    + File.separator
                                    + adapter.getItem(position).getName());
                }

            }
        });
    }

    public void setPopListener(PopItemClickListener listener){
        this.listener = listener;
    }

    public void setData(List<DeviceSharedEntity> data) {
        adapter.setData(data);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
