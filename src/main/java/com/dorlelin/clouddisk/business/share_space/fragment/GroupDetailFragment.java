/*
 * Shows the files of one shared space folder and lets the user move through its subfolders with a
 * breadcrumb trail, preview or download files, and run batch operations on a selection. Listing
 * always goes through requestData, which blocks overlapping calls, copies the shared params map
 * and hands the copy to a worker thread. The presenter answers through the IGroupDetailView
 * callbacks such as getFileList and error, which clear that block and rebuild or extend the list.
 * The fields devicePath, currentPage and loadType are shared state that navigation, refresh and
 * operation callbacks reset before they reload. Pop-ups, dialogs and the toolbar report back as
 * string commands to onPopItemClick and titleBarViewClick, and EventBus string events trigger
 * refreshes after uploads, downloads, photo edits and the back key.
 */
package com.dorlelin.clouddisk.business.share_space.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.permission.PermissionResult;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.adapter.NewFileAdapter;
import com.dorlelin.clouddisk.business.audio.MusicPlayActivity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;
import com.dorlelin.clouddisk.business.file.FileFragment;
import com.dorlelin.clouddisk.business.localfile.fragment.AlbumListFragment;
import com.dorlelin.clouddisk.business.localfile.fragment.AudioListFragment;
import com.dorlelin.clouddisk.business.localfile.fragment.DocListFragment;
import com.dorlelin.clouddisk.business.localfile.fragment.FileListFragment;
import com.dorlelin.clouddisk.business.localfile.fragment.VideoListFragmentNew;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.media_play.VideoPlayActivityNew;
import com.dorlelin.clouddisk.business.photo_preview.PhotoPreviewActivityNew;
import com.dorlelin.clouddisk.business.photo_preview.presenter.PreviewPresenter;
import com.dorlelin.clouddisk.business.search.SearchFragment;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.share_space.presenter.GroupDetailPresenter;
import com.dorlelin.clouddisk.business.share_space.view.IGroupDetailView;
import com.dorlelin.clouddisk.business.task.TaskActivity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.DownloadSendManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.helper.ToolBarClickListener;
import com.dorlelin.clouddisk.manager.FileSendManager;
import com.dorlelin.clouddisk.manager.ShareManager;
import com.dorlelin.clouddisk.operate.OperateFile;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.utils.ChoppedUtil;
import com.dorlelin.clouddisk.utils.ShareUtils;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.SystemUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.utils.recyclerview.GridSpacingItemDecoration;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;
import com.dorlelin.clouddisk.views.BreadCrumbsView;
import com.dorlelin.clouddisk.views.DiskPathSelectPop;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.FileAllOperatorPop;
import com.dorlelin.clouddisk.views.ToolBar;
import com.dorlelin.clouddisk.views.dialog.FileSortDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * The fragment is its own listener for pull-to-refresh and load-more, pop-up commands and toolbar
 * clicks, so all of those callbacks land here and share its fields.
 */
public class GroupDetailFragment extends BaseFragment<IGroupDetailView, GroupDetailPresenter> implements IGroupDetailView, OnRefreshLoadMoreListener, PopItemClickListener, ToolBarClickListener {

