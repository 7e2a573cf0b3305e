/*
 * Shows the user's document files from a device service as a paged list, filtered by suffix, that
 * the user can select from and run file operations on. initView reads the saved sort type,
 * registers for EventBus strings and builds the toolbar, filter group and adapter; doBusiness then
 * creates the device service and makes the first request. requestData builds the query on a work
 * thread and subscribes on the io scheduler, and its result reaches getDocList on the main thread,
 * which moves the page cursor on and appends or replaces items according to loadType. File
 * operations arrive at onPopItemClick as a type string plus an event payload, often JSON. Their
 * success callbacks, such as operatorSuccess, leave selection mode and reload from page 1. The
 * params field is shared by several of those handlers.
 */
package com.dorlelin.clouddisk.business.doc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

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
import com.dorlelin.clouddisk.business.doc.adapter.DocAdapter;
import com.dorlelin.clouddisk.business.doc.presenter.DocPresenter;
import com.dorlelin.clouddisk.business.doc.view.IDocView;
import com.dorlelin.clouddisk.business.file.FileFragment;
import com.dorlelin.clouddisk.business.localfile.fragment.DocListFragment;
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
 * Acts as its own MVP view, refresh listener, pop-item listener and toolbar listener, so the
 * presenter, the pops and the toolbar all report back into this one object.
 */
public class CustomFolder_DocFragment extends BaseFragment<IDocView, DocPresenter> implements IDocView, OnRefreshLoadMoreListener, PopItemClickListener, ToolBarClickListener {
  
  
  @BindView(R.id.toolbar)
  ToolBar toolBar;
  
  @BindView(R.id.refresh)
  SmartRefreshLayout refreshLayout;
  
  @BindView(R.id.doc_rview)
  RecyclerView recyclerView;
  
  @BindView(R.id.doc_radiogroup)
  RadioGroup radioGroup;
  
  @BindView(R.id.doc_ll_contenthint)
  LinearLayout contenthint_ll;
  
  @BindView(R.id.doc_btn_add)
  DragFloatButton add_btn;
  
  @BindView(R.id.fileOperatorPop)
  FileOperatorPop fileOperatorPop;

  @BindView(R.id.custom_folder)
  Button custom_folder;
  /**
   * Holds "request", "refresh" or "loadmore". getDocList reads it to decide whether to append a
   * page or replace the list; the initial "request" falls through to a plain replace.
   */
  private String loadType = "request";
  private String currentTag = "all";
  /**
   * The next page to ask for. getDocList moves it forward after each page that has more pages
   * behind it, and every refresh path sets it back to 1.
   */
  private int currentPage = 1;
  /**
   * Starts from the "sortType" preference in initView and changes only through the sort dialog
   * callback; this class never writes it back to the preference.
   */
  private int sortType = 1;
  
  private DocAdapter adapter;
  /**
   * Created on the first requestData call, which doBusiness makes. The pop handlers that clear and
   * refill it rely on that call having run, and RenamePost and Confirm replace it outright with a
   * parsed JSON map.
   */
  private Map params;
  /**
   * Set only in getDocList and read by updateUI to choose between the list and the empty hint.
   */
  private boolean hasData = false;
  private IDeviceService iService;
  private String userId;
  /**
   * Remembers the download payload so that a later mobile-data confirmation, inline or through the
   * FLOWTRANSFERALLOW case, can still start the download.
   */
  private String downloadValue;
  private FileSortDialog mFileSortDialog;
  /**
   * Created on the first SpacePathSelect event and reused after that. getDeviceDir and
   * addDeviceDirSuccess push results into it.
   */
  private DiskPathSelectPop diskPathSelectPop;
  
  @Override
  public int bindLayout() {
    return R.layout.fragment_customfolder_doc;
  }
  
  @Override
  public DocPresenter createPresenter() {
    return ObjectFactory.create(DocPresenter.class);
  }
  
  @Override
  public void initView(View rootView) {
    // Read before initUI and before the first request, because requestData sends this value as the
    // sort field.
    sortType = SharedUtil.instance().getInt("sortType",1);
    // Paired with the unregister in onDestroy. onEvent receives the string events.
    EventBus.getDefault().register(this);
    initUI();
    initAdapter();
  }
  
