/*
 * Shows the same upgrade prompt as DeviceUpgradePop, but its own buttons offer no way to dismiss
 * it. It inflates the shared pop_device_upgrade layout, binds the same six views, hides the cancel
 * button and wires only OK. setData fills the version, date, size and notes texts and stores the
 * url and md5 that the OK handler sends to the listener as a JSON string under the "Upgrade"
 * action.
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

public class DeviceUpgradePopNoCancle extends FrameLayout {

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


    private PopItemClickListener listener;
    private String upgradeUrl;
    private String md5;


    public DeviceUpgradePopNoCancle(Context context) {
        this(context, null);
    }

    public DeviceUpgradePopNoCancle(Context context, AttributeSet attars) {
        super(context, attars);
        init();
    }


    private void init() {
        View view = LinearLayout.inflate(getContext(), R.layout.pop_device_upgrade, this);
        ButterKnife.bind(view);
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout, and this
        // view never sends a "Close" event.
        cancel_btn.setVisibility(GONE);
        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("url", upgradeUrl);
                    map.put("md5", md5);
                    // The url and md5 are read at click time, so they reflect the most recent
                    // setData call, or are null if it never ran.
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
        // Relies on the bindings made in init, which both constructors run, so the text views are
        // already set here.
        version_tv.setText("V" + versionInfoEntity.getVersionCode());
        time_tv.setText(DateUtil.longToString(versionInfoEntity.getCreateTime(), "yyyy-MM-dd"));
        size_tv.setText(StringUtil.formatFileSize(getContext(), versionInfoEntity.getSize()));
        content_tv.setText(versionInfoEntity.getContent());
        upgradeUrl = versionInfoEntity.getUrl();
        md5 = versionInfoEntity.getMd5();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
