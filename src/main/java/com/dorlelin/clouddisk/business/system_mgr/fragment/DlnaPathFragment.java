/*
 * Lets the user browse device folders and pick one as the DLNA folder. devicePath is the folder
 * currently listed, and it starts at basePath, which is the first NAS path plus the user id.
 * Tapping a row goes down into that folder and the back-key event goes back up. The public folder
 * appears as an extra row at the top level only. Listings are fetched in pages of 50 through
 * presenter.getFileList and arrive in getFileList, where currentPage moves on for load more. Save
 * posts "HasSetDLNAPath" plus the first selected folder's path on the EventBus for DlnaFragment,
 * then closes.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.content.Context;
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
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.system_mgr.adapter.DlnaPathAdapter;
import com.dorlelin.clouddisk.business.system_mgr.presenter.DlnaPathPresenter;
import com.dorlelin.clouddisk.business.system_mgr.view.IDlnaPathView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DlnaPathFragment extends BaseFragment<IDlnaPathView, DlnaPathPresenter> implements IDlnaPathView, OnRefreshLoadMoreListener {

    @BindView(R.id.path_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.path_tv_save)
    TextView save_tv;
    @BindView(R.id.path_rview)
    RecyclerView rview;

    private DlnaPathAdapter adapter;

    private Map params = new HashMap<>();
    private String userId;
    /**
     * This is the next page to request; it is reset to 1 whenever the folder changes or a refresh
     * starts.
     */
    private int currentPage = 1;
    private String devicePath;
    private String basePath;
    /**
     * Set when a tap moves into a folder and cleared when a listing or an error arrives; it lets
     * error undo a failed move.
     */
    private boolean enteredFolder;
    /**
     * An extra row for the public folder, added only to the first page of basePath.
     */
    private DeviceFileEntity publicEntity = new DeviceFileEntity();

    @Override
    public DlnaPathPresenter createPresenter() {
        return ObjectFactory.create(DlnaPathPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_dlna_path;
    }

    @Override
    public void initView(View rootView) {
        EventBus.getDefault().register(this);
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        // The user id is appended with no separator, so "/mnt/disk/" plus "u1" gives
        // "/mnt/disk/u1".
        devicePath = basePath = DeviceOperatorHelper.getDeviceNasList().get(0).getPath() + userId;
        back_ll.setOnClickListener(this);
        save_tv.setOnClickListener(this);
        initAdapter();
        // 公共空间
        publicEntity.setName("公共空间");
        publicEntity.setModifyTime(System.currentTimeMillis());
        publicEntity.setFilePath(DeviceOperatorHelper.getPublicFolder());
        publicEntity.setType(0);
    }

    private void initAdapter() {
        adapter = new DlnaPathAdapter(getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(rview.getContext(), 1, RecyclerView.VERTICAL, false);
        rview.setLayoutManager(layoutManager);
        rview.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                // The public-folder row jumps to its absolute path; any other row appends its
                // name, so "/d/u1" plus "Music" gives "/d/u1/Music".
                if (TextUtils.equals(adapter.getItem(position).getFilePath(), DeviceOperatorHelper.getPublicFolder())) {
                    devicePath = adapter.getItem(position).getFilePath();
                } else {
                    devicePath = devicePath + File.separator + adapter.getItem(position).getName();
                }
                // Each new folder starts from page 1.
                currentPage = 1;
                enteredFolder = true;
                requestData(true);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        requestData(true);
    }

    private void requestData(boolean isShowLoading) {
        if (isShowLoading) {
            showProgressDialog();
        }
        if (params == null)
            params = new HashMap<>();
        params.clear();
        params.put("userId", userId);
        params.put("pageSize", 50);
        // The page number comes from currentPage, which getFileList has already moved on after the
        // previous reply.
        params.put("pageIndex", currentPage);
        params.put("sort", 1);
        params.put("type", 0);
        params.put("path", devicePath);
        presenter.getFileList(params);
    }

    @Override
    public void widgetClick(View v) {
        if (back_ll == v) {
            ActivityHelper.getInstance().setFragment();
            finish();
        } else if (v == save_tv) {
            // 发送消息
            if (adapter.getSelectedFiles() == null || adapter.getSelectedFiles().size() == 0) {
                showToast("请选择文件夹");
                return;
            }
            // Only the first selected entry is used, and its filePath is the full path built in
            // getFileList.
            EventBus.getDefault().post("HasSetDLNAPath" + adapter.getSelectedFiles().get(0).getFilePath());
            ActivityHelper.getInstance().setFragment();
            finish();
        }
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        currentPage = 1;
        requestData(false);
    }

    /**
     * 上拉加载回调
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // currentPage is not changed here, because getFileList already moved it to the next unread
        // page.
        requestData(false);
    }

    @Override
    public void getFileList(DevicePageEntity<DeviceFileEntity> data) {
        dissmissProgressDialog();
        enteredFolder = false;
        boolean firstPage = currentPage == 1;
        // After this step, currentPage names the page the next load-more will fetch, not the one
        // just received. The checks below use firstPage, taken before the advance.
        if (currentPage < data.getTotalPage()) {
            // Example with totalPage 3: after page 1, currentPage becomes 2 and load more is on;
            // after page 3, 3 < 3 fails and load more is turned off.
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }

        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(0);
        }

        if (data.getFiles() != null && data.getFiles().size() > 0) {
            for (DeviceFileEntity entity : data.getFiles()) {
                // Each entry gets a full path from the reply's folder path and its name, so taps
                // and Save have an absolute path to use.
                entity.setFilePath(data.getPath() + File.separator + entity.getName());
            }
        } else {
            // An empty first page clears the list and returns early, so even at basePath the
            // public-folder row is not added.
            if (firstPage) {
                adapter.clear();
                return;
            }
        }
        // At the top level the public-folder row goes after the first page's files; later pages
        // are appended below it.
        if (TextUtils.equals(basePath, devicePath)) {
            if (firstPage) {
                adapter.setData(data.getFiles());
                adapter.addItem(publicEntity);
            } else {
                adapter.addAll(data.getFiles());
            }
        } else {
            if (firstPage) {
                adapter.setData(data.getFiles());
            } else {
                adapter.addAll(data.getFiles());
            }
        }
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        if (enteredFolder) {
            // A failed move into a folder passes devicePath through StringUtil.pathRollBack, so
            // the folder listed before stays current.
            devicePath = StringUtil.pathRollBack(devicePath);
            enteredFolder = false;
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(0);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
    }

    public void onEvent(String message) {
        if (message.contains("playMusic")) {
            return;
        }
        KLog.e(message);
        // 监听返回事件
        if (TextUtils.equals(message, AppConstant.Message.ON_BACKKEY_PRESS)) {
            // At the top level, back closes the picker. The public folder is not under basePath,
            // so back from it returns to basePath. Otherwise the last "/" segment is cut, e.g.
            // "/d/u1/Music" gives "/d/u1".
            if (TextUtils.equals(basePath, devicePath)) {
                ActivityHelper.getInstance().setFragment();
                finish();
            } else {
                if (TextUtils.equals(devicePath, DeviceOperatorHelper.getPublicFolder())) {
                    devicePath = basePath;
                } else {
                    devicePath = devicePath.substring(0, devicePath.lastIndexOf("/"));
                }
                currentPage = 1;
                requestData(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
