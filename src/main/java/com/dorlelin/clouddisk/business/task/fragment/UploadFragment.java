/*
 * Hosts three upload tabs (uploading, uploaded, failed) and shows red-dot markers on the second
 * and third tabs. A dot appears when the local LitePal table has a newer status "2" or status "3"
 * record for the current user and device than the last one marked as seen. id1 and id2 hold those
 * seen ids. They are set when the view is created and again when the user selects page 1 or 2. A
 * single-thread scheduler polls every two seconds and compares the newest ids according to the
 * selected page in sele. onDestroy unbinds the views and stops the scheduler.
 */
package com.dorlelin.clouddisk.business.task.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.litepal.LitePal;

public class UploadFragment extends Fragment {
    @BindView(R.id.upload_tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.upload_viewpager)
    ViewPager viewPager;
    protected View mContextView = null;
    private Common_Fragment_ViewPager_Adapter fragmentAdapter;
    private Unbinder unbinder;
    private FragmentManager fManager;
    /**
     * Created on first use in timer and shut down in onDestroy.
     */
    private ScheduledThreadPoolExecutor scheduled;
    /**
     * The selected page index, written by the page listener and read by each poll to decide which
     * dots to check.
     */
    private int sele = 0;
    /**
     * Marker shown when a status "3" record newer than id2 exists.
     */
    @BindView(R.id.red_c)
    View red3;
    /**
     * Marker shown when a status "2" record newer than id1 exists.
     */
    @BindView(R.id.red_b)
    View red2;
    /**
     * Id of the newest status "2" record marked as seen, or 0 if none has been recorded.
     */
    private int id1 = 0;
    /**
     * Id of the newest status "3" record marked as seen, or 0 if none has been recorded.
     */
    private int id2 = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fManager = getChildFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContextView = inflater.inflate(R.layout.fragment_task_upload, container, false);
        unbinder = ButterKnife.bind(this, mContextView);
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
                sele = position;
                // Selecting page 1 marks the newest status "2" record as seen, so the next poll
                // hides red2. Page 2 does the same for status "3" and red3.
                if (position == 1) {
                    // Picks the newest status "2" row by taskFinishDate; the status "3" query
                    // below orders by taskCreateDate instead.
                    FileUploadEntity data = LitePal.where("status=? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskFinishDate desc").findFirst(FileUploadEntity.class);
                    if (data != null) {
                        id1 = data.getId();
                    }
                } else if (position == 2) {
                    FileUploadEntity data = LitePal.where("status=? and userId=? and deviceMac=?", "3", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskCreateDate desc").findFirst(FileUploadEntity.class);
                    if (data != null) {
                        id2 = data.getId();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Sets the baseline at start-up so records already present do not light a dot on the first
        // poll.
        FileUploadEntity data = LitePal.where("status=? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskFinishDate desc").findFirst(FileUploadEntity.class);
        if (data != null) {
            id1 = data.getId();
        }
        FileUploadEntity data1 = LitePal.where("status=? and userId=? and deviceMac=?", "3", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskCreateDate desc").findFirst(FileUploadEntity.class);
        if (data1 != null) {
            id2 = data1.getId();
        }
        // Must run after the views are bound, since every poll reads red2 and red3.
        timer();
    }

    private void timer() {
        if (scheduled == null) {
            scheduled = new ScheduledThreadPoolExecutor(1);
        }
        // Starts at once, then waits 2 seconds after each run ends. The task only posts work; both
        // the queries and the view changes run in the callback handed to postUIHandler.
        scheduled.scheduleWithFixedDelay(() -> {
            HandlerUtils.postWorkHandler(() -> HandlerUtils.postUIHandler(() -> {
                if (sele == 0) {//进行中
                    FileUploadEntity data = LitePal.where("status=? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskFinishDate desc").findFirst(FileUploadEntity.class);
                    // A null marker means the views are already cleared, so the rest of this poll
                    // is skipped.
                    if (red2 == null) {
                        return;
                    }
                    if (data != null) {
                        // For example, with id1 = 7 and the newest status "2" row now id 9, red2
                        // stays visible until the user selects page 1, which sets id1 to 9.
                        if (data.getId() != id1) {
                            red2.setVisibility(View.VISIBLE);
                        } else {
                            red2.setVisibility(View.GONE);
                        }
                    } else {
                        red2.setVisibility(View.GONE);
                    }

                    FileUploadEntity data1 = LitePal.where("status=? and userId=? and deviceMac=?", "3", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskCreateDate desc").findFirst(FileUploadEntity.class);
                    if (red3 == null) {
                        return;
                    }
                    if (data1 != null) {
                        if (data1.getId() != id2) {
                            red3.setVisibility(View.VISIBLE);
                        } else {
                            red3.setVisibility(View.GONE);
                        }
                    } else {
                        red3.setVisibility(View.GONE);
                    }
                } else if (sele == 1) {//上传完成
                    if (red2 == null) {
                        return;
                    }
                    // The user is on page 1, so red2 is hidden and only the status "3" marker is
                    // checked.
                    red2.setVisibility(View.GONE);
                    FileUploadEntity data1 = LitePal.where("status=? and userId=? and deviceMac=?", "3", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskCreateDate desc").findFirst(FileUploadEntity.class);
                    if (red3 == null) {
                        return;
                    }
                    if (data1 != null) {
                        if (data1.getId() != id2) {
                            red3.setVisibility(View.VISIBLE);
                        } else {
                            red3.setVisibility(View.GONE);
                        }
                    } else {
                        // With no status "3" rows left, id2 resets to 0, so the next row that
                        // appears counts as new.
                        id2 = 0;
                        red3.setVisibility(View.GONE);
                    }
                } else if (sele == 2) {//上传失败
                    if (red3 == null) {
                        return;
                    }
                    // Mirror of the page 1 case: red3 is hidden and only the status "2" marker is
                    // checked.
                    red3.setVisibility(View.GONE);
                    FileUploadEntity data = LitePal.where("status=? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskFinishDate desc").findFirst(FileUploadEntity.class);
                    if (red2 == null) {
                        return;
                    }
                    if (data != null) {
                        if (data.getId() != id1) {
                            red2.setVisibility(View.VISIBLE);
                        } else {
                            red2.setVisibility(View.GONE);
                        }
                    } else {
                        // With no status "2" rows left, id1 resets to 0, so the next row that
                        // appears counts as new.
                        id1 = 0;
                        red2.setVisibility(View.GONE);
                    }
                }
            }));
        }, 0, 2, TimeUnit.SECONDS);
    }

    // 关联View Pager
    private void initViewPager() {
        fragmentAdapter = new Common_Fragment_ViewPager_Adapter(fManager);

        // Pages are added in order, so positions 0, 1 and 2 match the sele values tested in the
        // poll.
        UploadFragment_1 fragment1 = UploadFragment_1.newInstance("上传中");
        TabLayout.Tab tabAt = mTabLayout.newTab();
        tabAt.view.setBackground(null);
        mTabLayout.addTab(tabAt.setText("上传中"));
        fragmentAdapter.addFragment(fragment1, "上传中");

        UploadFragment_2 fragment2 = UploadFragment_2.newInstance("已上传");
        tabAt = mTabLayout.newTab();
        tabAt.view.setBackground(null);
        mTabLayout.addTab(tabAt.setText("已上传"));
        fragmentAdapter.addFragment(fragment2, "已上传");

        UploadFragment_3 fragment3 = UploadFragment_3.newInstance("已失败");
        tabAt = mTabLayout.newTab();
        tabAt.view.setBackground(null);
        mTabLayout.addTab(tabAt.setText("已失败"));
        fragmentAdapter.addFragment(fragment3, "已失败");

        viewPager.setAdapter(fragmentAdapter);
        //预加载页数
        viewPager.setOffscreenPageLimit(3);
        // Calls setupWithViewPager, which rebuilds the tabs from the adapter's titles.
        initTabInfo();
    }

    private void initTabInfo() {
        mTabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        if (scheduled != null) {
            // shutdownNow stops further polls; a callback already posted may still run, and the
            // null checks on red2 and red3 cover that.
            scheduled.shutdownNow();
        }
    }
}
