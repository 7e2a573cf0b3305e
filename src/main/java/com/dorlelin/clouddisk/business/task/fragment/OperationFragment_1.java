/*
 * Shows progress tasks in state 0 in a paged pull-to-refresh list, where the user can delete one
 * task or clear a group. Pull-down, load-more, the poll and a successful delete all call
 * requestData, which sends a GET_PROGRESS_TASK map for the current page and merges the reply into
 * dataList, the list that TaskAdapter1 also holds. The page and isDown fields carry the kind of
 * request to the reply callback: isDown true replaces the list, false appends to it. refreshStatus
 * then closes the running indicator and chooses between the empty page and the content. initView
 * has to run before initData, because the poll uses iDeviceService, which initView sets.
 */
package com.dorlelin.clouddisk.business.task.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.utils.AppUtil;
import com.kongzue.dialogx.dialogs.PopTip;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.bean.TaskProgress;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.common.LazyLoadFragment;
import com.dorlelin.clouddisk.business.task.adapter.TaskAdapter1;
import com.dorlelin.clouddisk.business.task.presenter.OperationPresenter;
import com.dorlelin.clouddisk.business.task.view.OperationView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Lists progress tasks with state 0. While the fragment is visible and only the first page is
 * loaded, it polls the first page every 2 seconds.
 */
public class OperationFragment_1 extends LazyLoadFragment<OperationView, OperationPresenter> implements OperationView {
    @BindView(R.id.clear)
    LinearLayout clear;
    @BindView(R.id.contentlayout)
    LinearLayout contentlayout;
    @BindView(R.id.page_empty)
    LinearLayout pageEmpty;
    @BindView(R.id.task_size)
    TextView taskSize;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;

    /**
     * Page index starting at 1, sent as pageIndex; load-more raises it, and a failed or empty
     * load-more lowers it again, never below 1.
     */
    private int page = 1;
    /**
     * True for a pull-down, a poll or a reload after delete, so the reply replaces dataList and
     * refreshStatus finishes the refresh indicator; false for load-more, which appends and
     * finishes the load-more indicator.
     */
    private boolean isDown = true;

    private TaskAdapter1 adapter;
    /**
     * Handed to TaskAdapter1 once in initView and afterwards only cleared and refilled in place,
     * so the adapter keeps reading the same list object.
     */
    private List<TaskProgress.FilesDTO> dataList = new ArrayList<>();
    /**
     * Single-thread executor that drives the poll; initData creates it when it is still null, and
     * onDestroyView stops it.
     */
    private ScheduledThreadPoolExecutor scheduled;
    private IDeviceService iDeviceService;
    /**
     * Set by onVisible and cleared by onInvisible; a poll tick sends a request only while it is
     * true.
     */
    private boolean visible = false;

    public static OperationFragment_1 newInstance() {
        return new OperationFragment_1();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_operation1;
    }

    @Override
    public OperationPresenter createPresenter() {
        return ObjectFactory.create(OperationPresenter.class);
    }


    @Override
    public void initView(View view) {
        clear.setOnClickListener(this);
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        // The empty page shows until a reply that holds tasks arrives.
        pageEmpty.setVisibility(View.VISIBLE);
        contentlayout.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(manager);
        adapter = new TaskAdapter1(getContext(), dataList);
        recyclerview.setAdapter(adapter);
        // Row delete callbacks pass a task name and a time straight to DeleteTask, where any
        // nonzero time selects type 1.
        adapter.setOnAdapterItem(new TaskAdapter1.OnAdapterItemOperator() {
            @Override
            public void onItemOperator(String deviceId, long deleteTime) {
                DeleteTask(deviceId, deleteTime);
            }
        });
        setRefresh();
    }

