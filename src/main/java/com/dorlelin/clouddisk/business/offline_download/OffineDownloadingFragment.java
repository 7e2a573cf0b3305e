/*
 * Shows the device's offline download tasks fetched with state 0, pages them 50 at a time into a
 * pull-to-refresh list, and sends pause, resume and delete commands for one task or for all of
 * them. Every request is a map with a cmdType, passed to IDeviceService and answered on the main
 * thread through a BaseDeviceObserver. onCreate starts a background poll that reloads page 1 every
 * two seconds, and initView, run from onCreateView, binds the views, the list and the buttons.
 * page, isDown and dataList are shared by the poll, the refresh and load-more listeners and
 * initData's reply handler. That handler replaces or appends rows and then calls refreshStatus to
 * close the spinner and toggle the empty view.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.dorlelin.clouddisk.business.offline_download.adapter.OffineDownLoadingAdapter;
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
 * initData overrides the base class method and is also called directly by the poll and by both
 * refresh listeners.
 */
public class OffineDownloadingFragment extends BaseLazyFragment {
    /**
     * Shown when dataList is empty and hidden otherwise; refreshStatus sets this after each
     * handled reply.
     */
    private LinearLayout emptyLayout;
    private LinearLayout content;
    /**
     * Header text that shows the task count as 任务数(n), where n is the size of dataList after the
     * latest successful reply.
     */
    private TextView size;
    /**
     * allstop, allstart and allclean are the bulk-action buttons, wired in initView to AllStop,
     * AllStart and AllClean.
     */
    private LinearLayout allstop;
    private LinearLayout allstart;
    private LinearLayout allclean;
    /**
     * Pull-to-refresh container. Its refresh and load-more callbacks set page and isDown, and
     * while isLoading is true the poll skips its tick.
     */
    private SmartRefreshLayout refresh;
    private RecyclerView recyclerview;
    /**
     * Single-thread executor that owns the two-second poll; onCreate creates it and onDestroy
     * shuts it down.
     */
    private ScheduledThreadPoolExecutor scheduled;
    /**
     * 1-based page index sent as pageIndex. It goes back to 1 on every refresh. Polling only runs
     * while it is 1.
     */
    private int page = 1;
    /**
     * True when the next reply replaces dataList (refresh or poll) and false when it is appended
     * (load-more); refreshStatus also reads it to pick which indicator to close.
     */
    private boolean isDown = true;//是否为刷新
    /**
     * Rows shown by the adapter. They are only cleared and appended in place, never reassigned,
     * and the item callbacks index into them directly.
     */
    private List<OffineDownProgress.FileListDTO> dataList = new ArrayList<>();
    private OffineDownLoadingAdapter adapter;//数据适配器
    /**
     * Root view inflated in onCreateView; initView looks up every child from it, so it must be set
     * first.
     */
    private View mContextView = null;
    /**
     * Mirrors the user-visible hint and is read by the poll on the UI thread.
     */
    private boolean visible = false;
    /**
     * Factory that attaches an empty argument Bundle; nothing in this class reads the arguments.
     */
    public static OffineDownloadingFragment newInstance() {
        OffineDownloadingFragment fragment = new OffineDownloadingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Created in onCreate; every request in this class goes through it, so no request can run
     * before onCreate.
     */
    private IDeviceService iDeviceService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the poll is scheduled, so the first tick two seconds later finds it already
        // set.
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class,App.getContext());
        if(scheduled==null){
            // One thread is enough, since each tick only posts work to the main thread.
            scheduled = new ScheduledThreadPoolExecutor(1);
        }
        // Every 2 seconds, after a first delay of 2 seconds, the task list is reloaded from page 1
        // with isDown set, so the list is replaced by the first page. Once load-more has appended
        // a later page the ticks wait for a pull-to-refresh, so those rows stay.
        scheduled.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // The tick runs on the executor thread, so the check and the request move to the
                // UI thread, where page, isDown and the views are otherwise changed.
                getActivity().runOnUiThread(()->{
                    // The reload runs only while the fragment is the visible page (see
                    // setUserVisibleHint). Hidden tabs keep ticking but send no request.
                    // A tick is also skipped while a load-more request is waiting for its answer.
                    if(visible && page == 1 && refresh != null && !refresh.isLoading()) {
                        page = 1;
                        isDown = true;
                        initData();
                    }
                });
            }
        }, 2, 2, TimeUnit.SECONDS);
    }
    /**
     * Binds the layout's children from mContextView and installs every listener: the three bulk
     * buttons, refresh and load-more, the per-row operator button, and click and long-click, which
     * both open the same detail dialog.
     */
    private void initView() {
        emptyLayout = mContextView.findViewById(R.id.empty_layout);
        content = mContextView.findViewById(R.id.content);
        size = mContextView.findViewById(R.id.size);
        allstop = mContextView.findViewById(R.id.allstop);
        allstart = mContextView.findViewById(R.id.allstart);
        allclean = mContextView.findViewById(R.id.allclean);
        refresh = mContextView.findViewById(R.id.refresh);
        recyclerview = mContextView.findViewById(R.id.recyclerview);
        allstop.setOnClickListener(v->{
            AllStop();
        });
        allstart.setOnClickListener(v->{
            AllStart();
        });
        allclean.setOnClickListener(v->{
            AllClean();
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given dataList, which initData later clears or extends before calling
        // notifyDataSetChanged.
        adapter = new OffineDownLoadingAdapter(getActivity(), dataList);
        recyclerview.setAdapter(adapter);
        //刷新控件
        refresh.setOnRefreshListener(refreshLayout -> {
            // Pull-to-refresh restarts from page 1 and replaces the list, the same state the poll
            // sets.
            page = 1;
            isDown = true;
            initData();
        });
        //加载控件
        refresh.setOnLoadMoreListener(refreshLayout -> {
            // Load-more asks for the next page and appends it. For example, page 1 becomes 2, and
            // if page 2 comes back empty initData sets page back to 1, which lets the poll run
            // again.
            page = page + 1;
            isDown = false;
            initData();
        });

        adapter.setOnAdapterItem(new OffineDownLoadingAdapter.OnAdapterItemOperator() {
            @Override
            public void onItemOperator(int index) {
                // The row is read at tap time, so index must still be valid in dataList after any
                // poll that refilled it.
                OffineDownProgress.FileListDTO dto = dataList.get(index);
                Map<String, Object> map = new HashMap<>();
                map.put("cmdType", "SET_DOWNLOAD_TASK");
                map.put("userId", AppConstant.USER_ID);
                map.put("url",dto.getUrl());
                map.put("path",dto.getPath());
                map.put("time",dto.getTime());
                /**
                 * 该参数用来控制下载任务，例如暂停，开始，删除
                 * 1 下载 暂停
                 * 2 下载 开始（从暂停恢复到下载）
                 * 3 下载 删除
                 */
                if(dto.getState()==2){
                    map.put("control",2);
                }
                if(dto.getState()==0){
                    map.put("control",1);
                }
                // action is fixed at 1 here, whereas the delete dialogs set it from their
                // checkbox.
                map.put("action",1);
                map.put("type",dto.getType());
                map.put("id",dto.getId());
                KLog.e(JSON.toJSONString(map));
                // The request runs on an io thread and its result is observed on the main thread;
                // the callbacks still post their toasts through HandlerUtils.
                iDeviceService.operation(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(new BaseDeviceObserver<Data>("SET_DOWNLOAD_TASK") {
                            @Override
                            public void onSuccess(Data entity) {
                                HandlerUtils.postUIHandler(() -> {
                                    if(entity!=null){
                                        // ret 0 counts as success and any other ret shows the
                                        // second toast; a null reply shows no toast.
                                        if(entity.getRet()==0){
                                            showToast("操作成功");
                                        }else{
                                            showToast("删除失败");
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(String msg, int resultCode) {
                                HandlerUtils.postUIHandler(() -> {
                                    showToast("操作失败");
                                });
                            }
                        });
            }
        });


        // Tap and long press both open the detail dialog for that position.
        adapter.setOnItemClickListener((view1, position) -> {
            theItemClick(position);
        });

        adapter.setOnItemLongClickListener((view1, position) -> {
            theItemClick(position);
        });
    }

    /**
     * Sends one SET_ALL_DOWNLOAD_TASK with control 1, pausing all tasks in one call. The list
     * itself changes only on the next poll or refresh.
     */
    private void AllStop(){
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "SET_ALL_DOWNLOAD_TASK");
        map.put("userId", AppConstant.USER_ID);
        // state 0 is the same value initData sends when fetching the list.
        map.put("state",0);
        /**
         * 该参数用来控制下载任务，例如暂停，开始，删除
         * 1 下载 暂停
         * 2 下载 开始（从暂停恢复到下载）
         * 3 下载 删除
         */
        map.put("control",1);

        map.put("action",1);
        KLog.e(JSON.toJSONString(map));
        iDeviceService.operation(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<Data>("SET_ALL_DOWNLOAD_TASK") {
                    @Override
                    public void onSuccess(Data entity) {
                        HandlerUtils.postUIHandler(() -> {
                            if(entity!=null){
                                if(entity.getRet()==0){
                                    showToast("操作成功");
                                }else{
                                    showToast("删除失败");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(String msg, int resultCode) {
                        HandlerUtils.postUIHandler(() -> {
                            showToast("操作失败");
                        });
                    }
                });
    }

    /**
     * The same request as AllStop but with control 2, resuming all tasks; the replies are handled
     * the same way.
     */
    private void AllStart(){
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "SET_ALL_DOWNLOAD_TASK");
        map.put("userId", AppConstant.USER_ID);
        map.put("state",0);
        /**
         * 该参数用来控制下载任务，例如暂停，开始，删除
         * 1 下载 暂停
         * 2 下载 开始（从暂停恢复到下载）
         * 3 下载 删除
         */
        map.put("control",2);

        map.put("action",1);


        KLog.e(JSON.toJSONString(map));
        iDeviceService.operation(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<Data>("SET_ALL_DOWNLOAD_TASK") {
                    @Override
                    public void onSuccess(Data entity) {
                        HandlerUtils.postUIHandler(() -> {
                            if(entity!=null){
                                if(entity.getRet()==0){
                                    showToast("操作成功");
                                }else{
                                    showToast("删除失败");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(String msg, int resultCode) {
                        HandlerUtils.postUIHandler(() -> {
                            showToast("操作失败");
                        });
                    }
                });
    }
    /**
     * Asks for confirmation in the shared delete dialog, with its content text hidden, before
     * sending SET_ALL_DOWNLOAD_TASK with control 3 for all tasks.
     */
    private void AllClean(){
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_offine_itemclick_deletetask_view) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView title = v.findViewById(R.id.title);
                        TextView contentText = v.findViewById(R.id.content);
                        contentText.setVisibility(View.GONE);
                        CheckBox checkbox = v.findViewById(R.id.checkbox);
                        Button button = v.findViewById(R.id.btn_cancel);
                        Button button1 = v.findViewById(R.id.btn_ok);
                        // Cancel only closes the dialog and sends nothing.
                        button.setOnClickListener(v2 -> dialog.dismiss());
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog closes before the request is sent, whereas deleteTask
                                // keeps its dialog open until the reply.
                                dialog.dismiss();
                                Map<String, Object> map = new HashMap<>();
                                map.put("cmdType", "SET_ALL_DOWNLOAD_TASK");
                                map.put("userId", AppConstant.USER_ID);
                                map.put("state",0);
                                /**
                                 * 该参数用来控制下载任务，例如暂停，开始，删除
                                 * 1 下载 暂停
                                 * 2 下载 开始（从暂停恢复到下载）
                                 * 3 下载 删除
                                 */
                                map.put("control",3);
                                // An unchecked box sends action 1 and a checked one sends action
                                // 0.
                                map.put("action",(!checkbox.isChecked()) ? 1 : 0);
                                KLog.e(JSON.toJSONString(map));
                                iDeviceService.operation(map)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .safeSubscribe(new BaseDeviceObserver<Data>("SET_ALL_DOWNLOAD_TASK") {
                                            @Override
                                            public void onSuccess(Data entity) {
                                                HandlerUtils.postUIHandler(() -> {
                                                    if(entity!=null){
                                                        // Only success shows a toast; a reply with any other
                                                        // ret shows nothing.
                                                        if(entity.getRet()==0){
                                                            showToast("操作成功");
                                                        }
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailed(String msg, int resultCode) {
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
     * Opens a bottom-aligned dialog for one row, showing its name, time and size, with three
     * actions: delete, copy link and open the local folder.
     */
    private void theItemClick(int indexOfData){
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_offine_itemclick_view) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        ImageView pic;
                        TextView name;
                        TextView time_and_size;
                        RelativeLayout delete;
                        RelativeLayout share;
                        TextView view_local_file;

                        pic = v.findViewById(R.id.pic);
                        name = v.findViewById(R.id.name);
                        time_and_size= v.findViewById(R.id.time_and_size);
                        delete = v.findViewById(R.id.delete);
                        share = v.findViewById(R.id.share);
                        view_local_file = v.findViewById(R.id.view_local_file);
                        // The row object is taken when the dialog binds its view, so the action
                        // buttons keep using it even if a poll later clears and refills dataList.
                        OffineDownProgress.FileListDTO entity = dataList.get(indexOfData);
                        name.setText(entity.getFilename());
                        // getTime is in seconds and is scaled to milliseconds before formatting,
                        // so 1000 becomes 1000000 ms; Formatter turns the byte size into a
                        // readable unit.
                        time_and_size.setText(DateUtil.longToString(entity.getTime() * 1000L, "yyyy-MM-dd HH:mm") + "  " + Formatter.formatFileSize(App.getContext(), entity.getSize()));
                        // The open-folder action is shown only when received is non-zero.
                        if (entity.getReceived() == 0)
                            view_local_file.setVisibility(View.GONE);
                        else view_local_file.setVisibility(View.VISIBLE);

                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The detail dialog closes first; deleteTask then opens its own
                                // confirmation dialog.
                                deleteTask(entity);
                            }
                        });

                        share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Share(entity.getLink());
                            }
                        });

                        view_local_file.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //打开文件所在文件夹
                                dialog.dismiss();
                                Bundle bundle = new Bundle();
                                bundle.putString("FilePath", entity.getPath());
                                bundle.putBoolean("formsearh", true);
                                // Opens FileFragment through ActivityHelper, with the task's path
                                // under FilePath and formsearh set to true.
                                ActivityHelper.getInstance().startActivity(
                                        getActivity(),
                                        bundle,
                                        new FileFragment());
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
     * Copies the given link to the clipboard through StringUtil; the toast is shown before the
     * copy runs.
     */
    private void Share(String url){
        showToast("已复制到剪切板");
        StringUtil.copyToClip(getActivity(),url);
    }

    /**
     * Confirmation dialog for deleting one task. OK sends SET_DOWNLOAD_TASK with control 3 plus
     * the task's url, path, time, type and id, and the dialog stays open until the reply arrives.
     */
    private void deleteTask(OffineDownProgress.FileListDTO entity){
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_offine_itemclick_deletetask_view) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView title = v.findViewById(R.id.title);
                        TextView contentText = v.findViewById(R.id.content);
                        CheckBox checkbox = v.findViewById(R.id.checkbox);
                        Button button = v.findViewById(R.id.btn_cancel);
                        Button button1 = v.findViewById(R.id.btn_ok);

                        button.setOnClickListener(v2 -> dialog.dismiss());
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Map<String, Object> map = new HashMap<>();
                                map.put("cmdType", "SET_DOWNLOAD_TASK");
                                map.put("userId", AppConstant.USER_ID);
                                map.put("url",entity.getUrl());
                                map.put("path",entity.getPath());
                                map.put("time",entity.getTime());
                                /**
                                 * 该参数用来控制下载任务，例如暂停，开始，删除
                                 * 1 下载 暂停
                                 * 2 下载 开始（从暂停恢复到下载）
                                 * 3 下载 删除
                                 */
                                map.put("control",3);
                                // Same checkbox rule as AllClean: unchecked gives action 1,
                                // checked gives 0.
                                map.put("action",(!checkbox.isChecked()) ? 1 : 0);
                                map.put("type",entity.getType());
                                map.put("id",entity.getId());
                                KLog.e(JSON.toJSONString(map));
                                iDeviceService.operation(map)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .safeSubscribe(new BaseDeviceObserver<Data>("SET_DOWNLOAD_TASK") {
                                            // In this callback entity is the server reply, which
                                            // shadows the task parameter of deleteTask.
                                            @Override
                                            public void onSuccess(Data entity) {
                                                HandlerUtils.postUIHandler(() -> {
                                                    // The dialog closes on every reply, success or
                                                    // failure, before the toast appears.
                                                    dialog.dismiss();
                                                    if(entity!=null){
                                                        if(entity.getRet()==0){
                                                            showToast("删除成功");
                                                        }else{
                                                            showToast("删除失败");
                                                        }
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailed(String msg, int resultCode) {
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
     * Fetches one page of tasks with state 0, pageSize 50 and pageIndex taken from page, and
     * handles the reply on the main thread.
     */
    @Override
    public void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "GET_DOWNLOAD_TASK");
        map.put("userId", AppConstant.USER_ID);
        map.put("state",0);
        map.put("pageSize",50);
        map.put("pageIndex",page);
        iDeviceService.GetOffineDownProgress(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<OffineDownProgress>("GET_DOWNLOAD_TASK") {
                    @Override
                    public void onSuccess(OffineDownProgress entity) {
                        if(entity!=null) {
                            if (entity.getRet() == 0) {
                                // If the view was never bound, refresh is null and the reply is
                                // dropped without touching the list.
                                if(refresh==null){
                                    return;
                                }
                                if (entity.getFileList() != null) {
                                    List<OffineDownProgress.FileListDTO> list = entity.getFileList();
                                    // Refresh and poll replies replace the rows; load-more replies
                                    // are added after them.
                                    if (isDown) {
                                        dataList.clear();

                                    }
                                    dataList.addAll(list);
                                    // An empty page undoes the load-more step: page 3 becomes 2,
                                    // and page 1 stays 1.
                                    if (list.size() == 0) {
                                        page = page > 1 ? page - 1 : 1;
                                    }
                                    adapter.notifyDataSetChanged();
                                    // Fewer than 50 items in a page, the page size, marks the
                                    // list as having no more data.
                                    if (list.size() < 50) {
                                        // The footer closes at once as a success. A reply of 37
                                        // rows sets the no-more-data flag and stops further
                                        // load-more; a reply of exactly 50 leaves it enabled.
                                        refresh.finishLoadMore(0, true, true);
                                    } else {
                                        refresh.finishLoadMore(0, true, false);
                                    }
                                    size.setText("任务数(" + dataList.size() + ")");
                                }
                            }
                        }
                        // Also runs for a null reply or a non-zero ret, both of which leave
                        // dataList unchanged.
                        refreshStatus();


                    }

                    @Override
                    public void onFailed(String msg, int resultCode) {
                        // On failure dataList and page keep their values; only the indicator and
                        // the empty view are updated.
                        KLog.e("进度获取失败");
                        refreshStatus();
                    }
                });
    }

    /**
     * Closes whichever indicator isDown says was started, then shows the empty layout only when
     * dataList has no rows.
     */
    public void refreshStatus(){
        if(isDown)
            refresh.finishRefresh();
        else
            refresh.finishLoadMore();

        if (dataList.size()>0)
            emptyLayout.setVisibility(View.GONE);
        else
            emptyLayout.setVisibility(View.VISIBLE);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // mContextView must be assigned before initView, which looks up every child from it.
        this.mContextView = inflater.inflate(R.layout.offine_download_downloading_layout, container, false);
        initView();
        return mContextView;
    }

    /**
     * Sets visible from the hint that super has just stored, so the poll reloads only while this
     * page is shown to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visible = true;
        } else {
            visible = false;
        }
    }

    /**
     * Only delegates to the superclass; the view fields keep their references.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // shutdownNow cancels the pending poll when the fragment itself goes away.
        super.onDestroy();
        // onCreate sets scheduled, so this check matters only if onCreate did not run.
        if(scheduled!=null) {
            scheduled.shutdownNow();
        }
    }
    /**
     * Every toast in this class goes through here as a short toast.
     */
    public void showToast(String text) {
        ToastUtils.showShort(text);
    }
}
