/*
 * Shows a paged list of the current user's and device's upload records from the local LitePal
 * database (rows with status below 2) and reloads the first page every half second while it is
 * shown. requestData queries ten rows at offset page*10, then on the UI thread either shows the
 * empty view or hands the rows to getUploadFileList. getUploadFileList appends the rows, recounts
 * the records to set the task total and the start-all and stop-all buttons, and schedules the next
 * handler tick. The fields page and isDown are shared by refresh, load more, clear, delete and the
 * tick, and each of these sets both before calling requestData. Item buttons and the footer
 * buttons go to TusUploadManager, and an UPLOAD_TASK string from the app's EventBus triggers an
 * immediate reload.
 */
package com.dorlelin.clouddisk.business.task.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.views.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.LazyLoadFragment;
import com.dorlelin.clouddisk.business.task.adapter.UploadAdapter1;
import com.dorlelin.clouddisk.business.task.presenter.TusUploadManager;
import com.dorlelin.clouddisk.business.task.presenter.UploadPresenter;
import com.dorlelin.clouddisk.business.task.view.IUploadView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;
import com.dorlelin.clouddisk.views.dialog.TaskDeleteDialog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class UploadFragment_1 extends LazyLoadFragment<IUploadView, UploadPresenter> implements IUploadView,
        OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.page_empty)
    LinearLayout empty_ll;
    @BindView(R.id.upload_rview)
    RecyclerView recyclerView;
    @BindView(R.id.upload_ll_content)
    LinearLayout content_ll;
    @BindView(R.id.upload_ll_clear)
    LinearLayout clear_ll;
    @BindView(R.id.upload_tv_size)
    TextView size_tv;
    @BindView(R.id.upload_ll_stop)
    LinearLayout stop_ll;
    @BindView(R.id.upload_ll_start)
    LinearLayout start_ll;

    /**
     * Label set by newInstance; defaults to 上传中 when the fragment is built directly.
     */
    public String mContent = "上传中";
    private UploadAdapter1 adapter; //适配器
    /**
     * Message 0 is the polling tick. It reloads page 0 only while isDown is true, so once the user
     * has loaded more pages (isDown false) ticks leave the appended rows alone.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if(isDown){
                    page = 0;
                    isDown = true;
                    requestData();
                }
            }
        }
    };

    /**
     * Zero-based page index; the query offset is page*10, so page 2 reads rows 21 to 30.
     */
    private int page = 0;
    /**
     * True means the next result replaces fileUploads; false means it is appended.
     */
    private boolean isDown = true;//是否下拉刷新
    private TaskDeleteDialog mTaskDeleteDialog;
    /**
     * The adapter gets this same list, so adapter positions index straight into it.
     */
    private List<FileUploadEntity> fileUploads = new ArrayList<>();
    private LoadingDialog mLoadingDialog;

    public static UploadFragment_1 newInstance(String content){
        UploadFragment_1 fragment = new UploadFragment_1();
        fragment.mContent = content;
        return fragment;
    }

    @Override
    public UploadPresenter createPresenter() {
        return ObjectFactory.create(UploadPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_uploading_status;
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        stop_ll.setVisibility(View.VISIBLE);
        start_ll.setVisibility(View.VISIBLE);
        clear_ll.setOnClickListener(this);
        stop_ll.setOnClickListener(this);
        start_ll.setOnClickListener(this);
        initAdapter();
        // Built once and reused; each item tap sets the record it shows.
        mTaskDeleteDialog = new TaskDeleteDialog(getActivity(), 0);
        mTaskDeleteDialog.setCancelable(true);
        mTaskDeleteDialog.setCanceledOnTouchOutside(true);
    }

    private void initAdapter() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter = new UploadAdapter1(getContext(), fileUploads);
        GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);


        adapter.setOnAdapterItem(new UploadAdapter1.OnAdapterItemOperator() {

            @Override
            public void onItemOperator(String tag, int position) {
                // Tags other than upload and pause are ignored.
                FileUploadEntity data = fileUploads.get(position);
                if (tag.equals("upload")) {
                    TusUploadManager.getInstance().addUploadTask(data);
                } else if (tag.equals("pause")) {
                    TusUploadManager.getInstance().stopUploadTask(data);
                }
            }
        });

        adapter.setOnItemClickListener(new LoadMoreAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int indexOfData) {
                if (mTaskDeleteDialog != null) {
                    // Posted so the dialog is shown and filled on the UI thread.
                    HandlerUtils.postUIHandler(() -> {
                        mTaskDeleteDialog.show();
                        mTaskDeleteDialog.setUploadData(fileUploads.get(indexOfData));
                    });

                }
            }
        });
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Drops pending ticks so a hidden page stops polling; onVisible restarts it.
        if(handler != null){
            handler.removeMessages(0);
        }
    }

    @Override
    protected void initData() {
        page = 0;
        isDown = true;
        requestData();
    }

    private void requestData() {
        // Clearing queued ticks first keeps overlapping triggers from stacking into several
        // polling chains.
        if (handler != null) {
            handler.removeMessages(0);
        }
        // 根据条件查询
        final List<FileUploadEntity> list = LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID,
                AppConstant.DEVICE_MAC).order("status desc").limit(10).offset(page * 10).find(FileUploadEntity.class);
        // The query runs on the calling thread; only the view updates are posted.
        HandlerUtils.postUIHandler(new Runnable() {
            @Override
            public void run() {
                // The view may be gone by the time this runs, since unbinding nulls the bound
                // fields.
                if (refreshLayout == null) {
                    return;
                }
                if (isDown) {
                    // Clearing here, after the query, keeps the old rows visible until new ones
                    // arrive.
                    fileUploads.clear();
                }
                if (list.size() == 0) {
                    // An empty page steps the index back, e.g. an empty page 3 sets page to 2 so
                    // the next load more asks for page 3 again.
                    page = page > 1 ? page - 1 : 1;
                }
                // 不足一页时标记没有更多数据
                if (list.size() < 10) {
                    // The third argument marks that no more data remains; a full page of ten
                    // leaves load more enabled.
                    refreshLayout.finishLoadMore(0, true, true);
                } else {
                    refreshLayout.finishLoadMore(0, true, false);
                }

                // An empty result with no rows loaded shows the empty view and schedules no further
                // tick. Polling then resumes only through onVisible or an UPLOAD_TASK event.
                if (list.size() == 0 && fileUploads.isEmpty()) {
                    error("暂无数据");
                } else {
                    getUploadFileList(list);
                }
                // Ends the refresh or load-more animation, chosen by isDown.
                refreshStatus();
            }
        });

    }


    @Override
    public void widgetClick(View v) {
        // Clear runs only after the confirmation dialog's callback, then reloads page 0. Stop and
        // start only show the loading dialog and call the manager; the list picks up changes on
        // later ticks or events.
        if (v == clear_ll) {
            DialogManager.showClearTaskDialog(getChildFragmentManager(), "清空上传中记录", "清空后，上传中记录将不可恢复！", new PopItemClickListener() {
                @Override
                public void onPopItemClick(String Tag, String Value) {
                    showloading();
                    TusUploadManager.getInstance().deleteAllUploadTask();
                    page = 0;
                    isDown = true;
                    requestData();
                }
            });
        } else if (v == stop_ll) {
            showloading();
            TusUploadManager.getInstance().stopAllUploadTask();
        } else if (v == start_ll) {
            showloading();
            TusUploadManager.getInstance().startAllUploadTask();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh restarts at page 0 and turns polling back on.
        page = 0;
        isDown = true;
        requestData();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Sets isDown false, which also makes later ticks do nothing until a refresh sets it true.
        page++;
        isDown = false;
        requestData();
    }

    /**
     * 上传列表
     */
    @Override
    public void getUploadFileList(List<FileUploadEntity> fileUploadEntities) {
        // Shows the content view because a non-empty result may follow an earlier empty one.
        dissmissProgressDialog();
        content_ll.setVisibility(View.VISIBLE);
        empty_ll.setVisibility(View.GONE);

        fileUploads.addAll(fileUploadEntities);
        adapter.notifyDataSetChanged();

        // Records with status 0 versus all with status below 2. For example count 5 and allcount 5
        // enable start-all and disable stop-all, count 0 does the reverse, and 2 of 5 enables
        // both.
        int count = LitePal.where("status=? and userId=? and deviceMac=?", "0", AppConstant.USER_ID,
                AppConstant.DEVICE_MAC).count(FileUploadEntity.class);
        int allcount = LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID,
                AppConstant.DEVICE_MAC).count(FileUploadEntity.class);

        HandlerUtils.postUIHandler(new Runnable() {
            @Override
            public void run() {
                if (size_tv == null) {
                    return;
                }
                size_tv.setText("任务数 (" + allcount + ")");
                if (count == 0) {
                    updateStartAllUI(false);
                    updateStopAllUI(true);

                } else if (count == allcount) {
                    updateStartAllUI(true);
                    updateStopAllUI(false);
                } else {
                    updateStartAllUI(true);
                    updateStopAllUI(true);
                }
            }
        });

        // Continues the polling chain while the view exists. The tick takes effect only while isDown
        // is true.
        if (handler != null && getView() != null) {
            handler.sendEmptyMessageDelayed(0, 500);
        }


    }

    @Override
    public void deleteSuccess() {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        page = 0;
        isDown = true;
        requestData();
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        content_ll.setVisibility(View.GONE);
        empty_ll.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onVisible() {
        // Restarts polling at once when the list is in first-page mode.
        super.onVisible();
        if (isDown) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending ticks; with no view, a later tick or event schedules no next one. The handler
        // is kept so a recreated view can poll again.
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 上传任务变化事件
     */
    public void onEvent(String data) {

        // Strings containing playMusic are ignored; only an exact UPLOAD_TASK match sends a tick.
        if (data.contains("playMusic")) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }
        KLog.e("onEvent", data);
        if (TextUtils.equals(data, AppConstant.Message.UPLOAD_TASK)) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    private void updateStartAllUI(boolean clickable) {
        // Changes the button only when its state differs; 0.4 alpha marks it as disabled.
        if (start_ll.isClickable() != clickable) {
            start_ll.setClickable(clickable);
            if (clickable) {
                start_ll.setAlpha(1f);
            } else {
                start_ll.setAlpha(0.4f);
            }
        }
    }

    private void updateStopAllUI(boolean clickable) {
        // Same as updateStartAllUI, for the stop-all button.
        if (stop_ll.isClickable() != clickable) {
            stop_ll.setClickable(clickable);
            if (clickable) {
                stop_ll.setAlpha(1f);
            } else {
                stop_ll.setAlpha(0.4f);
            }
        }
    }

    public void refreshStatus() {
        // The bound layout is null after unbinding, so a late call does nothing.
        if (refreshLayout == null) {
            return;
        }
        if (isDown) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void showloading() {
        // Created lazily and reused; every show schedules its own dismiss after 2000 ms, whether
        // or not the task call has finished.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
            mLoadingDialog.setMessage("请稍后...");
        }
        mLoadingDialog.show();
        HandlerUtils.postDelayedUIHandler(() -> {
            Log.e("abc", "关一下");
            dismiss();
        }, 2 * 1000);

    }

    /**
     * Checks isShowing so the delayed dismiss does nothing if the dialog is already closed.
     */
    private void dismiss() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
