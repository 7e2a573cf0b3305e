/*
 * Shows the device's completed offline download tasks in a paged list and lets the user share,
 * open or delete one task, or clear them all. initData sends GET_DOWNLOAD_TASK with state 1, page
 * size 50 and the current page. Its onSuccess then either replaces or appends to dataList,
 * depending on isDown, and updates the adapter, the count label and the empty view.
 * Pull-to-refresh, load-more and the two-second poll each set page and isDown and then call
 * initData, so those two fields decide how each response is merged. The poller starts in onCreate,
 * is shut down in onDestroyView and is started again in onCreateView; the task dialogs send
 * SET_DOWNLOAD_TASK or SET_ALL_DOWNLOAD_TASK and leave reloading the list to the next poll or
 * refresh.
 */
package com.dorlelin.clouddisk.business.offline_download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseLazyFragment;
import com.jl.base.toast.ToastUtils;
import com.jl.base.utils.HandlerUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.file.FileFragment;
import com.dorlelin.clouddisk.business.offline_download.adapter.OffineCompletedAdapter;
import com.dorlelin.clouddisk.business.offline_download.bean.OffineDownProgress;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.Formatter;
import com.dorlelin.clouddisk.utils.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Lists completed offline download tasks (state 1). The list is refreshed by pull, extended by
 * load-more, and polled again every two seconds while the page is visible and no later page is
 * loaded.
 */
public class OffineCompletedFragment extends BaseLazyFragment {
    /**
     * One-based index sent as pageIndex. Load-more raises it; pull-to-refresh resets it to 1.
     * Polling only runs while it is 1.
     */
    private int page = 1;
    /**
     * True when the next response should replace dataList (pull-to-refresh or poll), false for
     * load-more, where rows are appended. refreshStatus also uses it to choose between finishing
     * the refresh and finishing the load-more indicator.
     */
    private boolean isDown = true;

    /**
     * Built in onCreate and used by every request in this class, including the first poll tick.
     */
    private IDeviceService iDeviceService;
    /**
     * Single-thread executor that runs the poll; onDestroyView shuts it down with shutdownNow, and
     * startPolling replaces it when it is missing or shut down.
     */
    private ScheduledThreadPoolExecutor scheduled;

    private LinearLayout emptyLayout;
    private LinearLayout content;
    private TextView size;
    private LinearLayout allclean;
    private RecyclerView recyclerview;
    private SmartRefreshLayout refresh;

    /**
     * Rows shown by the adapter, which receives this list in initView. initData clears and fills
     * it in place, and theItemClick reads rows from it by position.
     */
    private List<OffineDownProgress.FileListDTO> dataList = new ArrayList<>();
    private OffineCompletedAdapter adapter;

    /**
     * Root of the inflated layout; initView finds every view through it, so initView can only run
     * after onCreateView has inflated it.
     */
    private View mContextView = null;

    public static OffineCompletedFragment newInstance() {
        Bundle args = new Bundle();
        OffineCompletedFragment fragment = new OffineCompletedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before startPolling, because the tick scheduled there calls initData, which
        // needs this service.
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        // Polling starts before onCreateView, so a tick can fire while no views are bound;
        // onSuccess in initData returns early while refresh is still null.
        startPolling();
    }

