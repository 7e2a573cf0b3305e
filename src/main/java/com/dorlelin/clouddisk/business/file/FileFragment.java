/*
 * Shows a paged, sortable listing of the user's folders on a network storage device and routes
 * file actions from toolbar buttons, popups and list taps to the presenter or to helper managers.
 * Navigation state lives in devicePath, the breadcrumb tabs and mOpenDirList. requestData builds a
 * query from devicePath, currentPage and sortType, and the presenter answers through getFileList
 * or error. Those callbacks append a page or replace the list and rebuild the adapter, using
 * loadType to tell which. The requestIng flag blocks a second listing request while one is in
 * flight. EventBus string messages trigger reloads after uploads, handle the back key and open a
 * downloaded document.
 */
package com.dorlelin.clouddisk.business.file;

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
import com.dorlelin.clouddisk.adapter.NewFileAdapter;
import com.dorlelin.clouddisk.business.audio.MusicPlayActivity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.file.presenter.FilePresenter;
import com.dorlelin.clouddisk.business.file.view.IFileView;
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
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * Serves as the presenter's view and as the listener for refresh/load-more, popup choices and
 * toolbar actions, so all four kinds of callback run on this one object and share its fields.
 */
public class FileFragment extends BaseFragment<IFileView, FilePresenter> implements IFileView, OnRefreshLoadMoreListener, PopItemClickListener, ToolBarClickListener {
    @BindView(R.id.file_ll_img)
    LinearLayout img_ll;
    @BindView(R.id.file_ll_video)
    LinearLayout video_ll;
    @BindView(R.id.file_ll_file)
    LinearLayout file_ll;
    @BindView(R.id.file_ll_audio)
    LinearLayout audio_ll;
    @BindView(R.id.file_ll_doc)
    LinearLayout doc_ll;
    @BindView(R.id.file_ll_folder)
    LinearLayout folder_ll;
    @BindView(R.id.file_ll_hint)
    LinearLayout hint_ll;
    @BindView(R.id.file_rview)
    RecyclerView recyclerView;
    @BindView(R.id.file_breadview)
    BreadCrumbsView breadCrumbsView;
    @BindView(R.id.file_btn_add)
    DragFloatButton add_btn;
    @BindView(R.id.fileOperatorPop)
    FileAllOperatorPop fileOperatorPop;
    @BindView(R.id.toolbar)
    ToolBar toolBar;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;

    private NewFileAdapter adapter;
    /**
     * Directory currently listed. A folder tap appends a segment before the request, error() trims
     * that segment off again, and breadcrumb taps and the Dir/USB switches replace it outright.
     */
    private String devicePath;//设备文件路径
    /**
     * Either "Dir" or "USB". It picks the starting root in initUI, and the "Dir"/"USB" popup cases
     * do nothing when it already holds that value.
     */
    private String pathType = "Dir";//目录类型
    /**
     * One of "request", "refresh" or "loadmore". getFileList and error read it to decide between
     * appending and replacing, and to know which refresh animation to finish.
     */
    private String loadType = "request";//加载类型
    /**
     * Set by the Copy and Move cases and read later by Confirm to choose the operation type, and
     * by Nas for the disk picker.
     */
    private String operatorType;//文件操作类型
    /**
     * Shared request map, created lazily in requestData and reused by many popup cases. Each case
     * clears it before filling it; RenamePost and Confirm replace it with a parsed map. The popup
     * cases call clear() without a null check, so they depend on doBusiness having already run
     * requestData.
     */
    private Map params;
    private String userId;
    /**
     * Next page to ask for. It is reset to 1 before a fresh load and advanced in getFileList only
     * while pages remain.
     */
    private int currentPage = 1;
    /**
     * NAS base path with userId appended, or empty when the helper returns an empty path.
     */
    private String basePath;//nas基础路径
    private String usbPath;//usb目录路径
    private List<DeviceDiskEntity> diskEntities;//本地存储列表数据
    /**
     * Last tapped list item. getFileList names the new breadcrumb tab after it, and the
     * FILE_SENT_ALL_DOWNLOAD event opens its local file.
     */
    private DeviceFileEntity currentEntity;//点击的文件实体
    /**
     * Starts from the saved "sortType" preference (default 1) and is sent as "sort"; the sort
     * dialog changes it in memory.
     */
    private int sortType = 1;//文件排序方式
    private DiskPathSelectPop diskPathSelectPop;
    /**
     * Raised when a folder tap extends devicePath. On success getFileList adds the tab; on failure
     * error() removes the added segment. Both paths clear the flag.
     */
    private boolean hasClickDir = false;//是否点击进入下一级目录
    /**
     * Comes from the "formsearh" argument; when true, initUI does not add the root tab.
     */
    private boolean formsearh = false;
    private FileSortDialog mFileSortDialog;
    /**
     * Download type kept across the mobile-data confirmation, so the later dialog callback or the
     * FLOWTRANSFERALLOW case downloads the same thing.
     */
    private String downloadValue;
    /**
     * "open" marks a document-preview download, so the completion event opens the file; Share sets
     * it to "downShare".
     */
    private String downType = "";
    /**
     * Breadcrumb trail as entities holding a name and a path, kept in step with the tabs by the
     * tab listener and handed to the upload pickers as "DirList".
     */
    private ArrayList<DeviceFileEntity> mOpenDirList = new ArrayList<>();


