/*
 * Shows the contents of one share and lets the user browse into its folders. The share passed in
 * the arguments is first listed by share id; tapping a folder switches to listing that folder's
 * path on the device, and the device results are converted into the same entry type so one adapter
 * shows both. The presenter reports back through getShareFile, getDeviceFile or error. The fields
 * level, devicePath, currentPage, loadType and hasClickDir hold the browsing position and paging
 * state that every request and response handler reads and updates. Back-key messages from the
 * event bus move up one level, or close the screen at the top.
 */
package com.dorlelin.clouddisk.business.share.fragment;

import android.content.Context;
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
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.common.PageInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.share.adapter.DetailAdapter;
import com.dorlelin.clouddisk.business.share.model.ShareFileEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.share.presenter.ShareDetailPresenter;
import com.dorlelin.clouddisk.business.share.view.IShareDetailView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShareDetailFragment extends BaseFragment<IShareDetailView, ShareDetailPresenter> implements IShareDetailView, OnRefreshLoadMoreListener {

    @BindView(R.id.detail_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.detail_tv_title)
    TextView title_tv;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.detail_rview)
    RecyclerView recyclerView;

    /**
     * One map is reused for every request and cleared before each fill, so keys from a share-list
     * request never carry over into a device-folder request or the reverse.
     */
    private Map params = new HashMap();
    /**
     * The next page to request, not the page on screen. A response moves it forward only while it
     * is below the reported total, and a refresh or a folder change resets it to 1. Example: with
     * 3 pages in total, the first response moves it from 1 to 2.
     */
    private int currentPage = 1;
    /**
     * Folder depth below the share itself: 0 lists the share's own files by share id, and any
     * higher value lists the device folder at devicePath.
     */
    private int level = 0;

    private ShareInfoEntity shareInfoEntity;

    /**
     * "loadmore" appends the next page, "refresh" replaces the list and ends the pull animation,
     * and null (set on a folder change) replaces the list without touching the refresh header.
     */
    private String loadType;
    private String devicePath;

    private DetailAdapter adapter;
    /**
     * True from a folder tap until its listing arrives, so that error() knows to undo the level
     * change made for that tap.
     */
    private boolean hasClickDir = false;

    @Override
    public ShareDetailPresenter createPresenter() {
        return ObjectFactory.create(ShareDetailPresenter.class);
    }

    @Override
    public void initView(View rootView) {

        // Registration happens before the arguments check, so it is also in place on the
        // early-finish path; onDestroy removes it.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            shareInfoEntity = (ShareInfoEntity) bundle.getSerializable("ShareInfoEntity");
        }
        // Without a share there is nothing to list, so the screen closes before any view setup or
        // request.
        if (shareInfoEntity == null) {
            finish();
            return;
        }

        initUI();
        initAdapter();
    }

    private void initUI() {
        title_tv.setText(shareInfoEntity.getFirstFileName());
        back_ll.setOnClickListener(this);
    }

    private void initAdapter() {

        adapter = new DetailAdapter(getContext());

        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(this);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String action) {
                // Only entries of type 0 open as folders; a tap on any other type does nothing.
                // Going down resets paging and loadType so that the folder's first page replaces
                // the list.
                if (adapter.getItem(position).getType() == 0) {
                    level++;
                    devicePath = adapter.getItem(position).getFilePath();
                    hasClickDir = true;
                    currentPage = 1;
                    loadType = null;
                    requestDirData(true);
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        requestData(true);
    }

    /**
     * Top-level listing: requests one page of 50 entries of the current share.
     */
    private void requestData(boolean show) {
        if (show) {
            showProgressDialog();
        }

        params.clear();
        params.put("pageIndex", currentPage);
        params.put("pageSize", 50);
        params.put("shareId", shareInfoEntity.getId());

        presenter.getShareFile(params);
    }

    /**
     * Folder listing at devicePath for the user id stored in shared preferences; the sort and type
     * values are sent as they are.
     */
    private void requestDirData(boolean show) {
        if (show) {
            showProgressDialog();
        }
        params.clear();

        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        params.put("pageSize", 50);
        params.put("pageIndex", currentPage);
        params.put("sort", 1);
        params.put("type", 2);
        params.put("path", devicePath);

        presenter.getDeviceFile(params);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_sharedetail;
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadType = "loadmore";
        // Load-more continues whichever listing the current level shows.
        if (level > 0) {
            requestDirData(false);
        } else {
            requestData(false);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadType = "refresh";
        // Resetting to page 1 before the request makes the refresh fetch the first page again.
        currentPage = 1;
        if (level > 0) {
            requestDirData(false);
        } else {
            requestData(false);
        }
    }

    @Override
    public void getShareFile(PageInfoEntity<ShareFileEntity> shareInfoPageEntity) {

        dissmissProgressDialog();
        // Load-more stays enabled only while pages remain. Example: total 2, currentPage 1, so it
        // becomes 2 and load-more is on; the next response finds 2 < 2 false and turns it off.
        if (currentPage < shareInfoPageEntity.getPageTotal()) {
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }

        // Appending applies only to load-more; a refresh or first load replaces the adapter
        // contents.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            adapter.addAll(shareInfoPageEntity.getList());
        } else {
            if (TextUtils.equals(loadType, "refresh")) {
                refreshLayout.finishRefresh(0);
            }
            adapter.setData(shareInfoPageEntity.getList());
        }

    }

    @Override
    public void getDeviceFile(DevicePageEntity<DeviceFileEntity> entity) {
        dissmissProgressDialog();
        // The folder opened, so there is no level change left to undo.
        hasClickDir = false;

        if (currentPage < entity.getTotalPage()) {
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }

        // The adapter is cleared unless a page is being appended.
        if (!TextUtils.equals(loadType, "loadmore")) {
            adapter.clear();
        }
        for (DeviceFileEntity child : entity.getFiles()) {
            ShareFileEntity shareFileEntity = new ShareFileEntity();

            shareFileEntity.setFileName(child.getName());
            shareFileEntity.setDownPath(child.getDownPath());
            // The child path is built from the listed folder's path, so a later tap on this entry
            // lists it. Example: "/music" and "a" give "/music/a".
            shareFileEntity.setFilePath(entity.getPath() + File.separator + child.getName());
            shareFileEntity.setFileSize(child.getSize());
            shareFileEntity.setModifyTime(child.getModifyTime());
            shareFileEntity.setType(child.getType());

            adapter.addItem(shareFileEntity);
        }

    }

    @Override
    public void error(String error) {
        dissmissProgressDialog();
        showToast(error);
        // Stops only the pull animation that matches the failed request.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
        }
        if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
        }

        // A folder failed to open, so the level++ from the tap is undone. Above level 1,
        // devicePath goes back to its parent, for example "/music/a" becomes "/music". At level 1
        // it is left as it is, because level 0 does not read devicePath.
        if (hasClickDir) {
            if (level > 1) {
                devicePath = devicePath.substring(0, devicePath.lastIndexOf("/"));
            }
            level--;
            hasClickDir = false;
        }

    }

    public void onEvent(String message) {
        // Messages containing "playMusic" are not handled here; all others are logged and checked
        // for the back key.
        if (message.contains("playMusic")) {
        } else {
            KLog.e(message);

            if (TextUtils.equals(message, AppConstant.Message.ON_BACKKEY_PRESS)) {

                // At the share's top level, back closes the screen and calls
                // ActivityHelper.setFragment(). Otherwise it goes up one level and reloads that
                // level from page 1.
                if (level == 0) {
                    finish();

                    ActivityHelper.getInstance().setFragment();
                } else {
                    level--;
                    loadType = null;
                    if (level == 0) {
                        currentPage = 1;
                        requestData(true);
                    } else {
                        // Cuts the last path segment to get the parent folder.
                        devicePath = devicePath.substring(0, devicePath.lastIndexOf("/"));
                        currentPage = 1;
                        requestDirData(true);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
