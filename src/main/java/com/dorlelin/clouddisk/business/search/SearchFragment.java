/*
 * Shows a search screen for files on a device's storage. A typed query goes to the presenter one
 * page at a time, and each reply fills an adapter that supports paging, pull-to-refresh and
 * multi-select. Tapping a result opens a folder, a viewer or a parent folder, chosen by the file's
 * category. Checking items shows an operation bar, and its actions come back through
 * onPopItemClick as a type string plus a value, usually JSON. That one handler reuses the shared
 * params map for presenter calls or builds OPERATE_FILE command maps, and presenter replies arrive
 * through the ISearchView callbacks. EventBus messages, registered in initView and dropped in
 * onDestroyView, trigger reloads or open a downloaded document.
 */
package com.dorlelin.clouddisk.business.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.SharedUtil;
import com.jl.base.views.LoadingDialog;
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
import com.dorlelin.clouddisk.business.file.FileFragment;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.media_play.VideoPlayActivityNew;
import com.dorlelin.clouddisk.business.photo_preview.PhotoPreviewActivityNew;
import com.dorlelin.clouddisk.business.search.adapter.SearchAdapter;
import com.dorlelin.clouddisk.business.search.presenter.SearchPresenter;
import com.dorlelin.clouddisk.business.search.view.ISearchView;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.DownloadSendManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.manager.FileSendManager;
import com.dorlelin.clouddisk.manager.ShareManager;
import com.dorlelin.clouddisk.operate.OperateFile;
import com.dorlelin.clouddisk.utils.KeyboardUtil;
import com.dorlelin.clouddisk.utils.ShareUtils;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.SystemUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.views.DiskPathSelectPop;
import com.dorlelin.clouddisk.views.FileAllOperatorPop;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view, the refresh and load-more listener, and the default listener for
 * the pop-ups and dialogs it opens, so most UI results funnel into onPopItemClick.
 */
public class SearchFragment extends BaseFragment<ISearchView, SearchPresenter> implements ISearchView, OnRefreshLoadMoreListener, PopItemClickListener {