    @Override
    public FilePresenter createPresenter() {
        return ObjectFactory.create(FilePresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_file;
    }


    /**
     * Reads the arguments before initUI because initUI picks devicePath from them. The adapter is
     * built last, once the views are configured.
     */
    @Override
    public void initView(View view) {
        sortType = SharedUtil.instance().getInt("sortType", 1);
        // Registration is undone in onDestroy; string messages arrive in onEvent.
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        // Without arguments devicePath stays null and pathType stays "Dir", so initUI falls back
        // to the first NAS disk or to basePath.
        if (arguments != null) {
            devicePath = arguments.getString("FilePath", "");
            pathType = arguments.getString("PathType", "Dir");
            formsearh = arguments.getBoolean("formsearh", false);
        }

        initUI();
        initAdapter();
    }

    /**
     * Wires click listeners, computes basePath and the starting devicePath, sets up the breadcrumb
     * listener and the root tab, and creates the sort dialog.
     */
    private void initUI() {
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        toolBar.setBackName("我的文件");
        toolBar.setSearchName("文件");
        toolBar.setToolBarViewClick(this);
        toolBar.showUpdownHint(isHaveTask());
        toolBar.setSortShow(true);//展示排序icon

        img_ll.setOnClickListener(this);
        video_ll.setOnClickListener(this);
        file_ll.setOnClickListener(this);
        audio_ll.setOnClickListener(this);
        doc_ll.setOnClickListener(this);
        folder_ll.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        fileOperatorPop.setPopListener(this);

        basePath = DeviceOperatorHelper.getDeviceNasBasePath();
        // The userId is appended only to a non-empty base, so a missing NAS path stays empty
        // instead of becoming just the id.
        if (!TextUtils.isEmpty(basePath)) {
            basePath += userId;
        }
        // These callbacks keep mOpenDirList matching the visible tabs, so uploads started from
        // here know the current trail.
        breadCrumbsView.setOnTabListener(new BreadCrumbsView.OnTabListener() {
            @Override
            public void onAdded(BreadCrumbsView.Tab tab) {
                // Each new tab adds an entry holding the tab title and the directory path the tab
                // points at.
                DeviceFileEntity entity = new DeviceFileEntity();
                entity.setName(tab.getTitle());
                entity.setFilePath(tab.getContent());
                mOpenDirList.add(entity);
            }

            @Override
            public void onActivated(BreadCrumbsView.Tab tab) {
                // Lists the tab's directory from page 1, then rebuilds mOpenDirList from that
                // path. requestData is ignored if another listing is still in flight.
                devicePath = tab.getContent();
                currentPage = 1;
                loadType = "request";
                requestData(true);
                //导航栏点击时，需要重新组装路径与名称
                String filePath = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                // Removes every occurrence of the NAS root, leaving the relative part to split.
                // For example, with root "/mnt/nas/" and tab "/mnt/nas/u1/a/b", the split gives
                // u1, a, b, and the entries become the root label at "/mnt/nas/u1", "a" at
                // "/mnt/nas/u1/a" and "b" at "/mnt/nas/u1/a/b".
                String content = tab.getContent().replace(filePath, "");
                String[] name = content.split("/");
                mOpenDirList.clear();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < name.length; i++) {
                    DeviceFileEntity entity = new DeviceFileEntity();
                    // The first segment takes the personal-space label. Its path is the root
                    // joined to the segment with no separator, so the root path must end in one
                    // for the paths to come out right.
                    if (i == 0) {
                        entity.setName("个人空间");
                        sb.append(filePath);
                        sb.append(name[i]);
                    } else {
                        entity.setName(name[i]);
                        sb.append("/");
                        sb.append(name[i]);
                    }
                    entity.setFilePath(sb.toString());
                    mOpenDirList.add(entity);
                }
            }


            @Override
            public void onRemoved(BreadCrumbsView.Tab tab) {
                //移除与导航栏目同名的最后一个目录
                for (int i = mOpenDirList.size() - 1; i >= 0; i--) {
                    if (TextUtils.equals(mOpenDirList.get(i).getName(), tab.getTitle())) {
                        mOpenDirList.remove(i);
                        break;
                    }
                }
            }
        });

        usbPath = DeviceOperatorHelper.getDeviceUsbPath();
        // The USB root is used only when the fragment was opened for a non-Dir path type and a USB
        // path exists. Otherwise an explicit FilePath argument wins. Failing that, the first NAS
        // disk's path plus the user id is used, or the empty basePath when there is no NAS disk.
        if (!TextUtils.equals(pathType, "Dir") && !TextUtils.isEmpty(usbPath)) {
            devicePath = usbPath;
        } else if (TextUtils.isEmpty(devicePath)) {
            //设备文件路径默认个人空间
            List<DeviceDiskEntity> diskList = DeviceOperatorHelper.getDeviceNasList();
            devicePath = diskList == null || diskList.isEmpty() ? basePath : diskList.get(0).getPath() + userId;
        } else {
            // fileDirLoc is called on a file path inside devicePath. A non-empty result becomes an
            // extra tab pointing at devicePath.
            String diskLoc = StringUtil.fileDirLoc(devicePath + "/test.png");
            if (!TextUtils.isEmpty(diskLoc)) {
                breadCrumbsView.addTab(diskLoc, devicePath);
            }
        }

        String userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        // No root tab is added for paths under "/mnt/nas/<userId>/我的备份", or when the fragment was
        // opened from search.
        if (!devicePath.startsWith(File.separator + "mnt" + File.separator + "nas" + File.separator + userId + File.separator + "我的备份") && !formsearh) {
            breadCrumbsView.addTab("个人空间", devicePath);
        }


        mFileSortDialog = new FileSortDialog(getContext());
        // Choosing a sort reloads page 1 as a refresh without the wait dialog. Switching the list
        // style only rebuilds the adapter, which rereads the "tablist" preference.
        mFileSortDialog.setFileSortCallBack(new FileSortDialog.FileSortCallBack() {
            @Override
            public void onSortType(int type) {
                sortType = type;
                loadType = "refresh";
                currentPage = 1;
                requestData(false);
            }

            @Override
            public void onTabList() {
                initAdapter();
            }
        });
    }

