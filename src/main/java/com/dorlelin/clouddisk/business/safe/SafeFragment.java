/*
 * Shows the signed-in user's protected folder on the first NAS disk and lets the user browse,
 * preview, upload, download and operate on its files. Listing requests go to the presenter, which
 * answers through the view callbacks. getSafeList answers a root request and getFileList answers a
 * subfolder request; both fill the adapter one page at a time. The shared fields devicePath,
 * currentPage, loadType and the reused params map carry state between a request and its answer.
 * Comparing devicePath with baseSafePath decides, everywhere, whether the root request
 * (requestData) or the folder request (requestDirData) is sent. Popups, dialogs and the toolbar
 * report user choices as command strings, which onPopItemClick and titleBarViewClick turn into
 * presenter calls or file operations.
 */
package com.dorlelin.clouddisk.business.safe;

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
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.log.LogUtil;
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
import com.dorlelin.clouddisk.business.audio.MusicPlayActivity;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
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
import com.dorlelin.clouddisk.business.safe.adapter.safeAdapter;
import com.dorlelin.clouddisk.business.safe.fragment.ModifySafePwFragment;
import com.dorlelin.clouddisk.business.safe.presenter.SafePresenter;
import com.dorlelin.clouddisk.business.safe.view.ISafeView;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.task.TaskActivity;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.edsfile.EDSFileAPI;
import com.dorlelin.clouddisk.edsfile.EDSFileAPIResult;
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
import com.dorlelin.clouddisk.utils.AESUtils;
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
import com.dorlelin.clouddisk.views.VerifyCodeCheckPop;
import com.dorlelin.clouddisk.views.dialog.FileSortDialog;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.DownloadResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment takes four roles: the presenter's view, the pull-to-refresh and load-more listener,
 * the command listener passed as "this" to every popup and dialog, and the toolbar click receiver.
 * Because every popup answers here, one command string must mean the same thing in every popup.
 */
public class SafeFragment extends BaseFragment<ISafeView, SafePresenter> implements ISafeView, OnRefreshLoadMoreListener, PopItemClickListener, ToolBarClickListener {

    @BindView(R.id.toolbar)
    ToolBar toolBar;
    @BindView(R.id.safe_rview)
    RecyclerView rview;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    /**
     * Floating add button. It is hidden while items are selected and in the empty root state, and
     * shown otherwise by updateUI and by the methods that leave selection mode.
     */
    @BindView(R.id.safe_btn_add)
    DragFloatButton add_btn;
    /**
     * Bottom operation bar for the current selection. It is visible only while the selection is
     * non-empty, and several callbacks test its visibility to decide whether selection mode is
     * active.
     */
    @BindView(R.id.fileOperatorPop)
    FileAllOperatorPop fileOperatorPop;
    /**
     * Empty-state panel with the upload tiles. updateUI shows it only when the root folder has no
     * files, and onEvent reads its visibility to pick the kind of reload.
     */
    @BindView(R.id.safe_ll_contenthint)
    LinearLayout contenthint_ll;
    @BindView(R.id.safe_ll_img)
    LinearLayout img_ll;
    @BindView(R.id.safe_ll_video)
    LinearLayout video_ll;
    @BindView(R.id.safe_ll_file)
    LinearLayout file_ll;
    @BindView(R.id.safe_ll_audio)
    LinearLayout audio_ll;
    @BindView(R.id.safe_ll_doc)
    LinearLayout doc_ll;
    @BindView(R.id.safe_ll_folder)
    LinearLayout folder_ll;
    /**
     * Breadcrumb trail whose tab contents are absolute folder paths. The first tab is always the
     * root at baseSafePath, and going back selects the second-to-last tab.
     */
    @BindView(R.id.safe_breadview)
    BreadCrumbsView breadCrumbsView;


    /**
     * Holds "request", "refresh" or "loadmore". The list callbacks use it to choose between
     * appending a page and replacing the list, and to choose which SmartRefresh animation to
     * finish. "request" replaces the list without finishing any animation.
     */
    private String loadType = "request";
    private String userId;
    /**
     * One raw map reused by almost every presenter call. Each caller clears it and refills it, or
     * replaces it with a parsed JSON map, before sending. Nothing may rely on its earlier contents
     * after another command has run.
     */
    private Map params;
    /**
     * Folder now shown. It equals baseSafePath at the root, and that equality picks requestData
     * over requestDirData. It changes when a folder is tapped, when a breadcrumb tab is activated,
     * and when error reverts a failed folder entry.
     */
    private String devicePath;
    /**
     * Root of the protected area: the first NAS disk's path, then ".proteced_files", then a
     * separator, then the user id. For example, a disk path "/mnt/nas/" and user id "42" give
     * "/mnt/nas/.proteced_files/42".
     */
    private String baseSafePath;
    /**
     * Whether the last listing produced items. updateUI reads it, and refreshFile sets it when one
     * new item appears.
     */
    private boolean hasData = false;
    private List<DeviceDiskEntity> diskEntities;
    /**
     * "Copy" or "Move", set before the move popup opens. The Nas case reads it, and the Confirm
     * case maps "Move" to operation type 1 and anything else to type 2.
     */
    private String operatorType;
    /**
     * "ModifyPW" or "ResetPW". checkSuccess reads it to decide whether a verified SMS code opens
     * the modify screen or sends a reset request.
     */
    private String setType;
    /**
     * One-based index of the page to request next. It is reset to 1 for refreshes and full
     * reloads, and the list callbacks raise it while pages remain, so load-more needs no
     * arithmetic of its own.
     */
    private int currentPage = 1;
    /**
     * Sort order sent as "sort". It is read from the "sortType" preference on start (default 1),
     * and only the sort dialog replaces it in memory.
     */
    private int sortType = 1;

    private DiskPathSelectPop diskPathSelectPop;
    private VerifyCodeCheckPop verifyCodeCheckPop;
    /**
     * The item tapped last. Besides preview, the FILE_SENT_ALL_DOWNLOAD handler in onEvent
     * decrypts and opens this same entity once a queued document download finishes.
     */
    private DeviceFileEntity currentEntity;
    /**
     * Set when a folder is tapped and cleared by the next getFileList or error. getFileList adds
     * the breadcrumb tab only while it is set, and error uses it to step devicePath back to the
     * parent. The trail therefore grows only on a successful listing.
     */
    private boolean hasClickDir = false;

    private FileSortDialog mFileSortDialog;
    /**
     * Download type kept so that the later mobile-data confirmation, either in startDownloadTask's
     * listener or in the FLOWTRANSFERALLOW command, can resend the same presenter.downloadFiles
     * request.
     */
    private String downloadValue;
    /**
     * Set while a safe-root list request is in flight and cleared in getSafeList or error.
     */
    private boolean isrequest=false;
    /**
     * 防止保险箱列表请求未返回时重复请求
     */

    private safeAdapter adapter;
    /**
     * Every item loaded so far for the current folder, across all pages. Load-more appends to it
     * and other loads rebuild it. The video branch filters it to build the player's playlist.
     */
    private List<DeviceFileEntity> GETFileList = new ArrayList<>();
    private String phone;

    @Override
    public int bindLayout() {
        return R.layout.fragment_safe;
    }

    @Override
    public SafePresenter createPresenter() {
        return ObjectFactory.create(SafePresenter.class);
    }

    @Override
    public void initView(View view) {
        // The sort order is restored before the first request, so the first listing already uses
        // the saved order.
        sortType = SharedUtil.instance().getInt("sortType", 1);
        // Registration lets onEvent receive string messages; onDestroy holds the matching
        // unregister.
        EventBus.getDefault().register(this);
        initUI();
        initAdapter();
    }