    @BindView(R.id.search_btn_back)
    ImageButton back_btn;
    @BindView(R.id.search_et_content)
    EditText content_et;
    @BindView(R.id.search_iv_clear)
    ImageView clear_iv;
    @BindView(R.id.search_tv_search)
    TextView search_tv;
    @BindView(R.id.search_tv_result)
    TextView result_tv;
    @BindView(R.id.search_rview)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.search_ll_toolbar)
    LinearLayout toolbar_ll;
    @BindView(R.id.search_rl_selectbar)
    RelativeLayout selectbar_rl;
    @BindView(R.id.search_tv_cancel)
    TextView cancel_tv;
    @BindView(R.id.search_tv_select)
    TextView select_tv;
    @BindView(R.id.search_tv_title)
    TextView title_tv;

    /**
     * Operation bar for checked files; operatorSelectFiles shows it only while the selection is
     * non-empty, and its chosen actions are reported to onPopItemClick.
     */
    @BindView(R.id.fileOperatorPop)
    FileAllOperatorPop fileOperatorPop;
    /**
     * Created on the first Nas or SpacePathSelect action and reused after that; getDeviceDir and
     * addDeviceDirSuccess push presenter results into it.
     */
    private DiskPathSelectPop diskPathSelectPop;

    /**
     * loadType is request, refresh or loadmore. It decides whether a progress dialog shows, which
     * refresh animation ends, and whether a reply replaces or extends the list.
     */
    private String userId, loadType = "request";
    /**
     * Page index sent by the next request; getSearchFiles advances it after every reply that is
     * not the last page, so load-more just re-sends it.
     */
    private int currentPage = 1;
    private int sortType = 1;
    /**
     * Taken from the SearchType argument and sent unchanged as the type filter of every search.
     */
    private int searchType = 0;
    private boolean hasData = false; //判断当前页是否有数据
    /**
     * Single map reused by requestData and most onPopItemClick branches. Each use clears it first,
     * so every call overwrites the previous request's keys; only requestData creates it.
     */
    private Map params;

    private SearchAdapter adapter;

    private List<DeviceDiskEntity> diskEntities;

    /**
     * Set to Move or Copy by those actions; Confirm turns it into the command type and Nas passes
     * it to the disk path picker.
     */
    private String operatorType;

    /**
     * From the SearchFrom argument; when it is empty, results of category 9 to 12 open their
     * parent folder, otherwise such a tap does nothing.
     */
    private String searchFrom;
    private String searchKey;
    /**
     * From the SearchPath argument; sent as the path scope of every search.
     */
    private String searchPath;

    /**
     * Kept so the FLOWTRANSFERALLOW answer, which arrives later, can start the same download that
     * was asked for.
     */
    private String downloadValue;

    /**
     * Document chosen for preview, with its local path already set; downDocument and the
     * FILE_SENT_ALL_DOWNLOAD event both read it.
     */
    private DeviceFileEntity mDeviceFileEntity;
    /**
     * Holds the activity without keeping it alive; it is read after the asynchronous permission
     * and download steps.
     */
    private WeakReference<Context> mContextWeakReference;
    private LoadingDialog mLoadingDialog;
    /**
     * Only value 2 lets the download-complete event open the document; Share sets it back to 1 so
     * its finished downloads do not open anything.
     */
    private int mOperationType = 1; // 1 是分享操作 2 文档预览操作

    @Override
    public SearchPresenter createPresenter() {
        return ObjectFactory.create(SearchPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_search;
    }

    /**
     * Registers for EventBus before anything else, then reads the entry arguments. Missing keys
     * fall back to empty strings and type 0. It wires the views and adapter before asking for the
     * keyboard on the search field.
     */
    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchFrom = bundle.getString("SearchFrom", "");
            searchPath = bundle.getString("SearchPath", "");
            searchType = bundle.getInt("SearchType", 0);
        }
        initUI();
        initAdapter();
        KeyboardUtil.showSoftInput(content_et, 500);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * Results loaded so far across pages and handed to the adapter; the video branch filters it to
     * build the playlist.
     */
    private List<DeviceFileEntity> GETFileList = new ArrayList<>();

    private void initUI() {
        // The user id read here is added to every request the fragment sends.
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        back_btn.setOnClickListener(this);
        clear_iv.setOnClickListener(this);
        search_tv.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
        select_tv.setOnClickListener(this);
        fileOperatorPop.setPopListener(this);
        content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The text is trimmed, so a field holding only spaces still hides the clear icon.
                if (TextUtils.isEmpty(charSequence.toString().trim())) {
                    clear_iv.setVisibility(View.GONE);
                } else {
                    clear_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        content_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's search key mirrors the search button in widgetClick and also
                // hides the keyboard; returning false on empty input leaves the action unconsumed.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    searchKey = content_et.getText().toString().trim();
                    if (TextUtils.isEmpty(searchKey)) {
                        showToast("请输入搜索内容");
                        return false;
                    }
                    // A new query restarts at page 1 with an empty adapter, so results of the old
                    // query never mix with the new ones.
                    loadType = "request";
                    currentPage = 1;
                    adapter.clear();
                    requestData();
                    KeyboardUtil.hideSoftInput(content_et);
                    return true;
                }
                return false;
            }
        });
        content_et.requestFocus();
        content_et.setFocusable(true);
    }


    private void initAdapter() {
        adapter = new SearchAdapter(getContext());
        // A grid with a single column, which lays rows out like a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                recyclerView.getContext(), 1, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter.setOnItemCheck(new ItemCheckListener() {
            @Override
            public void onItemCheckListener(int position) { //勾选按钮点击事件回调
                //更改title的值
                operatorSelectFiles(adapter.getSelectedFiles());
                showSelectBar(true);
                title_tv.setText("已选择" + adapter.getSelectSize() + "项");
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String path) {
                // While the select bar is shown, taps do nothing, so only the check box changes
                // the selection.
                if (selectbar_rl.isShown()) return;
                DeviceFileEntity mfile = adapter.getItem(position);
                // Type 0 entries are folders and open in a new FileFragment with their path and
                // the formsearh flag.
                if (mfile != null && mfile.getType() == 0) {
                    Log.e("abc", "点击了文件夹");
                    Log.e("abc", mfile.getFilePath());
                    Bundle file = new Bundle();
                    file.putString("FilePath", mfile.getFilePath());
                    file.putBoolean("formsearh", true);
                    ActivityHelper.getInstance().startActivity(getActivity(), file, new FileFragment());
                } else {
                    Bundle mBundle = new Bundle();
                    // The category number from judgeFileAllType picks the viewer; a number outside
                    // 1 to 12 matches no case and the tap does nothing.
                    switch (StringUtil.judgeFileAllType(adapter.getItem(position).getName())) {
                        case 1://图片
                            mBundle.putInt("Index", 0);
                            mBundle.putSerializable("DeviceFileEntity", mfile);
                            ActivityHelper.getInstance().startActivityForResult(getActivity(), mBundle, PhotoPreviewActivityNew.class, 101);
                            break;
                        case 2://视频
                            List<DeviceFileEntity> videoList = new ArrayList<>();
                            // The playlist is every loaded result whose name also classifies as 2.
                            // For example, five loaded results with two videos give a two-item
                            // list, saved as JSON under VIDEO_LIST for the player.
                            for (int i = 0; i < GETFileList.size(); i++) {
                                if (StringUtil.judgeFileAllType(GETFileList.get(i).getName()) == 2) {
                                    videoList.add(GETFileList.get(i));
                                }
                            }
                            SharedUtil.instance().saveString(AppConstant.ShareKey.VIDEO_LIST, JSON.toJSONString(videoList));
                            mBundle.putSerializable("DeviceFileEntity", (Serializable) adapter.getItem(position));
                            ActivityHelper.getInstance().startActivity(getActivity(), VideoPlayActivityNew.class, mBundle);
                            break;
                        case 3://音频
                            // Passes every loaded item and the tapped name, so the player can find
                            // the track within the whole result list.
                            MusicPlayActivity.startActivity(getActivity(),MusicPlayActivity.class, adapter.getItems(), adapter.getItems().get(position).getName(), mBundle);
                            break;
                        case 4://文档
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            // Sets the state that downDocument and onEvent need before the pop-up
                            // opens; the local path is LOCAL_FAV_PATH, a separator, then the file
                            // name.
                            mDeviceFileEntity = mfile;
                            mDeviceFileEntity.setFile(AppConstant.LOCAL_FAV_PATH + File.separator + mDeviceFileEntity.getName());
                            mContextWeakReference = new WeakReference<>(getActivity());
                            mLoadingDialog = new LoadingDialog(getActivity());
                            DevicePopMgr.showFileOperationPop(getActivity(), recyclerView, mfile, new PopItemClickListener() {
                                @Override
                                public void onPopItemClick(String type, String value) {
                                    switch (type){
                                        case "Other":
                                            PopupWindowManager.getInstance().dismiss();
                                            // On mobile data without the stored allowance, the
                                            // download waits until the dialog answers
                                            // FLOWTRANSFERALLOW with true. Otherwise it starts at
                                            // once, with a warning toast only when on mobile data.
                                            if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
                                                DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                                                    @Override
                                                    public void onPopItemClick(String type, String title) {
                                                        if (type.equals("FLOWTRANSFERALLOW") && title.equals("true")) {
                                                            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                                            downDocument();
                                                        }
                                                    }
                                                });
                                            } else {
                                                if (NetWorkUtil.isConnectedMobile(getContext())) {
                                                    ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                                }
                                                downDocument();
                                            }
                                            break;
                                    }
                                }
                            });
                            break;
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            // Only for searches opened without a SearchFrom argument; it opens the
                            // folder holding the file rather than the file itself.
                            if (TextUtils.isEmpty(searchFrom)) {
                                Bundle file1 = new Bundle();
                                file1.putString("FilePath", StringUtil.getParentDir(mfile.getFilePath()));
                                file1.putBoolean("formsearh", true);
                                ActivityHelper.getInstance().startActivity(getActivity(), file1, new FileFragment());
                            }
                            break;
                    }
                }
            }
        });

    }

    //文档预览：本地已存在则直接打开，否则先下载
    private void downDocument() {
        // Marks the pending download as a preview, so the FILE_SENT_ALL_DOWNLOAD event opens the
        // file when the transfer ends.
        mOperationType = 2;
        PermissionUtil.checkPermissions(mContextWeakReference.get(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    // A copy already at the local path opens at once. Otherwise the file is queued
                    // for download, and the loading dialog stays until onEvent dismisses it.
                    if (new File(mDeviceFileEntity.getFile()).exists()) {
                        SystemUtil.openOfficeFile(mContextWeakReference.get(), mDeviceFileEntity.getFile());
                    } else {
                        mLoadingDialog.show();
                        DownloadSendManager.getInstance().addDownload(mDeviceFileEntity);
                    }
                } else {
                    ToastUtils.showShortSafe(mContextWeakReference.get().getString(R.string.permission_denied_hint));
                }
            }
        });
    }

    /**
     * Builds a search for currentPage, 50 items per page, with the current key, path, type and
     * sort, and hands it to the presenter; the reply arrives in getSearchFiles or error.
     */
    private void requestData() {
        // Only an explicit search shows the progress dialog; refresh and load-more use the refresh
        // layout's own indicator.
        if (TextUtils.equals(loadType, "request")) {
            showProgressDialog();
        }
        if (params == null) {
            params = new HashMap();
        }
        // Cleared because other actions leave their own keys in the shared map.
        params.clear();
        params.put("userId", userId);
        params.put("pageSize", 50);
        params.put("pageIndex", currentPage);
        params.put("sort", sortType);
        params.put("name", searchKey);
        params.put("path", searchPath);
        params.put("type", searchType);
        presenter.searchFile(params);
    }

    /**
     * Swaps the normal toolbar for the selection bar. Leaving select mode resets the label to
     * select all, because widgetClick reads that label as its toggle state.
     */
    private void showSelectBar(boolean isShow) {
        if (isShow) {
            toolbar_ll.setVisibility(View.GONE);
            selectbar_rl.setVisibility(View.VISIBLE);
        } else {
            toolbar_ll.setVisibility(View.VISIBLE);
            selectbar_rl.setVisibility(View.GONE);
            select_tv.setText("全选");
        }
    }

    /**
     * 勾选的文件操作
     * @param fileEntities 勾选的文件集合
     */
    private void operatorSelectFiles(List<DeviceFileEntity> fileEntities) {
        // A null or empty selection hides the bar instead of showing it with no files.
        if (fileEntities == null || fileEntities.size() == 0) {
            fileOperatorPop.setVisibility(View.GONE);
        } else {
            fileOperatorPop.setVisibility(View.VISIBLE);
            fileOperatorPop.setData(fileEntities);
        }
    }

    /**
     * The count shown is the server's total size, not how many rows are loaded. With no data the
     * list area is hidden and a toast reports that nothing was found.
     */
    private void updateUI(int totalSize) {
        result_tv.setText("文件搜索结果（" + totalSize + "）");
        if (hasData){
            refreshLayout.setVisibility(View.VISIBLE);
        }else{
            refreshLayout.setVisibility(View.GONE);
            showToast("未搜索到相应文件");
        }
    }

    /**
     * Dispatches clicks by comparing the clicked view with each bound field in turn.
     */
    @Override
    public void widgetClick(View v) {
        if (v == back_btn) {
            finish();
        } else if (v == clear_iv) {
            // Emptying the text makes the TextWatcher hide the clear icon as well.
            content_et.setText("");
        } else if (v == search_tv) {
            searchKey = content_et.getText().toString().trim();
            if (TextUtils.isEmpty(searchKey)) {
                showToast("请输入搜索内容");
                return;
            }
            loadType = "request";
            currentPage = 1;
            adapter.clear();
            requestData();
        } else if (v == cancel_tv) { //点击取消，取消多选
            // All three steps are needed because the bars, the operation pop-up and the adapter
            // each keep their own selection state.
            showSelectBar(false);
            fileOperatorPop.setVisibility(View.GONE);
            adapter.setAllSelected(false);
        } else if (v == select_tv) { //点击全选
            if (TextUtils.equals(select_tv.getText().toString().trim(), "全选")) {//当前显示为全选，则显示取消全选
                select_tv.setText("取消全选");
                if (adapter == null)return;
                // The title count and the operation bar are then recomputed from the adapter; for
                // example, checking all 12 loaded rows shows 12 selected and passes all 12 files
                // to the bar.
                adapter.setAllSelected(true);
                title_tv.setText("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
            } else { //当前显示为取消全选，则显示全选
                select_tv.setText("全选");
                if (adapter == null)return;
                adapter.setAllSelected(false);
                title_tv.setText("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
            }
        }
    }

    /**
     * Starts the download only after storage permission is granted; a refusal ends without any
     * message.
     */
    private void permissionCheck(String value) {
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    startDownloadTask(value);
                }
            }
        });
    }

    /**
     * Uses the same mobile-data check as the document preview. The value is saved first so the
     * later FLOWTRANSFERALLOW answer can still find it.
     */
    private void startDownloadTask(String value) {
        downloadValue = value;
        if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
            DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                @Override
                public void onPopItemClick(String type, String title) {
                    if (type.equals("FLOWTRANSFERALLOW") && title.equals("true")) {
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
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Re-sends currentPage, which getSearchFiles already moved on to the next page.
        loadType = "loadmore";
        requestData();

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reloads from page 1; the reply replaces the loaded list rather than adding to it.
        loadType = "refresh";
        currentPage = 1;
        requestData();
    }

    @Override
    public void getSearchFiles(DevicePageEntity<DeviceFileEntity> entity) {
        // Handles one page of results. currentPage moves on only while it is below totalPage: with
        // totalPage 3, the replies move it from 1 to 2, then 2 to 3, and the third reply turns
        // load-more off.
        dissmissProgressDialog();
        //判断当前页是否是最后一页
        if (currentPage < entity.getTotalPage()) {
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        // Empty data is detected only when currentPage is still 1 and no files came back; hasData
        // must be set before updateUI reads it.
        if ((currentPage == 1) && (entity.getFiles() == null || entity.getFiles().size() == 0)) {
            hasData = false;
        } else {
            //获取缩略图
            hasData = true;
            for (DeviceFileEntity mEntity : entity.getFiles()) {
                if (!TextUtils.isEmpty(mEntity.getThumbName())) {
                    // Entries that have a thumb name get it replaced by a full path built from
                    // their download path.
                    mEntity.setThumbName(StringUtil.getThumbPath(mEntity.getDownPath(), mEntity.getThumbName()));
                }
            }
        }
        updateUI(entity.getTotalSize());
        // Load-more appends this page to the loaded list; request and refresh replace the list
        // with this page's files.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            GETFileList.addAll(entity.getFiles());
            adapter.setData(GETFileList);
        } else {
            if (TextUtils.equals(loadType, "refresh")) refreshLayout.finishRefresh(0);
            GETFileList = entity.getFiles();
            adapter.setData(GETFileList);
        }
    }

    @Override
    public void operatorSuccess() {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        showSelectBar(false);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);
        loadType = "request";
        currentPage = 1;
        requestData();
    }

    @Override
    public void addDownloadTaskSuccess() {
        dissmissProgressDialog();
        showToast("任务添加成功，请去任务列表查看");
        showSelectBar(false);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);
    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> entity) {
        dissmissProgressDialog();
        if (diskPathSelectPop != null)
            diskPathSelectPop.setDirList(entity);
    }

    @Override
    public void addDeviceDirSuccess() {
        showToast("创建成功");
        diskPathSelectPop.addSuccess();
    }


    @Override
    public void getSpageList(DevicePageEntity<DeviceSharedEntity> entity) {
        dissmissProgressDialog();
        DeviceSharedEntity share = new DeviceSharedEntity();
        share.setName("公共空间");
        if (DeviceOperatorHelper.getDeviceNasList() != null &&
                DeviceOperatorHelper.getDeviceNasList().size() > 0) {
            share.setPath(StringUtil.
                    getParentDir(DeviceOperatorHelper.getDeviceNasList().get(0).getPublicPath()));
        }
        entity.getShared().add(0, share);
        DevicePopMgr.showSharedPathSelectPop(getActivity(), recyclerView, entity.getShared(), this);
    }

    @Override
    public void getShareSuccess(ShareInfoEntity entity) {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        showSelectBar(false);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);
        DevicePopMgr.showFileSharePop(getActivity(), search_tv, entity, this);
    }

    @Override
    public void error(String message) {
        dissmissProgressDialog();
        showToast(message);
        if (TextUtils.equals(loadType, "loadmore")) refreshLayout.finishLoadMore(0);
        if (TextUtils.equals(loadType, "refresh")) refreshLayout.finishRefresh(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity == null) return;

    }

    @Override
    public void onPopItemClick(String type, String value) {
        switch (type) {
            case "AddDIR":  //根据目录地址创建一个新的目录
                // The reply arrives in addDeviceDirSuccess, which tells the path picker to update.
                params.clear();
                params.put("dir", value);
                params.put("userId", userId);
                showProgressDialog();
                presenter.addDeviceDir(params);
                break;
            case "SpacePathSelect":  //选择复制/移动的位置
                PopupWindowManager.getInstance().dismiss();
                if (diskPathSelectPop == null) {
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                }
                // Each selected file becomes a map holding only its path, and the JSON array of
                // these goes to the space path picker as its source list.
                List<Map> sourceList = new ArrayList<>();
                for (DeviceFileEntity entity : adapter.getSelectedFiles()) {
                    Map map = new HashMap();
                    map.put("path", entity.getFilePath());
                    sourceList.add(map);
                }
                DevicePopMgr.showSpacePathSelectPop(getActivity(), recyclerView,
                        diskPathSelectPop, value, JSON.toJSONString(sourceList), this);
                break;
            case "Detail":  //根据文件信息列表，显示详情
                // value is parsed into a single DeviceFileEntity for the detail pop-up.
                DevicePopMgr.showFileDetail(getActivity(), fileOperatorPop, this,
                        JSON.parseObject(value, DeviceFileEntity.class));
                break;
            case "Rename":  //根据文件信息，显示重命名的弹窗
                DevicePopMgr.showFileRenamePop(value, getFragmentManager(), this);
                break;
            case "Validity":  //有效期操作，value是shareid;day
                // The value splits on ';' into share id and day count; for example, an id followed
                // by ';7' calls the presenter with 7. The second part must parse as an integer.
                String[] array = value.split(";");
                presenter.modifyShareValidity(array[0], Integer.parseInt(array[1]));
                break;
            case "moveToSafe": //移动到保险箱
                Log.e("abc", value);
                DeviceInfoEntity info = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO,
                        DeviceInfoEntity.class);
                // The safe target is the first NAS disk's path, then its protect path, a separator
                // and the user id; with no disk the target stays an empty string.
                String path = "";
                if (info.getNasDisk() != null && info.getNasDisk().size() > 0) {
                    DeviceDiskEntity diskEntity = info.getNasDisk().get(0);
                    path = diskEntity.getPath() + diskEntity.getProtectPath() + File.separator + userId;
                }
                // Every selected entry is marked encrypt 1 before the command is built.
                List<HashMap> mList = JSON.parseArray(value, HashMap.class);
                for (HashMap entity : mList) {
                    entity.put("encrypt", 1);
                }
                Log.e("复制或移动",new Gson().toJson(mList));
                PopupWindowManager.getInstance().dismiss();
                // The command is sent only when the device info has a protect password set;
                // otherwise a toast says the safe is not activated.
                if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    Map map = new HashMap();
                    map.clear();
                    // Command map: the destination, the number of entries, type 1 in this branch,
                    // and the user id with the device brand as label.
                    map.put("toPath", path);
                    map.put("power", 0);
                    map.put("totalcount", mList.size());
                    map.put("type", 1);
                    map.put("cmdType", "OPERATE_FILE");
                    map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                    map.put("label", AppUtil.getDeviceBrand());
                    OperateFile operateFile = new OperateFile();
                    operateFile.operateFile(getActivity(), mList, map, new OperateFile.CallBack() {
                        @Override
                        public void onSuccess() {
                            operatorSuccess();
                        }

                        @Override
                        public void onFailed(String e) {
                            showToast(e);
                        }
                    });
                } else {
                    showToast("保险箱未激活");
                }
                break;
            case "copyToSafe":  //复制到保险箱
                Log.e("abc", value);
                // Same flow as moveToSafe, except that the command type is 2.
                DeviceInfoEntity info2 = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO,
                        DeviceInfoEntity.class);
                String path2 = "";
                if (info2.getNasDisk() != null && info2.getNasDisk().size() > 0) {
                    DeviceDiskEntity diskEntity2 = info2.getNasDisk().get(0);
                    path2 = diskEntity2.getPath() + diskEntity2.getProtectPath() + File.separator + userId;
                }
                List<HashMap> mList2 = JSON.parseArray(value, HashMap.class);
                for (HashMap entity : mList2) {
                    entity.put("encrypt", 1);
                }
                Log.e("复制或移动",new Gson().toJson(mList2));

                PopupWindowManager.getInstance().dismiss();
                if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    Map map2 = new HashMap();
                    map2.clear();
                    map2.put("toPath", path2);
                    map2.put("power", 0);
                    map2.put("totalcount", mList2.size());
                    map2.put("type", 2);
                    map2.put("cmdType", "OPERATE_FILE");
                    map2.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                    map2.put("label", AppUtil.getDeviceBrand());
                    OperateFile operateFile2 = new OperateFile();
                    operateFile2.operateFile(getActivity(), mList2, map2, new OperateFile.CallBack() {
                        @Override
                        public void onSuccess() {
                            operatorSuccess();
                        }

                        @Override
                        public void onFailed(String e) {
                            showToast(e);
                        }
                    });
                } else {
                    showToast("保险箱未激活");
                }
                break;
            case "Nas":  //选择保存到nas，显示磁盘路径选择弹窗
                // The NAS disk list is cached in diskEntities; when there is none, only a toast is
                // shown.
                List<DeviceDiskEntity> diskList = DeviceOperatorHelper.getDeviceNasList();
                this.diskEntities = diskList;

                if (diskEntities != null && diskEntities.size() != 0) {
                    if (diskPathSelectPop == null) {
                        diskPathSelectPop = new DiskPathSelectPop(getContext());
                    }
                    PopupWindowManager.getInstance().dismiss();
                    DevicePopMgr.showDiskPathSelectPop(getActivity(), content_et, diskPathSelectPop,
                            operatorType, value, this);
                    diskPathSelectPop.setDiskList(diskEntities);
                } else {
                    showToast("设备暂无本地存储");
                }
                break;
            case "FLOWTRANSFERALLOW":  //是否允许流量提示
                // Answer from the mobile-data dialog. true is saved under FLOW_TRANSFER_ALLOW,
                // then the download kept in downloadValue starts.
                if (TextUtils.equals(value, "true")) {
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
                    showProgressDialog();
                    presenter.downloadFiles(downloadValue);
                }
                break;
            case "UnFavorite":  //取消收藏
                showProgressDialog();
                params.clear();
                params.put("ids", JSON.parseArray(value, Map.class));
                params.put("userId", userId);
                presenter.unFavFiles(params);
                break;
            case "RequestData":  //请求目录列表
                params.clear();
                params.put("path", value);
                params.put("userId", userId);
                // Page 1 with up to 200 entries for the picker; the reply is handled in
                // getDeviceDir.
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("type", 0);
                showProgressDialog();
                presenter.getDeviceDir(params);
                break;
            case "DeletePost": //删除文件
                // Sends the selection to a fixed trash path with type 3. Unlike the other command
                // branches, a failure goes to error, which also ends any refresh animation.
                List<HashMap> deletemList = JSON.parseArray(value, HashMap.class);

                Map map = new HashMap();
                map.clear();
                map.put("toPath", "/mnt/nas/.trash");
                map.put("power", 0);
                map.put("totalcount", deletemList.size());
                map.put("type", 3);
                map.put("cmdType", "OPERATE_FILE");
                map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                map.put("label", AppUtil.getDeviceBrand());
                OperateFile operateFile = new OperateFile();
                operateFile.operateFile(getActivity(), deletemList, map, new OperateFile.CallBack() {
                    @Override
                    public void onSuccess() {
                        operatorSuccess();
                    }

                    @Override
                    public void onFailed(String e) {
                        error(e);
                    }
                });
                break;
            case "RenamePost":  //重命名文件
                showProgressDialog();
                params.clear();
                // The dialog's JSON becomes the params map itself, and the user id is added to it.
                params = JSON.parseObject(value, Map.class);
                params.put("userId", userId);
                presenter.renameFile(params);
                break;
            case "Favorite":  //收藏
                showProgressDialog();
                params.clear();
                params.put("favList", JSON.parseArray(value, Map.class));
                params.put("userId", userId);
                presenter.favoriteFiles(params);
                break;
            case "RarPost":
                params.clear();
                params.put("userId", userId);
                params.put("fileList", JSON.parseArray(value, Map.class));
                showProgressDialog();
                presenter.rarFile(params);
                break;
            case "JIEYA":
                // Opens a hint dialog with this fragment as listener, so its answer comes back
                // through this handler.
                DialogManager.showJieYaHintDialog(value, getChildFragmentManager(), this);
                break;
            case "JieYaPost":
                params.clear();
                params.put("userId", userId);
                params.put("path", value);
                showProgressDialog();
                presenter.jieyaFile(params);
                break;
            case "Close": //当点击的是关闭按钮的时候
                PopupWindowManager.getInstance().dismiss();
                break;
            case "Confirm": //当点击的是确定按钮的时候，执行复制/移动
                // value is JSON holding a fileList and a toPath. The command type is 1 when the
                // last choice was Move and 2 otherwise, for example after Copy.
                params = JSON.parseObject(value, Map.class);
                List confirmList = (List) params.get("fileList");
                Map confirmMap = new HashMap();
                confirmMap.clear();
                confirmMap.put("toPath", (String) params.get("toPath"));
                confirmMap.put("power", 0);
                confirmMap.put("totalcount", confirmList.size());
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
                    public void onFailed(String e) {
                        showToast(e);
                    }
                });
                break;
            case "Link":
                PopupWindowManager.getInstance().dismiss();
                StringUtil.copyToClip(getActivity(), value);
                break;
            // Opens a hint dialog with a name derived from value by dealRarName, and this fragment
            // as its listener.
            case "Rar":
                DialogManager.showRarHintDialog(StringUtil.dealRarName(value),
                        value, getChildFragmentManager(), this);
                break;
            case "QQ":
                PopupWindowManager.getInstance().dismiss();
                // value is JSON with URL and Caphe keys; if parsing gives null, the handler ends
                // without sharing.
                Map qq = JSON.parseObject(value, Map.class);
                if (qq == null) {
                    return;
                }
                ShareUtils.shareQQWeb(getActivity(), qq.get("URL").toString(),
                        qq.get("Caphe").toString());
                qq.clear();
                break;
            case "WeiXin":
                PopupWindowManager.getInstance().dismiss();
                Map wx = JSON.parseObject(value, Map.class);
                if (wx == null) {
                    return;
                }
                ShareUtils.shareWxWeb(getActivity(), wx.get("URL").toString(), "【速界】分享文件",
                        "Hi，这是我用“速界”给你分享的内容，快查看吧 提取码：" + wx.get("Caphe").toString(), "WeiXin");
                wx.clear();
                break;
            case "Friends":
                PopupWindowManager.getInstance().dismiss();
                Map fs = JSON.parseObject(value, Map.class);
                if (fs == null) {
                    return;
                }
                ShareUtils.shareWxWeb(getActivity(), fs.get("URL").toString(),
                        "[链接]Hi，这是我用“速界”给你分享的内容，快点击链接查看吧 提取码：" + fs.get("Caphe").toString(), "", "Friends");
                fs.clear();
                break;
            case "Delete":
                // Opens a delete hint dialog with this fragment as listener, so its answer comes
                // back through this handler.
                DialogManager.showFileDeleteHintDialog(value, getChildFragmentManager(), this);
                break;
            case "Share":
                // Downloads the selected files through FileSendManager so they can be sent, and
                // its callback leaves select mode. mOperationType 1 stops the download-complete
                // event from opening a document.
                mOperationType = 1;
                PopupWindowManager.getInstance().dismiss();
                FileSendManager.getInstance().downloadFile(getContext(), adapter.getSelectedFiles(), () -> {
                    showSelectBar(false);
                    fileOperatorPop.setVisibility(View.GONE);
                    adapter.setAllSelected(false);
                });
                break;
            case "Download":
                PopupWindowManager.getInstance().dismiss();
                // The popup is closed before the permission check, so a refused permission leaves
                // nothing open.
                permissionCheck(value);
                break;
            case "Move":
                // Remembers Move or Copy for the later Confirm and Nas steps, then opens the
                // destination pop-up.
                operatorType = "Move";
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, operatorType, value, this);
                break;
            case "Copy":
                operatorType = "Copy";
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, operatorType, value, this);
                break;
            case "Enjoy":
                PopupWindowManager.getInstance().dismiss();
                // Requests the first 200 spaces; the reply is handled in getSpageList, which shows
                // the picker.
                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("sort", 1);
                params.put("type", 0);
                presenter.getSpaceList(params);
                break;
            case "Safe":
                PopupWindowManager.getInstance().dismiss();
                // Sends the files only when the device info has a protect password set; otherwise
                // a toast says the safe is not activated.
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
            // default sits before BatchRename; Java matches case labels regardless of their
            // position, so BatchRename is still reached.
            default:
                break;
            case "BatchRename":
                // Only the first selected entry seeds the rename dialog, tagged operatorType File.
                // Its answer goes to the inline listener below, not back to this handler.
                List<HashMap> batchmaps = JSON.parseArray(value, HashMap.class);
                HashMap filemap = batchmaps.get(0);
                filemap.put("operatorType", "File");
                DevicePopMgr.showFileRenamePop(JSON.toJSONString(filemap), getFragmentManager(), new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String s) {
                        PopupWindowManager.getInstance().dismiss();
                        showProgressDialog();
                        if (type.equals("RenamePost")) {
                            String fileNameStr = JSON.parseObject(s, Map.class).get("newName").toString();
                            // Each entry gets the new base name plus (n) plus its own extension.
                            // With new name report.txt, old names a.doc and b become report(1).doc
                            // and report(2). A new name without a dot, such as report, gives
                            // report(1) and report(2) with no extension kept.
                            for (int i = 0; i < batchmaps.size(); i++) {
                                batchmaps.get(i).put("type", "1");
                                String oldName = batchmaps.get(i).get("name").toString();
                                int index =  oldName.lastIndexOf(".");
                                int fileNameIndex = fileNameStr.lastIndexOf(".");
                                if (fileNameIndex != -1) {
                                    batchmaps.get(i).put("newName", fileNameStr.substring(0,fileNameIndex) + "(" + (i + 1) +")"+ (index != -1 ? oldName.substring(index,oldName.length()) : ""));
                                }else {
                                    batchmaps.get(i).put("newName", fileNameStr + "(" + (i + 1) +")");
                                }
                            }
                            // Every renamed entry is sent in one fileList request to the
                            // presenter.
                            Map map = new HashMap();
                            map.put("userId", AppConstant.USER_ID);
                            map.put("fileList", batchmaps);
                            KLog.e(JSON.toJSONString(map));
                            presenter.BatchName(map);
                        }
                    }
                });
                break;
        }
    }

    /**
     * EventBus handler for string messages; any message containing playMusic is ignored before
     * logging.
     */
    public void onEvent(String event) {
        if (event.contains("playMusic")) return;
        KLog.e(event);
        if (TextUtils.equals(event, AppConstant.Message.UPLOAD_TASK)) {
            //上传任务消息，刷新列表
            loadType = "request";
            currentPage = 1;
            // Posted to the UI thread because requestData touches views; the photo-preview branch
            // below calls it directly.
            getActivity().runOnUiThread(this::requestData);
        } else if (TextUtils.equals(event, AppConstant.Message.HAS_PREVIEW_PHOTO_OPERATOR)) {
            //图片预览中有文件操作，刷新列表
            loadType = "request";
            currentPage = 1;
            requestData();
        } else if (TextUtils.equals(event, AppConstant.Message.FILE_SENT_ALL_DOWNLOAD)) {
            getActivity().runOnUiThread(() -> {
                if (mLoadingDialog != null) mLoadingDialog.dismiss();
            });
            // The document opens only when mOperationType is 2, which downDocument sets; it reuses
            // the path stored on mDeviceFileEntity.
            if (mOperationType == 2) {
                SystemUtil.openOfficeFile(mContextWeakReference.get(), mDeviceFileEntity.getFile());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the EventBus subscription made in initView, so messages stop reaching a fragment
        // whose views are gone.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
