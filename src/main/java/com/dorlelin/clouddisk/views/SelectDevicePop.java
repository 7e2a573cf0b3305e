/*
 * Shows a single-column list of devices plus an add row, and reports taps to a
 * PopItemClickListener. The constructor first inflates and binds the layout, then builds the
 * SelectAdapter and attaches it, because that step needs the bound RecyclerView. Tapping the add
 * row sends "Add". Tapping an item marks it selected and sends "Select" with the item serialized
 * to JSON by fastjson. setData replaces the list, and detaching from the window clears it.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_select.adapter.SelectAdapter;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

import java.util.List;

public class SelectDevicePop extends FrameLayout {
    private PopItemClickListener listener;

    @BindView(R.id.pop_rview)
    RecyclerView rview;
    @BindView(R.id.pop_ll_add)
    LinearLayout add_ll;

    private SelectAdapter adapter;

    public SelectDevicePop(@NonNull Context context) {
        this(context, null);
    }

    public SelectDevicePop(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        // Must follow init, because rview is null until the views are bound.
        initAdapter();
    }

    private void init() {
        View popView = LinearLayout.inflate(getContext(), R.layout.pop_select_device, this);
        ButterKnife.bind(popView);

        add_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onPopItemClick("Add", null);
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new SelectAdapter(getContext());
        // A vertical grid with one span lays the items out as a plain list.
        GridLayoutManager manager = new GridLayoutManager(rview.getContext(), 1, GridLayoutManager.VERTICAL, false);
        rview.setLayoutManager(manager);
        rview.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, String action) {
                // The selection only changes when a listener is present, so without one a tap
                // leaves the list as it was.
                if (null != listener) {
                    adapter.changeSelect(pos);
                    listener.onPopItemClick("Select", JSON.toJSONString(adapter.getItem(pos)));
                }
            }
        });
    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<PlatformDeviceEntity> entityList) {
        adapter.setData(entityList);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The adapter is emptied on detach, so a pop that is shown again needs setData called
        // again.
        adapter.clear();
    }
}
