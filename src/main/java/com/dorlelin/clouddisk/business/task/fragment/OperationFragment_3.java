/*
 * Shows a paged list of operation-progress tasks fetched from the device service with state -1,
 * and lets the user delete one task or all of them. Several paths trigger requestData: the refresh
 * and load-more listeners wired in initView, initData, onVisible and onEvent. The last two go
 * through the handler. The shared fields page and isDown decide what is requested: isDown true
 * replaces dataList from page 1, and false appends the next page. Each response updates dataList,
 * the adapter and the task count, then refreshStatus ends the gesture and switches between the
 * empty and content layouts. DeleteTask reloads from page 1 after a successful delete.
 */
package com.dorlelin.clouddisk.business.task.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.bean.TaskProgress;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.common.LazyLoadFragment;
import com.dorlelin.clouddisk.business.task.adapter.TaskAdapter3;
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

public class OperationFragment_3 extends LazyLoadFragment<OperationView, OperationPresenter> implements OperationView {
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.page_empty)
    LinearLayout pageEmpty;
    @BindView(R.id.contentlayout)
    LinearLayout contentlayout;
    @BindView(R.id.task_size)
    TextView taskSize;
    @BindView(R.id.clear)
    LinearLayout clear;
    /**
     * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
     * created the fragment. onVisible and onEvent post message 0 here, and onInvisible and
     * onDestroyView remove it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Zero is the only message code handled; it triggers a plain reload built from the
            // current page and isDown.
            if (msg.what == 0) {
                requestData(false);
            }
        }
    };

    private TaskAdapter3 adapter;
    /**
     * The 1-based index sent as pageIndex. Load-more raises it by one, and a failed or empty
     * load-more steps it back, never below 1.
     */
    private int page = 1;

    /**
     * True when the next response should replace the list (refresh), false when it should be
     * appended (load-more). refreshStatus also uses it to pick which animation to finish.
     */
    private boolean isDown = true;
    /**
     * The same list instance is handed to the adapter, so the code changes it in place and then
     * calls notifyDataSetChanged.
     */
    private List<TaskProgress.FilesDTO> dataList = new ArrayList<>();
    private IDeviceService iDeviceService;

    public static OperationFragment_3 newInstance() {
        return new OperationFragment_3();
    }

    @Override
    public OperationPresenter createPresenter() {
        return ObjectFactory.create(OperationPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_operation1;
    }

    @Override
    public void initView(View rootView) {
        clear.setOnClickListener(this);

        // requestData and DeleteTask both use this service, so initView must run before any
        // request is made.
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        //创建空布局
        pageEmpty.setVisibility(View.VISIBLE);
        contentlayout.setVisibility(View.GONE);

        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(mLayoutManager);
        adapter = new TaskAdapter3(getContext(), dataList);
        // A one-column vertical grid displays the tasks as a single list.
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerview.getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        // A row action passes the task's name and time; a nonzero time makes DeleteTask send a
        // type 2 single-task delete.
        adapter.setOnAdapterItem(new TaskAdapter3.OnAdapterItemOperator() {
            @Override
            public void onItemOperator(String name, long time) {
                DeleteTask(name, time);
            }
        });
        setRefresh();
    }


    private void setRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                isDown = true;
                requestData(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // For example, from page 2 a load-more asks for page 3; if that comes back empty
                // or fails, the callbacks set page back to 2 so the next load-more asks for page 3
                // again.
                page = page + 1;
                isDown = false;
                requestData(true);
            }
        });
    }

    @Override
    protected void initData() {
        page = 1;
        isDown = true;
        requestData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Finishes the refresh or the load-more animation, whichever isDown names, then shows the
     * empty page only when no rows are loaded.
     */
    public void refreshStatus() {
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

    private void requestData(boolean isRefresh) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cmdType", "GET_PROGRESS_TASK");
        map.put("userId", AppConstant.USER_ID);
        map.put("label", AppUtil.getDeviceBrand());
        map.put("state", -1);//失败
        // The page size here must match the 50 compared in onSuccess; that comparison decides
        // whether more pages exist.
        map.put("pageSize", 50);
        map.put("pageIndex", page);
        KLog.e("GET_PROGRESS_TASK", JSON.toJSONString(map));
        // The request runs on the io scheduler and the result is observed on the main thread, so
        // the callbacks can update views directly.
        iDeviceService.TaskProgress(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<TaskProgress>("GET_PROGRESS_TASK") {
                    @Override
                    public void onSuccess(TaskProgress entity) {
                        // A null or non-zero-ret response during load-more rolls page back so the
                        // same index is retried. A refresh leaves page at 1.
                        if ((entity == null || entity.getRet() != 0) && !isDown) {
                            page = page > 1 ? page - 1 : 1;
                        }
                        if (entity != null) {
                            if (entity.getRet() == 0) {
                                // refreshLayout is null once the views are released; returning
                                // here also skips refreshStatus.
                                if (refreshLayout == null) {
                                    return;
                                }
                                KLog.e("GET_PROGRESS_TASK", entity.toString());
                                if (entity.getFiles() != null) {
                                    List<TaskProgress.FilesDTO> files = entity.getFiles();
                                    if (isDown) {
                                        // Only a refresh discards existing rows; a load-more keeps
                                        // them and appends.
                                        dataList.clear();
                                    }
                                    dataList.addAll(files);
                                    // An empty page during load-more steps back, e.g. page 3
                                    // returning no rows sets page to 2.
                                    if (files.size() == 0) {
                                        page = page > 1 ? page - 1 : 1;
                                    }
                                    adapter.notifyDataSetChanged();
                                    // Fewer than 50 rows means this was the last page, so
                                    // finishLoadMore is called with noMoreData true and load-more
                                    // stops. Exactly 50 leaves load-more enabled.
                                    if (files.size() < 50) {
                                        refreshLayout.finishLoadMore(0, true, true);
                                    } else {
                                        refreshLayout.finishLoadMore(0, true, false);
                                    }
                                    // The count covers every row loaded across pages, not just
                                    // this response.
                                    taskSize.setText("任务数(" + dataList.size() + ")");
                                }
                            }
                        }
                        // Runs for null and error responses too, so the spinner always stops and
                        // the empty state is re-evaluated.
                        refreshStatus();
                    }

                    @Override
                    public void onFailed(String msg, int ret) {
                        KLog.e("操作进度获取失败");
                        // Same rollback as onSuccess: a failed load-more keeps the page index it
                        // had before.
                        if (!isDown) {
                            page = page > 1 ? page - 1 : 1;
                        }
                        refreshStatus();
                    }
                });
    }

    @Override
    public void error(String msg) {

    }

    @Override
    public void widgetClick(View v) {
        // The clear button sends a delete with time 0, which selects the type 1 request.
        if (v == clear) {
            DeleteTask("速界", 0);
        }
    }

    /**
     * Sends one of two request shapes. With time 0 it sends type 1 and time 0L, as the clear
     * button does; with a nonzero time it sends type 2 and that time. A response with ret 0 resets
     * to page 1 and replaces the list; a failure changes nothing.
     */
    private void DeleteTask(String name, long time) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cmdType", "DEL_PROGRESS_TASK");
        map.put("userId", AppConstant.USER_ID);
        if (time == 0) {
            map.put("progressName", name);
            map.put("time", 0L);
            map.put("type", 1);
        } else {
            map.put("progressName", name);
            map.put("time", time);
            map.put("type", 2);
        }
        KLog.e("DEL_PROGRESS_TASK", JSON.toJSONString(map));
        iDeviceService.delProgressTask(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<Data>("DEL_PROGRESS_TASK") {
                    @Override
                    public void onSuccess(Data entity) {
                        if (entity.getRet() == 0) {
                            page = 1;
                            isDown = true;
                            requestData(true);
                        }
                    }

                    @Override
                    public void onFailed(String msg, int ret) {
                    }
                });
    }

    @Override
    public void deleteSuccess() {

    }

    @Override
    protected void onVisible() {
        super.onVisible();

        // Reloads only when the last request was a refresh; after a load-more isDown is false and
        // no reload is posted.
        if (isDown) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (handler != null) {
            // Drops any queued reload so it does not fire while the page is hidden.
            handler.removeMessages(0);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Drops any queued reload so handleMessage does not run requestData after the views
            // are gone.
            handler.removeMessages(0);
        }
    }

    /**
     * An OperationList event reloads through the handler from page 1, replacing the list.
     */
    public void onEvent(String event) {
        // The event is dereferenced, so it must not be null.
        if (event.equals(AppConstant.Message.OperationList)) {
            if (handler != null) {
                page = 1;
                isDown = true;
                handler.sendEmptyMessage(0);
            }
        }
    }
}