    /**
     * Reads the user id and phone number from shared preferences. The id goes into every request,
     * and the phone number is used for the masked SMS hint and the verification-code request. It
     * then wires the toolbar, tiles, breadcrumbs and sort dialog.
     */
    private void initUI() {
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        UserInfoEntity entity = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class);
        phone = entity.getPhoneNumber();
        toolBar.setBackName("保险箱");
        toolBar.showSearchContent(false);
        toolBar.showUpdownHint(presenter.hasUploadTask());
        toolBar.showSet(true);
        toolBar.setToolBarViewClick(this);
        // This second showUpdownHint call runs after the presenter-based one, so the hint ends up
        // following FileFragment.isHaveTask.
        toolBar.showUpdownHint(FileFragment.isHaveTask());
        toolBar.setSortShow(true);
        // widgetClick below tells these tiles and the add button apart by comparing the clicked
        // view with each field.
        img_ll.setOnClickListener(this);
        video_ll.setOnClickListener(this);
        file_ll.setOnClickListener(this);
        audio_ll.setOnClickListener(this);
        doc_ll.setOnClickListener(this);
        folder_ll.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        fileOperatorPop.setPopListener(this);
        // Only the first entry of the NAS disk list is used, so the protected root always sits on
        // the first disk.
        baseSafePath = DeviceOperatorHelper.getDeviceNasList().get(0).getPath() + ".proteced_files" + File.separator + userId;
        devicePath = baseSafePath;
        breadCrumbsView.addTab("保险箱", baseSafePath);


        breadCrumbsView.setOnTabListener(new BreadCrumbsView.OnTabListener() {
            @Override
            public void onAdded(BreadCrumbsView.Tab tab) {
            }

            @Override
            public void onActivated(BreadCrumbsView.Tab tab) {
                // Activating a tab, by tap or by selectAt from back navigation, reloads that path
                // from page 1 as a refresh and scrolls to the top. The root shows a progress
                // dialog; deeper folders do not.
                devicePath = tab.getContent();
                currentPage = 1;
                loadType = "refresh";
                rview.scrollToPosition(0);

                if (TextUtils.equals(baseSafePath, devicePath)) {
                    requestData(true);
                } else {
                    requestDirData(false);
                }
            }

            @Override
            public void onRemoved(BreadCrumbsView.Tab tab) {
            }
        });