  private void initUI() {
    userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
    toolBar.setBackName("文档");
    toolBar.setSearchName("搜索文档");
    toolBar.showUpdownHint(presenter.hasUploadTask());
    toolBar.setToolBarViewClick(this);
    // Runs after the presenter-based hint call, so the value from FileFragment.isHaveTask is the
    // one left showing.
    toolBar.showUpdownHint(FileFragment.isHaveTask());
    toolBar.setSortShow(true);
    toolBar.showCustomFolder(true);
    custom_folder.setOnClickListener(this);
    add_btn.setOnClickListener(this);
    fileOperatorPop.setPopListener(this);
    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only user touches count. A check change made in code leaves the button unpressed, so it
        // returns here without reloading.
        if (!group.findViewById(checkedId).isPressed()) {
          return;
        }
        // Each case returns early when its tag is already current, so tapping the checked button
        // again does not reload. An id not listed falls through with currentTag unchanged and
        // still reloads.
        switch (checkedId) {
          case R.id.doc_rbtn_all:
            if (TextUtils.equals(currentTag, "all")) {
              return;
            } else {
              currentTag = "all";
            }
            break;
          case R.id.doc_rbtn_doc:
            if (TextUtils.equals(currentTag, "doc")) {
              return;
            } else {
              currentTag = "doc";
            }
            break;
          case R.id.doc_rbtn_pdf:
            if (TextUtils.equals(currentTag, "pdf")) {
              return;
            } else {
              currentTag = "pdf";
            }
            break;
          case R.id.doc_rbtn_ppt:
            if (TextUtils.equals(currentTag, "ppt")) {
              return;
            } else {
              currentTag = "ppt";
            }
            break;
          case R.id.doc_rbtn_txt:
            if (TextUtils.equals(currentTag, "txt")) {
              return;
            } else {
              currentTag = "txt";
            }
            break;
          case R.id.doc_rbtn_xls:
            if (TextUtils.equals(currentTag, "xls")) {
              return;
            } else {
              currentTag = "xls";
            }
            break;
        }
        // Switching the filter leaves selection mode and empties the adapter before the page-1
        // request, so old items never mix with the new filter's results.
        toolBar.CancelBt();
        loadType = "refresh";
        currentPage = 1;
        adapter.clear();
        fileOperatorPop.setVisibility(View.GONE);
        requestData(true);
      }
    });
    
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
        // Keeps the current items, rebuilds the adapter so it picks up the new "tablist" layout
        // preference, and refills it without a network request.
        List<DeviceFileEntity>fileEntities = adapter.getItems();
        initAdapter();
        adapter.setData(fileEntities);
      }
    });
  }
  
  /**
   * Can run more than once, once from initView and again from the sort dialog's onTabList, so it
   * replaces the adapter and layout manager each time.
   */
  private void initAdapter() {
    boolean isTablist = SharedUtil.instance().getBoolean("tablist",false);
    adapter = new DocAdapter(getContext());
    GridLayoutManager gridLayoutManager;
    // Removes the spacing decoration left by an earlier grid build. Otherwise every switch back to
    // grid would stack one more. Only index 0 is removed, and 0 is the only decoration this code
    // adds.
    if (recyclerView.getItemDecorationCount() > 0) {
      recyclerView.removeItemDecorationAt(0);
    }
    // The grid mode uses two columns with a spacing decoration of 2, 50, true; the list mode uses
    // a single column and no decoration.
    if (isTablist) {
      gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2, GridLayoutManager.VERTICAL, false);
      recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 50, true));
    } else {
      gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);
    }
    recyclerView.setLayoutManager(gridLayoutManager);
    recyclerView.setAdapter(adapter);
    refreshLayout.setOnRefreshLoadMoreListener(this);
    
    // A check on any item enters selection mode: the filter group and add button are hidden, the
    // operation bar shows the selected files, and the toolbar title shows the count.
    adapter.setOnItemCheck(new ItemCheckListener() {
      @Override
      public void onItemCheckListener(int position) {
        radioGroup.setVisibility(View.GONE);
        operatorSelectFiles(adapter.getSelectedFiles());
        toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
        toolBar.switchToolAndSelect(true);
        add_btn.setVisibility(View.GONE);
      }
    });
    
    // A plain tap opens the send or operation pop for that one file, anchored on the list.
    adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position, String event) {
        FileSendManager.getInstance().showOperationPop(getActivity(), recyclerView, (DeviceFileEntity) adapter.getItem(position));
      }
    });
  }
  
  @Override
  public void doBusiness(Context mContext) {
    // The service must exist before requestData, because the posted runnable calls iService
    // directly.
    iService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    requestData(true);
  }
  
  /**
   * showLoading is true for first loads, filter changes and post-operation reloads, and false for
   * pull-to-refresh, load-more, sorting and event-driven reloads.
   */
  private void requestData(boolean showLoading) {
    if(showLoading) {
      showProgressDialog();
    }
    if (params == null) {
      params = new HashMap<>();
    }
    HandlerUtils.postWorkHandler(new Runnable() {
      @Override
      public void run() {
        // The list request builds its own map here, on the work thread, with the field values
        // current when the runnable runs, so it never shares params with the pop-item handlers.
        Map params = new HashMap<>();
        params.put("cmdType","GET_PERSON_FILE_WITH_FILTERS");
        params.put("userId",userId);
        // Pages are 50 items. Type 4 restricts the query to documents, per the existing comment.
        params.put("pageSize",50);
        params.put("pageIndex",currentPage);
        params.put("type",4);// 4：文档
        params.put("sort",sortType);
        // The "all" tab sends no suffix at all; any other tab sends its tag, such as "pdf", as the
        // suffix.
        if(!TextUtils.equals(currentTag,"all")){
          params.put("suffix",currentTag);
        }
        // Work runs on the io scheduler and results come back on the main thread, so getDocList
        // and error may touch views.
        iService.getDeviceFiles(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("CustomFolder_PhotoList") {
                  @Override
                  public void onSuccess(DevicePageEntity<DeviceFileEntity> deviceObjBaseEntity) {
                    KLog.e("CustomFolder_PhotoList："+deviceObjBaseEntity.getRet());
                    // Only a ret of 0 is treated as success. Any other value stops both spinners
                    // and shows the response's error message.
                    if(deviceObjBaseEntity.getRet() == 0){
                      getDocList(deviceObjBaseEntity);
                    }else{
                      finishRefreshAndLoadMore();
                      error(deviceObjBaseEntity.getErrMsg());
                    }

                  }
    
                  @Override
                  public void onFailed(String msgCode, int enableRestart) {
                    finishRefreshAndLoadMore();
                    error(msgCode);
                  }
                });
      }
    });
  }
  
  @Override
  public void widgetClick(View widget) {
    // The add button goes through the storage permission check before opening the upload picker.
    // The custom-folder button opens folder selection directly.
    if (widget == add_btn) {
      permissionCheck("Upload");
    }else if(widget == custom_folder){
      addCustomFolder();
    }
  }
  
  /**
   * value is either "Upload" or a download payload from the Download pop case. If permission is
   * denied, nothing happens and no message is shown.
   */
  private void permissionCheck(final String value) {
    PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
      @Override
      public void onResult(boolean isGranted) {
        if (isGranted) {
          if (TextUtils.equals(value, "Upload")) {
            Bundle bundle = new Bundle();
            bundle.putString("UploadFrom", "DocFragment");
            // The bundle tells the picker the upload started from the document screen.
            ActivityHelper.getInstance().startActivity(getActivity(), bundle, new DocListFragment());
          } else {
            startDownloadTask(value);
          }
        }
      }
    });
  }
  
  /**
   * On mobile data without the stored allowance, the download waits for the confirmation dialog.
   * Otherwise it starts at once, with a data-usage toast when on mobile data.
   */
  private void startDownloadTask(String value) {
    downloadValue = value;
    if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
      // This inline listener only starts the download. Unlike the FLOWTRANSFERALLOW case in
      // onPopItemClick, it does not save the allowance preference, so the next download on mobile
      // data asks again.
      DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
        @Override
        public void onPopItemClick(String type, String event) {
          if (type.equals("FLOWTRANSFERALLOW") && event.equals("true")) {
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
  
  private void finishRefreshAndLoadMore() {
    // Guards against refreshLayout being null. A delay of 0 stops both spinners at once.
    if (refreshLayout != null) {
      refreshLayout.finishRefresh(0);
      refreshLayout.finishLoadMore(0);
    }
  }
  
  private void updateUI() {
    if (hasData) {
      recyclerView.setVisibility(View.VISIBLE);
      contenthint_ll.setVisibility(View.GONE);
      // The add button stays hidden while the selection bar is up, so it never overlaps the
      // operation bar.
      if (toolBar.isSelectBarShow()) {
        add_btn.setVisibility(View.GONE);
      } else {
        add_btn.setVisibility(View.VISIBLE);
      }
    } else {
      recyclerView.setVisibility(View.GONE);
      contenthint_ll.setVisibility(View.VISIBLE);
      add_btn.setVisibility(View.VISIBLE);

      // Show the custom-folder guide once, when the list is empty
      HandlerUtils.postDelayedUIHandler(()-> {
        // The "custom_doc" flag is saved right after the guide is first shown, so the guide
        // appears on at most one empty-list load. The 500 ms post lets the custom_folder view be
        // laid out before the guide highlights it.
        if(!SharedUtil.instance().getBoolean("custom_doc",false)){
          GuideDialog.show(custom_folder, GuideDialog.STAGE_LIGHT_TYPE.RECTANGLE, R.drawable.custom_guide)
                  .setStageLightFilletRadius(33)
                  .setBaseViewMargin(0,0,0,50)
                  .setAlignBaseViewGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                  .setMaskColor(getResources().getColor(R.color.black70))
                  .setOnStageLightPathClickListener((dialog, baseView) -> {
                    // Tapping the highlighted area acts like tapping the custom-folder button,
                    // which leads to addCustomFolder through widgetClick.
                    custom_folder.performClick();
                    return false;
                  });
          SharedUtil.instance().saveBoolean("custom_doc",true);
        }
      },500);
    }
  }
  
  private void operatorSelectFiles( List<DeviceFileEntity> selectedFiles) {
    // A null or empty selection hides the operation bar rather than showing it with no files.
    if (selectedFiles == null || selectedFiles.size() == 0) {
      fileOperatorPop.setVisibility(View.GONE);
    } else {
      fileOperatorPop.setVisibility(View.VISIBLE);
      fileOperatorPop.setData(selectedFiles);
    }
  }
  
  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    // currentPage is not touched here. It already points past the last loaded page, because
    // getDocList moved it forward.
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
  public void getDocList(DevicePageEntity<DeviceFileEntity> devicePageEntity) {
    // A null refreshLayout means the views are no longer bound, so the result is dropped.
    if(null == refreshLayout){
      return;
    }
    dissmissProgressDialog();
    
    // Example: page 1 of 3 arrives, so currentPage becomes 2 and load-more stays on. Page 2 makes
    // it 3. When page 3 arrives, 3 < 3 is false, so load-more turns off and currentPage stays 3.
    if (currentPage < devicePageEntity.getTotalPage()) {
      currentPage += 1;
      refreshLayout.setEnableLoadMore(true);
    } else {
      refreshLayout.setEnableLoadMore(false);
    }
    // Checked after the increment above, so only a first page that is also the last page can mark
    // the list empty. A totalPage of 0 with no files counts as empty.
    if (currentPage == 1 && (devicePageEntity.getFiles() == null || devicePageEntity.getFiles().size() == 0)) {
      hasData = false;
    } else {
      hasData = true;
    }
    
    updateUI();
    // The add button is hidden only in selection mode (see onItemCheckListener and updateUI), so
    // its not being shown is taken to mean a selection is active. New rows then go through
    // deselectAll and the operation bar is redrawn.
    if (TextUtils.equals(loadType, "loadmore")) {
      refreshLayout.finishLoadMore(0);
      adapter.addAll(devicePageEntity.getFiles());
      if (!add_btn.isShown()) {
        toolBar.deselectAll();
        operatorSelectFiles(adapter.getSelectedFiles());
      }
      // Returns so the appended page is not overwritten by the setData call below.
      return;
    }
    if (TextUtils.equals(loadType, "refresh")) {
      refreshLayout.finishRefresh(0);
      // A refresh in selection mode resets the count and clears every selection before the list is
      // replaced, so the operation bar shows no files.
      if (!add_btn.isShown()) {
        toolBar.setSelectTitle("已选择0项");
        adapter.setAllSelected(false);
        operatorSelectFiles(adapter.getSelectedFiles());
      }
    }
    // Reached for both "refresh" and the initial "request", replacing the whole list with this
    // page.
    adapter.setData(devicePageEntity.getFiles());
  }
  
  @Override
  public void operatorSuccess() {
    dissmissProgressDialog();
    PopupWindowManager.getInstance().dismiss();
    radioGroup.setVisibility(View.VISIBLE);
    if (adapter.getItemCount() > 0) {
      add_btn.setVisibility(View.VISIBLE);
    }
    toolBar.switchToolAndSelect(false);
    fileOperatorPop.setVisibility(View.GONE);
    adapter.setAllSelected(false);
    loadType = "refresh";
    currentPage = 1;
    requestData(true);
  }
  
  @Override
  public void deleteSuccess() {
    dissmissProgressDialog();
    PopupWindowManager.getInstance().dismiss();

    // Same teardown and reload as operatorSuccess, but run after 1000 ms instead of at once.
    HandlerUtils.postDelayedUIHandler(()->{
      radioGroup.setVisibility(View.VISIBLE);
      if (adapter.getItemCount() > 0) {
        add_btn.setVisibility(View.VISIBLE);
      }
      toolBar.switchToolAndSelect(false);
      fileOperatorPop.setVisibility(View.GONE);
      adapter.setAllSelected(false);
      loadType = "refresh";
      currentPage = 1;
      requestData(true);
    },1000);
  }
  
  @Override
  public void addDownloadTaskSuccess() {
    dissmissProgressDialog();
    showToast("任务添加成功，请去任务列表查看");
    radioGroup.setVisibility(View.VISIBLE);
    if (adapter.getItemCount() > 0) {
      add_btn.setVisibility(View.VISIBLE);
    }
    toolBar.switchToolAndSelect(false);
    toolBar.showUpdownHint(true);
    fileOperatorPop.setVisibility(View.GONE);
    adapter.setAllSelected(false);
  }
  
  @Override
  public void getSpageList(DevicePageEntity<DeviceSharedEntity> pageEntity) {
    dissmissProgressDialog();
    // A "public space" entry is put first in the shared list. Its path is the parent directory of
    // the first NAS disk's public path; with no NAS disks listed, the entry has no path.
    DeviceSharedEntity sharedEntity = new DeviceSharedEntity();
    sharedEntity.setName("公共空间");
    if (DeviceOperatorHelper.getDeviceNasList() != null && DeviceOperatorHelper.getDeviceNasList().size() > 0) {
      sharedEntity.setPath(StringUtil.getParentDir(((DeviceDiskEntity) DeviceOperatorHelper.getDeviceNasList().get(0)).getPublicPath()));
    }
    pageEntity.getShared().add(0, sharedEntity);
    // The pop is anchored on the add button and reports its choice back to onPopItemClick.
    DevicePopMgr.showSharedPathSelectPop(getActivity(), add_btn, pageEntity.getShared(), this);
  }
  
  @Override
  public void getDeviceDir(List<DeviceDirEntity> deviceDirEntities) {
    dissmissProgressDialog();
    // Does nothing if no SpacePathSelect event has created the pop yet.
    if(diskPathSelectPop != null){
      diskPathSelectPop.setDirList(deviceDirEntities);
    }

  }
  
  @Override
  public void addDeviceDirSuccess() {
    showToast("创建成功");
    // Tells the path pop that the directory was created, after the success toast.
    diskPathSelectPop.addSuccess();
    
  }
  
  @Override
  public void getShareSuccess(ShareInfoEntity entity) {
    dissmissProgressDialog();
    // Clears selection mode the same way as operatorSuccess, without a reload, then opens the
    // share pop for the returned share info.
    PopupWindowManager.getInstance().dismiss();
    radioGroup.setVisibility(View.VISIBLE);
    if (adapter.getItemCount() > 0) {
      add_btn.setVisibility(View.VISIBLE);
    }
    toolBar.switchToolAndSelect(false);
    fileOperatorPop.setVisibility(View.GONE);
    adapter.setAllSelected(false);
    
    DevicePopMgr.showFileSharePop(getActivity(), add_btn, entity, CustomFolder_DocFragment.this);
  }
  
  @Override
  public void error(String msgCode) {
    dissmissProgressDialog();
    showToast(msgCode);
  }
  
  @Override
  public void onPopItemClick(String type, String event) {
    switch (type) {
      case "RequestData":
        // Lists the directory given in event: page 1, up to 200 entries, type 0. The result
        // reaches the path pop through getDeviceDir.
        params.clear();
        params.put("path", event);
        params.put("userId", userId);
        params.put("pageSize", 200);
        params.put("pageIndex", 1);
        params.put("type", 0);
        showProgressDialog();
        presenter.getDeviceDir(params);
        break;
      
      case "AddDIR":
        params.clear();
        params.put("dir", event);
        params.put("userId", userId);
        showProgressDialog();
        presenter.addDeviceDir(params);
        break;
      case "SpacePathSelect":
        PopupWindowManager.getInstance().dismiss();
        
        if (diskPathSelectPop == null) {
          diskPathSelectPop = new DiskPathSelectPop(getContext());
        }
  
        // Builds a JSON array with one {"path": filePath} object for each selected file. With two
        // files selected, it holds two such objects in selection order.
        List<Map<String,String>> paths = new ArrayList<>();
  
        for (int i = 0; i < adapter.getSelectedFiles().size(); i++) {
          DeviceFileEntity entity = adapter.getSelectedFiles().get(i);
          Map<String,String> map = new HashMap<>();
          map.put("path",entity.getFilePath());
          paths.add(map);
        }
        
        DevicePopMgr.showSpacePathSelectPop(getActivity(), add_btn, diskPathSelectPop,event,JSON.toJSONString(paths), this);
        break;
      case "Rename":
        DevicePopMgr.showFileRenamePop(event, getFragmentManager(), this);
        break;
      case "RenamePost":
        showProgressDialog();
        params.clear();
        // Replaces params with the map parsed from the rename pop's payload, then adds userId.
        params = JSON.parseObject(event, Map.class);
        params.put("userId", userId);
        presenter.renameFile(params);
        break;
      case "Confirm":
        PopupWindowManager.getInstance().dismiss();
        // Reached from the Move pop, which is given this fragment as its listener; the Copy pop
        // has its own listener. The payload supplies fileList and toPath.
        params = JSON.parseObject(event, Map.class);
        List confirmList = (List) params.get("fileList");
        Log.e("abc", params.get("fileList").toString());
        Log.e("abc", params.get("toPath").toString());
        Map<String, Object> confirmMap = new HashMap<>();
        confirmMap.clear();
        // Move sends OPERATE_FILE with type 1 and totalcount equal to the number of files. Copy
        // uses type 2 and DeletePost uses type 3.
        confirmMap.put("toPath", (String) params.get("toPath"));
        confirmMap.put("power", 0);
        confirmMap.put("totalcount", confirmList.size());
        confirmMap.put("type", 1);
        confirmMap.put("cmdType", "OPERATE_FILE");
        confirmMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        confirmMap.put("label", AppUtil.getDeviceBrand());
        new OperateFile().operateFile(getActivity(), confirmList, confirmMap, new OperateFile.CallBack() {
          @Override
          public void onSuccess() {
            operatorSuccess();
          }
          
          @Override
          public void onFailed(String msgCode) {
            showToast(msgCode);
          }
        });
        break;
      case "Favorite":
        showProgressDialog();
        // The parsed list goes to ChoppedUtil.chopped with a size of 200. Group i is posted i *
        // 200 ms later, so three groups go out at 0, 200 and 400 ms. Each call gets its index and
        // the last index, here 2, so the presenter can tell which group is last.
        List favoriteList = ChoppedUtil.chopped(JSON.parseArray(event, Map.class), 200);
        for (int i = 0; i < favoriteList.size(); i++) {
          List favList = (List) favoriteList.get(i);
          final int temp_index = i;
          HandlerUtils.postDelayedWorkHandler(()-> {
            // Each group builds its own map when the post runs, just before its own call.
            Map favParams = new HashMap();
            favParams.put("favList", favList);
            favParams.put("userId", userId);
            presenter.favoriteFiles(favParams, temp_index, favoriteList.size() - 1);
          }, i * 200);
        }
        break;
      // Follows the same grouping and 200 ms staggering as Favorite, but sends each group under
      // "ids" to unFavFiles.
      case "UnFavorite":
        showProgressDialog();
        List unFavoriteList = ChoppedUtil.chopped(JSON.parseArray(event, Map.class), 200);
        for (int i = 0; i < unFavoriteList.size(); i++) {
          final List unFavList = (List) unFavoriteList.get(i);
          final int temp_index = i;
          HandlerUtils.postDelayedWorkHandler(()-> {
            Map unFavParams = new HashMap();
            unFavParams.put("ids", unFavList);
            unFavParams.put("userId", userId);
            presenter.unFavFiles(unFavParams, temp_index, unFavoriteList.size() - 1);
          }, i * 200);
          
        }
        break;
      
      case "Delete":
        // Asks for confirmation first. The dialog reports back to this listener with DeletePost.
        DialogManager.showFileDeleteHintDialog(event, getChildFragmentManager(), this);
        break;
      case "DeletePost":
        // Deletion moves the files into "/mnt/nas/.trash" with OPERATE_FILE type 3. A failure here
        // goes through error, which also dismisses the loading dialog.
        List HashMapList = JSON.parseArray(event, HashMap.class);
        Map<String, Object> registerHashMap = new HashMap<>();
        registerHashMap.clear();
        registerHashMap.put("toPath", "/mnt/nas/.trash");
        registerHashMap.put("power", 0);
        registerHashMap.put("totalcount", HashMapList.size());
        registerHashMap.put("type", 3);
        registerHashMap.put("cmdType", "OPERATE_FILE");
        registerHashMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        registerHashMap.put("label", AppUtil.getDeviceBrand());
        new OperateFile().operateFile(getActivity(), HashMapList, registerHashMap, new OperateFile.CallBack() {
          @Override
          public void onSuccess() {
            operatorSuccess();
          }
          
          @Override
          public void onFailed(String msgCode) {
            error(msgCode);
          }
        });
        break;
      
      case "Link":
        PopupWindowManager.getInstance().dismiss();
        StringUtil.copyToClip(getActivity(), event);
        break;
      case "Share":
        PopupWindowManager.getInstance().dismiss();
        // Fetches the selected files through FileSendManager. The callback leaves selection mode
        // without reloading the list.
        FileSendManager.getInstance().downloadFile(getContext(),adapter.getSelectedFiles(),()->{
          radioGroup.setVisibility(View.VISIBLE);
          if (adapter.getItemCount() > 0) {
            add_btn.setVisibility(View.VISIBLE);
          }
          toolBar.switchToolAndSelect(false);
          fileOperatorPop.setVisibility(View.GONE);
          adapter.setAllSelected(false);
        });
        break;
      case "QQ":
        PopupWindowManager.getInstance().dismiss();
        // The payload must hold "URL" and "Caphe". A null parse returns from the whole method
        // before anything is shared.
        Map shareLinkMap = JSON.parseObject(event, Map.class);
        if (shareLinkMap == null) {
          return;
        }
        ShareUtils.shareQQWeb(getActivity(), shareLinkMap.get("URL").toString(), shareLinkMap.get("Caphe").toString());
        shareLinkMap.clear();
        break;
      case "WeiXin":
        PopupWindowManager.getInstance().dismiss();
        // Shares to WeiXin with a fixed title and a description that ends with the "Caphe" value.
        Map ShareMap = JSON.parseObject(event, Map.class);
        if (ShareMap == null) {
          return;
        }
        ShareUtils.shareWxWeb(getActivity(), ShareMap.get("URL").toString(), "【速界】分享文件", "Hi，这是我用“速界”给你分享的内容，快查看吧 提取码：" + ShareMap.get("Caphe").toString(), "WeiXin");
        ShareMap.clear();
        break;
      case "Friends":
        PopupWindowManager.getInstance().dismiss();
        // The "Friends" target gets the text as its title and an empty description.
        Map ShareUrlMap = JSON.parseObject(event, Map.class);
        if (ShareUrlMap == null) {
          return;
        }
        ShareUtils.shareWxWeb(getActivity(), ShareUrlMap.get("URL").toString(), "[链接]Hi，这是我用“速界”给你分享的内容，快点击链接查看吧 提取码：" + ShareUrlMap.get("Caphe").toString(), "", "Friends");
        ShareUrlMap.clear();
        break;
      case "Copy":
        // Copy uses its own listener, so its "Confirm" runs the copy here and never reaches the
        // move-based Confirm case above. Inside it, event is the pop's own payload.
        DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Copy", event, new PopItemClickListener() {
          @Override
          public void onPopItemClick(String type, String event) {
            PopupWindowManager.getInstance().dismiss();
            if (type.equals("Confirm")) {
              Map copyParams = JSON.parseObject(event, Map.class);
              List filelist = (List) copyParams.get("fileList");
              Map<String, Object> registerHashMap = new HashMap<>();
              registerHashMap.clear();
              registerHashMap.put("toPath", (String) copyParams.get("toPath"));
              registerHashMap.put("power", 0);
              registerHashMap.put("totalcount", filelist.size());
              registerHashMap.put("type", 2);
              registerHashMap.put("cmdType", "OPERATE_FILE");
              registerHashMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
              registerHashMap.put("label", AppUtil.getDeviceBrand());
              OperateFile operateFile = new OperateFile();
              operateFile.operateFile(getActivity(), filelist, registerHashMap, new OperateFile.CallBack() {
                @Override
                public void onSuccess() {
                  operatorSuccess();
                }
                
                @Override
                public void onFailed(String msgCode) {
                  showToast(msgCode);
                }
              });
            } else if (type.equals("copyToSafe")) {
              String path = "";
              // The safe target is the first NAS disk's path, then its protect path, then a
              // separator, then userId. With no NAS disk listed, the path stays empty.
              DeviceInfoEntity entity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
              if (entity.getNasDisk() != null && entity.getNasDisk().size() > 0) {
                DeviceDiskEntity diskEntity = entity.getNasDisk().get(0);
                path = diskEntity.getPath() + diskEntity.getProtectPath() + File.separator + userId;
              }
              List HashMapList = JSON.parseArray(event, HashMap.class);
              // Marks each file with encrypt = 1 before the copy is sent.
              for (Object hashMap : HashMapList) {
                ((HashMap) hashMap).put("encrypt", 1);
              }
              Log.e("复制或移动", new Gson().toJson(HashMapList));
              PopupWindowManager.getInstance().dismiss();
              // The activation check reads the device info from DeviceOperatorHelper, while the
              // target path comes from the copy stored in SharedUtil.
              if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                Map<String, Object> copyMap = new HashMap<>();
                copyMap.clear();
                copyMap.put("toPath", path);
                copyMap.put("power", 0);
                copyMap.put("totalcount", HashMapList.size());
                copyMap.put("type", 2);
                copyMap.put("cmdType", "OPERATE_FILE");
                copyMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                copyMap.put("label", AppUtil.getDeviceBrand());
                OperateFile operateFile = new OperateFile();
                operateFile.operateFile(getActivity(), HashMapList, copyMap, new OperateFile.CallBack() {
                  @Override
                  public void onSuccess() {
                    operatorSuccess();
                  }
                  
                  @Override
                  public void onFailed(String msgCode) {
                    showToast(msgCode);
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
        DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Move", event, this);
        break;
      case "BatchRename":
        List renameList = JSON.parseArray(event, HashMap.class);
        // The rename pop is seeded with the first file only, tagged with operatorType "File". The
        // chosen name is then applied to every file in the batch.
        HashMap fileentity = (HashMap) renameList.get(0);
        fileentity.put("operatorType", "File");
        DevicePopMgr.showFileRenamePop(JSON.toJSONString(fileentity), getFragmentManager(), new PopItemClickListener() {
          @Override
          public void onPopItemClick(String type, String event) {
            PopupWindowManager.getInstance().dismiss();
            // The loading dialog is shown before the type check, so it appears for any event this
            // pop sends.
            showProgressDialog();
            if (type.equals("RenamePost")) {
              //重命名文件
              Map eventMap = JSON.parseObject(event, Map.class);
              String newName = eventMap.get("newName").toString();
              for (int i = 0; i < renameList.size(); i++) {
                HashMap hashMap = (HashMap) renameList.get(i);
                hashMap.put("type", "0");
                String oldName = hashMap.get("name").toString();
                // Each file keeps its own extension and gets a 1-based suffix. With a new name of
                // "report.txt", "a.doc" at index 0 becomes "report(1).doc". A new name with no dot
                // drops extensions, so "b.pdf" at index 1 becomes "report(2)".
                int index = oldName.lastIndexOf(".");
                int index2 = newName.lastIndexOf(".");
                
                if (index2 != -1) {
                  String name = newName.substring(0, index2) + "(" + (i + 1) + ")" + (index != -1 ? oldName.substring(index, oldName.length()) : "");
                  hashMap.put("newName", name);
                } else {
                  String name = newName + "(" + (i + 1) + ")";
                  hashMap.put("newName", name);
                }
              }
              Map renameFileParams = new HashMap();
              // This request takes its user id from AppConstant.USER_ID rather than from the
              // userId field.
              renameFileParams.put("userId", AppConstant.USER_ID);
              renameFileParams.put("fileList", renameList);
              KLog.e(JSON.toJSONString(renameFileParams));
              presenter.BatchName(renameFileParams);
              
            }
          }
        });
        
        
        break;
      case "Detail":
        DevicePopMgr.showFileDetail(getActivity(), fileOperatorPop, this, JSON.parseObject(event, DeviceFileEntity.class));
        break;
      case "Validity":
        // The payload is "id;number". For example, "abc;7" calls modifyShareValidity("abc", 7). A
        // missing second part or a non-numeric one makes this case throw.
        String[] shareValidityArray = event.split(";");
        presenter.modifyShareValidity(shareValidityArray[0], Integer.parseInt(shareValidityArray[1]));
        break;
      
      case "Download":
        //开始下载任务
        PopupWindowManager.getInstance().dismiss();
        // The pop is dismissed before the permission prompt, and event then becomes the payload
        // that startDownloadTask stores.
        permissionCheck(event);
        break;
      case "Close":
        PopupWindowManager.getInstance().dismiss();
        break;
      case "FLOWTRANSFERALLOW":
        // Saves the mobile-data allowance, so ShareManager's check may then let later downloads
        // skip the dialog. It then starts the download stored in downloadValue.
        if (TextUtils.equals(event, "true")) {
          SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
          showProgressDialog();
          presenter.downloadFiles(downloadValue);
        }
        break;
      case "Safe":
        PopupWindowManager.getInstance().dismiss();
        // Sends the files to safeFile only when the device info has a protect password; otherwise
        // it shows a not-activated toast.
        if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
          showProgressDialog();
          params.clear();
          params.put("userId", userId);
          params.put("fileList", JSON.parseArray(event, Map.class));
          presenter.safeFile(params);
        } else {
          showToast("保险箱未激活");
        }
        break;
      case "Enjoy":
        PopupWindowManager.getInstance().dismiss();
        showProgressDialog();
        // Requests the shared space list, page 1, up to 200 entries, sort 1, type 0. The result
        // reaches getSpageList.
        params.clear();
        params.put("userId", userId);
        params.put("pageSize", 200);
        params.put("pageIndex", 1);
        params.put("sort", 1);
        params.put("type", 0);
        presenter.getSpaceList(params);
        break;
      case "moveToSafe":
        Log.e("abc", event);
        String toPath = "";
        // Builds the same target path as copyToSafe and also marks each file encrypt = 1, but
        // sends OPERATE_FILE type 1 instead of 2.
        DeviceInfoEntity entity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        if (entity.getNasDisk() != null && entity.getNasDisk().size() > 0) {
          DeviceDiskEntity diskEntity = entity.getNasDisk().get(0);
          toPath = diskEntity.getPath() + diskEntity.getProtectPath() + File.separator + userId;
        }
        List safeList = JSON.parseArray(event, HashMap.class);
        
        for (Object hashMap : safeList) {
          ((HashMap) hashMap).put("encrypt", 1);
        }
        Log.e("复制或移动", new Gson().toJson(safeList));
        PopupWindowManager.getInstance().dismiss();
        if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
          Map<String, Object> safeMap = new HashMap<>();
          safeMap.clear();
          safeMap.put("toPath", toPath);
          safeMap.put("power", 0);
          safeMap.put("totalcount", safeList.size());
          safeMap.put("type", 1);
          safeMap.put("cmdType", "OPERATE_FILE");
          safeMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
          safeMap.put("label", AppUtil.getDeviceBrand());
          OperateFile operateFile = new OperateFile();
          operateFile.operateFile(getActivity(), safeList, safeMap, new OperateFile.CallBack() {
            @Override
            public void onSuccess() {
              operatorSuccess();
            }
            
            @Override
            public void onFailed(String msgCode) {
              showToast(msgCode);
            }
          });
        } else {
          showToast("保险箱未激活");
        }
        break;
    }
  }
  
  
  public void onEvent(String event) {
    // Any string containing "playMusic" is ignored before logging.
    if (event.contains("playMusic"))
      return;
    KLog.e(event);
    if (TextUtils.equals(event, AppConstant.Message.UPLOAD_TASK)) {
      toolBar.showUpdownHint(FileFragment.isHaveTask());
      // When the empty hint is showing, the 2 s reload keeps loadType and currentPage as they are.
      // Otherwise it resets to a page-1 refresh.
      if (contenthint_ll.getVisibility() == View.VISIBLE) {
        HandlerUtils.postDelayedUIHandler(() -> requestData(false), 2000);
      } else {
        HandlerUtils.postDelayedUIHandler(() -> {
          loadType = "refresh";
          currentPage = 1;
          requestData(false);
        }, 2000);
      }
    } else if (event.length() > 12 && TextUtils.equals(event.substring(0, 11), "DocFragment")) {
      HandlerUtils.postDelayedUIHandler(() -> {
        loadType = "refresh";
        currentPage = 1;
        requestData(false);
      }, 1000);
    } else if (TextUtils.equals(event, AppConstant.Message.UPLOAD_TASK_FINISHED)) {
      // Hides the hint and reloads only when the presenter reports no upload task left.
      if (!presenter.hasUploadTask()) {
        toolBar.showUpdownHint(false);
        HandlerUtils.postDelayedUIHandler(() -> {
          loadType = "refresh";
          currentPage = 1;
          requestData(false);
        }, 2000);
      }
    }else if(event.equals("18")){
      // autoRefresh runs SmartRefreshLayout's own refresh, which calls onRefresh on this listener.
      refreshLayout.autoRefresh();
    }
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Matches the register in initView.
    EventBus.getDefault().unregister(this);
  }
  
  @Override
  public void titleBarViewClick(String type) {
    switch (type) {
      case "Back":
        finish();
        break;
      case "Search":
        Bundle bundle = new Bundle();
        // The search screen is opened with type 4, the same document type used in the list query.
        bundle.putInt("SearchType", 4);// 4：文档
        ActivityHelper.getInstance().startActivity(getActivity(), bundle, new SearchFragment());
        break;
      case "Updown":
        ActivityHelper.getInstance().startActivity(getActivity(), TaskActivity.class);
        break;
      case "AllSelect":
        // Returns early when no adapter has been built yet.
        if (adapter == null) {
          return;
        }
        // Both select-all and select-none redraw the count title and the operation bar from the
        // adapter's new selection.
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
      case "Cancel":
        // Leaves selection mode the same way operatorSuccess does, but keeps the current list
        // without reloading.
        radioGroup.setVisibility(View.VISIBLE);
        if (adapter.getItemCount() > 0) {
          add_btn.setVisibility(View.VISIBLE);
        }
        toolBar.switchToolAndSelect(false);
        fileOperatorPop.setVisibility(View.GONE);
        adapter.setAllSelected(false);
        break;
      case "CustomFolder":
        ActivityHelper.getInstance().startActivity(getActivity(), new ShowCustomFolderFragment(4));// 4：文档
        break;
      case "Sort":
        // The dialog is first set to the current sortType, so its checked option matches what the
        // list is sorted by.
        mFileSortDialog.sortType(sortType);
        mFileSortDialog.show();
        break;
    }
  }

  /**
   * Opens the folder selection screen for type 4; it is reached from the custom-folder button and
   * from the empty-list guide.
   */
  private void addCustomFolder(){
    ActivityHelper.getInstance().startActivity(getActivity(),new SeleFolderFragment(4));// 4：文档

  }
  
}
