/*
 * Hosts three tabbed task lists (upload, download and operations fragments) and keeps three
 * red-dot views in step with pending work. After the layout is bound, a single-thread scheduler
 * repeats every 2 seconds. Each run queries LitePal for upload and download records of the current
 * user and device, and asks the device service for in-progress tasks. It then posts each dot's
 * visibility to the UI thread. The bound views and the scheduler are released in onDestroy, so
 * every posted update first checks that its view is still bound.
 */
package com.dorlelin.clouddisk.business.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.toast.ToastUtils;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.HandlerUtils;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.bean.TaskProgress;
import com.dorlelin.clouddisk.business.task.fragment.DownloadFragment;
import com.dorlelin.clouddisk.business.task.fragment.OperationsFragment;
import com.dorlelin.clouddisk.business.task.fragment.UploadFragment;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.views.TabFragmentHost;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.litepal.LitePal;

public class TaskActivity extends FragmentActivity {
    @BindView(R.id.task_ll_back)
    LinearLayout back_ll;//返回键

    @BindView(android.R.id.tabhost)
    TabFragmentHost mTabHost;//tabHost控件

    private Unbinder unbinder;//解绑

    public ImmersionBar mImmersionBar;

    @BindView(R.id.red_a)
    View red1;//小红点
    @BindView(R.id.red_b)
    View red2;
    @BindView(R.id.red_c)
    View red3;

    /**
     * Single-threaded executor that runs the polling task; it is created in initView and stopped
     * with shutdownNow in onDestroy.
     */
    private ScheduledThreadPoolExecutor scheduled;


    /**
     * Device API client built in initView before the polling task is scheduled, so the first poll
     * already has it.
     */
    private IDeviceService iDeviceService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        // Paired with unregister in onDestroy, so String events reach onEvent only while the
        // activity is alive.
        EventBus.getDefault().register(this);
        // Binding must happen before initView, which reads back_ll, mTabHost and the red-dot
        // fields; the returned Unbinder nulls them again in onDestroy.
        unbinder = ButterKnife.bind(this);

        initImmersionBar();
        initView();
    }

    /**
     * Any non-empty string containing "download" is only logged at error level; other strings are
     * ignored.
     */
    public void onEvent(String result) {
        if (!TextUtils.isEmpty(result)) {
            if (result.contains("download")) {


                KLog.e(result + "");
            }
        }
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .fitsSystemWindows(true)  //使用该属性,必须指定状态栏颜色
                .statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true, 0.2f)

                .navigationBarColor(R.color.white,0)
                .navigationBarDarkIcon(true)
                .init();
    }

    private LayoutInflater mInflater;

    private void initView() {
        iDeviceService = ServiceFactory.createDeviceServer(
                IDeviceService.class, App.getContext());

        // Cached for initTabhost, which inflates one indicator view per tab, so it must be set
        // before initTabhost runs.
        mInflater = LayoutInflater.from(this);


        initTabhost();

        back_ll.setOnClickListener(v -> finish());

        // With a fixed delay, the next run starts 2 seconds after the previous run returns, and
        // the initial delay of 0 makes the first poll immediate.
        if (scheduled == null) {
            scheduled = new ScheduledThreadPoolExecutor(1);
        }
        // Poll every 2 seconds for pending tasks and toggle the red dots
        scheduled.scheduleWithFixedDelay(() -> {

            // Runs on the executor thread, off the UI thread; findFirst yields null when no upload
            // record with status below 2 matches the current user id and device MAC, and null
            // hides the dot.
            final FileUploadEntity entity = LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).findFirst(FileUploadEntity.class);
            // View changes are posted to the UI thread; the null check covers a post that arrives
            // after unbind has cleared red1.
            HandlerUtils.postUIHandler(() -> {
                if (red1 == null) return;
                red1.setVisibility(entity == null ? View.GONE : View.VISIBLE);
            });
            // The same query against download records drives red2.
            final FileDownloadEntity entity1 = LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).findFirst(FileDownloadEntity.class);
            HandlerUtils.postUIHandler(() -> {
                if (red2 == null) return;
                red2.setVisibility(entity1 == null ? View.GONE : View.VISIBLE);
            });

            // Only whether the returned list is empty is checked below, so a single-item first
            // page (pageSize 1, pageIndex 1) is enough.
            Map<String, Object> map = new HashMap<>();
            map.put("cmdType", "GET_PROGRESS_TASK");
            map.put("userId", AppConstant.USER_ID);
            map.put("label", AppUtil.getDeviceBrand());
            map.put("state", 0);
            map.put("pageSize", 1);
            map.put("pageIndex", 1);

            // The call is asynchronous, so the poll task returns before the reply and the fixed
            // delay does not wait for the network.
            iDeviceService.TaskProgress(map)
                    .subscribeOn(Schedulers.io())//网络请求在IO线程
                    .observeOn(AndroidSchedulers.mainThread())//回调在主线程，对结果进行操作更新UI
                    .safeSubscribe(new BaseDeviceObserver<TaskProgress>("GET_PROGRESS_TASK") {
                        @Override
                        public void onSuccess(TaskProgress entity) {
                            // The dot changes only on ret 0 with a non-null file list: an empty
                            // list hides it and any entry shows it. Other successful replies leave
                            // it unchanged.
                            if (entity != null && entity.getRet() == 0 && entity.getFiles() != null) {
                                HandlerUtils.postUIHandler(() -> {
                                    if (red3 != null) {
                                        red3.setVisibility(entity.getFiles().size() == 0 ? View.GONE : View.VISIBLE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailed(String msg, int ret) {
                            HandlerUtils.postUIHandler(() -> {
                                if (red3 != null) {
                                    red3.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
        }, 0, 2, TimeUnit.SECONDS);
    }

    /**
     * ClassTab, TABS and tabTitles are parallel arrays indexed by tab position: entry i gives the
     * fragment class, the tab tag and the displayed title. All three must keep the same order, and
     * none may be shorter than TABS, because the loop runs to TABS.length.
     */
    private Class[] ClassTab = new Class[]{
            UploadFragment.class,
            DownloadFragment.class,
            OperationsFragment.class,
    };
    private static final String[] TABS = new String[]{
            "Upload",
            "Download",
            "Operations"
    };
    private static final String[] tabTitles = new String[]{
            "上传",
            "下载",
            "其他"
    };
    /**
     * Index of the tab selected at startup; 0 opens the upload tab.
     */
    private int tabid = 0;

    private void initTabhost() {
        // setup must precede addTab; tab fragments are placed in android.R.id.tabcontent.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        for (int i = 0; i < TABS.length; i++) {
            View mView = mInflater.inflate(R.layout.task_tab_item, null);
            TextView name_tv = mView.findViewById(R.id.tab_tv_name);
            name_tv.setText(tabTitles[i]);
            // An empty bundle is passed as each fragment's arguments.
            Bundle bundle = new Bundle();

            mTabHost.addTab(mTabHost.newTabSpec(TABS[i]).setIndicator(mView),
                    ClassTab[i], bundle);
        }
        mTabHost.setCurrentTab(tabid);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(final String tabId) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // After unbind the bound fields are null, which is why every posted dot update checks its
        // view first.
        unbinder.unbind();
        // shutdownNow cancels future polls, but a request already in flight can still deliver its
        // callback afterwards.
        if (scheduled != null) scheduled.shutdownNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is read on every resume, so the toast shows each time the user returns while it
        // is set.
        if (App.getInstance().onP2Ping){
            ToastUtils.showLong("正在重新建立远程连接");
        }
    }
}
