/*
 * Lets the user browse folders on the device page by page and tick entries, then sends the ticked
 * paths as a FILE_DUMPLICATION request and opens Moval_List_Activity with the same parameters.
 * requestData builds the listing parameters from shared fields (devicePath, currentPage, sortType)
 * and hands them to FilePresenter. The presenter answers through getFileList or error, and both
 * clear the requestIng guard. loadType and hasClickDir are set before each request and read in
 * those callbacks to decide whether to append or replace rows, which refresh indicator to finish,
 * and whether to add a breadcrumb tab or roll back the path. Breadcrumb tabs are mirrored in
 * mOpenDirList, and the back key, delivered through EventBus, moves up one tab.
 */
package com.dorlelin.clouddisk.business.repeatre_moval;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jl.base.common.BaseResult;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.file.presenter.FilePresenter;
import com.dorlelin.clouddisk.business.file.view.IFileView;
import com.dorlelin.clouddisk.business.repeatre_moval.adapter.MovalFolderSeleAdapter;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.utils.VibrationUtil;
import com.dorlelin.clouddisk.views.BreadCrumbsView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovalSeleFolderFragment extends BaseFragment<IFileView, FilePresenter> implements IFileView, OnRefreshLoadMoreListener {
	@BindView(R.id.file_breadview)
	BreadCrumbsView breadCrumbsView;
	@BindView(R.id.file_rview)
	RecyclerView recyclerView;
	@BindView(R.id.refresh)
	SmartRefreshLayout refreshLayout;
	@BindView(R.id.back)
	LinearLayout back;
	@BindView(R.id.all_sele)
	TextView all_sele;//全选
	@BindView(R.id.confirm)
	Button confirm;//完成按钮
	@BindView(R.id.hint)
	TextView hint;

	/**
	 * initAdapter builds a new adapter over GETFileList after every response that is not a
	 * load-more, which also re-binds its item listeners.
	 */
	private MovalFolderSeleAdapter adapter;
	/**
	 * One of "request", "refresh" or "loadmore". getFileList and error read it to choose between
	 * appending and replacing rows and to pick which SmartRefreshLayout indicator to finish.
	 */
	private String loadType = "request";
	/**
	 * Page index for the next request. getFileList advances it once a page arrives and more pages
	 * remain, so load-more sends it unchanged. Refresh, folder taps and tab changes reset it to 1.
	 */
	private int currentPage = 1; //当前页
	private int sortType = 1;
	/**
	 * Set when a folder tap has appended a name to devicePath but the listing has not returned
	 * yet. On success the folder gets a breadcrumb tab; on error the appended segment is removed
	 * again.
	 */
	private boolean hasClickDir = false;
	private DeviceFileEntity currentEntity; //点击的fileBean
	/**
	 * Folder currently listed, sent as the "path" parameter.
	 */
	private String devicePath;
	private String userId;
	/**
	 * NAS base path with userId appended. It stays empty when the helper returns an empty path.
	 */
	private String basePath;
	/**
	 * Kept in step with the breadcrumb tabs by the tab listener: appended on add, rebuilt on
	 * activate, trimmed on remove.
	 */
	private ArrayList<DeviceFileEntity> mOpenDirList = new ArrayList<>();
	private IDeviceService iService;
	/**
	 * Snapshot of the adapter's ticked entries, re-read by updateUI and updateSeleUi. The confirm
	 * click uses this snapshot.
	 */
	private  List<DeviceFileEntity> selectedFiles=new ArrayList<>();
	/**
	 * Guard that keeps only one listing request in flight. Only getFileList and error clear it, so
	 * until one of them runs, every later requestData call returns without doing anything.
	 */
	private boolean requestIng = false;
	@Override
	public FilePresenter createPresenter() {
		return ObjectFactory.create(FilePresenter.class);
	}
	/**
	 * Rows shown by the adapter. A load-more appends to it; any other response clears and refills
	 * it.
	 */
	private List<DeviceFileEntity> GETFileList = new ArrayList<>();
	/**
	 * Reused for each request and cleared before it is refilled, so no key carries over from an
	 * earlier call.
	 */
	private Map<String, Object> params;
	@Override
	public int bindLayout() {
		return R.layout.fragment_moval_sele_folder;
	}

	@Override
	public void initView(View rootView) {
		// The order matters: the service is needed for the confirm request, and initUI must set
		// devicePath before the first requestData.
		iService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
		// Registration lets onEvent receive back-key messages. onDestroy unregisters it.
		EventBus.getDefault().register(this);
		initUI();
		initAdapter();
		// First load uses the default loadType "request" and shows the progress dialog.
		requestData(true);
	}

	private void initUI() {
		back.setOnClickListener(this);
		all_sele.setOnClickListener(this);
		confirm.setOnClickListener(this);
		userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
		basePath = DeviceOperatorHelper.getDeviceNasBasePath();
		if (!TextUtils.isEmpty(basePath)) {
			basePath = basePath + userId;
		}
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
				devicePath = tab.getContent();
				currentPage=1;
				loadType = "request";
				requestData(true);
				String path = DeviceOperatorHelper.getDeviceNasInfo().getPath();
				String[] currentPaths = tab.getContent().replace(path, "").split("/");
				mOpenDirList.clear();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < currentPaths.length; i++) {
					DeviceFileEntity fileEntity = new DeviceFileEntity();
					if (i == 0) {
						fileEntity.setName("个人空间");
						sb.append(path).append(currentPaths[i]);
					} else {
						fileEntity.setName(currentPaths[i]);
						sb.append("/").append(currentPaths[i]);
					}
					fileEntity.setFilePath(sb.toString());
					mOpenDirList.add(fileEntity);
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
		// With no path set yet, start at the first NAS disk's path plus userId, or at the empty
		// basePath when the device reports no NAS disk.
		if (TextUtils.isEmpty(devicePath)) {
			devicePath = TextUtils.isEmpty(basePath) ? basePath : ((DeviceDiskEntity) DeviceOperatorHelper.getDeviceNasList().get(0)).getPath() + userId;
		} else {
			String s = StringUtil.fileDirLoc(devicePath + "/test.png");
			if (!TextUtils.isEmpty(s)) {
				breadCrumbsView.addTab(s,devicePath);
			}
		}
		// The root tab is always labelled 个人空间 and points at the starting devicePath.
		breadCrumbsView.addTab("个人空间", devicePath);
	}

	private void initAdapter() {
		adapter = new MovalFolderSeleAdapter(getContext(), GETFileList);
		// A one-span vertical grid lays the rows out as a single-column list.
		GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(adapter);
		refreshLayout.setOnRefreshLoadMoreListener(this);
		// Only entries of type 0 (folders) react to a tap: the path goes one level deeper and that
		// folder is listed. Taps on other types do nothing.
		adapter.setOnItemClickListener((view, position) -> {
			currentEntity = (DeviceFileEntity) adapter.getItem(position);
			if (currentEntity != null) {
				if (currentEntity.getType() == 0) {//文件夹
					devicePath += File.separator + currentEntity.getName();
					hasClickDir = true;
					currentPage=1;
					// "refresh" makes getFileList finish the refresh indicator and replace the
					// rows, not append to them.
					loadType = "refresh";
					requestData(true);
				}
			}
		});
		// Ticking an item only updates the confirm count and the select-all label; nothing is
		// requested.
		adapter.setOnItemCheck(position -> updateSeleUi());
	}

	@Override
	public void doBusiness(Context mContext) {
		// Sets a shared flag in AppConstant. On a mobile connection, a toast warns about data
		// usage.
		AppConstant.allowTrafficToLoadPictures = true;
		//没有wifi的情况下提示用户：当前处于非Wi-Fi环境,请注意流量消耗
		if (NetWorkUtil.isConnectedMobile(getContext())) {
			ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
		}

	}

	@Override
	public void widgetClick(View v) {
		if (v == back) {
			finish();
		} else if (v == all_sele) {
			VibrationUtil.vibrateOnce(getContext(), 10);
			// The current label decides the direction: 全选 selects everything and switches the
			// label to 全不选, and the reverse deselects.
			if (all_sele.getText().equals("全选")) {
				adapter.setAllSelected(true);
				all_sele.setText("全不选");
			} else {
				adapter.setAllSelected(false);
				all_sele.setText("全选");
			}
			updateUI();
		}else if (v == confirm) {
			// With nothing selected, confirm does nothing: no vibration, no dialog, no request.
			if (selectedFiles.size() == 0) {
				return;
			}
			VibrationUtil.vibrateOnce(getContext(), 10);
			showProgressDialog();
			// Each ticked entry becomes a {"path": filePath} map. The same list goes into the
			// request and into the intent.
			List<Map> list =new ArrayList<>();
			for (DeviceFileEntity selectedFile : selectedFiles) {
				Map maps =new HashMap();
				maps.put("path",selectedFile.getFilePath());
				list.add(maps);
			}
			Map<String, Object> map =new HashMap<String, Object>();
			// Folder-scoped request: type 0 with an explicit pathList and filetype 5, sent through
			// iService.setSpeedLimit.
			map.put("cmdType","FILE_DUMPLICATION");
			map.put("userId", AppConstant.USER_ID);
			map.put("pageSize",50);
			map.put("pageIndex",1);
			map.put("type",0);
			map.put("filetype",5);
			map.put("pathList", list);
			iService.setSpeedLimit(map)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.safeSubscribe(new BaseDeviceObserver<BaseResult>("FILE_DUMPLICATION") {
						@Override
						public void onSuccess(BaseResult entity) {
							dissmissProgressDialog();
							// A null result only dismisses the dialog. ret 0 opens the list
							// screen; any other value shows the error message through error().
							if (entity != null) {
								if (entity.getRet()==0){
									Intent intent =new Intent(getContext(),Moval_List_Activity.class);
									intent.putExtra("type",0);
									intent.putExtra("filetype",5);
									// The selected paths travel to Moval_List_Activity as a Gson
									// JSON string, together with the same type and filetype
									// values.
									intent.putExtra("pathList",new Gson().toJson(list));
									startActivity(intent);
								}else {
									error(entity.getErrMsg());
								}
							}
						}
						@Override
						public void onFailed(String msg, int i) {
							dissmissProgressDialog();
							error(msg);
						}
					});
		}
	}
	/**
	 * 设置页面的显示隐藏
	 */
	private void updateUI() {
		// Hides the list when it is empty and shows confirm with the selection count, e.g. three
		// ticked entries give "选定(3)".
		if (GETFileList.size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
		} else {
			recyclerView.setVisibility(View.GONE);
		}
		selectedFiles = adapter.getSelectedFiles();
		if (selectedFiles.size()>0){
			confirm.setText("选定("+selectedFiles.size()+")");
			confirm.setVisibility(View.VISIBLE);
		}else {
			confirm.setVisibility(View.GONE);
		}
	}
	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		// currentPage is not changed here because getFileList already advanced it after the
		// previous page.
		loadType = "loadmore";
		requestData(false);
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		loadType = "refresh";
		// Pull-to-refresh restarts at page 1 without the progress dialog.
		currentPage = 1;
		requestData(false);

	}

	private void requestData(boolean showLoading) {
		// Repeated triggers while a request is in flight are dropped rather than queued.
		if (requestIng) {
			return;
		}
		requestIng = true;
		if (showLoading) {
			showProgressDialog();
		}
		if (params == null) {
			params = new HashMap<>();
		}
		// Each listing asks for 50 entries of type 0, sorted by sortType, in devicePath.
		params.clear();
		params.put("userId", userId);
		params.put("pageSize", 50);
		params.put("pageIndex", currentPage);
		params.put("sort", sortType);
		params.put("type", 0);
		params.put("path", devicePath);
		presenter.getFileList(params);
		// Confirm stays hidden while a listing loads; updateSeleUi shows it again if anything is
		// still selected.
		confirm.setVisibility(View.GONE);
	}

	@Override
	public void getSpageList(DevicePageEntity<DeviceSharedEntity> pageEntity) {

	}

	@Override
	public void getFileList(DevicePageEntity<DeviceFileEntity> pageEntity) {
		requestIng = false;
		dissmissProgressDialog();
		// Example: totalPage 3 and currentPage 1 move currentPage to 2 and keep load-more enabled.
		// On page 3, load-more is switched off.
		if (currentPage < pageEntity.getTotalPage()) {
			currentPage++;
			refreshLayout.setEnableLoadMore(true);
		} else {
			refreshLayout.setEnableLoadMore(false);
		}
		// The breadcrumb tab for a tapped folder is added only after its listing succeeds, so a
		// failed tap leaves the trail unchanged.
		if (hasClickDir) {
			breadCrumbsView.addTab(currentEntity.getName(), devicePath);
			hasClickDir = false;
		}

		// Load-more appends and returns early. This skips recreating the adapter and refreshing
		// the selection UI.
		if (TextUtils.equals(loadType, "loadmore")) {
			refreshLayout.finishLoadMore();
			GETFileList.addAll(pageEntity.getFiles());
			adapter.notifyDataSetChanged();
			return;
		} else if (TextUtils.equals(loadType, "refresh")) {
			refreshLayout.finishRefresh();
		}
		// Every other load replaces the rows and rebuilds the adapter before the visibility and
		// selection views are refreshed.
		GETFileList.clear();
		GETFileList.addAll(pageEntity.getFiles());
		initAdapter();
		updateUI();
		updateSeleUi();
	}

	/***
	 * 重加载UI
	 */
	private void updateSeleUi() {
		// The select-all label turns to 全不选 only when every listed row is ticked. With nothing
		// ticked the label is left as it was and only confirm is hidden.
		selectedFiles = adapter.getSelectedFiles();
		if (selectedFiles.size()>0){
			confirm.setText("选定("+selectedFiles.size()+")");
			confirm.setVisibility(View.VISIBLE);
			if (selectedFiles.size()==GETFileList.size()) {
				all_sele.setText("全不选");
			}else {
				all_sele.setText("全选");
			}
		}else {
			confirm.setVisibility(View.GONE);
		}
	}


	@Override
	public void refreshFile(DeviceFileEntity fileEntity) {

	}

	@Override
	public void deleteSuccess() {

	}

	@Override
	public void operatorSuccess() {
		// After an operation the selection is cleared and page 1 is reloaded quietly, without the
		// loading dialog.
		dissmissProgressDialog();
		PopupWindowManager.getInstance().dismiss();
		//刷新数据
		adapter.setAllSelected(false);
		loadType = "request";
		currentPage = 1;
		requestData(false);
	}

	@Override
	public void error(String msg) {
		// Releases the request guard, finishes whichever indicator loadType started and, after a
		// failed folder tap, drops the last path segment. Example: "/nas/u1/docs" becomes
		// "/nas/u1".
		requestIng = false;
		dissmissProgressDialog();
		showToast(msg);
		if (TextUtils.equals(loadType, "loadmore")) {
			refreshLayout.finishLoadMore();
		} else if (TextUtils.equals(loadType, "refresh")) {
			refreshLayout.finishRefresh();
		}
		if (hasClickDir) {
			devicePath = devicePath.substring(0, devicePath.lastIndexOf("/"));
			hasClickDir = false;
		}
	}

	@Override
	public void getShareSuccess(ShareInfoEntity shareInfo) {

	}

	/**
	 * A back-key message with at least two tabs selects the second-to-last tab, which onActivated
	 * then reloads. With fewer than two tabs the screen closes.
	 */
	public void onEvent(String data) {
		if (TextUtils.equals(data, AppConstant.Message.ON_BACKKEY_PRESS)) {
			if (breadCrumbsView.getSize() < 2) {
				finish();
			} else {
				if (breadCrumbsView.getSize() > 1) {
					breadCrumbsView.selectAt(breadCrumbsView.getSize() - 1 - 1);
				} else {
					breadCrumbsView.clearData();
					loadType = "request";
					devicePath = basePath;
					currentPage = 1;
					requestData(true);
				}
			}
		}
	}

	@Override
	public void addDownloadTaskSuccess() {

	}

	@Override
	public void addDeviceDirSuccess() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		ActivityHelper.getInstance().setFragment();
	}

	@Override
	public void getDeviceDir(List<DeviceDirEntity> deviceDirList) {
	}
}
