/*
 * Shows share options for one ShareInfoEntity: a choice of validity, a cancel-share row and a
 * copy-link row, each reported to a PopItemClickListener. setData stores the entity and preselects
 * the radio button for its validity. Every handler reads that entity, so setData must run before
 * the user can interact. A radio change sends "Validity" with the new value and the share id as a
 * JSON object. Cancel sends "CancelList" with a one-element id array, and link sends the URL
 * joined with the code.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareMorePop extends FrameLayout {
    private PopItemClickListener listener;
    private ShareInfoEntity entity;
    /**
     * Holds the current validity value. It starts at 30 and is replaced both by setData and by the
     * user's radio choices.
     */
    private int validity = 30;

    @BindView(R.id.pop_rgroup)
    RadioGroup group;
    @BindView(R.id.pop_ll_cancel)
    LinearLayout cancel_ll;
    @BindView(R.id.pop_ll_link)
    LinearLayout link_ll;


    public ShareMorePop(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShareMorePop(@NonNull Context context) {
        this(context, null);
    }

    private void init() {
        View popView = LinearLayout.inflate(getContext(), R.layout.pop_share_more, this);
        ButterKnife.bind(popView);

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only react to changes made by the user, not by setData()
                if(!group.findViewById(checkedId).isPressed()) return;
                // Each button maps to a fixed value: one to 1, two to 30 and three to 100000. Any
                // other id leaves validity unchanged.
                switch (checkedId) {
                    case R.id.rbtn_one:
                        validity = 1;
                        break;
                    case R.id.rbtn_two:
                        validity = 30;
                        break;
                    case R.id.rbtn_three:
                        validity = 100000;
                        break;
                }
                if (null == listener) return;
                // For example, choosing the second button on share 7 sends an object with validity
                // 30 and shareId 7.
                Map<String, Object> jsonMap = new HashMap<>();
                jsonMap.put("validity", validity);
                jsonMap.put("shareId", entity.getId());
                listener.onPopItemClick("Validity", JSON.toJSONString(jsonMap));
                jsonMap.clear();
            }
        });
        cancel_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == listener) return;
                List<Integer> idList = new ArrayList<>();
                idList.add(entity.getId());
                // Wraps the id in a list so that the payload is a JSON array such as [7].
                listener.onPopItemClick("CancelList", JSON.toJSONString(idList));
                idList.clear();
            }
        });
        link_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == listener) return;
                // Sends display text, not JSON: the URL, a space, a label and the entity's code.
                listener.onPopItemClick("Link", entity.getUrl() + " 提取码：" + entity.getCaphe());
            }
        });
    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(ShareInfoEntity entity) {
        this.entity = entity;
        validity = entity.getValidity();
        // A value other than 1, 30 or 100000 checks no button, but it still becomes the stored
        // validity.
        switch (validity) {
            case 1:
                group.check(R.id.rbtn_one);
                break;
            case 30:
                group.check(R.id.rbtn_two);
                break;
            case 100000:
                group.check(R.id.rbtn_three);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


}
