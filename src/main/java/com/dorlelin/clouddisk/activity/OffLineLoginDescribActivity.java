package com.dorlelin.clouddisk.activity;

import android.content.Context;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.helper.ToolBarClickListener;
import com.dorlelin.clouddisk.views.ToolBar;

/**
 * 离线说明
 */
public class OffLineLoginDescribActivity extends BaseActivity {
    private ToolBar mToolBar;
    private TextView mTextViewMobileContent, mTextViewPcContent;

    @Override
    public int bindLayout() {
        return R.layout.activity_offline_login_describe_layout;
    }

    /**
     * Uses a dark status-bar font and a white navigation bar with dark icons, with the content
     * fitted inside the system windows.
     */
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).navigationBarColor(R.color.white).navigationBarDarkIcon(true).init();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        mToolBar = findViewById(R.id.activity_offline_login_describe_layout_toolbar);
        mTextViewMobileContent = findViewById(R.id.activity_offline_login_describe_layout_mobile);
        mTextViewPcContent = findViewById(R.id.activity_offline_login_describe_layout_pc);
        mTextViewMobileContent.setText(String.format(getString(R.string.offline_login_mobile_client_content), ApiConstant.Base_Intranet_IP.replace("http://", "")));
        mTextViewPcContent.setText(String.format(getString(R.string.offline_login_pc_content), ApiConstant.Base_Intranet_IP.replace("http://", "")));
    }

    @Override
    public void doBusiness(Context mContext) {
        mToolBar.setBackName(getString(R.string.offline_login));
        mToolBar.showSearchContent(false);
        mToolBar.showUpdown(false);
        // Clicks are reported by string tag. Only "Back" closes the screen, and every other tag is
        // ignored.
        mToolBar.setToolBarViewClick(new ToolBarClickListener() {
            @Override
            public void titleBarViewClick(String clickViewTag) {
                switch (clickViewTag) {
                    case "Back":
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
