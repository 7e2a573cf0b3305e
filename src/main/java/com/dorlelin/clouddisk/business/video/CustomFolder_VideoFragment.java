/*
 * Shows the user's videos from the device in a paged grid or list, with pull-to-refresh,
 * load-more, multi-select batch actions and refreshes driven by bus events. doBusiness creates the
 * device service and calls requestData. requestData posts a worker task that sends a filtered file
 * request off the main thread and hands a successful page to getVideoList on the main thread.
 * getVideoList advances paging, rewrites thumbnail paths and then appends or replaces items
 * according to loadType. Selection changes show FileOperatorPop, whose string-typed actions arrive
 * in onPopItemClick and end in presenter calls, OperateFile jobs or further pops. loadType,
 * currentPage, GETFileList and params are shared by all these paths.
 */
package com.dorlelin.clouddisk.business.video;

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
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.file.FileFragment;
import com.dorlelin.clouddisk.business.localfile.fragment.VideoListFragmentNew;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.media_play.VideoPlayActivityNew;
import com.dorlelin.clouddisk.business.photo.SeleFolderFragment;
import com.dorlelin.clouddisk.business.photo.ShowCustomFolderFragment;
import com.dorlelin.clouddisk.business.search.SearchFragment;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.task.TaskActivity;
import com.dorlelin.clouddisk.business.video.adapter.VideoAdapter;
import com.dorlelin.clouddisk.business.video.presenter.VideoPresenter;
import com.dorlelin.clouddisk.business.video.view.IVideoView;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频Fragment
 */

