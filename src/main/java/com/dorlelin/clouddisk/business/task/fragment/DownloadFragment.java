/*
 * Hosts the download task screen: a ViewPager with an in-progress page at index 0 and two status
 * pages built from contents at 1 and 2, tied to a TabLayout. Red dots on the tabs of pages 1 and 2
 * signal records newer than the ones the user last saw. id1 and id2 hold the id of the newest
 * status "2" and status "3" download for the current user and device. They are set when the view
 * is built and whenever that page is selected. A single-thread executor polls every two seconds
 * and shows or hides each dot by comparing ids, and onDestroy stops it.
 */
package com.dorlelin.clouddisk.business.task.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.jl.base.utils.HandlerUtils;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.Common_Fragment_ViewPager_Adapter;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.litepal.LitePal;

public class DownloadFragment extends Fragment {

    @BindView(R.id.download_tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.download_viewpager)
    ViewPager viewPager;
    /**
     * Dot on the tab of page 1, tied to status "2" records and id1.
     */
    @BindView(R.id.red_b)
    View red2;
    /**
     * Dot on the tab of page 2, tied to status "3" records and id2.
     */
    @BindView(R.id.red_c)
    View red3;

    private Common_Fragment_ViewPager_Adapter fragmentAdapter;
    private FragmentManager fManager;
    protected View mContextView = null;
    private Unbinder unbinder;
    private static String[] contents = {"已下载", "已失败"};
    /**
     * Index of the selected page. onPageSelected writes it, and each poll reads it to decide which
     * dots to check.
     */
    private int sele = 0;

