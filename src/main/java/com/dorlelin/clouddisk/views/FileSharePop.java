/*
 * A share panel where the user picks a link validity and shares a ShareInfoEntity through one of
 * several rows. Each choice goes to a PopItemClickListener as a named event. Callers set the
 * receiver with setPopListener and the item with setData, and every handler does nothing while
 * either is missing. A validity change sends the entity id and the validity number joined by a
 * semicolon. The share rows send a JSON map of URL and Caphe, and the link row sends a ready-made
 * text.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jl.base.toast.ToastUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

import java.util.HashMap;
import java.util.Map;

public class FileSharePop  extends FrameLayout {
    @BindView(R.id.pop_rgroup)
    RadioGroup group;
    @BindView(R.id.pop_ll_wx)
    LinearLayout wx_ll;
    @BindView(R.id.pop_ll_friends)
    LinearLayout friends_ll;
    @BindView(R.id.pop_ll_qq)
    LinearLayout qq_ll;
    @BindView(R.id.pop_ll_link)
    LinearLayout link_ll;

    private PopItemClickListener listener;
    private ShareInfoEntity entity;

    /**
     * Starts at 30, the same value rbtn_two sets, so it is consistent before the user touches the
     * group.
     */
    private int validity = 30;
    public FileSharePop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FileSharePop(Context context) {
        this(context,null);
    }

    private void init()
    {
        View root = LinearLayout.inflate(getContext(), R.layout.pop_file_share,this);
        ButterKnife.bind(root);

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Only react to changes made by the user's touch
                if (!radioGroup.findViewById(i).isPressed()) {
                    return;
                }
                // Tapping rbtn_one for an entity with id 42 sends "42;1". validity is updated even
                // when no listener or entity is set.
                switch (i) {
                    case R.id.rbtn_one:
                        validity  = 1;
                        break;
                    case R.id.rbtn_two:
                        validity = 30;
                        break;
                    case R.id.rbtn_three:
                        validity = 100000;
                        break;
                    default:
                        break;
                }

                if(listener != null){
                    if(entity ==null){
                        return;
                    }
                    listener.onPopItemClick("Validity",entity.getId() + ";" + validity);
                }
            }
        });

        wx_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    if(entity ==null){
                        return;
                    }
                    // Holds only the link and the Caphe value of the entity. It is cleared after
                    // toJSONString has already produced the string that is passed on.
                    Map<String,Object> map = new HashMap<>();
                    map.put("URL",entity.getUrl());
                    map.put("Caphe",entity.getCaphe());
                    listener.onPopItemClick("WeiXin",JSON.toJSONString(map));
                    map.clear();
                }
            }
        });

        friends_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    if(entity ==null){
                        return;
                    }
                    // Same payload as the row above, sent under a different event name.
                    Map<String,Object> map = new HashMap<>();
                    map.put("URL",entity.getUrl());
                    map.put("Caphe",entity.getCaphe());
                    listener.onPopItemClick("Friends",JSON.toJSONString(map));
                    map.clear();
                }
            }
        });

        qq_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    if(entity ==null){
                        return;
                    }
                    // Same payload again, under this row's own event name.
                    Map<String,Object> map = new HashMap<>();
                    map.put("URL",entity.getUrl());
                    map.put("Caphe",entity.getCaphe());
                    listener.onPopItemClick("QQ",JSON.toJSONString(map));
                    map.clear();
                }
            }
        });
        link_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    if(entity ==null){
                        return;
                    }
                    // The toast is shown here, before the listener receives the text; putting the
                    // text on the clipboard is not done in this class.
                    ToastUtil.showToast(getContext(), "已复制到剪切板", true, false);
                    // The text joins the entity's URL and Caphe value on two lines.
                    listener.onPopItemClick("Link","【速界】 分享文件：" + entity.getUrl() + "\n" + "提取码：" + entity.getCaphe());
                }
            }
        });
    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Can be called before or after setPopListener; a null entity makes every handler return
     * without sending anything.
     */
    public void setData(ShareInfoEntity entity ){
        this.entity = entity;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
