/*
 * A fragment that lets the user browse folders on the device's NAS or USB storage and pick a
 * .torrent file. initView reads the arguments, and initUI settles the start folder and the
 * breadcrumb tabs. initAdapter binds the list, and doBusiness makes the first request. Every load
 * goes through requestData, which sends devicePath and currentPage to the presenter; getFileList
 * or error then handles the result. Shared state ties these steps together: loadType and
 * currentPage select how results are merged, requestIng allows one request at a time, and
 * hasClickDir holds a breadcrumb tab back until a folder's listing succeeds.
 */
package com.dorlelin.clouddisk.business.offline_download;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.file.presenter.FilePresenter;
import com.dorlelin.clouddisk.business.file.view.IFileView;
import com.dorlelin.clouddisk.business.offline_download.adapter.DeviceBTFileAdapter;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;
import com.dorlelin.clouddisk.views.BreadCrumbsView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeleDeviceBTFileFragment extends BaseFragment<IFileView, FilePresenter>
        implements IFileView, OnRefreshLoadMoreListener {

    @Override
    public FilePresenter createPresenter() {
        return ObjectFactory.create(FilePresenter.class);
    }

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.file_rview)
    RecyclerView recyclerView;
    @BindView(R.id.file_breadview)
    BreadCrumbsView breadCrumbsView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;

    private String userId;
    private DeviceBTFileAdapter adapter;
    /**
     * Folder being listed and sent as "path"; a folder tap extends it, error trims it back and a
     * breadcrumb tab replaces it.
     */
    private String devicePath;
    private String usbPath;
    private String basePath;
    /**
     * One of "request", "refresh" or "loadmore"; getFileList uses it to choose between appending
     * and replacing, and which animation to finish.
     */
    private String loadType = "request";//刷新方式
    private String pathType = "Dir";
    /**
     * Page index for the next request: reset to 1 for a new listing and advanced in getFileList
     * while more pages remain.
     */
    private int currentPage = 1;
    private int sortType = 1;// 1 按名称排序   2 按时间排序
    private DeviceFileEntity currentEntity;
    /**
     * Set on a folder tap so getFileList adds the tab only after a successful listing; error uses
     * it to undo the path change.
     */
    private boolean hasClickDir = false;//是否点击文件夹
    private ArrayList<DeviceFileEntity> mOpenDirList = new ArrayList<>();
    private Map params;
    /**
     * True from requestData until getFileList or error runs; while set, further requests and
     * folder taps are ignored.
     */
    private boolean requestIng = false;

    /**
     * Passed to the adapter, so it is filled and cleared in place rather than replaced.
     */
    private List<DeviceFileEntity> GETFileList = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.fragment_sele_devicebtfile;
    }

    @Override
    public void initView(View view) {
        sortType = SharedUtil.instance().getInt("sortType", 1);
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        // Without arguments devicePath stays null and pathType stays "Dir", so initUI then picks
        // the first NAS disk.
        if (arguments != null) {
            devicePath = arguments.getString("FilePath", "");
            pathType = arguments.getString("PathType", "Dir");
        }
        // initUI must run first because it fixes userId and devicePath, which initAdapter's click
        // handler and the first request use.
        initUI();
        initAdapter();
    }

    private void initUI() {
        back.setOnClickListener(this);
        cancel.setOnClickListener(this);

        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        basePath = DeviceOperatorHelper.getDeviceNasBasePath();
        // basePath keeps its raw value when empty; onEvent's reset branch is its only reader.
        if (!TextUtils.isEmpty(basePath)) {
            basePath = basePath + userId;
        }
        breadCrumbsView.setOnTabListener(new BreadCrumbsView.OnTabListener() {
            @Override
            public void onActivated(BreadCrumbsView.Tab t) {
                hint.setText(t.getTitle());
                devicePath = t.getContent();
                currentPage = 1;
                loadType = "request";
                requestData(true);

                // 先将NAS路径前缀去掉，再按"/"切分路径段
                String devicePath = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                String path = t.getContent().replace(devicePath, "");
                String[] split = path.split("/");
                mOpenDirList.clear();
                StringBuffer paths = new StringBuffer();
                for (int i = 0; i < split.length; i++) {
                    DeviceFileEntity fileEntity = new DeviceFileEntity();
                    if (i == 0) {
                        fileEntity.setName("个人空间");
                        paths.append(devicePath).append(split[i]);
                    } else {
                        fileEntity.setName(split[i]);
                        paths.append("/").append(split[i]);
                    }
                    fileEntity.setFilePath(paths.toString());
                    mOpenDirList.add(fileEntity);
                }
            }

            @Override
            public void onAdded(BreadCrumbsView.Tab t) {
                DeviceFileEntity fileEntity = new DeviceFileEntity();
                fileEntity.setName(t.getTitle());
                fileEntity.setFilePath(t.getContent());
                mOpenDirList.add(fileEntity);

            }

            @Override
            public void onRemoved(BreadCrumbsView.Tab t) {
                mOpenDirList.remove(t.getTitle());
            }
        });

        // The NAS side is used for "Dir" or when no USB path exists: the given path gets a tab
        // labelled by fileDirLoc, or else the start is the first NAS disk's path plus userId. Any
        // other case starts at the USB path.
        usbPath = DeviceOperatorHelper.getDeviceUsbPath();
        if (TextUtils.equals(pathType, "Dir") || TextUtils.isEmpty(usbPath)) {
            if (!TextUtils.isEmpty(devicePath)) {
                String dirLoc = StringUtil.fileDirLoc(devicePath + "/" + "test.png");
                if (!TextUtils.isEmpty(dirLoc)) {
                    breadCrumbsView.addTab(dirLoc, devicePath);
                }
            } else {
                // Expects the NAS list to hold at least one DeviceDiskEntity.
                devicePath = ((DeviceDiskEntity) DeviceOperatorHelper.getDeviceNasList().get(0)).getPath() + userId;
            }
        } else {
            devicePath = usbPath;
        }
        hint.setText("个人空间");
        // The "个人空间" tab is added last and points at whatever devicePath resolved to above.
        breadCrumbsView.addTab("个人空间", devicePath);

    }

    private void initAdapter() {
        adapter = new DeviceBTFileAdapter(getContext(), GETFileList);
        // A one-span vertical grid lays the items out as a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // getFileList calls initAdapter again after each non-loadmore result, so this listener and
        // the adapter are rebuilt each time.
        adapter.setOnItemClickListener(new LoadMoreAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DeviceFileEntity item = (DeviceFileEntity) adapter.getItem(position);
                // Folder taps are ignored during a request so devicePath is not extended twice;
                // file taps still go through.
                if (requestIng && item != null && item.getType() == 0) {
                    return;
                }
                currentEntity = item;
                //1或0, 0是文件夹，1是文件
                if (currentEntity != null) {
                    if (currentEntity.getType() == 0) {
                        hint.setText(currentEntity.getName());
                        // The path is extended before the request; getFileList adds the tab on
                        // success, and error cuts the last segment off again on failure.
                        devicePath = devicePath + File.separator + currentEntity.getName();
                        // 1,是否为文件夹，是的话要在面包屑控件添加Tab
                        hasClickDir = true;
                        currentPage = 1;
                        loadType = "refresh";
                        // 2,继续拼接子目录名称并访问网络，获得文件列表
                        requestData(true);
                    } else {
                        // A picked file is reported as "BTDevicetorrent" plus its download path on
                        // the EventBus, and the fragment closes.
                        EventBus.getDefault().post("BTDevicetorrent" + currentEntity.getDownPath());
                        finish();
                    }

                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // Sets the app-wide picture flag and warns on mobile data before the first load, which
        // shows a progress dialog.
        AppConstant.allowTrafficToLoadPictures = true;
        if (NetWorkUtil.isConnectedMobile(getContext())) {
            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
        }
        requestData(true);
        KLog.e("getFileList");
    }

    @Override
    public void widgetClick(View v) {
        // The back button uses the same handler as the event-bus back-key message.
        if (v == back) {
            onEvent("on_backkey_press");
        } else if (v == cancel) {//取消
            finish();
        }
    }

    private void updateUI() {
        // The list is shown only when at least one entry passed the filter.
        if (GETFileList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            if (breadCrumbsView.getCurrentIndex() == -1) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // While a request is running, the loader animation is finished at once so it does not
        // hang; currentPage already holds the next page.
        if (requestIng) {
            refreshLayout.finishLoadMore();
            return;
        }
        loadType = "loadmore";
        requestData(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts at page 1 without a progress dialog.
        loadType = "refresh";
        currentPage = 1;
        requestData(false);
    }

    /**
     * Does nothing while a request is running. The map is reused and cleared, then filled with a
     * fixed page size of 50 and type 2 plus the current sort, page and path.
     */
    private void requestData(boolean loading) {
        if (requestIng) {
            return;
        }
        requestIng = true;
        if (loading) {
            showProgressDialog();
        }
        if (params == null) {
            params = new HashMap();
        }
        params.clear();
        params.put("userId", userId);
        params.put("pageSize", 50);
        params.put("pageIndex", currentPage);
        params.put("sort", sortType);
        params.put("type", 2);
        params.put("path", devicePath);
        presenter.getFileList(params);
    }


    @Override
    public void getFileList(DevicePageEntity<DeviceFileEntity> entity) {
        requestIng = false;

        dissmissProgressDialog();

        // currentPage is advanced only on success. Example: with 3 total pages, page 1 becomes 2
        // and load-more stays on; after page 3 it is turned off.
        if (currentPage < entity.getTotalPage()) {
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        if (hasClickDir) {
            breadCrumbsView.addTab(currentEntity.getName(), devicePath);
            hasClickDir = false;
        }

        // Each entry's filePath is set to the response path plus its name. Folders are kept, and
        // type-1 files only when the text after the last dot is "torrent" in any case. So
        // "A.Torrent" is kept, while "readme" and "x.torrent.txt" are dropped.
        List<DeviceFileEntity> temp = new ArrayList<>();
        for (int i = 0; i < entity.getFiles().size(); i++) {
            DeviceFileEntity deviceFileEntity = entity.getFiles().get(i);
            deviceFileEntity.setFilePath(entity.getPath() + File.separator + deviceFileEntity.getName());
            //1或0, 0是文件夹，1是文件
            if (deviceFileEntity.getType() == 1) {
                if (deviceFileEntity.getName().lastIndexOf(".") != -1) {
                    String name = deviceFileEntity.getName();
                    String s = name.substring(name.lastIndexOf(".") + 1, name.length());
                    if (s.toLowerCase().equals("torrent")) {
                        temp.add(deviceFileEntity);
                    }
                }
            } else {
                temp.add(deviceFileEntity);
            }
        }
        // "loadmore" appends to the list; "request" and "refresh" replace it and rebuild the
        // adapter.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore();
            GETFileList.addAll(temp);
            adapter.notifyDataSetChanged();
        } else {
            if (TextUtils.equals(loadType, "refresh")) {
                refreshLayout.finishRefresh();
            }
            GETFileList.clear();
            GETFileList.addAll(temp);
            initAdapter();
            updateUI();
        }

    }

    @Override
    public void getShareSuccess(ShareInfoEntity entity) {

    }

    @Override
    public void getSpageList(DevicePageEntity<DeviceSharedEntity> entity) {

    }

    @Override
    public void operatorSuccess() {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        adapter.setAllSelected(false);
        loadType = "request";
        currentPage = 1;
        requestData(false);
    }

    @Override
    public void error(String msg) {
        // Clearing requestIng first lets the user retry; the finished animation matches loadType.
        requestIng = false;

        dissmissProgressDialog();
        showToast(msg);
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore();
        }
        if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh();
        }
        if (hasClickDir) {
            // Restores the parent folder by cutting at the last "/", e.g. "/nas/u1/a" becomes
            // "/nas/u1".
            devicePath = devicePath.substring(0, devicePath.lastIndexOf("/"));
            hasClickDir = false;
        }
    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> list) {

    }

    @Override
    public void refreshFile(DeviceFileEntity entity) {

    }

    @Override
    public void addDeviceDirSuccess() {

    }

    @Override
    public void addDownloadTaskSuccess() {

    }

    @Override
    public void deleteSuccess() {

    }

    public void onEvent(String str) {
        // With fewer than two tabs the back key closes the fragment; otherwise it selects the
        // second-to-last tab, whose onActivated reloads that folder.
        if (TextUtils.equals(str, AppConstant.Message.ON_BACKKEY_PRESS)) {
            if (breadCrumbsView.getSize() < 2) {
                finish();
            } else {
                if (breadCrumbsView.getSize() > 1) {
                    breadCrumbsView.selectAt(breadCrumbsView.getSize() - 1 - 1);
                } else {
                    breadCrumbsView.clearData();
                    loadType = "request";
                    if (TextUtils.equals(pathType, "Dir") || TextUtils.isEmpty(usbPath)) {
                        devicePath = basePath;

                    } else {
                        devicePath = usbPath;
                    }
                    currentPage = 1;
                    requestData(true);
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the EventBus registration made in initView.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ActivityHelper.getInstance().setFragment();
    }
}
