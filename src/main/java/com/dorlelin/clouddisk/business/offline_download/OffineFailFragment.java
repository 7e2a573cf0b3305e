/*
 * Shows the device's offline download task list and lets the user restart, delete, share or clear
 * tasks. initData sends GET_DOWNLOAD_TASK for the current page. Its callback either replaces or
 * appends to dataList depending on isDown, then refreshStatus closes the matching spinner and
 * toggles the empty view. A one-thread scheduler created in onCreate re-runs initData on the UI
 * thread while the tab is visible. onDestroyView shuts the scheduler down and onCreateView starts
 * it again. Restart, deleteTask and AllClean send commands through the same device service but
 * only show a toast, so the list changes only once initData runs again.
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
import com.dorlelin.clouddisk.business.offline_download.adapter.OffineFailAdapter;
import com.dorlelin.clouddisk.business.offline_download.bean.OffineDownProgress;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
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
 * Tab page listing offline download tasks from the device. It reloads the first page every 2
 * seconds while visible and no later page is loaded, and also supports pull-to-refresh and paged
 * load-more.
 */
public class OffineFailFragment extends BaseLazyFragment{
    private TextView size;
    private LinearLayout allclean;
    private LinearLayout emptyLayout;
    private LinearLayout content;
    private SmartRefreshLayout refresh;
    private RecyclerView recyclerview;
    private OffineFailAdapter adapter;
    private IDeviceService iDeviceService;
    /**
     * 1-based value sent as pageIndex. Refresh resets it to 1, and load-more increments it. Polling
     * only runs while it is 1.
     */
    private int page=1;
    /**
     * True when the next result should replace dataList (pull-to-refresh or a polling tick), false
     * for load-more, which appends. refreshStatus also uses it to pick which spinner to finish.
     */
    private boolean isDown=true;
    /**
     * The adapter is built over this list and every callback position indexes into it, so it must
     * only change on the main thread, followed by notifyDataSetChanged.
     */
    private List<OffineDownProgress.FileListDTO> dataList=new ArrayList<>();
    /**
     * Created in startPolling and stopped with shutdownNow in onDestroyView; a stopped executor is
     * replaced on the next startPolling.
     */
    private ScheduledThreadPoolExecutor scheduled;
    /**
     * Root view inflated in onCreateView; initView looks up every child from it, so initView must
     * run after inflation.
     */
    private View mContextView = null;
    /**
     * Mirrors setUserVisibleHint; polling ticks do nothing while it is false.
     */
    private  boolean  visible=false;

    /**
     * Arguments are an empty Bundle; the fragment takes no parameters.
     */
    public static OffineFailFragment newInstance() {
        OffineFailFragment fragment = new OffineFailFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service must exist before any tick or listener calls initData or a task command.
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        // Polling starts before the view exists. A tick that runs before initView still sends a
        // request, but onSuccess drops the result while refresh is null.
        startPolling();
    }

