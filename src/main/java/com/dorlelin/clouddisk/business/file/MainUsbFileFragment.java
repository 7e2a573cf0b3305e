/*
 * Shows one device disk folder as a paged, sortable file list and lets the user move through
 * folders, select items, upload, download, preview and run file operations on them. requestData
 * fills the shared params map and asks the presenter for a page, and the presenter answers through
 * getFileList or error. Those callbacks update the paging state, the breadcrumb tabs and a freshly
 * built adapter. devicePath, currentPage, loadType and hasClickDir are shared by clicks,
 * breadcrumb callbacks, popup results and bus events, so each path sets them before it calls
 * requestData. Popups, dialogs and bus messages report back as string IDs handled in
 * onPopItemClick and onEvent.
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
import com.dorlelin.clouddisk.business.file.adapter.FileAdapter;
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
 * Acts as the presenter's view, the pull-to-refresh and load-more listener, the toolbar listener,
 * and the popup listener for every popup that is handed this fragment.
 */
public class MainUsbFileFragment extends BaseFragment<IFileView, FilePresenter> implements IFileView,
        OnRefreshLoadMoreListener, PopItemClickListener, ToolBarClickListener {

    @BindView(R.id.toolbar)
    ToolBar toolBar;

    @BindView(R.id.file_breadview)
    BreadCrumbsView breadCrumbsView;

    @BindView(R.id.file_rview)
    RecyclerView recyclerView;
    @BindView(R.id.fileOperatorPop)
    FileAllOperatorPop fileOperatorPop;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.file_btn_add)
    DragFloatButton add_btn;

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


    /**
     * Created in initUI; its callbacks either change sortType and reload, or switch between the
     * grid and list layouts.
     */
    private FileSortDialog mFileSortDialog;
    /**
     * Replaced by a new instance each time initAdapter runs, including on every list response, so
     * code reads it through this field rather than keeping its own reference.
     */
    private FileAdapter              adapter;
    /**
     * One of "request", "refresh" or "loadmore". getFileList uses it to choose between appending
     * the page and replacing the list, and both getFileList and error use it to choose which
     * refresh indicator to finish.
     */
    private String                   loadType     = "request";
    private String                   userId;
    private String                   pathName     = "";
    /**
     * Either "USB" or "Dir". It picks the root path that onActivated strips off, and the "Dir" and
     * "USB" popup IDs only act when they would change it.
     */
    private String                   pathType     = "USB";
    /**
     * Set to "Move" or "Copy" by those popup IDs. "Confirm" reads it to send type 1 or 2, and
     * "Nas" passes it to the path select pop.
     */
    private String                   operatorType;
    /**
     * Current folder sent as "path". A folder tap extends it, a tab activation replaces it with
     * the tab's path, error trims the extension again, and the "Dir"/"USB" switches reset it.
     */
    private String                   devicePath;
    /**
     * Disk root saved in USB mode so that the "USB" switch can return to it.
     */
    private String                   usbPath;
    /**
     * Personal space root: the NAS base path with the userId appended, computed once in initUI.
     */
    private String                   basePath;
    /**
     * Page number for the next request. getFileList advances it after each response while more
     * pages exist, so load more sends the stored value without changing it.
     */
    private int                      currentPage  = 1;
    /**
     * Read from shared preferences under "sortType" in initView, with 1 as the default, and sent
     * as "sort".
     */
    private int                      sortType     = 1;
    /**
     * Copied from the disk entity. A value of 0 makes "AddDIR" refuse with a read-only toast.
     */
    private int                      writable;
    /**
     * Last download target. It is kept so that the "FLOWTRANSFERALLOW" confirmation can start the
     * same download later.
     */
    private String                   downloadValue;
    /**
     * Result of the last list or single-file refresh. updateUI uses it to choose between the list
     * and the empty views.
     */
    private boolean                  hasData      = false;
    /**
     * Set by a folder tap before its request goes out. On success getFileList adds the breadcrumb
     * tab; on failure error strips the last path segment. Both clear it afterwards.
     */
    private boolean                  hasClickDir  = false;
    private boolean                  canNasUsbChange = false;
    /**
     * Raw map reused by most requests and cleared before each use. "RenamePost" and "Confirm"
     * replace it with a parsed map, and later requests then clear and refill that map.
     */
    private Map                      params;
    /**
     * Last tapped list item. It supplies the new breadcrumb title and the file reopened after a
     * download finishes.
     */
    private DeviceFileEntity         currentEntity;
    private List<DeviceDiskEntity>   diskEntities;
    /**
     * Created on first use by "SpacePathSelect" or "Nas" and then reused. getDeviceDir feeds it
     * directory lists only when it exists.
     */
    private DiskPathSelectPop        diskPathSelectPop;
    //已打开目录列表
    private ArrayList<DeviceFileEntity> mOpenDirList = new ArrayList<>();
    //文件列表
    private List<DeviceFileEntity> GETFileList = new ArrayList<>();
    /**
     * Disk passed in the arguments under "DeviceDiskEntity". initUI reads its name and path
     * without a null check, so the argument is required.
     */
    private DeviceDiskEntity         devicediskentity;

    /**
     * The presenter comes from ObjectFactory; BaseFragment wires it to this view.
     */
    @Override
    public FilePresenter createPresenter() {
        return ObjectFactory.create(FilePresenter.class);
    }

    /**
     * Reads the arguments before initUI because initUI needs the disk entity. It then builds the
     * adapter; the first request is made later, in doBusiness.
     */
    @Override
    public void initView(View view) {
        sortType = SharedUtil.instance().getInt("sortType",1);
        // Paired with the unregister call in onDestroy; onEvent receives the string messages.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            devicediskentity = (DeviceDiskEntity) bundle.getSerializable("DeviceDiskEntity");
            // Falls back to USB mode when no "PathType" is given.
            pathType = bundle.getString("PathType", "USB");
            writable = devicediskentity.getWritable();
        }
        initUI();
        initAdapter();
    }

    /**
     * Wires the toolbar, the category buttons and the operator pop to this fragment, sets up the
     * breadcrumb callbacks, adds the root tab, and creates the sort dialog.
     */
    private void initUI() {
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        toolBar.setBackName(devicediskentity.getName());
        toolBar.setSearchName("文件");
        toolBar.setToolBarViewClick(this);
        // isHaveTask runs two database counts synchronously to decide whether the task hint shows.
        toolBar.showUpdownHint(isHaveTask());
        toolBar.setSortShow(true);
        img_ll.setOnClickListener(this);
        video_ll.setOnClickListener(this);
        file_ll.setOnClickListener(this);
        audio_ll.setOnClickListener(this);
        doc_ll.setOnClickListener(this);
        folder_ll.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        fileOperatorPop.setPopListener(this);
        basePath = DeviceOperatorHelper.getDeviceNasBasePath();
        // Appends the userId only to a non-empty base, so a missing NAS base never turns into the
        // bare userId.
        if (!TextUtils.isEmpty(basePath)) {
            //此处需要转成 个人空间了
            basePath = basePath + userId;
        }
        // Keeps mOpenDirList in step with the breadcrumb tabs. checkPermission sends that list to
        // the upload pickers as "DirList".
        breadCrumbsView.setOnTabListener(new BreadCrumbsView.OnTabListener() {
            @Override
            public void onAdded(BreadCrumbsView.Tab tab) {
                DeviceFileEntity deviceFileEntity = new DeviceFileEntity();
                deviceFileEntity.setName(tab.getTitle());
                deviceFileEntity.setFilePath(tab.getContent());
                mOpenDirList.add(deviceFileEntity);
            }

            @Override
            public void onActivated(BreadCrumbsView.Tab tab) {
                devicePath = tab.getContent();
                currentPage = 1;
                loadType = "request";
                requestData(true);

                // Rebuilds mOpenDirList from the activated tab's path. The source's base path is
                // stripped off and the rest is split on "/". With a disk "U1" at "/mnt/usb/U1" and
                // a tab of "/mnt/usb/U1/a", the entries are "U1" → "/mnt/usb/U1" and "a" →
                // "/mnt/usb/U1/a". The local basePath here shadows the field.
                String basePath = TextUtils.equals(pathType, "Dir") ? MainUsbFileFragment.this.basePath : devicediskentity.getPath();
                String string = tab.getContent().replace(basePath, "");
                String[] split = string.split("/");

                mOpenDirList.clear();
                StringBuffer stringBuffer = new StringBuffer();

                // When the tab path equals the root, the remainder is "" and split yields one
                // empty element, so the list then holds only the root entry, under the disk name.
                for (int i = 0; i < split.length; i++) {
                    DeviceFileEntity deviceFileEntity = new DeviceFileEntity();
                    if (i == 0) {
                        deviceFileEntity.setName(devicediskentity.getName());
                        stringBuffer.append(basePath);
                        stringBuffer.append(split[i]);
                    } else {
                        deviceFileEntity.setName(split[i]);
                        stringBuffer.append("/");
                        stringBuffer.append(split[i]);
                    }
                    deviceFileEntity.setFilePath(stringBuffer.toString());
                    mOpenDirList.add(deviceFileEntity);
                }
            }

            @Override
            public void onRemoved(BreadCrumbsView.Tab tab) {
                for (int i = mOpenDirList.size() - 1; i >= 0; i--) {
                    if (TextUtils.equals(mOpenDirList.get(i).getFilePath(), tab.getContent())) {
                        mOpenDirList.remove(i);
                        break;
                    }
                }
            }
        });
        // In USB mode the disk path is both the current folder and the root kept for the "USB"
        // switch.
        if(TextUtils.equals(pathType, "USB")) {
            usbPath = devicediskentity.getPath();
            devicePath = usbPath;
        }
        // Adding the root tab also fires onAdded, which seeds mOpenDirList with the root entry.
        breadCrumbsView.addTab(devicediskentity.getName(), devicePath);

        /** 创建排序功能对话框 */
        mFileSortDialog = new FileSortDialog(getContext());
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
                List<DeviceFileEntity> data = adapter.getItems();
                initAdapter();
                adapter.setData(data);
            }
        });
    }

    /**
     * Builds a new adapter for each call: two columns with 50-pixel spacing when the "tablist"
     * preference is true, otherwise one column. It then attaches the check and click handlers.
     */
    private void initAdapter() {
        boolean tablist = SharedUtil.instance().getBoolean("tablist",false);

        adapter = new FileAdapter(getContext());
        GridLayoutManager gridLayoutManager = null;
        // Removes the spacing decoration added by the previous call, so repeated calls do not
        // stack spacing.
        if(recyclerView.getItemDecorationCount() > 0 ) {
            recyclerView.removeItemDecorationAt(0);
        }

        if(tablist) {
            gridLayoutManager = new GridLayoutManager(recyclerView.getContext(),2,  GridLayoutManager.VERTICAL, false);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 50, true));
        } else {
            gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The first checked item switches the screen into selection mode: the add button hides,
        // the operator pop shows the selected files, and the toolbar shows the count.
        adapter.setOnItemCheck(new ItemCheckListener() {

            @Override
            public void onItemCheckListener(int selectNum) {
                add_btn.setVisibility(View.GONE);
                operatorSelectFiles(adapter.getSelectedFiles());
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                toolBar.switchToolAndSelect(true);
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String viewId) {
                // Taps while the selection bar is shown are left to the adapter's checking, not
                // opened.
                if (toolBar.isSelectBarShow())
                    return;
                currentEntity = adapter.getItem(position);
                // Type 0 is handled as a folder. For example, "/mnt/usb/U1" and folder "a" give
                // "/mnt/usb/U1/a". The tab is only added once the response succeeds.
                if (currentEntity.getType() == 0) {
                    devicePath = devicePath + File.separator + currentEntity.getName();
                    hasClickDir = true;
                    currentPage = 1;
                    loadType = "refresh";
                    requestData(true);
                } else {
                    Bundle bundle = new Bundle();
                    // Chooses the viewer by category: 1 opens the photo preview, 2 the video
                    // player, 3 the music player, 4 to 8 download and open the document, and 9
                    // shows an unsupported-format notice.
                    switch (StringUtil.judgeFileAllType(currentEntity.getName())) {
                        case 1:
                            // The start index is worked out from the adapter's items and the
                            // tapped name, so the preview opens on the tapped image.
                            bundle.putInt("Index", PreviewPresenter.filtrationImage(adapter.getItems(), currentEntity.getName()));
                            ActivityHelper.getInstance().startActivityForResult(getActivity(), bundle, PhotoPreviewActivityNew.class, 101);
                            break;
                        case 2:

                            // Gives the player every type-2 entry among the pages loaded so far in
                            // GETFileList, as JSON under VIDEO_LIST in shared preferences, and
                            // passes the tapped entry in the bundle.
                            List<DeviceFileEntity> list = new ArrayList<>();
                            for (int i = 0; i < GETFileList.size(); i++) {
                                int judgeFileName = StringUtil.judgeFileAllType(GETFileList.get(i).getName());
                                if (judgeFileName == 2) {
                                    list.add(GETFileList.get(i));
                                }
                            }

                            SharedUtil.instance().saveString(AppConstant.ShareKey.VIDEO_LIST, JSON.toJSONString(list));
                            bundle.putSerializable("DeviceFileEntity", (Serializable) adapter.getItem(position));
                            ActivityHelper.getInstance().startActivity(getActivity(), VideoPlayActivityNew.class, bundle);
                            break;
                        case 3:
                            // Passes the whole adapter list and the tapped name to the music
                            // player.
                            MusicPlayActivity.startActivity(getActivity(), MusicPlayActivity.class, adapter.getItems(), adapter.getItems().get(position).getName(), new Bundle());
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            // 50 * 1024 * 1024 is 52,428,800 bytes; any larger document is refused
                            // before a download starts.
                            if (currentEntity.getSize() > 50 * 1024 * 1024) {
                                PopNotification.show(R.drawable.icon_error, "该文件超过50M，请下载后再预览");
                                return;
                            }
                            // On mobile data without stored consent, the download waits for the
                            // flow dialog to return "true". Otherwise it proceeds at once, with a
                            // data-usage toast when on mobile.
                            if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
                                //当用户建立在移动网络下，是否允许使用移动流量下进行传送下载的文件
                                DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                                    @Override
                                    public void onPopItemClick(String popId, String tagValue) {
                                        if (popId.equals("FLOWTRANSFERALLOW")) {
                                            if (tagValue.equals("true")) {
                                                ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                                downDocument(currentEntity);
                                            }
                                        }
                                    }
                                });
                            } else {
                                if (NetWorkUtil.isConnectedMobile(getContext())) {
                                    ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                }
                                downDocument(currentEntity);
                            }
                            break;
                        case 9:
                            PopNotification.show(R.drawable.icon_error, "不支持预览该格式");
                            break;
                    }
                }
            }
        });
    }


    /**
     * Sets the local target to LOCAL_FAV_PATH/name. Once storage permission is granted, it opens
     * an existing copy through the operation pop or queues a download behind a wait dialog. The
     * queued download ends with the FILE_SENT_ALL_DOWNLOAD event, which reopens currentEntity.
     */
    private void downDocument(DeviceFileEntity currentEntity) {
        // Writes the target path into the entity itself, so the existence check below and onEvent
        // both read the same path.
        currentEntity.setFile(AppConstant.LOCAL_FAV_PATH + File.separator + currentEntity.getName());
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    if (new File(currentEntity.getFile()).exists()) {//本地已存在则直接打开，否则添加下载任务
                        DevicePopMgr.showFileOperationPop(getActivity(), recyclerView, currentEntity, new PopItemClickListener() {
                            @Override
                            public void onPopItemClick(String popId, String value) {
                                if (popId.equals("Other")) {
                                    PopupWindowManager.getInstance().dismiss();
                                    SystemUtil.openOfficeFile(getActivity(), currentEntity.getFile());
                                }
                            }
                        });
                    } else {
                        WaitDialog.show("正在加载").setCancelable(true);
                        DownloadSendManager.getInstance().addDownload(currentEntity);
                    }
                } else {
                    // On denial nothing is queued and only the notice shows.
                    PopNotification.show(R.drawable.icon_error, getString(R.string.permission_denied_hint));
                }
            }
        });

    }

    @Override
    public void doBusiness(Context mContext) {
        requestData(true);
    }

    /**
     * Every list load goes through here: page size 50, type 2, and the current path, sort and
     * page. The presenter answers through getFileList or error.
     */
    private void requestData(boolean isProgress) {
        if (isProgress) {
            showProgressDialog();
        }
        // Popup branches call params.clear() directly and rely on this map having been created by
        // an earlier load.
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
    public void widgetClick(View v) {
        if (v == img_ll)
            checkPermission("Img");
        else if (v == video_ll)
            checkPermission("Video");
        else if (v == file_ll)
            checkPermission("File");
        else if (v == audio_ll)
            checkPermission("Audio");
        else if (v == doc_ll)
            checkPermission("Doc");
        else if (v == folder_ll)
            DevicePopMgr.showCreateFolderPop(getActivity(), add_btn, this);
        else if (v == add_btn)
            DevicePopMgr.showAllTypeUploadPop(getActivity(), add_btn, this);

    }

    /**
     * With data, the list shows, and the add button hides only in selection mode. With no data,
     * index -1 shows the empty hint without the add button; otherwise the add button stays, so an
     * empty folder can still receive uploads.
     */
    private void updateUI() {
        if (hasData) {
            recyclerView.setVisibility(View.VISIBLE);
            hint_ll.setVisibility(View.GONE);
            if (toolBar.isSelectBarShow())
                add_btn.setVisibility(View.GONE);
            else add_btn.setVisibility(View.VISIBLE);
        } else {
            //第一层显示为空都，否则为空文件夹
            if (breadCrumbsView.getCurrentIndex() == -1) {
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


    private void operatorSelectFiles(List<DeviceFileEntity> list) {
        // Null or empty selections hide the operator pop.
        if (list == null || list.size() == 0) {
            fileOperatorPop.setVisibility(View.GONE);
        } else {
            fileOperatorPop.setVisibility(View.VISIBLE);
            fileOperatorPop.setData(list);
        }
    }

    /**
     * Checks storage permission first; on denial nothing happens. The five category names open a
     * local picker that uploads into devicePath. Any other value is treated as a download target
     * and goes to startDownloadTask.
     */
    private void checkPermission(final String type) {
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    if (TextUtils.equals(type, "Img") || TextUtils.equals(type, "Video") ||
                            TextUtils.equals(type, "File") || TextUtils.equals(type, "Audio")
                            || TextUtils.equals(type, "Doc")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("UploadFrom", "FileFragment");
                        bundle.putString("UploadPath", devicePath);

                        // The same list instance the breadcrumb callbacks keep updated is put in
                        // the bundle.
                        bundle.putSerializable("DirList", mOpenDirList);

                        for (DeviceFileEntity entity : mOpenDirList) {
                            Log.e("abc", entity.toString());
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
                            case "Doc":
                                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new DocListFragment());
                                break;
                            case "Audio":
                                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new AudioListFragment());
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
     * Stores the target in downloadValue, then applies the same mobile-data gate as documents. The
     * presenter answers through addDownloadTaskSuccess or error.
     */
    private void startDownloadTask(String urlPath) {
        downloadValue = urlPath;
        if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
            //当用户建立在移动网络下，是否允许使用移动流量下进行传送下载的文件
            DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                @Override
                public void onPopItemClick(String popId, String tagValue) {
                    if (popId.equals("FLOWTRANSFERALLOW")) {
                        if (tagValue.equals("true")) {
                            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                            showProgressDialog();
                            presenter.downloadFiles(downloadValue);
                        }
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
    public void getFileList(DevicePageEntity<DeviceFileEntity> data) {
        dissmissProgressDialog();
        // With a total of 3 pages, page 1 sets currentPage to 2 and enables load more. After page
        // 3 it stays at 3 and load more is switched off.
        if (currentPage < data.getTotalPage()) {
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        // The tab is added only after a successful response, so a failed folder tap leaves no tab.
        // addTab also fires onAdded, which appends the folder to mOpenDirList.
        if (hasClickDir) {
            breadCrumbsView.addTab(currentEntity.getName(), devicePath);
            hasClickDir = false;
        }

        // An empty first page marks the folder as empty for updateUI.
        if (currentPage == 1 && (data.getFiles() == null || data.getFiles().size() == 0)) {
            hasData = false;
        } else {
            for (DeviceFileEntity entity : data.getFiles()) {
                // For example, response path "/mnt/usb/U1" and name "x.jpg" give
                // "/mnt/usb/U1/x.jpg". The thumbnail name is resolved against the entry's download
                // path.
                entity.setFilePath(data.getPath() + File.separator + entity.getName());//设置文件路径
                if (!TextUtils.isEmpty(entity.getThumbName())) {
                    String path = StringUtil.getThumbPath(entity.getDownPath(), entity.getThumbName());
                    entity.setThumbName(path);
                }
            }
            hasData = true;
        }
        updateUI();
        // The adapter is rebuilt on every response, so each branch below fills a new, empty
        // adapter.
        initAdapter();
        // Load more appends the page to GETFileList, gives the new adapter the whole list, and
        // returns before the replace step below.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            GETFileList.addAll(data.getFiles());//添加当前后http获取的类
            adapter.setData(GETFileList);//添加当前后http获取的类
            return;
        } else if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
            if (!add_btn.isShown()) {
                toolBar.setSelectTitle("已选择" + 0 + "项");
                adapter.setAllSelected(false);
                operatorSelectFiles(adapter.getSelectedFiles());
            }
        }
        //HTTP获取到当前列表数据
        GETFileList.clear();//清空当前GETFileList的数据
        GETFileList.addAll(data.getFiles());//添加当前后http获取的类
        //此步为将获取到的数据传递到adapter中
        adapter.addAll(GETFileList);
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
        }, 1000);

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
    public void getDeviceDir(List<DeviceDirEntity> list) {
        dissmissProgressDialog();
        if (diskPathSelectPop != null)
            diskPathSelectPop.setDirList(list);
    }

    @Override
    public void addDeviceDirSuccess() {
        showToast("创建成功");
        diskPathSelectPop.addSuccess();
    }

    @Override
    public void getSpageList(DevicePageEntity<DeviceSharedEntity> data) {
        dissmissProgressDialog();
        DevicePopMgr.showSharedPathSelectPop(getActivity(), add_btn, data.getShared(), this);
    }

    @Override
    public void refreshFile(DeviceFileEntity file) {
        dissmissProgressDialog();
        // Only entries whose parent folder is the current folder path are added.
        if (TextUtils.equals(new File(file.getFilePath()).getParent(), new File(devicePath).getPath())) {
            // A zero-size entry is given type 0, so a tap on it opens it as a folder.
            if (file.getSize() == 0) {
                file.setType(0);
            }
            hasData = true;
            updateUI();
            if (!TextUtils.isEmpty(file.getThumbName())) {
                String path = StringUtil.getThumbPath(file.getDownPath(), file.getThumbName());
                file.setThumbName(path);
            }
            adapter.addEntity(file);
        }
    }

    @Override
    public void getShareSuccess(ShareInfoEntity tag) {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        add_btn.setVisibility(View.VISIBLE);
        toolBar.switchToolAndSelect(false);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);
        DevicePopMgr.showFileSharePop(getActivity(), add_btn, tag, this);
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
        } else if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
        }
        if (hasClickDir) {
            devicePath = devicePath.substring(0, devicePath.lastIndexOf("/"));
            hasClickDir = false;
        }
    }

    @Override
    public void onPopItemClick(String popId, String tagValue) {
        switch (popId) {
            // tagValue is the new folder name, created under devicePath.
            case "CreateFolder"://新增文件夹
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                params.put("dir", devicePath + File.separator + tagValue);
                presenter.createFolder(params);
                break;
            case "Dir"://云盘
                // Switches to the personal-space root. The breadcrumbs and open-folder list are
                // rebuilt from one root tab, and page 1 loads with the dialog.
                PopupWindowManager.getInstance().dismiss();
                if (TextUtils.equals(pathType, "Dir"))
                    return;
                pathType = "Dir";
                breadCrumbsView.clearData();
                devicePath = basePath;
                mOpenDirList.clear();
                breadCrumbsView.addTab(devicediskentity.getName(), devicePath);
                loadType = "request";
                currentPage = 1;
                requestData(true);
                break;
            case "USB"://外接设备
                // Mirror of "Dir", returning to the disk root saved in usbPath.
                PopupWindowManager.getInstance().dismiss();
                if (TextUtils.equals(pathType, "USB"))
                    return;
                pathType = "USB";
                breadCrumbsView.clearData();
                devicePath = usbPath;
                mOpenDirList.clear();
                breadCrumbsView.addTab(devicediskentity.getName(), devicePath);
                loadType = "request";
                currentPage = 1;
                requestData(true);
                break;
            case "Share":
                PopupWindowManager.getInstance().dismiss();
                // The callback leaves selection mode once the send helper is done.
                FileSendManager.getInstance().downloadFile(getContext(), adapter.getSelectedFiles(), () -> {
                    add_btn.setVisibility(View.VISIBLE);
                    toolBar.switchToolAndSelect(false);
                    fileOperatorPop.setVisibility(View.GONE);
                    adapter.setAllSelected(false);
                });

                break;
            case "Friends"://朋友圈分享
                PopupWindowManager.getInstance().dismiss();
                // tagValue is a JSON object with "URL" and "Caphe" keys. If parsing yields null,
                // the branch returns without sharing.
                Map shareMaps = JSON.parseObject(tagValue, Map.class);
                if (shareMaps == null)
                    return;
                ShareUtils.shareWxWeb(getActivity(), shareMaps.get("URL").toString(), "[链接]Hi，这是我用“速界”给你分享的内容，快点击链接查看吧 提取码："
                        + shareMaps.get("Caphe").toString(), "", "Friends");
                shareMaps.clear();
                break;
            case "WeiXin"://微信分享
                PopupWindowManager.getInstance().dismiss();
                // Same payload as "Friends", sent with a title and a separate body.
                Map shareMap = JSON.parseObject(tagValue, Map.class);
                if (shareMap == null)
                    return;
                ShareUtils.shareWxWeb(getActivity(), shareMap.get("URL").toString(), "【速界】分享文件",
                        "Hi，这是我用“速界”给你分享的内容，快查看吧 提取码：" + shareMap.get("Caphe").toString(), "WeiXin");
                shareMap.clear();
                break;
            case "QQ"://QQ分享
                PopupWindowManager.getInstance().dismiss();
                // Same "URL"/"Caphe" payload, passed to the QQ share helper.
                Map QQShareMaps = JSON.parseObject(tagValue, Map.class);
                if (QQShareMaps == null)
                    return;
                ShareUtils.shareQQWeb(getActivity(), QQShareMaps.get("URL").toString(), QQShareMaps.get("Caphe").toString());
                QQShareMaps.clear();
                break;
            case "Validity"://修改分享时效
                // tagValue has the form "x;n": "abc;7" sends "abc" and 7. The popup stays open,
                // unlike most branches here.
                String[] split = tagValue.split(";");
                presenter.modifyShareValidity(split[0], Integer.parseInt(split[1]));
                break;
            case "Link"://链接
                PopupWindowManager.getInstance().dismiss();
                StringUtil.copyToClip(getActivity(), tagValue);
                break;
            case "Delete"://删除
                // Opens the delete hint dialog with this fragment as its listener.
                DialogManager.showFileDeleteHintDialog(tagValue, getChildFragmentManager(), this);
                break;
            case "Download"://单个下载
                PopupWindowManager.getInstance().dismiss();
                // A download target is never one of the five category names, so checkPermission
                // forwards it to startDownloadTask.
                checkPermission(tagValue);
                break;
            case "Favorite"://收藏
                showProgressDialog();
                // Parses the JSON array and sends it in batches from ChoppedUtil.chopped with size
                // 200. Each batch is posted i * 200 ms apart on the work handler: three batches go
                // out at 0, 200 and 400 ms, and each call gets its own index and the last index,
                // 2.
                List<Map> favList = JSON.parseArray(tagValue, Map.class);
                List<List<Map>> maps = ChoppedUtil.chopped(favList, 200);
                for (int i = 0; i < maps.size(); i++) {
                    // Copies the loop index into a local that the delayed lambda can capture.
                    int a = i;
                    List<Map> integers = maps.get(i);
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        Map favParams = new HashMap();
                        favParams.put("favList", integers);
                        favParams.put("userId", userId);
                        presenter.favoriteFiles(favParams, a, maps.size() - 1);
                    }, i * 200);
                }
                break;

            case "UnFavorite"://取消收藏
                showProgressDialog();
                // Same batching as "Favorite", with each batch sent under "ids".
                List<Map> unFavList = JSON.parseArray(tagValue, Map.class);
                List<List<Map>> chopped = ChoppedUtil.chopped(unFavList, 200);
                for (int i = 0; i < chopped.size(); i++) {
                    int a = i;
                    List<Map> ids = chopped.get(i);
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        Map unFavParams = new HashMap();
                        unFavParams.put("ids", ids);
                        unFavParams.put("userId", userId);
                        presenter.unFavFiles(unFavParams, a, chopped.size() - 1);
                    }, i * 200);
                }
                break;

            case "AddDIR"://新增目录
                // Read-only disks stop here before any request is made; tagValue is the full path
                // of the new directory.
                if (writable == 0) {
                    ToastUtils.showShort("该磁盘为只读磁盘");
                    return;
                }
                params.clear();
                params.put("dir", tagValue);
                params.put("userId", userId);
                showProgressDialog();
                presenter.addDeviceDir(params);
                break;
            case "RenamePost"://重命名提交
                showProgressDialog();
                params.clear();
                // The field now points at the parsed rename map. userId is added to it, and later
                // requests clear and reuse it.
                params = JSON.parseObject(tagValue, Map.class);
                params.put("userId", userId);
                presenter.renameFile(params);
                break;
            case "Detail"://文件详情
                // tagValue is a whole file entity as JSON, shown in the detail pop.
                DeviceFileEntity fileEntity = JSON.parseObject(tagValue, DeviceFileEntity.class);
                DevicePopMgr.showFileDetail(getActivity(), fileOperatorPop, this, fileEntity);
                break;
            case "Rename"://文件重命名
                DevicePopMgr.showFileRenamePop(tagValue, getFragmentManager(), this);
                break;
            case "RarPost"://压缩
                params.clear();
                params.put("userId", userId);
                // tagValue is a JSON array of the files to compress.
                List<Map> rarList = JSON.parseArray(tagValue, Map.class);
                params.put("fileList", rarList);
                showProgressDialog();
                presenter.rarFile(params);
                break;
            case "SpacePathSelect"://个人空间去的回调
                PopupWindowManager.getInstance().dismiss();
                if (diskPathSelectPop == null)
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                //选中文件的路径列表（转为json）
                List<Map> dataFrom = new ArrayList<>();
                // Builds a JSON array such as [{"path":"/mnt/usb/U1/x.jpg"}] from the selected
                // files and passes it to the space path pop.
                for (DeviceFileEntity entity : adapter.getSelectedFiles()) {
                    Map<Object, Object> map = new HashMap<>();
                    map.put("path", entity.getFilePath());
                    dataFrom.add(map);
                }
                DevicePopMgr.showSpacePathSelectPop(getActivity(), add_btn, diskPathSelectPop, tagValue, JSON.toJSONString(dataFrom), this);
                break;
            case "Nas"://选择本地存储路径
                // Stops with a toast when the device reports no local storage. The disk list is
                // set after the pop is shown.
                diskEntities = DeviceOperatorHelper.getDeviceNasList();
                if (diskEntities == null || diskEntities.size() == 0) {
                    showToast("设备暂无本地存储");
                    return;
                }
                if (diskPathSelectPop == null)
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                PopupWindowManager.getInstance().dismiss();
                DevicePopMgr.showDiskPathSelectPop(getActivity(), add_btn, diskPathSelectPop, operatorType, tagValue, this);
                diskPathSelectPop.setDiskList(diskEntities);
                break;
            case "Move"://移动
                // Only records the operation; "Confirm" later sends type 1 for Move.
                operatorType = "Move";
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, operatorType, tagValue, this);
                break;
            case "Copy"://复制
                operatorType = "Copy";
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, operatorType, tagValue, this);
                break;
            // Moves the JSON-listed files into the safe on the first NAS disk, at disk path +
            // protect path + "/" + userId. Each entry is marked "encrypt" = 1. Type 1 is sent only
            // when a protect password is set; otherwise a toast shows.
            case "moveToSafe": {//移动到保险箱
                Log.e("abc", tagValue);
                String toPath = "";
                DeviceInfoEntity data = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                if (data.getNasDisk() != null && data.getNasDisk().size() > 0){
                    DeviceDiskEntity deviceDiskEntity = data.getNasDisk().get(0);
                    // The disk path and protect path are joined with no separator: "P" and "Q"
                    // give "PQ/" plus the userId. toPath stays "" when there is no NAS disk.
                    toPath = deviceDiskEntity.getPath() + deviceDiskEntity.getProtectPath() + File.separator + userId;
                }
                List<HashMap> list = JSON.parseArray(tagValue, HashMap.class);
                for (HashMap map: list) {
                    map.put("encrypt",1);
                }
                Log.e("复制或移动",new Gson().toJson(list));
                PopupWindowManager.getInstance().dismiss();
                if (DeviceOperatorHelper.getDeviceInfoEntity() != null
                        && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    // A local map shadows the field, so this request leaves the shared params
                    // untouched.
                    Map params = new HashMap();
                    params.clear();
                    params.put("toPath", toPath);
                    params.put("power", 0);
                    params.put("totalcount", list.size());
                    params.put("type", 1);
                    params.put("cmdType", "OPERATE_FILE");
                    params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                    params.put("label", AppUtil.getDeviceBrand());
                    new OperateFile().operateFile(getActivity(), list, params, new OperateFile.CallBack() {
                        @Override
                        public void onSuccess() {
                            operatorSuccess();
                        }
                        @Override
                        public void onFailed(String message) {showToast(message);}
                    });
                } else {
                    showToast("保险箱未激活");
                }
                break;
            }
            // Same as "moveToSafe", except that it sends type 2.
            case "copyToSafe": {//复制到保险箱
                Log.e("abc", tagValue);
                String toPath = "";
                DeviceInfoEntity data = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                if (data.getNasDisk() != null && data.getNasDisk().size() > 0){
                    DeviceDiskEntity deviceDiskEntity = data.getNasDisk().get(0);
                    toPath = deviceDiskEntity.getPath() + deviceDiskEntity.getProtectPath() + File.separator + userId;
                }
                List<HashMap> list = JSON.parseArray(tagValue, HashMap.class);
                for (HashMap map: list) {
                    map.put("encrypt",1);
                }
                Log.e("复制或移动",new Gson().toJson(list));
                PopupWindowManager.getInstance().dismiss();
                if (DeviceOperatorHelper.getDeviceInfoEntity() != null
                        && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    Map params = new HashMap();
                    params.clear();
                    params.put("toPath", toPath);
                    params.put("power", 0);
                    params.put("totalcount", list.size());
                    params.put("type", 2);
                    params.put("cmdType", "OPERATE_FILE");
                    params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                    params.put("label", AppUtil.getDeviceBrand());
                    new OperateFile().operateFile(getActivity(), list, params, new OperateFile.CallBack() {
                        @Override
                        public void onSuccess() {
                            operatorSuccess();
                        }
                        @Override
                        public void onFailed(String message) {showToast(message);}
                    });
                } else {
                    showToast("保险箱未激活");
                }

                break;
            }
            case "Confirm"://确认移动或复制
                // tagValue is JSON with "fileList" and "toPath", and it also replaces the shared
                // params field. Type 1 is sent only for Move; any other operatorType, including
                // null, sends 2.
                params = JSON.parseObject(tagValue, Map.class);
                List<Map> confirmList = (List<Map>) params.get("fileList");
                Map confirmParams = new HashMap();
                confirmParams.clear();
                confirmParams.put("toPath", (String) params.get("toPath"));
                confirmParams.put("power", 0);
                confirmParams.put("totalcount", confirmList.size());
                if (TextUtils.equals(operatorType, "Move")) {
                    confirmParams.put("type", 1);
                } else {
                    confirmParams.put("type", 2);
                }
                confirmParams.put("cmdType", "OPERATE_FILE");
                confirmParams.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                confirmParams.put("label", AppUtil.getDeviceBrand());
                new OperateFile().operateFile(getActivity(), confirmList, confirmParams, new OperateFile.CallBack() {
                    @Override
                    public void onSuccess() {
                        operatorSuccess();
                    }

                    @Override
                    public void onFailed(String message) {showToast(message);}
                });
                break;
            case "Close":
                PopupWindowManager.getInstance().dismiss();
                break;
            case "Safe":
                PopupWindowManager.getInstance().dismiss();
                // Requires a non-empty protect password, as the safe move and copy do.
                if (DeviceOperatorHelper.getDeviceInfoEntity() != null
                        && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    showProgressDialog();
                    params.clear();
                    params.put("userId", userId);
                    List<Map> safeList = JSON.parseArray(tagValue, Map.class);
                    params.put("fileList", safeList);
                    presenter.safeFile(params);
                } else {
                    showToast("保险箱未激活");
                }
                break;
            case "DeletePost"://文件删除
                // Sends the JSON-listed files as type 3 to "/mnt/nas/.trash". Failure goes through
                // error(), which also finishes indicators, unlike move and copy failures, which
                // only toast.
                List<HashMap> deleteList = JSON.parseArray(tagValue, HashMap.class);
                Map deleteParams = new HashMap();
                deleteParams.clear();
                deleteParams.put("toPath", "/mnt/nas/.trash");
                deleteParams.put("power", 0);
                deleteParams.put("totalcount", deleteList.size());
                deleteParams.put("type", 3);
                deleteParams.put("cmdType", "OPERATE_FILE");
                deleteParams.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                deleteParams.put("label", AppUtil.getDeviceBrand());
                new OperateFile().operateFile(getActivity(), deleteList, deleteParams, new OperateFile.CallBack() {
                    @Override
                    public void onSuccess() {
                        operatorSuccess();
                    }
                    @Override
                    public void onFailed(String message) {error(message);}
                });
                break;
            // Lists the personal space, page 1 of 200, sort 1, type 0. The answer comes back
            // through getSpageList.
            case "Enjoy"://存入个人空间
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
            case "JIEYA"://解压缩确定
                // tagValue is the archive path, passed on to the confirmation dialog.
                DialogManager.showJieYaHintDialog(tagValue, getChildFragmentManager(), this);
                break;
            case "JieYaPost"://解压缩请求
                params.clear();
                    params.put("userId", userId);
                    params.put("path", tagValue);
                    showProgressDialog();
                    presenter.jieyaFile(params);
                break;
            case "Rar"://压缩确定
                // The dialog gets a name derived from tagValue as well as the raw value.
                DialogManager.showRarHintDialog(StringUtil.dealRarName(tagValue), tagValue, getChildFragmentManager(), this);
                break;
            case "RequestData"://获取设备目录
                // Lists the directories under tagValue, page 1 of 200, for the path select pop;
                // the answer comes back through getDeviceDir.
                params.clear();
                params.put("path", tagValue);
                params.put("userId", userId);
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("type", 0);
                showProgressDialog();
                presenter.getDeviceDir(params);
                break;
            case "Folder"://新建文件夹弹窗
                PopupWindowManager.getInstance().dismiss();
                DevicePopMgr.showCreateFolderPop(getActivity(), add_btn, this);
                break;

            //弹窗回调
            case "FLOWTRANSFERALLOW":
                // Stores consent under FLOW_TRANSFER_ALLOW before downloading downloadValue, so
                // later downloads skip the mobile-data prompt.
                if (TextUtils.equals(tagValue, "true")) {
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);

                    showProgressDialog();
                    presenter.downloadFiles(downloadValue);
                }
                break;

            case "AllTypeUpload":
                // tagValue is a category name, so checkPermission opens the matching upload
                // picker.
                PopupWindowManager.getInstance().dismiss();
                checkPermission(tagValue);
                break;
        }
    }


    /**
     * Receives the string messages posted on the bus registered in initView.
     */
    public void onEvent(String msg) {
        KLog.e("===============" + msg);
        // An upload task changed: refresh the task hint and reload page 1 quietly.
        if (TextUtils.equals(msg, AppConstant.Message.UPLOAD_TASK)) {
            toolBar.showUpdownHint(isHaveTask());
            loadType = "request";
            currentPage = 1;
            requestData(false);
        } else if (msg.length() > 12 && TextUtils.equals(msg.substring(0, 12), "FileFragment")) {
            msg = msg.substring(12);
            if (msg.contains(devicePath)) {
                params.clear();
                params.put("userId", userId);
                params.put("path", msg);
                presenter.refreshFile(params);
            }
        } else if (TextUtils.equals(msg, AppConstant.Message.UPLOAD_TASK_FINISHED)) {
            // Reloads only once the presenter reports that no upload tasks remain.
            if (!presenter.hasUploadTask()) {
                loadType = "request";
                currentPage = 1;
                requestData(false);
            }
        } else if (TextUtils.equals(msg, AppConstant.Message.ON_BACKKEY_PRESS)) {
            // Back first leaves selection mode. Otherwise it closes the screen at the root tab, or
            // activates the previous tab, for example index 1 of 3, which reloads through
            // onActivated.
            if (toolBar.isSelectBarShow()) {
                add_btn.setVisibility(View.VISIBLE);
                toolBar.switchToolAndSelect(false);
                fileOperatorPop.setVisibility(View.GONE);
                adapter.setAllSelected(false);
            } else {
                if (breadCrumbsView.getSize() < 2) {
                    finish();
                } else if (breadCrumbsView.getSize() > 1) {
                    breadCrumbsView.selectAt(breadCrumbsView.getSize() - 1 - 1);
                } else {
                    breadCrumbsView.clearData();
                    loadType = "request";
                    if (TextUtils.equals(pathType, "Dir") || TextUtils.isEmpty(usbPath))
                        devicePath = basePath;
                    else devicePath = usbPath;
                    currentPage = 1;
                    requestData(true);
                }
            }
        } else if (TextUtils.equals(msg, AppConstant.Message.FILE_SENT_ALL_DOWNLOAD)) {
            // Posted to the UI handler, where it closes the wait dialog and reopens the operation
            // pop for currentEntity's downloaded file.
            HandlerUtils.postUIHandler(new Runnable() {
                @Override
                public void run() {
                    WaitDialog.dismiss();
                    DevicePopMgr.showFileOperationPop(getActivity(), recyclerView, currentEntity, new PopItemClickListener() {
                        @Override
                        public void onPopItemClick(String popId, String value) {
                            if (popId.equals("Other")) {
                                PopupWindowManager.getInstance().dismiss();
                                SystemUtil.openOfficeFile(getActivity(), currentEntity.getFile());
                            }
                        }
                    });
                }
            });
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bus delivery once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        ActivityHelper.getInstance().setFragment();
    }

    @Override
    public void titleBarViewClick(String viewId) {
        switch (viewId) {
            case "Search":
                Bundle bundle = new Bundle();
                bundle.putString("SearchFrom", "FileFragment");
                // Scopes the search to the folder now shown.
                bundle.putString("SearchPath", devicePath);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new SearchFragment());
                break;
            case "NotSelect":
                // Guarded because the adapter may not be built yet; the toolbar count and the
                // operator pop follow the new selection.
                if (adapter == null)
                    return;
                adapter.setAllSelected(false);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
                break;
            case "AllSelect":
                if (adapter == null)
                    return;
                adapter.setAllSelected(true);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
                break;
            case "Back":
                // Unlike the back key, this does not check selection mode first; it steps back one
                // tab or closes the screen.
                if (breadCrumbsView.getSize() > 1) {
                    breadCrumbsView.selectAt(breadCrumbsView.getSize() - 1 - 1);
                } else {
                    finish();
                }
                break;
            case "Sort":
                // Preselects the current order before showing the dialog.
                mFileSortDialog.sortType(sortType);
                mFileSortDialog.show();
                break;
            case "Cancel":
                // Leaves selection mode without reloading.
                add_btn.setVisibility(View.VISIBLE);
                toolBar.switchToolAndSelect(false);
                fileOperatorPop.setVisibility(View.GONE);
                adapter.setAllSelected(false);
                break;
            case "Updown":
                ActivityHelper.getInstance().startActivity(getActivity(), TaskActivity.class);
                break;
        }
    }

    /**
     * Static, so the toolbar hint can be computed without an instance. It returns false without a
     * user ID or device MAC; otherwise it returns true when either the upload table or the
     * download table has a row for this user and device whose status is below "2".
     */
    public static boolean isHaveTask() {
        if (AppConstant.USER_ID == null || AppConstant.DEVICE_MAC==null){
            return false;
        } else {
            int fileUploadCount = LitePal.where("status<? and userId=? and deviceMac=?",
                    "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class);

            int fileDownCount = LitePal.where("status<? and userId=? and deviceMac=?",
                    "2", AppConstant.USER_ID,AppConstant.DEVICE_MAC).count(FileDownloadEntity.class);
            if (fileUploadCount != 0 || fileDownCount != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_file;
    }
}
