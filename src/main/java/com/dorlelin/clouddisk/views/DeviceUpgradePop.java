/*
 * Shows the details of a device upgrade package in a framed pop view and reports the user's choice
 * to a PopItemClickListener. The constructors inflate pop_device_upgrade into this view, bind its
 * six child views and wire both buttons. setData fills the text fields and keeps the package url
 * and md5 for the OK button. Cancel reports "Close" with no payload, while OK reports "Upgrade"
 * with a JSON string holding url and md5, so setData should run before the user can press OK.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceVersionEntity;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 升级包更新
 */
public class DeviceUpgradePop extends FrameLayout {


    @BindView(R.id.pop_tv_version)
    TextView version_tv;
    @BindView(R.id.pop_tv_time)
    TextView time_tv;
    @BindView(R.id.pop_tv_size)
    TextView size_tv;
    @BindView(R.id.pop_tv_content)
    TextView content_tv;
    @BindView(R.id.pop_btn_cancel)
    Button cancel_btn;
    @BindView(R.id.pop_btn_ok)
    Button ok_btn;


    /**
     * Receives button events; while it is null nothing is reported, so clicks made before
     * setPopListener are dropped.
     */
    private PopItemClickListener listener;
    private String upgradeUrl;
    private String md5;


    public DeviceUpgradePop(Context context) {
        this(context, null);
    }

    public DeviceUpgradePop(Context context, AttributeSet attars) {
        super(context, attars);
        init();
    }


    private void init() {
        // With this view passed as root, inflate attaches the layout and returns this same view,
        // so the bind below resolves the fields against this view's own children.
        View view = LinearLayout.inflate(getContext(), R.layout.pop_device_upgrade, this);
        ButterKnife.bind(view);
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPopItemClick("Close", null);
                }
            }
        });
        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("url", upgradeUrl);
                    map.put("md5", md5);
                    // The payload string is fully built here, so the map.clear() that follows does
                    // not alter what the listener received.
                    listener.onPopItemClick("Upgrade", JSON.toJSONString(map));
                    map.clear();
                }
            }
        });

    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(DeviceVersionEntity versionInfoEntity) {
        // A version code of 12, for example, is shown as "V12".
        version_tv.setText("V" + versionInfoEntity.getVersionCode());
        time_tv.setText(DateUtil.longToString(versionInfoEntity.getCreateTime(), "yyyy-MM-dd"));
        size_tv.setText(StringUtil.formatFileSize(getContext(), versionInfoEntity.getSize()));
        content_tv.setText(versionInfoEntity.getContent());
        // Kept for the OK handler and replaced on every call, so the last setData wins.
        upgradeUrl = versionInfoEntity.getUrl();
        md5 = versionInfoEntity.getMd5();
    }


    /**
     * Only delegates to the superclass; the listener and stored url and md5 stay in place after
     * detaching.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
