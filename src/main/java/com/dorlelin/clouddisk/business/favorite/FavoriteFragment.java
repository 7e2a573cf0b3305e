/*
 * Shows the signed-in user's favourites from the NAS, 50 per page, and lets the user open
 * favourited folders, preview or open files, select items and run file operations on them.
 * Requests are built in requestData (the favourites root) or requestDirData (a folder, when level
 * > 0) and handed to the presenter. The IFavoriteView callbacks getFavList and getFileList read
 * the shared loadType and currentPage to decide whether to append a page or replace the list.
 * Folder depth is tracked by level, devicePath and the mOpenDirList stack, which folder clicks,
 * back presses and error() keep in step. Popup and dialog choices all arrive as option strings in
 * onPopItemClick, and string messages posted on the EventBus arrive in onEvent.
 */
package com.dorlelin.clouddisk.business.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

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
import com.kongzue.dialogx.dialogs.PopNotification;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.audio.MusicPlayActivity;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.favorite.presenter.FavoritePresenter;
import com.dorlelin.clouddisk.business.favorite.view.IFavoriteView;
import com.dorlelin.clouddisk.business.file.FileFragment;
import com.dorlelin.clouddisk.business.file.adapter.FileAdapter;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.media_play.VideoPlayActivityNew;
import com.dorlelin.clouddisk.business.photo_preview.PhotoPreviewActivityNew;
import com.dorlelin.clouddisk.business.search.SearchFragment;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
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
import com.dorlelin.clouddisk.utils.ChoppedUtil;
import com.dorlelin.clouddisk.utils.ShareUtils;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.SystemUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.utils.recyclerview.GridSpacingItemDecoration;
import com.dorlelin.clouddisk.views.BreadCrumbsView;
import com.dorlelin.clouddisk.views.DiskPathSelectPop;
import com.dorlelin.clouddisk.views.FileAllOperatorPop;
import com.dorlelin.clouddisk.views.ToolBar;
import com.dorlelin.clouddisk.views.dialog.FileSortDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own refresh/load-more listener, popup listener and toolbar listener, and passes this
 * to DevicePopMgr and DialogManager, so choices made in those popups come back to onPopItemClick.
 */
