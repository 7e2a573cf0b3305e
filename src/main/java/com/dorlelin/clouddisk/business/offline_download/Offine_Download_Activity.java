/*
 * Hosts the offline download screen as three tabs (downloading, completed and failed task
 * fragments) in a ViewPager that is kept in step with a CommonTabLayout in both directions.
 * initView sets up the status bar, wires the back button and the floating add button, builds the
 * pager, and then may show a first-use guide. The add button opens the task-creation screen. The
 * guide stays until the user confirms it with its checkbox ticked, which stores the "readOffine"
 * flag in SharedUtil.
 */
package com.dorlelin.clouddisk.business.offline_download;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.bean.TabEntity;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.views.DragFloatButton;

import java.util.ArrayList;

public class Offine_Download_Activity extends BaseActivity implements View.OnClickListener {

    private TextView back;
    private CommonTabLayout tab;
    private DragFloatButton add;
    private ViewPager mViewPager;

    /**
     * Filled once in initViewPager. Index i must match the tab title mTitles[i].
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"下载中","已完成","已失败"};

    @Override
    public void initView() {
        //沉浸式
        mImmersionBar.fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true, 0f)
                .navigationBarColor(R.color.transparent, 0f)
                .navigationBarDarkIcon(true)
                .init();
        back=findViewById(R.id.back);
        mViewPager=findViewById(R.id.viewpager);
        tab=findViewById(R.id.tab);
        add=findViewById(R.id.main_btn_add);

        back.setOnClickListener(this);
        add.setOnClickListener(this);

        initViewPager();
        initGuide();
    }

    /**
     * Skipped once "readOffine" is stored. The dialog cannot be dismissed by tapping outside; the
     * only ways out are OK with the checkbox ticked, which saves the flag, or out/back, which
     * close the screen without saving, so the guide shows again next time.
     */
    private void initGuide() {
        boolean hGuide = SharedUtil.instance().getBoolean("readOffine",false);
        if (hGuide)return;
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_read_offine_view) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        CheckBox checkbox=v.findViewById(R.id.checkbox);
                        Button out=v.findViewById(R.id.out);
                        Button btn_ok=v.findViewById(R.id.btn_ok);

                        // This replaces the back listener set in initView and stays after the
                        // dialog closes, so it also leaves the screen as that one did.
                        back.setOnClickListener(view -> {
                            dialog.dismiss();
                            finish();
                        });

                        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            // isPressed limits the restyle to changes made by the user's touch,
                            // not programmatic setChecked calls.
                            if (buttonView.isPressed()) {
                                if (isChecked) {
                                    // The OK button's style follows the checkbox, while its click
                                    // handler separately ignores taps while the box is unticked.
                                    btn_ok.setBackgroundResource(R.drawable.rec_solid_002fa7_20);
                                    btn_ok.setTextColor(Color.parseColor("#ffffff"));
                                } else {
                                    btn_ok.setBackgroundResource(R.drawable.rec_solid_d8dbe6_20);
                                    btn_ok.setTextColor(Color.parseColor("#30212732"));
                                }
                            }
                        });


                        out.setOnClickListener(view -> {
                            dialog.dismiss();
                            finish();
                        });

                        btn_ok.setOnClickListener(view -> {
                            if (!checkbox.isChecked()){
                                return;
                            }
                            // The only place the flag is written, so the guide reappears until it
                            // is confirmed.
                            SharedUtil.instance().saveBoolean("readOffine",true);
                            dialog.dismiss();
                        });

                    }
                })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.black30))
                .show();
    }

    @Override
    public int bindLayout() {
        return R.layout.offine_download_activity;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onClick(View view) {
        // The back id finishes the screen unless initGuide has already replaced that button's
        // listener.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.main_btn_add:
                ActivityHelper.getInstance().startActivity(this, Add_Offine_Task_Activity.class);
                break;
        }
    }

    private void initViewPager() {
        //数据
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

        // Builds one tab entry per title in the same order as the fragments added below.
        for (int i = 0; i <mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }

        mFragments.add(OffineDownloadingFragment.newInstance());
        mFragments.add(OffineCompletedFragment.newInstance());
        mFragments.add(OffineFailFragment.newInstance());

        tab.setTabData(mTabEntities);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With three pages and a limit of 2, every page stays within range of any selected page,
        // so no tab's view is torn down while switching. This keeps each fragment's polling
        // running without restarts.
        mViewPager.setOffscreenPageLimit(2);
        tab.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                // Tab selection moves the pager, and the page listener below moves the tab back on
                // swipes, keeping the two in step.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tab.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Serves the prebuilt instances from mFragments by position and takes tab titles from mTitles.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            // The one-argument FragmentPagerAdapter constructor keeps the setUserVisibleHint
            // behaviour, which OffineFailFragment relies on for its visible flag.
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }
}
