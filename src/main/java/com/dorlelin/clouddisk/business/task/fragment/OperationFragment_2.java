/*
 * Shows progress tasks in state 1 in a paged pull-to-refresh list, with a delete for each task and
 * a clear action, and it does not poll. It fetches page 1 from initData, fetches again through
 * handler message 0 when the tab becomes visible in replace mode or when an OperationList event
 * arrives, and reloads directly after a successful delete. The page and isDown fields tell the
 * reply callback whether to replace or append dataList, the list that TaskAdapter2 also holds.
 * refreshStatus then closes the running indicator and chooses the empty page or the content.
 */
package com.dorlelin.clouddisk.business.task.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.utils.AppUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.bean.TaskProgress;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.common.LazyLoadFragment;
import com.dorlelin.clouddisk.business.task.adapter.TaskAdapter2;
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

public class OperationFragment_2 extends LazyLoadFragment<OperationView, OperationPresenter> implements OperationView {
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
     * Page index starting at 1; load-more raises it, and a failed or empty load-more lowers it,
     * never below 1.
     */
    private int page = 1;
    /**
     * True means the next reply replaces dataList and closes the refresh indicator; false means it
     * appends and closes the load-more indicator.
     */
    private boolean isDown = true;

    private TaskAdapter2 adapter;
    private List<TaskProgress.FilesDTO> dataList = new ArrayList<>();
    /**
     * Message 0 triggers one fetch of the current page and is never sent again from here, so each
     * message gives one request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                requestData(false);
            }
        }
    };

    private IDeviceService iDeviceService;

    public static OperationFragment_2 newInstance() {
        return new OperationFragment_2();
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
        pageEmpty.setVisibility(View.VISIBLE);
        contentlayout.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(manager);
        adapter = new TaskAdapter2(getContext(), dataList);
        // This one-column vertical grid replaces the linear manager set just above and is the
        // manager in use.
        GridLayoutManager manager2 = new GridLayoutManager(recyclerview.getContext(), 1, RecyclerView.VERTICAL, false);
        recyclerview.setLayoutManager(manager2);
        recyclerview.setAdapter(adapter);
        adapter.setOnAdapterItem(new TaskAdapter2.OnAdapterItemOperator() {
            @Override
            public void onItemOperator(String deviceId, long deleteTime) {
                DeleteTask(deviceId, deleteTime);
            }
        });
        setRefresh();
    }

    private void setRefresh() {
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            isDown = true;
            requestData(true);
        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            page++;
            isDown = false;
            requestData(true);
        });
    }

    @Override
    protected void initData() {
        // The first load starts at page 1 in replace mode.
        page = 1;
        isDown = true;
        requestData(false);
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
        // isDown picks which indicator to close: the refresh indicator for page-1 loads, the
        // load-more indicator otherwise.
        if (isDown) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        if (dataList.size() > 0) {
            pageEmpty.setVisibility(View.GONE);
            contentlayout.setVisibility(View.VISIBLE);
        } else {
            pageEmpty.setVisibility(View.VISIBLE);
            contentlayout.setVisibility(View.GONE);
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
        // State 1 selects this tab's tasks, 50 per page.
        map.put("state", 1);
        map.put("pageSize", 50);
        map.put("pageIndex", page);
        KLog.e("GET_PROGRESS_TASK", JSON.toJSONString(map));
        iDeviceService.TaskProgress(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<TaskProgress>("GET_PROGRESS_TASK") {
                    @Override
                    public void onSuccess(TaskProgress entity) {
                        // A failed or non-zero reply to a load-more steps page back so the same
                        // page is requested again next time; 3 falls back to 2.
                        if ((entity == null || entity.getRet() != 0) && !isDown) {
                            page = page > 1 ? page - 1 : 1;
                        }
                        if (entity != null && entity.getRet() == 0) {
                            if (refreshLayout == null) return;
                            KLog.e("GET_PROGRESS_TASK", entity.toString());
                            if (entity.getFiles() != null) {

                                List<TaskProgress.FilesDTO> list = entity.getFiles();

                                // In replace mode the held list is emptied before the new page is
                                // added.
                                if (isDown) {
                                    dataList.clear();
                                }
                                dataList.addAll(list);
                                // Nothing held and nothing returned shows the empty page. The
                                // early return skips notify and the count text; refreshStatus
                                // still finishes a running refresh or load-more indicator on this
                                // path.
                                if (adapter.getItemCount() == 0 && list.size() == 0) {
                                    contentlayout.setVisibility(View.GONE);
                                    pageEmpty.setVisibility(View.VISIBLE);
                                    refreshStatus();
                                    return;
                                }
                                // For a load-more an empty page means the end: page steps back,
                                // for example from 3 to 2, and a toast says there is no more data.
                                if (list.size() == 0) {
                                    page = page > 1 ? page - 1 : 1;
                                    showToast("没有更多数据了");
                                }

                                adapter.notifyDataSetChanged();
                                // The count shows every task held across the loaded pages.
                                taskSize.setText("任务数(" + dataList.size() + ")");
                            }
                        }
                        // Closes the indicator after a good reply, a non-zero code or null files
                        // alike.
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
        if (v == clear) {
            // The clear row sends time 0, which this tab's DeleteTask maps to type 1.
            DeleteTask("速界", 0);
        }
    }

    private void DeleteTask(String deviceId, long delTime) {
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "DEL_PROGRESS_TASK");
        map.put("userId", AppConstant.USER_ID);
        map.put("progressName", deviceId);
        map.put("time", delTime);
        //删除任务 TYPE= 2  ;  删除组 TYPE=1
        map.put("type", delTime == 0 ? 1 : 2);
        KLog.e("DEL_PROGRESS_TASK", JSON.toJSONString(map));
        iDeviceService.delProgressTask(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<Data>("DEL_PROGRESS_TASK") {
                    @Override
                    public void onSuccess(Data entity) {
                        // Success reloads page 1 in replace mode; a non-zero code and a transport
                        // failure both leave the list as it is and show no message.
                        if (entity.getRet() == 0) {
                            page = 1;
                            isDown = true;
                            requestData(true);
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
        // Only a list in replace mode is fetched again on return, because a fetch in append mode
        // would request the current page again and add its tasks a second time.
        if (isDown) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // A fetch still queued is dropped when the tab is hidden.
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    public void onEvent(String msg) {

        // An OperationList message resets to page 1 in replace mode and queues a fetch, whether or
        // not the tab is visible.
        if (msg.equals(AppConstant.Message.OperationList)) {
            if (handler != null) {
                page = 1;
                isDown = true;
                handler.sendEmptyMessage(0);
            }
        }

    }
}
