/*
 * Lists finished upload records (status 2) for the current user and device, read from the local
 * LitePal database ten rows at a time with the newest finish date first. Refresh, becoming
 * visible, initData, delete success, a tapped "More" row, a successful clear and an UPLOAD_TASK
 * event reload from page 0 with isDown true, so the result replaces the list. Load-more increments
 * page with isDown false, so the result is appended. requestData queries on the calling thread and
 * posts the list update to the UI handler, and getUploadFileList appends the rows and posts the
 * total count. Tapping a row opens a photo, video or music preview chosen by file type.
 */
package com.dorlelin.clouddisk.business.task.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.audio.MusicPlayActivity;
import com.dorlelin.clouddisk.business.common.LazyLoadFragment;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.media_play.VideoPlayActivityNew;
import com.dorlelin.clouddisk.business.photo_preview.PhotoPreviewActivityNew;
import com.dorlelin.clouddisk.business.task.adapter.UploadAdapter2;
import com.dorlelin.clouddisk.business.task.presenter.UploadPresenter;
import com.dorlelin.clouddisk.business.task.view.IUploadView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;
import com.dorlelin.clouddisk.views.dialog.TaskDeleteDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class UploadFragment_2 extends LazyLoadFragment<IUploadView, UploadPresenter> implements IUploadView, OnRefreshListener, OnLoadMoreListener {

    public String mContent = "已上传";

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

    /**
     * Zero-based page index; the query skips page * 10 rows, so page 2 starts at row 20.
     */
    private int page = 0;
    /**
     * True means the next result replaces fileUploads and finishes the refresh animation; false
     * means it is appended and finishes load-more.
     */
    private boolean isDown = true;//下拉刷新
    /**
     * The same list object is handed to the adapter, so it is changed in place with clear and
     * addAll, never reassigned.
     */
    private List<FileUploadEntity> fileUploads = new ArrayList<>();

    private TaskDeleteDialog mTaskDeleteDialog;

    private UploadAdapter2 adapter;

    /**
     * Stores the given text in mContent on the new instance; no arguments Bundle is set.
     */
    public static UploadFragment_2 newInstance(String text) {

        UploadFragment_2 fragment = new UploadFragment_2();
        fragment.mContent = text;
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_uploadsuccess_status;
    }

    @Override
    public UploadPresenter createPresenter() {
        return ObjectFactory.create(UploadPresenter.class);
    }

    @Override
    public void initView(View rootView) {
        // Registration lets onEvent receive messages; it is undone in onDestroy, not
        // onDestroyView.
        EventBus.getDefault().register(this);
        clear_ll.setOnClickListener(this);
        initAdapter();

        mTaskDeleteDialog = new TaskDeleteDialog(getActivity(), 0);
        mTaskDeleteDialog.setCancelable(true);
        mTaskDeleteDialog.setCanceledOnTouchOutside(true);


    }

    private void initAdapter() {

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // The adapter reads rows straight from fileUploads, so each change must be followed by
        // notifyDataSetChanged.
        adapter = new UploadAdapter2(getContext(), fileUploads);

        // A one-column vertical grid behaves as a plain list.
        GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);//线性管理器
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);


        adapter.setOnAdapterItem(new UploadAdapter2.OnAdapterItemOperator() {
            @Override
            public void onItemOperator(String operator, final int index) {

                // Only the "More" operator is handled; any other operator string is ignored.
                if (TextUtils.equals(operator, "More")) {
                    if (mTaskDeleteDialog != null) {

                        // The runnable reads fileUploads.get(index) when it runs, not when the tap
                        // happens. It then reloads the first page behind the dialog.
                        HandlerUtils.postUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                mTaskDeleteDialog.show();
                                mTaskDeleteDialog.setUploadData(fileUploads.get(index));
                                page = 0;
                                isDown = true;
                                requestData();
                            }
                        });

                    }


                }

            }
        });


        adapter.setOnItemClickListener(new LoadMoreAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A null item is logged and the tap is ignored.
                final FileUploadEntity fileUploadEntity = adapter.getItem(position);
                if (fileUploadEntity == null) {
                    KLog.e("fileUploadEntity = " + fileUploadEntity);
                    return;
                }

                // The record's local path serves as both file path and download path for the
                // preview screens.
                DeviceFileEntity deviceFileEntity = new DeviceFileEntity();
                deviceFileEntity.setName(fileUploadEntity.getName());
                deviceFileEntity.setFilePath(fileUploadEntity.getPath());
                deviceFileEntity.setDownPath(fileUploadEntity.getPath());

                String uploadDir = fileUploadEntity.getUploadDir();
                // A record whose upload dir contains the separator followed by ".proteced_files"
                // gets a toast instead of a preview.
                if(uploadDir.contains(File.separator + ".proteced_files")) {
                    ToastUtils.showShort("保险箱文件已加密无法预览");
                    return;
                }

                Bundle bundle;
                // Types 1, 2 and 3 open image, video and audio previews; any other type does
                // nothing.
                switch (StringUtil.judgeFileAllType(fileUploadEntity.getName())) {
                    case 1://图片
                        bundle = new Bundle();
                        bundle.putInt("Index", 0);
                        bundle.putSerializable("DeviceFileEntity", deviceFileEntity);
                        ActivityHelper.getInstance().startActivityForResult(getActivity(), bundle, PhotoPreviewActivityNew.class, 101);
                        break;
                    case 2://视频
                        SharedUtil.instance().saveString(AppConstant.ShareKey.VIDEO_LIST, "");
                        bundle =new Bundle();
                        bundle.putSerializable("DeviceFileEntity", deviceFileEntity);
                        bundle.putString("FileFrom", "Local");
                        ActivityHelper.getInstance().startActivity(getActivity(), VideoPlayActivityNew.class, bundle);
                        break;
                    case 3://音频
                        // The playlist holds only audio rows already loaded into fileUploads, in
                        // list order. The tapped file's name is passed so the player can start on
                        // it.
                        List<DeviceFileEntity> musicList = new ArrayList<>();
                        for (int i = 0; i < fileUploads.size(); i++) {
                            int fileType = StringUtil.judgeFileAllType(fileUploads.get(i).getName());
                            if (fileType == 3) {
                                FileUploadEntity fileItemBeanTemp = fileUploads.get(i);
                                DeviceFileEntity deviceFileEntity1 = new DeviceFileEntity();
                                deviceFileEntity1.setName(fileItemBeanTemp.getName());
                                deviceFileEntity1.setFilePath(fileItemBeanTemp.getPath());
                                deviceFileEntity1.setDownPath(fileItemBeanTemp.getPath());
                                deviceFileEntity1.setThumbName("");
                                musicList.add(deviceFileEntity1);
                            }
                        }
                        bundle = new Bundle();
                        bundle.putString("FileFrom", "Local");
                        MusicPlayActivity.startActivity(getActivity(), MusicPlayActivity.class, musicList, fileUploads.get(position).getName(), bundle);
                        break;
                    default:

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
        // Only rows with status "2" for this user and device are read, ten per page, by
        // taskFinishDate descending; the query runs synchronously before anything is posted.
        List<FileUploadEntity> list = LitePal
                .where("status=? and userId=? and deviceMac=?", "2",AppConstant.USER_ID, AppConstant.DEVICE_MAC)
                .order("taskFinishDate desc")
                .limit(10)
                .offset(page * 10)
                .find(FileUploadEntity.class);

        // refreshLayout becomes null once the view binding is cleared, so a post that arrives
        // after the view is gone does nothing.
        HandlerUtils.postUIHandler(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout == null) {
                    return;
                }
                // The clear happens inside the posted runnable, so the old rows stay on screen
                // until the new page arrives.
                if (isDown) {
                    fileUploads.clear();
                }

                // refreshStatus reads isDown when the runnable runs, choosing which animation to
                // stop.
                refreshStatus();
                // The empty page shows only when the adapter has no items and the query found
                // none. For example, with 25 stored rows, a load-more at page 3 (offset 30)
                // returns nothing while 25 rows are shown, so the else branch runs.
                if (adapter.getItemCount() == 0 && list.size() == 0) {

                    error("暂无数据");
                } else {
                    getUploadFileList(list);
                    if (list.size() == 0) {//显示没有更多数据了
                        // An empty load-more steps page back by one but never below 0. For
                        // example, page 3 becomes 2, and page 1 becomes 0.
                        page = page > 0 ? page - 1 : 0;
                        showToast("没有更多数据了");
                    }
                }
            }
        });
    }

    @Override
    public void widgetClick(View view) {

        if (view == clear_ll) {
            //已上传
            DialogManager.showClearTaskDialog(getChildFragmentManager(), "清空已上传记录", "清空后，已上传记录将不可恢复！", new PopItemClickListener() {
                @Override
                public void onPopItemClick(String select, String operate) {
                    // Removes every finished record for this user and device. The select and
                    // operate values from the dialog are not used.
                    int count = LitePal.deleteAll(FileUploadEntity.class,
                            "status=2 and userId=? and deviceMac=?",
                            AppConstant.USER_ID,
                            AppConstant.DEVICE_MAC);
                    // The list reloads only when at least one row was removed.
                    if (count > 0) {
                        page = 0;
                        isDown = true;
                        requestData();
                    }

                }
            });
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
        // page is raised before the query; if that page turns out empty, requestData steps it
        // back.
        page++;
        isDown = false;
        requestData();
    }

    @Override
    public void getUploadFileList(List<FileUploadEntity> fileItemBeanList) {
        // The content view is shown and rows are appended. The header count is a separate query
        // over all matching rows, not just loaded ones: 25 stored rows with 10 loaded shows "任务数
        // (25)".
        dissmissProgressDialog();
        //填充数据
        content_ll.setVisibility(View.VISIBLE);
        empty_ll.setVisibility(View.GONE);

        fileUploads.addAll(fileItemBeanList);

        adapter.notifyDataSetChanged();

        final int allcount = LitePal
                .where("status=? and userId=? and deviceMac=?", "2",AppConstant.USER_ID, AppConstant.DEVICE_MAC)
                .count(FileUploadEntity.class);

        HandlerUtils.postUIHandler(new Runnable() {
            @Override
            public void run() {
                // size_tv is nulled when the binding is cleared, so a late post must not touch it.
                if (size_tv == null) {
                    return;
                }

                size_tv.setText("任务数 (" + allcount + ")");
            }
        });

    }

    @Override
    public void deleteSuccess() {
        // Closes the progress dialog and any open popup, then reloads.
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        // Reloads from the first page, replacing the list.
        page = 0;
        isDown = true;
        requestData();
    }

    @Override
    public void error(String errorMessage) {
        // The message text is not shown; only the content and empty views are swapped.
        dissmissProgressDialog();
        content_ll.setVisibility(View.GONE);
        empty_ll.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Each time the fragment becomes visible the list is reloaded from page 0.
        page = 0;
        isDown = true;
        requestData();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(String msg) {
        // Messages containing "playMusic" are ignored. Other non-empty messages act only when they
        // equal UPLOAD_TASK.
        if (msg.contains("playMusic")) {//音乐播放器发来消息

        } else {//其他消息是刷新上传任务列表的通知
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            KLog.e("onEvent", msg);
            if (TextUtils.equals(msg, AppConstant.Message.UPLOAD_TASK)) {

                page = 0;
                isDown = true;
                requestData();
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
    }

    /**
     * Stops the refresh animation when isDown is true, otherwise the load-more animation, and does
     * nothing once the view is unbound.
     */
    public void refreshStatus() {
        if (refreshLayout == null) {
            return;
        }
        if (isDown) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

}
