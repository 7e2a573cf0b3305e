/*
 * Shows the current user's unfinished download records for the current device (status below 2) in
 * a paged list, and reloads the first page 500 ms after each load while in refresh mode. Entry
 * points such as initData, onVisible, pull-to-refresh, item delete and clear-all set page to 0
 * with isDown true and call requestData; load-more increments page with isDown false so that
 * results are appended. requestData queries LitePal and posts the result handling, which either
 * shows the empty view or passes the rows to getDownloadFileList. That method appends the rows,
 * updates the task count and the start/stop-all buttons, and schedules the next poll. The handler,
 * page and isDown are shared by all these paths, and hiding or destroying the view cancels any
 * pending poll.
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

import com.jl.base.http.ObjectFactory;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.views.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.LazyLoadFragment;
import com.dorlelin.clouddisk.business.task.adapter.DownAdapter1;
import com.dorlelin.clouddisk.business.task.presenter.BreakPointDownloadManager;
import com.dorlelin.clouddisk.business.task.presenter.DownloadPresenter;
import com.dorlelin.clouddisk.business.task.view.IDownloadView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class DownloadFragment_1 extends LazyLoadFragment<IDownloadView, DownloadPresenter> implements IDownloadView, OnRefreshListener, OnLoadMoreListener {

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

    // Periodically reloads the first page while in refresh mode
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only one used. After a load-more, isDown is false, so the message
            // is dropped and no further poll is scheduled until something resets to page 0.
            if (msg.what == 0 && isDown) {
                page = 0;
                isDown = true;
                requestData();
            }
        }
    };

    private DownAdapter1 adapter;
    /**
     * Rows per page. page is zero-based, so the query offset is page * 30; for example, page 2
     * reads rows 60 to 89.
     */
    private int pagesize = 30;
    private int page = 0;
    /**
     * True when the next result replaces fileDownloads (first-page reload) and false when it is
     * appended (load-more); the poll and refreshStatus both branch on it.
     */
    private boolean isDown = true;
    /**
     * Backing list shared with DownAdapter1. Item callbacks index into it by position, so it must
     * stay in the same order as the adapter shows.
     */
    private List<FileDownloadEntity> fileDownloads = new ArrayList<>();
    private LoadingDialog mLoadingDialog;

    public static DownloadFragment_1 newInstance() {
        DownloadFragment_1 fragment = new DownloadFragment_1();
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_uploading_status;
    }

    @Override
    public DownloadPresenter createPresenter() {
        return ObjectFactory.create(DownloadPresenter.class);
    }

    @Override
    public void initView(View v) {
        stop_ll.setVisibility(View.VISIBLE);
        start_ll.setVisibility(View.VISIBLE);

        clear_ll.setOnClickListener(this);
        stop_ll.setOnClickListener(this);
        start_ll.setOnClickListener(this);

        initAdapter();
    }


    private void initAdapter() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter = new DownAdapter1(getContext(), fileDownloads);
        // A vertical grid with one span lays the items out as a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(adapter);

        adapter.setOnAdapterItemOperator(new DownAdapter1.OnAdapterItemOperator() {
            @Override
            public void onItemOperator(String type, int index) {
                // index is a position in fileDownloads. Download and pause hand that entity to the
                // shared BreakPointDownloadManager and do not reload the list here.
                if (type.equals("download")) {
                    BreakPointDownloadManager.getInstance().addTask(fileDownloads.get(index));
                } else if (type.equals("pause")) {
                    BreakPointDownloadManager.getInstance().stopDownload(fileDownloads.get(index));
                }

            }
        });

        adapter.setOnItemClickListener(new LoadMoreAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int indexOfData) {
                final FileDownloadEntity fileDownloadEntity = fileDownloads.get(indexOfData);
                DevicePopMgr.showDownloadedFilePop(getActivity(), recyclerView, fileDownloadEntity, new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String data) {

                        // Removes the database row by id, then reloads from page 0 so that neither
                        // fileDownloads nor the adapter still holds the removed entity.
                        if (TextUtils.equals(type, "Delete")) {
                            LitePal.delete(FileDownloadEntity.class, fileDownloadEntity.getId());
                            page = 0;
                            isDown = true;
                            requestData();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        page = 0;
        isDown = true;
        requestData();
    }

    private void requestData() {
        if (handler != null) {
            // Cancelling any queued poll first keeps at most one poll message pending, whichever
            // path started this load.
            handler.removeMessages(0);
        }
        // The query runs on the calling thread. It reads one page of pagesize rows at offset page
        // * pagesize, taking rows below status 2 for the current user and device, ordered by
        // taskCreateDate.
        final List<FileDownloadEntity> list = LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskCreateDate").limit(pagesize).offset(page * pagesize)
                .find(FileDownloadEntity.class);
        HandlerUtils.postUIHandler(new Runnable() {
            @Override
            public void run() {
                if (isDown) {
                    // Clearing here, just before the new rows are added, keeps the old rows in the
                    // adapter until their replacement is ready.
                    fileDownloads.clear();
                }

                if (list.size() == 0) {
                    page = page > 1 ? page - 1 : 1;
                }


                // A short page (for example 12 of 30 rows) marks that there is no more data, which
                // disables load-more. A full page of 30 leaves it enabled because more rows may
                // exist.
                if (list.size() < pagesize) {
                    refreshLayout.finishLoadMore(0, true, true);
                } else {
                    refreshLayout.finishLoadMore(0, true, false);
                }

                // An empty result with nothing loaded shows the empty view and does not re-arm the poll.
                if (list.size() == 0 && fileDownloads.isEmpty()) {
                    error("暂无数据");
                } else {
                    getDownloadFileList(list);
                }
                // Ends the indicator that matches the mode: the refresh spinner when isDown is
                // true, the load-more footer otherwise.
                refreshStatus();
            }
        });

    }


    @Override
    public void widgetClick(View v) {
        if (v == clear_ll) {
            // Confirming deletes every download record through the manager and reloads page 0. The
            // loading dialog closes itself after 2000 ms.
            DialogManager.showClearTaskDialog(getChildFragmentManager(), "清空下载中记录", "清空后，下载中记录将不可恢复！", new PopItemClickListener() {
                @Override
                public void onPopItemClick(String type, String data) {
                    showloading();
                    BreakPointDownloadManager.getInstance().deleteAllDownload();
                    page = 0;
                    isDown = true;
                    requestData();
                }
            });
        } else if (v == stop_ll) {
            // Stop and start flip the two buttons at once instead of waiting for a reload; the
            // next getDownloadFileList recomputes them from the status counts.
            showloading();
            BreakPointDownloadManager.getInstance().stopAllDownload();
            updateStopAllUI(false);
            updateStartAllUI(true);
        } else if (v == start_ll) {
            showloading();
            BreakPointDownloadManager.getInstance().startAllDownloadTask();
            updateStartAllUI(false);
            updateStopAllUI(true);
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 0;
        isDown = true;
        requestData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Moves to the next page in append mode. Because isDown is now false, polling stops after
        // this load.
        page++;
        isDown = false;
        requestData();
    }

    @Override
    public void getDownloadFileList(final List<FileDownloadEntity> fileDownloadEntities) {
        dissmissProgressDialog();
        content_ll.setVisibility(View.VISIBLE);
        empty_ll.setVisibility(View.GONE);
        // Rows are appended. In refresh mode the posted runnable has already cleared the list, so
        // the list then holds exactly the first page.
        fileDownloads.addAll(fileDownloadEntities);
        adapter.notifyDataSetChanged();
        // count is the number of status 0 rows and allcount the number of rows below status 2,
        // both for the current user and device.
        final int count = LitePal.where("status=? and userId=? and deviceMac=?", "0", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileDownloadEntity.class);
        final int allcount = LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileDownloadEntity.class);
        HandlerUtils.postUIHandler(new Runnable() {
            @Override
            public void run() {
                size_tv.setText("任务数 (" + allcount + ")");
                // With no status 0 rows, only stop is enabled. When status 0 rows equal all rows
                // below 2 (for example 45 and 45), only start is enabled. Otherwise both are.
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

        // Without a view the poll chain ends; a recreated view starts it again.
        if (handler != null && getView() != null) {
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    @Override
    public void error(String msg) {
        // Shows the empty view without scheduling a poll, so an empty list is not reloaded until a
        // refresh, visibility change, delete or clear.
        dissmissProgressDialog();
        content_ll.setVisibility(View.GONE);
        empty_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void deleteSuccess() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    protected void onVisible() {
        super.onVisible();
        // Each time the fragment becomes visible, the list is rebuilt from page 0, which also
        // restarts polling.
        page = 0;
        isDown = true;
        requestData();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Cancelling the pending poll stops reloads while the fragment is hidden.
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

    private void updateStartAllUI(boolean isClickable) {
        // Acts only when the state changes. A disabled button is dimmed to 0.4 alpha and an
        // enabled one is shown at full alpha.
        if (start_ll.isClickable() != isClickable) {
            start_ll.setClickable(isClickable);
            if (isClickable) {
                start_ll.setAlpha(1.0f);
            } else {
                start_ll.setAlpha(0.4f);
            }
        }
    }

    private void updateStopAllUI(boolean isClickable) {
        // Same rule as updateStartAllUI, applied to the stop-all button.
        if (stop_ll.isClickable() != isClickable) {
            stop_ll.setClickable(isClickable);
            if (isClickable) {
                stop_ll.setAlpha(1.0f);
            } else {
                stop_ll.setAlpha(0.4f);
            }
        }
    }

    public void refreshStatus() {
        // refreshLayout here is the field, which is the same layout the listeners receive as a
        // parameter.
        if (isDown) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void showloading() {
        // The dialog is created once and reused. Each call schedules its own dismissal 2000 ms
        // later, whether or not the operation has finished.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
            mLoadingDialog.setMessage("请稍后...");
        }
        mLoadingDialog.show();
        HandlerUtils.postDelayedUIHandler(() -> {
            Log.e("abc", "关一下");
            dismiss();

        }, 2000);
    }

    private void dismiss() {
        // Skips dismissing when the dialog was never created or is already hidden, for example
        // when the timers from two showloading calls both fire.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