    private void startPolling() {
        // A shut-down executor rejects new tasks, so a fresh one is made when none exists or the
        // old one was stopped.
        if (scheduled==null || scheduled.isShutdown()){
            scheduled=new ScheduledThreadPoolExecutor(1);
        }

        // A single worker runs the task, which only hops to the UI thread, so page, isDown and
        // dataList are touched on the main thread only. The first run is 2 s after polling starts, then
        // every 2 s after each run returns.
        scheduled.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(() -> {
                    // Ticks are skipped while a load-more is in flight, so a page-1 reload cannot
                    // clear rows that the pending page is about to append to.
                    if (visible && page == 1 && !(refresh != null && refresh.isLoading())){
                        // Each tick acts like a pull-to-refresh of page 1. Once load-more has added
                        // a later page the ticks wait for a pull-to-refresh, so those rows stay.
                        page=1;
                        isDown=true;
                        initData();
                    }
                });
            }
        },2,2, TimeUnit.SECONDS);
    }

    private void initView() {
        emptyLayout=mContextView.findViewById(R.id.empty_layout);
        content=mContextView.findViewById(R.id.content);
        size=mContextView.findViewById(R.id.size);
        allclean=mContextView.findViewById(R.id.allclean);
        refresh=mContextView.findViewById(R.id.refresh);
        recyclerview=mContextView.findViewById(R.id.recyclerview);
        allclean.setOnClickListener(view -> {
            AllClean();
        });

        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Because the adapter holds dataList, initData's clear/addAll plus notifyDataSetChanged is
        // enough to update the rows.
        adapter=new OffineFailAdapter(getActivity(),dataList);
        recyclerview.setAdapter(adapter);

        // Pull-to-refresh goes back to page 1 and replaces the list, which also lets polling
        // resume.
        refresh.setOnRefreshListener(refreshLayout -> {
            page=1;
            isDown=true;
            initData();
        });
        // Load-more asks for the next page and appends it. Any page above 1 pauses polling until
        // the next pull-to-refresh.
        refresh.setOnLoadMoreListener(refreshLayout -> {
            page++;
            isDown=false;
            initData();
        });
        adapter.setOnAdapterItem(new OffineFailAdapter.OnAdapterItemOperator() {
            @Override
            public void onItemOperator(int indexOfData) {
                // indexOfData is a dataList index, so the task shown in that row is the one sent
                // to Restart.
                Restart(dataList.get(indexOfData));
            }
        });

        adapter.setOnItemClickListener((view, position) -> {
            theItemClick(position);
        });

        // A long press opens the same bottom sheet as a tap.
        adapter.setOnItemLongClickListener((view, position) -> {
            theItemClick(position);
        });


    }

    /**
     * Sends SET_DOWNLOAD_TASK for one task, with its url, path, time, type and id plus control 2
     * and action 1. Only a toast reports the result; the list is not reloaded here.
     */
    private void Restart(OffineDownProgress.FileListDTO xx) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmdType", "SET_DOWNLOAD_TASK");
        params.put("userId", AppConstant.USER_ID);
        params.put("url", xx.getUrl());
        params.put("path", xx.getPath());
        params.put("time", xx.getTime());
        params.put("control", 2);
        params.put("action", 1);
        params.put("type", xx.getType());
        params.put("id", xx.getId());
        KLog.e(JSON.toJSONString(params));
        iDeviceService.operation(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<Data>("SET_DOWNLOAD_TASK") {
                    @Override
                    public void onSuccess(Data entity) {
                        // A success toast appears only when entity is non-null and ret is 0. Any
                        // other ret shows nothing.
                        HandlerUtils.postUIHandler(() -> {
                            if (null != entity) {
                                if (entity.getRet() == 0) {
                                    showToast("操作成功");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(String msg, int errMsgId) {
                        HandlerUtils.postUIHandler(() -> {
                            showToast("操作失败");
                        });
                    }
                });
    }

    /**
     * Asks for confirmation, then sends SET_ALL_DOWNLOAD_TASK with state -1 and control 3. action
     * is 0 when the checkbox is ticked and 1 otherwise.
     */
    private void AllClean() {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_offine_itemclick_deletetask_view) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView title=v.findViewById(R.id.title);
                        TextView content=v.findViewById(R.id.content);
                        CheckBox checkbox=v.findViewById(R.id.checkbox);
                        Button cancel=v.findViewById(R.id.btn_cancel);
                        Button ok=v.findViewById(R.id.btn_ok);
                        title.setText("确认清空全部任务？");
                        // This layout is shared with deleteTask. Here only the title is used, so
                        // the extra content line is hidden.
                        content.setVisibility(View.GONE);
                        cancel.setOnClickListener(view -> {
                            dialog.dismiss();
                        });
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog closes before the request is sent, so the outcome is
                                // shown only as a toast.
                                dialog.dismiss();
                                Map<String, Object> params = new HashMap<>();
                                params.put("cmdType", "SET_ALL_DOWNLOAD_TASK");
                                params.put("userId", AppConstant.USER_ID);
                                params.put("state", -1);
                                params.put("control", 3);
                                params.put("action", checkbox.isChecked()?0:1);
                                KLog.e(JSON.toJSONString(params));
                                iDeviceService.operation(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .safeSubscribe(new BaseDeviceObserver<Data>("SET_ALL_DOWNLOAD_TASK") {
                                            @Override
                                            public void onSuccess(Data entity) {
                                                HandlerUtils.postUIHandler(() -> {
                                                    if (null != entity) {
                                                        if (entity.getRet() == 0) {
                                                            showToast("操作成功");
                                                        }
                                                    }
                                                });
                                            }
                                            @Override
                                            public void onFailed(String msg, int errMsgId) {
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

    /**
     * Opens a bottom sheet for dataList[position] that shows its name, time and size. Delete leads
     * to the deleteTask confirmation; share copies the task's link.
     */
    private void  theItemClick(int position){
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_offine_itemclick_view) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        ImageView pic=v.findViewById(R.id.pic);
                        TextView name=v.findViewById(R.id.name);
                        TextView timeAndSize=v.findViewById(R.id.time_and_size);
                        RelativeLayout delete=v.findViewById(R.id.delete);
                        RelativeLayout share=v.findViewById(R.id.share);
                        TextView view_local_file=v.findViewById(R.id.view_local_file);
                        // The local-file entry in this layout is hidden for these tasks.
                        view_local_file.setVisibility(View.GONE);
                        // The entry is read once when the sheet binds. Delete and share act on
                        // this object even if a later poll replaces dataList's contents.
                        OffineDownProgress.FileListDTO entity=dataList.get(position);
                        name.setText(entity.getFilename());
                        // time is in seconds and is scaled to milliseconds, so 90 becomes 90000.
                        // The long literal 1000L keeps the product in long arithmetic.
                        timeAndSize.setText(DateUtil.longToString(entity.getTime()*1000L,"yyyy-MM-dd HH:mm")+
                                "  "+ Formatter.formatFileSize(App.getContext(),entity.getSize()));

                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                deleteTask(entity);
                            }
                        });
                        share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Share(entity.getLink());
                            }
                        });
                    }
                })
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)//可关闭
                .setMaskColor(getActivity().getResources().getColor(R.color.black50))
                .show();
    }

    /**
     * 分享
     * @param link
     */
    private void Share(String link) {
        // The toast is shown before the copy call, so it appears even if copying does nothing.
        showToast("已复制到剪切板");
        StringUtil.copyToClip(getActivity(),link);
    }

    /**
     * 删除任务
     */
    private void deleteTask(OffineDownProgress.FileListDTO entity) {
        // Confirms deletion of one task. Unlike AllClean, the dialog stays open until the response
        // arrives and is dismissed in both callbacks.
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_offine_itemclick_deletetask_view) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView title=v.findViewById(R.id.title);
                        TextView content=v.findViewById(R.id.content);
                        CheckBox checkbox=v.findViewById(R.id.checkbox);
                        Button cancel=v.findViewById(R.id.btn_cancel);
                        Button ok=v.findViewById(R.id.btn_ok);
                        cancel.setOnClickListener(view -> {
                            dialog.dismiss();
                        });
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same task fields as Restart, but control 3. action is 0 when the
                                // checkbox is ticked and 1 otherwise.
                                Map<String, Object> params = new HashMap<>();
                                params.put("cmdType", "SET_DOWNLOAD_TASK");
                                params.put("userId", AppConstant.USER_ID);
                                params.put("url", entity.getUrl());
                                params.put("path", entity.getPath());
                                params.put("time", entity.getTime());
                                params.put("control", 3);
                                params.put("action", checkbox.isChecked()?0:1);
                                params.put("type", entity.getType());
                                params.put("id", entity.getId());
                                KLog.e(JSON.toJSONString(params));
                                iDeviceService.operation(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .safeSubscribe(new BaseDeviceObserver<Data>("SET_DOWNLOAD_TASK") {
                                            @Override
                                            public void onSuccess(Data entity) {
                                                HandlerUtils.postUIHandler(() -> {
                                                    dialog.dismiss();
                                                    if (null != entity) {
                                                        if (entity.getRet() == 0) {
                                                            showToast("删除成功");
                                                        }
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailed(String msg, int errMsgId) {
                                                HandlerUtils.postUIHandler(() -> {
                                                    dialog.dismiss();
                                                    showToast("删除失败");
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

    /**
     * 查询数据状态
     */
    @Override
    public void initData() {
        // Every call sends pageIndex = page. The callback decides from isDown whether the rows
        // replace or extend the list, so page and isDown must be set before calling.
        Map<String, Object> params = new HashMap<>();
        params.put("cmdType", "GET_DOWNLOAD_TASK");
        params.put("userId", AppConstant.USER_ID);
        params.put("state", -1);
        // 50 rows per page.
        params.put("pageSize",50);
        params.put("pageIndex",page);
        KLog.e("GET_DOWNLOAD_TASK",JSON.toJSONString(params));
        iDeviceService.GetOffineDownProgress(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<OffineDownProgress>("GET_DOWNLOAD_Fail_TASK") {
                    @Override
                    public void onSuccess(OffineDownProgress entity) {
                        if (null != entity) {
                            if (entity.getRet() == 0) {
                                // If the view is not built yet, the response is dropped and
                                // refreshStatus is skipped too, since it needs refresh and
                                // emptyLayout.
                                if (refresh==null)return;
                                if (entity.getFileList()!=null){
                                    List<OffineDownProgress.FileListDTO> list=entity.getFileList();
                                    if (isDown){
                                        dataList.clear();
                                    }
                                    dataList.addAll(list);
                                    // An empty page steps page back, so the next load-more asks
                                    // for the same index again. For example, page 3 empty becomes
                                    // 2 and the next load-more requests 3. If page 2 was empty it
                                    // drops to 1, which resumes polling.
                                    if (list.size()==0){
                                        page=page>1?page-1:1;
                                    }
                                    adapter.notifyDataSetChanged();
                                    // finishLoadMore(delay 0, success, noMoreData). A page with
                                    // fewer than 50 rows marks the end of data.
                                    if (list.size()<50){
                                        refresh.finishLoadMore(0,true,true);
                                    }else {
                                        refresh.finishLoadMore(0,true,false);
                                    }

                                    // The count is the number of rows loaded so far across pages,
                                    // not a device-side total.
                                    size.setText("任务数("+dataList.size()+")");

                                }
                            }
                        }
                        // Runs after every response that reaches onSuccess, including a non-zero
                        // ret or a null file list, so the spinner always stops.
                        refreshStatus();
                    }
                    @Override
                    public void onFailed(String msg, int errMsgId) {
                        KLog.e("操作进度获取失败");
                        refreshStatus();

                    }
                });
    }

    /**
     * Finishes the refresh spinner after a page-1 load and the load-more spinner otherwise. The
     * empty layout is shown exactly when dataList has no rows.
     */
    public void refreshStatus() {
        if (isDown){
            refresh.finishRefresh();
        }else {
            refresh.finishLoadMore();
        }
        if (dataList.size()>0){
            emptyLayout.setVisibility(View.GONE);
        }else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContextView = inflater.inflate(R.layout.offine_download_fail_layout, container, false);
        // If onDestroyView stopped the executor while the fragment instance was kept, polling
        // restarts when the view is rebuilt.
        if (scheduled!=null && scheduled.isShutdown()){
            startPolling();
        }
        // Views and listeners are rebuilt for each new view. The adapter is recreated over the
        // same dataList, so rows loaded earlier reappear.
        initView();
        return mContextView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The ViewPager adapter reports page changes through this hint; visible follows it
        // directly and gates polling.
        if (getUserVisibleHint()){
            visible=true;
        }else
        {
            visible=false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // shutdownNow cancels future ticks once the view is gone. The fragment may outlive its
        // view, hence the restart in onCreateView.
        if (scheduled!=null){
            scheduled.shutdownNow();
        }
    }
}