    private void startPolling() {
        // A shut-down executor rejects new tasks, so a new one is created after onDestroyView
        // rather than reusing the old one.
        if (scheduled == null || scheduled.isShutdown())
            scheduled = new ScheduledThreadPoolExecutor(1);
        // Polls on one background thread with a fixed two-second delay, the first run two seconds
        // after creation. Each tick switches to the UI thread because it changes page, isDown and
        // the views. Only page 1 is fetched again, and only while no later page is loaded, so rows
        // added by load-more stay until a pull-to-refresh.
        scheduled.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(() -> {
                    // Skips the tick while the page is hidden, after the user has paged past 1, or
                    // while a load-more is running, so a replace does not overlap an append. After
                    // one load-more page is 2, so every tick does nothing until a pull-to-refresh
                    // sets it back to 1.
                    if (visible && page == 1 && !(refresh != null && refresh.isLoading())) {
                        page = 1;
                        // Makes the response replace the list instead of appending to it; page is
                        // already 1 whenever this branch runs.
                        isDown = true;
                        initData();
                    }
                });
            }
        }, 2, 2, TimeUnit.SECONDS);
    }

    private void initView() {
        emptyLayout = mContextView.findViewById(R.id.empty_layout);//空
        content = mContextView.findViewById(R.id.content);
        size = mContextView.findViewById(R.id.size);
        allclean = mContextView.findViewById(R.id.allclean);
        refresh = mContextView.findViewById(R.id.refresh);
        recyclerview = mContextView.findViewById(R.id.recyclerview);

        // Clear-all asks for confirmation in a dialog before any command is sent.
        allclean.setOnClickListener(view -> AllClean());

        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OffineCompletedAdapter(getActivity(), dataList);
        recyclerview.setAdapter(adapter);

        // Restarts from the first page and replaces all rows, which also lets polling resume.
        refresh.setOnRefreshListener(refreshLayout -> {
            page = 1;
            isDown = true;
            initData();
        });
        // Asks for the next page and appends it. If that page comes back empty, initData steps
        // page back, so the next load-more asks for the same index again: page 2 becomes 3, an
        // empty response sets it back to 2.
        refresh.setOnLoadMoreListener(refreshLayout -> {
            page++;
            isDown = false;
            initData();
        });


        // Tap and long press open the same action sheet for the row at that position in dataList.
        adapter.setOnItemClickListener((view, indexOfData) -> {
            theItemClick(indexOfData);
        });

        adapter.setOnItemLongClickListener((view, indexOfData) -> {
            theItemClick(indexOfData);
        });

    }

    /**
     * 全部清空
     */
    private void AllClean() {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_offine_itemclick_deletetask_view) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView title = v.findViewById(R.id.title);
                        TextView content = v.findViewById(R.id.content);

                        CheckBox checkbox = v.findViewById(R.id.checkbox);

                        Button btn_cancel = v.findViewById(R.id.btn_cancel);
                        Button btn_ok = v.findViewById(R.id.btn_ok);

                        title.setText("确认清空全部任务？");
                        content.setVisibility(View.GONE);

                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View w) {
                                dialog.dismiss();
                            }
                        });

                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View w) {
                                // The dialog closes before the request is sent, so the outcome is
                                // shown only as a toast.
                                dialog.dismiss();
                                Map<String, Object> map = new HashMap<>();
                                map.put("cmdType", "SET_ALL_DOWNLOAD_TASK");
                                map.put("userId", AppConstant.USER_ID);
                                // Sends state 1, the same state this list requests, with control
                                // 3; action is 0 when the checkbox is ticked and 1 otherwise.
                                map.put("state", 1);
                                map.put("control", 3);
                                map.put("action", checkbox.isChecked() ? 0 : 1);
                                KLog.e(JSON.toJSONString(map));
                                iDeviceService.operation(map)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .safeSubscribe(new BaseDeviceObserver<Data>("SET_ALL_DOWNLOAD_TASK") {
                                            @Override
                                            public void onSuccess(Data entity) {
                                                HandlerUtils.postUIHandler(() -> {
                                                    // A response with a ret other than 0 shows no toast
                                                    // at all, and the list is not reloaded here; the
                                                    // poll or a refresh shows the change.
                                                    if (entity != null && entity.getRet() == 0) {
                                                        showToast("操作成功");
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailed(String msg, int errCode) {
                                                HandlerUtils.postUIHandler(() -> {
                                                    showToast("操作失败");
                                                });

                                            }
                                        });
                            }
                        });

                    }
                })
                .setCancelable(true)
                .setMaskColor(getActivity().getResources().getColor(R.color.black50))
                .show();
    }

    //单个任务操作
    private void theItemClick(int indexOfData) {
        // Bottom sheet with the row's name, time and size, plus delete, share and open-file
        // actions.
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_offine_itemclick_view) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                ImageView pic = v.findViewById(R.id.pic);
                TextView name = v.findViewById(R.id.name);
                TextView time_and_size = v.findViewById(R.id.time_and_size);

                RelativeLayout delete = v.findViewById(R.id.delete);
                RelativeLayout share = v.findViewById(R.id.share);
                TextView view_local_file = v.findViewById(R.id.view_local_file);

                // The row is read once, when the dialog is bound, so every action below works on
                // this entity even if a poll replaces dataList while the sheet is open.
                OffineDownProgress.FileListDTO entity = dataList.get(indexOfData);
                name.setText(entity.getFilename());
                // The task time is in seconds and is multiplied by 1000L, which makes the product
                // a long, to get milliseconds for formatting. For example, 1700000000 seconds
                // becomes 1700000000000 ms, and the size is formatted next to it.
                time_and_size.setText(DateUtil.longToString(entity.getTime() * 1000L, "yyyy-MM-dd HH:mm") + "  " + Formatter.formatFileSize(App.getContext(), entity.getSize()));


                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteTask(entity);
                    }
                });

                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Sharing copies the task's link to the clipboard instead of opening a
                        // share sheet.
                        Share(entity.getLink());
                    }
                });

                view_local_file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Opens FileFragment at the task's path; the formsearh flag is passed to
                        // that fragment as true.
                        Bundle bundle = new Bundle();
                        bundle.putString("FilePath", entity.getPath());
                        bundle.putBoolean("formsearh", true);
                        ActivityHelper.getInstance().startActivity(getActivity(), bundle, new FileFragment());
                    }
                });
            }
        })
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setMaskColor(getActivity().getResources().getColor(R.color.black50))
                .show();
    }

    /**
     * 分享
     */
    private void Share(String link) {
        // The toast is shown before the copy call runs.
        showToast("已复制到剪切板");
        StringUtil.copyToClip(getActivity(), link);
    }

    /**
     * 删除
     */
    private void deleteTask(OffineDownProgress.FileListDTO entity) {
        // Confirmation dialog for one task. The title and content keep what the layout defines,
        // unlike the clear-all dialog, which sets them.
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_offine_itemclick_deletetask_view) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView title = v.findViewById(R.id.title);
                        TextView content = v.findViewById(R.id.content);
                        CheckBox checkbox = v.findViewById(R.id.checkbox);
                        Button btn_cancel = v.findViewById(R.id.btn_cancel);
                        Button btn_ok = v.findViewById(R.id.btn_ok);
                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View w) {
                                dialog.dismiss();
                            }
                        });
                        // Unlike clear-all, this dialog stays open until the response arrives, and
                        // both callbacks dismiss it.
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View w) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("cmdType", "SET_DOWNLOAD_TASK");
                                map.put("userId", AppConstant.USER_ID);
                                // The task is identified by the url, path, time, type and id of
                                // the row; control 3 and the checkbox-based action match the
                                // clear-all command.
                                map.put("url", entity.getUrl());
                                map.put("path", entity.getPath());
                                map.put("time", entity.getTime());
                                map.put("control", 3);
                                map.put("action", checkbox.isChecked() ? 0 : 1);
                                map.put("type", entity.getType());
                                map.put("id", entity.getId());
                                KLog.e(JSON.toJSONString(map));
                                iDeviceService.operation(map)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .safeSubscribe(new BaseDeviceObserver<Data>("SET_DOWNLOAD_TASK") {
                                            @Override
                                            public void onSuccess(Data entity) {
                                                HandlerUtils.postUIHandler(() -> {
                                                    dialog.dismiss();
                                                    // Success is reported only for ret 0; the list
                                                    // itself is updated by the next poll or refresh.
                                                    if (entity != null && entity.getRet() == 0) {
                                                        showToast("删除成功");
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailed(String msg, int errCode) {
                                                HandlerUtils.postUIHandler(() -> {
                                                    dialog.dismiss();
                                                    showToast("删除失败");
                                                });

                                            }
                                        });
                            }
                        });
                    }
                }).setCancelable(true)
                .setMaskColor(getActivity().getResources().getColor(R.color.black50))
                .show();
    }

    @Override
    public void initData() {
        // Always asks for completed tasks (state 1), 50 per page, at the current one-based page.
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "GET_DOWNLOAD_TASK");
        map.put("userId", AppConstant.USER_ID);
        map.put("state", 1);
        map.put("pageSize", 50);
        map.put("pageIndex", page);
        KLog.e("GET_DOWNLOAD_TASK", JSON.toJSONString(map));
        iDeviceService.GetOffineDownProgress(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<OffineDownProgress>("GET_DOWNLOAD_Completed_TASK") {
                    @Override
                    public void onSuccess(OffineDownProgress entity) {
                        // Responses with a ret other than 0, or with no file list, leave dataList
                        // unchanged but still reach refreshStatus.
                        if (entity != null && entity.getRet() == 0) {
                            // Returns before refreshStatus as well, so when the views are not
                            // bound no indicator or empty view is touched.
                            if (refresh == null) return;
                            if (entity.getFileList() != null) {
                                List<OffineDownProgress.FileListDTO> fileList = entity.getFileList();
                                // On refresh or poll the old rows are dropped first. For example,
                                // a poll that returns 12 rows leaves exactly those 12, while a
                                // load-more that returns 12 rows makes 50 + 12 = 62.
                                if (isDown) dataList.clear();
                                dataList.addAll(fileList);
                                // An empty page undoes the increment made by load-more; on page 1
                                // it stays 1.
                                if (fileList.size() == 0) page = page > 1 ? page - 1 : 1;
                                adapter.notifyDataSetChanged();
                                // Fewer than 50 rows ends load-more and marks that there is no
                                // more data. 50 or more rows keeps load-more enabled.
                                if (fileList.size() < 50) {
                                    refresh.finishLoadMore(0, true, true);
                                } else {
                                    refresh.finishLoadMore(0, true, false);
                                }
                                // The label counts the rows held in dataList, summed over all
                                // loaded pages, not a total reported by the device.
                                size.setText("任务数(" + dataList.size() + ")");
                            }
                        }
                        // Stops the spinner and updates the empty view for every answer that
                        // reaches this callback, whether or not ret is 0.
                        refreshStatus();
                    }

                    @Override
                    public void onFailed(String msg, int errCode) {
                        KLog.e("操作进度获取失败");
                        // On failure the rows stay as they were; only the indicators and the empty
                        // view are updated.
                        refreshStatus();
                    }
                });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContextView = inflater.inflate(R.layout.offine_download_completed_layout, container, false);
        initView();
        // On the first creation the executor from onCreate is still running, so this only restarts
        // polling after onDestroyView has shut it down.
        if (scheduled != null && scheduled.isShutdown()) startPolling();
        return mContextView;
    }

    /**
     * Read by every poll tick; set only by setUserVisibleHint and false until that is called with
     * true.
     */
    private boolean visible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back through getUserVisibleHint after the super call, rather than using
        // the argument directly.
        if (getUserVisibleHint()) {
            visible = true;
        } else {
            visible = false;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // shutdownNow stops future ticks and interrupts a running one; onCreateView starts polling
        // again when the view is recreated.
        if (scheduled != null) scheduled.shutdownNow();
    }

    public void showToast(String text) {
        ToastUtils.showShort(text);
    }

    /**
     * 刷新结束之后处理
     */
    public void refreshStatus() {
        //结束刷新
        if (isDown) refresh.finishRefresh();
        else refresh.finishLoadMore();
        // Only the empty layout is toggled; the content and list views keep their visibility, and
        // the empty view shows whenever dataList has no rows.
        if (dataList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
