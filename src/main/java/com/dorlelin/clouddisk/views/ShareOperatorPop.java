/*
 * A custom panel that turns taps on its share-management rows into listener callbacks, each
 * carrying an event name and a JSON string. setSelectData stores the chosen share records, shows
 * or hides the link row, and checks the radio button that matches a single record's validity. A
 * user tap on a validity radio button sends "Validity" only when exactly one record is selected.
 * The cancel row sends "CancelList" with every record id, and the link row sends "LinkList" with
 * one text line per record. Call setSelectData before the cancel or link row is tapped, because
 * both handlers loop over the stored list.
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
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareOperatorPop extends FrameLayout
{

    @BindView(R.id.pop_rgroup)
    RadioGroup group;

    @BindView(R.id.pop_ll_validity)
    LinearLayout validity_ll;

    @BindView(R.id.pop_ll_cancel)
    LinearLayout cancel_ll;

    @BindView(R.id.pop_ll_link)
    LinearLayout link_ll;

    /**
     * Receives every event from this panel; while it is null, taps do nothing.
     */
    private PopItemClickListener listener;
    //有效期，默认是30
    private int validity = 30;

    /**
     * Held by reference from setSelectData; the Validity event fires only when it holds exactly
     * one record.
     */
    private List<ShareInfoEntity> shareInfoEntities;


    public ShareOperatorPop(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();//初始化对象
    }

    public ShareOperatorPop(Context context)
    {
        this(context, null);
    }

    private void init()
    {
        // Inflating with this as the root adds the layout's children to this FrameLayout and
        // returns this, so bind receives the panel itself.
        View view = LinearLayout.inflate(getContext(), R.layout.pop_share_operator, this);
        ButterKnife.bind(view);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View rb = group.findViewById(checkedId);
                // group.check in setSelectData also triggers this callback, but that button is not
                // pressed, so loading a record's validity does not echo a Validity event back to
                // the listener.
                if(rb.isPressed())
                {
                    // An id outside the three buttons leaves validity unchanged.
                    switch (checkedId)
                    {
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
                    //将对应的validity与共享对象的参数都传递出去
                    if(listener != null && shareInfoEntities != null && shareInfoEntities.size() == 1)
                    {
                        // For example, picking rbtn_two on record id 7 yields a map holding
                        // validity 30 and shareId 7, which is sent as a JSON object.
                        Map params = new HashMap();
                        params.put("validity",validity);
                        params.put("shareId",shareInfoEntities.get(0).getId());
                        listener.onPopItemClick("Validity",JSON.toJSONString(params));
                        // Clearing is safe here because the JSON string has already been built
                        // from the map.
                        params.clear();
                    }
                }
            }
        });
        cancel_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                {
                    // Collects the id of every selected record, in list order, and sends them as a
                    // JSON array; an empty selection sends an empty array.
                    List list = new ArrayList();
                    for(int i = 0;i < shareInfoEntities.size(); i++)
                    {
                        list.add(shareInfoEntities.get(i).getId());
                    }
                    listener.onPopItemClick("CancelList",JSON.toJSONString(list));
                    list.clear();
                }
            }
        });
        link_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                {
                    List list = new ArrayList();
                    for(int i = 0;i < shareInfoEntities.size(); i++)
                    {
                        ShareInfoEntity bo = shareInfoEntities.get(i);
                        // Each entry joins the record's url, a fixed label and its getCaphe value
                        // into one line.
                        list.add(bo.getUrl()+" 提取码："+bo.getCaphe());
                    }
                    listener.onPopItemClick("LinkList",JSON.toJSONString(list));
                    list.clear();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; pass null to silence the panel.
     */
    public void setPopListener(PopItemClickListener popListener)
    {
        this.listener = popListener;
    }

    /**
     * 设置选中数据，来控制分享有效期与链接是否显示出来
     */
    public void setSelectData(List<ShareInfoEntity> datas)
    {
        // datas must not be null, because its size is read at once.
        shareInfoEntities = datas;
        // With several records, both the validity row and the link row are hidden, so only cancel
        // stays available.
        if(datas.size() > 1)//多条共享时
        {
            //有效期关闭，链接按钮关闭
            validity_ll.setVisibility(GONE);
            link_ll.setVisibility(GONE);
        }
        else
        {
            //有效期关闭，链接按钮打开
            validity_ll.setVisibility(GONE);
            // The validity row is hidden in this branch as well; only the link row becomes
            // visible.
            link_ll.setVisibility(VISIBLE);
            //设置具体的有效期状态
            if(shareInfoEntities.size() == 1)
            {
                // The field takes the record's value even when it matches no case; then no button
                // is checked, and an unpressed check sends no event.
                validity = shareInfoEntities.get(0).getValidity();
                switch (validity)
                {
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
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }
}
