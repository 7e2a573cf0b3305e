/*
 * Offers two actions on a shared item, leaving it and copying it, and reports each to a
 * PopItemClickListener as a JSON string. The item comes from setData and is kept in sharedEntity,
 * and both click handlers do nothing until a listener is set and an item is present. Leaving sends
 * the current user id along with the item's creator, path and name; copying sends a one-element
 * list holding the item's full path.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicOperatorPop extends FrameLayout {

    @BindView(R.id.pop_ll_quit)
    LinearLayout quit_ll;
    @BindView(R.id.pop_ll_copy)
    LinearLayout copy_LL;

    private PopItemClickListener listener;

    public PublicOperatorPop(Context context) {
        this(context, null);
    }

    public PublicOperatorPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View layout = LinearLayout.inflate(getContext(), R.layout.pop_publicoperator, this);
        // inflate returns this pop as root, so bind fills quit_ll and copy_LL before the click
        // listeners are attached.
        ButterKnife.bind(layout);
        quit_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (sharedEntity == null) {
                        return;
                    }
                    Map<String, Object> map = new HashMap<>();
                    // 登录用户Id
                    map.put("userId", AppConstant.USER_ID);
                    // 创建用户Id
                    map.put("createUserId", sharedEntity.getCreateUserId());
                    // 分享路径
                    map.put("path", sharedEntity.getPath());
                    // 名称
                    map.put("name", sharedEntity.getName());
                    listener.onPopItemClick("Exit", JSON.toJSONString(map));
                }
            }
        });
        copy_LL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (sharedEntity == null) {
                        return;
                    }

                    List<Map<String, String>> list = new ArrayList<>();
                    Map<String, String> map = new HashMap<>();
                    // Joins folder and name; e.g. path "/share" and name "a.txt" give
                    // "/share/a.txt", which is sent as a JSON array holding one object.
                    String path = sharedEntity.getPath() + File.separator + sharedEntity.getName();
                    map.put("path", path);
                    list.add(map);
                    listener.onPopItemClick("Copy", JSON.toJSONString(list));
                    // The payload string was already built, so clearing the list after the
                    // callback does not change what the listener received.
                    list.clear();
                }
            }
        });
    }


    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the reference passed to setData, not a copy; while it is null both actions are
     * ignored.
     */
    private DeviceSharedEntity sharedEntity;

    public void setData(DeviceSharedEntity data) {
        sharedEntity = data;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
