package com.dorlelin.clouddisk.business.img;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.backup.BackUpActivityNew;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.file.FileFragment;
import com.dorlelin.clouddisk.business.img.adapter.ImgAndVideoTimeAdapter;
import com.dorlelin.clouddisk.business.img.fragment.CreateAlbumFragment;
import com.dorlelin.clouddisk.business.img.presenter.ImgDetailPresenter;
import com.dorlelin.clouddisk.business.img.view.IImgView;
import com.dorlelin.clouddisk.business.photo_preview.PhotoPreviewActivityNew;
import com.dorlelin.clouddisk.business.search.SearchFragment;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.task.TaskActivity;
import com.dorlelin.clouddisk.config.AppConstant;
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
import com.dorlelin.clouddisk.operate.OperatePhoto;
import com.dorlelin.clouddisk.operate.seleAlbum;
import com.dorlelin.clouddisk.sql_entity.BackupPhotoEntity;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.utils.ChoppedUtil;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.ShareUtils;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.views.AlbumOperatorPop;
import com.dorlelin.clouddisk.views.DiskPathSelectPop;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.FileOperatorPop;
import com.dorlelin.clouddisk.views.ToolBar;
import com.dorlelin.clouddisk.views.dragselectrecyclerview.DragSelectTouchListener;
import com.dorlelin.clouddisk.views.dragselectrecyclerview.DragSelectionProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * The fragment is its own presenter view, popup listener, refresh listener and toolbar listener,
 * so one instance receives every callback; it is also passed as the listener to the popups it
 * opens, and their follow-up actions come back into onPopItemClick.
 */
public class ImgAndVideo_DetailFragment extends BaseFragment<IImgView, ImgDetailPresenter> implements IImgView, PopItemClickListener, OnRefreshLoadMoreListener, ToolBarClickListener {

    //recycleview
    @BindView(R.id.img_rview) RecyclerView rview;
    @BindView(R.id.refresh) SmartRefreshLayout refreshLayout;
    /**
     * Created in initView before initAdapter runs. Its item list mixes image entries with entities
     * whose contentType is "title", so the indexes in its selection set and in click callbacks
     * refer to that mixed list.
     */
    private ImgAndVideoTimeAdapter adapter;
    //底部
    @BindView(R.id.img_ll_operator) LinearLayout operator_ll;
    /**
     * Its visibility also works as a state marker: getImgList checks add_btn.isShown() on a
     * refresh to decide whether select mode should be restored.
     */
    @BindView(R.id.img_btn_add) DragFloatButton add_btn;
    /**
     * Clicking it enters select mode; title taps and long presses also call performClick on it to
     * reach that mode from code.
     */
    @BindView(R.id.img_tv_select) ImageView select_tv;
    //无数据
    @BindView(R.id.img_ll_contenthint) LinearLayout contenthint_ll;
    @BindView(R.id.img_tv_hint) TextView hint_tv;
    @BindView(R.id.img_ll_upload) LinearLayout upload_ll;
    @BindView(R.id.img_ll_createalbum) LinearLayout addablum_ll;
    @BindView(R.id.img_ll_backup) LinearLayout backup_ll;
    //有数据
    @BindView(R.id.img_ll_content) LinearLayout content_ll;
    @BindView(R.id.img_ll_uploadinfo) LinearLayout uploadinfo_ll;
    @BindView(R.id.img_tv_uploadinfo) TextView uploadinfo_tv;
    //头部
    @BindView(R.id.toolbar) ToolBar toolBar;
    //弹窗
    @BindView(R.id.fileOperatorPop) FileOperatorPop fileOperatorPop;
    @BindView(R.id.parentlayout) LinearLayout parentlayout;

    private AlbumOperatorPop albumOperatorPop;
    private DeviceAlbumEntity mDeviceAlbumEntity;

    /**
     * Holds either "normal" or "select". Every check uses TextUtils.equals against these literals,
     * and the same string is passed to adapter.setModel, so the two must stay in step.
     */
    private String currentState = "normal";

    /**
     * Read from the "Year" and "Month" arguments, defaulting to 0; used for the toolbar title and
     * sent as filters with every page request.
     */
    private int year;
    private int month;

    /**
     * Holds "request", "refresh" or "loadmore". getImgList and error read it to decide whether to
     * append or replace the data and which refresh-layout spinner to stop; the initial "request"
     * matches neither branch, but every request path in this class sets it first.
     */
    private String loadType = "request";
    private String userId;
    /**
     * Handed to the presenter with every list request and with refreshImgTime when the list is
     * re-sorted.
     */
    public String timeFormat = "yyyy-MM-dd";
    /**
     * One-based page index. getTotalPage increments it after a page arrives when more pages
     * remain, so by the time onLoadMore fires it already names the next page to fetch.
     */
    private int currentImgPage = 1;
    private int sortType = 1;//排序类型

    /**
     * Set only by getTotalPage and read by updateImgUI to choose between the content layout and
     * the empty hint.
     */
    private boolean hasData = false;

    /**
     * Lets refreshFile accept a single inserted entity until getImgList clears it again; further
     * refreshFile calls in between are dropped.
     */
    private boolean operatorRefresh = false;//局部刷新

    /**
     * Created lazily in the SpacePathSelect case and then reused; getDeviceDir and
     * addDeviceDirSuccess push their results into it.
     */
    private DiskPathSelectPop diskPathSelectPop;

    /**
     * Saved by startDownloadTask so that a later yes in the mobile-data dialog, or the
     * FLOWTRANSFERALLOW case, can resend the same download payload.
     */
    private String downloadValue;

    public @Override ImgDetailPresenter createPresenter() {
        return ObjectFactory.create(ImgDetailPresenter.class);
    }