    private void setRefresh() {
        // Pull-down always starts again at page 1 in replace mode.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            isDown = true;
            requestData(true);
        });
        // Load-more raises the page before the request goes out; the reply callbacks undo this
        // when the page fails or comes back empty.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            page++;
            isDown = false;
            requestData(true);
        });
    }

    @Override
    protected void initData() {
        if (scheduled == null) {
            scheduled = new ScheduledThreadPoolExecutor(1);
        }
        // 每 2 秒在可见时刷新第一页
        scheduled.scheduleWithFixedDelay(new Runnable() {

            @Override
            public void run() {
                // Each tick moves to the UI thread, so the checks on visible, page and isDown, and
                // the view updates after them, all run on the same thread as the refresh
                // listeners.
                getActivity().runOnUiThread(() -> {
                    // Polling pauses once more than one page is loaded, because a poll switches to
                    // replace mode and would drop the appended pages; after one load-more, page is
                    // 2 and ticks do nothing until a pull-down sets it back to 1.
                    if (visible && page == 1) {
                        page = 1;
                        isDown = true;
                        requestData(false);
                    }
                });

            }
        }, 0, 2, TimeUnit.SECONDS);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void error(String msg) {

    }

    @Override
    public void deleteSuccess() {

    }

    public void refreshStatus() {
        // The null checks let a reply that arrives late call this without touching views that are
        // not there.
        if (refreshLayout != null) {
            if (isDown) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
        }

        if (pageEmpty != null && contentlayout != null) {
            // The empty page shows whenever dataList is empty afterwards, for example after a
            // refresh that returned no files.
            if (dataList.size() > 0) {
                pageEmpty.setVisibility(View.GONE);
                contentlayout.setVisibility(View.VISIBLE);
            } else {
                pageEmpty.setVisibility(View.VISIBLE);
                contentlayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 请求任务进度列表
     */
    private void requestData(boolean isRefresh) {
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "GET_PROGRESS_TASK");
        map.put("userId", AppConstant.USER_ID);
        map.put("label", AppUtil.getDeviceBrand());
        // State 0 selects this tab's tasks, and the page size of 50 is also the length below which
        // a reply counts as the last page.
        map.put("state", 0);
        map.put("pageSize", 50);
        map.put("pageIndex", page);
        KLog.e("GET_PROGRESS_TASK", JSON.toJSONString(map));
        iDeviceService.TaskProgress(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<TaskProgress>("GET_PROGRESS_TASK") {
                    @Override
                    public void onSuccess(TaskProgress entity) {
                        // A failed or non-zero reply to a load-more steps page back, so the next
                        // load-more asks for the same page again; page 2 becomes 3 on load-more,
                        // the reply fails, and page returns to 2.
                        if ((entity == null || entity.getRet() != 0) && !isDown) {
                            page = page > 1 ? page - 1 : 1;
                        }
                        if (entity != null && entity.getRet() == 0) {
                            // If the layout is gone the callback stops here, and refreshStatus is
                            // not called on this path.
                            if (refreshLayout == null) return;
                            KLog.e("GET_PROGRESS_TASK", entity.toString());
                            if (entity.getFiles() != null) {

                                List<TaskProgress.FilesDTO> list = entity.getFiles();

                                if (isDown) {
                                    dataList.clear();
                                }

                                dataList.addAll(list);

                                // An empty page means the previous page was the last one, so page
                                // steps back just as it does on failure.
                                if (list.size() == 0) {
                                    page = page > 1 ? page - 1 : 1;
                                }
                                adapter.notifyDataSetChanged();
                                // The third argument of finishLoadMore is noMoreData: fewer than
                                // 50 items, such as 37, marks the end and stops further load-more,
                                // while a full page of 50 leaves load-more enabled.
                                if (list.size() < 50) {
                                    refreshLayout.finishLoadMore(0, true, true);//传入false表示刷新失败
                                } else {
                                    refreshLayout.finishLoadMore(0, true, false);//传入false表示刷新失败
                                }
                                // The count is the total across all loaded pages, not the size of
                                // the latest page.
                                taskSize.setText("任务数(" + dataList.size() + ")");
                            }
                        }
                        // Runs after a good reply, a non-zero code or null files alike, so the
                        // indicator closes in each of these cases.
                        refreshStatus();
                    }

                    @Override
                    public void onFailed(String errMsg, int code) {
                        KLog.e("操作进度获取失败");
                        if (!isDown) {
                            page = page > 1 ? page - 1 : 1;
                        }
                        refreshStatus();
                    }

                });
    }

    @Override
    public void widgetClick(View v) {
        // The clear row sends time 0, which DeleteTask maps to type 2.
        if (v == clear) {
            DeleteTask("速界", 0);
        }
    }


    private void DeleteTask(String deviceId, long delTime) {
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "DELETE_OPERATE_PROGRESS");
        map.put("userId", AppConstant.USER_ID);
        map.put("progressName", deviceId);
        map.put("time", delTime);
        //删除任务 TYPE= 1  ;  删除组 TYPE=2
        map.put("type", delTime == 0 ? 2 : 1);
        KLog.e("DELETE_OPERATE_PROGRESS", JSON.toJSONString(map));
        iDeviceService.delProgressTask(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<Data>("DELETE_OPERATE_PROGRESS") {
                    @Override
                    public void onSuccess(Data entity) {
                        // On success the list reloads from page 1 in replace mode so deleted tasks
                        // disappear; a non-zero code shows the server message in a tip, and a
                        // transport failure changes nothing.
                        if (entity.getRet() == 0) {
                            page = 1;
                            isDown = true;
                            requestData(true);
                        } else {
                            PopTip.show(R.drawable.icon_error, "" + entity.getErrMsg());
                        }
                    }

                    @Override
                    public void onFailed(String errMsg, int code) {


                    }

                });
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        visible = true;
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        visible = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // shutdownNow also interrupts a tick that is running, and no new ticks follow once the
        // view is gone.
        if (scheduled != null) {
            scheduled.shutdownNow();
        }
    }

    public void onEvent(String msg) {

        msg.equals(AppConstant.Message.OperationList);

    }
}