    /**
     * Id of the newest status "2" record when page 1 was last opened or the view was built. 0
     * means none was found.
     */
    private int id1 = 0;
    private int id2 = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pages are nested fragments, so they go into the child fragment manager, not the
        // activity's.
        fManager = getChildFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContextView = inflater.inflate(R.layout.fragment_task_download, container, false);
        // ButterKnife must bind before initView, which uses the tab layout, the pager and both
        // dots.
        unbinder = ButterKnife.bind(this,mContextView);
        initView();
        return mContextView;
    }

    private void initView() {
        initViewPager();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Opening page 1 or 2 marks its newest record as seen by storing its id, and the
                // next poll then hides that page's dot. Page 0 stores nothing.
                sele = position;
                if (position == 1) {
                    FileDownloadEntity entity = LitePal.where("status=? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskFinishDate desc").findFirst(FileDownloadEntity.class);
                    if (entity != null)
                        id1 = entity.getId();
                } else if (position == 2) {
                    FileDownloadEntity entity = LitePal.where("status=? and userId=? and deviceMac=?", "3", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskFinishDate desc").findFirst(FileDownloadEntity.class);
                    if (entity != null)
                        id2 = entity.getId();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both ids are seeded at build time, so records that existed before the screen opened do
        // not light a dot.
        FileDownloadEntity entity = LitePal.where("status=? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskFinishDate desc").findFirst(FileDownloadEntity.class);
        if (entity != null)
            id1 = entity.getId();
        FileDownloadEntity entity1 = LitePal.where("status=? and userId=? and deviceMac=?", "3", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskFinishDate desc").findFirst(FileDownloadEntity.class);
        if (entity1 != null)
            id2 = entity1.getId();
        timer();
    }

    private ScheduledThreadPoolExecutor scheduled;

    private void timer() {
        // The executor is created once and reused if timer runs again.
        if (scheduled == null) {
            scheduled = new ScheduledThreadPoolExecutor(1);
        }
        // Runs at a fixed delay of two seconds with no initial delay. Each tick hands the check to
        // the work handler, which posts it on to the UI handler. The LitePal reads and visibility
        // changes all run in that innermost lambda.
        scheduled.scheduleWithFixedDelay(() -> HandlerUtils.postWorkHandler(() -> HandlerUtils.postUIHandler(() -> {
            // On page 0 both dots are checked. For example, id1 is 7 when built, and a later
            // status "2" record with id 9 becomes newest. Since 9 differs from 7, red2 shows until
            // page 1 is selected and id1 becomes 9.
            if (sele == 0) {
                FileDownloadEntity entity = LitePal.where("status=? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskFinishDate desc").findFirst(FileDownloadEntity.class);
                // unbind in onDestroy sets the bound views to null, so a tick that runs after that
                // returns before touching them.
                if (red2 == null)
                    return;
                if (entity != null) {
                    if (entity.getId() != id1) {
                        red2.setVisibility(View.VISIBLE);
                    } else {
                        red2.setVisibility(View.GONE);
                    }
                } else {
                    red2.setVisibility(View.GONE);
                }
                FileDownloadEntity entity1 = LitePal.where("status=? and userId=? and deviceMac=?", "3", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskFinishDate desc").findFirst(FileDownloadEntity.class);
                if (red3 == null)
                    return;
                if (entity1 != null) {
                    if (entity1.getId() != id2) {
                        red3.setVisibility(View.VISIBLE);
                    } else {
                        red3.setVisibility(View.GONE);
                    }
                } else {
                    red3.setVisibility(View.GONE);
                }
            } else if (sele == 1) {
                // id2 only moves when page 2 is opened, so its dot stays until then. With no record
                // left it goes back to 0, so the first new one lights the dot.
                if (red2 == null)
                    return;
                // The page being viewed never shows its own dot.
                red2.setVisibility(View.GONE);
                FileDownloadEntity entity = LitePal.where("status=? and userId=? and deviceMac=?", "3", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskFinishDate desc").findFirst(FileDownloadEntity.class);
                if (red3 == null)
                    return;
                if (entity != null) {
                    if (entity.getId() != id2) {
                        red3.setVisibility(View.VISIBLE);
                    } else {
                        red3.setVisibility(View.GONE);
                    }
                } else {
                    id2 = 0;
                    red3.setVisibility(View.GONE);
                }
            } else if (sele == 2) {
                if (red3 == null)
                    return;
                red3.setVisibility(View.GONE);
                FileDownloadEntity entity = LitePal.where("status=? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskFinishDate desc").findFirst(FileDownloadEntity.class);
                if (red2 == null)
                    return;
                if (entity != null) {
                    if (entity.getId() != id1) {
                        red2.setVisibility(View.VISIBLE);
                    } else {
                        red2.setVisibility(View.GONE);
                    }
                } else {
                    // This is the same reset as for id2 on page 1, here for id1 while page 2 is
                    // open.
                    id1 = 0;
                    red2.setVisibility(View.GONE);
                }
            }
        })), 0, 2, TimeUnit.SECONDS);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        fragmentAdapter = new Common_Fragment_ViewPager_Adapter(fManager);
        DownloadFragment_1 fragment1 = new DownloadFragment_1();
        // newInstance builds the in-progress page that is added under the first tab.
        fragment1 = DownloadFragment_1.newInstance();
        TabLayout.Tab tab = mTabLayout.newTab();
        tab.view.setBackground(null);
        mTabLayout.addTab(tab.setText("下载中"));
        fragmentAdapter.addFragment(fragment1, "下载中");
        for (int i = 0, len = contents.length; i < len; i++) {
            DownloadStatusFragment fragment = new DownloadStatusFragment();
            fragment = DownloadStatusFragment.newInstance(contents[i]);
            Bundle bd = new Bundle();
            bd.putString("type","");
            fragment.setArguments(bd);
            TabLayout.Tab btn = mTabLayout.newTab();
            btn.view.setBackground(null);
            mTabLayout.addTab(btn.setText(contents[i]));
            fragmentAdapter.addFragment(fragment, contents[i]);
        }
        viewPager.setAdapter(fragmentAdapter);
        // A limit of 3 is more than the two neighbours a three-page pager can have, so all pages
        // stay created while switching.
        viewPager.setOffscreenPageLimit(3);
        // Links tab selection and pager swiping, so selecting a tab fires onPageSelected with the
        // same index.
        mTabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound views, and shutdownNow cancels the repeating check so no
        // further polls run.
        unbinder.unbind();
        if (scheduled != null)
            scheduled.shutdownNow();
    }
}
