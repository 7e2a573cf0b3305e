/*
 * Shows the signed-in user's audio files from the NAS device as a paged list or two-column grid,
 * and runs file actions on the items the user selects. initView restores the saved sort, registers
 * for bus events and builds the toolbar and adapter. doBusiness creates the device service and
 * loads page 1. requestData sends the query from a work thread, and the reply reaches getAudioList
 * or error on the main thread. Shared fields loadType, currentPage and requestIng decide whether a
 * reply replaces or appends rows, which indicator finishes and whether a new request may start.
 * Pop-up choices come back through onPopItemClick, and successful file operations end in
 * operatorSuccess, which leaves selection mode and reloads page 1.
 */
package com.dorlelin.clouddisk.business.audio;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.permission.PermissionResult;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.GuideDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.audio.adapter.AudioAdapter;
import com.dorlelin.clouddisk.business.audio.presenter.AudioPresenter;
import com.dorlelin.clouddisk.business.audio.view.IAudioView;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.file.FileFragment;
import com.dorlelin.clouddisk.business.localfile.fragment.AudioListFragment;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.photo.SeleFolderFragment;
import com.dorlelin.clouddisk.business.photo.ShowCustomFolderFragment;
import com.dorlelin.clouddisk.business.search.SearchFragment;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.task.TaskActivity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.helper.ToolBarClickListener;
import com.dorlelin.clouddisk.manager.FileSendManager;
import com.dorlelin.clouddisk.manager.ShareManager;
import com.dorlelin.clouddisk.operate.OperateFile;
import com.dorlelin.clouddisk.utils.ChoppedUtil;
import com.dorlelin.clouddisk.utils.ShareUtils;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.utils.recyclerview.GridSpacingItemDecoration;
import com.dorlelin.clouddisk.views.DiskPathSelectPop;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.FileOperatorPop;
import com.dorlelin.clouddisk.views.ToolBar;
import com.dorlelin.clouddisk.views.dialog.FileSortDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view and also as the refresh, pop-item and toolbar listener, so the
 * replies to its own requests and pop-ups all return to this same instance and share its fields.
 */
