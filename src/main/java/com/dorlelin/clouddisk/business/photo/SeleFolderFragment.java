/*
 * Lets the user browse the device's personal space folder by folder and pick entries to add to the
 * server-side filter list for one media category, given by type. initView wires the views and the
 * adapter, then getFolder asks the device for the category's saved filters and, whether that
 * succeeds or fails, starts the first listing through the presenter, so saved paths are in
 * alreadySelectedPath before entries are marked. The presenter answers through getFileList or
 * error, and both clear the requestIng guard that requestData and item clicks check. A folder
 * click extends devicePath, but its breadcrumb is added only once the listing succeeds. Confirm
 * sends just the newly chosen paths and closes the screen on success.
 */
package com.dorlelin.clouddisk.business.photo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.file.presenter.FilePresenter;
import com.dorlelin.clouddisk.business.file.view.IFileView;
import com.dorlelin.clouddisk.business.photo.adapter.DeviceFolderSeleAdapter;
import com.dorlelin.clouddisk.business.photo.model.FileFilters;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.utils.VibrationUtil;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;
import com.dorlelin.clouddisk.views.BreadCrumbsView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeleFolderFragment extends BaseFragment<IFileView, FilePresenter> implements IFileView , OnRefreshLoadMoreListener {
    @BindView(R.id.file_rview)
    RecyclerView recyclerView;
    @BindView (R.id.file_breadview)
    BreadCrumbsView breadCrumbsView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.back)
    LinearLayout back;

    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.confirm)
    Button confirm;
    @BindView(R.id.all_sele)
    TextView all_sele;


    @BindView(R.id.hint)
    TextView hint;

    private String basePath;
    /**
     * Directory being listed and sent as "path"; folder clicks append to it, breadcrumb activation
     * replaces it, and a failed folder open trims it back.
     */
    private String devicePath;
    /**
     * getFileList appends the page only for "loadmore" and otherwise replaces the list; error uses
     * it to pick which pull indicator to finish.
     */
    private String loadType = "request";// "loadmore" "refresh"
    /**
     * Any value other than "Dir" starts at the USB path, if the device reports one.
     */
    private String pathType = "Dir";
    /**
     * Next page index to request; getFileList advances it while pages remain, and refresh or
     * navigation resets it to 1.
     */
    private int currentPage = 1;

    private DeviceFolderSeleAdapter adapter;
    private int sortType = 1;
    private boolean hasClickDir = false;    //是否有点击目录
    /**
     * Name and path pairs that follow the breadcrumb trail; onActivated rebuilds it from the tab's
     * path.
     */
    private ArrayList<DeviceFileEntity> mOpenDirList = new ArrayList<>();
    /**
     * Folder last clicked; its name titles the breadcrumb added when that folder's listing
     * succeeds.
     */
    private DeviceFileEntity currentEntity;

    private String userId ;
    private String usbPath;
    /**
     * Snapshot of the adapter's checked entries taken by updateSeleUi; confirm reads it.
     */
    private List<DeviceFileEntity> selectedFiles = new ArrayList<>();

    /**
     * Filled from the server's saved filters; used to pre-check listed entries and to leave saved
     * paths out of the confirm request.
     */
    private List<String> alreadySelectedPath = new ArrayList<>();//已选

    private IDeviceService iService;

    /**
     * True from requestData until getFileList or error runs; while set, new listings and item
     * clicks are ignored.
     */
    private boolean requestIng = false;
    /**
     * One map reused for every listing, cleared and refilled by requestData.
     */
    private Map params;

    /**
     * Media category 1 to 5 (see the hint texts in initUI); sent with both filter commands and
     * passed to the adapter.
     */
    public int type ;
    /**
     * Each adapter is built on this same list, so clearing and refilling it changes what the
     * adapter shows.
     */
    private List<DeviceFileEntity> GETFileList = new ArrayList<>();//存放所有文件的list

    /** For the system, which rebuilds a fragment with no arguments; FullActivity then shows the one ActivityHelper holds. */
    public SeleFolderFragment() {
    }

    public SeleFolderFragment(int type) {
        super();
        this.type= type;
    }

    @Override
    public FilePresenter createPresenter() {
        return ObjectFactory.create(FilePresenter.class);
    }

    @Override
    public void initView(View parentView) {
        iService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        sortType = SharedUtil.instance().getInt("sortType", 1);
        //注册事件接收
        EventBus.getDefault().register(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            devicePath = bundle.getString("FilePath", "");
            pathType = bundle.getString("PathType", "Dir");
        }
        // Order matters: initUI sets devicePath for the first request, and the adapter must exist
        // before getFolder's callback calls notifyDataSetChanged.
        initUI();
        initAdapter();

       getFolder();


    }

    /**
     * Reads the category's saved filter paths; the first listing is started from its callback in
     * both outcomes, so a failed read still shows files, just with nothing pre-checked.
     */
    private void getFolder() {
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "GET_PERSON_FILE_FILTERS");
        map.put("userId", AppConstant.USER_ID);
        map.put("type", type);
        iService.getFilters(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<FileFilters>("GET_PERSON_FILE_FILTERS") {
                    @Override
                    public void onSuccess(FileFilters entity) {
                        if (entity != null) {
                            if (entity.getRet() == 0) {
                                // Only a ret of 0 is trusted; each saved path is recorded so
                                // getFileList can match it against listed entries.
                                for (FileFilters.FiltersDTO filtersDTO : entity.getFilters()) {
                                    alreadySelectedPath.add(filtersDTO.getPath());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                        requestData(true);
                        KLog.e("getFileList");
                    }
                    @Override
                    public void onFailed(String errorMsg, int errorCode) {
                        requestData(true);
                        KLog.e("getFileList");
                    }
                });
    }




    private void initUI() {
        back.setOnClickListener(this);
        cancel.setOnClickListener(this);
        all_sele.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // Hint text per category: 1 images, 2 audio, 3 video, 4 documents, 5 timeline; other
        // values leave the layout's text.
        if (type == 1) {
            hint.setText("图片");
        } else if (type == 2) {
            hint.setText("音频");
        } else if (type == 3) {
            hint.setText("视频");
        } else if (type == 4) {
            hint.setText("文档");
        }else if (type == 5) {
            hint.setText("时光轴");
        }



        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        basePath = DeviceOperatorHelper.getDeviceNasBasePath();
        // With no NAS base path the user id is not appended, so basePath stays empty.
        if (!TextUtils.isEmpty(basePath)) {
            basePath = basePath + userId;
        }

        // Keeps mOpenDirList in line with the breadcrumb trail and reloads the list when a tab is
        // activated.
        breadCrumbsView.setOnTabListener(new BreadCrumbsView.OnTabListener() {
            @Override
            public void onAdded(BreadCrumbsView.Tab tab) {
                DeviceFileEntity fileEntity = new DeviceFileEntity();
                fileEntity.setName(tab.getTitle());
                fileEntity.setFilePath(tab.getContent());
                mOpenDirList.add(fileEntity);
            }

            @Override
            public void onActivated(BreadCrumbsView.Tab tab) {
                // Jumping to a tab resets paging and shows the progress dialog; loadType "request"
                // makes the response replace the list.
                devicePath = tab.getContent();
                currentPage = 1;
                loadType = "request";
                requestData(true);

                String disk = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                // The disk path is cut off and the rest split into segments; e.g. disk "/d/" and
                // tab "/d/u1/a" give ["u1","a"], so entries become personal space at "/d/u1" and
                // "a" at "/d/u1/a".
                String[] dirs = tab.getContent().replace(disk, "").split("/");
                mOpenDirList.clear();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < dirs.length; i++) {
                    DeviceFileEntity fileEntity = new DeviceFileEntity();
                    if (i == 0) {
                        fileEntity.setName("个人空间");
                        sb.append(disk).append(dirs[i]);
                    } else {
                        fileEntity.setName(dirs[i]);
                        sb.append("/").append(dirs[i]);
                    }
                    fileEntity.setFilePath(sb.toString());
                    mOpenDirList.add(fileEntity);
                }
            }

            @Override
            public void onRemoved(BreadCrumbsView.Tab tab) {
                mOpenDirList.remove(tab.getTitle());
            }
        });

        usbPath = DeviceOperatorHelper.getDeviceUsbPath();
        // NAS start: an empty devicePath becomes the first NAS disk path plus the user id; a
        // passed-in path first gets a tab from StringUtil.fileDirLoc. USB start: the USB path is
        // used when pathType is not "Dir" and one exists.
        if (TextUtils.equals(pathType, "Dir") || TextUtils.isEmpty(usbPath)) {
            if (TextUtils.isEmpty(devicePath)) {
                devicePath = ((DeviceDiskEntity) DeviceOperatorHelper.getDeviceNasList().get(0)).getPath() + userId;
            } else {
                String loc = StringUtil.fileDirLoc(devicePath + "/test.png");
                if (!TextUtils.isEmpty(loc)) {
                    breadCrumbsView.addTab(loc, devicePath);
                }
            }
        } else {
            devicePath = usbPath;
        }
        // The personal space tab is always added last, holding the starting devicePath.
        breadCrumbsView.addTab("个人空间", devicePath);
    }


    /**
     * Also called by getFileList on every response that is not a load-more, so a new adapter with
     * these listeners is built each time on the same GETFileList.
     */
    private void initAdapter() {
        adapter = new DeviceFolderSeleAdapter(getContext(), GETFileList,type);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 1,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);


        adapter.setOnItemClickListener(new LoadMoreAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Clicks during a listing are dropped so devicePath cannot be extended twice
                // before hasClickDir is handled.
                if (requestIng) {
                    return;
                }
                currentEntity = (DeviceFileEntity) adapter.getItem(position);
                if (currentEntity != null) {
                    // Entries of type 0 are opened as folders; any other entry changes only
                    // through the check callback.
                    if (currentEntity.getType() == 0) {
                        devicePath += File.separator + currentEntity.getName();
                        hasClickDir = true;
                        currentPage = 1;
                        // With "refresh", the response replaces the list and finishes the pull
                        // indicator, which is harmless when none is running.
                        loadType = "refresh";
                        requestData(true);
                    }
                }
            }
        });
        adapter.setOnItemCheck(position -> {
            updateSeleUi();
        });
    }



    @Override
    public int bindLayout() {
        return R.layout.fragment_sele_devicefolder;
    }

    @Override
    public void doBusiness(Context mContext) {

        // 设置允许耗费流量去加载图片的flag为true
        AppConstant.allowTrafficToLoadPictures = true;
        // The flag is set on every visit; the toast only warns when the connection is mobile data.
        if (NetWorkUtil.isConnectedMobile(getContext())) {
            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
        }
    }

    @Override
    public void widgetClick(View v) {
        // Back and cancel both close the screen without saving.
        if (v == back|| v== cancel) {
            finish();
        } else if (v == all_sele) {
            // The label decides the action: "全选" (select all) checks every entry, anything else
            // unchecks all; updateSeleUi then resets the label.
            if (all_sele.getText().equals("全选")) {
                adapter.setAllSelected(true);
            } else {
                adapter.setAllSelected(false);
            }
            updateSeleUi();
        } else if (v == confirm) {
            VibrationUtil.vibrateOnce(getContext(), 10L);

            // The dialog is shown before the selection is checked; the request callbacks dismiss
            // it.
            showProgressDialog();
            if (selectedFiles.size() > 0) {
                List<Map>  list = new ArrayList<>();
                for (DeviceFileEntity selectedFile : selectedFiles) {
                    String fileType = selectedFile.getFilePath();
                    // Paths already saved are skipped, so only new ones are sent; the log shows
                    // saved plus new as the total.
                    if (!alreadySelectedPath.contains(fileType)) {
                        Map map = new HashMap();
                        map.put("path", fileType);
                        list.add(map);
                    }
                }
                Log.e("abc", "当前共选择"+ (alreadySelectedPath.size()+ list.size()));
                Map<String, Object> map = new HashMap<>();
                map.put("cmdType", "SET_PERSON_FILE_FILTERS");
                map.put("userId", AppConstant.USER_ID);
                map.put("type", type);
                // Sent with mode 0 and the new paths only; on ret 0 the string event "18" is
                // posted on EventBus before the screen closes.
                map.put("mode", 0);
                map.put("filters",  list);
                iService.operation(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new BaseDeviceObserver<Data>("SET_PERSON_FILE_FILTERS") {
                    @Override
                    public void onSuccess(Data entity) {
                        dissmissProgressDialog();
                        if (entity != null) {
                            if (entity.getRet() == 0) {
                                EventBus.getDefault().post("18");
                                showToast("添加成功");
                                finish();
                            } else {
                                // A non-zero ret goes through error, which shows the message and
                                // resets the request state.
                                error(entity.getErrMsg());
                            }
                        }
                    }
                    @Override
                    public void onFailed(String errorMsg, int errorCode) {
                        dissmissProgressDialog();
                        error(errorMsg);
                    }
                });

            }

        }
    }



    /**
     * Shows the list only when it has entries; both other branches hide it.
     */
    private void updateUI() {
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
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Keeps currentPage, which getFileList already moved to the next page; no progress dialog,
        // the pull indicator shows progress.
        loadType = "loadmore";
        requestData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads page 1 of the same folder and replaces the list on reply.
        loadType = "refresh";
        currentPage = 1;
        requestData(false);
    }

    /**
     * Builds the listing request for devicePath and hands it to the presenter, which answers
     * through getFileList or error; a call made while one is pending is ignored.
     */
    private void requestData(boolean isShow) {
        if (requestIng) {
            return;
        }
        requestIng = true;
        if (isShow) {
        showProgressDialog();}

        if (params == null) {
            params = new HashMap();
        }
        params.clear();
        params.put("userId", userId);
        params.put("pageSize", 50);
        params.put("pageIndex", currentPage);
        params.put("sort", sortType);
        // The listing always asks for type 0, whatever the category.
        params.put("type", 0);
        params.put("path", devicePath);
        presenter.getFileList(params);
        // Confirm stays hidden until the response reaches updateSeleUi.
        confirm.setVisibility(View.GONE);
    }

    /**
     * Presenter callback for a successful listing: updates paging, commits a pending folder click
     * to the breadcrumbs, marks saved entries and then appends or replaces the list.
     */
    @Override
    public void getFileList(DevicePageEntity<DeviceFileEntity> pageEntity) {
        requestIng = false;
        dissmissProgressDialog();
        // currentPage moves ahead only while pages remain: with 3 total pages, page 1 leaves
        // currentPage at 2 with load-more on, and page 3 turns load-more off.
        if (currentPage < pageEntity.getTotalPage()) {
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        // The folder's breadcrumb is added only now, so a failed open leaves the trail as it was.
        if (hasClickDir) {
            breadCrumbsView.addTab(currentEntity.getName(), devicePath);
            hasClickDir = false;
        }
        List<DeviceFileEntity> fileList = new ArrayList<>();
        for (int i = 0; i < pageEntity.getFiles().size(); i++) {
            DeviceFileEntity entity = pageEntity.getFiles().get(i);
            // Full paths are built from the response's directory and the entry name, then checked
            // against saved filter paths to pre-check the entry.
            entity.setFilePath(pageEntity.getPath() + File.separator + entity.getName());
            entity.setSelect(alreadySelectedPath.contains(entity.getFilePath()));
            fileList.add(entity);
        }
        // A load-more page is appended to the existing list and the adapter kept, leaving earlier
        // checks in place.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore();
            GETFileList.addAll(fileList);
            adapter.notifyDataSetChanged();
            updateSeleUi();
            return;
        }
        if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh();
        }
        // Any other reply replaces the list and gets a new adapter, so its checks come only from
        // setSelect above.
        GETFileList.clear();
        GETFileList.addAll(fileList);
        initAdapter();
        updateUI();
        updateSeleUi();
    }

    /**
     * Refreshes selectedFiles from the adapter and shows confirm and the all-select toggle only
     * when something is checked; saved entries count too, since they are pre-checked.
     */
    private void updateSeleUi() {
        selectedFiles = adapter.getSelectedFiles();
        if (selectedFiles.size() > 0) {
            confirm.setText("选定(" + selectedFiles.size() + ")");
            confirm.setVisibility(View.VISIBLE);
            all_sele.setVisibility(View.VISIBLE);

            // The toggle reads "全不选" (deselect all) only when every loaded entry is checked;
            // otherwise it reads "全选" (select all).
            if (selectedFiles.size() == GETFileList.size()) {
                all_sele.setText("全不选");
            } else {
                all_sele.setText("全选");
            }
        } else {
            confirm.setVisibility(View.GONE);
            all_sele.setVisibility(View.GONE);
        }
    }


    /**
     * After an operation, selection is cleared and page 1 of the current folder reloads without a
     * dialog.
     */
    @Override
    public void operatorSuccess() {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        adapter.setAllSelected(false);
        loadType = "request";
        currentPage = 1;
        requestData(false);
    }

    /**
     * Clears the request guard and finishes the indicator matching loadType, so pull-to-refresh
     * and load-more can be used again.
     */
    @Override
    public void error(String errorMsg) {
        requestIng = false;
        dissmissProgressDialog();
        showToast(errorMsg);
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore();
        }
        if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh();
        }
        if (hasClickDir) {
            // A failed folder open removes the name appended on click, e.g. "/d/u1/a" back to
            // "/d/u1".
            devicePath = devicePath.substring(0, devicePath.lastIndexOf("/"));
            hasClickDir = false;
        }
    }



    /**
     * This screen uses only getFileList, operatorSuccess and error; the other IFileView callbacks
     * do nothing here.
     */
    @Override
    public void refreshFile(DeviceFileEntity entity) {

    }

    @Override
    public void addDownloadTaskSuccess() {

    }

    @Override
    public void addDeviceDirSuccess() {

    }

    @Override
    public void deleteSuccess() {

    }

    @Override
    public void getSpageList(DevicePageEntity<DeviceSharedEntity> pageEntity) {

    }

    @Override
    public void getShareSuccess(ShareInfoEntity entity) {

    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> dirEntity) {

    }

    /**
     * EventBus string event handler for the back key: with fewer than two breadcrumbs the screen
     * closes, otherwise the previous tab is selected.
     */
    public void onEvent(String code) {
        if (TextUtils.equals(code, AppConstant.Message.ON_BACKKEY_PRESS)) {
            if (breadCrumbsView.getSize() < 2) {
                finish();
            } else if (breadCrumbsView.getSize() > 1) {
                // Index size minus two is the tab before the last one, the parent of the folder
                // being shown.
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

    @Override
    public void onDestroy() {
        // Unregistering balances the register in initView, so the destroyed fragment stops
        // receiving back-key events.
        super.onDestroy();
        //注销事件接收
        EventBus.getDefault().unregister(this);
        ActivityHelper.getInstance().setFragment();
    }
}
