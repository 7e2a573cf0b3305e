/*
 * Shows an app upgrade prompt filled from a version entity: version, date, size, release notes and
 * download link. setData also stores the upgrade method, hides the cancel button for any method
 * other than 0 and saves a force-upgrade flag in shared settings. The cancel and ok buttons send
 * "Close" and "Upgrade" (with the stored link) to the listener. A key listener on the content
 * frame consumes the back key while the method is 1.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jl.base.log.KLog;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.common.AppVersionEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.StringUtil;

public class AppUpgradePop extends FrameLayout {


    @BindView(R.id.content)
    FrameLayout content_fl;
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

    /**
     * Null until setData runs, so an Upgrade tap before then sends a null link.
     */
    private String upgradeUrl;

    /**
     * The upgrade method from the last setData call: 0 keeps cancel visible, and any other value
     * hides it and saves the force flag as true.
     */
    private int upgrade = 0;

    public AppUpgradePop(@NonNull Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppUpgradePop(@NonNull Context context) {
        this(context,null);
    }

    private void init(){
        View view = LinearLayout.inflate(getContext(),R.layout.pop_app_upgrade,this);
        ButterKnife.bind(view);
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onPopItemClick("Close", null);
                }

            }
        });

        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null){
                    listener.onPopItemClick("Upgrade",upgradeUrl);
                }
            }
        });

        // This only sees key events dispatched to the content frame.
        content_fl.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the back key-down only for method 1; for 0, or for
                // another value such as 2, the back key passes through even though cancel is
                // hidden.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    KLog.e("upgrade" + upgrade);
                    if(upgrade == 1) {
                        return true;
                    }
                }
                return false;
            }
        });


    }

    public void setPopListener(PopItemClickListener listener){
        this.listener = listener;
    }



    public void setData(AppVersionEntity entity){

        // A version name of "2.1" is shown as "V2.1".
        version_tv.setText("V" + entity.getVersionName());
        // The creation time is formatted as a day-only date using the pattern shown.
        time_tv.setText(DateUtil.longToString(entity.getCreateTime(),"yyyy-MM-dd"));
        size_tv.setText(StringUtil.formatFileSize(getContext(),entity.getSize()));
        content_tv.setText(entity.getContent());
        upgradeUrl = entity.getUrl();
        // The method is stored before the branch so the back-key check uses the same value as the
        // button visibility.
        upgrade = entity.getUpgradeMethod();
        if (upgrade == 0){
            cancel_btn.setVisibility(VISIBLE);
            // The force flag is overwritten on every setData call, so it reflects the most
            // recently shown version.
            SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_FORCE_UPGRADE,false);
        }else{
            cancel_btn.setVisibility(GONE);
            SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_FORCE_UPGRADE,true);
        }

    }

    /**
     * Only defers to the superclass; nothing is released on detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
