/*
 * Action pop for one shared entry: share, copy, delete, rename and a rights action each turn the
 * entry given to setData into a string payload for the PopItemClickListener. Every handler returns
 * early while no entry is set, and does nothing while no listener is set. Share, copy and delete
 * send a JSON array holding one object, rename sends a single JSON object, and the rights action
 * sends no payload, so the receiver has to parse each kind by its action name.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示单个item可操作的功能主界面
 */
public class SpaceMorePop extends FrameLayout {
    @BindView(R.id.pop_ll_share)
    LinearLayout share_ll;
    @BindView(R.id.pop_ll_delete)
    LinearLayout delete_ll;
    @BindView(R.id.pop_ll_rename)
    LinearLayout rename_ll;
    @BindView(R.id.pop_ll_copy)
    LinearLayout copy_ll;
    @BindView(R.id.pop_ll_right)
    LinearLayout right_ll;
    private PopItemClickListener listener;
    /**
     * The entry the actions work on; it stays null until setData is called, and all five buttons
     * do nothing until then.
     */
    private DeviceSharedEntity sharedEntity;
    public SpaceMorePop(Context context) {
        this(context,null);
    }

    public SpaceMorePop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ButterKnife.bind(LinearLayout.inflate(getContext(), R.layout.pop_space_more, this));
        share_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedEntity==null){
                    return;
                }
                if (listener != null) {
                    // Wrapping the single file in a list keeps the payload shaped like a
                    // multi-file share; type is always 0 here.
                    List<Map<String, Object>> shareData = new ArrayList<>();
                    Map<String, Object> fileInfo = new HashMap<>();
                    fileInfo.put("fileName", sharedEntity.getName());
                    // filePath joins path and name, e.g. path /share and name a.txt give
                    // /share/a.txt, while fileName keeps only the name.
                    fileInfo.put("filePath", sharedEntity.getPath() + File.separator + sharedEntity.getName());
                    fileInfo.put("fileSize", sharedEntity.getFileSize());
                    fileInfo.put("modifyTime", sharedEntity.getModifyTime());
                    fileInfo.put("type", 0);
                    shareData.add(fileInfo);
                    listener.onPopItemClick("Share", JSON.toJSONString(shareData));
                    // Clearing the list after the call does not change what the listener received,
                    // since the list was already turned into a string.
                    shareData.clear();
                }
            }
        });

        copy_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedEntity==null){
                    return;
                }
                if (listener!=null){
                    List<Map<String,Object>> copydata = new ArrayList<>();
                    Map<String, Object> fileInfo = new HashMap<>();
                    // Copy sends only the joined full path, built the same way as the share
                    // filePath.
                    fileInfo.put("path", sharedEntity.getPath()+ File.separator+sharedEntity.getName());
                    copydata.add(fileInfo);
                    listener.onPopItemClick("Copy",JSON.toJSONString(copydata));
                    copydata.clear();
                }
            }
        });
        delete_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedEntity==null){
                    return;
                }
                if (listener != null) {
                    List<Map<String, Object>> delData = new ArrayList<>();
                    Map<String, Object> fileInfo = new HashMap<>();
                    // Unlike share and copy, delete passes the parent path, the id and the name as
                    // separate keys instead of one joined path.
                    fileInfo.put("path",sharedEntity.getPath());
                    fileInfo.put("id", sharedEntity.getId());
                    fileInfo.put("name", sharedEntity.getName());
                    delData.add(fileInfo);
                    listener.onPopItemClick("Delete", JSON.toJSONString(delData));
                    delData.clear();
                }
            }
        });

        rename_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedEntity==null){
                    return;
                }
                if (listener!=null){
                    // An entry with a null or empty path cannot be renamed, so the click is
                    // dropped.
                    if (TextUtils.isEmpty(sharedEntity.getPath())){
                        return;
                    }
                    Map<String,Object> map = new HashMap<>();
                    map.put("fileDir",sharedEntity.getPath());
                    map.put("name",sharedEntity.getName());
                    // The operation kind is sent as the fixed value Dir for every entry.
                    map.put("operatorType","Dir");
                   listener.onPopItemClick("Rename",JSON.toJSONString(map));
                }
            }
        });

        right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedEntity==null){
                    return;
                }
                if (listener!=null){
                    // Reports only the action name with a null payload, though it still requires
                    // an entry to be set.
                    listener.onPopItemClick("Right",null);
                }
            }
        });
    }



    public void setData(DeviceSharedEntity spaceBean) {
        // Replaces the target entry; passing null turns all actions off again.
        this.sharedEntity = spaceBean;
    }
    public void setPopListener(PopItemClickListener listener){
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
