/*
 * Shows the signed-in user's photo files from the NAS device as a paged list or grid and runs file
 * actions on the items the user selects. doBusiness creates the device service and calls
 * requestData, which posts a GET_PERSON_FILE_WITH_FILTERS request to a worker thread; the reply
 * comes back on the main thread in getPhotoList. getPhotoList uses the shared loadType and
 * currentPage fields to choose between appending and replacing items, and keeps GETFileList in
 * step with the adapter. Toolbar, popup and dialog actions arrive as string type/data pairs in
 * titleBarViewClick and onPopItemClick, which build request maps for the presenter or OperateFile.
 * Presenter callbacks such as operatorSuccess leave selection mode and reload from page 1.
 * EventBus string messages trigger reloads or a single-file refresh.
 */
package com.dorlelin.clouddisk.business.photo;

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
import com.bumptech.glide.Glide;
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
import com.dorlelin.clouddisk.business.localfile.fragment.AlbumListFragment;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.photo.adapter.PhotoAdapter;
import com.dorlelin.clouddisk.business.photo.presenter.PhotoPresenter;
import com.dorlelin.clouddisk.business.photo.view.IPhotoView;
import com.dorlelin.clouddisk.business.photo_preview.PhotoPreviewActivityNew;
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
 * Acts as the presenter's view and as the listener for pull-to-refresh, popup items and toolbar
 * clicks, so one instance is handed to each of those collaborators as its callback.
 */
