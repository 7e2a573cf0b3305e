/*
 * Shows the actions for one album (favorite or unfavorite, manage, delete or leave, rename) and
 * turns each tap into a call to the listener with an action name and a JSON string built from the
 * current album. setData must run first: it stores the album and sets the favorite icon and label,
 * which rows are visible, and the delete label, based on the favorite flag and on whether the
 * saved user id matches the album creator. Until setData has run, every click handler returns
 * early. Both constructors reach init, which inflates the layout into this frame, binds the views
 * and then attaches the handlers.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册操作面板
 */
public class AlbumOperatorPop extends FrameLayout {


    /**
     * Bound fields are package-visible because the binding class assigns them directly; they stay
     * null until ButterKnife.bind runs in init.
     */
    @BindView(R.id.pop_ll_fav)
    LinearLayout fav_ll;
    @BindView(R.id.pop_ll_delete)
    LinearLayout delete_ll;
    @BindView(R.id.pop_tv_delete)
    TextView mTextViewDelete;
    @BindView(R.id.pop_ll_rename)
    LinearLayout rename_ll;
    @BindView(R.id.pop_ll_manage)
    LinearLayout manage_ll;
    @BindView(R.id.pop_iv_fav)
    ImageView fav_iv;
    @BindView(R.id.pop_tv_fav)
    TextView fav_tv;

    /**
     * The album last passed to setData; while it is null, all four click handlers ignore taps.
     */
    private DeviceAlbumEntity albumEntity;

    /**
     * Read at tap time, so it can be set after construction; while it is null, taps do nothing.
     */
    private PopItemClickListener listener;

    public AlbumOperatorPop(@NonNull Context context) {
        this(context,null);
    }

    public AlbumOperatorPop(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init(){
        // Passing this frame as the root attaches the layout to it, so the returned view is this
        // frame and the bound ids are looked up inside it.
        View view = LinearLayout.inflate(getContext(),R.layout.pop_album_operator,this);
        // This must run before the setOnClickListener calls below, because the row fields are null
        // until binding.
        ButterKnife.bind(view);
        fav_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (albumEntity == null) return;

                if (listener != null){
                    // A favorite flag of 0 means not yet favorited, so the album path joined with
                    // its name is sent; otherwise UnFavorite is sent with the bare path and the
                    // favorite id, e.g. [{"path":"/a","id":5}] in some key order.
                    if(albumEntity.getFav() == 0){
                        listener.onPopItemClick("AlbumFavorite",JSON.toJSONString(formatObjectFiles()));
                    }else{
                        List<Map> list = new ArrayList<>();
                        Map map = new HashMap();
                        map.put("path",albumEntity.getPath());
                        map.put("id",albumEntity.getFavId());
                        list.add(map);
                        listener.onPopItemClick("UnFavorite",JSON.toJSONString(list));
                        // The JSON string was built before these calls, so clearing the
                        // collections does not change what the listener received.
                        map.clear();
                        list.clear();
                    }
                }

            }
        });

        manage_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (albumEntity == null) return;

                if (listener != null){
                    // Manage sends the whole album entity serialized, not a reduced map.
                    listener.onPopItemClick("AlbumManage",JSON.toJSONString(albumEntity));
                }
            }
        });

        delete_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (albumEntity == null) return;

                if (listener != null){
                    List<Map> list = new ArrayList<>();
                    Map map = new HashMap();
                    map.put("id",albumEntity.getId());
                    map.put("path",albumEntity.getPath());
                    map.put("name",albumEntity.getName());
                    list.add(map);

                    // The creator gets AlbumDelete with a one-element list; any other user gets
                    // AlbumExit with the bare map. TextUtils.equals treats two nulls as equal, so
                    // a missing creator id and a missing user id count as the creator.
                    String userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
                    if (TextUtils.equals(albumEntity.getCreateUserId(),userId)){
                        listener.onPopItemClick("AlbumDelete",JSON.toJSONString(list));

                    }else{
                        listener.onPopItemClick("AlbumExit",JSON.toJSONString(map));
                    }

                    map.clear();
                    list.clear();
                }
            }
        });

        rename_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (albumEntity == null) return;

                if (listener != null){
                    Map map = new HashMap();
                    map.put("id",albumEntity.getId());
                    map.put("path",albumEntity.getPath());
                    map.put("name",albumEntity.getName());
                    // Unlike the other payloads, rename is a single object tagged with
                    // operatorType "Album".
                    map.put("operatorType","Album");
                    listener.onPopItemClick("Rename",JSON.toJSONString(map));
                }
            }
        });
    }

    /**
     * The entity must be non-null, since getFav is called on it directly. The user id is read
     * again on each call. The creator sees favorite, manage and a delete label; others see only
     * the delete row, relabelled as exit. Rename is hidden in both branches.
     */
    public void setData(DeviceAlbumEntity entity){
        this.albumEntity = entity;
        if(entity.getFav() == 0){
            fav_iv.setImageResource(R.drawable.icon_fav_black);
            fav_tv.setText("收藏");
        }else{
            fav_iv.setImageResource(R.drawable.icon_favorite);
            fav_tv.setText("取消收藏");
        }
        String userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        if (TextUtils.equals(entity.getCreateUserId(),userId)){
            fav_ll.setVisibility(VISIBLE);
            rename_ll.setVisibility(GONE);
            manage_ll.setVisibility(VISIBLE);
            mTextViewDelete.setText(getContext().getString(R.string.delete_share_album));
        }else{
            fav_ll.setVisibility(GONE);
            rename_ll.setVisibility(GONE);
            manage_ll.setVisibility(GONE);
            mTextViewDelete.setText(getContext().getString(R.string.exit_share_album));
        }
    }

    public void setPopListener(PopItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Builds a one-element list of path and type 0. For example, path "/albums" and name "trip"
     * give "/albums/trip", because the platform separator is "/".
     */
    private List<Map> formatObjectFiles(){
        List<Map> objectFiles = new ArrayList<>();
        Map map = new HashMap();
        map.put("path",albumEntity.getPath() + File.separator + albumEntity.getName());
        map.put("type",0);
        objectFiles.add(map);
        return objectFiles;
    }

    /**
     * Only defers to the superclass; the listener and album stay referenced after detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