public class CustomFolder_AudioFragment extends BaseFragment<IAudioView, AudioPresenter> implements IAudioView, OnRefreshLoadMoreListener, PopItemClickListener, ToolBarClickListener {
    @BindView(R.id.toolbar)
    ToolBar toolBar;
    @BindView(R.id.audio_rview)
    RecyclerView recyclerView;
    @BindView(R.id.audio_btn_add)
    DragFloatButton add_btn;
    @BindView(R.id.audio_ll_contenthint)
    LinearLayout contenthint_ll;
    @BindView(R.id.fileOperatorPop)
    FileOperatorPop fileOperatorPop;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.custom_folder)
    Button custom_folder;
    /**
     * Read once in initUI from shared preferences and sent with most requests; batch rename and
     * the upload root path use AppConstant.USER_ID instead.
     */
    private String userId;
    private AudioAdapter adapter;
    /**
     * One of "request", "refresh" or "loadmore". getAudioList appends only for "loadmore" and
     * otherwise replaces the list; error finishes the matching indicator. "request" replaces rows
     * without finishing either indicator.
     */
    private String loadType = "request";
    /**
     * Holds the page the next request will ask for: it starts at 1, and getAudioList raises it
     * after each reply while more pages exist.
     */
    private int currentPage = 1;
    /**
     * Loaded from the "sortType" preference (default 1), replaced by the sort dialog's choice and
     * sent as "sort" in every list request.
     */
    private int sortType = 1;
    /**
     * False only when the first page came back empty; updateUI uses it to choose between the list
     * and the empty hint.
     */
    private boolean hasData = false;
    /**
     * Blocks overlapping list requests. requestData sets it, and only getAudioList and error clear
     * it, so if neither callback runs, every later requestData call returns at once.
     */
    private boolean requestIng = false;
    /**
     * Raw map reused by several pop actions and bus events, which clear and refill it. It is first
     * created in requestData, so the clear() calls below expect requestData to have run, as
     * doBusiness does. "Confirm" and "RenamePost" replace it with a freshly parsed map.
     */
    private Map params;
    private IDeviceService iService;
    /**
     * Keeps the pending download payload so the mobile-data confirmation, which arrives later
     * through a listener, can still start that download.
     */
    private String downloadValue;
    /**
     * Created on the first "SpacePathSelect" and then reused. getDeviceDir and addDeviceDirSuccess
     * push results into it.
     */
    private DiskPathSelectPop diskPathSelectPop;
    private FileSortDialog mFileSortDialog;

    /**
     * Registers on the event bus here, matching the unregister in onDestroy. initUI must run
     * before initAdapter because the sort dialog it builds rebuilds the adapter when the layout
     * mode changes.
     */
    @Override
    public void initView(View view) {
        // Read before any request, so the first load already uses the saved sort order.
        sortType = SharedUtil.instance().getInt("sortType", 1);
        EventBus.getDefault().register(this);
        initUI();
        initAdapter();
    }

    /**
     * Wires the toolbar, the two buttons and the operator pop to this fragment, and builds the
     * sort dialog whose callbacks reload or re-lay-out the list.
     */
    private void initUI() {
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        toolBar.setBackName("音频");
        toolBar.setSearchName("搜索音频");
        toolBar.showUpdownHint(presenter.hasUploadTask());
        toolBar.setToolBarViewClick(this);
        toolBar.showUpdownHint(FileFragment.isHaveTask());
        toolBar.setSortShow(true);
        toolBar.showCustomFolder(true);
        // widgetClick below tells these two buttons apart by comparing the clicked view.
        add_btn.setOnClickListener(this);
        custom_folder.setOnClickListener(this);
        fileOperatorPop.setPopListener(this);

        mFileSortDialog = new FileSortDialog(getContext());
        mFileSortDialog.setFileSortCallBack(new FileSortDialog.FileSortCallBack() {

            // A new sort restarts at page 1 as a "refresh", so getAudioList replaces the rows and
            // finishes the pull-to-refresh indicator. No progress dialog is shown.
            @Override
            public void onSortType(int sort) {
                sortType = sort;
                loadType = "refresh";
                currentPage = 1;
                requestData(false);
            }

            // Switching between list and grid keeps the rows already loaded. They are copied out
            // before initAdapter swaps in a fresh adapter and layout manager, then put back, so
            // nothing is fetched again.
            @Override
            public void onTabList() {
                List entities = adapter.getItems();
                initAdapter();
                adapter.setData(entities);

            }
        });
    }


    /**
     * Chooses one or two columns from the "tablist" preference and attaches a fresh adapter with
     * its check and click listeners. It runs again on every list/grid switch.
     */
    private void initAdapter() {
        boolean isTablist = SharedUtil.instance().getBoolean("tablist", false);
        adapter = new AudioAdapter(getContext());
        // Removes the old spacing decoration first, so repeated calls do not stack grid spacing.
        // Only one decoration is ever added, so removing index 0 is enough.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        GridLayoutManager layoutManager;
        if (isTablist) {
            layoutManager = new GridLayoutManager(recyclerView.getContext(), 2, GridLayoutManager.VERTICAL, false);
            // Two columns with 50 px spacing, and edge spacing enabled by the third argument.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 50, true));
        } else {
            layoutManager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);

        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Each check change hides the add button, refreshes the operator pop with the current
        // selection, shows the selected count in the title and switches the toolbar into selection
        // mode.
        adapter.setOnItemCheck(new ItemCheckListener() {
            @Override
            public void onItemCheckListener(int position) {
                add_btn.setVisibility(View.GONE);
                operatorSelectFiles(adapter.getSelectedFiles());
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                toolBar.switchToolAndSelect(true);

            }

        });
        // Ordinary taps open the player while no selection is active. The whole item list is
        // handed over with the tapped file's name, so the player can move through the other
        // tracks.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String value) {
                // While the selection bar shows, a tap only toggles the check state and must not
                // start playback.
                if (toolBar.isSelectBarShow()) {
                    return;
                }

                Bundle bundle = new Bundle();
                // Casts the tapped item to DeviceFileEntity, so the adapter is expected to hold
                // only file entities.
                MusicPlayActivity.startActivity(getActivity(), MusicPlayActivity.class, adapter.getItems(), ((DeviceFileEntity) adapter.getItems().get(position)).getName(), bundle);

            }
        });

    }

    /**
     * The service must exist before requestData, because its work-thread task calls iService. Only
     * this first load shows the blocking progress dialog.
     */
    @Override
    public void doBusiness(Context mContext) {
        iService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        requestData(true);
    }

    /**
     * Sends one page query unless one is already in flight. A call skipped by the guard does not
     * undo the loadType and currentPage values its caller has already set.
     */
    private void requestData(boolean isProgress) {
        if (requestIng) {
            return;
        }

        requestIng = true;
        if (isProgress) {
            showProgressDialog();
        }
        // The shared params map first comes into being here, and doBusiness makes this the first
        // call.
        if (params == null) {
            params = new HashMap();
        }
        // The request builds its own map on the work thread, so the params map shared with the pop
        // actions below is never touched from two threads.
        HandlerUtils.postWorkHandler(new Runnable() {
            @Override
            public void run() {
                // currentPage and sortType are read when the task runs on the work thread, not
                // when it is posted.
                Map params = new HashMap();
                params.put("cmdType", "GET_PERSON_FILE_WITH_FILTERS");
                params.put("userId", userId);
                // Fixed page size of 50, type 2 for this audio listing, and page and sort from the
                // shared fields.
                params.put("pageSize", 50);
                params.put("pageIndex", currentPage);
                params.put("type", 2);
                params.put("sort", sortType);
                // Subscribed on the IO scheduler and observed on the Android main thread, so
                // getAudioList and error can touch views directly.
                iService.getDeviceFiles(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("CustomFolder_PhotoList") {
                            @Override
                            public void onSuccess(DevicePageEntity<DeviceFileEntity> entity) {
                                KLog.e("获取音频文件：" + entity.getRet());
                                // Only ret 0 counts as success. Any other code passes the server's
                                // message to error, which also clears the request guard.
                                if (entity.getRet() == 0) {
                                    getAudioList(entity);
                                } else {
                                    error(entity.getErrMsg());
                                }
                            }

                            @Override
                            public void onFailed(String e, int code) {
                                // Transport failures take the same error path, so requestIng is
                                // cleared in both failure cases.
                                error(e);
                            }
                        });
            }
        });

    }

    @Override
    public void widgetClick(View view) {
        // The floating add button starts an upload after the permission check, and the
        // custom-folder button opens folder selection.
        if (view == add_btn) {
            permissionCheck("Upload");
        } else if (view == custom_folder) {
            addCustomFolder();
        }

    }

    /**
     * 申请读取存储权限
     */
    private void permissionCheck(String type) {
        // Nothing happens if storage permission is refused. With permission, "Upload" opens the
        // local audio picker, and any other value is treated as a download payload and handed to
        // startDownloadTask.
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    if (TextUtils.equals(type, "Upload")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("UploadFrom", "AudioFragment");
                        // The picker receives a two-level breadcrumb: the personal-space root,
                        // then its audio folder. For a user ID of u1, the paths are /mnt/nas/u1
                        // and /mnt/nas/u1 followed by a separator and the folder name.
                        ArrayList<DeviceFileEntity> dirList = new ArrayList<>();
                        DeviceFileEntity rootEntity = new DeviceFileEntity();
                        rootEntity.setName("个人空间");
                        rootEntity.setFilePath("/mnt/nas/" + AppConstant.USER_ID);
                        rootEntity.setEncrypt(0);
                        rootEntity.setType(1);
                        rootEntity.setSelect(false);
                        dirList.add(rootEntity);
                        DeviceFileEntity deviceFileEntity = new DeviceFileEntity();
                        deviceFileEntity.setName("音频");
                        deviceFileEntity.setFilePath("/mnt/nas/" + AppConstant.USER_ID + File.separator + "音频");
                        deviceFileEntity.setEncrypt(0);
                        deviceFileEntity.setType(1);
                        deviceFileEntity.setSelect(false);
                        dirList.add(deviceFileEntity);
                        bundle.putSerializable("DirList", dirList);
                        ActivityHelper.getInstance().startActivity(getActivity(), bundle, new AudioListFragment());
                    } else {
                        startDownloadTask(type);
                    }
                }
            }
        });
    }


    /**
     * On mobile data without the saved allowance, it asks first and downloads only when the dialog
     * answers "FLOWTRANSFERALLOW" with "true". Otherwise it downloads at once and warns about data
     * use when on mobile data. The payload is stored in downloadValue before the decision so that
     * the later callbacks can use it.
     */
    private void startDownloadTask(String value) {
        this.downloadValue = value;
        if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
            DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                @Override
                public void onPopItemClick(String type, String value) {
                    // This listener starts the download but does not save the allowance. Saving it
                    // happens only in the "FLOWTRANSFERALLOW" case of onPopItemClick.
                    if (type.equals("FLOWTRANSFERALLOW") && value.equals("true")) {
                        ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                        showProgressDialog();
                        presenter.downloadFiles(downloadValue);
                    }

                }
            });
        } else {
            if (NetWorkUtil.isConnectedMobile(getContext()))
                ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
            showProgressDialog();
            presenter.downloadFiles(downloadValue);
        }

    }

    /**
     * Shows rows or the empty hint according to hasData. In selection mode the add button stays
     * hidden while rows are visible, but the empty state always shows it.
     */
    private void updateUI() {
        if (hasData) {
            recyclerView.setVisibility(View.VISIBLE);
            contenthint_ll.setVisibility(View.GONE);
            if (toolBar.isSelectBarShow()) {
                add_btn.setVisibility(View.GONE);
            } else {
                add_btn.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            contenthint_ll.setVisibility(View.VISIBLE);
            add_btn.setVisibility(View.VISIBLE);

            // Shows a one-time spotlight guide on the custom-folder button 500 ms after the empty
            // state appears. The "custom_audio" flag is saved as soon as the guide is shown, so
            // later empty states skip it.
            HandlerUtils.postDelayedUIHandler(() -> {
                if (!SharedUtil.instance().getBoolean("custom_audio", false)) {
                    GuideDialog.show(custom_folder, GuideDialog.STAGE_LIGHT_TYPE.RECTANGLE, R.drawable.custom_guide)
                            .setStageLightFilletRadius(33f)
                            .setBaseViewMargin(0, 0, 0, 50)
                            .setAlignBaseViewGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                            .setMaskColor(getResources().getColor(R.color.black70))
                            .setOnStageLightPathClickListener((dialog, view) -> {
                                // A tap inside the highlighted area is forwarded as a click on the
                                // real button, which reaches addCustomFolder through widgetClick.
                                custom_folder.performClick();
                                return false;
                            });
                    SharedUtil.instance().saveBoolean("custom_audio", true);
                }
            }, 500);

        }

    }

    /**
     * 弹出文件操作框
     */
    private void operatorSelectFiles(List<DeviceFileEntity> selectFiles) {
        // A null or empty selection hides the operator pop, and any other selection is handed to
        // it to show.
        if (selectFiles == null || selectFiles.size() == 0) {
            fileOperatorPop.setVisibility(View.GONE);
        } else {
            fileOperatorPop.setVisibility(View.VISIBLE);
            fileOperatorPop.setData(selectFiles);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_customfolder_audio;
    }

    @Override
    public AudioPresenter createPresenter() {
        return ObjectFactory.create(AudioPresenter.class);
    }

    /**
     * currentPage is not changed here, because getAudioList already raised it to the next page
     * after the previous reply.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadType = "loadmore";
        requestData(false);
    }

    /**
     * Goes back to page 1 and marks the reply as a refresh, so the list is replaced and the
     * refresh indicator is finished.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadType = "refresh";
        currentPage = 1;
        requestData(false);
    }

    /**
     * Handles a successful page, moving the paging cursor forward and either replacing the rows or
     * appending to them, depending on loadType.
     */
    @Override
    public void getAudioList(DevicePageEntity<DeviceFileEntity> pageEntity) {
        // Cleared before the view check, so a reply that arrives after the views are gone still
        // frees the guard for later requests.
        requestIng = false;
        if (null == refreshLayout) {
            return;
        }
        dissmissProgressDialog();
        // With totalPage 3, the reply for page 1 sets currentPage to 2 and keeps load-more on, and
        // the reply for page 3 leaves currentPage at 3 and turns load-more off.
        if (currentPage < pageEntity.getTotalPage()) {
            currentPage += 1;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }

        // This runs after the increment, so it sees page 1 only when no further page exists. An
        // empty reply with totalPage 0 or 1 therefore shows the empty hint, while a first page
        // that leads to page 2 counts as data.
        if (currentPage == 1 && (pageEntity.getFiles() == null || pageEntity.getFiles().size() == 0))
            hasData = false;
        else
            hasData = true;

        if (pageEntity.getFiles() != null)
        for (DeviceFileEntity file : pageEntity.getFiles()) {
            // Thumbnail names are turned into full thumbnail paths built from each file's download
            // path. Files without a thumbnail are left as they are.
            if (file.getThumbName() != null) {
                file.setThumbName(StringUtil.getThumbPath(file.getDownPath(), file.getThumbName()));
            }
        }
        updateUI();
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            adapter.addAll(pageEntity.getFiles());
            // A hidden add button means selection mode is on. The toolbar clears its selection and
            // the operator pop is refreshed from the adapter's selection after the new rows are
            // appended.
            if (!add_btn.isShown()) {
                toolBar.deselectAll();
                operatorSelectFiles(adapter.getSelectedFiles());

            }
            return;
        }
        // After a refresh, selection mode is reset to a count of zero before the rows are
        // replaced. A "request" load skips both blocks and only replaces the rows.
        if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
            if (!add_btn.isShown()) {
                toolBar.setSelectTitle("已选择" + 0 + "项");
                adapter.setAllSelected(false);
                operatorSelectFiles(adapter.getSelectedFiles());

            }
        }
        adapter.setData(pageEntity.getFiles());
    }

    /**
     * Shared end point for finished file operations: it closes pop-ups, leaves selection mode and
     * reloads page 1 as a "request", so neither refresh indicator is finished.
     */
    @Override
    public void operatorSuccess() {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        add_btn.setVisibility(View.VISIBLE);
        toolBar.switchToolAndSelect(false);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);
        loadType = "request";
        currentPage = 1;
        requestData(false);
    }

    /**
     * Closes the pop-ups at once, but the selection reset and reload run 1000 ms later on the UI
     * handler.
     */
    @Override
    public void deleteSuccess() {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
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

    /**
     * Leaves selection mode and turns on the transfer hint, but does not reload, because a
     * download does not change the remote list.
     */
    @Override
    public void addDownloadTaskSuccess() {
        showToast("任务添加成功，请去任务列表查看");
        dissmissProgressDialog();
        add_btn.setVisibility(View.VISIBLE);
        toolBar.switchToolAndSelect(false);
        toolBar.showUpdownHint(true);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);

    }

    /**
     * Puts a public-space entry at the head of the shared-space list and shows the path picker,
     * whose choices return through onPopItemClick. The entry's path is the parent folder of the
     * first NAS disk's public path, and it stays unset when no disk is listed.
     */
    @Override
    public void getSpageList(DevicePageEntity<DeviceSharedEntity> pageEntity) {
        dissmissProgressDialog();
        DeviceSharedEntity spaceEntity = new DeviceSharedEntity();
        spaceEntity.setName("公共空间");
        if (DeviceOperatorHelper.getDeviceNasList() != null && DeviceOperatorHelper.getDeviceNasList().size() > 0) {
            spaceEntity.setPath(StringUtil.getParentDir(((DeviceDiskEntity) DeviceOperatorHelper.getDeviceNasList().get(0)).getPublicPath()));
        }
        pageEntity.getShared().add(0, spaceEntity);
        DevicePopMgr.showSharedPathSelectPop(getActivity(), add_btn, pageEntity.getShared(), this);
    }

    /**
     * The directory list is dropped if the path pop was never created.
     */
    @Override
    public void getDeviceDir(List<DeviceDirEntity> entities) {
        dissmissProgressDialog();
        if (diskPathSelectPop != null) {
            diskPathSelectPop.setDirList(entities);
        }
    }

    @Override
    public void addDeviceDirSuccess() {
        dissmissProgressDialog();
        showToast("创建成功");
        // diskPathSelectPop is used without a null check, so this reply expects the pop to exist
        // already, as it does after "SpacePathSelect".
        diskPathSelectPop.addSuccess();
    }

    @Override
    public void refreshFile(DeviceFileEntity entity) {
        dissmissProgressDialog();
        // Adds one entity to the list without reloading; this is the reply to the "AudioFragment"
        // bus event's refreshFile request.
        adapter.addEntity(entity);
    }

    /**
     * Leaves selection mode before showing the share pop. That pop's choices come back to
     * onPopItemClick because this fragment is its listener.
     */
    @Override
    public void getShareSuccess(ShareInfoEntity entity) {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        add_btn.setVisibility(View.VISIBLE);
        toolBar.switchToolAndSelect(false);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);
        DevicePopMgr.showFileSharePop(getActivity(), add_btn, entity, this);
    }

    /**
     * Frees the request guard and finishes whichever indicator loadType started. A failed
     * "request" load only closes the dialog and shows the message.
     */
    @Override
    public void error(String errorMsg) {
        requestIng = false;
        dissmissProgressDialog();
        showToast(errorMsg);
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
        }
        if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
        }

    }

    /**
     * Central handler for choices from every pop-up and dialog, keyed by the type string.
     * Depending on the action, value is a JSON array, a JSON object or plain text. The locals give
     * the power flag 0, move type 1 and copy type 2 used in OPERATE_FILE requests; delete uses
     * type 3.
     */
    @Override
    public void onPopItemClick(String type, String value) {
        Integer isSafeBox = 0, moveType = 1, copyType = 2;
        switch (type) {
            case "Share":
                PopupWindowManager.getInstance().dismiss();
                FileSendManager.getInstance().downloadFile(getContext(), adapter.getSelectedFiles(), () -> {
                    add_btn.setVisibility(View.VISIBLE);
                    toolBar.switchToolAndSelect(false);
                    fileOperatorPop.setVisibility(View.GONE);
                    adapter.setAllSelected(false);
                });
                break;
            case "Favorite":
                showProgressDialog();
                // Files are sent in ChoppedUtil batches of 200, each posted to the work handler i
                // * 200 ms later. If three batches come out, they go at 0, 200 and 400 ms with
                // indices 0, 1 and 2, and the last index passed is 2.
                List favFileList = JSON.parseArray(value, Map.class);
                List list = ChoppedUtil.chopped(favFileList, 200);
                for (int i = 0; i < list.size(); i++) {
                    List fileList = (List) list.get(i);
                    int index = i;

                    // Each delayed task builds its own map when it runs, so every batch sends
                    // only its own list.
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        Map params = new HashMap();
                        params.put("favList", fileList);
                        params.put("userId", userId);
                        presenter.favoriteFiles(params, index, list.size() - 1);
                    }, i * 200);

                }
                break;
            case "UnFavorite":
                showProgressDialog();
                // Same batching and spacing as "Favorite", but each batch is sent under the "ids"
                // key.
                List unFavlist = ChoppedUtil.chopped(JSON.parseArray(value, Map.class), 200);
                for (int i = 0; i < unFavlist.size(); i++) {
                    List fileList = (List) unFavlist.get(i);
                    int index = i;
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        Map params = new HashMap();
                        params.put("ids", fileList);
                        params.put("userId", userId);
                        presenter.unFavFiles(params, index, unFavlist.size() - 1);
                    }, i * 200);
                }
                break;
            // Arrives from the move pop opened by "Move", since this fragment is its listener. The
            // parsed map takes the place of the shared params, and its fileList and toPath become
            // a type 1 move. A failure only shows a toast, and selection mode stays on.
            case "Confirm":
                PopupWindowManager.getInstance().dismiss();
                params = JSON.parseObject(value, Map.class);
                List moveFileList = (List) params.get("fileList");
                Map<String, Object> moveParam = new HashMap<>();
                moveParam.clear();
                moveParam.put("toPath", (String) params.get("toPath"));
                moveParam.put("power", isSafeBox);
                moveParam.put("totalcount", moveFileList.size());
                moveParam.put("type", moveType);
                moveParam.put("cmdType", "OPERATE_FILE");
                moveParam.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                moveParam.put("label", AppUtil.getDeviceBrand());
                new OperateFile().operateFile(getActivity(), moveFileList, moveParam, new OperateFile.CallBack() {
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
            // Moves the chosen files into the user's protected folder on the first NAS disk: the
            // disk path, then its protect path, a separator and the user ID. The path stays empty
            // when the device has no NAS disk.
            case "moveToSafe":
                Log.e("abc", value);
                DeviceInfoEntity infoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                String path = "";
                if (infoEntity.getNasDisk() != null && infoEntity.getNasDisk().size() > 0) {
                    DeviceDiskEntity disk = (DeviceDiskEntity) infoEntity.getNasDisk().get(0);
                    path = disk.getPath() + disk.getProtectPath() + File.separator + userId;
                }
                List<HashMap> safeFileList = JSON.parseArray(value, HashMap.class);
                // Each file map is marked encrypt 1 before it is sent, so the moved copies are
                // flagged as safe-box files.
                for (HashMap map : safeFileList) {
                    map.put("encrypt", 1);
                }
                Log.e("复制或移动", new Gson().toJson(safeFileList));
                PopupWindowManager.getInstance().dismiss();
                // Runs only when the device info has a non-empty protect password; otherwise it
                // toasts that the safe box is not active.
                if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    Map<String, Object> safeParam = new HashMap<>();
                    safeParam.clear();
                    safeParam.put("toPath", path);
                    safeParam.put("power", isSafeBox);
                    safeParam.put("totalcount", safeFileList.size());
                    safeParam.put("type", moveType);
                    safeParam.put("cmdType", "OPERATE_FILE");
                    safeParam.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                    safeParam.put("label", AppUtil.getDeviceBrand());
                    new OperateFile().operateFile(getActivity(), safeFileList, safeParam, new OperateFile.CallBack() {
                        @Override
                        public void onSuccess() {
                            operatorSuccess();
                        }

                        @Override
                        public void onFailed(String msg) {
                            showToast(msg);
                        }
                    });
                } else {
                    showToast("保险箱未激活");
                }
                break;
            case "Safe":
                PopupWindowManager.getInstance().dismiss();
                // Same protect-password condition as "moveToSafe", but the transfer goes through
                // the presenter with userId and the parsed file list.
                if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    showProgressDialog();
                    params.clear();
                    params.put("userId", userId);
                    params.put("fileList", JSON.parseArray(value, Map.class));
                    presenter.safeFile(params);
                } else {
                    showToast("保险箱未激活");
                }
                break;
            case "Download":
                PopupWindowManager.getInstance().dismiss();
                // Goes through the permission check, and since the value is not "Upload" it ends
                // in startDownloadTask with this payload.
                permissionCheck(value);
                break;
            case "WeiXin":
                PopupWindowManager.getInstance().dismiss();
                // The payload must carry "URL" and "Caphe" keys. A null parse returns early, after
                // the pop has already been dismissed.
                Map<String, String> wxMap = JSON.parseObject(value, Map.class);
                if (wxMap == null) return;
                ShareUtils.shareWxWeb(getActivity(), wxMap.get("URL").toString(), "【速界】分享文件", "Hi，这是我用“速界”给你分享的内容，快查看吧 提取码：" + wxMap.get("Caphe").toString(), "WeiXin");
                wxMap.clear();
                break;
            case "Friends":
                PopupWindowManager.getInstance().dismiss();
                Map<String, String> friendsMap = JSON.parseObject(value, Map.class);
                if (friendsMap == null) return;
                ShareUtils.shareWxWeb(getActivity(), friendsMap.get("URL").toString(), "[链接]" + "Hi，这是我用“速界”给你分享的内容，快点击链接查看吧 提取码：" + friendsMap.get("Caphe").toString(), "", "Friends");
                friendsMap.clear();
                break;
            case "QQ":
                PopupWindowManager.getInstance().dismiss();
                Map<String, String> qqmap = JSON.parseObject(value, Map.class);
                if (qqmap == null) return;
                ShareUtils.shareQQWeb(getActivity(), qqmap.get("URL").toString(), qqmap.get("Caphe").toString());

                qqmap.clear();
                break;
            case "Copy":
                // Opens the path picker in copy mode with its own listener. "Confirm" there runs a
                // type 2 copy, and "copyToSafe" copies into the protected folder just as
                // "moveToSafe" moves.
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Copy", value,
                        new PopItemClickListener() {
                            @Override
                            public void onPopItemClick(String type, String value) {
                                PopupWindowManager.getInstance().dismiss();

                                // Same map handling as the top-level "Confirm", but with copyType,
                                // so the source files stay in place.
                                if (type.equals("Confirm")) {
                                    Map copyMap = JSON.parseObject(value, Map.class);
                                    List fileList = (List) copyMap.get("fileList");
                                    Map<String, Object> fileParam = new HashMap<>();
                                    fileParam.clear();
                                    fileParam.put("toPath", (String) copyMap.get("toPath"));
                                    fileParam.put("power", isSafeBox);
                                    fileParam.put("totalcount", fileList.size());
                                    fileParam.put("type", copyType);
                                    fileParam.put("cmdType", "OPERATE_FILE");
                                    fileParam.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                                    fileParam.put("label", AppUtil.getDeviceBrand());
                                    new OperateFile().operateFile(getActivity(), fileList, fileParam, new OperateFile.CallBack() {
                                        @Override
                                        public void onSuccess() {
                                            operatorSuccess();
                                        }

                                        @Override
                                        public void onFailed(String msg) {
                                            showToast(msg);
                                        }
                                    });
                                } else if (type.equals("copyToSafe")) {
                                    // Target path, encrypt flag and protect-password condition are
                                    // the same as in "moveToSafe"; only the operation type
                                    // differs.
                                    DeviceInfoEntity infoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                                    String path = "";
                                    if (infoEntity.getNasDisk() != null && infoEntity.getNasDisk().size() > 0) {
                                        DeviceDiskEntity disk = (DeviceDiskEntity) infoEntity.getNasDisk().get(0);
                                        path = disk.getPath() + disk.getProtectPath() + File.separator + userId;
                                    }
                                    List<HashMap> safeFileList = JSON.parseArray(value, HashMap.class);
                                    for (HashMap map : safeFileList) {
                                        map.put("encrypt", 1);
                                    }
                                    Log.e("复制或移动", new Gson().toJson(safeFileList));
                                    PopupWindowManager.getInstance().dismiss();
                                    if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                                        Map<String, Object> safeParam = new HashMap<>();
                                        safeParam.clear();
                                        safeParam.put("toPath", path);
                                        safeParam.put("power", isSafeBox);
                                        safeParam.put("totalcount", safeFileList.size());
                                        safeParam.put("type", copyType);
                                        safeParam.put("cmdType", "OPERATE_FILE");
                                        safeParam.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                                        safeParam.put("label", AppUtil.getDeviceBrand());
                                        new OperateFile().operateFile(getActivity(), safeFileList, safeParam, new OperateFile.CallBack() {
                                            @Override
                                            public void onSuccess() {
                                                operatorSuccess();
                                            }

                                            @Override
                                            public void onFailed(String msg) {
                                                showToast(msg);
                                            }
                                        });
                                    } else {
                                        showToast("保险箱未激活");
                                    }
                                }

                            }
                        });
                break;
            case "Move":
                // Passes this fragment as the listener, so the picker's "Confirm" and "moveToSafe"
                // come back to the cases above.
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Move", value, this);
                break;
            case "Close":
                PopupWindowManager.getInstance().dismiss();
                break;
            case "Enjoy":
                PopupWindowManager.getInstance().dismiss();
                // Requests up to 200 spaces from page 1; the reply arrives in getSpageList, which
                // shows the shared path picker.
                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("sort", 1);
                params.put("type", 0);
                presenter.getSpaceList(params);
                break;

            case "Link":
                PopupWindowManager.getInstance().dismiss();
                StringUtil.copyToClip(getActivity(), value);
                break;
            case "Delete":
                // The delete confirmation reports back to this fragment, which expects a
                // "DeletePost" carrying the files to remove.
                DialogManager.showFileDeleteHintDialog(value, getChildFragmentManager(), this);
                break;
            case "DeletePost":
                // Deletion is an OPERATE_FILE request of type 3 into the device trash folder. Its
                // failure goes to error, which also finishes any indicator left open by loadType.
                List<HashMap> dataList = JSON.parseArray(value, HashMap.class);
                Map<String, Object> deleteParam = new HashMap<>();
                deleteParam.clear();
                deleteParam.put("toPath", "/mnt/nas/.trash");
                deleteParam.put("power", isSafeBox);
                deleteParam.put("totalcount", dataList.size());
                deleteParam.put("type", 3);
                deleteParam.put("cmdType", "OPERATE_FILE");
                deleteParam.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                deleteParam.put("label", AppUtil.getDeviceBrand());
                new OperateFile().operateFile(getActivity(), dataList, deleteParam, new OperateFile.CallBack() {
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
            case "Rename":
                DevicePopMgr.showFileRenamePop(value, getFragmentManager(), this);
                break;
            case "RenamePost":
                showProgressDialog();
                params.clear();
                // The rename pop's JSON becomes the new shared params, and only userId is added
                // before it is sent.
                params = JSON.parseObject(value, Map.class);
                params.put("userId", userId);
                presenter.renameFile(params);
                break;
            case "AddDIR":
                // Creates a folder named by value; the reply arrives in addDeviceDirSuccess.
                params.clear();
                params.put("dir", value);
                params.put("userId", userId);
                showProgressDialog();
                presenter.addDeviceDir(params);
                break;
            case "RequestData":
                // Lists up to 200 entries under the given path; the reply fills the path pop
                // through getDeviceDir.
                params.clear();
                params.put("path", value);
                params.put("userId", userId);
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("type", 0);
                showProgressDialog();
                presenter.getDeviceDir(params);
                break;
            case "SpacePathSelect":
                PopupWindowManager.getInstance().dismiss();
                if (diskPathSelectPop == null)
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                // Sends only the paths of the selected files, as a JSON list of single-key maps,
                // together with the chosen space.
                List<HashMap<String, Object>> dtlist = new ArrayList<>();
                List<DeviceFileEntity> selectFiles = adapter.getSelectedFiles();
                for (DeviceFileEntity file : selectFiles) {
                    HashMap<String, Object> maps = new HashMap<>();
                    maps.put("path", file.getFilePath());
                    dtlist.add(maps);
                }
                DevicePopMgr.showSpacePathSelectPop(getActivity(), add_btn, diskPathSelectPop, value, JSON.toJSONString(dtlist), this);
                break;
            case "BatchRename":
                // The first selected file seeds the rename pop and is tagged as a file rename; the
                // new name then applies to the whole selection.
                List<HashMap> selectlist = JSON.parseArray(value, HashMap.class);
                HashMap fileEntity = selectlist.get(0);
                fileEntity.put("operatorType", "File");
                DevicePopMgr.showFileRenamePop(JSON.toJSONString(fileEntity), getFragmentManager(), new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String value) {
                        PopupWindowManager.getInstance().dismiss();
                        showProgressDialog();
                        if (type.equals("RenamePost")) {
                            Map<String, String> params = JSON.parseObject(value, Map.class);
                            String rename = params.get("newName").toString();


                            // Each item gets the new base name, its 1-based position in brackets
                            // and its own old extension. Renaming to song.mp3 turns a.wav and b
                            // into song(1).wav and song(2). A new name without a dot, such as
                            // song, gives song(1) and song(2) and drops the extensions.
                            for (int i = 0; i < selectlist.size(); i++) {
                                HashMap<String, Object> itemMap = selectlist.get(i);
                                itemMap.put("type", "0");
                                String itemName = itemMap.get("name").toString();
                                int position = itemName.lastIndexOf(".");

                                int newposition = rename.lastIndexOf(".");
                                if (newposition != -1) {
                                    // 原文件名无扩展名时不追加后缀
                                    String suffix = position != -1 ? itemName.substring(position, itemName.length()) : "";
                                    itemMap.put("newName", rename.substring(0, newposition)
                                            + "(" + (i + 1) + ")" + suffix);
                                } else {
                                    itemMap.put("newName", rename + "(" + (i + 1) + ")");
                                }
                            }
                            Map<String, Object> renamePatch = new HashMap<>();
                            renamePatch.put("userId", AppConstant.USER_ID);
                            renamePatch.put("fileList", selectlist);

                            KLog.e(JSON.toJSONString(renamePatch));
                            presenter.BatchName(renamePatch);

                        }
                    }
                });
                break;
            case "Validity":
                // Expects "id;days"-style text. "abc;7" calls modifyShareValidity("abc", 7), and a
                // non-numeric second part throws NumberFormatException.
                String[] sharevalue = value.split(";");
                presenter.modifyShareValidity(sharevalue[0], Integer.parseInt(sharevalue[1]));
                break;
            case "Detail":
                DevicePopMgr.showFileDetail(getActivity(), fileOperatorPop, this, JSON.parseObject(value, DeviceFileEntity.class));
                break;
            case "FLOWTRANSFERALLOW":
                // Saves the mobile-data allowance before downloading, so later downloads skip the
                // confirmation. It uses the payload stored earlier by startDownloadTask.
                if (TextUtils.equals(value, "true")) {
                    //开启移动网络下载文件
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
                    showProgressDialog();
                    presenter.downloadFiles(downloadValue);
                }
                break;
        }
    }

    /**
     * Bus messages containing "playMusic" are ignored. Upload messages reload the list after 500
     * ms, an "AudioFragment" prefix asks for one file to be added, and "18" starts a
     * pull-to-refresh.
     */
    public void onEvent(String msg) {
        if (!msg.contains("playMusic")) {
            KLog.e(msg);
            if (TextUtils.equals(msg, AppConstant.Message.UPLOAD_TASK)) {
                // The reload waits 500 ms on the UI handler. Exceptions are swallowed so an
                // event arriving after the views are gone does not crash.
                HandlerUtils.postDelayedUIHandler(() -> {
                    try {
                        toolBar.showUpdownHint(FileFragment.isHaveTask());
                        loadType = "request";
                        currentPage = 1;
                        requestData(false);
                    } catch (Exception e) {
                    }
                }, 500);

            } else if (msg.length() > 13 && TextUtils.equals(msg.substring(0, 13), "AudioFragment")) {
                params.clear();
                params.put("userId", userId);
                params.put("path", msg.substring(13));
                presenter.refreshFile(params);
            } else if (TextUtils.equals(msg, AppConstant.Message.UPLOAD_TASK_FINISHED)) {
                // Only when the presenter reports no remaining upload does this clear the transfer
                // hint and reload.
                if (!presenter.hasUploadTask()) {
                    HandlerUtils.postDelayedUIHandler(() -> {
                        try {
                            toolBar.showUpdownHint(false);
                            loadType = "request";
                            currentPage = 1;
                            requestData(false);
                        } catch (Exception e) {

                        }
                    }, 500);
                }
            } else if (msg.equals("18")) {
                // Starts a pull-to-refresh on the layout, which reaches onRefresh and reloads page
                // 1.
                refreshLayout.autoRefresh();
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so the destroyed fragment no longer receives
        // onEvent calls.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void titleBarViewClick(String type) {
        switch (type) {
            case "Back":
                finish();
                break;
            case "CustomFolder":
                ActivityHelper.getInstance().startActivity(getActivity(), new ShowCustomFolderFragment(2));
                break;
            case "Sort":
                // Opens the dialog with the current sort already marked; a new choice returns
                // through onSortType.
                mFileSortDialog.sortType(sortType);
                mFileSortDialog.show();
                break;
            case "AllSelect":
                if (adapter == null) return;
                // Select-all and select-none both show the new count in the title and update the
                // operator pop. They return early if the adapter is not yet built.
                adapter.setAllSelected(true);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
                break;
            case "NotSelect":
                if (adapter == null) return;
                adapter.setAllSelected(false);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
                break;
            case "Search":
                Bundle searchbundle = new Bundle();
                // Opens search with type 2, the same type value this fragment's own list request
                // uses.
                searchbundle.putInt("SearchType", 2);
                ActivityHelper.getInstance().startActivity(getActivity(), searchbundle, new SearchFragment());
                break;
            case "Updown":
                ActivityHelper.getInstance().startActivity(getActivity(), TaskActivity.class);
                break;
            case "Cancel":
                // Leaves selection mode the same way a finished operation does, but without
                // reloading.
                add_btn.setVisibility(View.VISIBLE);
                toolBar.switchToolAndSelect(false);
                fileOperatorPop.setVisibility(View.GONE);
                adapter.setAllSelected(false);
                break;
        }
    }

    /**
     * Opens folder selection with the argument 2, as the toolbar does for
     * ShowCustomFolderFragment.
     */
    private void addCustomFolder() {
        ActivityHelper.getInstance().startActivity(getActivity(), new SeleFolderFragment(2));
    }
}
