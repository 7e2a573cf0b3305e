/*
 * Shows a list of device users in a panel and reports close or save actions to a listener.
 * setUserList takes the entry that matches the signed-in user id out of the given list, keeps it
 * aside and gives the rest to the adapter for display. Save puts that held entry back onto the
 * adapter's items, turns the whole list into JSON and sends it under the "Save" key. The back row
 * and the close button both send "Close" with no data. Every action clears the adapter, and none
 * of them does anything until setPopListener has been called.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;
import com.dorlelin.clouddisk.business.img.adapter.UserRightAdapter;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class UserRightPop extends FrameLayout {
    @BindView(R.id.pop_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.pop_btn_close)
    ImageButton close_btn;
    @BindView(R.id.pop_rview)
    RecyclerView recyclerView;
    @BindView(R.id.pop_btn_save)
    Button save_btn;

    private PopItemClickListener listener;

    private UserRightAdapter adapter;
    private String currentType="DIR";
    private Stack<String> pathStack=new Stack<>();
    private String basePath;
    private String currentPath;
    private DeviceUserEntity mDeviceUserEntity;
    private String pathName;


    public UserRightPop(Context context) {
        this(context, null);
    }

    public UserRightPop(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        initAdapter();
    }

    private void init() {
        // Inflates the layout into this view and binds the annotated fields, so every view field
        // is set before the listeners below are attached; a view id missing from the layout makes
        // the bind fail here.
        ButterKnife.bind(LinearLayout.inflate(getContext(), R.layout.pop_user_right, this));

        back_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // The list is emptied before the listener runs, so a reopened panel shows
                    // nothing until setUserList is called again.
                    adapter.clear();
                    listener.onPopItemClick("Close",null);
                }
            }
        });

        close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    adapter.clear();
                    listener.onPopItemClick( "Close",null);
                }
            }
        });

        save_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    // The JSON is built from the items the adapter holds at the moment of the
                    // click, so the rows as they are then shown are what gets sent.
                    List<DeviceUserEntity> list=adapter.getItems();
                    // the current user was taken out of the list in setUserList; put it back before saving
                    if(null != mDeviceUserEntity){
                        list.add(mDeviceUserEntity);
                    }
                    listener.onPopItemClick("Save",JSON.toJSONString(list));
                    // Clearing comes only after the list is turned into a string, since the JSON
                    // must be built from the items before they are dropped.
                    adapter.clear();
                }
            }
        });

    }

    private void initAdapter() {
        adapter = new UserRightAdapter(this.getContext());
        // One span laid out vertically gives a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 1,
                GridLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the caller's list in place: the first entry whose user id equals the stored USER_ID
     * is removed and kept in mDeviceUserEntity. For example, with users A, B and C and B signed
     * in, the adapter gets A and C, and Save later sends A, C, B. Each entry reached must have a
     * non-null user id, or the equals call throws.
     */
    public void setUserList(List<DeviceUserEntity> userList){
        Iterator<DeviceUserEntity> iterator=userList.iterator();
        while (iterator.hasNext()){
            DeviceUserEntity entity=iterator.next();
             if(entity.getUserId().equals(SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID))){
                 // Removing through the iterator avoids the error that removing from the list
                 // inside the loop would raise; the break stops at the first match, so a second
                 // entry with the same id stays in the list.
                 iterator.remove();
                 mDeviceUserEntity=entity;
                 break;
             }
        }
        // If no entry matches, the list is shown unchanged and mDeviceUserEntity keeps whatever it
        // held before.
        adapter.setData(userList);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