    @BindView(R.id.detail_rview)
    RecyclerView recyclerView;
    @BindView(R.id.detail_btn_add)
    DragFloatButton add_btn;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.detail_breadview)
    BreadCrumbsView breadCrumbsView;
    @BindView(R.id.toolbar)
    ToolBar toolBar;
    @BindView(R.id.fileOperatorPop)
    FileAllOperatorPop fileOperatorPop;
    @BindView(R.id.fragment_groupdetail_empty_layout)
    ConstraintLayout mConstraintLayoutEmpty;
    @BindView(R.id.fragment_groupdetail_empty_upload)
    Button mButtonUploadFile;

    /**
     * Built again on every initAdapter call, and always wraps the same GETFileList, so updating
     * that list and calling notifyDataSetChanged is enough to refresh the rows.
     */
    private NewFileAdapter adapter;
    private DeviceSharedEntity sharedEntity;
    /**
     * devicePath is the folder being listed and basePath is the root of the shared space.
     * downloadValue keeps the pending download command so the mobile-data confirmation can resume
     * it. downType "open" tells the all-downloaded event to open currentEntity's local file.
     */
    private String devicePath, userId, operatorType, basePath, downloadValue, downType = "";
    /**
     * One of "request", "refresh" or "loadmore". getFileList reads it to choose between appending
     * a page and replacing the list, and error reads it to choose which refresh animation to stop.
     */
    private String loadType = "request";
    /**
     * currentPage is the next page to ask for, because getFileList advances it after each
     * response. type comes from the arguments and defaults to 2. An operatorRight of 0 allows
     * uploads and renames, and any other value hides the add button and refuses those actions.
     */
    private int currentPage = 1, sortType = 1, type = 2, operatorRight = 0;
    /**
     * isrequest is set while a listing call is in flight and cleared only by getFileList or error.
     * hasClickDir marks that devicePath was just extended by a folder click and has no breadcrumb
     * tab yet.
     */
    private boolean hasData = false, hasClickDir = false, isrequest = false;
    private List<DeviceDiskEntity> diskEntities;
    private DiskPathSelectPop diskPathSelectPop;
    /**
     * Backing list for the adapter. It is replaced on request or refresh, appended to on load-more
     * and on single-file refreshes, and read by the preview branches to build media lists.
     */
    private List<DeviceFileEntity> GETFileList = new ArrayList<>();
    private DeviceFileEntity currentEntity;
    /**
     * One map reused by the listing request and by most pop-up commands. Each user clears and
     * refills it, which is why requestData sends a copy.
     */
    private Map params;
    private FileSortDialog mFileSortDialog;

    @Override
    public GroupDetailPresenter createPresenter() {
        return ObjectFactory.create(GroupDetailPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_groupdetail;
    }

    @Override
    public void initView(View v) {
        // Restores the last sort order from preferences, with 1 as the default, before the first
        // request uses it.
        sortType = SharedUtil.instance().getInt("sortType", 1);
        // Registration is paired with unregister in onDestroy so that onEvent stops receiving
        // strings after the view is gone.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sharedEntity = (DeviceSharedEntity) bundle.getSerializable("DeviceSharedEntity");
            type = bundle.getInt("type", 2);
            // For type 2 the empty-state layout starts visible. updateUI hides it once files
            // arrive, or keeps it when the root folder is empty.
            if (type == 2)
            {
                mConstraintLayoutEmpty.setVisibility(View.VISIBLE);
            }
        }
        // Everything after this point reads sharedEntity, so a missing argument ends the screen
        // before any view is wired.
        if (sharedEntity == null) {
            showToast("数据异常");
            finish();
            return;
        }
        initUI();
        initAdapter();
    }

    private void initUI() {
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        // Works out operatorRight. Type 2, the space's creator, or a space whose own right is 0
        // all get 0. A space with no access list uses its own right value, and otherwise the
        // user's entry in the access list decides.
        if (type == 2) {
            operatorRight = 0;
        } else if (TextUtils.equals(userId, sharedEntity.getCreateUserId())) {
            operatorRight = 0;
        } else if (sharedEntity.getRight() == 0) {
            operatorRight = 0;
        } else if (sharedEntity.getAccessUser() == null || sharedEntity.getAccessUser().size() == 0) {
            operatorRight = sharedEntity.getRight();
        } else {
            // In the access list, a matching user with accessRight 2 gets full rights (0) and any
            // other matching accessRight gets the restricted value 1.
            for (DeviceUserEntity entity : sharedEntity.getAccessUser()) {
                if (TextUtils.equals(userId, entity.getUserId())) {
                    if (entity.getAccessRight() == 2) {
                        operatorRight = 0;
                    } else {
                        operatorRight = 1;
                    }
                }
            }
        }
        // The operation pop receives the same right value so it can match its actions to what the
        // fragment allows.
        fileOperatorPop.setOperatorRight(operatorRight);
        toolBar.setBackName(sharedEntity.getName());
        toolBar.setSearchName("搜索文件");
        toolBar.showUpdown(true);
        // The transfer badge starts from FileFragment's task check. Events and download callbacks
        // update it later.
        toolBar.showUpdownHint(FileFragment.isHaveTask());
        toolBar.setToolBarViewClick(this);
        toolBar.setSortShow(true);
        add_btn.setOnClickListener(this);
        fileOperatorPop.setPopListener(this);
        mButtonUploadFile.setOnClickListener(this);

        // The listing starts at the space's own folder, its parent path joined with its name. For
        // example, path "/data" and name "Team" give "/data/Team", which becomes both devicePath
        // and basePath.
        devicePath = basePath = sharedEntity.getPath() + File.separator + sharedEntity.getName();
        // The first breadcrumb tab stands for the root. Tabs for deeper folders are added only
        // after their listing succeeds.
        breadCrumbsView.addTab(sharedEntity.getName(), basePath);
        breadCrumbsView.setOnTabListener(new BreadCrumbsView.OnTabListener() {
            @Override
            public void onAdded(BreadCrumbsView.Tab tab) {

            }

            // Choosing a tab (also done by Back and the back key) jumps to that folder's path and
            // reloads from page 1 with the progress dialog.
            @Override
            public void onActivated(BreadCrumbsView.Tab tab) {
                devicePath = tab.getContent();
                currentPage = 1;
                loadType = "request";
                requestData(true);
            }

            @Override
            public void onRemoved(BreadCrumbsView.Tab tab) {
            }
        });

        mFileSortDialog = new FileSortDialog(getContext());
        // A new sort order is stored and the list is reloaded from page 1 as a refresh, without a
        // progress dialog.
        mFileSortDialog.setFileSortCallBack(new FileSortDialog.FileSortCallBack() {
            @Override
            public void onSortType(int sortType) {
                GroupDetailFragment.this.sortType = sortType;
                loadType = "refresh";
                currentPage = 1;
                requestData(false);
            }

            // Switching between grid and list view only needs a new layout manager and adapter,
            // because GETFileList already holds the data.
            @Override
            public void onTabList() {
                initAdapter();
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initAdapter() {
        // The "tablist" preference picks the layout. true gives a two-column grid and false gives
        // a single-column list.
        final boolean tablist =
                SharedUtil.instance().getBoolean("tablist", false);
        adapter = new NewFileAdapter(getContext(), GETFileList);
        GridLayoutManager gridLayoutManager = null;
        // Removes the decoration added by an earlier call, so repeated rebuilds don't stack grid
        // spacing or leave it on a one-column list.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        // A two-column grid with 50 as the spacing value passed to GridSpacingItemDecoration.
        if (tablist) {
            gridLayoutManager =
                    new GridLayoutManager(recyclerView.getContext(), 2, RecyclerView.VERTICAL
                            , false);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 50, true));
        } else if (!tablist) {
            gridLayoutManager =
                    new GridLayoutManager(recyclerView.getContext(), 1, RecyclerView.VERTICAL
                            , false);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // The listener is set again on each rebuild. Because the fragment itself is the listener,
        // this has no side effects.
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // Any check change puts the screen in selection mode: the add button is hidden, the
        // operation pop shows the selected files, and the toolbar shows the count.
        adapter.setOnItemCheck(new ItemCheckListener() {
            @Override
            public void onItemCheckListener(int position) {
                add_btn.setVisibility(View.GONE);
                List<DeviceFileEntity> files = adapter.getSelectedFiles();
                operatorSelectFiles(files);
                toolBar.setSelectTitle("已选择" + files.size() + "项");
                toolBar.switchToolAndSelect(true);
                // When the last check is removed, the toolbar's cancel action runs so that
                // selection mode ends.
                if (files.size() == 0) {
                    toolBar.CancelBt();
                }
            }
        });

        adapter.setOnItemClickListener(new LoadMoreAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // While the selection bar is showing, a tap only toggles checks through the check
                // listener, so opening and navigating are suppressed.
                if (toolBar.isSelectBarShow()) {
                    return;
                }
                currentEntity = (DeviceFileEntity) adapter.getItem(position);

                // Type 0 marks a folder. The path is extended first and the breadcrumb tab is
                // added in getFileList only if the listing succeeds, because error takes the
                // segment back off.
                if (currentEntity.getType() == 0) {
                    loadType = "refresh";
                    devicePath = devicePath + File.separator + currentEntity.getName();
                    hasClickDir = true;
                    currentPage = 1;
                    requestData(true);
                } else {
                    Bundle bundle = new Bundle();
                    // The file category from judgeFileAllType chooses the viewer. 1 is images, 2
                    // videos, 3 audio, 4 to 8 documents that can be opened after a download, 9
                    // unsupported, and 10 download-only.
                    switch (StringUtil.judgeFileAllType(currentEntity.getName())) {
                        case 1:
                            bundle.putInt("OperatorRight", operatorRight);
                            // The preview opens at the clicked image's index among the images in
                            // the current list, with request code 101.
                            bundle.putInt("Index", PreviewPresenter.filtrationImage(GETFileList, currentEntity.getName()));
                            ActivityHelper.getInstance().startActivityForResult(getActivity(), bundle, PhotoPreviewActivityNew.class, 101);
                            break;
                        case 2:
                            // Only the videos in the current list are collected and saved as JSON
                            // under VIDEO_LIST, so the player can read the playlist from
                            // preferences while the clicked entity goes in the bundle.
                            List<DeviceFileEntity> list = new ArrayList<>();
                            for (int i = 0; i < GETFileList.size(); i++) {
                                if (StringUtil.judgeFileAllType(GETFileList.get(i).getName()) == 2) {
                                    list.add(GETFileList.get(i));
                                }
                            }
                            SharedUtil.instance().saveString(AppConstant.ShareKey.VIDEO_LIST, JSON.toJSONString(list));
                            bundle.putSerializable("DeviceFileEntity", (Serializable) adapter.getItem(position));
                            ActivityHelper.getInstance().startActivity(getActivity(), VideoPlayActivityNew.class, bundle);
                            break;
                        case 3:
                            // The player gets the whole current list and the clicked name.
                            // position indexes GETFileList directly because the adapter shows that
                            // same list.
                            MusicPlayActivity.startActivity(getActivity(), MusicPlayActivity.class, GETFileList, GETFileList.get(position).getName(), new Bundle());
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            // Documents above 50 × 1024 × 1024 = 52,428,800 bytes are refused for
                            // preview. For example, a 60 MB file stops here with a tip, while a 10
                            // MB file goes on to downDocument.
                            if (currentEntity.getSize() > 50 * 1024 * 1024) {
                                PopTip.show(R.drawable.icon_error, "该文件超过50M，请下载后再预览");
                                return;
                            } else {
                                downType = "open";
                                // On mobile data without the saved allowance, the download waits
                                // for the traffic dialog and runs only if the user confirms. With
                                // the allowance, the download runs straight away with a warning
                                // toast.
                                if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
                                    DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                                        @Override
                                        public void onPopItemClick(String type, String value) {
                                            if (type.equals("FLOWTRANSFERALLOW") && value.equals("true")) {
                                                ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                                downDocument(currentEntity);
                                            }
                                        }
                                    });
                                    return;
                                } else if (NetWorkUtil.isConnectedMobile(getContext())) {
                                    ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                }
                                downDocument(currentEntity);
                            }
                            break;
                        case 9:
                            PopTip.show(R.drawable.icon_error, "不支持预览该格式");
                            break;
                        case 10:
                            PopTip.show(R.drawable.icon_error, "请下载后打开");
                            break;
                    }
                }
            }
        });
    }

    /**
     * 设置添加按钮显示时机
     */
    private void setAddButtonVisible() {
        // Shows the add button only for full rights (0). Callers use it after leaving selection
        // mode so that restricted users never see upload entry points.
        if (operatorRight == 0) {
            add_btn.setVisibility(View.VISIBLE);
        } else {
            add_btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // Sets the global picture-traffic flag, warns when on mobile data, then makes the first
        // listing request with the progress dialog.
        AppConstant.allowTrafficToLoadPictures = true;
        if (NetWorkUtil.isConnectedMobile(getContext())) {
            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
        }
        requestData(true);
    }

    /**
     * 加载数据
     */
    private void requestData(boolean showProgress) {
        // Drops any call that arrives while a listing is in flight. Reloads requested by other
        // callbacks during that time are lost, not queued.
        if (isrequest) {
            return;
        }
        isrequest = true;
        if (showProgress) {
            showProgressDialog();
        }
        // The shared map is created lazily because onPopItemClick may also be first to fill it.
        if (this.params == null) {
            this.params = new HashMap();
        }
        params.clear();
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        // Pages hold 50 entries. pageIndex is currentPage, which getFileList has already advanced
        // for load-more.
        params.put("pageSize", 50);
        params.put("pageIndex", currentPage);
        params.put("sort", sortType);
        params.put("type", type);
        params.put("path", devicePath);
        // The worker gets its own copy, so a pop-up command that clears and refills params before
        // the worker runs can't change this request.
        final Map requestParams = new HashMap(params);
        HandlerUtils.postWorkHandler(() -> {
            presenter.getFileList(requestParams);
        });

    }

    @Override
    public void widgetClick(View v) {
        // The floating add button and the empty-state upload button open the same upload-type pop,
        // gated by operatorRight.
        if (v == add_btn || v == mButtonUploadFile) {
            if (operatorRight == 0) {
                DevicePopMgr.showAllTypeUploadPop(getActivity(), add_btn, GroupDetailFragment.this);
            } else {
                showToast("无操作权限");
            }
        }
    }

    /**
     * 更新UI
     */
    private void updateUI() {
        // With data, the list is shown and the add button follows selection mode. Without data,
        // the list is hidden and search is turned off.
        if (hasData) {
            toolBar.showSearchContent(true);
            if (type == 2) {
                mConstraintLayoutEmpty.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
            if (toolBar.isSelectBarShow()) {
                add_btn.setVisibility(View.GONE);
            } else {
                setAddButtonVisible();
            }
        } else {
            toolBar.showSearchContent(false);
            // The empty-state upload prompt is shown only for type 2 while at the space root. An
            // empty subfolder just shows a blank area.
            if (type == 2 && devicePath.equals(basePath)) {
                mConstraintLayoutEmpty.setVisibility(View.VISIBLE);
            } else {
                mConstraintLayoutEmpty.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.GONE);
            setAddButtonVisible();
        }
    }

    /**
     * 操作选中文件
     */
    private void operatorSelectFiles(List<DeviceFileEntity> files) {
        // Null or empty selections hide the operation pop, so callers can pass
        // adapter.getSelectedFiles() without checking it.
        if (files == null || files.size() == 0) {
            fileOperatorPop.setVisibility(View.GONE);
            return;
        }
        fileOperatorPop.setVisibility(View.VISIBLE);
        fileOperatorPop.setData(files);
    }

    private void checkPermission(final String type) {
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    // These five values are upload sources. Each opens a local picker that uploads
                    // into devicePath, and FixedUploadPath marks that target as fixed.
                    if (TextUtils.equals(type, "Img") || TextUtils.equals(type, "Video")
                            || TextUtils.equals(type, "File") || TextUtils.equals(type, "Audio")
                            || TextUtils.equals(type, "Doc")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("UploadFrom", "GroupDetailFragment");
                        bundle.putString("UploadPath", devicePath);
                        bundle.putBoolean("FixedUploadPath", true);
                        switch (type) {
                            case "Doc":
                                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new DocListFragment());
                                break;
                            case "Img":
                                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new AlbumListFragment());
                                break;
                            case "File":
                                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new FileListFragment());
                                break;
                            case "Audio":
                                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new AudioListFragment());
                                break;
                            case "Video":
                                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new VideoListFragmentNew());
                                break;
                        }
                    } else {
                        // Any other value is treated as a download command, so both
                        // "AllTypeUpload" and "Download" go through this storage-permission check.
                        startDownloadTask(type);
                    }
                }
            }
        });
    }

    /**
     * 开始下载任务
     */
    private void startDownloadTask(final String value) {
        // Stored in a field because the confirmation callback and the "FLOWTRANSFERALLOW" command
        // both run later and read it from here.
        downloadValue = value;
        // Same network rule as document preview: on mobile data without the saved allowance, the
        // user must confirm before the presenter starts the download.
        if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
            DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                @Override
                public void onPopItemClick(String type, String value) {
                    if (type.equals("FLOWTRANSFERALLOW") && value.equals("true")) {
                        ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                        showProgressDialog();
                        presenter.downloadFiles(downloadValue);
                    }
                }
            });
        } else {
            if (NetWorkUtil.isConnectedMobile(getContext())) {
                ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
            }
            showProgressDialog();
            presenter.downloadFiles(downloadValue);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadType = "loadmore";
        requestData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadType = "refresh";
        currentPage = 1;
        requestData(false);
    }

    @Override
    public void getFileList(DevicePageEntity<DeviceFileEntity> result) {
        // Clears the in-flight guard first so that any reload started from the callbacks below is
        // accepted.
        isrequest = false;
        dissmissProgressDialog();
        // The counter moves on only while pages remain. With 3 total pages, responses for pages 1,
        // 2 and 3 leave currentPage at 2, 3 and 3, and load-more is turned off after the third.
        if (currentPage < result.getTotalPage()) {
            currentPage += 1;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        // A successful listing confirms the clicked folder, so its tab is added now, labelled with
        // the name StringUtil derives from devicePath.
        if (hasClickDir) {
            breadCrumbsView.addTab(StringUtil.uploadDirName(devicePath), devicePath);
            hasClickDir = false;
        }

        // This check runs after the counter may have advanced, so it finds 1 only when the
        // response had no further pages. An empty first page of a multi-page result therefore
        // still counts as data.
        if (currentPage == 1 && (result.getFiles() == null || result.getFiles().size() == 0)) {
            hasData = false;
        } else {
            for (DeviceFileEntity file : result.getFiles()) {
                // Each entry's full path is built from the path the response reports, which later
                // move, share and folder-navigation steps read.
                file.setFilePath(result.getPath() + File.separator + file.getName());
                // Non-empty thumbnail names are turned into full thumbnail paths based on the
                // file's download path.
                if (file.getThumbName() != null && !file.getThumbName().isEmpty()) {
                    file.setThumbName(StringUtil.getThumbPath(file.getDownPath(), file.getThumbName()));
                }
            }
            hasData = true;
        }
        // Load-more appends to the list and returns early, so the layout is neither rebuilt nor
        // re-evaluated for empty state.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore();
            GETFileList.addAll(result.getFiles());
            adapter.notifyDataSetChanged();
            // A hidden add button means selection mode is active, so the selection is cleared and
            // the operation pop is synced to the adapter's current selection.
            if (!add_btn.isShown()) {
                toolBar.deselectAll();
                operatorSelectFiles(adapter.getSelectedFiles());
            }
            return;
        } else if (TextUtils.equals(loadType, "refresh")) {
            // After a refresh the old selection may point at rows that are gone, so selection mode
            // is reset to zero items.
            refreshLayout.finishRefresh();
            if (!add_btn.isShown()) {
                toolBar.setSelectTitle("已选择0项");
                toolBar.deselectAll();
                adapter.setAllSelected(false);
                fileOperatorPop.setVisibility(View.GONE);
            }
        }
        // For request and refresh, the page replaces the whole list in place, keeping the
        // adapter's reference valid.
        GETFileList.clear();
        GETFileList.addAll(result.getFiles());

        updateUI();
        // The adapter is rebuilt after each full load, which also applies any grid or list change.
        initAdapter();
    }

    @Override
    public void operatorSuccess() {
        // Shared success path for copy, move, delete, to-safe and presenter operations. It closes
        // pop-ups, leaves selection mode and reloads from page 1.
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        setAddButtonVisible();
        toolBar.switchToolAndSelect(false);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);
        loadType = "request";
        currentPage = 1;
        requestData(false);
    }

    @Override
    public void deleteSuccess() {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        // After a delete, the reload waits 1000 ms on the UI handler before it runs. Unlike
        // operatorSuccess, this path shows the add button no matter what the rights are.
        HandlerUtils.postDelayedUIHandler(() -> {
            add_btn.setVisibility(View.VISIBLE);
            toolBar.switchToolAndSelect(false);
            fileOperatorPop.setVisibility(View.GONE);
            adapter.setAllSelected(false);
            loadType = "request";
            currentPage = 1;
            requestData(false);
        }, 1000);
    }

    @Override
    public void addDownloadTaskSuccess() {
        // After a download task is queued, selection mode ends and the transfer badge is lit so
        // the user can find the task list.
        dissmissProgressDialog();
        showToast("任务添加成功，请去任务列表查看");
        setAddButtonVisible();
        toolBar.switchToolAndSelect(false);
        toolBar.showUpdownHint(true);
        fileOperatorPop.setVisibility(View.GONE);
        toolBar.showUpdownHint(true);
        adapter.setAllSelected(false);
    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> result) {
        dissmissProgressDialog();
        // Directory listings requested by the "RequestData" command fill the picker, if one has
        // been created.
        if (diskPathSelectPop != null) {
            diskPathSelectPop.setDirList(result);
        }
    }

    @Override
    public void getSpageList(DevicePageEntity<DeviceSharedEntity> result) {
        dissmissProgressDialog();
        // A "公共空间" entry is prepended to the returned spaces. Its path is the parent of the first
        // NAS disk's public path, and it stays unset when no disk is known.
        DeviceSharedEntity entity = new DeviceSharedEntity();
        entity.setName("公共空间");
        if (DeviceOperatorHelper.getDeviceNasList() != null && DeviceOperatorHelper.getDeviceNasList().size() > 0) {
            entity.setPath(StringUtil.getParentDir(DeviceOperatorHelper.getDeviceNasList().get(0).getPublicPath()));
        }
        result.getShared().add(0, entity);
        DevicePopMgr.showSharedPathSelectPop(getActivity(), add_btn, result.getShared(), GroupDetailFragment.this);
    }

    @Override
    public void addDeviceDirSuccess() {
        showToast("创建成功");
        diskPathSelectPop.addSuccess();
    }

    @Override
    public void refreshFile(DeviceFileEntity entity) {
        dissmissProgressDialog();
        // A single uploaded or changed file is added only if its path lies under the folder on
        // screen. refreshFile is requested from onEvent.
        if (entity.getFilePath().contains(devicePath)) {
            // Zero-size entries are treated as folders (type 0), so a tap lists them instead of
            // previewing them.
            if (entity.getSize() == 0) {
                entity.setType(0);
            }
            hasData = true;
            updateUI();
            if (!TextUtils.isEmpty(entity.getThumbName())) {
                entity.setThumbName(StringUtil.getThumbPath(entity.getDownPath(), entity.getThumbName()));
            }
            GETFileList.add(entity);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getShareSuccess(ShareInfoEntity entity) {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        setAddButtonVisible();
        toolBar.switchToolAndSelect(false);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);
        DevicePopMgr.showFileSharePop(getActivity(), add_btn, entity, GroupDetailFragment.this);
    }

    @Override
    public void error(String msg) {
        // Clears the in-flight guard and stops only the refresh animation that matches loadType.
        isrequest = false;
        dissmissProgressDialog();
        showToast(msg);
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
        }
        if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
        }
        // Undoes the folder click that failed. For example, "/data/Team/docs" goes back to
        // "/data/Team", which keeps devicePath in line with the breadcrumb tabs.
        if (hasClickDir) {
            devicePath = devicePath.substring(0, devicePath.lastIndexOf("/"));
            hasClickDir = false;
        }
    }

    @Override
    public void onPopItemClick(String type, String value) {
        // Each command string comes from a pop-up or dialog. value carries that command's JSON or
        // plain payload.
        switch (type) {
            case "WeiXin":
                PopupWindowManager.getInstance().dismiss();
                // Share payloads are JSON with "URL" and "Caphe" keys. A payload that doesn't
                // parse to a map ends the command.
                Map<String, String> map = JSON.parseObject(value, Map.class);
                if (map == null) {
                    return;
                }
                ShareUtils.shareWxWeb(getActivity(), map.get("URL").toString(), "【速界】分享文件",
                        "Hi，这是我用“速界”给你分享的内容，快查看吧 提取码：" + map.get("Caphe").toString(), "WeiXin");
                map.clear();
                break;
            case "QQ":
                PopupWindowManager.getInstance().dismiss();
                Map<String, String> qqMap = JSON.parseObject(value, Map.class);
                if (qqMap == null) {
                    return;
                }
                ShareUtils.shareQQWeb(getActivity(), qqMap.get("URL").toString(), qqMap.get("Caphe").toString());
                qqMap.clear();
                break;
            case "Friends":
                PopupWindowManager.getInstance().dismiss();
                Map<String, String> friendsMap = JSON.parseObject(value, Map.class);
                if (friendsMap == null) {
                    return;
                }
                ShareUtils.shareWxWeb(getActivity(), friendsMap.get("URL").toString(), "[链接]Hi，这是我用“速界”给你分享的内容，快点击链接查看吧 提取码：" + friendsMap.get("Caphe").toString(), "",
                        "Friends");
                friendsMap.clear();
                break;
            case "Download":
                PopupWindowManager.getInstance().dismiss();
                checkPermission(value);
                break;
            case "Enjoy":
                PopupWindowManager.getInstance().dismiss();
                // Lists the user's spaces (type 0, up to 200 on page 1). getSpageList answers by
                // showing the shared-path picker.
                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("sort", 1);
                params.put("type", 0);
                presenter.getSpaceList(params);
                break;
            case "DeletePost":
                // Delete is sent as a type 3 file operation into the fixed trash directory, with
                // power 0 and a count of the parsed entries.
                List<HashMap> delList = JSON.parseArray(value, HashMap.class);
                Map deleteMap = new HashMap();
                deleteMap.clear();
                deleteMap.put("toPath", "/mnt/nas/.trash");
                deleteMap.put("power", 0);
                deleteMap.put("totalcount", delList.size());
                deleteMap.put("type", 3);
                deleteMap.put("cmdType", "OPERATE_FILE");
                deleteMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                deleteMap.put("label", AppUtil.getDeviceBrand());
                new OperateFile().operateFile(getActivity(), delList, deleteMap, new OperateFile.CallBack() {
                    @Override
                    public void onSuccess() {
                        operatorSuccess();
                    }

                    @Override
                    public void onFailed(String msg) {
                        error(msg);
                    }
                });
                break;
            case "UnFavorite":
                showProgressDialog();
                // The unfavourite list is split with ChoppedUtil.chopped(…, 200), and each chunk
                // is posted to the worker 200 ms × its index apart. With three chunks, posts run
                // at 0, 200 and 400 ms, each passing its index and the last index 2 to the
                // presenter.
                List<Map<String, Object>> unFavList = (List) JSON.parseArray(value, Map.class);
                List<List<Map<String, Object>>> unFavchoppedList = ChoppedUtil.chopped(unFavList, 200);
                for (int i = 0; i < unFavchoppedList.size(); i++) {
                    final List<Map<String, Object>> childUnFavList = unFavchoppedList.get(i);
                    int finalI = i;
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        // Each delayed task clears and refills the shared params just before its
                        // own call, which relies on the tasks running at different times.
                        params.clear();
                        params.put("ids", childUnFavList);
                        params.put("userId", userId);
                        presenter.unFavFiles(params, finalI, unFavchoppedList.size() - 1);
                    }, finalI * 200);
                }
                break;
            case "Favorite":
                showProgressDialog();
                // Same chunking and staggering as unfavouriting, sending "favList" instead of
                // "ids".
                List<Map<String, Object>> favList = (List) JSON.parseArray(value, Map.class);
                List<List<Map<String, Object>>> favchoppedList = ChoppedUtil.chopped(favList, 200);
                for (int i = 0; i < favchoppedList.size(); i++) {
                    final List<Map<String, Object>> childFavList = favchoppedList.get(i);
                    int finalI = i;
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        params.clear();
                        params.put("favList", childFavList);
                        params.put("userId", userId);
                        presenter.favoriteFiles(params, finalI, favchoppedList.size() - 1);
                    }, finalI * 200);
                }
                break;
            case "Copy":
                // Remembers the operation so that the disk picker ("Nas") and "Confirm" later know
                // whether to copy or move.
                operatorType = "Copy";
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, operatorType, value,
                        GroupDetailFragment.this);
                break;
            case "Move":
                operatorType = "Move";
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, operatorType, value,
                        GroupDetailFragment.this);
                break;
            case "Nas":
                // Copying or moving to a disk needs at least one NAS disk. Otherwise a toast is
                // shown and nothing opens.
                diskEntities = DeviceOperatorHelper.getDeviceNasList();
                if (diskEntities == null || diskEntities.size() == 0) {
                    showToast("设备暂无本地存储");
                    return;
                }
                // The picker is created once and reused by later "Nas" and "SpacePathSelect"
                // commands and by directory listings.
                if (diskPathSelectPop == null) {
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                }
                PopupWindowManager.getInstance().dismiss();
                DevicePopMgr.showDiskPathSelectPop(getActivity(), add_btn, diskPathSelectPop, operatorType, value,
                        GroupDetailFragment.this);
                diskPathSelectPop.setDiskList(diskEntities);
                break;
            case "SpacePathSelect":
                PopupWindowManager.getInstance().dismiss();
                if (diskPathSelectPop == null) {
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                }
                // The picker receives the selected files as a JSON list of {"path": filePath}
                // objects.
                List<Map<String, String>> pathMapList = new ArrayList<>();
                List<DeviceFileEntity> selectedFiles = adapter.getSelectedFiles();
                for (DeviceFileEntity fileEntity : selectedFiles) {
                    Map<String, String> pathMap = new HashMap<>();
                    pathMap.put("path", fileEntity.getFilePath());
                    pathMapList.add(pathMap);
                }
                DevicePopMgr.showSpacePathSelectPop(getActivity(), add_btn, diskPathSelectPop, value,
                        JSON.toJSONString(pathMapList), GroupDetailFragment.this);
                break;
            case "AddDIR":
                params.clear();
                params.put("dir", value);
                params.put("userId", userId);
                showProgressDialog();
                presenter.addDeviceDir(params);
                break;
            case "AllTypeUpload":
                PopupWindowManager.getInstance().dismiss();
                checkPermission(value);
                break;
            // Asks for up to 200 subfolders of value. The presenter answers in getDeviceDir, which
            // fills the picker.
            case "RequestData":
                params.clear();
                params.put("path", value);
                params.put("userId", userId);
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("type", 0);
                showProgressDialog();
                presenter.getDeviceDir(params);
                break;
            case "JieYaPost":
                params.clear();
                params.put("userId", userId);
                params.put("path", value);
                showProgressDialog();
                presenter.jieyaFile(params);
                break;
            case "RarPost":
                params.clear();
                params.put("userId", userId);
                params.put("fileList", JSON.parseArray(value, Map.class));
                showProgressDialog();
                presenter.rarFile(params);
                break;
            case "Rar":
                // Compressing goes through a confirmation dialog with a name from
                // StringUtil.dealRarName. The dialog sends "RarPost" back here.
                DialogManager.showRarHintDialog(StringUtil.dealRarName(value), value, getChildFragmentManager(), GroupDetailFragment.this);
                break;
            case "JIEYA":
                DialogManager.showJieYaHintDialog(value, getChildFragmentManager(), GroupDetailFragment.this);
                break;
            case "Delete":
                DialogManager.showFileDeleteHintDialog(value, getChildFragmentManager(), GroupDetailFragment.this);
                break;
            case "Folder":
                PopupWindowManager.getInstance().dismiss();
                DevicePopMgr.showCreateFolderPop(getActivity(), add_btn, GroupDetailFragment.this);
                break;
            case "CreateFolder":
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                // The new folder is created inside the folder on screen, for example "/data/Team"
                // plus "new" gives "/data/Team/new".
                params.put("dir", devicePath + File.separator + value);
                presenter.createFolder(params);
                break;
            case "Safe":
                PopupWindowManager.getInstance().dismiss();
                // Sending to the safe needs device info with a protect password. Otherwise a toast
                // is shown and the request is never sent.
                if (DeviceOperatorHelper.getDeviceInfoEntity() == null || TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    showToast("保险箱未激活");
                    return;
                }
                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                params.put("fileList", JSON.parseArray(value, Map.class));
                presenter.safeFile(params);
                break;
            case "RenamePost":
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                // The parsed rename payload replaces the params field itself, so later commands
                // and listings clear and reuse this new map.
                params = JSON.parseObject(value, Map.class);
                params.put("userId", userId);
                params.put("type", 1);
                presenter.renameFile(params);
                break;
            case "Validity":
                // value has the form "first;second". For example, "abc;7" calls
                // modifyShareValidity("abc", 7).
                String[] validity = value.split(";");
                presenter.modifyShareValidity(validity[0], Integer.parseInt(validity[1]));
                break;
            case "Rename":
                // Renaming is only offered with full rights (0), and the check runs again here
                // because the operation pop may still send the command.
                if (operatorRight == 0) {
                    DevicePopMgr.showFileRenamePop(value, getFragmentManager(), GroupDetailFragment.this);
                } else {
                    showToast("无操作权限");
                }
                break;
            case "Detail":
                DevicePopMgr.showFileDetail(getActivity(), fileOperatorPop, GroupDetailFragment.this, JSON.parseObject(
                        value, DeviceFileEntity.class));
                break;
            case "BatchRename":
                if (operatorRight == 0) {
                    final List<HashMap> renameList = JSON.parseArray(value, HashMap.class);
                    // The rename dialog is seeded with the first selected file, marked as a file,
                    // and its reply comes to this local listener instead of the fragment.
                    HashMap firstFile = renameList.get(0);
                    firstFile.put("operatorType", "File");
                    DevicePopMgr.showFileRenamePop(JSON.toJSONString(firstFile), getFragmentManager(), new PopItemClickListener() {
                        @Override
                        public void onPopItemClick(String type, String value) {
                            PopupWindowManager.getInstance().dismiss();
                            showProgressDialog();
                            switch (type) {
                                case "RenamePost":
                                    Map map = JSON.parseObject(value, Map.class);
                                    String newName = map.get("newName").toString();
                                    for (int i = 0; i < renameList.size(); i++) {
                                        HashMap listMap = renameList.get(i);
                                        listMap.put("type", "1");
                                        String oldName = listMap.get("name").toString();
                                        // Each file gets the new base name plus its 1-based
                                        // position, and keeps its own extension. Example: new name
                                        // "report.txt" with old names "a.doc" and "b.pdf" gives
                                        // "report(1).doc" and "report(2).pdf". A new name without
                                        // a dot gives "report(1)", "report(2)" with no extension.
                                        // An old name without a dot keeps no extension, since the
                                        // extension is cut at the old name's last dot.
                                        int oldPoint = oldName.lastIndexOf(".");
                                        int newPoint = newName.lastIndexOf(".");
                                        if (newPoint != -1) {
                                            listMap.put("newName", newName.substring(0, newPoint) + "(" + (i + 1) + ")" + (oldPoint != -1 ? oldName.substring(oldPoint, oldName.length()) : ""));
                                        } else {
                                            listMap.put("newName", newName + "(" + (i + 1) + ")");
                                        }
                                    }
                                    Map renameParams = new HashMap<>();
                                    // The batch request uses AppConstant.USER_ID, while most other
                                    // requests here use the userId field read from preferences.
                                    renameParams.put("userId", AppConstant.USER_ID);
                                    renameParams.put("fileList", renameList);
                                    KLog.e(JSON.toJSONString(renameParams));
                                    presenter.BatchName(renameParams);
                                    break;
                            }
                        }
                    });
                } else {
                    showToast("无操作权限");
                }
                break;
            case "Confirm":
                // The move/copy picker's reply holds "toPath" and "fileList". params is replaced
                // by the parsed map, as in "RenamePost".
                params = JSON.parseObject(value, Map.class);
                List confirmList = (List) params.get("fileList");
                Map confirmMap = new HashMap();
                confirmMap.clear();
                confirmMap.put("toPath", (String) params.get("toPath"));
                confirmMap.put("power", 1);
                confirmMap.put("totalcount", confirmList.size());
                // operatorType set by "Copy" or "Move" picks type 1 for move and type 2 for copy.
                // Power 1 is used for both.
                if (TextUtils.equals(operatorType, "Move")) {
                    confirmMap.put("type", 1);
                } else {
                    confirmMap.put("type", 2);
                }
                confirmMap.put("cmdType", "OPERATE_FILE");
                confirmMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                confirmMap.put("label", AppUtil.getDeviceBrand());
                new OperateFile().operateFile(getActivity(), confirmList, confirmMap, new OperateFile.CallBack() {
                    @Override
                    public void onSuccess() {
                        operatorSuccess();
                    }

                    @Override
                    public void onFailed(String msg) {
                        showToast(msg);
                    }
                });
                break;
            case "Close":
                PopupWindowManager.getInstance().dismiss();
                break;
            case "Share":
                downType = "downShare";
                PopupWindowManager.getInstance().dismiss();
                FileSendManager.getInstance().downloadFile(getContext(), adapter.getSelectedFiles(), () -> {
                    setAddButtonVisible();
                    toolBar.switchToolAndSelect(false);
                    fileOperatorPop.setVisibility(View.GONE);
                    adapter.setAllSelected(false);
                });
                break;

            case "Link":
                PopupWindowManager.getInstance().dismiss();
                StringUtil.copyToClip(getActivity(), value);
                break;

            case "moveToSafe":
            case "copyToSafe":
                if (type.equals("copyToSafe"))
                    Log.e("abc", value);
                String toPath = "";
                // The safe target is the first NAS disk's path, then its protect path, then the
                // user id. It stays empty when the device has no NAS disk.
                DeviceInfoEntity entity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                if (entity.getNasDisk() != null && entity.getNasDisk().size() > 0) {
                    DeviceDiskEntity entity1 = entity.getNasDisk().get(0);
                    toPath = entity1.getPath() + entity1.getProtectPath() + File.separator + userId;
                }
                // Every entry is flagged with encrypt 1 before it is sent to the safe.
                List<HashMap> safeList = JSON.parseArray(value, HashMap.class);
                for (HashMap fileEntity : safeList) {
                    fileEntity.put("encrypt", 1);
                }
                Log.e("复制或移动", new Gson().toJson(safeList));
                PopupWindowManager.getInstance().dismiss();
                // The activation check runs after the list is built but before any request, so an
                // inactive safe only produces a toast.
                if (DeviceOperatorHelper.getDeviceInfoEntity() == null || TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    showToast("保险箱未激活");
                    return;
                }
                Map safeMap = new HashMap();
                safeMap.clear();
                safeMap.put("toPath", toPath);
                safeMap.put("power", 1);
                safeMap.put("totalcount", safeList.size());
                // moveToSafe sends type 1 and copyToSafe sends type 2, matching the move/copy
                // codes used in "Confirm".
                if (type.equals("moveToSafe"))
                    safeMap.put("type", 1);
                else if (type.equals("copyToSafe"))
                    safeMap.put("type", 2);
                safeMap.put("cmdType", "OPERATE_FILE");
                safeMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                safeMap.put("label", AppUtil.getDeviceBrand());
                new OperateFile().operateFile(getActivity(), safeList, safeMap, new OperateFile.CallBack() {
                    @Override
                    public void onSuccess() {
                        operatorSuccess();
                    }

                    @Override
                    public void onFailed(String msg) {
                        showToast(msg);
                    }
                });

                break;
            case "FLOWTRANSFERALLOW":
                // Confirming the traffic dialog saves the allowance, so later downloads skip the
                // dialog, then resumes the download stored in downloadValue.
                if (TextUtils.equals(value, "true")) {
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
                    showProgressDialog();
                    presenter.downloadFiles(downloadValue);
                }
                break;

        }
    }

    public void onEvent(final String event) {
        // Music playback events are ignored before anything is logged or compared.
        if (event.contains("playMusic")) {
            return;
        }
        KLog.e(event);
        if (TextUtils.equals(event, AppConstant.Message.UPLOAD_TASK)) {
            toolBar.showUpdownHint(presenter.hasUploadTask());
            loadType = "request";
            currentPage = 1;
            requestData(false);
        } else if (event.length() > 19 && TextUtils.equals(event.substring(0, 19), "GroupDetailFragment")) {
            if (event.substring(19).contains(devicePath)) {
                params.clear();
                params.put("userId", userId);
                params.put("path", event.substring(19));
                presenter.refreshFile(params);
            }
        } else if (TextUtils.equals(event, AppConstant.Message.UPLOAD_TASK_FINISHED)) {
            // The list is reloaded only once no upload task is left, so a batch of uploads leads
            // to a single reload.
            if (!presenter.hasUploadTask()) {
                toolBar.showUpdownHint(false);
                loadType = "request";
                currentPage = 1;
                requestData(false);
            }
        } else if (TextUtils.equals(event, AppConstant.Message.REFRESH_UPLOAD_TASK_FINISH)) {
            // Counts this user's uploads on this device with status below 2. The list
            // auto-refreshes only when the count is zero.
            int count = LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC)
                    .count(FileUploadEntity.class);
            if (count == 0) {
                toolBar.showUpdownHint(false);
                KLog.e("获取列表");
                // autoRefresh starts the refresh animation, which calls onRefresh and reloads page
                // 1.
                refreshLayout.autoRefresh();
            }
        } else if (TextUtils.equals(event, AppConstant.Message.ON_BACKKEY_PRESS)) {
            // The back key first leaves selection mode. After that it goes up one breadcrumb, and
            // at the root it closes the screen.
            if (toolBar.isSelectBarShow()) {
                setAddButtonVisible();
                toolBar.switchToolAndSelect(false);
                fileOperatorPop.setVisibility(View.GONE);
                adapter.setAllSelected(false);
            } else {
                if (breadCrumbsView.getSize() == 0 || breadCrumbsView.getSize() == 1) {
                    finish();
                } else {
                    // selectAt(size - 2) picks the parent tab. With tabs root, a and b, the call
                    // is selectAt(1), which lists folder a.
                    breadCrumbsView.selectAt(breadCrumbsView.getSize() - 1 - 1);
                }
            }
        } else if (TextUtils.equals(event, AppConstant.Message.HAS_PREVIEW_PHOTO_OPERATOR)) {
            loadType = "request";
            currentPage = 1;
            requestData(false);
        } else if (TextUtils.equals(event, AppConstant.Message.FILE_SENT_ALL_DOWNLOAD)) {
            // EventBus may deliver on another thread, so the wait dialog is closed and the file
            // opened on the UI thread.
            getActivity().runOnUiThread(() -> {
                WaitDialog.dismiss();
                // Opens the downloaded document only when the download was started by a document
                // tap, which set downType to "open". Share downloads set "downShare" and skip
                // this.
                if (downType.equals("open"))
                    SystemUtil.openOfficeFile(getActivity(), currentEntity.getFile());
            });
        } else if (TextUtils.equals(event, AppConstant.Message.DOWNLOAD_ALLTASK_FINISHED)) {
            toolBar.showUpdownHint(presenter.hasUploadTask());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == getActivity().RESULT_OK);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the helper's fragment reference and ends event delivery set up in initView.
        ActivityHelper.getInstance().setFragment();
        EventBus.getDefault().unregister(this);
    }

    private void downDocument(DeviceFileEntity entity) {
        // The document's local copy lives in the app download directory under the same file name.
        // A later open reads it through entity.getFile().
        entity.setFile(AppConstant.LOCAL_DOWNLOAD_PATH + File.separator + entity.getName());
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    // A copy already on disk is offered for opening right away. Otherwise it is
                    // queued, and the FILE_SENT_ALL_DOWNLOAD event opens it later.
                    if (new File(entity.getFile()).exists()) {
                        DevicePopMgr.showFileOperationPop(getActivity(), recyclerView, entity, new PopItemClickListener() {
                            @Override
                            public void onPopItemClick(String type, String value) {
                                switch (type) {
                                    case "Other":
                                        PopupWindowManager.getInstance().dismiss();
                                        SystemUtil.openOfficeFile(getActivity(), entity.getFile());
                                        break;
                                }
                            }
                        });
                    } else {
                        WaitDialog.show("正在加载").setCancelable(true);
                        Log.e("abc", "下载文件");
                        DownloadSendManager.getInstance().addDownload(entity);
                    }
                } else {
                    PopTip.show(R.drawable.icon_error, getString(R.string.permission_denied_hint));
                }
            }
        });
    }

    @Override
    public void titleBarViewClick(String type) {
        switch (type) {
            case "Back":
                // Goes up one breadcrumb when there is a parent tab, and closes the screen at the
                // root, matching the back-key handling.
                if (breadCrumbsView.getSize() > 1) {
                    breadCrumbsView.selectAt(breadCrumbsView.getSize() - 1 - 1);
                } else {
                    finish();
                }
                break;
            case "Search":
                Bundle bundle = new Bundle();
                // Search is limited to the folder on screen and tagged with this screen as its
                // origin.
                bundle.putString("SearchFrom", "GroupDetailFragment");
                bundle.putString("SearchPath", devicePath);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new SearchFragment());
                break;
            case "AllSelect":
                if (adapter == null) {
                    return;
                }
                // Selecting or deselecting all updates the count title and the operation pop from
                // the adapter's own selection state.
                adapter.setAllSelected(true);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
                break;
            case "Cancel":
                setAddButtonVisible();
                toolBar.switchToolAndSelect(false);
                fileOperatorPop.setVisibility(View.GONE);
                adapter.setAllSelected(false);
                break;
            case "NotSelect":
                if (adapter == null) {
                    return;
                }
                adapter.setAllSelected(false);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
                break;
            case "Sort":
                // The dialog opens with the current order selected. Its callback stores a new
                // order and refreshes.
                mFileSortDialog.sortType(sortType);
                mFileSortDialog.show();
                break;
            case "Updown":
                ActivityHelper.getInstance().startActivity(getActivity(), TaskActivity.class);
                break;

        }
    }
}
