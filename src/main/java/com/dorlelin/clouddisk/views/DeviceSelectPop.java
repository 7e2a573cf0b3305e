/*
 * Shows a panel with a horizontal list of devices plus close and add rows, and reports the user's
 * choice through a PopItemClickListener. The constructor inflates and binds the views before
 * building the adapter, so the RecyclerView exists when the adapter is attached. setData fills the
 * list, and item taps either do nothing, show a toast, or report a device change. Detaching from
 * the window clears and drops the adapter.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jl.base.toast.ToastUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.main.adapter.DeviceSelectAdapter;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

import java.util.List;

public class DeviceSelectPop extends FrameLayout {
    @BindView(R.id.pop_rview)
    RecyclerView recyclerView;
    @BindView(R.id.pop_ll_close)
    LinearLayout close_ll;
    @BindView(R.id.pop_ll_add)
    LinearLayout add_ll;
    private PopItemClickListener listener;
    private DeviceSelectAdapter adapter;

    public DeviceSelectPop(@NonNull Context context) {
        this(context, null);
    }

    public DeviceSelectPop(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        // Must follow init, because it uses the recyclerView that init binds.
        initAdapter();
    }

    private void init() {
        View layout = LinearLayout.inflate(getContext(),R.layout.pop_device_select,this);
        ButterKnife.bind(layout);
        close_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onPopItemClick("Close" ,null);
                }

            }
        });add_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onPopItemClick("AddDevice" ,null);
                }

            }
        });
    }

    private void initAdapter() {
        adapter = new DeviceSelectAdapter(getContext());
        // Items scroll sideways, in normal order.
        LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                // With no listener set, item taps are ignored.
                if(listener!=null){
                    //如果选中状态直接返回
                    if(adapter.getItem(position).isSelect()){
                        return;
                    }
                    // An online value of 0 blocks the switch and shows a toast, and the listener
                    // is not called.
                    if(adapter.getItem(position).getOnline()==0){
                        ToastUtil.showToast(getContext(),"此设备已离线，请切换其他设备",true,new boolean[]{false});
                        return;
                    }
                    // Joins mac and uid with a comma. For example, mac "A1B2" and uid "42" produce
                    // ("DeviceChange", "A1B2,42").
                    listener.onPopItemClick("DeviceChange",adapter.getItem(position).getMac()+","+adapter.getItem(position).getUid());
                }
            }
        });
    }

    public void setData(List<PlatformDeviceEntity> selectedEntities) {
        // Does nothing once onDetachedFromWindow has nulled the adapter.
        if(adapter!=null){
            adapter.setData(selectedEntities);
        }
    }

    public void setPopListener(PopItemClickListener listener){
        this.listener = listener;
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(adapter!=null){
            // The adapter is not rebuilt afterwards, so a pop that is attached again shows no new
            // data.
            adapter.clear();
            adapter = null;
        }
    }

}
