/*
 * Screen that shows the activity_wx_backup layout with transparent status and navigation bars and
 * dark icons. Its only action is a back control that closes it. It has no presenter and doBusiness
 * does nothing, so all of its behaviour sits in initView and onClick.
 */
package com.dorlelin.clouddisk.business.backup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jl.base.mvp.BaseActivity;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.R;

public class WXBackUpActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;


    @Override
    public void initView() {
        mImmersionBar.fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true, 0f)
                .navigationBarColor(R.color.transparent, 0f)
                .navigationBarDarkIcon(true)
                .init();

        back = findViewById(R.id.back);

        // The activity is its own click listener, so onClick must list each view id it handles; a
        // click from any other id does nothing.
        back.setOnClickListener(this);
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_wx_backup;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