    /**
     * Builds a new adapter over the shared GETFileList. It is called from initView, from the sort
     * dialog and after each full reload in getFileList, so the layout and listeners are reapplied
     * every time. The "tablist" preference picks a 2-column grid with spacing or a 1-column list.
     */
    private void initAdapter() {
        boolean tabList = SharedUtil.instance().getBoolean("tablist", false);
        //设备文件列表，适配器
        adapter = new NewFileAdapter(getContext(), GETFileList);
        // 记得先移除
        if (recyclerView.getItemDecorationCount() > 0) {
            // Drops the previous spacing decoration so repeated rebuilds do not stack extra gaps.
            recyclerView.removeItemDecorationAt(0);
        }
        GridLayoutManager layoutManager = null;
        if (tabList) {
             layoutManager = new GridLayoutManager(recyclerView.getContext(), 2, LinearLayout.VERTICAL, false);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 50, true));
        }else {
            layoutManager = new GridLayoutManager(recyclerView.getContext(), 1, LinearLayout.VERTICAL, false);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //设置加载更多监听器
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // Any check enters selection mode: the add button hides, the operator bar shows the
        // selected files and the toolbar shows the count.
        adapter.setOnItemCheck(new ItemCheckListener() {
            @Override
            public void onItemCheckListener(int v) {
                add_btn.setVisibility(View.GONE);
                operatorSelectFiles(adapter.getSelectedFiles());
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                toolBar.switchToolAndSelect(true);
            }
        });
        adapter.setOnItemClickListener(new LoadMoreAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // While selecting, taps only toggle checks through the adapter and do not open
                // anything.
                if (toolBar.isSelectBarShow()) {
                    return;
                }
                currentEntity = adapter.getItem(position);
                if (currentEntity == null) {
                    return;
                }

                if (currentEntity.getType() == 0) {//文件夹
                    // Blocks a folder tap while a listing is in flight, so devicePath is not
                    // extended twice before the first answer arrives.
                    if (requestIng) {
                        return;
                    }
                    // The path changes before the request. The breadcrumb tab follows in
                    // getFileList, or error() removes the segment again.
                    devicePath += File.separator + currentEntity.getName();
                    hasClickDir = true;
                    currentPage = 1;
                    loadType = "refresh";
                    requestData(true);
                } else {//文件
                    Bundle bundle = new Bundle();
                    // The case comments and messages show the codes: 1 image, 2 video, 3 audio, 4
                    // to 8 documents, 9 and 12 not previewable, and 10 and 11 must be downloaded
                    // first.
                    switch (StringUtil.judgeFileAllType(currentEntity.getName())) {
                        case 1://图片
                            // The preview gets an index counted among images only, computed by
                            // filtrationImage over the whole list.
                            int filtImageIndex = PreviewPresenter.filtrationImage(GETFileList, currentEntity.getName());
                            bundle.putInt("Index", filtImageIndex);
                            ActivityHelper.getInstance().startActivityForResult(getActivity(), bundle, PhotoPreviewActivityNew.class, 101);
                            break;
                        case 2://视频
                            // Collects every video in the current page list, stores it as JSON
                            // under VIDEO_LIST, and passes the tapped entity in the bundle.
                            List<DeviceFileEntity> SLList = new ArrayList<>();

                            for (int i = 0; i < GETFileList.size(); i++) {
                                int alltype = StringUtil.judgeFileAllType(GETFileList.get(i).getName());
                                if (alltype == 2) {
                                    SLList.add(GETFileList.get(i));
                                }
                            }
                            String videolist = JSON.toJSONString(SLList);
                            SharedUtil.instance().saveString(AppConstant.ShareKey.VIDEO_LIST, videolist);
                            bundle.putSerializable("DeviceFileEntity", adapter.getItem(position));
                            ActivityHelper.getInstance().startActivity(getActivity(), VideoPlayActivityNew.class, bundle);
                            break;
                        case 3://音频
                            MusicPlayActivity.startActivity(getActivity(), MusicPlayActivity.class, GETFileList, GETFileList.get(position).getName(), new Bundle());
                            break;
                        case 4://文档
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            downType = "open";
                            // Documents over 52,428,800 bytes (50 × 1024 × 1024) are refused here
                            // and must be downloaded first.
                            if (currentEntity.getSize() > 50 * 1024 * 1024) {
                                PopNotification.show(R.drawable.icon_error, "该文件超过50M，请下载后再预览");
                                return;
                            }

                            // On mobile data without the stored permission, the download waits for
                            // the dialog's confirmation. The early return stops a second,
                            // unconfirmed download.
                            if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
                                DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                                    @Override
                                    public void onPopItemClick(String type, String value) {
                                        if (type.equals("FLOWTRANSFERALLOW") && value.equals("true")) {
                                            PopupWindowManager.getInstance().dismiss();
                                            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                            downDocument(currentEntity);
                                        }
                                    }
                                });
                                return;
                            }

                            if (NetWorkUtil.isConnectedMobile(getContext())) {
                                ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                            }
                            //文档类直接下载打开
                            downDocument(currentEntity);
                            break;
                        case 9:
                            PopNotification.show(R.drawable.icon_error, "不支持预览该格式");
                            break;
                        case 10:
                        case 11:
                            PopNotification.show(R.drawable.icon_error, "请下载后打开");
                            break;
                        case 12:
                            PopNotification.show(R.drawable.icon_error, "不支持预览该格式");
                            break;
                    }
                }
            }
        });
    }

    /**
     * Targets LOCAL_DOWNLOAD_PATH plus the file name and stores that path on the entity. An
     * existing local copy opens at once; otherwise a cancellable wait dialog shows and the
     * download is queued. Completion arrives as FILE_SENT_ALL_DOWNLOAD in onEvent, which opens the
     * field currentEntity, the same object both callers pass in.
     */
    private void downDocument(DeviceFileEntity currentEntity) {
        String currentPath = AppConstant.LOCAL_DOWNLOAD_PATH + File.separator + currentEntity.getName();
        currentEntity.setFile(currentPath);
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    File destFile = new File(currentEntity.getFile());
                    if (destFile.exists()) {
                        SystemUtil.openOfficeFile(getActivity(), currentEntity.getFile());
                    } else {
                        WaitDialog.show("正在加载").setCancelable(true);
                        DownloadSendManager.getInstance().addDownload(currentEntity);
                    }
                } else {
                    PopTip.show(R.drawable.icon_error, getString(R.string.permission_denied_hint));
                }
            }
        });
    }

    /**
     * First listing load once the view is ready; it also sets the global
     * allowTrafficToLoadPictures flag.
     */
    @Override
    public void doBusiness(Context mContext) {
        AppConstant.allowTrafficToLoadPictures = true;
        if (NetWorkUtil.isConnectedMobile(getContext())) {
            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
        }
        KLog.e(devicePath);
        requestData(true);
        KLog.e("getFileList");
    }

    /**
     * The five category rows go through the storage-permission check to a local file picker. The
     * folder row and the add button open popups whose choices come back through onPopItemClick.
     */
    @Override
    public void widgetClick(View v) {
        if (v == img_ll) {
            checkPermission("Img");
        } else if (v == video_ll) {
            checkPermission("Video");
        } else if (v == file_ll) {
            checkPermission("File");
        } else if (v == audio_ll) {
            checkPermission("Audio");
        } else if (v == doc_ll) {
            checkPermission("Doc");
        } else if (v == folder_ll) {
            DevicePopMgr.showCreateFolderPop(getActivity(), add_btn, this);
        } else if (v == add_btn) {
            DevicePopMgr.showAllTypeUploadPop(getActivity(), add_btn, this);
        }
    }

    /**
     * A non-empty list shows the items, with the add button hidden in selection mode. An empty
     * list shows the hint when the breadcrumbs report index -1, and otherwise only the add button.
     */
    private void updateUI() {
        if (GETFileList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            hint_ll.setVisibility(View.GONE);
            if (toolBar.isSelectBarShow()) {
                add_btn.setVisibility(View.GONE);
            } else {
                add_btn.setVisibility(View.VISIBLE);
            }
        } else {
            if (breadCrumbsView.getCurrentIndex() == -1) {//第一级
                recyclerView.setVisibility(View.GONE);
                hint_ll.setVisibility(View.VISIBLE);
                add_btn.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                hint_ll.setVisibility(View.GONE);
                add_btn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void operatorSelectFiles(List<DeviceFileEntity> fileslist) {
        // An empty or null selection hides the operator bar instead of showing it with nothing
        // selected.
        if (fileslist == null || fileslist.size() == 0) {
            fileOperatorPop.setVisibility(View.GONE);
        } else {
            fileOperatorPop.setVisibility(View.VISIBLE);
            fileOperatorPop.setData(fileslist);
        }
    }

    /**
     * Handles both upload categories and download types. The five upload names open a picker with
     * the current path and trail; any other value is treated as a download type. If permission is
     * denied, nothing happens here.
     */
    private void checkPermission(String type) {
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    if (TextUtils.equals(type, "Img") || TextUtils.equals(type, "Video") || TextUtils.equals(type, "File") ||
                            TextUtils.equals(type, "Audio") || TextUtils.equals(type, "Doc")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("UploadFrom", "FileFragment");
                        bundle.putString("UploadPath", devicePath);
                        bundle.putSerializable("DirList", mOpenDirList);
                        for (int i = 0; i < mOpenDirList.size(); i++) {
                            Log.e("abc", mOpenDirList.get(i).toString());
                        }
                        switch (type) {
                            case "Img":
                                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new AlbumListFragment());
                                break;
                            case "Video":
                                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new VideoListFragmentNew());
                                break;
                            case "File":
                                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new FileListFragment());
                                break;
                            case "Audio":
                                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new AudioListFragment());
                                break;
                            case "Doc":
                                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new DocListFragment());
                                break;
                        }
                    } else {
                        startDownloadTask(type);
                    }
                }
            }
        });
    }

    /**
     * Saves the type first because the confirmation dialog calls back later and reads
     * downloadValue, not the argument.
     */
    private void startDownloadTask(String type) {
        this.downloadValue = type;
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
            return;
        }

        if (NetWorkUtil.isConnectedMobile(getContext())) {
            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
        }
        showProgressDialog();
        presenter.downloadFiles(downloadValue);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Does not reset currentPage; it relies on getFileList having already moved it to the next
        // page.
        loadType = "loadmore";
        requestData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadType = "refresh";
        currentPage = 1;
        requestData(false);
    }

    /**
     * Cleared only in getFileList and error, so it stays set until the presenter calls one of them
     * back.
     */
    private boolean requestIng = false;

    /**
     * 请求文件列表数据
     */
    private void requestData(boolean showPro) {
        if (requestIng) {
            return;
        }
        requestIng = true;
        if (showPro) {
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


    /**
     * Backing list handed to every new adapter and changed in place by the callbacks, which then
     * notify or rebuild the adapter.
     */
    private List<DeviceFileEntity> GETFileList = new ArrayList<>();

    /**
     * Advances paging, records a pending folder tap as a tab, fills in file paths and thumbnails,
     * then appends for load-more or replaces the whole list.
     */
    @Override
    public void getFileList(DevicePageEntity<DeviceFileEntity> pageEntity) {
        requestIng = false;
        dissmissProgressDialog();
        // Example: totalPage 3 with currentPage 1 moves it to 2 and keeps load-more on; once it
        // reaches 3, load-more is turned off.
        if (currentPage < pageEntity.getTotalPage()) {
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        if (hasClickDir) {//进入文件夹成功后，再添加导航栏目
            breadCrumbsView.addTab(currentEntity.getName(), devicePath);
            hasClickDir = false;
        }
        for (DeviceFileEntity entity : pageEntity.getFiles()) {
            // Gives each item a full path (response path, separator, name) so later actions can
            // address it.
            entity.setFilePath(pageEntity.getPath() + File.separator + entity.getName());
            if (!TextUtils.isEmpty(entity.getThumbName())) {
                entity.setThumbName(StringUtil.getThumbPath(entity.getDownPath(), entity.getThumbName()));
            }
        }
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore();
            GETFileList.addAll(pageEntity.getFiles());
            adapter.notifyDataSetChanged();
            // A hidden add button means selection mode. After appending, the toolbar's select
            // state is reset and the operator bar is refreshed with the adapter's current
            // selection.
            if (!add_btn.isShown()) {//处于选中状态
                toolBar.deselectAll();
                operatorSelectFiles(adapter.getSelectedFiles());
            }
            return;
        }
        if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh();
            // A pull refresh fully leaves selection mode before the list is replaced.
            if (!add_btn.isShown()) {//处于选中状态
                toolBar.setSelectTitle("已选择0项");
                toolBar.deselectAll();
                adapter.setAllSelected(false);
                fileOperatorPop.setVisibility(View.GONE);
            }
        }
        // The list is replaced and the adapter rebuilt, which also reapplies the current grid or
        // list layout.
        GETFileList.clear();
        GETFileList.addAll(pageEntity.getFiles());
        initAdapter();
        updateUI();

    }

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

    @Override
    public void deleteSuccess() {
        KLog.e("文件删除成功");
        dissmissProgressDialog();
        // Does the same reset as operatorSuccess, but waits 1000 ms before reloading the list.
        HandlerUtils.postDelayedUIHandler(new Runnable() {
            @Override
            public void run() {
                PopupWindowManager.getInstance().dismiss();
                add_btn.setVisibility(View.VISIBLE);
                toolBar.switchToolAndSelect(false);
                fileOperatorPop.setVisibility(View.GONE);
                adapter.setAllSelected(false);
                loadType = "request";
                currentPage = 1;
                requestData(false);
            }
        },1000);
    }

    @Override
    public void addDownloadTaskSuccess() {
        dissmissProgressDialog();
        showToast("任务添加成功，请去任务列表查看");
        add_btn.setVisibility(View.VISIBLE);
        toolBar.switchToolAndSelect(false);
        fileOperatorPop.setVisibility(View.GONE);
        toolBar.showUpdownHint(true);
        adapter.setAllSelected(false);
    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> infoBean) {
        dissmissProgressDialog();
        if (diskPathSelectPop != null) {
            diskPathSelectPop.setDirList(infoBean);
        }
    }

    /**
     * Uses the picker created in the Nas or SpacePathSelect case.
     */
    @Override
    public void addDeviceDirSuccess() {
        showToast("创建成功");
        diskPathSelectPop.addSuccess();
    }

    @Override
    public void getSpageList(DevicePageEntity<DeviceSharedEntity> fileinfo) {
        dissmissProgressDialog();
        DevicePopMgr.showSharedPathSelectPop(getActivity(), add_btn, fileinfo.getShared(), this);
    }

    /**
     * Adds one file reported after an upload, but only when its parent equals the listed
     * directory. For example, "/a/b/c.txt" goes in when devicePath is "/a/b". A size of 0 marks
     * the item as a folder (type 0). New entries go at the end, whatever the sort order.
     */
    @Override
    public void refreshFile(DeviceFileEntity fileinfo) {
        dissmissProgressDialog();

        if (TextUtils.equals(new File(fileinfo.getFilePath()).getParent(), new File(devicePath).getPath())) {//判断是否为当前目录下文件
            if (fileinfo.getSize() == 0) {
                fileinfo.setType(0);
            }
            if (!TextUtils.isEmpty(fileinfo.getThumbName())) {
                fileinfo.setThumbName(StringUtil.getThumbPath(fileinfo.getDownPath(), fileinfo.getThumbName()));
            }
            GETFileList.add(fileinfo);
            updateUI();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getShareSuccess(ShareInfoEntity shareInfoEntity) {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        add_btn.setVisibility(View.VISIBLE);
        toolBar.switchToolAndSelect(false);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);

        DevicePopMgr.showFileSharePop(getActivity(), add_btn, shareInfoEntity, this);
    }

    /**
     * Releases the request guard and stops whichever refresh animation is running. A failed folder
     * entry is rolled back, for example "/a/b/new" becomes "/a/b".
     */
    @Override
    public void error(String msg) {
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
            String path = devicePath.substring(0, devicePath.lastIndexOf("/"));
            devicePath = path;
            hasClickDir = false;
        }
    }

    /**
     * Central dispatcher for popup, dialog and share choices. The value is usually JSON produced
     * by the popup that raised the type.
     */
    @Override
    public void onPopItemClick(String type, String value) {
        Map map;
        switch (type) {
            // Lists subdirectories for the directory picker with a page size of 200; the answer
            // arrives in getDeviceDir.
            case "RequestData"://请求目录列表
                params.clear();
                params.put("path", value);
                params.put("userId", userId);
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("type", 0);
                showProgressDialog();
                presenter.getDeviceDir(params);
                break;
            case "Detail"://显示详情
                DevicePopMgr.showFileDetail(getActivity(), fileOperatorPop, this, JSON.parseObject(value, DeviceFileEntity.class));
                break;
            case "Link"://复制分享链接
                PopupWindowManager.getInstance().dismiss();
                StringUtil.copyToClip(getActivity(), value);
                break;
            case "Share"://分享
                // Downloads the selected files for sharing, then leaves selection mode in the
                // callback. That callback returns early if add_btn is null by the time it runs.
                downType = "downShare";
                PopupWindowManager.getInstance().dismiss();
                FileSendManager.getInstance().downloadFile(getContext(), adapter.getSelectedFiles(), () -> {
                    if (add_btn == null) {
                        return;
                    }
                    add_btn.setVisibility(View.VISIBLE);
                    toolBar.switchToolAndSelect(false);
                    fileOperatorPop.setVisibility(View.GONE);
                    adapter.setAllSelected(false);
                });

                break;
            case "Validity"://更改分享时效
                // Value format is "id;number". For example, "abc;7" calls
                // modifyShareValidity("abc", 7).
                String[] ss = value.split(";");
                presenter.modifyShareValidity(ss[0], Integer.parseInt(ss[1]));
                break;
            case "Delete"://删除文件
                // Asks for confirmation twice: the warning dialog first, then the delete hint
                // dialog, which reports back through this listener.
                DialogManager.showSYSwarn(getActivity(), value, new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String result) {
                        if (type.equals("sysOperation")) {
                            DialogManager.showFileDeleteHintDialog(value, getChildFragmentManager(), FileFragment.this);
                        }
                    }
                });
                break;
            case "RenamePost"://重命名
                showProgressDialog();
                params.clear();
                // params now points at the parsed map; the clear on the line before emptied the
                // old map object, not this one.
                params = JSON.parseObject(value, Map.class);
                params.put("userId", userId);
                presenter.renameFile(params);
                break;
            case "moveToSafe"://移动到设备保险箱
                // After confirmation, the target is the first NAS disk path plus its protect path
                // and userId, or "" when no disk is stored. Each file map gets "encrypt" 1, and
                // type 1 is sent, the same value Move uses. The vault check comes after the popup
                // closes and stops the operation.
                DialogManager.showSYSwarn(getActivity(), value, new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String result) {
                        if (type.equals("sysOperation")) {
                            Log.e("abc", value);
                            String path = "";
                            DeviceInfoEntity deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                            if (deviceInfoEntity.getNasDisk() != null && deviceInfoEntity.getNasDisk().size() > 0) {
                                DeviceDiskEntity deviceDiskEntity = deviceInfoEntity.getNasDisk().get(0);
                                path = deviceDiskEntity.getPath() + deviceDiskEntity.getProtectPath() + File.separator + userId;
                            }
                            List<HashMap> hashMapList = JSON.parseArray(value, HashMap.class);
                            for (HashMap hashMap : hashMapList) {
                                hashMap.put("encrypt", 1);
                            }
                            Log.e("复制或移动", new Gson().toJson(hashMapList));
                            PopupWindowManager.getInstance().dismiss();
                            if (DeviceOperatorHelper.getDeviceInfoEntity()==null || TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                                showToast("保险箱未激活");
                                return;
                            }
                            Map map = new HashMap<>();
                            map.clear();
                            map.put("toPath", path);
                            map.put("power", 0);
                            map.put("totalcount", hashMapList.size());
                            map.put("type", 1);
                            map.put("cmdType", "OPERATE_FILE");
                            map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                            map.put("label", AppUtil.getDeviceBrand());
                            new OperateFile().operateFile(getActivity(), hashMapList, map, new OperateFile.CallBack() {
                                @Override
                                public void onSuccess() {
                                    operatorSuccess();
                                }

                                @Override
                                public void onFailed(String msg) {
                                    showToast(msg);
                                }
                            });
                        }
                    }
                });
                break;
            case "copyToSafe"://复制到设备保险箱
                // Same as moveToSafe but with no confirmation, and it sends type 2, the value Copy
                // uses.
                Log.e("abc", value);
                String safePath = "";
                DeviceInfoEntity deviceInfo = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                if (deviceInfo.getNasDisk() != null && deviceInfo.getNasDisk().size() > 0) {
                    DeviceDiskEntity diskEntity = deviceInfo.getNasDisk().get(0);
                    safePath = diskEntity.getPath() + diskEntity.getProtectPath() + File.separator + userId;
                }
                List<HashMap> safeList = JSON.parseArray(value, HashMap.class);
                for (HashMap hashMap : safeList) {
                    hashMap.put("encrypt", 1);
                }
                Log.e("复制或移动", new Gson().toJson(safeList));
                PopupWindowManager.getInstance().dismiss();
                if (DeviceOperatorHelper.getDeviceInfoEntity() == null || TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    showToast("保险箱未激活");
                    return;
                }
                map = new HashMap<>();
                map.put("toPath", safePath);
                map.put("power", 0);
                map.put("totalcount", safeList.size());
                map.put("type", 2);
                map.put("cmdType", "OPERATE_FILE");
                map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                map.put("label", AppUtil.getDeviceBrand());
                new OperateFile().operateFile(getActivity(), safeList, map, new OperateFile.CallBack() {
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
            case "Safe"://加入保险箱
                PopupWindowManager.getInstance().dismiss();
                // Stops when there is no device info or protect password, before any wait dialog
                // is shown.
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
            case "Download"://下载文件
                // Download and upload choices share checkPermission, which tells them apart by
                // value.
                PopupWindowManager.getInstance().dismiss();
                checkPermission(value);
                break;
            case "AllTypeUpload"://上传文件
                PopupWindowManager.getInstance().dismiss();
                checkPermission(value);
                break;
            case "Copy"://复制文件
                // Copy opens the destination picker at once, while Move asks for confirmation
                // first; both set operatorType before the picker opens so Confirm can read it.
                operatorType = "Copy";
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, operatorType, value, this);
                break;
            case "Move"://移动文件
                DialogManager.showSYSwarn(getActivity(), value, new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String result) {
                        if (type.equals("sysOperation")) {
                            operatorType = "Move";
                            DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, operatorType, value, FileFragment.this);
                        }
                    }
                });
                break;
            case "Confirm"://复制或移动到选择的路径
                // The value carries fileList and toPath. The type is 1 when operatorType is "Move"
                // and 2 otherwise, and params is replaced by the parsed map.
                PopupWindowManager.getInstance().dismiss();
                params = JSON.parseObject(value, Map.class);
                List<HashMap> hashMapList = (List) params.get("fileList");
                map = new HashMap<>();
                map.put("toPath", (String) params.get("toPath"));
                map.put("power", 0);
                map.put("totalcount", hashMapList.size());
                if (TextUtils.equals(operatorType, "Move")) {
                    map.put("type", 1);
                } else {
                    map.put("type", 2);
                }
                map.put("cmdType", "OPERATE_FILE");
                map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                map.put("label", AppUtil.getDeviceBrand());
                new OperateFile().operateFile(getActivity(), hashMapList, map, new OperateFile.CallBack() {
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
            case "Nas"://移动或复制到本地存储
                // Needs at least one NAS disk. The picker is created once and reused, and it is
                // shown before its disk list is set.
                diskEntities = DeviceOperatorHelper.getDeviceNasList();
                if (diskEntities == null || diskEntities.size() == 0) {
                    showToast("设备暂无本地存储");
                    return;
                }
                if (diskPathSelectPop == null) {
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                }
                PopupWindowManager.getInstance().dismiss();
                DevicePopMgr.showDiskPathSelectPop(getActivity(), add_btn, diskPathSelectPop, operatorType, value, this);
                diskPathSelectPop.setDiskList(diskEntities);
                break;
            case "Dir"://切换到个人空间
                // Switching roots clears the breadcrumbs and lists the new root from page 1 with
                // the wait dialog. Choosing the root already shown does nothing.
                PopupWindowManager.getInstance().dismiss();
                if (TextUtils.equals(pathType, "Dir")) {
                    return;
                }
                pathType = "Dir";
                breadCrumbsView.clearData();
                devicePath = basePath;
                loadType = "request";
                currentPage = 1;
                requestData(true);
                break;
            case "USB"://切换到USB目录
                PopupWindowManager.getInstance().dismiss();
                if (TextUtils.equals(pathType, "USB")) {
                    return;
                }
                pathType = "USB";
                breadCrumbsView.clearData();
                devicePath = usbPath;
                loadType = "request";
                currentPage = 1;
                requestData(true);
                break;
            case "SpacePathSelect"://空间文件选择路径
                // Sends the selected files to the space picker as JSON objects, each with a single
                // "path" key.
                PopupWindowManager.getInstance().dismiss();
                if (diskPathSelectPop == null) {
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                }
                List<Map<String, String>> fileList = new ArrayList<>();
                for (DeviceFileEntity fileEntity : adapter.getSelectedFiles()) {
                    Map<String, String> files = new HashMap<>();
                    files.put("path", fileEntity.getFilePath());
                    fileList.add(files);
                }

                DevicePopMgr.showSpacePathSelectPop(getActivity(), add_btn, diskPathSelectPop, value, JSON.toJSONString(fileList), this);
                break;
            case "Enjoy"://请求空间列表
                // Requests the shared-space list (page size 200); the result opens a popup in
                // getSpageList.
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("sort", 1);
                params.put("type", 0);
                presenter.getSpaceList(params);
                break;
            case "Favorite"://收藏文件
                // Splits the list into batches of 200 and posts them 200 ms apart. For example,
                // 450 items make 3 batches at 0, 200 and 400 ms with indices 0 to 2, each sent
                // along with the last index, 2.
                showProgressDialog();
                List<Map> favlist = JSON.parseArray(value, Map.class);
                List<List<Map>> chopped = ChoppedUtil.chopped(favlist, 200);

                for (int i = 0; i < chopped.size(); i++) {
                    final List<Map> currentlist = chopped.get(i);
                    int alli = i;
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        Map favParams = new HashMap();
                        favParams.put("favList", currentlist);
                        favParams.put("userId", userId);
                        presenter.favoriteFiles(favParams, alli, chopped.size() - 1);
                    }, i * 200);
                }
                break;
            case "UnFavorite"://取消收藏文件
                // Same batching as Favorite, sent under "ids".
                showProgressDialog();
                List<Map> unfavlist = JSON.parseArray(value, Map.class);
                List<List<Map>> unchopped = ChoppedUtil.chopped(unfavlist, 200);
                for (int i = 0; i < unchopped.size(); i++) {
                    final List<Map> currentlist = unchopped.get(i);
                    int alli = i;
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        Map unFavParams = new HashMap();
                        unFavParams.put("ids", currentlist);
                        unFavParams.put("userId", userId);
                        presenter.unFavFiles(unFavParams, alli, unchopped.size() - 1);
                    }, i * 200);
                }
                break;
            case "RarPost"://压缩文件名
                // Sends the archive request built from the file list chosen in the Rar dialog.
                params.clear();
                params.put("userId", userId);
                params.put("fileList", JSON.parseArray(value, Map.class));
                showProgressDialog();
                presenter.rarFile(params);
                break;
            case "JIEYA"://解压提示
                DialogManager.showJieYaHintDialog(value, getChildFragmentManager(), this);
                break;
            case "JieYaPost"://解压压缩文件
                params.clear();
                params.put("userId", userId);
                params.put("path", value);
                showProgressDialog();
                presenter.jieyaFile(params);
                break;
            case "Rar"://压缩文件
                DialogManager.showRarHintDialog(StringUtil.dealRarName(value), value, getChildFragmentManager(), this);
                break;
            case "Rename"://点击重命名展示弹框
                // Concatenating with "" turns a missing fileDir or name into the text "null"
                // instead of throwing.
                map = JSON.parseObject(value, Map.class);
                String fileDir = "" + (String) map.get("fileDir");
                String fileName = "" + (String) map.get("name");
                DialogManager.showSYSwarn(getActivity(), fileDir + File.separator + fileName, new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String result) {
                        if (type.equals("sysOperation")) {
                            DevicePopMgr.showFileRenamePop(value, getFragmentManager(), FileFragment.this);
                        }
                    }
                });
                break;
            case "Folder"://新建文件夹
                PopupWindowManager.getInstance().dismiss();
                DevicePopMgr.showCreateFolderPop(getActivity(), add_btn, FileFragment.this);
                break;
            case "CreateFolder"://新建文件夹确定
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                // The new folder is created inside the listed directory; refreshFile or a reload
                // shows it.
                params.put("dir", devicePath + File.separator + value);
                presenter.createFolder(params);
                break;
            case "AddDIR"://新建目录
                params.clear();
                params.put("dir", value);
                params.put("userId", userId);
                showProgressDialog();
                presenter.addDeviceDir(params);
                break;
            case "DeletePost"://删除到回收站
                // After confirmation, the files are moved to "/mnt/nas/.trash" with type 3. A
                // failure goes through error(), which also stops any refresh animation.
                DialogManager.showSYSwarn(getActivity(), value, new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String result) {
                        if (type.equals("sysOperation")) {
                            List<HashMap> fileList = JSON.parseArray(value, HashMap.class);
                            Map map = new HashMap<>();
                            map.clear();
                            map.put("toPath", "/mnt/nas/.trash");
                            map.put("power", 0);
                            map.put("totalcount", fileList.size());
                            map.put("type", 3);
                            map.put("cmdType", "OPERATE_FILE");
                            map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                            map.put("label", AppUtil.getDeviceBrand());
                            new OperateFile().operateFile(getActivity(), fileList, map, new OperateFile.CallBack() {
                                @Override
                                public void onSuccess() {
                                    operatorSuccess();
                                }

                                @Override
                                public void onFailed(String msg) {
                                    error(msg);
                                }
                            });
                        }
                    }
                });
                break;
            case "BatchRename"://批量重命名
                // The first selected file seeds the rename popup. Every popup choice closes the
                // popup and shows the wait dialog, but only RenamePost sends the rename request.
                List<HashMap> batchmaps = JSON.parseArray(value, HashMap.class);
            HashMap<String, String> firstFile = batchmaps.get(0);
            firstFile.put("operatorType", "File");
                DevicePopMgr.showFileRenamePop(JSON.toJSONString(firstFile), getFragmentManager(), new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String value) {
                        PopupWindowManager.getInstance().dismiss();
                        showProgressDialog();

                        if (type.equals("RenamePost")) {
                            Map requestmap;
                            String s = JSON.parseObject(value, Map.class).get("newName").toString();
                            for (int i = 0; i < batchmaps.size(); i++) {
                                HashMap<String, String> entity = (HashMap<String, String>) batchmaps.get(i);
                                entity.put("type", "0");

                                String oldname = entity.get("name").toString();
                                int oldlast = oldname.lastIndexOf(".");
                                int newlast = s.lastIndexOf(".");
                                // Each file gets the new base name, a 1-based counter and its own
                                // old suffix. For example, "trip.jpg" over "a.png" and "b" gives
                                // "trip(1).png" and "trip(2)". A new name without a dot gives
                                // "trip(1)", "trip(2)", with every old suffix dropped.
                                if (newlast != -1) {
                                    //原文件无后缀时不追加后缀
                                    String oldSuffix = oldlast != -1 ? oldname.substring(oldlast, oldname.length()) : "";
                                    entity.put("newName", s.substring(0, newlast) + "(" + (i + 1) + ")" + oldSuffix);

                                } else {
                                    entity.put("newName", s + "(" + (i + 1) + ")");

                                }
                            }
                            requestmap = new HashMap<>();
                            requestmap.put("userId", AppConstant.USER_ID);
                            requestmap.put("fileList", batchmaps);
                            KLog.e(JSON.toJSONString(requestmap));
                            presenter.BatchName(requestmap);

                        }
                    }
                });
                break;
            case "Close"://关闭透明框
                PopupWindowManager.getInstance().dismiss();
                break;
            case "FLOWTRANSFERALLOW":
                // Saves the mobile-data consent, then downloads the type remembered in
                // downloadValue.
                if (TextUtils.equals(value, "true")) {
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
                    showProgressDialog();
                    presenter.downloadFiles(downloadValue);
                }
                break;
            case "QQ":
                // The three share cases parse the "URL" and "Caphe" keys from the value and stop
                // if the JSON parses to null.
                PopupWindowManager.getInstance().dismiss();
                map = JSON.parseObject(value, Map.class);
                if (map == null) {
                    return;
                }
                ShareUtils.shareQQWeb(getActivity(), map.get("URL").toString(), map.get("Caphe").toString());
                map.clear();
                break;
            case "WeiXin":
                PopupWindowManager.getInstance().dismiss();
                map = JSON.parseObject(value, Map.class);
                if (map == null) {
                    return;
                }
                ShareUtils.shareWxWeb(getActivity(), map.get("URL").toString(), "【速界】分享文件", "Hi，这是我用“速界”给你分享的内容，快查看吧 提取码：" + map.get("Caphe").toString(), "WeiXin");
                map.clear();
                break;
            case "Friends":
                PopupWindowManager.getInstance().dismiss();
                map = JSON.parseObject(value, Map.class);
                if (map == null) {
                    return;
                }
                ShareUtils.shareWxWeb(getActivity(), map.get("URL").toString(), "[链接]Hi，这是我用“速界”给你分享的内容，快点击链接查看吧 提取码：" + map.get("Caphe").toString(), "", "Friends");
                map.clear();
                break;
        }
    }

    /**
     * Runs on the UI thread because events may come from other threads. The messages cover upload
     * start and finish, a file refresh, the back key and download completion.
     */
    public void onEvent(String msg) {
        KLog.e("===============" + msg);
        getActivity().runOnUiThread(() -> {
            if (TextUtils.equals(msg, AppConstant.Message.UPLOAD_TASK)) {//上传任务开始
                toolBar.showUpdownHint(isHaveTask());
                loadType = "request";
                currentPage = 1;
                requestData(false);
            } else if (msg.length() > 12 && TextUtils.equals(msg.substring(0, 12), "FileFragment")) {//本地文件列表刷新
                if (msg.substring(12).contains(devicePath)) {
                    params.clear();
                    params.put("userId", userId);
                    params.put("path", msg.substring(12));
                    presenter.refreshFile(params);
                }
            } else if (TextUtils.equals(msg, AppConstant.Message.UPLOAD_TASK_FINISHED)) {//上传任务结束  检测任务是否为空
                toolBar.showUpdownHint(presenter.hasUploadTask());
                loadType = "request";
                currentPage = 1;
                requestData(false);
            } else if (TextUtils.equals(msg, AppConstant.Message.ON_BACKKEY_PRESS)) {
                // Back leaves selection mode first. With fewer than 2 tabs it closes the screen;
                // otherwise it selects the previous tab, whose onActivated reloads that directory.
                if (toolBar.isSelectBarShow()) {
                    add_btn.setVisibility(View.VISIBLE);
                    toolBar.switchToolAndSelect(false);
                    fileOperatorPop.setVisibility(View.GONE);
                    adapter.setAllSelected(false);
                    return;
                } else if (breadCrumbsView.getSize() < 2) {
                    finish();
                } else if (breadCrumbsView.getSize() > 1) {
                    int index = breadCrumbsView.getSize() - 1;
                    breadCrumbsView.selectAt(index - 1);
                } else {
                    breadCrumbsView.clearData();
                    loadType = "request";
                    if (!TextUtils.equals(pathType, "Dir") && !TextUtils.isEmpty(usbPath)) {
                        devicePath = usbPath;
                    } else {
                        devicePath = basePath;
                    }
                    currentPage = 1;
                    requestData(true);
                }
            } else if (TextUtils.equals(msg, AppConstant.Message.FILE_SENT_ALL_DOWNLOAD)) {
                // The document download finished. Only a preview download (downType "open") opens
                // the file.
                WaitDialog.dismiss();
                if (downType.equals("open")) {
                    SystemUtil.openOfficeFile(getActivity(), currentEntity.getFile());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so events stop reaching this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        ActivityHelper.getInstance().setFragment();
    }

    @Override
    public void titleBarViewClick(String action) {
        // Back steps up one breadcrumb the same way the back-key event does. Cancel, AllSelect and
        // NotSelect keep the toolbar title and operator bar in step with the adapter.
        switch (action) {
            case "Back":
                if (breadCrumbsView.getSize() > 1) {
                    int index = breadCrumbsView.getSize() - 1;
                    breadCrumbsView.selectAt(index - 1);
                }else {
                    finish();
                }
                break;
            case "Search":
                Bundle bundle = new Bundle();
                bundle.putString("SearchFrom", "FileFragment");
                // Search starts from the directory currently listed.
                bundle.putString("SearchPath", devicePath);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new SearchFragment());
                break;
            case "Updown"://传输列表
                ActivityHelper.getInstance().startActivity(getActivity(), TaskActivity.class);
                break;
            case "Sort"://排序
                mFileSortDialog.sortType(sortType);
                mFileSortDialog.show();
                break;
            case "Cancel"://退出选择
                add_btn.setVisibility(View.VISIBLE);
                toolBar.switchToolAndSelect(false);
                fileOperatorPop.setVisibility(View.GONE);
                adapter.setAllSelected(false);
                break;
            case "AllSelect"://全选文件
                if (adapter == null) {
                    return;
                }
                adapter.setAllSelected(true);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
                break;
            case "NotSelect"://取消选中
                if (adapter == null) {
                    return;
                }
                adapter.setAllSelected(false);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
                break;



        }
    }


    /**
     * Static so the toolbar hint can be computed without an instance. It counts upload and
     * download rows with status below 2 for the current user and device, and returns false when
     * either id is null.
     */
    public static boolean isHaveTask() {
        if (AppConstant.USER_ID == null || AppConstant.DEVICE_MAC == null) {
            return false;
        }
        int uploadCount = LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class);
        int downloadCount = LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileDownloadEntity.class);
        return uploadCount != 0 || downloadCount != 0;
    }

}
