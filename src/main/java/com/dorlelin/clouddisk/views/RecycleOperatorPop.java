/*
 * Offers delete and restore for files that are chosen elsewhere and passed in through setData, and
 * reports either action to a PopItemClickListener. Both handlers build the same payload: a JSON
 * array with one object per selected file, holding its orgPath and its file path under trashPath.
 * They differ only in the event name, "Delete" or "Restore". Nothing is sent while the listener is
 * unset or the selection is null or empty.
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
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecycleOperatorPop extends FrameLayout {

    @BindView(R.id.pop_ll_delete)
    LinearLayout delete_ll;
    @BindView(R.id.pop_ll_restore)
    LinearLayout restore_ll;

    private PopItemClickListener listener;

    public RecycleOperatorPop(Context context) {
        this(context, null);
    }

    public RecycleOperatorPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View layout = LinearLayout.inflate(getContext(), R.layout.pop_recycle_operator, this);
        // inflate hands back this pop as root, so bind sets delete_ll and restore_ll for the
        // listeners below.
        ButterKnife.bind(layout);

        delete_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (selectEntities == null || selectEntities.size() == 0) {
                        return;
                    }
                    // Two selected files yield an array of two objects, in the order the selection
                    // list iterates.
                    List<Map<String, String>> list = new ArrayList<>();
                    for (DeviceFileEntity entity : selectEntities) {
                        Map<String, String> map = new HashMap<>();
                        map.put("orgPath", entity.getOrgPath());
                        map.put("trashPath", entity.getFilePath());
                        list.add(map);
                    }
                    listener.onPopItemClick("Delete", JSON.toJSONString(list));
                }
            }
        });
        restore_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (selectEntities == null || selectEntities.size() == 0) {
                        return;
                    }
                    // Same payload as delete, so a change to one loop needs the same change in the
                    // other.
                    List<Map<String, String>> list = new ArrayList<>();
                    for (DeviceFileEntity entity : selectEntities) {
                        Map<String, String> map = new HashMap<>();
                        map.put("orgPath", entity.getOrgPath());
                        map.put("trashPath", entity.getFilePath());
                        list.add(map);
                    }
                    listener.onPopItemClick("Restore", JSON.toJSONString(list));
                }
            }
        });
    }


    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The caller's list itself, not a copy, so edits made to it after setData show up at the next
     * click.
     */
    private List<DeviceFileEntity> selectEntities;

    public void setData(List<DeviceFileEntity> data) {
        selectEntities = data;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