    /**
     * Order matters here: the arguments are read before initUI because the toolbar title is built
     * from year and month, and the adapter is created before initAdapter attaches it and its
     * listeners. The EventBus registration is paired with the unregister in onDestroy.
     */
    @Override public void initView(View rootView) {
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            year = bundle.getInt("Year", 0);
            month = bundle.getInt("Month", 0);
        }
        initUI();
        refreshLayout.setOnRefreshLoadMoreListener(ImgAndVideo_DetailFragment.this);
        adapter = new ImgAndVideoTimeAdapter(getContext());
        initAdapter();
    }

    /**
     * Caches userId from shared preferences once; every request map built later reuses this value.
     */
    private void initUI() {
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);

        toolBar.setBackName(year + "年" + month + "月");
        toolBar.setSearchName("搜索照片");
        toolBar.showUpdownHint(presenter.hasUploadTask());
        toolBar.setToolBarViewClick(this);
        toolBar.showUpdownHint(FileFragment.isHaveTask());

        fileOperatorPop.showAddAlbum();

        // These views get the fragment as their click listener; widgetClick tells them apart by
        // comparing the clicked view with these same fields.
        select_tv.setOnClickListener(this);
        upload_ll.setOnClickListener(this);
        backup_ll.setOnClickListener(this);
        addablum_ll.setOnClickListener(this);
        add_btn.setOnClickListener(this);

        fileOperatorPop.setPopListener(this);
    }

    private void initAdapter() {
        // Four columns in vertical orientation. With the item animator removed, the frequent
        // notifyDataSetChanged calls made during selection are not animated.
        GridLayoutManager manager = new GridLayoutManager(rview.getContext(), 4, GridLayoutManager.VERTICAL, false);
        rview.setLayoutManager(manager);
        rview.setItemAnimator(null);
        rview.setNestedScrollingEnabled(false);
        rview.setHasFixedSize(true);
        rview.setAdapter(adapter);

        // Tapping a date header selects or clears every item whose formatted date equals the
        // header's. For example, a header at index 0 followed by items 1 to 3 of the same day and
        // item 4 of another day: selecting adds 1, 2 and 3 to the set and leaves 4 alone.
        adapter.setOnTitleClick(new ImgAndVideoTimeAdapter.onTitleClick() {
            @Override public void ontitle(int inx, boolean isselect) {
                // A header tap in normal mode first switches to select mode, so the group
                // selection is visible at once.
                if (TextUtils.equals("normal", currentState)) {
                    select_tv.performClick();
                }
                List lis = adapter.getItems();
                DeviceFileEntity timeentity = (DeviceFileEntity) lis.get(inx);
                String time = DateUtil.showImgTime(timeentity.getTime());
                HashSet<Integer> select = adapter.getSelect();
                timeentity.setSelect(isselect);
                for (int i = 0; i < lis.size(); i++) {
                    DeviceFileEntity entity = (DeviceFileEntity) lis.get(i);
                    // Items are matched on the DateUtil.showImgTime output rather than the raw
                    // time, so everything that formats to the same day string groups together;
                    // rows with contentType "title" are skipped, so header indexes never enter the
                    // selection set.
                    if (time.equals(DateUtil.showImgTime(entity.getTime())) && !TextUtils.equals(entity.getContentType(), "title")) {
                        // An index is removed first and re-added only when selecting, so selecting
                        // twice leaves one entry and clearing leaves none.
                        if (select.contains(i)) {
                            select.remove(i);
                        }
                        if (isselect) {
                            select.add(i);
                            entity.setSelect(true);
                        } else {
                            entity.setSelect(false);
                        }
                    }
                }
                // A full refresh is used because the header and many cells can change together;
                // statisticsCount then brings the toolbar and operator popup in line with the new
                // set.
                adapter.notifyDataSetChanged();

                statisticsCount();
            }
        });

        // In normal mode a tap opens the preview at that position; in select mode it toggles the
        // item and recounts.
        adapter.setClickListener(new ImgAndVideoTimeAdapter.ItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                if (TextUtils.equals("normal", currentState)) {
                    Bundle args = new Bundle();
                    args.putInt("Index", position);
                    args.putBoolean("hasadd", true);//添加到相册按钮显示
                    // The whole image list is stored as JSON under IMAGE_PREVIEW_PARAMETER instead
                    // of being put in the bundle, so only the index and the "hasadd" flag travel
                    // as extras.
                    SharedUtil.instance().saveString(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER, JSON.toJSONString(adapter.getImgList()));
                    ActivityHelper.getInstance().startActivityForResult(getActivity(), args, PhotoPreviewActivityNew.class, 101);
                } else {
                    adapter.toggleSelection(position);
                    statisticsCount();
                }
            }

            // A long press switches to select mode if needed and then starts a drag selection from
            // the pressed item; returning true consumes the event so no click follows.
            @Override public boolean onItemLongClick(View view, int position) {
                if (TextUtils.equals("normal", currentState)) {
                    select_tv.performClick();
                }
                mDragSelectTouchListener.startDragSelection(position);
                return true;
            }
        });

        // Does the same as the normal-mode branch of onItemClick but ignores taps while selecting.
        adapter.setOnLookImgClick(new ImgAndVideoTimeAdapter.onLookImgClick() {
            @Override public void onlook(int inx) {
                if (TextUtils.equals("normal", currentState)) {
                    Bundle args = new Bundle();
                    args.putInt("Index", inx);
                    args.putBoolean("hasadd", true);//添加到相册按钮显示
                    SharedUtil.instance().saveString(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER, JSON.toJSONString(adapter.getImgList()));
                    ActivityHelper.getInstance().startActivityForResult(getActivity(), args, PhotoPreviewActivityNew.class, 101);
                }
            }
        });

        // Selection state lives in the adapter. The processor reads it through getSelection and
        // isSelected and writes ranges back through selectRange, and each range update calls
        // statisticsCount so the count and the operator popup follow the drag.
        mDragSelectionProcessor = new DragSelectionProcessor(new DragSelectionProcessor.ISelectionHandler() {
            @Override public HashSet<Integer> getSelection() {
                return adapter.getSelection();
            }

            @Override public boolean isSelected(int index) {
                return adapter.getSelection().contains(index);
            }

            @Override public void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart) {
                adapter.selectRange(start, end, isSelected);
                statisticsCount();
            }
        }).withMode(mMode);
        // Must be attached to the RecyclerView before onItemLongClick can call startDragSelection
        // on it; both are set up in this method.
        mDragSelectTouchListener = new DragSelectTouchListener().withSelectListener(mDragSelectionProcessor);
        rview.addOnItemTouchListener(mDragSelectTouchListener);
    }

    //数据统计
    private void statisticsCount() {
        // Recomputes the selection UI from the adapter: shows or hides the operator popup with the
        // selected files, writes the count into the toolbar title and flips the select-all label.
        // The label compares the size of the index set with the size of getImgList; for example,
        // 12 of 12 images selected shows the cancel-all text, and 11 of 12 shows select-all.
        int selectcount = adapter.getSelect().size();

        List<DeviceFileEntity> file = adapter.getSelectedFiles();
        operatorSelectFiles(file);
        toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
        if (selectcount == adapter.getImgList().size()) {
            toolBar.select_tv.setText("取消全选");
        } else {
            toolBar.select_tv.setText("全选");
        }
    }

    /**
     * Checks the network type before the first load. On Wi-Fi, or when mobile data is allowed, it
     * sets the global thumbnail flag and loads page 1 with a progress dialog. Otherwise it asks
     * the user, stores the answer in AppConstant.allowTrafficToLoadPictures and loads page 1
     * whatever the answer; only the global flag differs.
     */
    @Override public void doBusiness(Context mContext) {
        //1.不是手机网络 2.手机网络允许
        if (!NetWorkUtil.isConnectedMobile(getContext()) || ShareManager.isAllowMobileNetwork()) {
            AppConstant.allowTrafficToLoadPictures = true;
            // The cost warning is shown only when the connection really is mobile data, not on
            // Wi-Fi.
            if (NetWorkUtil.isConnectedMobile(getContext())) {
                ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
            }
            loadType = "refresh";
            currentImgPage = 1;
            requestImgData(true);
            KLog.e("获取图片列表");
        } else {
            //是手机网络,不允许
            DialogManager.showFLOWTRANSFERALLOW(getActivity(), "加载图片缩略图提醒", new PopItemClickListener() {
                @Override public void onPopItemClick(String type, String value) {
                    // The dialog reports its answer as the string "true" or something else; any
                    // other value counts as a refusal.
                    if (type.equals("FLOWTRANSFERALLOW")) {
                        if (value.equals("true")) {
                            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                            //允许自动加载缩略图
                            AppConstant.allowTrafficToLoadPictures = true;
                        } else {
                            //拒绝自动加载缩略图
                            AppConstant.allowTrafficToLoadPictures = false;
                        }
                        loadType = "refresh";
                        currentImgPage = 1;
                        requestImgData(true);
                        KLog.e("获取图片列表");
                    }
                }
            });
        }
    }

    /**
     * Entering select mode hides the add button, the bottom bar and the select icon, and turns off
     * pull-to-refresh; reduceImgOperator and the toolbar's Cancel action reverse all of these.
     */
    @Override public void widgetClick(View v) {
        if (v == select_tv) {
            toolBar.switchToolAndSelect(true);
            toolBar.setSelectTitle("已选择0项");
            add_btn.setVisibility(View.GONE);
            operator_ll.setVisibility(View.GONE);
            select_tv.setVisibility(View.GONE);

            currentState = "select";
            adapter.setModel("select");
            refreshLayout.setEnableRefresh(false);
        } else if (v == upload_ll) {
            // permissionCheck treats the string "Upload" specially; any other string it receives
            // is used as a download payload.
            permissionCheck("Upload");//进行权限检查->上传
        } else if (v == backup_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), BackUpActivityNew.class);
        } else if (v == addablum_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), new CreateAlbumFragment());
        } else if (v == add_btn) {
            showUploadPop();
        }
    }

    private DragSelectTouchListener mDragSelectTouchListener;
    private DragSelectionProcessor mDragSelectionProcessor;
    /**
     * Passed to the DragSelectionProcessor in initAdapter; changing it changes how a drag toggles
     * items it passes over.
     */
    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.FirstItemDependentToggleAndUndo;

    /**
     * One map reused for most presenter requests. Each use clears it first or replaces it with a
     * map parsed from popup JSON, and it is created on the first call to requestImgData.
     */
    private Map params;

    /**
     * In-flight flag that shares its name with the method below. It is set just before a list
     * request and cleared in getImgList and error; while it is set, new list requests only close
     * the refresh spinner.
     */
    private boolean requestImgData = false;

    /**
     * Builds a page request of 100 items filtered by year and month. Page 1 is sent with an empty
     * time; later pages send the time of the last loaded image as a cursor. For example, after a
     * first page of 100 items getTotalPage has moved currentImgPage to 2, so load-more sends
     * pageIndex 2 with the last item's time.
     */
    private void requestImgData(boolean showDailog) {
        // A second request while one is pending is not queued; the pull-to-refresh spinner is
        // simply closed and the call returns.
        if (requestImgData) {
            try {
                refreshLayout.finishRefresh();
            } catch (Exception e) {

            }
            return;
        }
        requestImgData = true;
        if (showDailog) showProgressDialog();
        if (params == null) params = new HashMap();
        params.clear();
        params.put("userId", userId);//用户账号
        params.put("pageSize", 100);//每页条数
        params.put("pageIndex", currentImgPage);//当前页
        params.put("type", 1);
        params.put("sort", sortType);//排序类型
        params.put("filter", 2);
        params.put("showPicVideo", 1);
        params.put("year", year);//年
        params.put("month", month);//月
        String time = "";
        if (currentImgPage == 1) {
            //请求首页 不带时间参数
            presenter.getPhotoList(timeFormat, time, params);
        } else {
            List<DeviceFileEntity> lis = adapter.getImgList();
            // If the adapter's image list is empty, the cursor stays an empty string, the same as
            // for the first page.
            if (lis.size() > 0) time = lis.get(lis.size() - 1).getTime();
            presenter.getPhotoList(timeFormat, time, params);
        }
    }

    //根据是否有数据切换界面
    private void updateImgUI() {
        // With data, the content layout is shown, and the add button comes back only when the
        // bottom bar is showing, meaning the fragment is not in select mode.
        if (hasData) {
            content_ll.setVisibility(View.VISIBLE);
            contenthint_ll.setVisibility(View.GONE);
            if (operator_ll.isShown()) {
                add_btn.setVisibility(View.VISIBLE);
            }
        } else {
            // Without data, only the upload and backup hints stay visible; the select icon, backup
            // progress bar, create-album entry and add button are hidden.
            select_tv.setVisibility(View.GONE);
            content_ll.setVisibility(View.GONE);
            uploadinfo_ll.setVisibility(View.GONE);
            contenthint_ll.setVisibility(View.VISIBLE);

            hint_tv.setText("当前列表为空，上传你的第一张照片吧");
            upload_ll.setVisibility(View.VISIBLE);
            backup_ll.setVisibility(View.VISIBLE);

            addablum_ll.setVisibility(View.GONE);
            add_btn.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null selection hides the operator popup, so clearing the last selected item also
     * removes the actions.
     */
    private void operatorSelectFiles(List<DeviceFileEntity> data) {
        if (data == null || data.size() == 0) {
            fileOperatorPop.setVisibility(View.GONE);
        } else {
            fileOperatorPop.setVisibility(View.VISIBLE);
            fileOperatorPop.setData(data);
        }
    }

    /**
     * Bottom-aligned cancelable dialog with two entries. Each entry dismisses the dialog and then
     * re-enters onPopItemClick as "Upload" or "Backup" with a null value.
     */
    private void showUploadPop() {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.pop_image_and_video_upload) {
            @Override public void onBind(final CustomDialog dialog, View v) {
                LinearLayout ll_upload = v.findViewById(R.id.pop_ll_upload);
                LinearLayout ll_backup = v.findViewById(R.id.pop_ll_backup);
                ll_upload.setOnClickListener((view) -> {
                    dialog.dismiss();
                    onPopItemClick("Upload", null);
                });
                ll_backup.setOnClickListener((view) -> {
                    dialog.dismiss();
                    onPopItemClick("Backup", null);
                });
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM).setCancelable(true).setMaskColor(getResources().getColor(R.color.black30)).show();
    }

    /**
     * Central dispatcher for popup, dialog and operator-bar actions: type picks the action and
     * value carries its payload, usually the selected files as JSON. Because several popups are
     * given this fragment as their listener, their follow-up steps (RenamePost, RequestData,
     * Confirm, DeletePost) come back into this same switch.
     */
    @Override public void onPopItemClick(String type, String value) {
        switch (type) {
            case "Backup":
                ActivityHelper.getInstance().startActivity(getActivity(), BackUpActivityNew.class);
                break;
            case "Upload":
                permissionCheck(type);
                break;
            // Creates a directory chosen in the path-select popup; addDeviceDirSuccess then
            // reports back to diskPathSelectPop.
            case "AddDIR"://新建文件夹
                params.clear();
                params.put("dir", value);//要创建的文件夹路径
                params.put("userId", userId);//用户账号
                showProgressDialog();
                presenter.addDeviceDir(params);
                break;
            case "Rename"://重命名
                DevicePopMgr.showFileRenamePop(value, getFragmentManager(), ImgAndVideo_DetailFragment.this);
                break;
            // params is replaced by the parsed JSON, so the clear before it only empties the old
            // map. An operatorType of "Album" renames an album; anything else renames files and
            // also removes the locally cached thumbnails of the selected files.
            case "RenamePost"://重命名 回调
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                params = JSON.parseObject(value, Map.class);
                params.put("userId", userId);//用户账号
                if (params.get("operatorType") != null && TextUtils.equals(params.get("operatorType").toString(), "Album")) {
                    presenter.renameAlbum(params);
                } else {
                    presenter.renamePhotoFile(params);
                    deleteThumbnail(adapter.getSelectedFiles());
                }
                break;
            // Builds one map per selected file holding only its "path", serialized as JSON for the
            // space path selector.
            case "SpacePathSelect":
                PopupWindowManager.getInstance().dismiss();
                if (diskPathSelectPop == null) {
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                }
                List<Map<String, String>> requestDir = new ArrayList<>();
                for (int i = 0; i < adapter.getSelectedFiles().size(); i++) {
                    DeviceFileEntity entity = adapter.getSelectedFiles().get(i);
                    Map<String, String> tempMap = new HashMap<>();
                    tempMap.put("path", entity.getFilePath());
                    requestDir.add(tempMap);
                }
                DevicePopMgr.showSpacePathSelectPop(getActivity(), add_btn, diskPathSelectPop, value, JSON.toJSONString(requestDir), ImgAndVideo_DetailFragment.this);
                break;
            // Lists the first 100 entries of the chosen device directory; the answer arrives in
            // getDeviceDir and is passed to diskPathSelectPop.
            case "RequestData"://请求设备目录数据回调
                params.clear();
                params.put("path", value);//目录路径
                params.put("userId", userId);//用户账号
                params.put("pageSize", 100);//每页条数
                params.put("pageIndex", 1);//当前页
                params.put("type", 0);
                showProgressDialog();
                presenter.getDeviceDir(params);
                break;
            // Opens the move popup in copy mode with its own listener. "Confirm" copies to the
            // chosen toPath, and "copyToSafe" copies into the safe after marking every file with
            // encrypt set to 1.
            case "Copy"://复制
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Copy", value, new PopItemClickListener() {
                    @Override public void onPopItemClick(String type, String value) {
                        PopupWindowManager.getInstance().dismiss();
                        if (type.equals("Confirm")) {
                            Map copyMap = JSON.parseObject(value, Map.class);
                            List<Map> copyList = (List<Map>) copyMap.get("fileList");

                            Map copyOperatorMap = new HashMap();
                            copyOperatorMap.clear();
                            copyOperatorMap.put("toPath", (String) copyMap.get("toPath"));
                            // In the OPERATE_FILE maps built in this class, type is 2 for the copy
                            // paths, 1 for the move paths (Confirm and moveToSafe) and 3 for
                            // delete to the trash path; AddToAlbum takes its type from the album
                            // picker.
                            copyOperatorMap.put("power", 0);
                            copyOperatorMap.put("totalcount", copyList.size());
                            copyOperatorMap.put("type", 2);
                            copyOperatorMap.put("cmdType", "OPERATE_FILE");
                            copyOperatorMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                            copyOperatorMap.put("label", AppUtil.getDeviceBrand());
                            new OperateFile().operateFile(getActivity(), copyList, copyOperatorMap, new OperateFile.CallBack() {
                                @Override public void onSuccess() {
                                    operatorSuccess();
                                }

                                @Override public void onFailed(String errMsg) {
                                    showToast(errMsg);
                                }
                            });
                        } else if (type.equals("copyToSafe")) {
                            //复制到保险箱
                            DeviceInfoEntity deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                            String toSafePath = "";
                            if (deviceInfoEntity.getNasDisk() != null && deviceInfoEntity.getNasDisk().size() > 0) {
                                DeviceDiskEntity device = (DeviceDiskEntity) deviceInfoEntity.getNasDisk().get(0);
                                // The safe path is the first NAS disk's path, then its protect
                                // path, then a separator and the user id; for example "/d", "/p"
                                // and user "u1" give "/d/p/u1". With no disk listed the path stays
                                // empty.
                                toSafePath = device.getPath() + device.getProtectPath() + File.separator + userId;
                            }

                            List<HashMap> moveOrCopyTencent = JSON.parseArray(value, HashMap.class);
                            for (HashMap entity : moveOrCopyTencent) {
                                entity.put("encrypt", 1);
                            }

                            Log.e("复制或移动", new Gson().toJson(moveOrCopyTencent));

                            PopupWindowManager.getInstance().dismiss();

                            // An empty protect password is treated as a safe that is not
                            // activated: the user gets a toast and nothing is sent.
                            if (DeviceOperatorHelper.getDeviceInfoEntity() == null || TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                                showToast("保险箱未激活");
                                return;
                            }

                            Map toSafeMap = new HashMap();
                            toSafeMap.clear();
                            toSafeMap.put("toPath", toSafePath);
                            toSafeMap.put("power", 0);
                            toSafeMap.put("totalcount", moveOrCopyTencent.size());
                            toSafeMap.put("type", 2);
                            toSafeMap.put("cmdType", "OPERATE_FILE");
                            toSafeMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                            toSafeMap.put("label", AppUtil.getDeviceBrand());

                            new OperateFile().operateFile(getActivity(), moveOrCopyTencent, toSafeMap, new OperateFile.CallBack() {
                                @Override public void onSuccess() {
                                    //保险箱复制成功回调
                                    operatorSuccess();
                                }

                                @Override public void onFailed(String errMsg) {
                                    showToast(errMsg);
                                }
                            });
                        }
                    }
                });
                break;
            case "Move"://移动
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Move", value, ImgAndVideo_DetailFragment.this);
                break;
            // With no break, this case dismisses the popup and then continues into the Favorite
            // code below.
            case "AlbumFavorite":
                PopupWindowManager.getInstance().dismiss();
            case "Favorite":
                showProgressDialog();
                loadType = "refresh";
                List<Map> lis = JSON.parseArray(value, Map.class);
                // The list is split into chunks of at most 200 and each chunk is posted with a
                // delay of its index times 200 ms. For example, three chunks are posted at 0, 200
                // and 400 ms with indexes 0, 1 and 2 and a last index of 2, which lets the
                // presenter recognise the final batch.
                List<List<Map>> choppedList = ChoppedUtil.chopped(lis, 200);
                for (int a = 0; a < choppedList.size(); a++) {
                    List<Map> favList = choppedList.get(a);

                    int finalA = a;
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        // Each delayed task refills the shared params when it runs, not when it is
                        // posted.
                        params.clear();
                        params.put("favList", favList);
                        params.put("userId", userId);//用户账号
                        presenter.favoritePhotoFiles(params, finalA, choppedList.size() - 1);
                    }, a * 200);
                }
                break;
            case "UnFavorite":
                showProgressDialog();
                loadType = "refresh";
                List<Map> lis2 = JSON.parseArray(value, Map.class);
                // Same chunking and delays as Favorite, but the files are sent under "ids" to
                // unFavFiles.
                List<List<Map>> choppedList2 = ChoppedUtil.chopped(lis2, 200);
                for (int a = 0; a < choppedList2.size(); a++) {
                    List<Map> favList2 = choppedList2.get(a);

                    int finalA = a;
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        params.clear();
                        params.put("ids", favList2);
                        params.put("userId", userId);//用户账号
                        presenter.unFavFiles(params, finalA, choppedList2.size() - 1);
                    }, a * 200);
                }
                break;
            // With no break, this case dismisses the popup and then opens the same delete
            // confirmation as Delete.
            case "AlbumDelete":
                PopupWindowManager.getInstance().dismiss();
            case "Delete":
                DialogManager.showFileDeleteHintDialog(value, getChildFragmentManager(), ImgAndVideo_DetailFragment.this);
                break;
            // Confirmed delete: the files are moved to the trash path with type 3. On success the
            // cached thumbnails of the selected files are removed before deleteSuccess reloads the
            // list; a failure goes through error, which also clears the in-flight flag.
            case "DeletePost"://照片删除 回调
                params.clear();
                params.put("userId", userId);//用户账号

                List<HashMap> list2 = JSON.parseArray(value, HashMap.class);
                Map operatorMap2 = new HashMap();
                operatorMap2.clear();
                operatorMap2.put("toPath", "/mnt/nas/.trash");
                operatorMap2.put("power", 0);
                operatorMap2.put("totalcount", list2.size());
                operatorMap2.put("type", 3);
                operatorMap2.put("cmdType", "OPERATE_FILE");
                operatorMap2.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                operatorMap2.put("label", AppUtil.getDeviceBrand());

                new OperateFile().operateFile(getActivity(), list2, operatorMap2, new OperateFile.CallBack() {
                    @Override public void onSuccess() {
                        deleteThumbnail(adapter.getSelectedFiles());
                        deleteSuccess();
                    }

                    @Override public void onFailed(String errMsg) {
                        error(errMsg);
                    }
                });
                break;
            // The first selected file's map, tagged with operatorType "File", is shown in the
            // rename popup. On confirm, every file gets the new stem plus "(n)" plus its own old
            // extension; for example "trip.jpg" over "a.png" and "b" gives "trip(1).png" and
            // "trip(2)". A new name without a dot gives "trip(1)" and "trip(2)", and old
            // extensions are dropped.
            case "BatchRename"://打开批量重命名
                List<HashMap> batchmaps = JSON.parseArray(value, HashMap.class);
                HashMap map2 = batchmaps.get(0);
                map2.put("operatorType", "File");
                DevicePopMgr.showFileRenamePop(JSON.toJSONString(map2), getFragmentManager(), new PopItemClickListener() {
                    @Override public void onPopItemClick(String type, String value) {
                        PopupWindowManager.getInstance().dismiss();
                        if (type.equals("RenamePost")) {
                            showProgressDialog();
                            String newname = JSON.parseObject(value, Map.class).get("newName").toString();
                            for (int a = 0; a < batchmaps.size(); a++) {
                                HashMap renamemap = batchmaps.get(a);
                                renamemap.put("type", "0");
                                String oldname = renamemap.get("name").toString();
                                int oldindex = oldname.lastIndexOf(".");
                                int index = newname.lastIndexOf(".");
                                if (index != -1) {
                                    //有后缀
                                    renamemap.put("newName", newname.substring(0, index) + "(" + (a + 1) + ")" + (oldindex != -1 ? oldname.substring(oldindex, oldname.length()) : ""));
                                } else {
                                    //没有后缀
                                    renamemap.put("newName", newname + "(" + (a + 1) + ")");
                                }
                            }
                            Map finalmap = new HashMap();
                            finalmap.put("userId", AppConstant.USER_ID);
                            finalmap.put("fileList", batchmaps);
                            KLog.e(JSON.toJSONString(finalmap));
                            presenter.BatchName(finalmap);
                        }
                    }
                });
                break;
            // Moves files into the safe, using the same path rules and activation check as
            // copyToSafe but with type 1.
            case "moveToSafe"://一键移动至保险箱

                Log.e("abc", value);
                //复制&移动
                DeviceInfoEntity deviceInfoEntity2 = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                String safePath2 = "";
                if (deviceInfoEntity2.getNasDisk() != null && deviceInfoEntity2.getNasDisk().size() > 0) {
                    DeviceDiskEntity device = (DeviceDiskEntity) deviceInfoEntity2.getNasDisk().get(0);
                    safePath2 = device.getPath() + device.getProtectPath() + File.separator + userId;
                }

                List<HashMap> moveOrCopyTencent2 = JSON.parseArray(value, HashMap.class);
                for (HashMap entity : moveOrCopyTencent2) {
                    entity.put("encrypt", 1);
                }

                Log.e("复制或移动", new Gson().toJson(moveOrCopyTencent2));
                PopupWindowManager.getInstance().dismiss();

                if (DeviceOperatorHelper.getDeviceInfoEntity() == null || TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    showToast("保险箱未激活");
                    return;
                }
                Map safeMap = new HashMap();
                safeMap.clear();
                safeMap.put("toPath", safePath2);
                safeMap.put("power", 0);
                safeMap.put("totalcount", moveOrCopyTencent2.size());
                safeMap.put("type", 1);
                safeMap.put("cmdType", "OPERATE_FILE");
                safeMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                safeMap.put("label", AppUtil.getDeviceBrand());

                new OperateFile().operateFile(getActivity(), moveOrCopyTencent2, safeMap, new OperateFile.CallBack() {
                    @Override public void onSuccess() {
                        operatorSuccess();
                    }

                    @Override public void onFailed(String errMsg) {
                        showToast(errMsg);
                    }
                });

                break;
            // The activation check runs before the progress dialog is shown, so an inactive safe
            // shows only a toast.
            case "Safe"://保险箱
                PopupWindowManager.getInstance().dismiss();
                if (DeviceOperatorHelper.getDeviceInfoEntity() == null || TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    showToast("保险箱未激活");
                    return;
                }
                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                params.put("fileList", JSON.parseArray(value, Map.class));
                presenter.safePhotoFile(params);
                break;
            case "Detail"://文件详情
                DevicePopMgr.showFileDetail(getActivity(), fileOperatorPop, ImgAndVideo_DetailFragment.this, JSON.parseObject(value, DeviceFileEntity.class));
                break;
            // The selected files are handed to FileSendManager; its completion callback leaves
            // select mode and restores the bottom bar, add button and select icon.
            case "Share"://分享回调
                PopupWindowManager.getInstance().dismiss();
                FileSendManager.getInstance().downloadFile(getContext(), adapter.getSelectedFiles(), () -> {
                    reduceImgOperator();
                    operator_ll.setVisibility(View.VISIBLE);
                    add_btn.setVisibility(View.VISIBLE);
                    select_tv.setVisibility(View.VISIBLE);
                });
                break;
            // The three social share cases parse value into a map whose "URL" and "Caphe" entries
            // go to ShareUtils; a payload that parses to null returns early without sharing.
            case "Friends"://转发到朋友圈回调
            case "WeiXin"://转发到微信回调
            case "QQ"://转发到QQ回调
                PopupWindowManager.getInstance().dismiss();
                Map share = JSON.parseObject(value, Map.class);
                if (share == null) return;

                switch (type) {
                    case "WeiXin":
                    case "Friends":
                        if (TextUtils.equals(type, "WeiXin")) {
                            ShareUtils.shareWxWeb(getActivity(), share.get("URL").toString(), "【速界】分享文件", "Hi，这是我用“速界”给你分享的内容，快查看吧 提取码：" + share.get("Caphe").toString(), "WeiXin");
                        } else {
                            ShareUtils.shareWxWeb(getActivity(), share.get("URL").toString(), "[链接]" + "Hi，这是我用“速界”给你分享的内容，快点击链接查看吧 提取码：" + share.get("Caphe").toString(), "", "Friends");
                        }
                        break;
                    case "QQ":
                        ShareUtils.shareQQWeb(getActivity(), share.get("URL").toString(), share.get("Caphe").toString());
                        break;
                }
                share.clear();
                break;
            case "Link"://复制连接回调
                PopupWindowManager.getInstance().dismiss();
                StringUtil.copyToClip(getActivity(), value);
                break;
            // value is split on ';': the first part is passed as it is and the second is parsed as
            // an int, so "x;7" gives ("x", 7). A missing second part or a non-numeric one throws.
            case "Validity"://修改分享有效期回调
                String[] strings = value.split(";");
                presenter.modifyShareValidity(strings[0], Integer.parseInt(strings[1]));
                break;
            case "Close"://关闭弹窗
                PopupWindowManager.getInstance().dismiss();
                break;
            // Requests the first 100 shared spaces; the answer arrives in getSpageList, which
            // opens the shared path popup.
            case "Enjoy"://获取空间列表
                PopupWindowManager.getInstance().dismiss();

                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                params.put("pageSize", 100);
                params.put("pageIndex", 1);
                params.put("sort", 1);
                params.put("type", 0);
                presenter.getSpaceList(params);
                break;
            // Stores the permission to use mobile data and resends the payload saved by
            // startDownloadTask; any answer other than "true" does nothing.
            case "FLOWTRANSFERALLOW"://是否允许流量传输弹窗回调
                if (TextUtils.equals(value, "true")) {
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
                    showProgressDialog();
                    presenter.downloadFiles(downloadValue);
                }
                break;
            // value reaches permissionCheck as its type, and since it is not "Upload" it ends up
            // in startDownloadTask.
            case "Download"://下载
                PopupWindowManager.getInstance().dismiss();
                permissionCheck(value);
                break;
            // Confirms a move (type 1) to the chosen path; params is replaced by the parsed popup
            // JSON, which carries "fileList" and "toPath".
            case "Confirm"://选择目标路径后确认
                PopupWindowManager.getInstance().dismiss();
                params = JSON.parseObject(value, Map.class);
                List<Map> confirmList = (List<Map>) params.get("fileList");

                Map confirmOperatorMap = new HashMap();
                confirmOperatorMap.clear();
                confirmOperatorMap.put("toPath", (String) params.get("toPath"));
                confirmOperatorMap.put("power", 0);
                confirmOperatorMap.put("totalcount", confirmList.size());
                confirmOperatorMap.put("type", 1);
                confirmOperatorMap.put("cmdType", "OPERATE_FILE");
                confirmOperatorMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                confirmOperatorMap.put("label", AppUtil.getDeviceBrand());
                new OperateFile().operateFile(getActivity(), confirmList, confirmOperatorMap, new OperateFile.CallBack() {
                    @Override public void onSuccess() {
                        operatorSuccess();
                    }

                    @Override public void onFailed(String errMsg) {
                        showToast(errMsg);
                    }
                });
                break;
            case "Add_To_Album": //添加到相册
                AddToAlbum(value);
                break;
            // Builds the exit request from the popup JSON plus the user id and the creator id of
            // mDeviceAlbumEntity.
            case "AlbumExit"://退出相册
                PopupWindowManager.getInstance().dismiss();
                params = JSON.parseObject(value);
                params.put("userId", AppConstant.USER_ID);
                params.put("createUserId", mDeviceAlbumEntity.getCreateUserId());
                presenter.exitAlbum(params);
                break;
        }
    }

    /**
     * Each entity's thumbName is used as a shared-preferences key that holds a local thumbnail
     * path. Every non-empty path is deleted on the work handler 3 seconds later, and the file
     * result is ignored.
     */
    private void deleteThumbnail(List<DeviceFileEntity> lis) {
        KLog.e(lis.size() + "个图片需要删除");
        for (DeviceFileEntity entity : lis) {
            String finalImagePath = "";
            finalImagePath = "" + SharedUtil.instance().getString(entity.getThumbName());
            if (!finalImagePath.isEmpty()) {
                String finalImagePath1 = finalImagePath;
                HandlerUtils.postDelayedWorkHandler(new Runnable() {
                    @Override public void run() {
                        KLog.e(finalImagePath1);
                        File fileDele = new File(finalImagePath1);
                        fileDele.delete();
                    }
                }, 3000);
            }
        }
    }

    /**
     * The album picker returns a target path and a number, which becomes the OPERATE_FILE type; on
     * success the fragment leaves select mode.
     */
    private void AddToAlbum(String value) {
        List<HashMap> list = JSON.parseArray(value, HashMap.class);
        seleAlbum.showLayout(getActivity(), new seleAlbum.onSele() {
            @Override public void onsele(String path, int df) {
                Map map2 = new HashMap();
                map2.clear();
                map2.put("toPath", path);
                map2.put("power", 0);
                map2.put("totalcount", list.size());
                map2.put("type", df);
                map2.put("cmdType", "OPERATE_FILE");
                map2.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                map2.put("label", AppUtil.getDeviceBrand());
                map2.put("select", 1);
                map2.put("mode", 2);
                map2.put("time", 0);
                new OperatePhoto().addToAlbum(list, map2, new OperatePhoto.CallBack() {
                    @Override public void onSuccess() {
                        showToast("添加成功");
                        reduceImgOperator();
                    }

                    @Override public void onFailed(String errMsg) {
                        showToast(errMsg);
                    }
                });
            }
        });
    }

    /**
     * Receives a page of images. With loadType "loadmore" the page is appended and the method
     * returns early; otherwise the data replaces the list, the selection is cleared and the
     * fragment leaves select mode.
     */
    @Override public void getImgList(List<DeviceFileEntity> data) {
        dissmissProgressDialog();
        KLog.e("关闭loading");
        requestImgData = false;
        // The in-flight flag is already cleared, so even if the bound views are gone later
        // requests can still run.
        if (refreshLayout == null) return;
        // isEnableLoadMore reflects the last getTotalPage result. When no more pages are enabled,
        // a trailing entity with contentType "title" and time "space" is appended, and the
        // title-aware loops skip it.
        if (data.size() > 0 && !refreshLayout.isEnableLoadMore()) {
            if (select_tv.getVisibility() == View.GONE) {
                select_tv.setVisibility(View.VISIBLE);
            }
            DeviceFileEntity title = new DeviceFileEntity();
            title.setContentType("title");
            title.setTime("space");
            data.add(title);
        }
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            adapter.addAll(data);
            return;
        } else if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
            if (!add_btn.isShown()) {
                toolBar.setSelectTitle("已选择0项");
                currentState = "select";
                adapter.setModel("select");
                operatorSelectFiles(adapter.getSelectedFiles());
            }
        }
        adapter.setData(data);
        adapter.setAllSelected(false);
        // Clearing the flag lets refreshFile accept the next inserted entity.
        operatorRefresh = false;
        reduceImgOperator();
        if (adapter.getImgList().size() > 0) {
            select_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates paging after a response. For example, with totalPage 3 and currentImgPage 1 the page
     * becomes 2 and load-more is enabled, and once page 3 is reached load-more is turned off. Only
     * page 1 with totalPage 0 counts as empty; totalPage 1 leaves the page at 1 with data present.
     */
    @Override public void getTotalPage(int totalPage) {
        if (refreshLayout == null) return;
        if (currentImgPage < totalPage) {
            currentImgPage++;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        //有远端数据
        if (currentImgPage == 1 && totalPage == 0) {
            hasData = false;
        } else {
            hasData = true;
        }
        updateImgUI();
    }

    /**
     * After a copy or move, the fragment restores the normal controls, reloads page 1 without a
     * progress dialog and leaves select mode.
     */
    @Override public void operatorSuccess() {
        dissmissProgressDialog();
        KLog.e("关闭loading");
        operator_ll.setVisibility(View.VISIBLE);
        add_btn.setVisibility(View.VISIBLE);
        select_tv.setVisibility(View.VISIBLE);
        currentImgPage = 1;
        loadType = "refresh";
        requestImgData(false);
        KLog.e("获取图片列表");
        reduceImgOperator();
    }

    /**
     * The adapter is switched to normal mode at once; one second later a "yearDelete" event is
     * posted and page 1 is reloaded.
     */
    @Override public void deleteSuccess() {
        dissmissProgressDialog();
        KLog.e("图片 ALL");
        adapter.setModel("normal");//切回normal模式
        HandlerUtils.postDelayedUIHandler(() -> {
            EventBus.getDefault().post("yearDelete");
            reduceImgOperator();
            operator_ll.setVisibility(View.VISIBLE);
            add_btn.setVisibility(View.VISIBLE);
            select_tv.setVisibility(View.VISIBLE);
            currentImgPage = 1;
            loadType = "refresh";
            requestImgData(false);
        }, 1000);
    }

    /**
     * Leaves select mode, restores the bottom controls and turns on the toolbar's transfer hint,
     * which TaskActivity is opened from.
     */
    @Override public void addDownloadTaskSuccess() {
        KLog.e("==========================");
        showToast("任务添加成功，请去任务列表查看");
        reduceImgOperator();
        operator_ll.setVisibility(View.VISIBLE);
        add_btn.setVisibility(View.VISIBLE);
        select_tv.setVisibility(View.VISIBLE);

        toolBar.showUpdownHint(true);
        dissmissProgressDialog();
    }

    @Override public void getAlbumList(List<DeviceAlbumEntity> data) {
        dissmissProgressDialog();
    }

    /**
     * Puts a public-space entry at the front of the shared list, whose path is the parent
     * directory of the first NAS disk's public path (left unset if no disk is listed), then shows
     * the selector anchored on select_tv.
     */
    @Override public void getSpageList(DevicePageEntity<DeviceSharedEntity> entity) {
        dissmissProgressDialog();
        KLog.e("关闭loading");
        DeviceSharedEntity sharedEntity = new DeviceSharedEntity();
        sharedEntity.setName("公共空间");
        if (DeviceOperatorHelper.getDeviceNasList() != null && DeviceOperatorHelper.getDeviceNasList().size() > 0) {
            sharedEntity.setPath(StringUtil.getParentDir(((DeviceDiskEntity) DeviceOperatorHelper.getDeviceNasList().get(0)).getPublicPath()));
        }
        entity.getShared().add(0, sharedEntity);
        DevicePopMgr.showSharedPathSelectPop(getActivity(), select_tv, entity.getShared(), ImgAndVideo_DetailFragment.this);
    }

    @Override public void getDeviceDir(List<DeviceDirEntity> data) {
        dissmissProgressDialog();
        KLog.e("关闭loading");
        if (diskPathSelectPop != null) diskPathSelectPop.setDirList(data);
    }

    /**
     * Relies on diskPathSelectPop having been created by the SpacePathSelect case, which opens the
     * popup that sends AddDIR.
     */
    @Override public void addDeviceDirSuccess() {
        dissmissProgressDialog();
        KLog.e("关闭loading");
        showToast("创建成功");
        diskPathSelectPop.addSuccess();
    }

    /**
     * Inserts the refreshed entity at the front of the image list and asks the presenter to sort
     * it by time; later calls are ignored until getImgList runs again.
     */
    @Override public void refreshFile(DeviceFileEntity entity) {
        if (!operatorRefresh) {
            operatorRefresh = true;
            List<DeviceFileEntity> lis = adapter.getImgList();
            lis.add(0, entity);
            presenter.refreshImgTime(timeFormat, lis);//文件排序
        }
    }

    @Override public void getShareSuccess(ShareInfoEntity entity) {
        dissmissProgressDialog();
        KLog.e("关闭loading");
        reduceImgOperator();
        operator_ll.setVisibility(View.VISIBLE);
        add_btn.setVisibility(View.VISIBLE);
        select_tv.setVisibility(View.VISIBLE);
        DevicePopMgr.showFileSharePop(getActivity(), add_btn, entity, ImgAndVideo_DetailFragment.this);
    }

    /**
     * Clears the in-flight flag before the null check, then stops whichever spinner matches
     * loadType.
     */
    @Override public void error(String msg) {
        requestImgData = false;
        dissmissProgressDialog();
        KLog.e("关闭loading");
        showToast(msg);
        if (refreshLayout == null) return;
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
        } else if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
        }
    }

    //退出选择模式
    private void reduceImgOperator() {
        if (fileOperatorPop != null) {
            currentState = "normal";
            fileOperatorPop.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(true);
            toolBar.switchToolAndSelect(false);
            adapter.setModel(currentState);
            operator_ll.setVisibility(View.VISIBLE);
            KLog.e("取消全选");
        }
    }

    /**
     * Needs storage permission; on denial nothing happens. "Upload" opens the picker with a
     * two-level folder trail (personal space, then the pictures folder) and the device base path
     * as the upload target; any other value is a download payload.
     */
    private void permissionCheck(String type) {
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    String devicePath = SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID + File.separator + "图片";
                    if (TextUtils.equals(type, "Upload")) {
                        ArrayList<DeviceFileEntity> dirList = new ArrayList<>();
                        DeviceFileEntity entityMine = new DeviceFileEntity();
                        entityMine.setName("个人空间");
                        entityMine.setFilePath("/mnt/nas/" + AppConstant.USER_ID);
                        entityMine.setEncrypt(0);
                        entityMine.setType(1);
                        entityMine.setSelect(false);
                        dirList.add(entityMine);
                        DeviceFileEntity entity = new DeviceFileEntity();
                        entity.setName("图片");
                        entity.setFilePath("/mnt/nas/" + AppConstant.USER_ID + File.separator + "图片");
                        entity.setEncrypt(0);
                        entity.setType(1);
                        entity.setSelect(false);
                        dirList.add(entity);
                        Bundle bundle = new Bundle();
                        bundle.putString("UploadFrom", "ImgFragment");
                        bundle.putString("UploadPath", devicePath);
                        bundle.putSerializable("DirList", dirList);
                        ActivityHelper.getInstance().startActivity(getActivity(), ImgAndVideoSeleActivity.class, bundle);
                    } else {
                        startDownloadTask(type);
                    }
                }
            }
        });
    }

    /**
     * Uses the same network check as doBusiness: it sends at once on Wi-Fi or when mobile data is
     * allowed, and otherwise asks; declining sends nothing and leaves the payload in
     * downloadValue.
     */
    private void startDownloadTask(String value) {
        downloadValue = value;
        //1.不是手机网络 2.手机网络允许
        if (!NetWorkUtil.isConnectedMobile(getContext()) || ShareManager.isAllowMobileNetwork()) {
            if (NetWorkUtil.isConnectedMobile(getContext())) {
                ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
            }
            showProgressDialog();
            presenter.downloadFiles(downloadValue);
        } else {
            //是手机网络,不允许
            DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                @Override
                public void onPopItemClick(String type, String value) {
                    if (type.equals("FLOWTRANSFERALLOW")) {
                        if (value.equals("true")) {
                            //本次允许
                            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                            showProgressDialog();
                            presenter.downloadFiles(downloadValue);
                        }
                    }
                }
            });

        }
    }

    /**
     * currentImgPage is not changed here because getTotalPage has already moved it forward; a
     * request already in flight just closes the load-more spinner.
     */
    @Override public void onLoadMore(RefreshLayout refreshLayout) {
        if (requestImgData) {
            refreshLayout.finishLoadMore(0);
            return;
        }
        loadType = "loadmore";
        if (select_tv.getVisibility() != View.VISIBLE) {
            toolBar.switchToolAndSelect(true);
        }
        requestImgData(false);
        KLog.e("获取图片列表");
    }

    /**
     * A null operator_ll means the views are not bound. onEvent also calls this method directly to
     * reload.
     */
    @Override public void onRefresh(RefreshLayout refreshLayout) {
        if (operator_ll == null) return;
        loadType = "refresh";
        currentImgPage = 1;
        requestImgData(false);
        KLog.e("获取图片列表");
        operator_ll.setVisibility(View.VISIBLE);
    }

    /**
     * String events from EventBus. Music-playback events are ignored, and the rest reload the
     * list, refresh one file, update backup progress or redraw cells.
     */
    public void onEvent(String type) {
        if (type.contains("playMusic")) return;
        KLog.e("onEvent", type);
        if(TextUtils.isEmpty(type)) return;
        if (TextUtils.equals(type, AppConstant.Message.UPLOAD_TASK)) {
            toolBar.showUpdownHint(FileFragment.isHaveTask());
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    loadType = "refresh";
                    currentImgPage = 1;
                    requestImgData(false);
                }
            }, 1000);
        } else if (type.length() > 11 && TextUtils.equals(type.substring(0, "ImgFragment".length()), "ImgFragment")) {
            params.clear();
            params.put("userId", userId);//用户账号
            params.put("path", type.substring("ImgFragment".length()));
            presenter.refreshFile(params);//刷新文件
        } else if (TextUtils.equals(type, AppConstant.Message.REFRESH_UPLOAD_TASK_FINISH)) {
            // Counts this user's upload rows for this device with status below 2; only when none
            // remain is the hint hidden and the list reloaded one second later.
            if (LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class) == 0) {
                toolBar.showUpdownHint(false);
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        KLog.e("获取图片列表");
                        loadType = "refresh";
                        currentImgPage = 1;
                        onRefresh(refreshLayout);
                    }
                }, 1000);
            }
        } else if (TextUtils.equals(type, AppConstant.Message.ADD_CREATE_SUCCESS)) {
            try {
                HandlerUtils.postDelayedUIHandler(new Runnable() {
                    @Override public void run() {
                        // Half a second after an album is created, the add-album action is
                        // triggered again if the operator popup is still visible.
                        if (fileOperatorPop.getVisibility() == View.VISIBLE) {
                            fileOperatorPop.clickAddAlbum();
                        }
                    }
                }, 500);
            } catch (Exception ex) {

            }
        } else if (TextUtils.equals(type, AppConstant.Message.UPLOAD_TASK_FINISHED)) {
            toolBar.showUpdownHint(false);
            new Handler().postDelayed(() -> {
                loadType = "refresh";
                currentImgPage = 1;
                requestImgData(false);
            }, 2000);
            KLog.e("获取图片列表");
        } else if (TextUtils.equals(type, AppConstant.Message.HAS_PREVIEW_PHOTO_OPERATOR)) {
            new Handler().postDelayed(() -> {
                loadType = "refresh";
                currentImgPage = 1;
                requestImgData(false);
            }, 100);
            KLog.e("获取图片列表");

        } else if (TextUtils.equals(type, AppConstant.Message.BACKUP_FINISH)) {
            try {
                // Counts backup rows for this user and device whose status is not 2, and those
                // with status 1. For example, 10 and 4 show progress 4 of 10; when the two counts
                // are equal the bar is hidden and page 1 is reloaded.
                int allcount = LitePal.where("status!=2 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(BackupPhotoEntity.class);
                final int succesful = LitePal.where("status=1 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(BackupPhotoEntity.class);
                if (succesful < allcount) {
                    if (uploadinfo_ll.getVisibility() != View.VISIBLE) {
                        uploadinfo_ll.setVisibility(View.VISIBLE);
                    }
                    uploadinfo_tv.setText(String.format(getString(R.string.doing_backup_hint), succesful, allcount));
                } else {
                    KLog.e("备份完成");
                    uploadinfo_tv.setText(String.format(getString(R.string.finish_backup_hint), succesful, allcount));
                    uploadinfo_ll.setVisibility(View.GONE);

                    loadType = "refresh";
                    currentImgPage = 1;
                    requestImgData(false);
                    KLog.e("获取图片列表");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(type, AppConstant.Message.P2P_CONNECT_SUCCESS)) {
            // Redraws every cell on the UI thread.
            HandlerUtils.postUIHandler(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
    }

    /**
     * Unregisters the fragment from EventBus, matching the register call in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Toolbar actions: Back closes the fragment, Search opens a photo search, and Updown leaves
     * select mode before opening the task list. AllSelect and NotSelect update the adapter, title
     * and operator popup, and Cancel restores the normal controls and pull-to-refresh.
     */
    @Override
    public void titleBarViewClick(String type) {
        switch (type) {
            case "Back":
                finish();
                break;
            case "Search":
                Bundle bundle = new Bundle();
                bundle.putInt("SearchType", 1);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new SearchFragment());
                break;
            case "Updown":
                reduceImgOperator();
                ActivityHelper.getInstance().startActivity(getActivity(), TaskActivity.class);
                break;
            case "AllSelect":
                if (adapter == null) return;
                adapter.setAllSelected(true);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                List<DeviceFileEntity> selectAllFiles = adapter.getSelectedFiles();
                operatorSelectFiles(selectAllFiles);
                break;
            case "NotSelect":
                if (adapter == null) return;
                adapter.setAllSelected(false);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                List<DeviceFileEntity> selectNotFiles = adapter.getSelectedFiles();
                operatorSelectFiles(selectNotFiles);
                break;
            case "Cancel"://取消选择
                operator_ll.setVisibility(View.VISIBLE);
                add_btn.setVisibility(View.VISIBLE);
                toolBar.switchToolAndSelect(false);
                currentState = "normal";
                fileOperatorPop.setVisibility(View.GONE);
                select_tv.setVisibility(View.VISIBLE);
                adapter.setModel(currentState);
                refreshLayout.setEnableRefresh(true);
                break;
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_imgandvideo_detail;
    }

}
