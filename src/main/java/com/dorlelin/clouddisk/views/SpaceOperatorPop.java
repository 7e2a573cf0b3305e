/*
 * A panel of file actions for a selection of shared-space entries. setData stores the selected
 * DeviceSharedEntity list, shows the detail row only for a single entry, and works out whether
 * delete is allowed. Each action's click handler then turns that list into a JSON string and
 * passes it to the PopItemClickListener under a fixed action name. The handlers read
 * selectEntities and canDelete as setData left them, so clicks have no effect until both setData
 * and setPopListener have been called. Child views come from the pop_space_operator layout, bound
 * in init.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceOperatorPop extends FrameLayout {

    @BindView(R.id.pop_ll_share)
    LinearLayout share_ll;
    @BindView(R.id.pop_ll_copy)
    LinearLayout copy_LL;
    @BindView(R.id.pop_ll_delete)
    LinearLayout delete_ll;
    @BindView(R.id.pop_iv_delete)
    ImageView delete_iv;
    @BindView(R.id.pop_tv_delete)
    TextView delete_tv;
    @BindView(R.id.pop_tv_detail)
    TextView detail_tv;
    @BindView(R.id.pop_ll_detail)
    LinearLayout detail_ll;

    /**
     * Holds the caller's list by reference, not a copy, so later changes by the caller show up in
     * the next click.
     */
    private List<DeviceSharedEntity> selectEntities;
    private PopItemClickListener listener;

    public SpaceOperatorPop(Context context) {
        this(context, null);
    }

    public SpaceOperatorPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * True only when every selected entry has the current user's id as its creator. setData sets
     * it and the delete handler reads it.
     */
    private boolean canDelete = false;

    private void init() {
        // Inflating with this view as root attaches the layout's children here and returns this
        // view, so binding it fills the annotated fields above.
        View view = LinearLayout.inflate(getContext(), R.layout.pop_space_operator, this);
        ButterKnife.bind(view);
        share_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, or a null or empty selection, the click does nothing.
                if (listener != null && selectEntities != null && selectEntities.size() != 0) {
                    // Each entry becomes one map with its name, directory path, size, modify time
                    // and a type fixed at 0. For example, two selected entries give a JSON array
                    // of two such objects.
                    List<Map<String, Object>> list = new ArrayList<>();
                    Map<String, Object> hashMap;
                    for (DeviceSharedEntity entity : selectEntities) {
                        hashMap = new HashMap<String, Object>();
                        hashMap.put("fileName", entity.getName());
                        hashMap.put("filePath", entity.getPath());
                        hashMap.put("fileSize", entity.getFileSize());
                        hashMap.put("modifyTime", entity.getModifyTime());
                        hashMap.put("type", 0);
                        list.add(hashMap);
                    }
                    listener.onPopItemClick("Share", JSON.toJSONString(list));
                    list.clear();
                }
            }
        });
        copy_LL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && selectEntities != null && selectEntities.size() != 0) {
                    List<Map<String, Object>> list = new ArrayList<>();
                    Map<String, Object> hashMap;
                    for (DeviceSharedEntity entity : selectEntities) {
                        hashMap = new HashMap<String, Object>();
                        // Joins the directory and the name with the platform separator. For
                        // example, path "/a" and name "b.txt" give "/a/b.txt" on Android.
                        hashMap.put("path", entity.getPath() + File.separator + entity.getName());
                        list.add(hashMap);
                    }
                    listener.onPopItemClick("Copy", JSON.toJSONString(list));
                    list.clear();
                }
            }
        });
        delete_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && selectEntities != null && selectEntities.size() != 0) {
                    // If any entry belongs to another user, the click is dropped here. The greyed
                    // icon set in setData is the only feedback.
                    if (!canDelete) {
                        return;
                    }
                    List<Map<String, Object>> list = new ArrayList<>();
                    Map<String, Object> hashMap;
                    for (DeviceSharedEntity entity : selectEntities) {
                        hashMap = new HashMap<String, Object>();
                        // Delete sends the directory path without the name, and sends the id and
                        // name as separate keys.
                        hashMap.put("path", entity.getPath());
                        hashMap.put("id", entity.getId());
                        hashMap.put("name", entity.getName());
                        list.add(hashMap);
                    }
                    listener.onPopItemClick("Delete", JSON.toJSONString(list));
                    list.clear();
                }
            }
        });
        detail_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && selectEntities != null && selectEntities.size() != 0) {
                    // Details are built from the first entry only. setData shows the detail row
                    // only when exactly one entry is selected.
                    DeviceFileEntity entity = new DeviceFileEntity();
                    entity.setFilePath(selectEntities.get(0).getPath() + File.separator + selectEntities.get(0).getName());
                    entity.setName(selectEntities.get(0).getName());
                    entity.setSize(selectEntities.get(0).getFileSize());
                    entity.setModifyTime(selectEntities.get(0).getModifyTime());
                    entity.setFileCount(selectEntities.get(0).getFileCount());
                    listener.onPopItemClick("Detail", JSON.toJSONString(entity));
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list must not be null, because its size is read without a check. The visibility and
     * delete state are recomputed on each call.
     */
    public void setData(List<DeviceSharedEntity> data) {
        selectEntities = data;
        if (data.size() == 1) {
            detail_ll.setVisibility(View.VISIBLE);
        } else {
            detail_ll.setVisibility(View.GONE);
        }
        // Starts as allowed, and any entry whose creator differs from the stored USER_ID turns it
        // off. An empty list never enters the loop, so it stays true. TextUtils.equals treats two
        // nulls as equal, so an entry with no creator matches when no user id is stored.
        canDelete = true;
        for (DeviceSharedEntity entity : selectEntities) {
            if (!TextUtils.equals(entity.getCreateUserId(), SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID))) {
                canDelete = false;
            }
        }
        if (canDelete) {
            delete_iv.setImageResource(R.drawable.icon_delete);
            delete_tv.setTextColor(Color.parseColor("#212732"));
        } else {
            delete_iv.setImageResource(R.drawable.icon_delete_gray_01);
            // The same colour as the enabled one, with an alpha of 0x30 in the #AARRGGBB form that
            // parseColor accepts, so the label looks faded.
            delete_tv.setTextColor(Color.parseColor("#30212732"));
        }
    }

}