        mFileSortDialog = new FileSortDialog(getContext());
        mFileSortDialog.setFileSortCallBack(new FileSortDialog.FileSortCallBack() {
            @Override
            public void onSortType(int type) {
                // A new sort order rebuilds the adapter, which drops the items and any selection,
                // and then reloads page 1 of the current folder.
                sortType = type;
                loadType = "refresh";
                currentPage = 1;
                initAdapter();
                if (TextUtils.equals(baseSafePath, devicePath)) {
                    requestData(false);
                } else {
                    requestDirData(false);
                }
            }

            @Override
            public void onTabList() {
                // Switching between list and grid keeps the current items: they are taken from the
                // old adapter, a new adapter is built for the layout that initAdapter reads from
                // the "tablist" preference, and the items are handed to it. Selection is not
                // carried over.
                List<DeviceFileEntity> entityList = adapter.getItems();
                initAdapter();
                adapter.setData(entityList);
            }
        });
    }


    /**
     * Creates a new adapter on every call, so callers must re-supply items afterwards. A true
     * "tablist" preference gives a two-column grid with a 50-pixel spacing decoration; otherwise
     * the layout is a one-column list. The click and check listeners are attached to each new
     * adapter here.
     */
    private void initAdapter() {
        boolean isTablist = SharedUtil.instance().getBoolean("tablist", false);
        adapter = new safeAdapter(getContext());
        // Only this method adds a decoration, and at most one, so removing index 0 keeps repeated
        // list/grid switches from stacking spacing.
        if (rview.getItemDecorationCount() > 0)
            rview.removeItemDecorationAt(0);
        GridLayoutManager manager;
        if (isTablist) {
            manager = new GridLayoutManager(rview.getContext(), 2, GridLayoutManager.VERTICAL, false);
            rview.addItemDecoration(new GridSpacingItemDecoration(2, 50, true));
        } else {
            manager = new GridLayoutManager(rview.getContext(), 1, GridLayoutManager.VERTICAL, false);
        }

        rview.setLayoutManager(manager);
        rview.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Any check change enters selection mode. It refreshes the bottom bar from the selected
        // files, hides the add button and sets the title to the selected count, for example
        // "已选择3项" for three items.
        adapter.setOnItemCheck(new ItemCheckListener() {
            @Override
            public void onItemCheckListener(int index) {
                operatorSelectFiles(adapter.getSelectedFiles());
                add_btn.setVisibility(View.GONE);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                toolBar.switchToolAndSelect(true);
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String via) {
                // Taps are ignored while the select bar is shown, so they only toggle checks
                // there.
                if (toolBar.isSelectBarShow()) return;
                currentEntity = adapter.getItem(position);
                // Type 0 is a folder. devicePath moves first and the request goes out with
                // hasClickDir set; the breadcrumb tab appears only when getFileList answers.
                if (currentEntity.getType() == 0) {
                    devicePath = currentEntity.getFilePath();
                    hasClickDir = true;
                    currentPage = 1;
                    loadType = "refresh";
                    requestDirData(true);
                } else {
                    Bundle bundle = new Bundle();
                    // The category from StringUtil.judgeFileAllType picks the branch: 1 opens the
                    // photo viewer, 2 the video player, 3 the audio player, 4 to 8 the document
                    // download path, and 9 only shows an unsupported-format tip.
                    switch (StringUtil.judgeFileAllType(currentEntity.getName())) {
                        case 1:
                            // The photo viewer receives the tapped image's position among the
                            // image items of the adapter, not its adapter position.
                            bundle.putInt("Index", PreviewPresenter.filtrationImage(adapter.getItems(), currentEntity.getName()));
                            ActivityHelper.getInstance().startActivityForResult(getActivity(), bundle, PhotoPreviewActivityNew.class, 101);
                            break;
                        case 2:
                            // 52428800 bytes is 50 × 1024 × 1024, the 50M named in the tip. Only
                            // encrypted files above it are refused; unencrypted videos have no
                            // size limit here.
                            if (currentEntity.getEncrypt() == 1 && currentEntity.getSize() > 52428800L) {
                                PopTip.show(R.drawable.icon_error, "该加密文件超过50M，请下载后再预览");
                                return;
                            }
                            // The playlist comes from every loaded page, not only the visible
                            // rows. It is filtered to videos and saved as JSON under VIDEO_LIST,
                            // and the tapped entity itself goes in the bundle.
                            List<DeviceFileEntity> deviceFileEntityList = new ArrayList<>();
                            for (int i = 0; i < GETFileList.size(); i++) {
                                if (StringUtil.judgeFileAllType(GETFileList.get(i).getName()) == 2) {
                                    deviceFileEntityList.add(GETFileList.get(i));
                                }
                            }
                            SharedUtil.instance().saveString(AppConstant.ShareKey.VIDEO_LIST, JSON.toJSONString(deviceFileEntityList));
                            bundle.putSerializable("DeviceFileEntity", currentEntity);
                            ActivityHelper.getInstance().startActivity(getActivity(), VideoPlayActivityNew.class, bundle);
                            break;
                        case 3:
                            if (currentEntity.getEncrypt() == 1) {
                                if (currentEntity.getSize() > 52428800L) {
                                    PopTip.show(R.drawable.icon_error, "该加密文件超过50M，请下载后再预览");
                                    return;
                                }
                                // Preferences map a server download path to the local path of its
                                // decrypted copy. A stored path whose file still exists is played
                                // at once.
                                String getDownPath = SharedUtil.instance().getString(currentEntity.getDownPath(), "");
                                String thumbName = currentEntity.getThumbName() + "";
                                if (getDownPath.isEmpty() || !(new File(getDownPath).exists())) {//判断缓存文件不存在
                                    // The local name is the download path with each "/" replaced
                                    // by "_" under LOCAL_SAFE_PATH. For example, "/music/a.mp3"
                                    // becomes "_music_a.mp3". downloadAudio writes to this same
                                    // name, so a finished download is found here on the next tap.
                                    String filePath = AppConstant.LOCAL_SAFE_PATH + "/" + currentEntity.getDownPath().replace("/", "_");
                                    if (!(new File(filePath).exists())) {
                                        // With no local copy, playback is handed over entirely:
                                        // downloadAudio fetches the file and decryptaudio starts
                                        // the player, so this branch returns.
                                        downloadAudio(currentEntity);
                                        return;
                                    }
                                    //原文件存在
                                    SharedUtil.instance().saveString(currentEntity.getDownPath(), filePath);
                                    getDownPath = filePath;
                                    thumbName = currentEntity.getThumbName();
                                }
                                // The player receives a one-item list pointing at the local file,
                                // marked with "FileFrom" "Local".
                                List<DeviceFileEntity> deviceFileEntities = new ArrayList<>();
                                DeviceFileEntity deviceFileEntity = new DeviceFileEntity();
                                deviceFileEntity.setName(currentEntity.getName());
                                deviceFileEntity.setFilePath(getDownPath);
                                deviceFileEntity.setDownPath(getDownPath);
                                deviceFileEntity.setThumbName(thumbName);
                                deviceFileEntities.add(deviceFileEntity);
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("FileFrom", "Local");
                                MusicPlayActivity.startActivity(getActivity(), MusicPlayActivity.class, deviceFileEntities, currentEntity.getName(), bundle1);
                            } else {
                                // Unencrypted audio is played from the server download path, with
                                // an empty bundle and no local copy.
                                List<DeviceFileEntity> entities = new ArrayList<>();
                                DeviceFileEntity entity = new DeviceFileEntity();
                                entity.setName(currentEntity.getName());
                                entity.setDownPath(currentEntity.getDownPath());
                                entity.setThumbName(currentEntity.getThumbName()+"");
                                entities.add(entity);
                                MusicPlayActivity.startActivity(getActivity(), MusicPlayActivity.class, entities, currentEntity.getName(), new Bundle());
                            }

                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            if (currentEntity.getEncrypt() == 1 && currentEntity.getSize() > 52428800L) {
                                PopTip.show(R.drawable.icon_error, "该加密文件超过50M，请下载后再预览");
                                return;
                            }
                            // On mobile data without the stored permission, the download starts
                            // only after the dialog answers FLOWTRANSFERALLOW with "true". On
                            // mobile data with permission, the user gets a traffic warning and the
                            // download goes ahead.
                            if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
                                DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                                    @Override
                                    public void onPopItemClick(String type, String via) {
                                        if (type.equals("FLOWTRANSFERALLOW") && via.equals("true")) {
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
                            downDocument(currentEntity);
                            break;
                        case 9:
                            PopTip.show(R.drawable.icon_error, "不支持预览该格式");
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }
    /**
     * Downloads an encrypted audio file to the local name used by the click handler and then hands
     * it to decryptaudio. The base address is the intranet IP when IS_INTRANET_NETWORK is set and
     * the stored service host otherwise, followed by "/download_sgai" and the server download
     * path.
     */
    private void downloadAudio(DeviceFileEntity deviceFileEntity){
        String basePath;
        if(SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)){
            basePath=ApiConstant.Base_Intranet_IP+"/download_sgai"+deviceFileEntity.getDownPath();
        }else {
            basePath=SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST)+"/download_sgai"+deviceFileEntity.getDownPath();
        }
        MyOkHttp myOkHttp = new MyOkHttp();
        LogUtil.e("download","原音频路径",deviceFileEntity.getDownPath());
        myOkHttp.download()
                .url(basePath)
                .filePath(AppConstant.LOCAL_SAFE_PATH + "/" + deviceFileEntity.getDownPath().replace("/", "_"))
                .enqueue(new DownloadResponseHandler() {
                    @Override
                    public void onStart(long totalBytes) {
                        super.onStart(totalBytes);
                        KLog.e("音频大小："+ StringUtil.formatFileSize(getContext(),deviceFileEntity.getSize()));
                    }

                    @Override
                    public void onFinish(File downloadFile) {
                        HandlerUtils.postUIHandler(() -> {
                            WaitDialog.dismiss();
                            // Decryption runs on the worker handler; decryptaudio posts its UI
                            // work back to the main thread.
                            HandlerUtils.postDelayedWorkHandler(() -> decryptaudio(downloadFile.getPath(), deviceFileEntity), 0);
                        });
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                        // Progress is measured against the entity's recorded size and rounded to
                        // two decimals. For example, 1,234,567 of 4,000,000 bytes gives 0.30864,
                        // which becomes 31 after ×100 and rounding, then 0.31; the dialog text
                        // ends in 31.0%.
                        float f = Math.round((float) currentBytes * 1.0f / deviceFileEntity.getSize() * 100) / 100f;
                        KLog.e("音频下载进度："+ f);
                        // Download callbacks are not assumed to run on the main thread, so every
                        // dialog update is posted to the UI handler.
                        HandlerUtils.postUIHandler(() -> {
                            WaitDialog.show("正在解密文件..."+f*100+"%", f).setCancelable(true);
                        });
                    }
                    @Override
                    public void onFailure(String error_msg) {
                        HandlerUtils.postUIHandler(() -> {
                            WaitDialog.dismiss();
                            PopTip.show(R.drawable.icon_error, "音频加载失败");
                        });
                    }
                });
    }
    /**
     * Runs on the worker handler. The file is checked with AppConstant.key. An encrypted file is
     * decrypted in place over the same path; an unencrypted file is used as it is. Either way the
     * path is cached under the server download path, and the player is started on the UI thread.
     * If a result is null or the check itself fails, nothing is shown.
     */
    private void decryptaudio(String path, DeviceFileEntity deviceFileEntity){
        EDSFileAPI edsFileAPI = new EDSFileAPI();
        EDSFileAPIResult edsFileAPIResult = edsFileAPI.IsFileEncryptedWithKey(path, AppConstant.key);
        if (edsFileAPIResult != null) {
            if (edsFileAPIResult.result) {
                if (edsFileAPIResult.encrypted) {
                    KLog.e("文件已加密，准备解密");
                    //解密
                    EDSFileAPI edsFileAPI2 = new EDSFileAPI();
                    // The input and output paths are the same, so the downloaded file is replaced
                    // by its plain form, and the cached path then points at decrypted data.
                    EDSFileAPIResult edsFileAPIResult2 = edsFileAPI2.DecryptFileWithKey(path, path, AppConstant.key);
                    if (edsFileAPIResult2 != null) {
                        if (edsFileAPIResult2.result) {
                            KLog.e("解密成功，文件已还原");
                            SharedUtil.instance().saveString(deviceFileEntity.getDownPath(),path);
                            List<DeviceFileEntity> deviceFileEntities = new ArrayList<>();
                            DeviceFileEntity deviceFileEntity1 = new DeviceFileEntity();
                            deviceFileEntity1.setName(deviceFileEntity.getName());
                            deviceFileEntity1.setFilePath(path);
                            deviceFileEntity1.setDownPath(path);
                            deviceFileEntity1.setThumbName(deviceFileEntity.getThumbName());
                            deviceFileEntities.add(deviceFileEntity1);
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("FileFrom", "Local");
                            HandlerUtils.postUIHandler(() -> MusicPlayActivity.startActivity(getActivity(), MusicPlayActivity.class, deviceFileEntities, deviceFileEntity.getName(), bundle1));
                        } else {
                            HandlerUtils.postUIHandler(() -> PopTip.show(R.drawable.icon_error, "文件解密失败，请下载后查看"));
                        }
                    }
                    //解密END
                }else{
                    SharedUtil.instance().saveString(deviceFileEntity.getDownPath(),path);
                    List<DeviceFileEntity> deviceFileEntities = new ArrayList<>();
                    DeviceFileEntity deviceFileEntity1 = new DeviceFileEntity();
                    deviceFileEntity1.setName(deviceFileEntity.getName());
                    deviceFileEntity1.setFilePath(path);
                    deviceFileEntity1.setDownPath(path);
                    deviceFileEntity1.setThumbName(deviceFileEntity.getThumbName());
                    deviceFileEntities.add(deviceFileEntity1);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("FileFrom", "Local");
                    HandlerUtils.postUIHandler(() -> MusicPlayActivity.startActivity(getActivity(), MusicPlayActivity.class, deviceFileEntities, deviceFileEntity.getName(), bundle1));
                }

            }
        }
    }
    /**
     * Every document goes to LOCAL_SAFE_PATH plus its bare name, so items with the same name in
     * different folders share one local file. A local copy that already exists is offered at once
     * through the file operation popup. Otherwise the download is queued, and the
     * FILE_SENT_ALL_DOWNLOAD event finishes the job using currentEntity.
     */
    private void downDocument(DeviceFileEntity currentEntity) {
        currentEntity.setFile(AppConstant.LOCAL_SAFE_PATH + File.separator + currentEntity.getName());
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean accept) {
                if (accept) {
                    if (new File(currentEntity.getFile()).exists()) {
                        DevicePopMgr.showFileOperationPop(getActivity(), rview, currentEntity, new PopItemClickListener() {
                            @Override
                            public void onPopItemClick(String type, String via) {
                                if (type.equals("Other")) {
                                    PopupWindowManager.getInstance().dismiss();
                                    SystemUtil.openOfficeFile(getActivity(), currentEntity.getFile());
                                }
                            }
                        });
                    } else {
                        // The wait dialog stays up until onEvent receives FILE_SENT_ALL_DOWNLOAD
                        // and dismisses it.
                        WaitDialog.show("正在解密文件").setCancelable(true);
                        DownloadSendManager.getInstance().addDownload(currentEntity);
                    }
                } else {
                    PopTip.show(R.drawable.icon_error, getString(R.string.permission_denied_hint));
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // The first load is always the root listing, with a progress dialog.
        requestData(true);
    }

    private void requestData(boolean showpopress) {
        // Only one safe-root request may be in flight at a time. The flag is cleared when
        // getSafeList delivers a result or error reports a failure.
        if(isrequest) return;
        isrequest=true;
        if(showpopress) showProgressDialog();
        if (params == null) {
            params = new HashMap();
        }
        params.clear();
        // A root request carries no path. The root is chosen from userId, and getEncrypt 1 asks
        // for encrypted files too. Pages hold 50 items.
        params.put("userId", userId);
        params.put("pageSize", 50);
        params.put("pageIndex", currentPage);
        params.put("sort", sortType);
        params.put("getEncrypt", 1);//查询加密的文件
        presenter.getSafeList(params);
    }

    /**
     * Lists the subfolder in devicePath; the answer arrives in getFileList. Unlike requestData it
     * has no in-flight guard, so repeated triggers send repeated requests.
     */
    private void requestDirData(boolean showProgress) {
        if (showProgress) showProgressDialog();
        if (params == null) {
            params = new HashMap<>();
        }
        params.clear();
        params.put("userId", userId);
        params.put("pageSize", 50);
        params.put("pageIndex", currentPage);
        params.put("sort", sortType);
        // type 2 is sent only with folder requests; the "RequestData" and "Enjoy" commands send
        // type 0 instead.
        params.put("type", 2);//文件类型
        params.put("path", devicePath);
        params.put("getEncrypt", 1);//查询加密的文件
        presenter.getFileList(params);
    }

    @Override
    public void widgetClick(View v) {
        // The five type tiles go through the storage-permission check to the matching picker. The
        // folder tile and the add button open popups whose choices return through onPopItemClick.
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

    private void updateUI() {
        // There are three states. With items, the list and add button show. An empty root shows
        // only the upload hint panel. An empty subfolder shows neither list nor panel but keeps
        // the add button.
        if (hasData) {
            rview.setVisibility(View.VISIBLE);
            contenthint_ll.setVisibility(View.GONE);
            add_btn.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.equals(baseSafePath, devicePath)) {//第一级目录
                rview.setVisibility(View.GONE);
                contenthint_ll.setVisibility(View.VISIBLE);
                add_btn.setVisibility(View.GONE);
            } else {//第二级目录以下
                rview.setVisibility(View.GONE);
                contenthint_ll.setVisibility(View.GONE);
                add_btn.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * An empty or null selection hides the bottom bar. Otherwise the bar gets the files with its
     * share, favourite and archive actions hidden.
     */
    private void operatorSelectFiles(List<DeviceFileEntity> files) {
        if (files == null || files.size() == 0) {
            fileOperatorPop.setVisibility(View.GONE);
        } else {
            fileOperatorPop.setVisibility(View.VISIBLE);
            fileOperatorPop.showShareAndFav(false);
            fileOperatorPop.showRAR(false);
            fileOperatorPop.setData(files);
        }
    }

    /**
     * 检查权限
     *
     * @param type
     */
    private void checkPermission(String type) {
        // A denied permission returns silently. The five upload types open a picker screen told to
        // upload into the current folder (UploadFrom "SafeFragment", UploadPath devicePath, path
        // not fixed). Any other type string is treated as a download type.
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean accept) {
                if (!accept) return;
                if (TextUtils.equals(type, "Img") || TextUtils.equals(type, "Video") || TextUtils.equals(type, "File") || TextUtils.equals(type, "Audio") || TextUtils.equals(type, "Doc")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("UploadFrom", "SafeFragment");
                    bundle.putString("UploadPath", devicePath);
                    bundle.putBoolean("FixedUploadPath", false);
                    Log.e("abc",devicePath);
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
        });

    }

    /**
     * 选择文件处理
     *
     * @param typeStatus
     */
    private void startDownloadTask(String typeStatus) {
        // The type is stored before any dialog, because the mobile-data confirmation may answer
        // later and must reuse it.
        downloadValue = typeStatus;
        if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
            DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                @Override
                public void onPopItemClick(String type, String via) {
                    if (type.equals("FLOWTRANSFERALLOW") && via.equals("true")) {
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
        // currentPage is not changed here because the last answer already advanced it to the next
        // page.
        loadType = "loadmore";
        if (TextUtils.equals(baseSafePath, devicePath)) {
            requestData(false);
        } else {
            requestDirData(false);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadType = "refresh";
        // Refresh restarts at page 1; the answer replaces the list and ends the refresh animation.
        currentPage = 1;
        if (TextUtils.equals(baseSafePath, devicePath)) {
            requestData(false);
        } else {
            requestDirData(false);
        }
    }

    @Override
    public void getSafeList(DevicePageEntity<DeviceFileEntity> files) {
        // Clearing the flag first allows the next root request even if the rest of this method
        // throws.
        isrequest=false;
        dissmissProgressDialog();
        // Page bookkeeping runs before the empty check. With 3 total pages, page 1 moves
        // currentPage to 2 and enables load-more; page 3 leaves currentPage at 3, which is not
        // below 3, so load-more is disabled. Only a single-page empty answer leaves currentPage at
        // 1 and marks the folder empty.
        if (currentPage < files.getTotalPage()) {
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }

        if (currentPage == 1 && (files.getFiles() == null || files.getFiles().size() == 0)) {
            hasData = false;
        } else {
            hasData = true;
            for (DeviceFileEntity entity : files.getFiles()) {
                // Item paths are rebuilt from the answer's folder path plus the item name, and
                // thumbnail names become full paths via StringUtil.getThumbPath. Opening,
                // selecting and moving items rely on these rebuilt paths.
                entity.setFilePath(files.getPath() + File.separator + entity.getName());
                if (!TextUtils.isEmpty(entity.getThumbName()))
                    entity.setThumbName(StringUtil.getThumbPath(entity.getDownPath(), entity.getThumbName()));
            }
        }
        updateUI();
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            // Load-more appends both to GETFileList and to the adapter. If selection mode is open,
            // the toolbar selection is reset and the bar is refreshed, because new rows change the
            // selection state.
            GETFileList.addAll(files.getFiles());
            adapter.addAll(files.getFiles());
            if (fileOperatorPop.getVisibility() == View.VISIBLE) {
                toolBar.deselectAll();
                operatorSelectFiles(adapter.getSelectedFiles());
            }
        } else {
            if (TextUtils.equals(loadType, "refresh")) {
                refreshLayout.finishRefresh(0);
                // A refresh ends selection mode completely, resetting the title to zero items,
                // because the old rows are replaced.
                if (fileOperatorPop.getVisibility() == View.VISIBLE) {
                    toolBar.setSelectTitle("已选择0项");
                    toolBar.deselectAll();
                    adapter.setAllSelected(false);
                    fileOperatorPop.setVisibility(View.GONE);
                }
            }
            // A refresh and a plain request both replace the list with this page; only a refresh
            // finishes the pull animation.
            GETFileList.clear();
            if (files.getFiles() != null) GETFileList.addAll(files.getFiles());
            adapter.setData(GETFileList);
        }
    }

    @Override
    public void getFileList(DevicePageEntity<DeviceFileEntity> files) {//请求文件列表
        // Pages are handled like getSafeList, with three differences: the breadcrumb tab for a
        // newly entered folder is added here, the in-flight flag is not touched, and selection
        // mode is left as it is.
        dissmissProgressDialog();
        if (currentPage < files.getTotalPage()) {
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }

        if (hasClickDir) {
            // The tab is labelled by StringUtil.uploadDirName of the new path and carries the full
            // path, which onActivated later reloads.
            breadCrumbsView.addTab(StringUtil.uploadDirName(devicePath), devicePath);
            hasClickDir = false;
        }
        if (currentPage == 1 && (files.getFiles() == null || files.getFiles().size() == 0)) {
            hasData = false;
        } else {
            for (DeviceFileEntity entity : files.getFiles()) {
                entity.setFilePath(files.getPath() + File.separator + entity.getName());
                if (!TextUtils.isEmpty(entity.getThumbName()))
                    entity.setThumbName(StringUtil.getThumbPath(entity.getDownPath(), entity.getThumbName()));
            }
            hasData = true;
        }
        updateUI();
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            GETFileList.addAll(files.getFiles());
            adapter.addAll(files.getFiles());
        } else {
            if (TextUtils.equals(loadType, "refresh")) {
                refreshLayout.finishRefresh(0);
            }
            GETFileList.clear();
            if (files.getFiles() != null) GETFileList.addAll(files.getFiles());
            adapter.setData(GETFileList);
        }
    }

    @Override
    public void operatorSuccess() {//文件操作完成
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        add_btn.setVisibility(View.VISIBLE);
        toolBar.switchToolAndSelect(false);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);
        loadType = "request";
        currentPage = 1;
        if (TextUtils.equals(baseSafePath, devicePath)) {
            requestData(false);
        } else {
            requestDirData(false);
        }
    }

    @Override
    public void deleteSuccess() {//删除成功
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        // The reload waits 1000 ms after a delete before leaving selection mode and listing the
        // folder again.
        HandlerUtils.postDelayedUIHandler(() -> {
            add_btn.setVisibility(View.VISIBLE);
            toolBar.switchToolAndSelect(false);
            fileOperatorPop.setVisibility(View.GONE);
            adapter.setAllSelected(false);
            loadType = "request";
            currentPage = 1;
            if (TextUtils.equals(baseSafePath, devicePath)) {
                requestData(false);
            } else {
                requestDirData(false);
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
    public void getDeviceDir(List<DeviceDirEntity> entities) {//选择设备本地目录/添加目录
        dissmissProgressDialog();
        // The answer is dropped when the disk path popup was never created.
        if (diskPathSelectPop != null) {
            diskPathSelectPop.setDirList(entities);
        }
    }

    @Override
    public void addDeviceDirSuccess() {//选择设备本地目录创建文件夹完成
        dissmissProgressDialog();
        showToast("创建成功");
        // Expects diskPathSelectPop to exist, which the Nas or SpacePathSelect command creates.
        diskPathSelectPop.addSuccess();
    }

    @Override
    public void resetPwSuccess() {//重置密码
        showToast("重置成功");
        dissmissProgressDialog();
        // Other screens learn of the reset through the RESET_SAFEPW message before this screen
        // closes.
        EventBus.getDefault().post(AppConstant.Message.RESET_SAFEPW);
        finish();
    }

    @Override
    public void getSpageList(DevicePageEntity<DeviceSharedEntity> shareEntity) {
        dissmissProgressDialog();
        DeviceSharedEntity entity = new DeviceSharedEntity();
        entity.setName("公共空间");
        if (DeviceOperatorHelper.getDeviceNasList() != null && DeviceOperatorHelper.getDeviceNasList().size() > 0) {
            entity.setPath(StringUtil.getParentDir(DeviceOperatorHelper.getDeviceNasList().get(0).getPublicPath()));
        }
        shareEntity.getShared().add(0, entity);
        DevicePopMgr.showSharedPathSelectPop(getActivity(), add_btn, shareEntity.getShared(), this);
    }

    @Override
    public void refreshFile(DeviceFileEntity fileEntity) {
        dissmissProgressDialog();
        // Only files whose parent folder is the current folder are added. A size of 0 is treated
        // as a folder.
        if (TextUtils.equals(StringUtil.getParentDir(fileEntity.getFilePath()), devicePath)) {
            // Sets hasData and calls updateUI before adding, so an empty-state panel gives way to
            // the list.
            if (fileEntity.getSize() == 0)
                fileEntity.setType(0);
            hasData = true;
            updateUI();
            if (!TextUtils.isEmpty(fileEntity.getThumbName()))
                fileEntity.setThumbName(StringUtil.getThumbPath(fileEntity.getDownPath(), fileEntity.getThumbName()));
            adapter.addEntity(fileEntity);
        }

    }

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

    @Override
    public void getVerifySuccess() {//验证码获取成功
        dissmissProgressDialog();
        if (verifyCodeCheckPop != null)
            verifyCodeCheckPop.getSuccess();
    }

    @Override
    public void checkSuccess() {//验证码校验成功
        // The verification popup is reset in both cases. "ModifyPW" opens the modify-password
        // screen; any other setType sends a reset request carrying only userId.
        if (verifyCodeCheckPop != null)
            verifyCodeCheckPop.reUI();
        if (TextUtils.equals(setType, "ModifyPW")) {//跳转修改密码页面
            dissmissProgressDialog();
            PopupWindowManager.getInstance().dismiss();
            ActivityHelper.getInstance().startActivity(getActivity(), new ModifySafePwFragment());
        } else {
            params.clear();
            params.put("userId", userId);
            showProgressDialog();
            presenter.resetPW(params);
        }
    }

    @Override
    public void error(String msg) {
        isrequest=false;
        dissmissProgressDialog();
        showToast(msg);
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
        }
        if (TextUtils.equals(loadType, "refresh")) {
            // Exceptions from finishing the refresh animation are caught and ignored here.
            try {
                refreshLayout.finishRefresh(0);
            }catch (Exception ex){

            }
        }
        if (hasClickDir) {
            devicePath = StringUtil.getParentDir(devicePath);
            hasClickDir = false;
        }
    }

    @Override
    public void onPopItemClick(String type, String via) {
        switch (type) {
            case "AllTypeUpload"://全类型上传
                PopupWindowManager.getInstance().dismiss();
                checkPermission(via);
                break;
            // Lists folders (type 0) under via, up to 200 on one page; getDeviceDir hands them to
            // the disk path popup.
            case "RequestData":
                params.clear();
                params.put("path", via);
                params.put("userId", userId);
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("type", 0);//查询目录
                showProgressDialog();
                presenter.getDeviceDir(params);
                break;
            case "Detail":
                DeviceFileEntity entity = JSON.parseObject(via, DeviceFileEntity.class);
                DevicePopMgr.showFileDetail(getActivity(), fileOperatorPop, this, entity);
                break;
            // The disk path popup is created once and reused; it is filled with disks after it is
            // shown. With no disks known, only a toast appears.
            case "Nas":
                diskEntities = DeviceOperatorHelper.getDeviceNasList();
                if (diskEntities == null || diskEntities.size() == 0) {
                    showToast("设备暂无本地存储");
                    return;
                }
                if (diskPathSelectPop == null)
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                PopupWindowManager.getInstance().dismiss();
                DevicePopMgr.showDiskPathSelectPop(getActivity(), add_btn, diskPathSelectPop, operatorType, via, this);
                diskPathSelectPop.setDiskList(diskEntities);
                break;
            case "Copy":
                // operatorType is kept because the popup's later "Nas" and "Confirm" answers need
                // to know whether this was a copy or a move.
                operatorType = "Copy";
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, true, operatorType, via, this);
                break;
            case "Move":
                operatorType = "Move";
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, true, operatorType, via, this);
                break;
            case "Rename":
                DevicePopMgr.showFileRenamePop(via, getFragmentManager(), this);
                break;
            case "RenamePost":
                showProgressDialog();
                params.clear();
                // The payload replaces the shared map object itself, so the rename request carries
                // exactly the dialog's fields plus userId.
                params = JSON.parseObject(via, Map.class);
                params.put("userId", userId);
                presenter.renameFile(params);
                break;
            case "BatchRename":
                List<HashMap> batchmaps = JSON.parseArray(via, HashMap.class);
                // The rename dialog is shown with the first selected file as its template. The
                // typed name is then applied to every selected file.
                HashMap firstFile = batchmaps.get(0);
                firstFile.put("operatorType", "File");
                DevicePopMgr.showFileRenamePop(JSON.toJSONString(firstFile), getFragmentManager(), new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String via) {
                        {
                            // The popup is dismissed and the progress dialog shown for any answer,
                            // but only "RenamePost" sends the batch.
                            PopupWindowManager.getInstance().dismiss();
                            showProgressDialog();
                            if (type.equals("RenamePost")) {
                                String name = JSON.parseObject(via, Map.class).get("newName").toString();
                                for (int i = 0; i < batchmaps.size(); i++) {
                                    HashMap maps = batchmaps.get(i);
                                    maps.put("type", "0");
                                    String oldName = maps.get("name").toString();
                                    int hou = oldName.lastIndexOf(".");
                                    int q = name.lastIndexOf(".");
                                    if (q != -1) {
                                        // Each selected file gets the typed base name plus a
                                        // 1-based counter plus its own old extension. For example,
                                        // typing "trip.jpg" over "a.png" and "b.png" gives
                                        // "trip(1).png" and "trip(2).png". An old name without a
                                        // dot keeps no extension.
                                        maps.put("newName", name.substring(0, q) + "(" + (i + 1) + ")" + (hou != -1 ? oldName.substring(hou, oldName.length()) : ""));
                                    } else {
                                        // A typed name without a dot drops every extension. For
                                        // example, "trip" over "a.png" and "b.png" gives "trip(1)"
                                        // and "trip(2)".
                                        maps.put("newName", name + "(" + (i + 1) + ")");
                                    }

                                }
                                Map map = new HashMap();
                                // The batch request takes its user id from AppConstant.USER_ID
                                // rather than from the userId field.
                                map.put("userId", AppConstant.USER_ID);
                                map.put("fileList", batchmaps);
                                KLog.e(JSON.toJSONString(map));
                                presenter.BatchName(map);
                            }
                        }
                    }
                });
                break;
            case "JieYaPost":
                params.clear();
                params.put("userId", userId);
                params.put("path", via);
                showProgressDialog();
                presenter.jieyaFile(params);
                break;
            case "JIEYA":
                // Asks for confirmation before extracting; the request itself is sent by the
                // "JieYaPost" command.
                DialogManager.showJieYaHintDialog(via, getChildFragmentManager(), this);
                break;
            case "Rar":
                // The archive dialog starts with a name derived by StringUtil.dealRarName;
                // "RarPost" sends the chosen file list.
                DialogManager.showRarHintDialog(StringUtil.dealRarName(via), via, getChildFragmentManager(), this);
                break;
            case "RarPost":
                params.clear();
                params.put("userId", userId);
                params.put("fileList", JSON.parseArray(via, Map.class));
                showProgressDialog();
                presenter.rarFile(params);
                break;
            case "Confirm":
                // The payload holds "toPath" and "fileList". Copy and move run through OperateFile
                // with operation type 1 for "Move" and 2 otherwise, totalcount set to the list
                // size, and the device brand as label. Success reloads through operatorSuccess;
                // failure only shows a toast and stays in selection mode.
                params = JSON.parseObject(via, Map.class);
                List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) params.get("fileList");
                Map map = new HashMap();
                map.clear();
                map.put("toPath", (String) params.get("toPath"));
                map.put("power", 0);
                map.put("totalcount", list.size());
                map.put("cmdType", "OPERATE_FILE");
                map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                map.put("label", AppUtil.getDeviceBrand());
                if (TextUtils.equals(operatorType, "Move")) {
                    map.put("type", 1);
                } else {
                    map.put("type", 2);
                }
                OperateFile operateFile = new OperateFile();
                operateFile.operateFile(getActivity(), list, map, new OperateFile.CallBack() {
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
            case "Folder"://文件夹
                PopupWindowManager.getInstance().dismiss();
                DevicePopMgr.showCreateFolderPop(getActivity(), add_btn, this);
                break;
            case "CreateFolder"://新建文件夹
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                // The new folder is created inside the current folder, joined with the platform
                // separator.
                params.put("dir", devicePath + File.separator + via);
                presenter.createFolder(params);
                break;
            case "Favorite":
                showProgressDialog();
                // The list goes through ChoppedUtil.chopped with 200, and each resulting part is
                // posted to the worker 200 ms after the previous one (0, 200, 400 ms for three
                // parts). Each call carries its index and the last index.
                List favmaps = ChoppedUtil.chopped(JSON.parseArray(via, Map.class), 200);
                for (int i = 0; i < favmaps.size(); i++) {
                    List fav = (List) favmaps.get(i);
                    int pop = i;
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        // Each delayed task clears and refills the shared params just before its
                        // own call, since another command may have reused the map in between.
                        params.clear();
                        params.put("favList", fav);
                        params.put("userId", userId);
                        presenter.favoriteFiles(params, pop, favmaps.size() - 1);
                    }, i * 200);
                }
                break;
            case "UnFavorite":
                showProgressDialog();
                // Unfavouriting is batched and spaced like "Favorite", but the parts are sent
                // under "ids".
                List favmaps2 = ChoppedUtil.chopped(JSON.parseArray(via, Map.class), 200);
                for (int i = 0; i < favmaps2.size(); i++) {
                    List fav2 = (List) favmaps2.get(i);
                    int pop = i;
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        params.clear();
                        params.put("ids", fav2);
                        params.put("userId", userId);
                        presenter.unFavFiles(params, pop, favmaps2.size() - 1);
                    }, i * 200);
                }
                break;
            case "AddDIR"://选择设备目录->添加目录
                params.clear();
                params.put("dir", via);
                params.put("userId", userId);
                showProgressDialog();
                presenter.addDeviceDir(params);
                break;
            case "Share"://文件分享
                PopupWindowManager.getInstance().dismiss();
                List<DeviceFileEntity> selectEntitys = adapter.getSelectedFiles();
                // Selected files are fetched through FileSendManager, and selection mode ends in
                // its completion callback rather than at once.
                FileSendManager.getInstance().downloadFile(getContext(), selectEntitys, () -> {
                    add_btn.setVisibility(View.VISIBLE);
                    toolBar.switchToolAndSelect(false);
                    fileOperatorPop.setVisibility(View.GONE);
                    adapter.setAllSelected(false);
                });
                break;
            case "QQ":
                PopupWindowManager.getInstance().dismiss();
                // The share payload must hold "URL" and "Caphe". A payload that does not parse
                // stops the command, and the map is cleared after use.
                Map qqMap = JSON.parseObject(via, Map.class);
                if (qqMap == null) return;
                ShareUtils.shareQQWeb(getActivity(), qqMap.get("URL").toString(), qqMap.get("Caphe").toString());
                qqMap.clear();
                break;
            case "WeiXin":
                PopupWindowManager.getInstance().dismiss();
                Map wxMap = JSON.parseObject(via, Map.class);
                if (wxMap == null) return;
                ShareUtils.shareWxWeb(getActivity(), wxMap.get("URL").toString(), "【速界】分享文件", "Hi，这是我用“速界”给你分享的内容，快查看吧 提取码：" + wxMap.get("Caphe").toString(), "WeiXin");
                wxMap.clear();
                break;
            case "Friends"://微信分享好友
                PopupWindowManager.getInstance().dismiss();
                Map wxFriend = JSON.parseObject(via, Map.class);
                if (wxFriend == null) return;
                ShareUtils.shareWxWeb(getActivity(), wxFriend.get("URL").toString(), "[链接]Hi，这是我用“速界”给你分享的内容，快点击链接查看吧 提取码：" + wxFriend.get("Caphe").toString(), "", "Friends");
                wxFriend.clear();
                break;
            case "Link":
                PopupWindowManager.getInstance().dismiss();
                StringUtil.copyToClip(getActivity(), via);
                break;
            case "Delete"://删除
                DialogManager.showFileDeleteHintDialog(via, getChildFragmentManager(), this);
                break;
            case "Validity":
                // The payload is two fields split by ";", the second an integer. For example,
                // "abc;7" calls modifyShareValidity("abc", 7).
                String[] vias = via.split(";");
                presenter.modifyShareValidity(vias[0], Integer.parseInt(vias[1]));
                break;
            case "FLOWTRANSFERALLOW"://流量传输
                if (TextUtils.equals(via, "true")) {
                    // Accepting stores FLOW_TRANSFER_ALLOW and resumes the download held in
                    // downloadValue.
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
                    showProgressDialog();
                    presenter.downloadFiles(downloadValue);
                }
                break;
            case "ModifyPW"://修改密码获取短信
                PopupWindowManager.getInstance().dismiss();
                setType = "ModifyPW";
                if (verifyCodeCheckPop == null)
                    verifyCodeCheckPop = new VerifyCodeCheckPop(getContext());
                // The hint masks the phone number as its first 3 characters, "****" and characters
                // 7 to 10. For example, "12345678901" becomes "123****8901", so the number must
                // have at least 11 characters.
                DevicePopMgr.showTransferMgrPop(getActivity(), verifyCodeCheckPop, toolBar, "修改密码", "本次操作需要短信确认，校验码发送至您的手机号" + phone.substring(0, 3) + "****" + phone.substring(7, 11), this);
                break;
            case "ResetPW"://重置密码提示
                PopupWindowManager.getInstance().dismiss();
                DialogManager.showResetPWHintDialog(getChildFragmentManager(), this);
                break;
            case "VerifyCode"://重置密码/修改密码 发送验证码
                showProgressDialog();
                params.clear();
                String sbinfo = "YUSGF" + phone;
                // The phone number is sent with a fixed prefix, AES-encrypted by AESUtils, as
                // "info".
                params.put("info", AESUtils.encrypt(sbinfo));
                presenter.getVerifyCode(params);
                break;
            case "ConfirmCode"://重置密码/修改密码 请求验证码校验
                showProgressDialog();
                presenter.checkVerifyCode(via, phone);
                break;
            case "ResetPost"://重置密码获取短信
                // Reset follows the same SMS popup as modify; only setType differs, and that
                // decides what checkSuccess does.
                setType = "ResetPW";
                if (verifyCodeCheckPop == null)
                    verifyCodeCheckPop = new VerifyCodeCheckPop(getContext());
                DevicePopMgr.showTransferMgrPop(getActivity(), verifyCodeCheckPop, toolBar, "重置密码", "本次操作需要短信确认，校验码发送至您的手机号" + phone.substring(0, 3) + "****" + phone.substring(7, 11), this);
                break;
            case "Download"://文件下载
                PopupWindowManager.getInstance().dismiss();
                // Download types reach checkPermission too; since they match no upload type, they
                // continue to startDownloadTask.
                checkPermission(via);
                break;
            case "SpacePathSelect"://选择保险箱/公共空间
                PopupWindowManager.getInstance().dismiss();
                if(diskPathSelectPop == null)
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                // The space chooser receives the selected files as a JSON array of {"path":
                // filePath} objects.
                List<Map> maps = new ArrayList<>();
                for (DeviceFileEntity selectedFile : adapter.getSelectedFiles()) {
                    Map pathMap = new HashMap();
                    pathMap.put("path", selectedFile.getFilePath());
                    maps.add(pathMap);
                }
                DevicePopMgr.showSpacePathSelectPop(getActivity(), add_btn, diskPathSelectPop, via, JSON.toJSONString(maps), this);
                break;
            case "Enjoy"://请求公共空间
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                // Requests the first 200 shared spaces (sort 1, type 0); getSpageList adds the
                // public space and shows the chooser.
                params.clear();
                params.put("userId", userId);
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("sort", 1);
                params.put("type", 0);//文件类型
                presenter.getSpaceList(params);
                break;
            case "Close":
                PopupWindowManager.getInstance().dismiss();
                break;
            case "DeletePost":
                List<HashMap> maps2 = JSON.parseArray(via, HashMap.class);
                Map<String,Object> map22 = new HashMap<>();
                map22.clear();
                // Deleting is a type 3 operation moving the selection to "/mnt/nas/.trash".
                // Failure goes through error, so the in-flight flag and pull animations are reset
                // too.
                map22.put("toPath", "/mnt/nas/.trash");
                map22.put("power", 0);
                map22.put("totalcount", maps2.size());
                map22.put("type", 3);
                map22.put("cmdType", "OPERATE_FILE");
                map22.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                map22.put("label", AppUtil.getDeviceBrand());
                OperateFile operateFile2 = new OperateFile();
                operateFile2.operateFile(getActivity(), maps2, map22, new OperateFile.CallBack() {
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
            case "Safe":
                showProgressDialog();
                params.clear();
                params.put("userId",userId);
                // Sends the selected files as a list of maps parsed from the payload under
                // "fileList".
                params.put("fileList",JSON.parseArray(via, Map.class));
                presenter.safeFile(params);
                break;
        }
    }


    /**
     * 收到事件刷新UI
     *
     * @param via
     */
    public void onEvent(String via) {
        // Any message containing "playMusic" is ignored before logging or matching.
        if(via.contains("playMusic")){
            return;
        }
        KLog.e(via);
        if (TextUtils.equals(via, AppConstant.Message.UPLOAD_TASK)) {
            toolBar.showUpdownHint(FileFragment.isHaveTask());
            // With the empty-root panel showing, the root is requested again without resetting
            // loadType or currentPage; otherwise the current folder is refreshed from page 1.
            if (contenthint_ll.getVisibility() == View.VISIBLE) {
                requestData(false);
            } else {
                loadType = "refresh";
                currentPage = 1;
                if (TextUtils.equals(baseSafePath, devicePath)) {
                    requestData(false);
                } else {
                    requestDirData(false);
                }
            }
        } else if (via.length() > 12 && TextUtils.equals(via.substring(0, 12), "SafeFragment")) {
            loadType = "refresh";
            currentPage = 1;
            if (TextUtils.equals(baseSafePath, devicePath)) {
                requestData(false);
            } else {
                requestDirData(false);
            }
        } else if (TextUtils.equals(via, AppConstant.Message.UPLOAD_TASK_FINISHED) || TextUtils.equals(via, AppConstant.Message.PHOTO_DELETA)) {
            // A finished upload or a deleted photo reloads the folder only once no upload task
            // remains, so a run of uploads reloads just once at the end.
            if (!presenter.hasUploadTask()) {
                toolBar.showUpdownHint(false);
                loadType = "request";
                currentPage = 1;
                if (TextUtils.equals(baseSafePath, devicePath)) {
                    requestData(false);
                } else {
                    requestDirData(false);
                }
            }
        } else if (TextUtils.equals(via, AppConstant.Message.ON_BACKKEY_PRESS)) {//返回按钮按下
            // Back first leaves selection mode. Otherwise it closes the screen at the root, or
            // selects the second-to-last breadcrumb tab, which reloads through onActivated; with
            // three tabs, index 1 is selected.
            if (toolBar.isSelectBarShow()) {
                add_btn.setVisibility(View.VISIBLE);
                toolBar.switchToolAndSelect(false);
                fileOperatorPop.setVisibility(View.GONE);
                adapter.setAllSelected(false);
            } else {
                if (adapter.getSelectSize() == 0) {
                    if (TextUtils.equals(baseSafePath, devicePath)) {//在根目录
                        finish();
                    } else {//不在保险箱根目录
                        breadCrumbsView.selectAt(breadCrumbsView.getSize() - 1 - 1);
                    }
                } else {//已经选中项目
                    breadCrumbsView.selectAt(breadCrumbsView.getSize() - 1 - 1);
                }
            }
        } else if (TextUtils.equals(via, AppConstant.Message.HAS_PREVIEW_PHOTO_OPERATOR)) {
            loadType = "request";
            currentPage = 1;
            if (TextUtils.equals(baseSafePath, devicePath)) {
                requestData(false);
            } else {
                requestDirData(false);
            }
        }else if(TextUtils.equals(via, AppConstant.Message.FILE_SENT_ALL_DOWNLOAD)){
            //文件下载完成，解密
            HandlerUtils.postUIHandler(new Runnable() {
                @Override
                public void run() {
                    WaitDialog.dismiss();
                    if(currentEntity.getEncrypt() == 1){
                        decrypt(currentEntity.getFile());
                    }
                    DevicePopMgr.showFileOperationPop(getActivity(), rview, currentEntity, new PopItemClickListener() {
                        @Override
                        public void onPopItemClick(String via1, String via2) {
                            if (via1.equals("Other")) {
                                PopupWindowManager.getInstance().dismiss();
                                SystemUtil.openOfficeFile(getActivity(), currentEntity.getFile());
                            }
                        }
                    });
                }
            });

        }else if(TextUtils.equals(via,AppConstant.Message.REFRESH_DOWNLOAD_TASK_FINISH)){   //刷新下载任务
            // The transfer hint follows whether download tasks remain.
            if(presenter.hasdownloadTask()){
                toolBar.showUpdownHint(true);
            }else{
                toolBar.showUpdownHint(false);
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
        // Matches the registration in initView so no messages reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void titleBarViewClick(String type) {
        switch (type) {
            case "Back":
                // With more than one tab, back selects the parent tab; with only the root, it
                // closes the screen.
                if (breadCrumbsView.getSize() > 1) {
                    breadCrumbsView.selectAt(breadCrumbsView.getSize() - 1 - 1);
                } else {
                    finish();
                }
                break;
            case "Updown":
                ActivityHelper.getInstance().startActivity(getActivity(), TaskActivity.class);
                break;
            case "Set":
                PopupWindowManager.getInstance().dismiss();
                DevicePopMgr.showPwModifyOrResetPop(getActivity(), add_btn, this);
                break;
            case "Sort":
                // The dialog is seeded with the current order before showing; its choice returns
                // through onSortType.
                mFileSortDialog.sortType(sortType);
                mFileSortDialog.show();
                break;
            case "AllSelect":
                // The guard stops select-all and deselect-all before any adapter exists; both
                // refresh the title count and the bottom bar.
                if (adapter == null) return;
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
            case "Cancel":
                add_btn.setVisibility(View.VISIBLE);
                toolBar.switchToolAndSelect(false);
                fileOperatorPop.setVisibility(View.GONE);
                adapter.setAllSelected(false);
                break;
        }
    }
    /**
     * Decrypts in place on the calling thread using AppConstant.key. Only a failed decryption
     * shows a tip; a file that is not encrypted, or a failed check, leaves it untouched with no
     * message.
     */
    public void decrypt(String path) {
        EDSFileAPI edsFileAPI = new EDSFileAPI();
        EDSFileAPIResult edsFileAPIResult = edsFileAPI.IsFileEncryptedWithKey(path, AppConstant.key);
        if (edsFileAPIResult != null) {
            if (edsFileAPIResult.result) {
                if (edsFileAPIResult.encrypted) {
                    Log.e("查看", "文件已加密，准备解密");
                    //解密
                    EDSFileAPI edsFileAPI2 = new EDSFileAPI();
                    EDSFileAPIResult edsFileAPIResult2 = edsFileAPI2.DecryptFileWithKey(path, path, AppConstant.key);
                    if (edsFileAPIResult2 != null) {
                        if (edsFileAPIResult2.result) {
                            Log.e("查看", "解密成功，文件已还原");
                        } else {
                            PopTip.show(R.drawable.icon_error, "文件解密失败，请下载后查看");
                        }
                    }
                    //解密END
                }
            }
        }
    }
}
