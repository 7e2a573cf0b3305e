/*
 * Shows the current user's and device's upload records with status 3 in a paged, pull-to-refresh
 * list read from LitePal. Every reload path (first data load, becoming visible, pull-to-refresh,
 * an UPLOAD_TASK event, item actions, clearing, restarting) resets page and isDown and then calls
 * requestData. Load-more instead advances page and appends rows. requestData queries ten rows,
 * then posts a step that fills fileUploads, shows the list or the empty page through
 * getUploadFileList or error, and ends the animation via refreshStatus. Retried records get status
 * 0, so the next query leaves them out of this list.
 */
package com.dorlelin.clouddisk.business.task.fragment;

import android.content.Intent;
import android.text.TextUtils;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.LazyLoadFragment;
import com.dorlelin.clouddisk.business.task.adapter.UploadAdapter3;
import com.dorlelin.clouddisk.business.task.presenter.TusUploadManager;
import com.dorlelin.clouddisk.business.task.presenter.UploadPresenter;
import com.dorlelin.clouddisk.business.task.view.IUploadView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.views.dialog.TaskDeleteDialog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class UploadFragment_3 extends LazyLoadFragment<IUploadView, UploadPresenter> implements IUploadView, OnRefreshListener, OnLoadMoreListener {
    public String mContent = "已失败";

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
    @BindView(R.id.upload_ll_restart)
    LinearLayout restart;
    @BindView(R.id.upload_tv_size)
    TextView size_tv;

    private UploadAdapter3 adapter;
    /**
     * Zero-based page index; requestData reads from offset page*10, so page 2 starts at row 20.
     */
    private int page = 0;
    /**
     * True when the next result replaces the list (refresh) and false when it is appended (load
     * more); refreshStatus also uses it to pick which animation to end.
     */
    private boolean isDown = true;

    private TaskDeleteDialog mTaskDeleteDialog;

    /**
     * The same list instance is handed to the adapter in initAdapter; it is changed here and then
     * followed by notifyDataSetChanged.
     */
    private List<FileUploadEntity> fileUploads = new ArrayList<>();

    public static UploadFragment_3 newInstance(String content) {
        UploadFragment_3 fragment = new UploadFragment_3();
        fragment.mContent = content;
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_uploadsuccess_fail;
    }

    @Override
    public UploadPresenter createPresenter() {
        return ObjectFactory.create(UploadPresenter.class);
    }

    @Override
    public void initView(View view) {
        // Registered here and unregistered in onDestroy, so onEvent can trigger reloads until the
        // fragment is destroyed.
        EventBus.getDefault().register(this);

        clear_ll.setOnClickListener(this);
        restart.setOnClickListener(this);

        initAdapter();
        mTaskDeleteDialog = new TaskDeleteDialog(getActivity(), 0);
        mTaskDeleteDialog.setCancelable(true);
        mTaskDeleteDialog.setCanceledOnTouchOutside(true);
    }

    private void initAdapter() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        adapter = new UploadAdapter3(getContext(), fileUploads);
        // A span count of 1 makes the grid a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 1);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        gridLayoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        //设置调用监听，实现调用与刷新界面
        adapter.setOnAdapterItem(new UploadAdapter3.OnAdapterItemOperator() {
            @Override
            public void onItemOperator(String type, int position) {
                // position indexes fileUploads, the list handed to this adapter.
                FileUploadEntity fileUploadEntity = fileUploads.get(position);
                if (TextUtils.equals(type, "Redo")) {
                    // Only status 3 records can be retried; any other record is left alone.
                    if (fileUploadEntity.getStatus() != 3) {
                        return;
                    }
                    // Upload size is cleared to 0 and status set to 0 before saving, so the reload
                    // below no longer returns this record.
                    fileUploadEntity.setUpSize(0L);
                    fileUploadEntity.setStatus(0);
                    fileUploadEntity.save();

                    TusUploadManager.getInstance().addUploadTask(fileUploadEntity);

                    page = 0;
                    isDown = true;
                    requestData();
                } else {
                    // Any type other than "Redo" removes the database row, and the reload from
                    // page 0 rebuilds the list without it.
                    fileUploadEntity.delete();

                    page = 0;
                    isDown = true;
                    requestData();
                }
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
        // The query runs on the calling thread before anything is posted, and it returns rows
        // newest first by taskCreateDate, ten per page.
        List<FileUploadEntity> list = LitePal.where("status=? and userId=? and deviceMac=?", "3", AppConstant.USER_ID, AppConstant.DEVICE_MAC).order("taskCreateDate desc").limit(10).offset(page * 10).find(FileUploadEntity.class);

        HandlerUtils.postUIHandler(new Runnable() {
            @Override
            public void run() {
                // unbind sets refreshLayout to null, so a post that runs after the views are
                // released returns without touching them.
                if (refreshLayout == null) {
                    return;
                }
                if (isDown) {
                    fileUploads.clear();
                }
                if (list.size() == 0) {
                    // An empty page steps page back so the next load-more asks for the same index
                    // again: an empty page 3 leaves page at 2, and the next load-more requests 3.
                    // An empty page 0 gives -1, so the next load-more requests page 0.
                    page = page > 0 ? page - 1 : -1;
                }

                // Fewer than ten rows means the last page was reached, so the third argument tells
                // SmartRefreshLayout there is no more data to load.
                if (list.size() < 10) {
                    refreshLayout.finishLoadMore(0, true, true);
                } else {
                    refreshLayout.finishLoadMore(0, true, false);
                }

                // The empty page shows only when nothing came back and nothing is listed yet; an
                // empty load-more after earlier pages still goes through getUploadFileList with an
                // empty list.
                if (list.size() == 0 && fileUploads.isEmpty()) {
                    error("暂无数据");
                } else {
                    getUploadFileList(list);
                }
                refreshStatus();
            }
        });
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void widgetClick(View v) {
        if (v == clear_ll) {
            DialogManager.showClearTaskDialog(getChildFragmentManager(), "清空已失败记录", "清空后，已失败记录将不可恢复！", new PopItemClickListener() {
                @Override
                public void onPopItemClick(String type, String value) {
                    // Deletes every status 3 row for this user and device, not only the pages
                    // loaded so far.
                    LitePal.deleteAll(FileUploadEntity.class, "status=3 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC);
                    page = 0;
                    isDown = true;
                    requestData();
                }
            });

        } else if (v == restart) {
            List<FileUploadEntity> list = LitePal.where("status=? and userId=? and deviceMac=?", "3", AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(FileUploadEntity.class);

            // Every matching record gets status 0, which drops it from this list on the reload
            // below.
            for (FileUploadEntity entity : list) {
                entity.setStatus(0);
                entity.update(entity.getId());
                entity.save();
            }

            // Only the first record is passed to TusUploadManager; when no row matched,
            // list.get(0) throws and the empty catch skips that step.
            try {
                TusUploadManager.getInstance().addUploadTask(list.get(0));
            } catch (Exception e) {
            }

            page = 0;
            isDown = true;
            requestData();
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
        // Appends the next page; if that page comes back empty, requestData steps page back.
        page++;
        isDown = false;
        requestData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        getActivity();
    }

    @Override
    public void getUploadFileList(List<FileUploadEntity> fileUploadEntities) {
        dissmissProgressDialog();
        content_ll.setVisibility(View.VISIBLE);
        empty_ll.setVisibility(View.GONE);
        fileUploads.addAll(fileUploadEntities);
        adapter.notifyDataSetChanged();
        // The count covers all matching rows, not just those loaded: with 25 records and one page
        // loaded, the label reads 25 while ten rows show.
        int allcount = LitePal.where("status=? and userId=? and deviceMac=?", "3", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class);
        HandlerUtils.postUIHandler(new Runnable() {
            @Override
            public void run() {
                size_tv.setText("任务数 (" + allcount + ")");
            }
        });
    }

    @Override
    public void deleteSuccess() {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();

        // Unlike the other reload paths, page and isDown are left as they are, so the current page
        // is queried again in the current mode.
        requestData();
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        // Hides the list and shows the empty page; msg itself is not displayed.
        content_ll.setVisibility(View.GONE);
        empty_ll.setVisibility(View.VISIBLE);
    }

    private boolean Visible = false;

    @Override
    protected void onVisible() {
        super.onVisible();
        Visible = true;
        // Each time the fragment becomes visible, the list reloads from page 0.
        page = 0;
        isDown = true;
        requestData();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        Visible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(String string) {
        // Strings containing "playMusic" and empty strings are ignored; only an exact
        // AppConstant.Message.UPLOAD_TASK match reloads.
        if (string.contains("playMusic")) {
            return;
        }

        if (TextUtils.isEmpty(string)) {
            return;
        }

        KLog.e("onEvent", string);

        if (TextUtils.equals(string, AppConstant.Message.UPLOAD_TASK)) {
            page = 0;
            isDown = true;
            requestData();
        }
    }

    public void refreshStatus() {
        if (refreshLayout == null) {
            return;
        }

        // Ends the animation that matches the request: refresh when the list was replaced,
        // load-more when rows were appended.
        if (isDown) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }
}