public class FavoriteFragment extends BaseFragment<IFavoriteView, FavoritePresenter> implements IFavoriteView, OnRefreshLoadMoreListener, PopItemClickListener, ToolBarClickListener {
    @BindView(R.id.favorite_breadview)
    BreadCrumbsView breadCrumbsView;
    @BindView(R.id.toolbar)
    ToolBar toolBar;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.favorite_ll_contenthint)
    LinearLayout contenthint_ll;
    @BindView(R.id.favorite_rview)
    RecyclerView recyclerView;
    @BindView(R.id.fileOperatorPop)
    FileAllOperatorPop fileOperatorPop;

    private FileSortDialog mFileSortDialog;
    private FileAdapter adapter;
    /**
     * Filled from DeviceOperatorHelper.getDeviceNasList() when the "Nas" option is chosen, and
     * handed to diskPathSelectPop.
     */
    private List<DeviceDiskEntity> diskEntities;
    /**
     * Created on the first "Nas" or "SpacePathSelect" option and then reused; getDeviceDir and
     * addDeviceDirSuccess forward their results to it.
     */
    private DiskPathSelectPop diskPathSelectPop;
    /**
     * One raw map shared by the list requests and several popup options; each user clears it
     * before filling it. "Confirm" and "RenamePost" replace it with a parsed map. "Enjoy",
     * "UnFavorite", "Safe" and the other options that call clear() without a null check depend on
     * a list request having created it first.
     */
    private Map params;

    /**
     * Set by the "Copy" and "Move" options; "Confirm" reads it to send type 1 (Move) or 2
     * (anything else), and "Nas" passes it to the disk path popup.
     */
    private String operatorType;
    private String userId;                //用户ID
    /**
     * Kept in a field so the inline flow dialog callback and the "FLOWTRANSFERALLOW" option can
     * both resume the same download after the user agrees.
     */
    private String downloadValue;//下载的文件的值
    /**
     * "open" is set for documents and "downShare" for sharing; the FILE_SENT_ALL_DOWNLOAD event
     * opens the file only when it is "open".
     */
    private String downType = "";//下载类型
    /**
     * Response handlers treat "loadmore" as append and anything else as replace plus adapter
     * rebuild; "refresh" also ends the pull-to-refresh animation, and error() stops the indicator
     * that matches it.
     */
    private String loadType = "request";//请求数据类型 request请求 refresh下拉刷新 loadmore加载更多
    /**
     * Holds the page the next request will ask for; the response handlers advance it when more
     * pages exist, so load-more does not increment it itself.
     */
    private int currentPage = 1;//当前分页
    /**
     * The initial 3 never reaches a request: initView overwrites it with the stored "sortType",
     * defaulting to 1, and the sort dialog changes it only in memory.
     */
    private int sortType = 3;//排序规则
    /**
     * Depth inside the favourites: 0 is the favourites list, n is n folders down. It is raised
     * only in getFileList after a folder click succeeds, and lowered by the back key or the
     * toolbar Back.
     */
    private int level = 0;//默认当前层级为根目
    /**
     * Set by each response handler and read by updateUI to pick among list, empty hint and blank.
     */
    private boolean hasData = false; //默认没数据
    /**
     * Marks a folder open in flight: getFileList consumes it to raise level once, and error()
     * consumes it to roll the open back.
     */
    private boolean hasClickDir = false; //下一级目录点击
    /**
     * Folder currently listed when level > 0, sent as "path" by requestDirData and as "SearchPath"
     * to search.
     */
    private String devicePath;
    /**
     * Last clicked item; the FILE_SENT_ALL_DOWNLOAD event opens its local file after a document
     * download.
     */
    private DeviceFileEntity currentEntity;

    /**
     * Stack of opened folder entities, with the deepest on top; the toolbar Back reopens the entry
     * just below the top.
     */
    private ArrayList<DeviceFileEntity> mOpenDirList = new ArrayList<>();

    /**
     * Accumulated favourites root across loaded pages; the video playlist is built from this list
     * at level 0.
     */
    private List<DeviceFileEntity> GETFavList = new ArrayList<>();
    /**
     * Accumulated contents of the open folder; the video playlist is built from this list when
     * level > 0.
     */
    private List<DeviceFileEntity> GETFileList = new ArrayList<>();
    /**
     * Counts open levels: it is raised by doBusiness and each folder click, and lowered whenever
     * an entry leaves mOpenDirList.
     */
    private int opensize = 0;

    @Override
    public int bindLayout() {
        return R.layout.fragment_favorite;
    }

    @Override
    public FavoritePresenter createPresenter() {
        return ObjectFactory.create(FavoritePresenter.class);
    }

    /**
     * Order matters: sortType must be read before any request, and initAdapter needs the bound
     * recyclerView and refreshLayout; the first request only comes later, from doBusiness.
     */
    @Override
    public void initView(View contentView) {
        sortType = SharedUtil.instance().getInt("sortType", 1);
        // Registration makes onEvent receive string messages; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initUI();
        initAdapter();
    }

    /**
     * 初始化标题栏、操作栏和排序弹窗
     */
    private void initUI() {
        // Cached for the "UnFavorite" batches and the safe-box path; most requests read USER_ID
        // from SharedUtil again instead.
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);//获取用户ID
        toolBar.setBackName("我的收藏");
        toolBar.setSearchName("搜索收藏");
        toolBar.setToolBarViewClick(this);//设置点击监听
        // The transfer hint starts on only if FileFragment reports pending tasks;
        // addDownloadTaskSuccess and UPLOAD_TASK update it later.
        toolBar.showUpdownHint(FileFragment.isHaveTask());//有任务时显示上传下载提示
        toolBar.setSortShow(true);   //显示排序
        // Buttons on the bottom operator bar report back through onPopItemClick.
        fileOperatorPop.setPopListener(this);
        // In favourites, the favourite action removes an item, so the label reads as unfavourite;
        // operatorSelectFiles sets it again on every selection change.
        fileOperatorPop.setFavoriteName("取消收藏");
        mFileSortDialog = new FileSortDialog(getContext()); //初始化文件排序
        mFileSortDialog.setFileSortCallBack(new FileSortDialog.FileSortCallBack() {
            // A new sort reloads page 1 of the current level as a "refresh", so the response
            // replaces the list, with no progress dialog.
            @Override
            public void onSortType(int sort) {
                sortType = sort;//切换排序规则
                loadType = "refresh";
                currentPage = 1;
                if (level > 0) {
                    requestDirData(false);
                } else {
                    requestData(false);
                }
            }

            @Override
            public void onTabList() {
                List entities = adapter.getItems();
                initAdapter();
                adapter.setData(entities);
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        boolean isTab = SharedUtil.instance().getBoolean("tablist",false);
        adapter = new FileAdapter(getContext());
        // Only this method adds a decoration and at most one, so removing index 0 first keeps
        // spacing from stacking on repeated rebuilds or staying behind after switching to the list
        // layout.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        GridLayoutManager layoutManager;
        if (isTab){
            layoutManager =  new GridLayoutManager(recyclerView.getContext(),2,RecyclerView.VERTICAL,false);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2,50,true));
        }else {
            layoutManager =  new GridLayoutManager(recyclerView.getContext(),1,RecyclerView.VERTICAL,false);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);//下拉刷新上拉加载更多监听事件
        // Every check change pushes the whole current selection to the operator bar and switches
        // the toolbar into select mode with the count, for example "已选择3项" for three items.
        adapter.setOnItemCheck(new ItemCheckListener() {
            @Override
            public void onItemCheckListener(int layoutPosition) {
                operatorSelectFiles(adapter.getSelectedFiles());
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                toolBar.switchToolAndSelect(true);
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String option) {
                // While the select bar shows, a tap only toggles selection, so nothing is opened.
                if (toolBar.isSelectBarShow()) {
                    return;
                }
                currentEntity = (DeviceFileEntity) adapter.getItem(position);
                // Type 0 is a folder. Opening it sets devicePath, pushes the entity on
                // mOpenDirList and requests page 1 as a "refresh"; level rises only when
                // getFileList answers, and error() undoes the rest.
                if (currentEntity.getType() == 0)//一级目录点击
                {
                    devicePath = currentEntity.getFilePath();
                    hasClickDir = true;
                    currentPage = 1;
                    loadType = "refresh";
                    opensize++;
                    DeviceFileEntity deviceFileEntity = new DeviceFileEntity();
                    deviceFileEntity.setFilePath(devicePath);
                    mOpenDirList.add(currentEntity);
                    requestDirData(true);
                } else {
                    Bundle bundle = new Bundle();
                    // The file category picks the viewer: 1 opens photo preview, 4 to 8 download
                    // and open as documents, 2 plays video, 3 plays audio, and 9 is refused.
                    switch (StringUtil.judgeFileAllType(currentEntity.getName())) {
                        case 1:
                            bundle.putInt("Index", 0);
                            bundle.putSerializable("DeviceFileEntity",currentEntity);
                            // The preview gets the entity with favId copied from its id, and is
                            // started with request code 101.
                            currentEntity.setFavId(currentEntity.getId());
                            ActivityHelper.getInstance().startActivityForResult(getActivity(), bundle, PhotoPreviewActivityNew.class,101);
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            //判断文件大小，文件大于50M无法预览
                            if (currentEntity.getSize() > 1024*1024*50) {
                                PopTip.show(R.drawable.icon_error, "该文件超过50M，请下载后再预览");
                                break;
                            }
                            // Makes the later FILE_SENT_ALL_DOWNLOAD event open this file once its
                            // download finishes.
                            downType = "open";
                            // On mobile data without the stored allowance, the download starts
                            // only if the dialog answers "FLOWTRANSFERALLOW" with "true"; any
                            // other answer leaves the item unopened.
                            if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
                                DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                                    @Override
                                    public void onPopItemClick(String option, String content) {
                                        if (option.equals("FLOWTRANSFERALLOW") && content.equals("true")) {
                                            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                            downDocument(currentEntity);//下载文件
                                        }
                                    }
                                });
                            } else {
                                // Wi-Fi, or mobile data already allowed: a mobile-data warning is
                                // shown only in the second case, then the download starts.
                                if(NetWorkUtil.isConnectedMobile(getContext())){
                                    ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                }
                                downDocument(currentEntity);//下载文件
                            }
                            break;
                        case 2:
                            // The playlist holds only the video entries of the list for the
                            // current level (GETFileList inside a folder, GETFavList at the root).
                            // It is saved as JSON under VIDEO_LIST before the player starts with
                            // the clicked item.
                            List<DeviceFileEntity> deviceVideoEntities = new ArrayList<>();
                            if (level > 0) {
                                for (int i = 0; i < GETFileList.size(); i++) {
                                    if (StringUtil.judgeFileAllType(GETFileList.get(i).getName()) == 2) {
                                        deviceVideoEntities.add(GETFileList.get(i));
                                    }
                                }
                            } else {
                                for (int i = 0; i < GETFavList.size(); i++) {
                                    if (StringUtil.judgeFileAllType(GETFavList.get(i).getName()) == 2) {
                                        deviceVideoEntities.add(GETFavList.get(i));
                                    }
                                }
                            }
                            SharedUtil.instance().saveString(AppConstant.ShareKey.VIDEO_LIST, JSON.toJSONString(deviceVideoEntities));
                            bundle.putSerializable("DeviceFileEntity",(Serializable) adapter.getItem(position));
                            ActivityHelper.getInstance().startActivity(getActivity(), VideoPlayActivityNew.class, bundle);
                            break;
                        case 3:
                            // Audio gets every adapter item plus the clicked item's name, so
                            // non-audio entries are passed along too.
                            MusicPlayActivity.startActivity(getActivity(), MusicPlayActivity.class, adapter.getItems(), ((DeviceFileEntity) adapter.getItems().get(position)).getName(), new Bundle());
                            break;
                        case 9:
                            PopNotification.show(R.drawable.icon_error, "不支持预览该格式");
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Downloads to LOCAL_DOWNLOAD_PATH/name after the storage permission check. If that file
     * already exists locally, a file operation popup offers "Other", which opens it; otherwise the
     * entity is queued and a wait dialog stays up until onEvent sees FILE_SENT_ALL_DOWNLOAD. The
     * parameter shadows the field, and both callers pass the field itself.
     */
    private void downDocument(final DeviceFileEntity currentEntity) {
        currentEntity.setFile(AppConstant.LOCAL_DOWNLOAD_PATH + File.separator + currentEntity.getName());
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    File file = new File(currentEntity.getFile());//获取文件
                    if (file.exists()) {
                        DevicePopMgr.showFileOperationPop(getActivity(), recyclerView, currentEntity, new PopItemClickListener() {
                            @Override
                            public void onPopItemClick(String popType, String value) {
                                if (popType.equals("Other")) {
                                    PopupWindowManager.getInstance().dismiss();
                                    SystemUtil.openOfficeFile(getActivity(), currentEntity.getFile());
                                }
                            }
                        });
                    } else {
                        // Cancelable, so the user can dismiss it before the download ends; onEvent
                        // dismisses it on FILE_SENT_ALL_DOWNLOAD.
                        WaitDialog.show("正在加载").setCancelable(true);//设置点击是否可以取消
                        Log.e("abc", "下载文件");
                        DownloadSendManager.getInstance().addDownload(currentEntity);
                    }
                } else {
                    PopTip.show(R.drawable.icon_error, getString(R.string.permission_denied_hint));
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    public void doBusiness(Context mContext) {
        // loadType is still "request" here, so the reply replaces GETFavList and rebuilds the
        // adapter; opensize counts the root as the first open level.
        requestData(true);
        opensize++;
    }

    /**
     * 请求数据
     *
     * @param isShow
     */
    private void requestData(boolean isShow) {
        if (isShow) {
            showProgressDialog();
        }
        // Created lazily, and cleared so keys left by popup options, such as "path" or "type", do
        // not leak into the favourites request.
        if (params == null) {
            params = new HashMap();
        }
        params.clear();
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));//用户ID
        // Callers set currentPage and loadType before calling; the sort value is the sortType
        // field, which the sort dialog changes.
        params.put("pageSize", 50);//默认50条为一页
        params.put("pageIndex", currentPage);//当前页
        params.put("sort", sortType);//排序规则
        presenter.getFavoriteList(params);
    }

    /**
     * 点击目录重新请求
     *
     * @param isShow
     */
    private void requestDirData(boolean isShow) {
        // The progress dialog is shown only when the caller asks; refresh and load-more pass false
        // and use the refresh layout's own indicator.
        if (isShow) {
            showProgressDialog();
        }
        if (params == null) {
            params = new HashMap();
        }
        params.clear();
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));//用户ID
        params.put("pageSize", 50);
        params.put("pageIndex", currentPage);
        params.put("sort", sortType);
        // Same keys as requestData plus "type" 2 and the folder path, sent to getFileList instead
        // of getFavoriteList.
        params.put("type", 2);
        params.put("path", devicePath);//路径
        presenter.getFileList(params);
    }


    /**
     * 根据当前请求数据的状况去更新UI界面的数据
     */
    private void updateUI() {
        // Three outcomes: with data the list shows; at the root with no data the empty hint shows;
        // inside an empty folder both are hidden, leaving a blank area.
        if (hasData) {
            recyclerView.setVisibility(View.VISIBLE);
            contenthint_ll.setVisibility(View.GONE);
        } else if (level == 0) {
            recyclerView.setVisibility(View.GONE);
            contenthint_ll.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            contenthint_ll.setVisibility(View.GONE);
        }
    }

    /**
     * 处理点选文件的操作
     *
     * @param selectedList
     */
    private void operatorSelectFiles(List<DeviceFileEntity> selectedList) {
        // A null or empty selection hides the operator bar; otherwise the bar gets the list and
        // its unfavourite label is set again.
        if (selectedList == null || selectedList.size() == 0) {
            fileOperatorPop.setVisibility(View.GONE);
        } else {
            fileOperatorPop.setVisibility(View.VISIBLE);
            fileOperatorPop.setData(selectedList);//将选中的数据传进去
            fileOperatorPop.setFavoriteName("取消收藏");
        }
    }

    /**
     * 检查存储权限后执行文件的下载任务
     *
     * @param value
     */
    private void checkPermission(String value) {
        // On denial nothing is shown, unlike downDocument, which shows a tip.
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    startDownloadTask(value);
                }
            }
        });
    }

    /**
     * 执行下载任务
     */
    private void startDownloadTask(String value) {
        // The field copy is what both resume paths read; the inner callback's own value parameter
        // is only the dialog's answer.
        downloadValue = value;
        //是否允许过流量传输
        if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
            DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                @Override
                public void onPopItemClick(String type, String value) {
                    if(type.equals("FLOWTRANSFERALLOW") && value.equals("true")){
                        ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                        showProgressDialog();
                        presenter.downloadFiles(downloadValue);//把选中的数据传过去下载
                    }
                }
            });
        } else {
            if(NetWorkUtil.isConnectedMobile(getContext())){
                ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
            }
            showProgressDialog();
            presenter.downloadFiles(downloadValue);//把选中的数据传过去下载
        }
    }

    /**
     * 加载更多  马上进行网络请求
     *
     * @param refreshLayout
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // currentPage is not touched because the last response already advanced it. For example,
        // with totalPage 3, page 1 leaves it at 2, the load-more asks for page 2 and gets 3, and
        // the reply to page 3 leaves it at 3 and disables load-more.
        loadType = "loadmore";
        if (level > 0) {
            requestDirData(false);
        } else {
            requestData(false);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadType = "refresh";
        // Pull-to-refresh always restarts from page 1 at the current level.
        currentPage = 1;
        if (level > 0) {
            requestDirData(false);
        } else {
            requestData(false);
        }
    }

    /**
     * 获取文件收藏库
     *
     * @param deviceFavoriteEntity
     */
    @Override
    public void getFavList(DevicePageEntity<DeviceFileEntity> deviceFavoriteEntity) {
        // Handles a page of the favourites root; the progress dialog is dismissed even when no
        // dialog was shown.
        dissmissProgressDialog();
        // The page counter is advanced before the emptiness test, so that test only sees
        // currentPage == 1 when at most one page exists. For example, totalPage 1 with no files
        // gives hasData false.
        if (currentPage < deviceFavoriteEntity.getTotalPage()) {
            currentPage = currentPage + 1;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        // An empty first page shows the empty hint; otherwise every entry's name is rebuilt from
        // its filePath by StringUtil.uploadDirName.
        if (currentPage == 1 && (deviceFavoriteEntity.getFiles() == null || deviceFavoriteEntity.getFiles().size() == 0)) {
            hasData = false;
        } else {
            hasData = true;
            for (int i = 0; i < deviceFavoriteEntity.getFiles().size(); i++) {
                DeviceFileEntity deviceFileEntity = (DeviceFileEntity) deviceFavoriteEntity.getFiles().get(i);
                deviceFileEntity.setName(StringUtil.uploadDirName(deviceFileEntity.getFilePath()));
                // The thumbnail is rewritten from downPath and thumbName only when thumbName is
                // non-empty, so entries without one keep it unchanged.
                if (deviceFileEntity.getThumbName() != null && !deviceFileEntity.getThumbName().isEmpty()){
                    deviceFileEntity.setThumbName(StringUtil.getThumbPath(deviceFileEntity.getDownPath(),deviceFileEntity.getThumbName()));
                }
            }
        }
        updateUI();
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            if (deviceFavoriteEntity.getFiles() != null) {
                GETFavList.addAll(deviceFavoriteEntity.getFiles());
            }
            // Load-more keeps the adapter, so the list stays where it was scrolled; the other
            // load types rebuild it below, which drops any earlier selection state and reads the
            // list-or-grid preference again.
            adapter.setData(GETFavList);
        } else {
            // "request" and "refresh" both replace the list; only "refresh" has an animation to
            // end.
            if (TextUtils.equals(loadType, "refresh")) {
                refreshLayout.finishRefresh(0);
            }
            GETFavList.clear();
            if (deviceFavoriteEntity.getFiles() != null) {
                GETFavList.addAll(deviceFavoriteEntity.getFiles());
            }
            // The adapter is rebuilt here, so the layout also follows a changed "tablist"
            // preference.
            initAdapter();
            adapter.setData(GETFavList);
        }

    }

    /**
     * 获取收藏目录下的文件
     *
     * @param devicePageEntity
     */
    @Override
    public void getFileList(DevicePageEntity<DeviceFileEntity> devicePageEntity) {
        // Handles a page of a folder; the paging is the same as in getFavList.
        dissmissProgressDialog();//取消对话框
        if (currentPage < devicePageEntity.getTotalPage()) {
            currentPage = currentPage + 1;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        // level rises only on the reply to a folder click, and only once, because hasClickDir is
        // cleared; refreshes and load-more inside the folder leave it alone.
        if (hasClickDir) {
            level = level + 1;
            hasClickDir = false;
        }
        if ((currentPage == 1 && (devicePageEntity.getFiles() == null || devicePageEntity.getFiles().size() == 0))) {
            hasData = false;
        } else {
            // filePath is rebuilt as the response path, the separator and the name; for example,
            // path "/a/b" and name "c.txt" give "/a/b/c.txt" on Android.
            for (DeviceFileEntity deviceFileEntity : (devicePageEntity.getFiles())) {
                deviceFileEntity.setFilePath(devicePageEntity.getPath() + File.separator + deviceFileEntity.getName());
                if (!TextUtils.isEmpty(deviceFileEntity.getThumbName())) {
                    deviceFileEntity.setThumbName(StringUtil.getThumbPath(deviceFileEntity.getDownPath(), deviceFileEntity.getThumbName()));
                }
            }
            hasData = true;
        }
        updateUI();
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            if (devicePageEntity.getFiles() != null) {
                GETFileList.addAll(devicePageEntity.getFiles());
            }
            adapter.setData(GETFileList);
        } else {
            if (TextUtils.equals(loadType, "refresh")) {
                refreshLayout.finishRefresh(0);
            }
            GETFileList.clear();
            if (devicePageEntity.getFiles() != null) {
                GETFileList.addAll(devicePageEntity.getFiles());
            }
            initAdapter();
            adapter.setData(GETFileList);
        }
    }

    /**
     * 文件操作成功返回 刷新界面
     */
    @Override
    public void operatorSuccess() {
        //清除全部弹窗
        dissmissProgressDialog();//取消对话框
        PopupWindowManager.getInstance().dismiss();
        toolBar.switchToolAndSelect(false);
        //更新选择框
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);
        loadType = "request";
        currentPage = 1;
        if (level > 0) {
            requestDirData(false);
        } else {
            HandlerUtils.postDelayedUIHandler(new Runnable() {
                @Override
                public void run() {
                    requestData(false);
                }
            }, 500);
        }
    }

    /**
     * 删除成功
     */
    @Override
    public void deleteSuccess() {
        //成功后延迟刷新列表
        dissmissProgressDialog();//取消对话框
        PopupWindowManager.getInstance().dismiss();
        HandlerUtils.postDelayedUIHandler(() -> {
            toolBar.switchToolAndSelect(false);
            fileOperatorPop.setVisibility(View.GONE);
            adapter.setAllSelected(false);
            loadType = "request";
            currentPage = 1;
            if(level > 0){
                requestDirData(false);
            }else {
                requestData(false);
            }
        }, 1000);

    }

    /**
     * 下载任务添加成功 清除文件弹窗
     */
    @Override
    public void addDownloadTaskSuccess() {
        // The list is not reloaded; selection is cleared and the transfer hint is forced on.
        dissmissProgressDialog();//取消对话框
        showToast("任务添加成功，请去任务列表查看");
        toolBar.switchToolAndSelect(false);
        toolBar.showUpdownHint(true);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);
    }

    /**
     * 获取到设备目录
     *
     * @param deviceDirEntities
     */
    @Override
    public void getDeviceDir(List<DeviceDirEntity> deviceDirEntities) {
        // Replies to the "RequestData" option; the result is dropped if no path popup was ever
        // created.
        dissmissProgressDialog();//取消对话框
        if (diskPathSelectPop != null) {
            diskPathSelectPop.setDirList(deviceDirEntities);
        }
    }

    /**
     * 新建文件夹成功
     */
    @Override
    public void addDeviceDirSuccess() {
        // Expects diskPathSelectPop to exist already, as created by the "Nas" or "SpacePathSelect"
        // option before a folder can be added.
        showToast("创建成功");
        diskPathSelectPop.addSuccess();
    }

    /**
     * 获取到共享空间列表
     *
     * @param clouddiskSpacePageEntity
     */
    @Override
    public void getSpageList(DevicePageEntity<DeviceSharedEntity> clouddiskSpacePageEntity) {
        dissmissProgressDialog();
        // Inserts a public-space entry at index 0 of the shared list; its path is the parent of
        // the first NAS disk's public path, and stays unset when there is no NAS list.
        DeviceSharedEntity deviceSharedEntity = new DeviceSharedEntity();//增加一个公共空间的入口
        deviceSharedEntity.setName("公共空间");
        if (DeviceOperatorHelper.getDeviceNasList() != null && DeviceOperatorHelper.getDeviceNasList().size() > 0) {
            deviceSharedEntity.setPath(StringUtil.getParentDir(DeviceOperatorHelper.getDeviceNasList().get(0).getPublicPath()));//首个设备的跟目录
        }
        clouddiskSpacePageEntity.getShared().add(0, deviceSharedEntity);
        // The selector is anchored on the list view, with this fragment as its listener.
        DevicePopMgr.showSharedPathSelectPop(getActivity(), recyclerView, clouddiskSpacePageEntity.getShared(), this);
    }

    /**
     * 获取文件共享
     *
     * @param shareInfoEntity
     */
    @Override
    public void getShareSuccess(ShareInfoEntity shareInfoEntity) {
        // Leaves select mode and shows the share popup anchored on the toolbar; the "Friends",
        // "WeiXin", "QQ" and "Validity" options below use the values its links produce.
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        toolBar.switchToolAndSelect(false);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);
        DevicePopMgr.showFileSharePop(getActivity(), toolBar, shareInfoEntity, this);
    }

    /**
     * 获取数据错误
     *
     * @param error
     */
    @Override
    public void error(String error) {
        // Dismisses any dialog and shows the message; a plain "request" has no indicator to stop.
        dissmissProgressDialog();
        showToast(error);
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
        }
        if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
        }
        // A failed folder open moves devicePath back to its parent, which undoes the path set when
        // the folder was clicked. level was never raised; the folder pushed on mOpenDirList and
        // counted in opensize is dropped again.
        if (hasClickDir) {
            devicePath = StringUtil.getParentDir(devicePath);
            hasClickDir = false;
            mOpenDirList.remove(mOpenDirList.size() - 1);
            opensize--;
        }
    }

    /**
     * 绑定控件点击
     *
     * @param v
     */
    @Override
    public void widgetClick(View v) {
    }

    /**
     * 弹窗点击回调
     * 文件复制
     * 文件移动
     * 文件重命名
     * 删除文件
     * 更多操作 Nas
     * 更多操作 qq
     * 更多操作 微信
     * 解压文件
     * 等
     *
     * @param option
     * @param value
     */
    @Override
    public void onPopItemClick(String option, String value) {
        // Every popup and dialog that has this fragment as its listener lands here. The value is a
        // JSON map or list, a path, or a plain string, depending on the option.
        switch (option) {
            case "Confirm":
                //确认复制或移动到目标目录
                PopupWindowManager.getInstance().dismiss();
                // value is JSON with "fileList" and "toPath"; the parsed map replaces params, and
                // the next list request clears it. Success reloads via operatorSuccess, while
                // failure only shows the message.
                params = JSON.parseObject(value, Map.class);
                List confirmList = (List) params.get("fileList");
                Map confirmMap = new HashMap();
                confirmMap.clear();
                confirmMap.put("toPath", (String) params.get("toPath"));//目标的文件地址
                confirmMap.put("power", 0);
                confirmMap.put("totalcount", confirmList.size());//文件数量
                // operatorType holds whichever of "Copy" and "Move" was picked last; anything
                // other than "Move" sends type 2.
                if (TextUtils.equals(operatorType, "Move")) {
                    confirmMap.put("type", 1);//移动
                } else {
                    confirmMap.put("type", 2);//复制
                }
                confirmMap.put("cmdType", "OPERATE_FILE");//操作类型
                confirmMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));//用户ID
                confirmMap.put("label", AppUtil.getDeviceBrand());//品牌类型
                new OperateFile().operateFile(getActivity(), confirmList, confirmMap, new OperateFile.CallBack() {
                    @Override
                    public void onSuccess() {
                        operatorSuccess();
                    }

                    @Override
                    public void onFailed(String err) {
                        showToast(err);
                    }
                });
                break;
            case "Copy":
                // Remembered here so that "Confirm" sends the copy type; the same value popup flow
                // serves both copy and move.
                operatorType = "Copy";
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, operatorType, value, this);//文件复制
                break;
            case "Move":
                operatorType = "Move";
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, operatorType, value, this);
                break;
            case "Link":
                PopupWindowManager.getInstance().dismiss();
                StringUtil.copyToClip(getActivity(), value);//复制链接
                break;
            case "JIEYA":
                // Confirming the unzip dialog is handled by the "JieYaPost" case, with the archive
                // path as its value.
                DialogManager.showJieYaHintDialog(value, getChildFragmentManager(), this);
                break;
            case "Rar":
                DialogManager.showRarHintDialog(StringUtil.dealRarName(value), value, getChildFragmentManager(), this);
                break;
            case "Share":
                PopupWindowManager.getInstance().dismiss();
                // "downShare" keeps the FILE_SENT_ALL_DOWNLOAD event from opening a file;
                // selection is cleared in the completion callback.
                downType = "downShare";
                FileSendManager.getInstance().downloadFile(getContext(), adapter.getSelectedFiles(), () -> {
                    toolBar.switchToolAndSelect(false);
                    fileOperatorPop.setVisibility(View.GONE);
                    adapter.setAllSelected(false);
                });
                break;
            case "Friends":
                PopupWindowManager.getInstance().dismiss();
                // value is JSON with "URL" and "Caphe" keys; a null parse leaves the whole method
                // at once. Friends puts the link and code in the title and leaves the description
                // empty.
                Map shareurl = JSON.parseObject(value, Map.class);
                if (shareurl == null) {
                    return;
                }
                ShareUtils.shareWxWeb(getActivity(), shareurl.get("URL").toString(), "[链接]Hi，这是我用“速界”给你分享的内容，快点击链接查看吧 提取码：" + shareurl.get("Caphe").toString(), "", "Friends");
                shareurl.clear();
                break;
            case "WeiXin":
                PopupWindowManager.getInstance().dismiss();
                Map shareurl1 = JSON.parseObject(value, Map.class);
                if (shareurl1 == null) {
                    return;
                }
                // WeiXin sends a fixed title and puts the code in the description instead.
                ShareUtils.shareWxWeb(getActivity(), shareurl1.get("URL").toString(), "【速界】分享文件", "Hi，这是我用“速界”给你分享的内容，快查看吧 提取码：" + shareurl1.get("Caphe").toString(), "WeiXin");
                shareurl1.clear();
                break;
            case "Validity":
                // value holds two fields joined by ';'; the first goes through as a string and the
                // second is parsed as an int, so "abc;7" becomes ("abc", 7).
                String[] validityValues = value.split(";");
                presenter.modifyShareValidity(validityValues[0], Integer.parseInt(validityValues[1]));
                break;
            case "QQ":
                PopupWindowManager.getInstance().dismiss();
                Map shareurl2 = JSON.parseObject(value, Map.class);
                if (shareurl2 == null) {
                    return;
                }
                // QQ gets the link and the code as separate arguments.
                ShareUtils.shareQQWeb(getActivity(), shareurl2.get("URL").toString(), shareurl2.get("Caphe").toString());
                shareurl2.clear();
                break;
            case "Rename":
                DevicePopMgr.showFileRenamePop(value, getFragmentManager(), this); //文件重命名
                break;
            case "Enjoy":
                PopupWindowManager.getInstance().dismiss();
                // Requests the first 200 spaces, sort 1 and type 0; the reply arrives in
                // getSpageList, which shows the space selector.
                showProgressDialog();
                params.clear();
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("sort", 1);
                params.put("type", 0);
                presenter.getSpaceList(params);
                break;
            case "UnFavorite":
                showProgressDialog();
                params.clear();
                // Unfavourites in batches of 200, posted on the worker handler i*200 ms apart. For
                // 450 files that is 3 batches at 0, 200 and 400 ms, and each call gets its batch
                // index and the last index (2). Each runnable fills its own map just before its
                // own presenter call.
                List fImps = ChoppedUtil.chopped(JSON.parseArray(value, Map.class), 200);//200个文件
                for (int i = 0; i < fImps.size(); i++) {
                    List maps = (List) fImps.get(i);
                    int finalI = i;
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        Map unFavoriteParams = new HashMap();
                        unFavoriteParams.put("ids", maps);
                        // userId here is the field cached in initUI, not a fresh read from
                        // SharedUtil.
                        unFavoriteParams.put("userId", userId);
                        presenter.unFavoriteFiles(unFavoriteParams, finalI, fImps.size() - 1);//取消收藏
                    }, i * 200);
                }
                break;
            case "moveToSafe":
                Log.e("abc", value);
                String safe;
                // The safe-box target is the first NAS disk's path, its protect path, a separator
                // and userId, or an empty string when the stored device info has no disks. The
                // stored DEVICE_INFO object is expected to be present.
                DeviceInfoEntity deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                if (deviceInfoEntity.getNasDisk() != null && deviceInfoEntity.getNasDisk().size() > 0) {
                    DeviceDiskEntity deviceDiskEntity = deviceInfoEntity.getNasDisk().get(0);
                    safe = deviceDiskEntity.getPath() + deviceDiskEntity.getProtectPath() + File.separator + userId;
                } else {
                    safe = "";
                }
                List<HashMap> mapList1 = JSON.parseArray(value, HashMap.class);
                //检测下载文件的属性
                for (HashMap maps : mapList1) {
                    maps.put("encrypt", 1);//数据加密
                }
                Log.e("复制或移动", new Gson().toJson(mapList1));
                PopupWindowManager.getInstance().dismiss();
                // The move runs only when DeviceOperatorHelper's device info has a protect
                // password set; otherwise the user is told the safe box is not activated. It is
                // sent as type 1 (move).
                if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())){
                    Map map = new HashMap();
                    map.clear();
                    map.put("toPath", safe);//目标的文件地址
                    map.put("power", 0);//有权请求
                    map.put("totalcount", mapList1.size());//文件数量
                    map.put("type", 1);//type，1移动 2复制 3删除
                    map.put("cmdType", "OPERATE_FILE");//操作类型
                    map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));//用户ID
                    map.put("label", AppUtil.getDeviceBrand());//品牌类型
                    new OperateFile().operateFile(getActivity(), mapList1, map, new OperateFile.CallBack() {
                        @Override
                        public void onSuccess() {
                            operatorSuccess();
                        }

                        @Override
                        public void onFailed(String err) {
                            showToast(err);
                        }
                    });
                }else {
                    showToast("保险箱未激活");
                }
                break;
            // Same as "moveToSafe", with the same target and encrypt flag, but sent as type 2, so
            // the originals stay in place.
            case "copyToSafe":
                Log.e("abc", value);
                String safe1;
                DeviceInfoEntity deviceInfoEntity1 = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                if (deviceInfoEntity1.getNasDisk() != null && deviceInfoEntity1.getNasDisk().size() > 0) {
                    DeviceDiskEntity deviceDiskEntity = deviceInfoEntity1.getNasDisk().get(0);
                    safe1 = deviceDiskEntity.getPath() + deviceDiskEntity.getProtectPath() + File.separator + userId;
                } else {
                    safe1 = "";
                }
                List<HashMap> mapList2 = JSON.parseArray(value, HashMap.class);
                //检测下载文件的属性
                for (HashMap maps : mapList2) {
                    maps.put("encrypt", 1);//数据加密
                }
                Log.e("复制或移动", new Gson().toJson(mapList2));
                PopupWindowManager.getInstance().dismiss();
                if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    Map map = new HashMap();
                    map.clear();
                    map.put("toPath", safe1);//目标的文件地址
                    map.put("power", 0);//有权请求
                    map.put("totalcount", mapList2.size());//文件数量
                    map.put("type", 2);//type，1移动 2复制 3删除
                    map.put("cmdType", "OPERATE_FILE");//操作类型
                    map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));//用户ID
                    map.put("label", AppUtil.getDeviceBrand());//品牌类型
                    new OperateFile().operateFile(getActivity(), mapList2, map, new OperateFile.CallBack() {
                        @Override
                        public void onSuccess() {
                            operatorSuccess();
                        }

                        @Override
                        public void onFailed(String err) {
                            showToast(err);
                        }
                    });
                } else {
                    showToast("保险箱未激活");
                }
                break;
            case "Detail":
                DevicePopMgr.showFileDetail(getActivity(), fileOperatorPop, this,JSON.parseObject(value,DeviceFileEntity.class));
                break;
            case "BatchRename":
                // Opens the single rename popup for the first selected entry, marked
                // "operatorType" File. Only a "RenamePost" answer renames, but the progress dialog
                // is shown for any answer.
                List<HashMap> batchmaps = JSON.parseArray(value,HashMap.class);
                HashMap map = batchmaps.get(0);
                map.put("operatorType","File");
                DevicePopMgr.showFileRenamePop(JSON.toJSONString(map), getFragmentManager(), new PopItemClickListener()
                {
                    @Override
                    public void onPopItemClick(String option, String value)
                    {
                        PopupWindowManager.getInstance().dismiss();
                        showProgressDialog();
                        if (option.equals("RenamePost"))
                        {
                            String newname = JSON.parseObject(value,Map.class).get("newName").toString();
                            //批量重命名就是 新名字加（序号）这样来定义吧
                            for (int i = 0; i < batchmaps.size(); i++) {
                                HashMap map = batchmaps.get(i);
                                map.put("type", "1");
                                String oldname = map.get("name").toString();
                                int namepoint = oldname.lastIndexOf(".");
                                int newpoint = newname.lastIndexOf(".");
                                /**
                                 * 1.新名字有.
                                 * 去掉新名字的后缀, 保留文件老名的后缀
                                 * 2.新名字没有.
                                 * 只在新名字后加序号
                                 */
                                if (newpoint != -1) {
                                    // Worked example: new name "trip.jpg" on "a.png" and "b" gives
                                    // "trip(1).png" and "trip(2)"; new name "trip" gives "trip(1)"
                                    // and "trip(2)".
                                    String oldSuffix = namepoint != -1 ? oldname.substring(namepoint, oldname.length()) : "";
                                    map.put("newName", newname.substring(0, newpoint) + "(" + (i + 1) + ")" + oldSuffix);
                                } else {
                                    map.put("newName", newname + "(" + (i + 1) + ")");
                                }
                            }
                            Map params = new HashMap();
                            // This request takes userId from AppConstant.USER_ID rather than from
                            // SharedUtil, and sends the whole list in one batch.
                            params.put("userId",AppConstant.USER_ID);
                            params.put("fileList",batchmaps);
                            KLog.e(JSON.toJSONString(params));
                            presenter.BatchName(params);
                        }
                    }
                });
                break;
            case "Safe":
                PopupWindowManager.getInstance().dismiss();
                // Same activation check as the safe-box copy and move; value is the selected file
                // list as JSON.
                if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    showProgressDialog();
                    params.clear();
                    params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                    params.put("fileList", JSON.parseArray(value, Map.class));
                    presenter.safeFile(params);
                } else {
                    showToast("保险箱未激活");
                }
                break;
            case "AddDIR":
                // value is the new folder path; the reply comes back as addDeviceDirSuccess.
                params.clear();
                params.put("dir", value);
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                showProgressDialog();
                presenter.addDeviceDir(params);
                break;
            case "Delete":
                // The delete hint dialog reports confirmation as "DeletePost".
                DialogManager.showFileDeleteHintDialog(value, getChildFragmentManager(), this);
                break;
            case "Download":
                PopupWindowManager.getInstance().dismiss();
                // Goes through the storage permission check, then the mobile-data check in
                // startDownloadTask.
                checkPermission(value);
                break;
            case "Nas":
                diskEntities = DeviceOperatorHelper.getDeviceNasList();
                // With no NAS disk it stops with a toast before touching the popup; otherwise the
                // shared popup is shown, then filled with the disk list.
                if(diskEntities == null || diskEntities.size() == 0){
                    showToast("设备暂无本地存储");
                    return;
                }
                if(diskPathSelectPop == null){
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                }
                PopupWindowManager.getInstance().dismiss();
                DevicePopMgr.showDiskPathSelectPop(getActivity(), recyclerView, diskPathSelectPop, operatorType, value, this);//转换FileAllOperator
                diskPathSelectPop.setDiskList(diskEntities);
                break;
            /**
             * 请求目标目录列表
             */
            case "RequestData":
                // Lists a target folder for the path popup: first page of 200, type 0; the reply
                // arrives in getDeviceDir.
                params.clear();
                params.put("path", value);
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("type", 0);
                showProgressDialog();
                presenter.getDeviceDir(params);
                break;
            case "SpacePathSelect":
                PopupWindowManager.getInstance().dismiss();
                if(diskPathSelectPop == null){
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                }
                // Turns the current selection into a JSON list of {"path": filePath} maps for the
                // space path popup.
                List<Map> toPathMapsList = new ArrayList<>();
                for (DeviceFileEntity toEntity : ((FileAdapter)adapter).getSelectedFiles()){
                    Map toPathMaps = new HashMap();
                    toPathMaps.put("path", toEntity.getFilePath());
                    toPathMapsList.add(toPathMaps);
                }
               DevicePopMgr.showSpacePathSelectPop(getActivity(), recyclerView, diskPathSelectPop, value,JSON.toJSONString(toPathMapsList),this);//转换FileAllOperator
                break;
            case "JieYaPost":
                params.clear();
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                params.put("path", value);
                showProgressDialog();
                presenter.jieyaFile(params);
                break;
            case "DeletePost":
                // Deletion is an OPERATE_FILE of type 3 that moves the entries to
                // "/mnt/nas/.trash". Unlike "Confirm", failure goes through error(), which also
                // stops indicators and rolls back a pending folder open.
                List<HashMap> params1 = JSON.parseArray(value, HashMap.class);
                Map map1 = new HashMap();
                map1.clear();
                map1.put("toPath", "/mnt/nas/.trash");//转移
                map1.put("power", 0);//有权请求
                map1.put("totalcount", params1.size());//文件数量
                map1.put("type", 3);//type，1移动 2复制 3删除
                map1.put("cmdType", "OPERATE_FILE");//操作类型
                map1.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));//用户ID
                map1.put("label", AppUtil.getDeviceBrand());//品牌类型
                new OperateFile().operateFile(getActivity(), params1, map1, new OperateFile.CallBack() {
                    @Override
                    public void onSuccess() {
                        operatorSuccess();
                    }

                    @Override
                    public void onFailed(String err) {
                        error(err);
                    }
                });
                break;
            case "RenamePost":
                showProgressDialog();
                params.clear();
                // The parsed rename map replaces params after the old one is cleared, and userId
                // is added to it.
                params = JSON.parseObject(value, Map.class);
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                presenter.renameFile(params);
                break;
            case "RarPost":
                params.clear();
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                // value is the JSON list of files to archive, sent as "fileList".
                params.put("fileList", JSON.parseArray(value, Map.class));
                showProgressDialog();
                presenter.rarFile(params);
                break;
            case "FLOWTRANSFERALLOW":
                /**
                 * 是否允许过流量传输
                 */
                if (TextUtils.equals(value, "true")) {
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
                    showProgressDialog();
                    presenter.downloadFiles(downloadValue);
                }
                break;
            case "Close":
                PopupWindowManager.getInstance().dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 事件通知
     *
     * @param message
     */
    public void onEvent(String message) {
        // Messages containing "playMusic" are ignored; all others are logged and matched exactly
        // below.
        if (message.contains("playMusic")) {

        } else {
            KLog.e(message);
            // An upload task always reloads the favourites root, even when a folder is open, and
            // refreshes the transfer hint.
            if (TextUtils.equals(message, AppConstant.Message.UPLOAD_TASK)) {
                toolBar.showUpdownHint(FileFragment.isHaveTask());
                loadType = "request";
                currentPage = 1;
                requestData(false);
            } else if (TextUtils.equals(message, AppConstant.Message.IMG_UPLOAD_SUCCESS)
                    || TextUtils.equals(message, AppConstant.Message.VIDEO_UPLOAD_SUCCESS)
                    || TextUtils.equals(message, AppConstant.Message.AUDIO_UPLOAD_SUCCESS)
                    || TextUtils.equals(message, AppConstant.Message.DOC_UPLOAD_SUCCESS)) {
                loadType = "request";
                currentPage = 1;
                if (level > 0) {
                    requestDirData(false);
                } else {
                    requestData(false);
                }
            } else if (TextUtils.equals(message, AppConstant.Message.ON_BACKKEY_PRESS)) {
                // Back leaves select mode first. At the root it closes the fragment. Inside a
                // folder it lowers level, pops the stack, and reloads the root at level 0 or
                // otherwise the parent of devicePath from StringUtil.getParentDir.
                if (toolBar.isSelectBarShow()) {
                    toolBar.switchToolAndSelect(false);
                    fileOperatorPop.setVisibility(View.GONE);
                    adapter.setAllSelected(false);
                } else {
                    if (level == 0) {
                        finish();
                    } else {
                        level = level - 1;
                        loadType = "request";
                        if (mOpenDirList.size() > 0) {
                            mOpenDirList.remove(mOpenDirList.size() - 1);
                            opensize--;
                        }
                        if(level == 0){
                            currentPage = 1;
                            requestData(true);
                        }else {
                            devicePath = StringUtil.getParentDir(devicePath);//获取父级目录URL
                            currentPage = 1;
                            requestDirData(true);
                        }
                    }
                }
            } else if (TextUtils.equals(message, AppConstant.Message.HAS_PREVIEW_PHOTO_OPERATOR)) {
                loadType = "request";
                currentPage = 1;
                if (level > 0) {
                    requestDirData(false);
                } else {
                    requestData(false);
                }
            }else if(TextUtils.equals(message, AppConstant.Message.FILE_SENT_ALL_DOWNLOAD)){
                // Dismisses the wait dialog from downDocument; only a document opened by a click
                // (downType "open") is opened here, using currentEntity's local file.
                getActivity().runOnUiThread(() -> {
                    WaitDialog.dismiss();
                    if(downType.equals("open")){
                        SystemUtil.openOfficeFile(getActivity(), currentEntity.getFile());
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so no further messages reach this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void titleBarViewClick(String option) {
        switch (option) {
            case "Back":
                KLog.e("mOpenDirList.size()----------" + mOpenDirList.size());
                // With two or more opened folders, Back reopens the entry below the top by its
                // stored path and then pops the top. For example, stack [A, B] at level 2 shows A
                // and leaves stack [A] at level 1.
                if (mOpenDirList.size() - 2 >= 0) {
                    DeviceFileEntity fileEntity = mOpenDirList.get(mOpenDirList.size() - 2);
                    level = level - 1;
                    currentPage = 1;
                    loadType = "refresh";
                    devicePath = fileEntity.getFilePath();
                    requestDirData(true);
                    mOpenDirList.remove(mOpenDirList.size() - 1);
                    opensize--;
                } else {
                    // With exactly one opened folder the root list is reloaded; otherwise the
                    // fragment closes.
                    if (mOpenDirList.size() == 1) {
                        currentPage = 1;
                        loadType = "refresh";
                        level = 0;
                        mOpenDirList.clear();
                        requestData(true);
                        opensize--;
                    } else {
                        finish();
                    }
                }
                break;
            case "Cancel":
                toolBar.switchToolAndSelect(false);
                fileOperatorPop.setVisibility(View.GONE);//文件选择框也应该隐藏
                adapter.setAllSelected(false);
                break;
            case "Search":
                Bundle bundle = new Bundle();
                // Search type 5 is scoped to devicePath, which is null until a folder has been
                // opened.
                bundle.putInt("SearchType",5);
                bundle.putString("SearchPath",devicePath);
                ActivityHelper.getInstance().startActivity(getActivity(),bundle,new SearchFragment());//跳转搜索页面
                break;
            case "Updown":
                ActivityHelper.getInstance().startActivity(getActivity(), TaskActivity.class);//跳转上传下载页面
                break;
            case "AllSelect":
                if (adapter == null) {
                    return;
                }
                // Selecting all updates the count title and sends the new selection to the
                // operator bar; "NotSelect" does the same after clearing, which hides the bar.
                adapter.setAllSelected(true);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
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
                // The dialog opens with the current sortType, and a new choice comes back through
                // onSortType.
                mFileSortDialog.sortType(sortType);
                mFileSortDialog.show();//显示文件排序
                break;
            default:
                break;
        }
    }
}