public class CustomFolder_VideoFragment extends BaseFragment<IVideoView, VideoPresenter> implements IVideoView,
        OnRefreshLoadMoreListener, PopItemClickListener, ToolBarClickListener {
    /**
     * ButterKnife fills these views from the layout that bindLayout returns. getVideoList and
     * error check refreshLayout for null before they use it.
     */
    @BindView(R.id.toolbar)
    ToolBar toolBar;
    @BindView(R.id.video_rview)
    RecyclerView recyclerView;
    @BindView(R.id.video_btn_add)
    DragFloatButton add_btn;
    @BindView(R.id.fileOperatorPop)
    FileOperatorPop fileOperatorPop;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.video_ll_contenthint)
    LinearLayout contenthint_ll;
    @BindView(R.id.custom_folder)
    Button custom_folder;

    /**
     * Created in doBusiness. The worker task in requestData calls getDeviceFiles on it, so a
     * request must not run before doBusiness has set it.
     */
    private IDeviceService iService;
    private VideoAdapter adapter;
    /**
     * One map shared by the requests built on the main thread. Each user clears and refills it
     * first, so it only ever holds what the latest writer put in. requestData and the favorite
     * batches build their own maps inside the posted task, at run time.
     */
    private Map params;
    /**
     * Holds "request", "refresh" or "loadmore". getVideoList and error read it when a response
     * arrives. "loadmore" appends items, "refresh" replaces them and ends the refresh animation,
     * and the initial "request" falls into the plain replace branch.
     */
    private String loadType = "request";
    /**
     * The page index for the next request. getVideoList increments it after a response whenever
     * more pages remain, so onLoadMore sends the already advanced value. Every refresh path sets
     * it back to 1.
     */
    private int currentPage = 1;
    private String userId;
    private DiskPathSelectPop diskPathSelectPop;
    /**
     * Keeps the download payload from permissionCheck, so the cellular-confirmation callback can
     * still pass it to presenter.downloadFiles after the user answers.
     */
    private String downloadValue;
    /**
     * Sent as "sort" in the list request. initView reads it from SharedUtil key "sortType"
     * (default 1), and the sort dialog overwrites it in memory.
     */
    private int sortType = 1;
    private FileSortDialog mFileSortDialog;
    /**
     * Written by getVideoList. updateUI reads it to choose between the list and the empty hint.
     */
    private boolean hasData = false;
    /**
     * Mirrors the loaded items. Item clicks build the play queue from it, and refreshFile puts new
     * files at its front. A first load or a refresh makes it the response's own list; a load-more
     * appends to it.
     */
    private List<DeviceFileEntity> GETFileList = new ArrayList<>();

    @Override
    public VideoPresenter createPresenter() {
        // ObjectFactory builds the presenter that serves every presenter.* call in this fragment.
        return ObjectFactory.create(VideoPresenter.class);
    }

    @Override
    public void initView(View view) {
        // Read before any request is made, so the first page already uses the stored sort order.
        sortType = SharedUtil.instance().getInt("sortType", 1);
        // Registration lets onEvent(String) receive bus messages. onDestroy undoes it.
        EventBus.getDefault().register(this);
        initUI();//初始化UI
        initAdapter();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        toolBar.setBackName("视频");
        toolBar.setSearchName("搜索视频");
        // Both calls set the transfer hint. The second one, based on FileFragment.isHaveTask(),
        // decides the state that is finally shown.
        toolBar.showUpdownHint(presenter.hasUploadTask());//判断是否有正在执行的上传任务
        toolBar.setToolBarViewClick(this);
        toolBar.showUpdownHint(FileFragment.isHaveTask());
        toolBar.setSortShow(true);
        toolBar.showCustomFolder(true);
        custom_folder.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        fileOperatorPop.setPopListener(this);
        // The sort callback restarts paging as a refresh, so the next response replaces the list
        // rather than appending to it.
        mFileSortDialog=new FileSortDialog(getContext());
        mFileSortDialog.setFileSortCallBack(new FileSortDialog.FileSortCallBack() {
            @Override
            public void onSortType(int type) {
                sortType=type;
                loadType = "refresh";
                currentPage = 1;
                requestData(false);
            }

            @Override
            public void onTabList() {
                // The items are taken before initAdapter runs, because initAdapter installs a new,
                // empty VideoAdapter. setData then puts the same items into it under the new
                // layout.
                List<DeviceFileEntity> list = adapter.getItems();
                initAdapter();
                adapter.setData(list);
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The "tablist" flag picks the layout: true gives two columns with spacing, false gives a
        // single column. refreshFile and the sort dialog's layout toggle also call this method,
        // and each call replaces the adapter.
        boolean isTabList = SharedUtil.instance().getBoolean("tablist", false);
        adapter = new VideoAdapter(getContext());
        // Removes the spacing left by an earlier call so it does not stack. This class adds at
        // most one decoration, at index 0.
        if (recyclerView.getItemDecorationCount() > 0) recyclerView.removeItemDecorationAt(0);
        GridLayoutManager manager = null;
        //判断是否为列表
        if(isTabList){
            manager = new GridLayoutManager(recyclerView.getContext(), 2, GridLayoutManager.VERTICAL, false);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 50, true));
        }else{
            manager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);
        }

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // A check change enters selection mode. It hides the add button, shows or hides the action
        // panel for the current selection and sets the title, for example "已选择3项" when three items
        // are checked.
        adapter.setOnItemCheck(new ItemCheckListener() {
            @Override
            public void onItemCheckListener(int position) {
                //隐藏添加按钮
                add_btn.setVisibility(View.GONE);
                operatorSelectFiles(adapter.getSelectedFiles());
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                toolBar.switchToolAndSelect(true);
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String value) {
                // While the selection bar is showing, a tap does not open the player.
                if (toolBar.isSelectBarShow()) return;
                // The play queue holds only the GETFileList entries for which
                // StringUtil.judgeFileAllType returns 2. It is saved as JSON under VIDEO_LIST
                // before the player starts, and the tapped item goes in the bundle as
                // "DeviceFileEntity".
                List<DeviceFileEntity> videos=new ArrayList<>();
                for(int i=0;i<GETFileList.size();i++){
                    if(StringUtil.judgeFileAllType((GETFileList.get(i).getName()))==2){
                        videos.add(GETFileList.get(i));
                    }
                }
                SharedUtil.instance().saveString(AppConstant.ShareKey.VIDEO_LIST, JSON.toJSONString(videos));
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceFileEntity", adapter.getItem(position));
                ActivityHelper.getInstance().startActivity(getActivity(), VideoPlayActivityNew.class, bundle);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // The service has to exist before requestData, since the worker task uses it.
        iService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        requestData(true);
    }

    /**
     * 请求数据
     */
    private void requestData(boolean dialog) {
        // Only the first load passes true. Refresh and load-more rely on the refresh layout's own
        // indicator.
        if (dialog) showProgressDialog();
        // The field is created here lazily. Later cases such as "RenamePost", "Safe" and the
        // "VideoFragment" event call params.clear(), so they depend on this having run first.
        if (params == null) params = new HashMap();
        // The task reads currentPage, sortType and userId when it runs, not when it is posted.
        // subscribeOn(io) sends the call off the main thread, and observeOn(main) brings the
        // callbacks back to it, so the callbacks can touch views.
        HandlerUtils.postWorkHandler(new Runnable() {
            @Override
            public void run() {
                // A local map that hides the field. Every request asks for pageSize 50, type 3 and
                // the current page and sort values.
                Map params = new HashMap();
                params.put("cmdType", "GET_PERSON_FILE_WITH_FILTERS");
                params.put("userId", userId);
                params.put("pageSize", 50);
                params.put("pageIndex", currentPage);
                params.put("type", 3);
                params.put("sort", sortType);
                iService.getDeviceFiles(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("CustomFolder_PhotoList") {
                            @Override
                            public void onSuccess(DevicePageEntity<DeviceFileEntity> data) {
                                KLog.e("CustomFolder_PhotoList："+data.getRet());
                                // Only ret 0 counts as a page. Any other ret, and any transport
                                // failure, goes through error, which also closes the dialog and
                                // stops the indicator.
                                if (data.getRet() == 0) {
                                    getVideoList(data);
                                } else {
                                    error(data.getErrMsg());
                                }
                            }

                            @Override
                            public void onFailed(String msg, int errCode) {
                                error(msg);
                            }
                        });
            }
        });
    }

    @Override
    public void widgetClick(View view) {
        // The add button starts the upload flow after a permission check. The custom folder button
        // opens folder selection.
        if (view == add_btn) {
            permissionCheck("Upload");
        } else if (view == custom_folder) {
            addCustomFolder();
        }
    }

    /**
     * 检查是否拥有权限
     */
    private void permissionCheck(final String type) {
        // Nothing happens when storage permission is refused. The type "Upload" opens the upload
        // picker; any other string is taken as a download payload.
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    if (TextUtils.equals(type, "Upload")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("UploadFrom", "VideoFragment");
                        ArrayList<DeviceFileEntity> pathList = new ArrayList<>();

                        // The picker gets a two-level path list. For AppConstant.USER_ID "u1"
                        // these are "/mnt/nas/u1" and "/mnt/nas/u1/视频". This uses
                        // AppConstant.USER_ID, not the userId field.
                        DeviceFileEntity fileEntity2 = new DeviceFileEntity();
                        fileEntity2.setName("个人空间");
                        fileEntity2.setFilePath("/mnt/nas/" + AppConstant.USER_ID);
                        fileEntity2.setEncrypt(0);
                        fileEntity2.setType(1);
                        fileEntity2.setSelect(false);
                        pathList.add(fileEntity2);

                        DeviceFileEntity fileEntity3 = new DeviceFileEntity();
                        fileEntity3.setName("视频");
                        fileEntity3.setFilePath("/mnt/nas/" + AppConstant.USER_ID + File.separator + "视频");
                        fileEntity3.setEncrypt(0);
                        fileEntity3.setType(1);
                        fileEntity3.setSelect(false);
                        pathList.add(fileEntity3);

                        bundle.putSerializable("DirList", (Serializable) pathList);
                        ActivityHelper.getInstance().startActivity(getActivity(), bundle, new VideoListFragmentNew());
                    } else {
                        startDownloadTask(type);
                    }
                }
            }
        });
    }

    /**
     * 开始任务下载
     */
    private void startDownloadTask(String type) {
        downloadValue = type;
        // On mobile data with transfers not allowed, the download starts only if the dialog
        // answers type "FLOWTRANSFERALLOW" with value "true". On mobile data with transfers
        // allowed, it starts after a warning toast. On any other network it starts without a
        // warning.
        if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
            //判断蜂窝网络是否允许任务执行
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

    /**
     * 更新UI
     */
    private void updateUI() {
        // With data, the add button follows selection mode, hidden while the selection bar shows.
        // With no data, the empty hint and the add button are shown.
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
            // The guide is shown 500 ms later, and only if the "custom_video" flag is still false.
            // The flag is saved right after showing, so the guide appears once per install. A tap
            // on the lit area is passed on to custom_folder.
            HandlerUtils.postDelayedUIHandler(() -> {
                //首先判断新手指引是否已显示过
                if (!SharedUtil.instance().getBoolean("custom_video", false)) {//未显示过
                    GuideDialog.show(custom_folder,
                                    GuideDialog.STAGE_LIGHT_TYPE.RECTANGLE,
                                    R.drawable.custom_guide)
                            .setStageLightFilletRadius(33)
                            .setBaseViewMargin(0, 0, 0, 50)
                            .setAlignBaseViewGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                            .setMaskColor(getResources().getColor(R.color.black70))
                            .setOnStageLightPathClickListener((dialog, view) -> {
                                custom_folder.performClick();
                                return false;
                            });
                    SharedUtil.instance().saveBoolean("custom_video", true);
                }
            }, 500);

        }
    }

    /**
     * 批量操作选中文件
     */
    private void operatorSelectFiles(List<DeviceFileEntity> files) {
        // A null or empty selection hides the action panel. Otherwise the panel gets the selected
        // files.
        if (files == null || files.size() == 0) {
            fileOperatorPop.setVisibility(View.GONE);
        } else {
            fileOperatorPop.setVisibility(View.VISIBLE);
            fileOperatorPop.setData(files);
        }
    }

    @Override
    public void getVideoList(DevicePageEntity<DeviceFileEntity> fileEntity) {
        // The dialog is closed even when the view is gone, and then the method returns before
        // touching any views.
        dissmissProgressDialog();
        if (refreshLayout == null) return;
        // With totalPage 3, a page 1 response sets currentPage to 2 and turns load-more on. A page
        // 3 response leaves currentPage at 3 and turns load-more off.
        if (currentPage < fileEntity.getTotalPage()) {//还有下一页则开启上拉加载
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
        } else {//没有更多了，关闭上拉加载
            refreshLayout.setEnableLoadMore(false);
        }
        // This check runs after the increment, so hasData is false only when page 1 was empty and
        // was also the last page.
        if (currentPage == 1 && (fileEntity.getFiles() == null || fileEntity.getFiles().size() == 0)) {
            hasData = false;
        } else {
            hasData = true;
        }

        // A null file list becomes an empty list, so the loop, addAll and setData always get a
        // list.
        if (fileEntity.getFiles() == null) fileEntity.setFiles(new ArrayList<>());
        // Each non-null thumbName is replaced by the path that StringUtil.getThumbPath builds from
        // downPath and that name. Entries without a thumbnail stay as they are.
        for (DeviceFileEntity file : fileEntity.getFiles()) {
            if(file.getThumbName()!=null)
            file.setThumbName(StringUtil.getThumbPath(file.getDownPath(),file.getThumbName()));
        }

        updateUI();
        // Load-more appends to the adapter and to GETFileList alike, so the play queue matches
        // what is shown.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            GETFileList.addAll(fileEntity.getFiles());
            adapter.addAll(fileEntity.getFiles());
        } else if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
            //恢复select显示状态
            if (!add_btn.isShown()) {
                toolBar.setSelectTitle("已选择0项");
                adapter.setAllSelected(false);
                toolBar.deselectAll();
                operatorSelectFiles(adapter.getSelectedFiles());
            }
            adapter.setData(fileEntity.getFiles());
            // GETFileList now refers to the response's own list object, and later refreshFile
            // calls add to that object.
            GETFileList= fileEntity.getFiles();
        } else {
            // The initial "request" load replaces the items the same way a refresh does, but
            // without any refresh-layout calls.
            adapter.setData(fileEntity.getFiles());
            GETFileList= fileEntity.getFiles();
        }
    }

    @Override
    public void operatorSuccess() {
        // Every successful copy, move, delete or safe operation ends here. It leaves selection
        // mode and reloads from page 1 as a refresh.
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        add_btn.setVisibility(View.VISIBLE);
        toolBar.switchToolAndSelect(false);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);
        loadType = "refresh";
        currentPage = 1;
        requestData(false);
    }
    @Override
    public void deleteSuccess() {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        // Does the same reset as operatorSuccess, but waits 1000 ms before the reload.
        HandlerUtils.postDelayedUIHandler(() -> {

            add_btn.setVisibility(View.VISIBLE);
            toolBar.switchToolAndSelect(false);
            fileOperatorPop.setVisibility(View.GONE);
            adapter.setAllSelected(false);
            loadType = "refresh";
            currentPage = 1;
            requestData(false);
        },1000);
    }

    @Override
    public void addDownloadTaskSuccess() {
        // The list is not reloaded here. Selection mode is closed and the transfer hint is turned
        // on.
        dissmissProgressDialog();
        ToastUtils.showShortSafe("任务添加成功，请去任务列表查看");
        add_btn.setVisibility(View.VISIBLE);
        toolBar.switchToolAndSelect(false);
        toolBar.showUpdownHint(true);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);
    }

    @Override
    public void getSpageList(DevicePageEntity<DeviceSharedEntity> sharedEntity) {
        // Puts a "公共空间" entry first in the shared list. Its path is set from the first NAS entry's
        // public path through StringUtil.getParentDir, and stays unset when the NAS list is null
        // or empty. The pop reports back to this fragment.
        dissmissProgressDialog();
        DeviceSharedEntity publicSpace = new DeviceSharedEntity();
        publicSpace.setName("公共空间");
        if (DeviceOperatorHelper.getDeviceNasList() != null && DeviceOperatorHelper.getDeviceNasList().size() > 0) {
            publicSpace.setPath(StringUtil.getParentDir(DeviceOperatorHelper.getDeviceNasList().get(0).getPublicPath()));
        }
        sharedEntity.getShared().add(0, publicSpace);
        DevicePopMgr.showSharedPathSelectPop(getActivity(), add_btn, sharedEntity.getShared(), this);
    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> list) {
        // The list is dropped when diskPathSelectPop has not been created yet. That pop is made in
        // the "SpacePathSelect" case.
        dissmissProgressDialog();
        if (diskPathSelectPop != null) {
            diskPathSelectPop.setDirList(list);
        }
    }

    @Override
    public void addDeviceDirSuccess() {
        dissmissProgressDialog();
        showToast("创建成功");
        // Tells the path pop that the directory requested through "AddDIR" was created.
        diskPathSelectPop.addSuccess();
    }

    @Override
    public void refreshFile(DeviceFileEntity file) {
        // Called after a "VideoFragment"-prefixed bus event. The adapter is rebuilt, the new file
        // goes first in GETFileList, and the whole list is set again.
        KLog.e("刷新到数据" + file.getDownPath());
        dissmissProgressDialog();
        initAdapter();
        GETFileList.add(0,file);
        adapter.setData(GETFileList);
    }

    @Override
    public void getShareSuccess(ShareInfoEntity shareInfo) {
        // Selection mode closes before the share pop opens. The pop's choices come back through
        // onPopItemClick.
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        add_btn.setVisibility(View.VISIBLE);
        toolBar.switchToolAndSelect(false);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);
        DevicePopMgr.showFileSharePop(getActivity(), add_btn, shareInfo, this);
    }

    @Override
    public void error(String msg) {
        // Stops only the indicator that matches loadType. For "request" only the dialog is closed.
        // currentPage is left as it was, so a retry asks for the same page again.
        dissmissProgressDialog();
        showToast(msg);
        if (TextUtils.equals(loadType, "loadmore")) {
            if (refreshLayout != null) refreshLayout.finishLoadMore(0);
        }
        if (TextUtils.equals(loadType, "refresh")) {
            if (refreshLayout != null) refreshLayout.finishRefresh(0);
        }
    }

    @Override
    public void onPopItemClick(String type, String value) {
        // Handles every string-typed action from the pops, dialogs and action panel that use this
        // fragment as listener. value is mostly JSON whose shape depends on the case.
        switch (type) {
            case "Share":
                PopupWindowManager.getInstance().dismiss();
                // Sends the selected files through FileSendManager. When it calls back, selection
                // mode closes.
                FileSendManager.getInstance().downloadFile(getContext(), adapter.getSelectedFiles(), () -> {
                    add_btn.setVisibility(View.VISIBLE);
                    toolBar.switchToolAndSelect(false);
                    fileOperatorPop.setVisibility(View.GONE);
                    adapter.setAllSelected(false);
                });

                break;
            case "WeiXin":
                PopupWindowManager.getInstance().dismiss();
                // value is a JSON object with "URL" and "Caphe" keys. A null parse ends the method
                // without sharing.
                Map weiXmap = JSON.parseObject(value, Map.class);
                if (weiXmap == null) return;
                ShareUtils.shareWxWeb(getActivity(), weiXmap.get("URL").toString(),
                        "【速界】分享文件",
                        "Hi，这是我用“速界”给你分享的内容，快查看吧 提取码：" + weiXmap.get("Caphe").toString(), "WeiXin");
                weiXmap.clear();
                break;
            case "Friends":
                PopupWindowManager.getInstance().dismiss();
                Map friendsMap = JSON.parseObject(value, Map.class);
                if (friendsMap == null) return;
                // The same keys as the "WeiXin" case. Here the message text goes in the title
                // argument and the description is empty.
                ShareUtils.shareWxWeb(getActivity(), friendsMap.get("URL").toString(),
                        "[链接]Hi，这是我用“速界”给你分享的内容，快点击链接查看吧 提取码：" + friendsMap.get("Caphe").toString(), "", "Friends");
                friendsMap.clear();
                break;

            case "QQ":
                PopupWindowManager.getInstance().dismiss();
                Map qqMap = JSON.parseObject(value, Map.class);
                if (qqMap == null) return;
                ShareUtils.shareQQWeb(getActivity(), qqMap.get("URL").toString(), qqMap.get("Caphe").toString());
                qqMap.clear();
                break;
            case "Copy":
                //复制到所选目录或保险箱
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Copy", value, new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String value) {
                        PopupWindowManager.getInstance().dismiss();
                        if (type.equals("Confirm")) {
                            Map copyMap = JSON.parseObject(value, Map.class);
                            List<HashMap> copyList = (List<HashMap>) copyMap.get("fileList");
                            Map copyOperatorMap = new HashMap();
                            copyOperatorMap.clear();
                            // Every OperateFile job built in this class has the same shape: target
                            // path, power 0, totalcount equal to the list size, type, cmdType
                            // "OPERATE_FILE", userId and the device brand as label. Copies send
                            // type 2, moves send 1 and deletes send 3.
                            copyOperatorMap.put("toPath", (String) copyMap.get("toPath"));
                            copyOperatorMap.put("power", 0);
                            copyOperatorMap.put("totalcount", copyList.size());
                            copyOperatorMap.put("type", 2);
                            copyOperatorMap.put("cmdType", "OPERATE_FILE");
                            copyOperatorMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                            copyOperatorMap.put("label", AppUtil.getDeviceBrand());
                            new OperateFile().operateFile(getActivity(), copyList, copyOperatorMap, new OperateFile.CallBack() {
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
                            String safePath = "";
                            DeviceInfoEntity safeDeviceInfo = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                            if (safeDeviceInfo.getNasDisk() != null && safeDeviceInfo.getNasDisk().size() > 0) {
                                DeviceDiskEntity diskEntity = safeDeviceInfo.getNasDisk().get(0);
                                // The safe path joins the first NAS disk's path, its protect path
                                // and the user id. For path "/a", protectPath "/safe" and userId
                                // "7" it is "/a/safe/7". It stays empty when no disk is listed.
                                safePath = diskEntity.getPath() + diskEntity.getProtectPath() + File.separator + userId;
                            }

                            List<HashMap> safeList = JSON.parseArray(value, HashMap.class);
                            for (HashMap map : safeList) {
                                map.put("encrypt", 1);
                            }
                            Log.e("复制或移动", new Gson().toJson(safeList));
                            PopupWindowManager.getInstance().dismiss();
                            if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                                Map safeMap = new HashMap();
                                safeMap.clear();
                                safeMap.put("toPath", safePath);
                                safeMap.put("power", 0);
                                safeMap.put("totalcount", safeList.size());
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
                            } else {
                                showToast("保险箱未激活");
                            }
                        }
                    }
                });
                break;

            case "Move":
                // Passes this fragment as listener, so the move pop's "Confirm" reaches the
                // "Confirm" case below.
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Move", value, this);
                break;
            case "Confirm":
                PopupWindowManager.getInstance().dismiss();
                // Replaces the shared params field with the parsed map. Later clear() calls then
                // work on this map, not on the one made in requestData.
                params = JSON.parseObject(value, Map.class);
                List<HashMap> fileList = (List<HashMap>) params.get("fileList");
                Map operatorMap = new HashMap();
                operatorMap.clear();
                operatorMap.put("toPath", (String) params.get("toPath"));
                operatorMap.put("power", 0);
                operatorMap.put("totalcount", fileList.size());
                operatorMap.put("type", 1);
                operatorMap.put("cmdType", "OPERATE_FILE");
                operatorMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                operatorMap.put("label", AppUtil.getDeviceBrand());
                new OperateFile().operateFile(getActivity(), fileList, operatorMap, new OperateFile.CallBack() {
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
            case "DeletePost":
                // value is a JSON array of file maps. They are moved to "/mnt/nas/.trash" as type
                // 3. A failure goes through error, which also closes the dialog, where the other
                // jobs only show a toast.
                List<HashMap> list = JSON.parseArray(value, HashMap.class);
                Map powerMap2 = new HashMap();
                powerMap2.clear();
                powerMap2.put("toPath", "/mnt/nas/.trash");
                powerMap2.put("power", 0);
                powerMap2.put("totalcount", list.size());
                powerMap2.put("type", 3);
                powerMap2.put("cmdType", "OPERATE_FILE");
                powerMap2.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                powerMap2.put("label", AppUtil.getDeviceBrand());
                new OperateFile().operateFile(getActivity(), list, powerMap2, new OperateFile.CallBack() {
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
            case "Delete":
                // Asks for confirmation in a dialog that reports back to this fragment.
                DialogManager.showFileDeleteHintDialog(value, getChildFragmentManager(), this);
                break;
            case "RenamePost":
                showProgressDialog();
                // The old map is emptied before params points to the parsed rename request with
                // userId added.
                params.clear();
                params = JSON.parseObject(value, Map.class);
                params.put("userId", userId);
                presenter.renameFile(params);
                break;
            case "Rename":
                DevicePopMgr.showFileRenamePop(value, getFragmentManager(), this);
                break;
            case "Favorite":
                showProgressDialog();
                List<Map> favList = JSON.parseArray(value, Map.class);
                // The favorites are split by ChoppedUtil.chopped with size 200. Batch i is posted
                // after i*200 ms, so three batches go out at 0, 200 and 400 ms. The presenter gets
                // each index and the last index, 2 here.
                List<List<Map>> favMaps = ChoppedUtil.chopped(favList, 200);
                for (int i = 0; i < favMaps.size(); i++) {
                    List<Map> ids = favMaps.get(i);
                    int finalI = i;
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        Map params = new HashMap();
                        params.put("favList", ids);
                        params.put("userId", userId);
                        presenter.favoriteFiles(params, finalI, favMaps.size() - 1);
                    }, i * 200);
                }

                break;
            case "UnFavorite":
                showProgressDialog();
                List<Map> unFavList = JSON.parseArray(value, Map.class);
                // Follows the same batching and timing as "Favorite", but each batch is sent under
                // the key "ids".
                List<List<Map>> unFavMaps = ChoppedUtil.chopped(unFavList, 200);
                for (int i = 0; i < unFavMaps.size(); i++) {
                    List<Map> ids = unFavMaps.get(i);
                    int finalI = i;
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        Map params = new HashMap();
                        params.put("ids", ids);
                        params.put("userId", userId);
                        presenter.unFavFiles(params, finalI, unFavMaps.size() - 1);
                    }, i * 200);
                }
                break;
            case "moveToSafe":
                Log.e("abc", value);
                // Uses the same safe target as "copyToSafe", with every file marked encrypt 1. It
                // sends type 1, so the files are moved, and needs no extra pop.
                String filePath = "";
                DeviceInfoEntity deviceInfo = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                if (deviceInfo.getNasDisk() != null && deviceInfo.getNasDisk().size() > 0) {
                    DeviceDiskEntity diskEntity = deviceInfo.getNasDisk().get(0);
                    filePath = diskEntity.getPath() + diskEntity.getProtectPath() + File.separator + userId;
                }

                List<HashMap> list2 = JSON.parseArray(value, HashMap.class);
                for (HashMap map : list2) {
                    map.put("encrypt", 1);
                }
                Log.e("复制或移动", new Gson().toJson(list2));
                PopupWindowManager.getInstance().dismiss();
                if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    Map powerMap2b = new HashMap();
                    powerMap2b.clear();
                    powerMap2b.put("toPath", filePath);
                    powerMap2b.put("power", 0);
                    powerMap2b.put("totalcount", list2.size());
                    powerMap2b.put("type", 1);
                    powerMap2b.put("cmdType", "OPERATE_FILE");
                    powerMap2b.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                    powerMap2b.put("label", AppUtil.getDeviceBrand());
                    new OperateFile().operateFile(getActivity(), list2, powerMap2b, new OperateFile.CallBack() {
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
                // The safe action runs only when a protect password is set. The file list goes to
                // presenter.safeFile.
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
            case "Enjoy":
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                // Asks for the first 200 spaces. The reply arrives in getSpageList.
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("sort", 1);
                params.put("type", 0);
                presenter.getSpaceList(params);
                break;

            case "RequestData":
                // Lists the directory at value, first page of 200. The result goes to getDeviceDir
                // and into the path pop.
                params.clear();
                params.put("path", value);
                params.put("userId", userId);
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("type", 0);
                showProgressDialog();
                presenter.getDeviceDir(params);
                break;
            case "AddDIR":
                // Asks the device to create the directory at value. On success addDeviceDirSuccess
                // updates the path pop.
                params.clear();
                params.put("dir", value);
                params.put("userId", userId);
                showProgressDialog();
                presenter.addDeviceDir(params);
                break;
            case "SpacePathSelect":
                PopupWindowManager.getInstance().dismiss();
                // The path pop is made once and then reused. The selected files' paths are passed
                // as a JSON array of {"path": ...} entries.
                if (diskPathSelectPop == null) {
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                }
                List<HashMap> disableList = new ArrayList<>();
                List<DeviceFileEntity> dirs = adapter.getSelectedFiles();
                for (DeviceFileEntity deviceFileEntity : dirs) {
                    Map hashMap = new HashMap();
                    hashMap.put("path", deviceFileEntity.getFilePath());
                    disableList.add((HashMap) hashMap);
                }
                DevicePopMgr.showSpacePathSelectPop(getActivity(), add_btn, diskPathSelectPop, value, JSON.toJSONString(disableList), this);
                break;
            case "Validity":
                // value has the form "<first>;<number>". For "abc;7" the presenter gets "abc" and
                // 7.
                String[] split = value.split(";");
                presenter.modifyShareValidity(split[0], Integer.parseInt(split[1]));
                break;
            case "Link":
                PopupWindowManager.getInstance().dismiss();
                StringUtil.copyToClip(getActivity(), value);
                break;
            case "Download":
                PopupWindowManager.getInstance().dismiss();
                // Any value other than "Upload" reaches startDownloadTask after the permission
                // check.
                permissionCheck(value);
                break;
            case "BatchRename":
                List<HashMap> batchmaps = JSON.parseArray(value, HashMap.class);
                // The rename pop is seeded from the first selected file, with operatorType "File".
                // The dialog is shown for any reply, but only "RenamePost" sends a rename.
                HashMap renameMap = batchmaps.get(0);
                renameMap.put("operatorType", "File");
                DevicePopMgr.showFileRenamePop(JSON.toJSONString(renameMap), getFragmentManager(), new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String value) {
                        PopupWindowManager.getInstance().dismiss();
                        showProgressDialog();
                        if (type.equals("RenamePost")) {
                            String newName = JSON.parseObject(value, Map.class).get("newName").toString();

                            // Each file gets the entered base name, its 1-based index and its own
                            // extension. For the name "trip.mp4" and files "a.mov" and "b", the
                            // new names are "trip(1).mov" and "trip(2)". An entered name with no
                            // dot keeps no extension: "trip(1)".
                            for (int i = 0; i < batchmaps.size(); i++) {
                                HashMap map = batchmaps.get(i);
                                map.put("type", "0");
                                String oldName = map.get("name").toString();
                                int lastPointOld = oldName.lastIndexOf(".");
                                int lastPointNew = newName.lastIndexOf(".");
                                if (lastPointNew != -1) {
                                    //保留原文件的扩展名，原文件无扩展名时不追加
                                    String oldSuffix = lastPointOld != -1 ? oldName.substring(lastPointOld, oldName.length()) : "";
                                    map.put("newName", newName.substring(0, lastPointNew) + "(" + (i + 1) + ")" + oldSuffix);
                                } else {
                                    map.put("newName", newName + "(" + (i + 1) + ")");
                                }
                            }
                            Map map = new HashMap();
                            // Uses AppConstant.USER_ID, not the userId field.
                            map.put("userId", AppConstant.USER_ID);
                            map.put("fileList", batchmaps);
                            KLog.e(JSON.toJSONString(map));
                            presenter.BatchName(map);
                        }
                    }
                });
                break;
            case "Detail":
                // value is parsed into a DeviceFileEntity and shown in the detail pop.
                DeviceFileEntity detailfile = JSON.parseObject(value, DeviceFileEntity.class);
                DevicePopMgr.showFileDetail(getActivity(), fileOperatorPop, this, detailfile);
                break;
            case "Close":
                PopupWindowManager.getInstance().dismiss();
                break;
        }
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets paging, so getVideoList treats the reply as page 1 and replaces the list.
        loadType = "refresh";
        currentPage = 1;
        requestData(false);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // currentPage is not changed here, because getVideoList already moved it to the next page.
        loadType = "loadmore";
        requestData(false);
    }

    /**
     * EventBus
     */
    public void onEvent(String data) {
        // Messages containing "playMusic" are ignored. All other messages are logged and then
        // matched in order.
        if(data.contains("playMusic")){

        }else {
            KLog.e(data);
            if (TextUtils.equals(data, AppConstant.Message.UPLOAD_TASK)) {
                toolBar.showUpdownHint(FileFragment.isHaveTask());
                // Waits 2000 ms before reloading page 1 after an upload task message.
                HandlerUtils.postDelayedUIHandler(() -> {
                    loadType = "refresh";
                    currentPage = 1;
                    requestData(false);
                }, 2000);
            } else if (data.length() > 13&&TextUtils.equals(data.substring(0, 13), "VideoFragment")) {
                params.clear();
                params.put("userId", userId);
                params.put("path", data.substring(13));
                presenter.refreshFile(params);
            } else if (TextUtils.equals(data, AppConstant.Message.UPLOAD_TASK_FINISHED)) {
                // The hint is cleared and the list reloaded only when no upload task remains.
                if (!presenter.hasUploadTask()) {
                    toolBar.showUpdownHint(false);
                    HandlerUtils.postDelayedUIHandler(() -> {
                        loadType = "refresh";
                        currentPage = 1;
                        requestData(false);
                    }, 2000);
                }
            } else if (TextUtils.equals(data, AppConstant.Message.REFRESH_DOWNLOAD_TASK_FINISH)) {
                if (presenter.hasdownloadTask()) {
                    toolBar.showUpdownHint(true);
                } else {
                    toolBar.showUpdownHint(false);
                }
            } else if (data.equals("18")) {
                // autoRefresh starts the layout's refresh, which calls onRefresh through the
                // listener set in initAdapter.
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so a destroyed fragment gets no more events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 顶部工具栏
     */
    @Override
    public void titleBarViewClick(String type) {
        // Handles the tool bar's string-typed actions, from navigation to selection, sorting and
        // custom folders.
        switch (type) {
            case "Back":
                finish();
                break;
            case "Search":
                Bundle bundle = new Bundle();
                bundle.putInt("SearchType", 3);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new SearchFragment());
                break;
            case "Updown":
                ActivityHelper.getInstance().startActivity(getActivity(), TaskActivity.class);
                break;
            case "NotSelect":
                if (adapter == null) return;
                // Clears the selection but stays in selection mode. The title shows zero items and
                // the panel hides.
                adapter.setAllSelected(false);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
                break;
            case "Cancel":
                // Leaves selection mode completely and brings back the add button.
                add_btn.setVisibility(View.VISIBLE);
                toolBar.switchToolAndSelect(false);
                fileOperatorPop.setVisibility(View.GONE);
                adapter.setAllSelected(false);
                break;
            case "Sort"://排序
                // The dialog opens set to the current sort. A new choice comes back through the
                // dialog callback set up in initUI.
                mFileSortDialog.sortType(sortType);
                mFileSortDialog.show();
                break;
            case "CustomFolder":
                ActivityHelper.getInstance().startActivity(getActivity(), new ShowCustomFolderFragment(3));
                break;
            case "AllSelect":
                if (adapter == null) return;
                // Selects every item. The title shows the total, for example "已选择40项", and the
                // panel gets the full selection.
                adapter.setAllSelected(true);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
                break;
        }
    }

    private void addCustomFolder() {
        // Opens folder selection with 3, the same argument that "CustomFolder" passes to
        // ShowCustomFolderFragment.
        ActivityHelper.getInstance().startActivity(getActivity(), new SeleFolderFragment(3));
    }

    @Override
    public int bindLayout() {
        // The layout that supplies every @BindView id above.
        return R.layout.fragment_customfolder_video;
    }
}