public class CustomFolder_PhotoFragment extends BaseFragment<IPhotoView, PhotoPresenter>
        implements IPhotoView, OnRefreshLoadMoreListener, PopItemClickListener, ToolBarClickListener {

    @BindView(R.id.photo_rview)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    /**
     * Being hidden also marks selection mode: the item-check listener hides it, every exit from
     * selection shows it again, and getPhotoList reads isShown() to tell whether a selection must
     * be cleared.
     */
    @BindView(R.id.photo_btn_add)
    DragFloatButton add_btn;
    @BindView(R.id.toolbar)
    ToolBar toolBar;
    @BindView(R.id.photo_ll_contenthint)
    LinearLayout contenthint_ll;

    @BindView(R.id.custom_folder)
    Button custom_folder;



    /**
     * Created once in initUI; its callback changes sortType or rebuilds the adapter for the other
     * layout.
     */
    private FileSortDialog mFileSortDialog;

    private PhotoAdapter adapter;
    /**
     * Holds "request" for the first load, "refresh" for page-1 reloads and "loadmore" for the next
     * page; getPhotoList and error branch on it, and "request" falls through to their plain
     * replace / no-animation paths.
     */
    private String loadType = "request";
    /**
     * One-based index of the page the next request will fetch; getPhotoList advances it after a
     * page arrives while more pages remain, and every reload sets it back to 1.
     */
    private int currentPage = 1;
    private IDeviceService iService;
    /**
     * downloadValue keeps the download payload between startDownloadTask and the mobile-data
     * confirmation, which may come back later through a listener.
     */
    private String userId,downloadValue;
    /**
     * Shared request map, created in requestData and then cleared, refilled or replaced by many
     * onPopItemClick cases and onEvent. Those callers need requestData to have run first, or
     * clear() would be called on null.
     */
    private Map params;

    @BindView(R.id.fileOperatorPop)
    FileOperatorPop fileOperatorPop;
    private DiskPathSelectPop diskPathSelectPop;
    /**
     * Persisted under the "sortType" preference, sent as "sort" in each page request, and used to
     * preset the sort dialog.
     */
    private int sortType = 1;
    /**
     * Drives updateUI: true shows the list, false shows the empty hint and the one-time guide.
     */
    private boolean hasData = false;

    /**
     * Mirrors what the adapter shows, in the same order, so an item position can index into it
     * when the preview is opened.
     */
    private List<DeviceFileEntity> GETFileList = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.fragment_customfolder_photo;
    }


    @Override
    public PhotoPresenter createPresenter() {
        // The presenter comes from ObjectFactory, not a constructor call, and is reached through
        // the inherited presenter field.
        return ObjectFactory.create(PhotoPresenter.class);
    }

    @Override
    public void initView(View view) {
        // Read before the sort dialog is built so that the first request and the dialog's preset
        // use the stored sort order.
        sortType = SharedUtil.instance().getInt("sortType", 1);
        // Registers onEvent for string messages; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initUI();
        initAdapter();
    }

    private void initUI(){
        // Read once here; every later request from this fragment uses this cached value for
        // "userId".
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        toolBar.setBackName("图片");
        toolBar.setSearchName("搜索图片");

        // Two hint calls run in a row; the second, based on FileFragment.isHaveTask, sets the
        // state that stays shown.
        toolBar.showUpdownHint(presenter.hasUploadTask());
        toolBar.setToolBarViewClick(this);
        toolBar.showUpdownHint(FileFragment.isHaveTask());
        toolBar.setSortShow(true);

        toolBar.showCustomFolder(true);
        // The custom-folder button and the add button both go through widgetClick, which compares
        // the clicked view against each field.
        custom_folder.setOnClickListener(this);


        add_btn.setOnClickListener(this);

        fileOperatorPop.setPopListener(this);

        mFileSortDialog = new FileSortDialog(getContext());
        mFileSortDialog.setFileSortCallBack(new FileSortDialog.FileSortCallBack() {
            @Override
            public void onSortType(int type) {
                // A new sort order discards the loaded pages: it reloads page 1 as a refresh,
                // without the progress dialog.
                CustomFolder_PhotoFragment.this.sortType = type;
                loadType = "refresh";
                currentPage = 1;
                requestData(false);
            }

            @Override
            public void onTabList() {
                // Switching between list and grid builds a new adapter, so the current items are
                // taken from the old one first and put into the new one.
                List<DeviceFileEntity> list = adapter.getItems();
                initAdapter();
                adapter.setData(list);
            }
        });
    }

    private void initAdapter(){
        // The "tablist" preference picks the layout: true gives a 2-column grid with 50px spacing
        // including edges, false gives a single column.
        boolean tablist = SharedUtil.instance().getBoolean("tablist", false);
        adapter = new PhotoAdapter(getContext());
        GridLayoutManager gridLayoutManager;
        // initAdapter runs again on layout toggles and file refreshes; dropping the old decoration
        // stops grid spacing from piling up, and this code adds at most one decoration.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        if (tablist) {
            gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2, RecyclerView.VERTICAL, false);
            int spanCount = 2; // 2 columns
            int spacing = 50; // 50px
            boolean includeEdge = true;
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        } else {
            gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 1, RecyclerView.VERTICAL, false);
        }

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // The refresh listener is set again on each rebuild; it points at this fragment either
        // way.
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // Checking any item enters selection mode: the add button hides, the operator bar shows
        // the selected files, and the title shows the count.
        adapter.setOnItemCheck(new ItemCheckListener() {
            @Override
            public void onItemCheckListener(int position) {
                add_btn.setVisibility(View.GONE);
                operatorSelectFiles(adapter.getSelectedFiles());

                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                toolBar.switchToolAndSelect(true);

            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String data) {
                // While the selection bar is up, taps go to the check listener only and do not
                // open the preview.
                if(toolBar.isSelectBarShow())return;

                List<DeviceFileEntity> imageFileList = new ArrayList<>();
                for(int i = 0; i < GETFileList.size(); i ++) {
                    if(StringUtil.judgeFileAllType( GETFileList.get(i).getName()) == 1) {
                        imageFileList.add(GETFileList.get(i));
                    }
                }
                // The preview screen reads the whole GETFileList from this preference as JSON, and
                // the index passed below points into that list, so it must match the adapter
                // order.
                SharedUtil.instance().saveString(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER, JSON.toJSONString(GETFileList));

                Bundle bundle = new Bundle();
                bundle.putInt("Index", position);
                // Started for a result with request code 101.
                ActivityHelper.getInstance().startActivityForResult(getActivity(), bundle, PhotoPreviewActivityNew.class, 101);

            }

        });

    }

    @Override
    public void doBusiness(Context mContext) {
        // The service must exist before requestData runs, since the posted request calls it
        // directly.
        iService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        requestData(true);


    }

    /**
     * Sends one page request. The optional dialog is dismissed in getPhotoList or error. The
     * request is built on the work handler, the network call runs on the RxJava io scheduler, and
     * the result is handled on the main thread.
     */
    private void requestData(boolean isProgress) {
        if (isProgress) showProgressDialog();
        // Only creates the shared field for the popup cases; the page request below uses its own
        // local map.
        if (params == null) params = new HashMap();

        HandlerUtils.postWorkHandler(new Runnable() {
            @Override
            public void run() {
                // A local map shadows the field, so popup actions that clear or replace the field
                // cannot change a page request already in flight.
                Map params = new HashMap();
                params.put("cmdType", "GET_PERSON_FILE_WITH_FILTERS");
                params.put("userId", userId);
                // Pages hold 50 items, and "type" 1 is the filter sent for this screen.
                params.put("pageSize", 50);
                // currentPage is read when the runnable runs, not when it is posted, so a change
                // made in between is what gets sent.
                params.put("pageIndex", currentPage);
                params.put("type", 1);
                params.put("sort", sortType);

                iService.getDeviceFiles(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("CustomFolder_PhotoList") {
                            @Override
                            public void onSuccess(DevicePageEntity<DeviceFileEntity> entity) {
                                KLog.e("获取图片：" + entity.getRet());
                                // A ret of 0 means success; any other value is shown through error
                                // with the server's message.
                                if (entity.getRet() == 0) {
                                    getPhotoList(entity);
                                } else {
                                    error(entity.getErrMsg());

                                }

                            }

                            @Override
                            public void onFailed(String message, int errCode) {
                                // Transport or parse failures go through the same error path,
                                // which ends any refresh or load-more animation.
                                error(message);

                            }
                        });
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        if (v == add_btn) {
            permissionCheck("Upload");
        }else if(v == custom_folder) {
            addCustomFolder();
        }
    }

    /**
     * Asks for storage permission and does nothing if it is refused. The value "Upload" opens the
     * album picker aimed at the user's photo folder; any other value is treated as a download
     * payload.
     */
    private void permissionCheck(String value) {
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean isOk) {
                if (isOk) {
                    // The upload target is the NAS base path from preferences, then the user id,
                    // then the photo folder name.
                    String path = SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID + File.separator + "图片";
                    if (TextUtils.equals(value, "Upload")) {//上传
                        Bundle args = new Bundle();
                        args.putString("UploadFrom", "PhotoFragment");
                        args.putString("UploadPath", path);

                        // DirList is the breadcrumb for the picker: the user's root under /mnt/nas
                        // first, then its photo folder, both as unencrypted, unselected entries of
                        // type 1.
                        ArrayList<DeviceFileEntity> list = new ArrayList<>();

                        DeviceFileEntity entity = new DeviceFileEntity();
                        entity.setName("个人空间");
                        entity.setFilePath("/mnt/nas/" + AppConstant.USER_ID);
                        entity.setEncrypt(0);
                        entity.setType(1);
                        entity.setSelect(false);
                        list.add(entity);

                        DeviceFileEntity entity1 = new DeviceFileEntity();
                        entity1.setName("图片");
                        entity1.setFilePath("/mnt/nas/" + AppConstant.USER_ID + File.separator + "图片");
                        entity1.setEncrypt(0);
                        entity1.setType(1);
                        entity1.setSelect(false);
                        list.add(entity1);

                        args.putSerializable("DirList", list);
                        ActivityHelper.getInstance().startActivity(getActivity(), args, new AlbumListFragment());
                    } else {//下载
                        startDownloadTask(value);
                    }
                }
            }
        });
    }

    /**
     * On mobile data without stored permission, downloading waits for the confirmation dialog and
     * starts only when it returns FLOWTRANSFERALLOW with "true". Otherwise it starts at once, with
     * a data-usage toast on mobile. The presenter reports back through addDownloadTaskSuccess or
     * error.
     */
    private void startDownloadTask(String value) {
        downloadValue = value;
        if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
            DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                @Override
                public void onPopItemClick(String type, String data) {
                    if (type.equals("FLOWTRANSFERALLOW") && data.equals("true")) {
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
     * hasData selects the screen state. In the empty state the add button always shows; with data
     * it shows only outside selection mode.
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

            // Shown 500ms after the empty state appears, and only once: the "custom_photo" flag is
            // saved as soon as the guide is shown, whether or not the user taps it.
            HandlerUtils.postDelayedUIHandler(()->{
                //添加功能引导
                boolean custom_photo = SharedUtil.instance().getBoolean("custom_photo", false);
                if(!custom_photo) {
                    GuideDialog.show(
                                    custom_folder,
                                    GuideDialog.STAGE_LIGHT_TYPE.RECTANGLE,
                                    R.drawable.custom_guide)
                            .setStageLightFilletRadius(33)
                            .setBaseViewMargin(0, 0, 0, 50)
                            .setAlignBaseViewGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                            .setMaskColor(getResources().getColor(R.color.black70))
                            .setOnStageLightPathClickListener((dialog, view) -> {
                                // Tapping the highlighted area passes the tap on to the
                                // custom-folder button, so it acts like a direct click.
                                custom_folder.performClick();
                                return false;
                            });

                    SharedUtil.instance().saveBoolean("custom_photo", true);
                }

            }, 500);

        }
    }


    /**
     * 筛选被选中的文件
     *
     * @param mSelect
     */
    private void operatorSelectFiles(List<DeviceFileEntity> mSelect) {
        // A null or empty selection hides the operator bar; otherwise the bar receives the
        // selected list.
        if (mSelect == null || mSelect.size() == 0) {
            fileOperatorPop.setVisibility(View.GONE);
        } else {
            fileOperatorPop.setVisibility(View.VISIBLE);
            fileOperatorPop.setData(mSelect);
        }
    }

    //获取图片成功
    @Override
    public void getPhotoList(DevicePageEntity<DeviceFileEntity> page) {
        // Handles one page. The dialog is dismissed first so it also closes when the view has
        // already gone.
        dissmissProgressDialog();

        // A null refresh layout means the views were released while the request was in flight, so
        // the result is dropped.
        if (refreshLayout == null) return;

        // Only an empty first page counts as no data. An empty later page keeps hasData true, so
        // the list already shown stays visible.
        if (currentPage == 1 && (page.getFiles() == null || page.getFiles().size() == 0)) {
            hasData = false;
        } else {
            hasData = true;
        }

        List<DeviceFileEntity> files = page.getFiles() == null ? new ArrayList<>() : page.getFiles();
        // Example: with totalPage 3 and currentPage 1, currentPage becomes 2 and load more stays
        // on; once page 3 arrives, load more is turned off and currentPage stays at 3.
        if (currentPage < page.getTotalPage()) {
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        // Each thumbnail name is turned into a full thumbnail path built from the file's download
        // path; entries without a thumbnail name are left alone.
        for (DeviceFileEntity imageEntity : files) {
            if (imageEntity.getThumbName() != null) {
                String bitmapPath = StringUtil.getThumbPath(imageEntity.getDownPath(), imageEntity.getThumbName());
                imageEntity.setThumbName(bitmapPath);
            }
        }
        // The visibility state is set before the data, from the hasData value worked out above.
        updateUI();
        // Load more appends the page to both the adapter and GETFileList, so preview indexes still
        // line up.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            GETFileList.addAll(files);
            adapter.addAll(files);
        } else if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
            // A hidden add button means selection mode, so a refresh clears every selection and
            // hides the operator bar before replacing the data.
            if (!add_btn.isShown()) {
                toolBar.setSelectTitle("已选择0项");
                adapter.setAllSelected(false);
                toolBar.deselectAll();
                operatorSelectFiles(adapter.getSelectedFiles());
            }
            adapter.setData(files);
            GETFileList = files;
        } else {
            adapter.setData(files);
            GETFileList = files;
        }

    }

    @Override
    public void operatorSuccess() {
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

        // Does the same reset and reload as operatorSuccess, but one second later.
        HandlerUtils.postDelayedUIHandler(() -> {
            add_btn.setVisibility(View.VISIBLE);
            toolBar.switchToolAndSelect(false);
            fileOperatorPop.setVisibility(View.GONE);
            adapter.setAllSelected(false);
            loadType = "refresh";
            currentPage = 1;

            requestData(false);
        }, 1000);

    }

    @Override
    public void addDownloadTaskSuccess() {
        dissmissProgressDialog();
        ToastUtils.showShortSafe("任务添加成功，请去任务列表查看");
        add_btn.setVisibility(View.VISIBLE);
        toolBar.switchToolAndSelect(false);
        toolBar.showUpdownHint(true);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);

    }

    @Override
    public void getSpageList(DevicePageEntity<DeviceSharedEntity> page) {
        dissmissProgressDialog();

        DeviceSharedEntity sharedEntity = new DeviceSharedEntity();
        sharedEntity.setName("公共空间");
        if (DeviceOperatorHelper.getDeviceNasList() != null && DeviceOperatorHelper.getDeviceNasList().size() > 0) {
            sharedEntity.setPath(StringUtil.getParentDir(DeviceOperatorHelper.getDeviceNasList().get(0).getPublicPath()));
        }
        page.getShared().add(0, sharedEntity);

        DevicePopMgr.showSharedPathSelectPop(getActivity(), add_btn, page.getShared(), CustomFolder_PhotoFragment.this);
    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> deviceDirEntities) {
        dissmissProgressDialog();
        // The directory picker only exists after a SpacePathSelect action, so listings that arrive
        // without it are dropped.
        if (diskPathSelectPop != null) {
            diskPathSelectPop.setDirList(deviceDirEntities);
        }
    }

    @Override
    public void addDeviceDirSuccess() {
        dissmissProgressDialog();
        showToast("创建成功");
        // Needs the directory picker, which is only created in SpacePathSelect; a new folder is
        // only added from there.
        diskPathSelectPop.addSuccess();
    }

    @Override
    public void refreshFile(DeviceFileEntity entity) {
        // Reached after a "PhotoFragment" message: the adapter is rebuilt for the current layout,
        // then the refreshed file is put at the top of GETFileList and shown.
        KLog.e("刷新到数据"+entity.getDownPath());
        dissmissProgressDialog();
        initAdapter();
        GETFileList.add(0, entity);
        adapter.setData(GETFileList);
    }

    @Override
    public void getShareSuccess(ShareInfoEntity shareInfoEntity) {
        // A share link was created: selection mode ends, then the share popup opens with this
        // fragment as its listener, so its choices come back to onPopItemClick.
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        add_btn.setVisibility(View.VISIBLE);
        toolBar.switchToolAndSelect(false);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);
        DevicePopMgr.showFileSharePop(getActivity(), add_btn, shareInfoEntity, CustomFolder_PhotoFragment.this);
    }

    @Override
    public void error(String msg) {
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
    public void onPopItemClick(String type, String data) {
        // num (1) and no (0) are reused as literal values for type, power, pageIndex and sort in
        // the cases below.
        int num = 1, no = 0;
        switch (type) {

            case "QQ": {//qq分享
                PopupWindowManager.getInstance().dismiss();
                // Social-share data is a JSON object with "URL" and "Caphe" keys; unparseable data
                // returns early, after the popup has already been dismissed.
                Map qqWebParames = JSON.parseObject(data, Map.class);
                if (qqWebParames == null) return;
                ShareUtils.shareQQWeb(getActivity(), qqWebParames.get("URL").toString(), qqWebParames.get("Caphe").toString());
                qqWebParames.clear();

                break;
            }
            case "WeiXin": {//微信
                PopupWindowManager.getInstance().dismiss();
                Map weiXinWebParames = JSON.parseObject(data, Map.class);
                if (weiXinWebParames == null) return;
                ShareUtils.shareWxWeb(getActivity(), weiXinWebParames.get("URL").toString(), "【速界】分享文件", "Hi，这是我用“速界”给你分享的内容，快查看吧 提取码：" + weiXinWebParames.get("Caphe").toString(), "WeiXin");
                weiXinWebParames.clear();
                break;
            }
            case "Friends": {
                PopupWindowManager.getInstance().dismiss();
                Map linkWebParames = JSON.parseObject(data, Map.class);
                if (linkWebParames == null) return;
                ShareUtils.shareWxWeb(getActivity(), linkWebParames.get("URL").toString(), "[链接]" + "Hi，这是我用“速界”给你分享的内容，快点击链接查看吧 提取码：" + linkWebParames.get("Caphe").toString(), "", "Friends");
                linkWebParames.clear();
                break;
            }
            // Link copies the raw data string to the clipboard.
            case "Link":
                PopupWindowManager.getInstance().dismiss();
                StringUtil.copyToClip(getActivity(), data);
                break;
            case "Share":
                PopupWindowManager.getInstance().dismiss();
                // Sends the selected files with FileSendManager; selection mode ends only when
                // that manager calls the callback.
                FileSendManager.getInstance().downloadFile(getContext(), adapter.getSelectedFiles(), () -> {
                    add_btn.setVisibility(View.VISIBLE);
                    toolBar.switchToolAndSelect(false);
                    fileOperatorPop.setVisibility(View.GONE);
                    adapter.setAllSelected(false);
                });
                break;
            // Unlike the inline confirmation in startDownloadTask, this path saves the mobile-data
            // allowance first, then downloads the stored downloadValue.
            case "FLOWTRANSFERALLOW":
                if (TextUtils.equals(data, "true")) {
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
                    showProgressDialog();
                    presenter.downloadFiles(downloadValue);
                }
                break;
            case "Download":
                PopupWindowManager.getInstance().dismiss();
                // Download goes through permissionCheck, which treats any value other than
                // "Upload" as a download payload.
                permissionCheck(data);
                break;
            case "Favorite": {//收藏或取消收藏
                showProgressDialog();
                // Splits the selection into batches of 200 entries. Example: 450 files give 3
                // batches posted at 0, 200 and 400 ms, each sent with its index and the last index
                // 2, so the presenter can tell which batch is last.
                List fileList = ChoppedUtil.chopped(JSON.parseArray(data, Map.class), 200);

                for (int s = 0; s < fileList.size(); s++) {
                    List batch = (List) fileList.get(s);
                    int finalS1 = s;
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        // Every batch reuses the shared params map; spacing the posts 200ms apart
                        // keeps each batch's fill and send separate.
                        params.clear();
                        params.put("favList", batch);
                        params.put("userId", userId);
                        presenter.favoriteFiles(params, finalS1, fileList.size() - 1);

                    }, s * 200);
                }

                break;
            }
            case "UnFavorite": {//收藏或取消收藏
                showProgressDialog();
                List fileList = ChoppedUtil.chopped(JSON.parseArray(data, Map.class), 200);

                // Works like Favorite, but sends each batch under "ids" and calls unFavFiles.
                for (int s = 0; s < fileList.size(); s++) {
                    List batch = (List) fileList.get(s);
                    int finalS = s;
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        params.clear();
                        params.put("ids", batch);
                        params.put("userId", userId);
                        presenter.unFavFiles(params, finalS, fileList.size() - 1);

                    }, s * 200);
                }
                break;
            }
            case "Close"://浏览状态下关闭选中
                PopupWindowManager.getInstance().dismiss();
                break;
            case "Move":
                // The move picker reports back to this fragment, so its "Confirm" is handled by
                // the Confirm case below as a move.
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Move", data, CustomFolder_PhotoFragment.this);
                break;
            case "Confirm": {//确认移动
                PopupWindowManager.getInstance().dismiss();
                // data carries "toPath" and "fileList"; the parsed map replaces the shared params
                // field, and a separate map is built for the request.
                params = JSON.parseObject(data, Map.class);
                List<Map<String, Object>> fileList = (List<Map<String, Object>>) params.get("fileList");
                Map moveParams = new HashMap();
                moveParams.clear();
                moveParams.put("toPath", (String) params.get("toPath"));
                moveParams.put("power", no);
                moveParams.put("totalcount", fileList.size());
                // Operation type 1 moves files, power 0, and totalcount is the number of entries.
                moveParams.put("type", num);//1.移动
                moveParams.put("cmdType", "OPERATE_FILE");
                moveParams.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                moveParams.put("label", AppUtil.getDeviceBrand());
                new OperateFile().operateFile(getActivity(), fileList, moveParams, new OperateFile.CallBack() {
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
            }
            case "Copy":
                // Copy gives the picker its own listener, so "Confirm" here means a copy (type 2)
                // and not the outer move case.
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Copy", data, new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String data) {
                        PopupWindowManager.getInstance().dismiss();
                        if (type.equals("Confirm")) {//确认复制
                            Map copyMap = JSON.parseObject(data, Map.class);
                            List<Map<String, Object>> fileList = (List<Map<String, Object>>) copyMap.get("fileList");
                            Map params = new HashMap();
                            params.clear();
                            params.put("toPath", (String) copyMap.get("toPath"));
                            params.put("power", no);
                            params.put("totalcount", fileList.size());
                            params.put("type", 2);//2.复制
                            params.put("cmdType", "OPERATE_FILE");
                            params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                            params.put("label", AppUtil.getDeviceBrand());
                            new OperateFile().operateFile(getActivity(), fileList, params, new OperateFile.CallBack() {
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
                            // The vault target is the first NAS disk's path, then its protect
                            // path, a separator and the user id; it stays empty when the device
                            // has no disk.
                            String cacheAddress = "";
                            DeviceInfoEntity deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                            if (deviceInfoEntity.getNasDisk() != null && deviceInfoEntity.getNasDisk().size() > 0) {
                                DeviceDiskEntity diskEntity = deviceInfoEntity.getNasDisk().get(0);
                                cacheAddress = diskEntity.getPath() + diskEntity.getProtectPath() + File.separator + userId;
                            }
                            List<HashMap> listMap = JSON.parseArray(data, HashMap.class);
                            // Each entry is marked encrypt 1 before it is copied into the vault.
                            for (HashMap map : listMap) {
                                map.put("encrypt", 1);
                            }
                            Log.e("复制或移动", new Gson().toJson(listMap));

                            PopupWindowManager.getInstance().dismiss();
                            // The copy runs only when the device info has a vault password set;
                            // otherwise the user is told the vault is not active.
                            if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {

                                Map params = new HashMap();
                                params.clear();
                                params.put("toPath", cacheAddress);
                                params.put("power", no);
                                params.put("totalcount", listMap.size());
                                params.put("type", 2);//2.复制
                                params.put("cmdType", "OPERATE_FILE");
                                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                                params.put("label", AppUtil.getDeviceBrand());
                                new OperateFile().operateFile(getActivity(), listMap, params, new OperateFile.CallBack() {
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
            case "AddDIR"://新建文件夹
                // Creates a folder from the name in data; the result comes back through
                // addDeviceDirSuccess or error.
                params.clear();
                params.put("dir", data);
                params.put("userId", userId);
                showProgressDialog();
                presenter.addDeviceDir(params);
                break;
            case "BatchRename": {//批量重命名
                // The first selected file seeds the rename popup, marked with operatorType File;
                // the name the user enters is then spread over every selected file.
                List<HashMap> batchmaps = JSON.parseArray(data, HashMap.class);
                HashMap batchmap = batchmaps.get(0);
                batchmap.put("operatorType", "File");
                DevicePopMgr.showFileRenamePop(JSON.toJSONString(batchmap), getFragmentManager(), new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String data) {
                        PopupWindowManager.getInstance().dismiss();
                        showProgressDialog();
                        // The progress dialog is shown for whatever type the popup returns; only
                        // RenamePost sends a request.
                        if (type.equals("RenamePost")) {//重命名
                            String newName = JSON.parseObject(data, Map.class).get("newName").toString();
                            for (int i = 0; i < batchmaps.size(); i++) {
                                HashMap map = batchmaps.get(i);
                                map.put("type", "0");
                                String name = map.get("name").toString();
                                int index = name.lastIndexOf(".");
                                int newIndex = newName.lastIndexOf(".");
                                if (newIndex != -1) {
                                    // Each file gets the new base name plus "(n)" and keeps its
                                    // own extension. Example: new name "trip.jpg" gives
                                    // "trip(1).png" for "a.png" and "trip(2)" for "b". A new name
                                    // with no dot adds no extension at all.
                                    map.put("newName", newName.substring(0, newIndex) + "(" + (i + 1) + ")" + (index != -1 ? name.substring(index, name.length()) : ""));
                                } else {
                                    map.put("newName", newName + "(" + (i + 1) + ")");

                                }
                            }
                            Map params = new HashMap();
                            // This request takes the user id from AppConstant.USER_ID, not from
                            // the userId field.
                            params.put("userId", AppConstant.USER_ID);
                            params.put("fileList", batchmaps);
                            KLog.e(JSON.toJSONString(params));
                            presenter.BatchName(params);
                        }
                    }
                });
                break;
            }
            case "RenamePost"://重命名
                showProgressDialog();
                params.clear();
                // The parsed rename data replaces the shared map, and the user id is added to it.
                // Cached thumbnails and previews of the selected files are then deleted.
                params = JSON.parseObject(data, Map.class);
                params.put("userId", userId);
                presenter.renameFile(params);
                deleteThumbnail(adapter.getSelectedFiles());
                break;
            case "Rename"://重命名
                // The single-file rename popup reports back here, so its RenamePost is handled by
                // the case above.
                DevicePopMgr.showFileRenamePop(data, getFragmentManager(), this);
                break;
            case "Delete"://删除

                // The confirmation dialog reports back here as DeletePost.
                DialogManager.showFileDeleteHintDialog(data, getChildFragmentManager(), this);
                break;
            case "DeletePost": { //删除确认

                // Cached images are removed before the delete request is sent. The files go to
                // /mnt/nas/.trash as operation type 3, and a failure goes through error.
                deleteThumbnail(adapter.getSelectedFiles());
                List<HashMap> listMap = JSON.parseArray(data, HashMap.class);

                Map params = new HashMap();
                params.clear();
                params.put("toPath", "/mnt/nas/.trash");
                params.put("power", no);
                params.put("totalcount", listMap.size());
                params.put("type", 3);//3.删除（放到回收站）
                params.put("cmdType", "OPERATE_FILE");
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                params.put("label", AppUtil.getDeviceBrand());
                new OperateFile().operateFile(getActivity(), listMap, params, new OperateFile.CallBack() {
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
            }

            // Lists one directory for the path picker: type 0, first page, up to 200 entries; the
            // result arrives in getDeviceDir.
            case "RequestData"://获取目录
                params.clear();
                params.put("path", data);
                params.put("userId", userId);
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("type", 0);
                showProgressDialog();
                presenter.getDeviceDir(params);
                break;
            case "Validity": {
                // data holds two ';'-separated fields and the second must parse as an int: "x;7"
                // sends "x" and 7, while a non-numeric second field throws NumberFormatException.
                String[] strings = data.split(";");
                presenter.modifyShareValidity(strings[0], Integer.parseInt(strings[1]));
                break;
            }
            // Requests the first 200 shared spaces with sort 1 and type 0; the result arrives in
            // getSpageList.
            case "Enjoy":
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                params.put("pageSize", 200);
                params.put("pageIndex", num);
                params.put("sort", num);
                params.put("type", no);
                presenter.getSpaceList(params);
                break;
            case "Detail"://详情
                DevicePopMgr.showFileDetail(getActivity(), fileOperatorPop, CustomFolder_PhotoFragment.this, JSON.parseObject(data, DeviceFileEntity.class));
                break;
            // The safe request goes out only when the device info has a vault password set.
            case "Safe":
                PopupWindowManager.getInstance().dismiss();
                if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    showProgressDialog();
                    params.clear();
                    params.put("userId", userId);
                    params.put("fileList", JSON.parseArray(data, Map.class));
                    presenter.safeFile(params);
                } else {
                    showToast("保险箱未激活");
                }

                break;
            case "moveToSafe": {
                Log.e("abc", data);
                String cacheAddress = "";
                // Builds the same vault target and encrypt flag as copyToSafe, but sends operation
                // type 1, a move.
                DeviceInfoEntity deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                if (deviceInfoEntity.getNasDisk() != null && deviceInfoEntity.getNasDisk().size() > 0) {
                    DeviceDiskEntity diskEntity = deviceInfoEntity.getNasDisk().get(0);
                    cacheAddress = diskEntity.getPath() + diskEntity.getProtectPath() + File.separator + userId;
                }
                List<HashMap> listMap1 = JSON.parseArray(data, HashMap.class);
                for (HashMap map : listMap1) {
                    map.put("encrypt", 1);
                }
                Log.e("复制或移动", new Gson().toJson(listMap1));

                PopupWindowManager.getInstance().dismiss();
                if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {

                    Map params = new HashMap();
                    params.clear();
                    params.put("toPath", cacheAddress);
                    params.put("power", no);
                    params.put("totalcount", listMap1.size());
                    params.put("type", 1);//1.移动
                    params.put("cmdType", "OPERATE_FILE");
                    params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                    params.put("label", AppUtil.getDeviceBrand());
                    new OperateFile().operateFile(getActivity(), listMap1, params, new OperateFile.CallBack() {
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
            }
            case "SpacePathSelect": {//选择存储空间路径
                PopupWindowManager.getInstance().dismiss();
                // The directory picker is created once and reused, so getDeviceDir and
                // addDeviceDirSuccess can update it later.
                if (diskPathSelectPop == null)
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                // The selected files' paths are sent as a JSON array of {"path": ...} objects.
                List<Map<String, String>> list = new ArrayList<>();
                for (DeviceFileEntity entity : adapter.getSelectedFiles()) {
                    Map map = new HashMap();
                    map.put("path", entity.getFilePath());
                    list.add(map);
                }

                DevicePopMgr.showSpacePathSelectPop(getActivity(), add_btn, diskPathSelectPop, data, JSON.toJSONString(list), CustomFolder_PhotoFragment.this);
                break;
            }
        }
    }

    //删除已经下载的缩略图和预览图
    private void deleteThumbnail(List<DeviceFileEntity> mSelectList){
        // Glide's disk cache is cleared on the work handler because clearDiskCache must not run on
        // the main thread.
        HandlerUtils.postWorkHandler(() -> Glide.get(getContext()).clearDiskCache());

        KLog.e(mSelectList.size() + "个图片需要删除");
        // For each file, preferences map its thumbnail name and its download path to local file
        // paths; each path is read before its key is removed, and a non-empty path is deleted from
        // disk.
        for (DeviceFileEntity entity : mSelectList) {
            String path1 =  ""+SharedUtil.instance().getString(entity.getThumbName());
            SharedUtil.instance().remove(entity.getThumbName());
            String path2 =  ""+SharedUtil.instance().getString(entity.getDownPath());
            SharedUtil.instance().remove(entity.getDownPath());
            if(!path1.isEmpty()){
                boolean result = new File(path1).delete();
                KLog.e(result + "----" + path1);
            }
            if(!path2.isEmpty()){
                boolean result = new File(path2).delete();
                KLog.e(result + "----" + path2);
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadType = "refresh";
        currentPage = 1;
        requestData(false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadType = "loadmore";
        requestData(false);
    }

    // 消息接收中心
    public void onEvent(String message) {
        // Any message containing "playMusic" is ignored before logging or matching.
        if (message.contains("playMusic")) return;
        KLog.e(message);
        if (TextUtils.equals(message, AppConstant.Message.UPLOAD_TASK)) {
            toolBar.showUpdownHint(FileFragment.isHaveTask());
            // After an upload-task message, the list reloads from page 1 two seconds later.
            HandlerUtils.postDelayedUIHandler(() -> {
                loadType = "refresh";
                currentPage = 1;
                requestData(false);
            }, 2000);
        } else if (message.length() > 13 && TextUtils.equals(message.substring(0, 13), "PhotoFragment")) {//文件刷新
            params.clear();
            params.put("userId", userId);
            params.put("path", message.substring(13));
            presenter.refreshFile(params);
        } else if (TextUtils.equals(message, AppConstant.Message.UPLOAD_TASK_FINISHED)) {
            // The hint is cleared and the list reloaded only when no upload tasks remain.
            if (!presenter.hasUploadTask()) {
                toolBar.showUpdownHint(false);
                HandlerUtils.postDelayedUIHandler(() -> {
                    loadType = "refresh";
                    currentPage = 1;
                    requestData(false);
                }, 2000);
            }
        } else if (TextUtils.equals(message, AppConstant.Message.REFRESH_DOWNLOAD_TASK_FINISH)) {//更新下载队列
            // The hint follows whether download tasks remain.
            if (presenter.hasdownloadTask()) {
                toolBar.showUpdownHint(true);
            } else {
                toolBar.showUpdownHint(false);
            }
        }else if(message.equals("18")) {
            // This message starts the layout's refresh, which ends up calling onRefresh.
            refreshLayout.autoRefresh();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in initView.
        EventBus.getDefault().unregister(this);
    }

    // 标题栏点击事件
    @Override
    public void titleBarViewClick(String data) {
        switch (data) {
            case "Search"://搜索
                Bundle bundle = new Bundle();
                // The search screen is opened with search type 1.
                bundle.putInt("SearchType", 1);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new SearchFragment());
                break;
            case "Updown":
                ActivityHelper.getInstance().startActivity(getActivity(), TaskActivity.class);
                break;
            case "AllSelect"://全选
                if (adapter == null) return;
                // Select all and select none both update the count title and the operator bar from
                // the adapter's new selection.
                adapter.setAllSelected(true);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
                break;
            case "NotSelect"://不全选
                if (adapter == null) return;
                adapter.setAllSelected(false);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
                break;
            case "Cancel"://选择状态下关闭选择
                // Cancel leaves selection mode without reloading.
                add_btn.setVisibility(View.VISIBLE);
                toolBar.switchToolAndSelect(false);
                fileOperatorPop.setVisibility(View.GONE);
                adapter.setAllSelected(false);

                break;
            case "Sort":
                // The dialog is preset with the current order before it is shown; a new choice
                // comes back through onSortType.
                mFileSortDialog.sortType(sortType);
                mFileSortDialog.show();
                break;
            case "Back":
                finish();
                break;
            case "CustomFolder":
                // CustomFolder in the toolbar opens ShowCustomFolderFragment, while the
                // custom-folder button goes through addCustomFolder below.
                ActivityHelper.getInstance().startActivity(getActivity(), new ShowCustomFolderFragment(1));
                break;
            default:
                break;
        }

    }

    private void addCustomFolder() {
        // Opens SeleFolderFragment; both folder screens are built with the argument 1.
        ActivityHelper.getInstance().startActivity(getActivity(), new SeleFolderFragment(1));
    }

}
