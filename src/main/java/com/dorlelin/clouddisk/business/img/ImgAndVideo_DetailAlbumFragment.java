/*
 * Shows the photos and videos of one month as a four-column grid, using the year, month and path
 * passed in the fragment arguments, and lets the user select items and act on them. requestImgData
 * builds the query and passes it to ImgAlbumDetailPresenter, which reports back through
 * getTotalPage, getImgList or error. getTotalPage advances the page counter and switches load-more
 * on or off; getImgList either replaces the adapter data or appends to it, depending on loadType.
 * currentState ("normal" or "select") is mirrored into the adapter, the toolbar and the bottom
 * FileOperatorPop, and most operations end by returning to normal mode and reloading page 1. Popup
 * and dialog actions arrive as string types in onPopItemClick, and EventBus string events trigger
 * refreshes; the EventBus registration in initView is paired with the unregister in onDestroy.
 */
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
import com.dorlelin.clouddisk.business.img.presenter.ImgAlbumDetailPresenter;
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

public class ImgAndVideo_DetailAlbumFragment extends BaseFragment<IImgView, ImgAlbumDetailPresenter> implements IImgView, PopItemClickListener, OnRefreshLoadMoreListener, ToolBarClickListener {
    @BindView(R.id.parentlayout)
    LinearLayout parentlayout;
    @BindView(R.id.toolbar)
    ToolBar toolBar;
    @BindView(R.id.img_ll_operator)
    LinearLayout operator_ll;
    @BindView(R.id.img_ll_upload)
    LinearLayout upload_ll;
    @BindView(R.id.img_ll_backup)
    LinearLayout backup_ll;
    @BindView(R.id.img_ll_createalbum)
    LinearLayout addablum_ll;
    @BindView(R.id.img_ll_contenthint)
    LinearLayout contenthint_ll;
    @BindView(R.id.img_tv_hint)
    TextView hint_tv;
    @BindView(R.id.img_ll_content)
    LinearLayout content_ll;
    @BindView(R.id.img_ll_uploadinfo)
    LinearLayout uploadinfo_ll;
    @BindView(R.id.img_tv_uploadinfo)
    TextView uploadinfo_tv;
    @BindView(R.id.fileOperatorPop)
    FileOperatorPop fileOperatorPop;
    @BindView(R.id.img_tv_select)
    ImageView select_tv;

    @BindView(R.id.img_btn_add)
    DragFloatButton add_btn;

    @BindView(R.id.img_rview)
    RecyclerView rview;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    /**
     * Starts at 1 and is reset to 1 for every full refresh. getTotalPage raises it once a page has
     * arrived and more pages remain, so when a load-more request is sent it already holds the
     * number of the next page.
     */
    private int currentImgPage = 1;//当前页数
    /**
     * Sent as the "sort" request parameter; nothing in this class changes it.
     */
    private int sortType = 1;//排序类型
    /**
     * getImgList and error read this value: "loadmore" appends the result and finishes the
     * load-more animation, and "refresh" replaces the data and finishes the refresh animation. The
     * initial "request" matches neither branch, but doBusiness sets "refresh" before the first
     * request.
     */
    private String loadType = "request";//刷新类型
    /**
     * In "normal", a tap on an item opens the preview; in "select", a tap toggles the item.
     * widgetClick, reduceImgOperator and the toolbar Cancel action switch between the two, and
     * each also calls adapter.setModel so the adapter stays in step.
     */
    private String currentState = "normal";
    /**
     * Date pattern handed to the presenter both for the paged list and for regrouping after
     * refreshFile inserts an item.
     */
    public String timeFormat = "yyyy-MM-dd";
    private String userId;
    private AlbumOperatorPop albumOperatorPop;
    /**
     * Written by getTotalPage and read by updateImgUI to choose between the grid and the
     * empty-state view.
     */
    private boolean hasData = false;//当前页面是否有数据
    private ImgAndVideoTimeAdapter adapter;
    /**
     * Lets refreshFile insert only one file at a time; the next getImgList clears it again.
     */
    private boolean operatorRefresh = false;

    /**
     * Created on first use by the SpacePathSelect action and kept, so the later getDeviceDir and
     * addDeviceDirSuccess callbacks can update the same popup.
     */
    private DiskPathSelectPop diskPathSelectPop;//文件夹选择
    /**
     * Holds the download payload so the FLOWTRANSFERALLOW paths can start the download after the
     * user confirms on mobile data.
     */
    private String downloadValue;
    /**
     * One request map shared by the list request and many popup actions; each use clears or
     * replaces it before filling it. Some actions (RenamePost, Confirm, AlbumExit) replace the
     * instance with a parsed map, and later requests keep reusing that instance.
     */
    private Map params;
    /**
     * Folder path from the arguments; defaults to "" when the argument is missing and is sent as
     * the "path" parameter.
     */
    private String path;
    /**
     * Year and month from the arguments, both defaulting to 0. They set the toolbar title and
     * restrict the list request.
     */
    private int year;
    private int month;
    /**
     * Supplies createUserId for the AlbumExit request.
     */
    private DeviceAlbumEntity mDeviceAlbumEntity;


    //拖拽选择模式
    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.FirstItemDependentToggleAndUndo;
    /**
     * Bridges drag gestures to the adapter's selection; it is built in initAdapter and handed to
     * mDragSelectTouchListener.
     */
    private DragSelectionProcessor mDragSelectionProcessor;
    private DragSelectTouchListener mDragSelectTouchListener;


    /**
     * The presenter comes from ObjectFactory rather than from a constructor call.
     */
    @Override
    public ImgAlbumDetailPresenter createPresenter() {
        return ObjectFactory.create(ImgAlbumDetailPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_imgandvideo_detail;
    }

    /**
     * Registers for EventBus string events, reads the year, month and path arguments, then wires
     * the views. The adapter must exist before initAdapter, because initAdapter attaches it to the
     * RecyclerView and sets all its listeners.
     */
    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        // Without arguments, year, month and path keep their defaults (0, 0 and null), and the
        // toolbar then shows a zero year and month.
        if (bundle != null) {
            this.year = bundle.getInt("Year", 0);
            this.month = bundle.getInt("Month", 0);
            path = bundle.getString("path", "");
        }
        initUI();


        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter = new ImgAndVideoTimeAdapter(getContext());
        initAdapter();
    }

    /**
     * Loads the user id that requestImgData and the popup actions send. It sets up the toolbar
     * title from year and month, the search label and the upload-task hint, and routes clicks on
     * the action views to widgetClick, which compares the clicked view with these fields.
     */
    private void initUI() {
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        toolBar.setBackName(this.year + "年" + this.month + "月");
        toolBar.setSearchName("搜索照片");
        toolBar.showUpdownHint(presenter.hasUploadTask());
        toolBar.setToolBarViewClick(this);

        // This second hint update overrides the presenter-based value set just above, so
        // FileFragment.isHaveTask decides the initial hint.
        toolBar.showUpdownHint(FileFragment.isHaveTask());
        fileOperatorPop.showAddAlbum();
        select_tv.setOnClickListener(this);
        upload_ll.setOnClickListener(this);
        backup_ll.setOnClickListener(this);
        addablum_ll.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        fileOperatorPop.setPopListener(this);
    }

    /**
     * Sets up a vertical grid with four columns. Item animations are switched off, so the frequent
     * notifyDataSetChanged calls redraw rows without animating them.
     */
    private void initAdapter() {
        GridLayoutManager manager = new GridLayoutManager(rview.getContext(), 4, GridLayoutManager.VERTICAL, false);
        rview.setLayoutManager(manager);
        rview.setItemAnimator(null);
        rview.setNestedScrollingEnabled(false);
        rview.setHasFixedSize(true);
        rview.setAdapter(adapter);
        // A tap on a date header selects or deselects every non-header item whose formatted time
        // matches the header's. For example, if header 0 and items 1 to 5 share a day, selecting
        // the header puts indices 1 to 5 into the adapter's selection set and marks those items.
        // The header entity itself gets the flag but its index is never added to the set.
        adapter.setOnTitleClick(new ImgAndVideoTimeAdapter.onTitleClick() {
            @Override
            public void ontitle(int inx, boolean isselect) {
                // performClick runs widgetClick, which switches the toolbar, the adapter and the
                // refresh layout into select mode before the selection is changed.
                if (TextUtils.equals("normal", currentState)) {
                    select_tv.performClick();
                }
                List<DeviceFileEntity> datalist = adapter.getItems();
                DeviceFileEntity deviceFileEntity = datalist.get(inx);
                // Items are grouped by the string DateUtil.showImgTime returns, not by the raw
                // time, so all items that format to the same display day belong to one header.
                String title_time = DateUtil.showImgTime(deviceFileEntity.getTime());
                if (isselect) {
                    HashSet<Integer> myLastSelection = adapter.getSelect();
                    deviceFileEntity.setSelect(true);
                    for (int ii = 0; ii < datalist.size(); ii++) {
                        DeviceFileEntity deviceFileEntity1 = datalist.get(ii);
                        String time = DateUtil.showImgTime(deviceFileEntity1.getTime());
                        if (title_time.equals(time)) {
                            if (!TextUtils.equals(deviceFileEntity1.getContentType(), "title")) {
                                // Each index is removed before it is added back, so repeated
                                // header taps leave a single entry per item in the set.
                                if (myLastSelection.contains(ii)) {
                                    myLastSelection.remove(ii);
                                }
                                if (isselect) {
                                    myLastSelection.add(ii);
                                    deviceFileEntity1.setSelect(true);
                                } else {
                                    deviceFileEntity1.setSelect(false);
                                }
                            }
                        }

                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Deselect branch: clears the flag on every matching non-header item and
                    // removes its index from the selection set.
                    HashSet<Integer> myLastSelection = adapter.getSelect();
                    deviceFileEntity.setSelect(false);
                    for (int ii = 0; ii < datalist.size(); ii++) {
                        DeviceFileEntity deviceFileEntity1 = datalist.get(ii);
                        String time = DateUtil.showImgTime(deviceFileEntity1.getTime());
                        if (title_time.equals(time)) {
                            if (!TextUtils.equals(deviceFileEntity1.getContentType(), "title")) {
                                if (myLastSelection.contains(ii)) {
                                    myLastSelection.remove(ii);
                                }
                                if (isselect) {
                                    myLastSelection.add(ii);
                                    deviceFileEntity1.setSelect(true);
                                } else {
                                    deviceFileEntity1.setSelect(false);
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // Updates the toolbar count, the select-all label and the bottom operation bar
                // after either branch.
                statisticsCount();
            }
        });

        // In normal mode a tap opens the preview screen. The whole image list is serialized to
        // JSON into shared preferences under IMAGE_PREVIEW_PARAMETER, and only the tapped index is
        // passed in the bundle, with request code 101. In select mode the tap toggles that item
        // and recounts.
        adapter.setClickListener(new ImgAndVideoTimeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (TextUtils.equals("normal", currentState)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Index", position);
                    bundle.putBoolean("hasadd", true);
                    SharedUtil.instance().saveString(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER, JSON.toJSONString(adapter.getImgList()));
                    ActivityHelper.getInstance().startActivityForResult(getActivity(), bundle, PhotoPreviewActivityNew.class, 101);
                } else {//选择模式
                    adapter.toggleSelection(position);
                    statisticsCount();
                }
            }

            // A long press first enters select mode if needed, then starts a drag selection from
            // the pressed position. It returns true so the long press is consumed.
            @Override
            public boolean onItemLongClick(View view, int position) {
                if (TextUtils.equals("normal", currentState)) {
                    select_tv.performClick();
                }
                //拖拽选择
                mDragSelectTouchListener.startDragSelection(position);
                return true;
            }
        });

        // A second way to open the preview, with the same bundle and shared-preference payload. It
        // does nothing in select mode.
        adapter.setOnLookImgClick(new ImgAndVideoTimeAdapter.onLookImgClick() {
            @Override
            public void onlook(int inx) {
                if (TextUtils.equals("normal", currentState)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Index", inx);
                    bundle.putBoolean("hasadd", true);
                    SharedUtil.instance().saveString(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER, JSON.toJSONString(adapter.getImgList()));
                    ActivityHelper.getInstance().startActivityForResult(getActivity(), bundle, PhotoPreviewActivityNew.class, 101);
                }
            }
        });
        // The handler reads and writes the adapter's selection set. Every range the drag touches
        // is applied through selectRange and then recounted, so the toolbar and the operation bar
        // follow the finger.
        mDragSelectionProcessor = new DragSelectionProcessor(new DragSelectionProcessor.ISelectionHandler() {
            @Override
            public HashSet<Integer> getSelection() {
                return adapter.getSelection();
            }

            @Override
            public boolean isSelected(int index) {
                return adapter.getSelection().contains(index);
            }

            @Override
            public void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart) {
                adapter.selectRange(start, end, isSelected);
                statisticsCount();
            }
        }).withMode(mMode);
        //将selectListener设置到列表的touchlistener中
        mDragSelectTouchListener = new DragSelectTouchListener().withSelectListener(mDragSelectionProcessor);
        // The touch listener must be attached to the RecyclerView, or startDragSelection in the
        // long-press handler has no gesture to follow.
        rview.addOnItemTouchListener(mDragSelectTouchListener);
    }

    //统计选择
    private void statisticsCount() {
        // The all-selected test compares the size of getSelect with the size of getImgList; the
        // title uses getSelectSize. For example, 12 selected out of 12 images switches the toolbar
        // button to its cancel-all label, and 11 out of 12 keeps the select-all label.
        int selcount = adapter.getSelect().size();
        operatorSelectFiles(adapter.getSelectedFiles());
        toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
        if (selcount == adapter.getImgList().size()) {
            toolBar.select_tv.setText("取消全选");
        } else {
            toolBar.select_tv.setText("全选");
        }
    }

    /**
     * First load of the list. On mobile data without standing permission, the user is asked first;
     * either answer still loads page 1, and the answer only sets the global
     * AppConstant.allowTrafficToLoadPictures flag. Otherwise the flag is set to true, a data-usage
     * toast appears on mobile data, and page 1 loads with a loading dialog.
     */
    @Override
    public void doBusiness(Context mContext) {
        if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
            DialogManager.showFLOWTRANSFERALLOW(getActivity(), "加载图片缩略图提醒", new PopItemClickListener() {
                @Override
                public void onPopItemClick(String type, String value) {
                    if (type.equals("FLOWTRANSFERALLOW")) {
                        if (value.equals("true")) {
                            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                            AppConstant.allowTrafficToLoadPictures = true;
                        } else {
                            AppConstant.allowTrafficToLoadPictures = false;
                        }
                        loadType = "refresh";
                        currentImgPage = 1;
                        requestImgData(true);
                        KLog.e("获取图片列表");
                    }
                }
            });
        } else {
            AppConstant.allowTrafficToLoadPictures = true;
            if (NetWorkUtil.isConnectedMobile(getContext())) {
                ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
            }
            loadType = "refresh";
            currentImgPage = 1;
            requestImgData(true);
            KLog.e("获取图片列表");
        }

    }


    @Override
    public void widgetClick(View v) {
        // Enters select mode and hides the floating button, the operator row and the select icon.
        // Pull-to-refresh is disabled while selecting; reduceImgOperator and the toolbar Cancel
        // action turn it back on.
        if (v == select_tv) {
            toolBar.switchToolAndSelect(true);
            toolBar.setSelectTitle("已选择0项");
            add_btn.setVisibility(View.GONE);
            operator_ll.setVisibility(View.GONE);
            select_tv.setVisibility(View.GONE);
            currentState = "select";
            adapter.setModel(currentState);
            refreshLayout.setEnableRefresh(false);
        } else if (v == upload_ll) {
            // Upload goes through the storage permission check, which opens the picker screen once
            // the permission is granted.
            permissionCheck("Upload");
        } else if (v == backup_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), BackUpActivityNew.class);
        } else if (v == addablum_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), new CreateAlbumFragment());
        } else if (v == add_btn) {
            // The floating button opens a bottom sheet whose entries are sent on to
            // onPopItemClick.
            showUploadPop();
        }
    }

    /**
     * True while a list request is running. It is set in requestImgData and cleared only in
     * getImgList and error, and while it is set every further request is dropped.
     */
    private boolean requestImgData = false;


    //获取图片列表
    private void requestImgData(boolean showloading) {
        if (requestImgData) {
            try {
                refreshLayout.finishRefresh();
            } catch (Exception e) {

            }

            return;
        }
        requestImgData = true;
        if (showloading) {
            showProgressDialog();
        }
        // The map is created on the first request and cleared every time, because the popup
        // actions leave their own keys in it.
        if (params == null) {
            params = new HashMap();
        }
        params.clear();
        params.put("userId", userId);
        // Pages hold 100 items. year and month limit the result to the month shown, and path
        // limits it to the folder from the arguments.
        params.put("pageSize", 100);
        params.put("pageIndex", currentImgPage);
        params.put("type", 1);
        params.put("sort", sortType);
        params.put("path", path);
        params.put("showPicVideo", 1);
        params.put("year", year);
        params.put("month", month);
        if (currentImgPage == 1) {
            presenter.getPhotoList(timeFormat, "", params);
        } else {
            List<DeviceFileEntity> list = adapter.getImgList();
            String time = "";
            if (list.size() > 0) {
                time = list.get(list.size() - 1).getTime();
            }
            presenter.getPhotoList(timeFormat, time, params);
        }
    }

    //更新图片ui
    private void updateImgUI() {
        // With data, the grid is shown. The floating button comes back only when the operator row
        // is on screen, which is not the case while in select mode.
        if (hasData) {//有数据，下拉刷新
            content_ll.setVisibility(View.VISIBLE);
            contenthint_ll.setVisibility(View.GONE);
            if (operator_ll.isShown()) {
                add_btn.setVisibility(View.VISIBLE);
            }

        } else {//没数据，开启无数据视图
            // The empty state hides the grid, the backup progress banner, the select icon and the
            // floating button. It shows the upload and backup entries and hides the create-album
            // entry.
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


    //操作选择的文件
    private void operatorSelectFiles(List<DeviceFileEntity> selectedFiles) {
        // A null or empty selection hides the bottom operation bar; otherwise the bar gets the
        // current selection.
        if (selectedFiles == null || selectedFiles.size() == 0) {
            fileOperatorPop.setVisibility(View.GONE);
        } else {
            fileOperatorPop.setVisibility(View.VISIBLE);
            fileOperatorPop.setData(selectedFiles);
        }
    }


    private void showUploadPop() {
        // A bottom-aligned, cancelable dialog. Each entry dismisses the dialog before forwarding
        // "Upload" or "Backup" with a null value; neither case reads the value.
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.pop_image_and_video_upload) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                LinearLayout upload_ll = v.findViewById(R.id.pop_ll_upload);
                LinearLayout backup_ll = v.findViewById(R.id.pop_ll_backup);
                upload_ll.setOnClickListener((view) -> {
                    dialog.dismiss();
                    onPopItemClick("Upload", null);
                });
                backup_ll.setOnClickListener((view) -> {
                    dialog.dismiss();
                    onPopItemClick("Backup", null);
                });
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM).setCancelable(true).setMaskColor(getResources().getColor(R.color.black30)).show();
    }

    @Override
    public void onPopItemClick(String type, String value) {
        switch (type) {
            case "Detail":
                DevicePopMgr.showFileDetail(getActivity(), fileOperatorPop, this, JSON.parseObject(value, DeviceFileEntity.class));
                break;
            // AlbumDelete closes the popup and then falls through to Delete, which shows the
            // delete confirmation with this fragment as listener.
            case "AlbumDelete":
                PopupWindowManager.getInstance().dismiss();
            case "Delete":
                DialogManager.showFileDeleteHintDialog(value, getChildFragmentManager(), this);
                break;
            // value is a JSON array of file maps. The request sends every map to the trash path
            // with type 3, and totalcount equals the number of maps. On success the thumbnails of
            // the adapter's current selection are deleted, not those of the maps, and then
            // deleteSuccess runs.
            case "DeletePost":
                params.clear();
                params.put("userId", userId);
                List<HashMap> maps = JSON.parseArray(value, HashMap.class);
                Map toTrash = new HashMap();
                toTrash.clear();
                toTrash.put("toPath", "/mnt/nas/.trash");
                toTrash.put("power", 0);
                toTrash.put("totalcount", maps.size());
                toTrash.put("type", 3);
                toTrash.put("cmdType", "OPERATE_FILE");
                toTrash.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                toTrash.put("label", AppUtil.getDeviceBrand());
                new OperateFile().operateFile(getActivity(), maps, toTrash, new OperateFile.CallBack() {
                    @Override
                    public void onSuccess() {
                        deleteThumbnail(adapter.getSelectedFiles());
                        deleteSuccess();
                    }

                    @Override
                    public void onFailed(String errmsg) {
                        error(errmsg);
                    }
                });
                break;
            case "Rename":
                DevicePopMgr.showFileRenamePop(value, getFragmentManager(), this);
                break;
            // The rename dialog's JSON replaces params, and userId is added. An operatorType of
            // "Album" renames an album. Anything else, including a missing operatorType, renames a
            // file and schedules removal of the cached thumbnails of the selected files.
            case "RenamePost":
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                params = JSON.parseObject(value, Map.class);
                params.put("userId", userId);
                if (params.get("operatorType") != null && TextUtils.equals(params.get("operatorType").toString(), "Album")) {
                    presenter.renameAlbum(params);
                } else {
                    presenter.renamePhotoFile(params);
                    deleteThumbnail(adapter.getSelectedFiles());
                }
                break;
            case "Upload":
                permissionCheck(type);
                break;
            // The download payload is passed as the type argument of permissionCheck. Because it
            // is not "Upload", permissionCheck sends it to startDownloadTask after the permission
            // is granted.
            case "Download":
                PopupWindowManager.getInstance().dismiss();
                permissionCheck(value);
                break;
            // Opens the destination picker with this fragment as listener; the chosen destination
            // comes back as Confirm.
            case "Move":
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Move", value, this);
                break;
            // Confirmation of a move. params is replaced with the JSON that holds fileList and
            // toPath, and the request uses type 1 for every file in fileList.
            case "Confirm"://确认移动
                PopupWindowManager.getInstance().dismiss();
                params = JSON.parseObject(value, Map.class);
                List<Map> moveList = (List<Map>) params.get("fileList");
                Map moveMap = new HashMap();
                moveMap.clear();
                moveMap.put("toPath", (String) params.get("toPath"));
                moveMap.put("power", 0);
                moveMap.put("totalcount", moveList.size());
                moveMap.put("type", 1);
                moveMap.put("cmdType", "OPERATE_FILE");
                moveMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                moveMap.put("label", AppUtil.getDeviceBrand());
                new OperateFile().operateFile(getActivity(), moveList, moveMap, new OperateFile.CallBack() {
                    @Override
                    public void onSuccess() {
                        operatorSuccess();
                    }

                    @Override
                    public void onFailed(String errmsg) {
                        showToast(errmsg);
                    }
                });
                break;
            // A copy uses its own picker listener, so its Confirm (type 2 to the chosen path) and
            // its copyToSafe never reach the Confirm case of this switch.
            case "Copy":
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Copy", value, new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String value) {
                        PopupWindowManager.getInstance().dismiss();
                        if (type.equals("Confirm")) {
                            Map map = JSON.parseObject(value, Map.class);
                            List<Map> fileList = (List<Map>) map.get("fileList");
                            Map toMap = new HashMap();
                            toMap.clear();
                            toMap.put("toPath", (String) map.get("toPath"));
                            toMap.put("power", 0);
                            toMap.put("totalcount", fileList.size());
                            toMap.put("type", 2);
                            toMap.put("cmdType", "OPERATE_FILE");
                            toMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                            toMap.put("label", AppUtil.getDeviceBrand());
                            new OperateFile().operateFile(getActivity(), fileList, toMap, new OperateFile.CallBack() {
                                @Override
                                public void onSuccess() {
                                    operatorSuccess();
                                }

                                @Override
                                public void onFailed(String errmsg) {
                                    showToast(errmsg);
                                }
                            });
                        } else if (type.equals("copyToSafe")) {
                            // The protected path is the first NAS disk's path, then its protect
                            // path, then a separator, then the user id. For example "/d1", "/safe"
                            // and "7" give "/d1/safe/7". Without a disk it stays "".
                            DeviceInfoEntity deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                            String nasPath = "";
                            if (deviceInfoEntity.getNasDisk() != null && deviceInfoEntity.getNasDisk().size() > 0) {
                                DeviceDiskEntity deviceDiskEntity = deviceInfoEntity.getNasDisk().get(0);
                                nasPath = deviceDiskEntity.getPath() + deviceDiskEntity.getProtectPath() + File.separator + userId;
                            }
                            List<HashMap> maps = JSON.parseArray(value, HashMap.class);
                            for (HashMap hashMap : maps) {
                                // Every file is marked encrypt=1 before being sent to the
                                // protected path.
                                hashMap.put("encrypt", 1);
                            }
                            Log.e("复制或移动", new Gson().toJson(maps));
                            PopupWindowManager.getInstance().dismiss();
                            // The copy runs only when device info exists and has a non-empty
                            // protect password; otherwise only a toast appears.
                            if (DeviceOperatorHelper.getDeviceInfoEntity() == null || TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                                showToast("保险箱未激活");

                            } else {
                                Map toMap = new HashMap();
                                toMap.clear();
                                toMap.put("toPath", nasPath);
                                toMap.put("power", 0);
                                toMap.put("totalcount", maps.size());
                                toMap.put("type", 2);
                                toMap.put("cmdType", "OPERATE_FILE");
                                toMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                                toMap.put("label", AppUtil.getDeviceBrand());
                                new OperateFile().operateFile(getActivity(), maps, toMap, new OperateFile.CallBack() {
                                    @Override
                                    public void onSuccess() {
                                        operatorSuccess();
                                    }

                                    @Override
                                    public void onFailed(String errmsg) {
                                        showToast(errmsg);
                                    }
                                });
                            }

                        }
                    }
                });
                break;
            // Sends the JSON file list to the presenter's safe operation. This runs only when the
            // protected area has a password; otherwise a toast is shown.
            case "Safe":
                PopupWindowManager.getInstance().dismiss();
                if (DeviceOperatorHelper.getDeviceInfoEntity() == null || TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    showToast("保险箱未激活");
                } else {
                    showProgressDialog();
                    params.clear();
                    params.put("userId", userId);
                    List<Map> map = JSON.parseArray(value, Map.class);
                    params.put("fileList", map);
                    presenter.safePhotoFile(params);
                }
                break;
            // Same path building, encrypt marking and password check as copyToSafe, but it sends
            // type 1 instead of 2, and it comes straight through this listener.
            case "moveToSafe":
                Log.e("abc", value);
                DeviceInfoEntity deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                String nasPath = "";
                if (deviceInfoEntity.getNasDisk() != null && deviceInfoEntity.getNasDisk().size() > 0) {
                    DeviceDiskEntity deviceDiskEntity = deviceInfoEntity.getNasDisk().get(0);
                    nasPath = deviceDiskEntity.getPath() + deviceDiskEntity.getProtectPath() + File.separator + userId;
                }
                List<HashMap> maps1 = JSON.parseArray(value, HashMap.class);
                for (HashMap hashMap : maps1) {
                    hashMap.put("encrypt", 1);
                }
                Log.e("复制或移动", new Gson().toJson(maps1));
                PopupWindowManager.getInstance().dismiss();
                if (DeviceOperatorHelper.getDeviceInfoEntity() == null || TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    showToast("保险箱未激活");

                } else {
                    Map toMap = new HashMap();
                    toMap.clear();
                    toMap.put("toPath", nasPath);
                    toMap.put("power", 0);
                    toMap.put("totalcount", maps1.size());
                    toMap.put("type", 1);
                    toMap.put("cmdType", "OPERATE_FILE");
                    toMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                    toMap.put("label", AppUtil.getDeviceBrand());
                    new OperateFile().operateFile(getActivity(), maps1, toMap, new OperateFile.CallBack() {
                        @Override
                        public void onSuccess() {
                            operatorSuccess();
                        }

                        @Override
                        public void onFailed(String errmsg) {
                            showToast(errmsg);
                        }
                    });
                }
                break;
            // AlbumFavorite closes its popup and falls through. The files are split into groups of
            // 200, and group i is posted to the work handler after i*200 ms, each with its index
            // and the last index. For example, 450 files give groups of 200, 200 and 50 at 0, 200
            // and 400 ms, with a last index of 2. Each group clears and refills the shared params
            // before its presenter call.
            case "AlbumFavorite":
                PopupWindowManager.getInstance().dismiss();
            case "Favorite":
            case "UnFavorite":
                showProgressDialog();
                loadType = "refresh";
                List<Map> favMaps = JSON.parseArray(value, Map.class);
                int nums1 = 200;//每个几个一组数据
                List<List<Map>> listmap1 = ChoppedUtil.chopped(favMaps, nums1);//集合分组取
                for (int i = 0; i < listmap1.size(); i++) {
                    List list = listmap1.get(i);
                    int index = i;
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        params.clear();
                        // type is the method parameter, captured by the lambda; UnFavorite sends
                        // the list as "ids", and the other two cases send it as "favList".
                        if (type.equals("UnFavorite")) {
                            params.put("ids", list);
                            params.put("userId", userId);
                            presenter.unFavFiles(params, index, listmap1.size() - 1);
                        } else {
                            params.put("favList", list);
                            params.put("userId", userId);
                            presenter.favoritePhotoFiles(params, index, listmap1.size() - 1);
                        }

                    }, i * 200);


                }
                break;
            // value must be JSON with URL and Caphe keys; a null parse ends the method. The Caphe
            // value is appended to the share text after the extraction-code label.
            case "WeiXin":
                PopupWindowManager.getInstance().dismiss();
                Map<String, Object> weixinmap = JSON.parseObject(value, Map.class);
                if (weixinmap == null) return;
                ShareUtils.shareWxWeb(getActivity(), weixinmap.get("URL").toString(), "【速界】分享文件", "Hi，这是我用“速界”给你分享的内容，快查看吧 提取码：" + weixinmap.get("Caphe").toString(), "WeiXin");
                weixinmap.clear();
                break;
            case "Friends":
                PopupWindowManager.getInstance().dismiss();
                Map<String, Object> wxfrimap = JSON.parseObject(value, Map.class);
                if (wxfrimap == null) return;
                ShareUtils.shareWxWeb(getActivity(), wxfrimap.get("URL").toString(), "[链接]Hi，这是我用“速界”给你分享的内容，快点击链接查看吧 提取码：" + wxfrimap.get("Caphe").toString(), "", "Friends");
                wxfrimap.clear();
                break;
            case "QQ":
                PopupWindowManager.getInstance().dismiss();
                Map<String, Object> qqmap = JSON.parseObject(value, Map.class);
                if (qqmap == null) return;
                ShareUtils.shareQQWeb(getActivity(), qqmap.get("URL").toString(), qqmap.get("Caphe").toString());
                qqmap.clear();
                break;
            case "Link":
                PopupWindowManager.getInstance().dismiss();
                // value is copied to the clipboard as it is.
                StringUtil.copyToClip(getActivity(), value);
                break;
            case "Close":
                PopupWindowManager.getInstance().dismiss();
                break;
            // The selected files go through FileSendManager. Its completion callback returns the
            // screen to normal mode and shows the floating button, the operator row and the select
            // icon again.
            case "Share":
                PopupWindowManager.getInstance().dismiss();
                FileSendManager.getInstance().downloadFile(getContext(), adapter.getSelectedFiles(), () -> {
                    reduceImgOperator();
                    operator_ll.setVisibility(View.VISIBLE);
                    add_btn.setVisibility(View.VISIBLE);
                    select_tv.setVisibility(View.VISIBLE);
                });
                break;
            // Requests the first 100 space entries; the list arrives in getSpageList, which opens
            // the space picker.
            case "Enjoy"://分享到空间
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
            // For each selected file, one map holding only its path is built and passed as JSON to
            // the folder picker. The picker popup is reused between calls.
            case "SpacePathSelect":
                PopupWindowManager.getInstance().dismiss();
                if (diskPathSelectPop == null) {
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                }
                List<Map> observableList = new ArrayList<Map>();
                for (int i = 0; i < adapter.getSelectedFiles().size(); i++) {
                    DeviceFileEntity fileEntity = adapter.getSelectedFiles().get(i);
                    Map file = new HashMap();
                    file.put("path", fileEntity.getFilePath());
                    observableList.add(file);
                }
                DevicePopMgr.showSpacePathSelectPop(getActivity(), add_btn, diskPathSelectPop, value, JSON.toJSONString(observableList), this);
                break;
            // Lists the folder named by value; the result fills the picker in getDeviceDir.
            case "RequestData":
                params.clear();
                params.put("path", value);
                params.put("userId", userId);
                params.put("pageSize", 100);
                params.put("pageIndex", 1);
                params.put("type", 0);
                showProgressDialog();
                presenter.getDeviceDir(params);
                break;
            // Creates the folder named by value; addDeviceDirSuccess confirms it.
            case "AddDIR":
                params.clear();
                params.put("dir", value);
                params.put("userId", userId);
                showProgressDialog();
                presenter.addDeviceDir(params);
                break;
            case "Validity"://重新提取
                // value holds an id and a number separated by a semicolon. For example, "s1;7"
                // calls modifyShareValidity("s1", 7).
                String[] sharedArr = value.split(";");
                presenter.modifyShareValidity(sharedArr[0], Integer.parseInt(sharedArr[1]));
                break;
            case "FLOWTRANSFERALLOW":
                // Stores the mobile-data permission and then downloads the payload saved earlier
                // in downloadValue.
                if (TextUtils.equals(value, "true")) {
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
                    showProgressDialog();
                    presenter.downloadFiles(downloadValue);
                }
                break;
            case "Add_To_Album":
                AddToAlbum(value);
                break;
            case "BatchRename":
                // The first selected file is the template for the rename dialog. After
                // confirmation, every file gets the new base name plus "(n)" and keeps its own
                // extension. For example, the name "trip.jpg" makes "a.png" at i=0 into
                // "trip(1).png", and "b" at i=1 into "trip(2)". A new name without a dot is used
                // whole: "trip" gives "trip(1)" and drops the old extension.
                List<HashMap> list = JSON.parseArray(value, HashMap.class);
                HashMap firstmap = list.get(0);

                firstmap.put("operatorType", "File");
                DevicePopMgr.showFileRenamePop(JSON.toJSONString(firstmap), getFragmentManager(), new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String value) {
                        PopupWindowManager.getInstance().dismiss();
                        if (type.equals("RenamePost")) {
                            showProgressDialog();
                            String newname = JSON.parseObject(value, Map.class).get("newName").toString();
                            for (int i = 0; i < list.size(); i++) {
                                HashMap map = list.get(i);
                                map.put("type", "0");
                                String old = map.get("name").toString();
                                int olddo = old.lastIndexOf(".");
                                int newdo = newname.lastIndexOf(".");
                                if (newdo != -1) {
                                    map.put("newName", newname.substring(0, newdo) + "(" + (i + 1) + ")" + (olddo != -1 ? old.substring(olddo, old.length()) : ""));
                                } else {
                                    map.put("newName", newname + "(" + (i + 1) + ")");
                                }
                            }
                            Map map1 = new HashMap();
                            map1.put("userId", AppConstant.USER_ID);
                            map1.put("fileList", list);
                            KLog.e(JSON.toJSONString(map1));
                            presenter.BatchName(map1);
                        }
                    }
                });
                break;
            case "Backup":
                ActivityHelper.getInstance().startActivity(getActivity(), BackUpActivityNew.class);
                break;
            // The dialog JSON replaces params, and the user id and the album's createUserId are
            // added before the exit request.
            case "AlbumExit":
                PopupWindowManager.getInstance().dismiss();
                params = JSON.parseObject(value);
                params.put("userId", AppConstant.USER_ID);
                params.put("createUserId", mDeviceAlbumEntity.getCreateUserId());
                presenter.exitAlbum(params);
                break;
        }
    }


    //删除缩略图
    private void deleteThumbnail(List<DeviceFileEntity> deviceFileEntities) {
        KLog.e(deviceFileEntities.size() + "个图片需要删除");
        for (DeviceFileEntity deviceFileEntity : deviceFileEntities) {
            String thumbnail = SharedUtil.instance().getString(deviceFileEntity.getThumbName());
            String finalImagePath = "" + thumbnail;
            if (!finalImagePath.isEmpty()) {
                //延迟三秒删除
                HandlerUtils.postDelayedWorkHandler(new Runnable() {
                    @Override
                    public void run() {
                        KLog.e(finalImagePath);
                        File file = new File(finalImagePath);
                        file.delete();
                    }
                }, 3000);
            }
        }
    }

    //添加到相册
    private void AddToAlbum(String data) {
        // The album picker supplies the target path and an int that is sent as type; select, mode
        // and time are sent as 1, 2 and 0. On success the screen returns to normal mode.
        List<HashMap> list = JSON.parseArray(data, HashMap.class);
        seleAlbum.showLayout(getActivity(), new seleAlbum.onSele() {
            @Override
            public void onsele(String topath, int ind) {
                Map toMap = new HashMap();
                toMap.clear();
                toMap.put("toPath", topath);
                toMap.put("power", 0);
                toMap.put("totalcount", list.size());
                toMap.put("type", ind);
                toMap.put("cmdType", "OPERATE_FILE");
                toMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                toMap.put("label", AppUtil.getDeviceBrand());
                toMap.put("select", 1);
                toMap.put("mode", 2);
                toMap.put("time", 0);
                new OperatePhoto().addToAlbum(list, toMap, new OperatePhoto.CallBack() {
                    @Override
                    public void onSuccess() {
                        showToast("添加成功");
                        reduceImgOperator();
                    }

                    @Override
                    public void onFailed(String errmsg) {
                        showToast(errmsg);
                    }
                });
            }
        });
    }


    @Override
    public void getImgList(List<DeviceFileEntity> list) {
        dissmissProgressDialog();
        KLog.e("关闭loading");
        requestImgData = false;
        if (refreshLayout == null) return;
        // When the page is non-empty and load-more is switched off, which getTotalPage does when
        // no page is left, a synthetic "title" entry with time "space" is appended after the real
        // items.
        if (list.size() > 0 && !refreshLayout.isEnableLoadMore()) {
            if (select_tv.getVisibility() == View.GONE) {
                select_tv.setVisibility(View.VISIBLE);
            }
            DeviceFileEntity deviceFileEntity = new DeviceFileEntity();
            deviceFileEntity.setContentType("title");
            deviceFileEntity.setTime("space");
            list.add(deviceFileEntity);
        }
        // A load-more result is appended, and the method returns early. Selection, operatorRefresh
        // and the normal-mode reset below are left untouched.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            adapter.addAll(list);
            return;
        } else if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
            /**
             * 刷新请求数据时，如果当前已经处于选择模式下，
             * 刷新完成后，将已经选择的文件取消选择
             */
            if (!add_btn.isShown()) {
                toolBar.setSelectTitle("已选择0项");
                currentState = "select";
                adapter.setModel(currentState);
                operatorSelectFiles(adapter.getSelectedFiles());
            }
        }
        // A non-loadmore result replaces the data and clears every selection, then clears
        // operatorRefresh so refreshFile can run again, and then reduceImgOperator puts the screen
        // in normal mode.
        adapter.setData(list);
        adapter.setAllSelected(false);
        operatorRefresh = false;
        reduceImgOperator();
        if (adapter.getImgList().size() > 0) {
            select_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取图片总页数
     *
     * @param total
     */
    @Override
    public void getTotalPage(int total) {
        // A null view means the fragment's views are gone, and the callback is ignored.
        if (refreshLayout == null) {
            return;
        }
        // For example, on page 1 with total 3, the counter becomes 2 and load-more is switched on.
        // On page 3 with total 3, the counter stays at 3 and load-more is switched off.
        if (currentImgPage < total) {//还有下一页
            currentImgPage += 1;
            refreshLayout.setEnableLoadMore(true);//允许加载更多
        } else {
            refreshLayout.setEnableLoadMore(false);//禁止加载更多
        }
        // The screen counts as empty only when the first page reports a total of 0.
        if (currentImgPage == 1 && total == 0) {//没有数据
            hasData = false;
        } else {
            hasData = true;
        }
        updateImgUI();//设置列表
    }

    //操作完成
    @Override
    public void operatorSuccess() {
        // Restores the normal screen and reloads page 1 without a loading dialog. The reload is
        // skipped if a list request is still running.
        dissmissProgressDialog();
        KLog.e("关闭loading");
        operator_ll.setVisibility(View.VISIBLE);
        add_btn.setVisibility(View.VISIBLE);
        select_tv.setVisibility(View.VISIBLE);
        loadType = "refresh";
        currentImgPage = 1;
        requestImgData(false);
        KLog.e("获取图片列表");
        reduceImgOperator();
    }


    /*******************删除成功*********************/
    @Override
    public void deleteSuccess() {
        // The adapter returns to normal mode at once. One second later, on the UI handler,
        // "yearDelete" is posted on EventBus, the controls come back, and page 1 reloads.
        dissmissProgressDialog();
        KLog.e("图片 ALL");
        adapter.setModel("normal");
        HandlerUtils.postDelayedUIHandler(() ->
        {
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

    @Override
    public void addDownloadTaskSuccess() {
        // A download task was queued: the screen leaves select mode, the controls come back, and
        // the toolbar hint for pending tasks is switched on.
        KLog.e("==========================");
        showToast("任务添加成功，请去任务列表查看");
        reduceImgOperator();
        operator_ll.setVisibility(View.VISIBLE);
        add_btn.setVisibility(View.VISIBLE);
        select_tv.setVisibility(View.VISIBLE);
        toolBar.showUpdownHint(true);
        dissmissProgressDialog();
    }

    @Override
    public void getAlbumList(List<DeviceAlbumEntity> deviceFileEntities) {
        dissmissProgressDialog();
    }


    /********************获取空间分类列表************************/
    @Override
    public void getSpageList(DevicePageEntity<DeviceSharedEntity> devicePageEntity) {
        dissmissProgressDialog();
        KLog.e("关闭loading");
        DeviceSharedEntity deviceSharedEntity = new DeviceSharedEntity();
        deviceSharedEntity.setName("公共空间");
        if (DeviceOperatorHelper.getDeviceNasList() != null && DeviceOperatorHelper.getDeviceNasList().size() > 0) {
            DeviceDiskEntity deviceDiskEntity = DeviceOperatorHelper.getDeviceNasList().get(0);
            deviceSharedEntity.setPath(StringUtil.getParentDir(deviceDiskEntity.getPublicPath()));
        }
        devicePageEntity.getShared().add(0, deviceSharedEntity);
        DevicePopMgr.showSharedPathSelectPop(getActivity(), select_tv, devicePageEntity.getShared(), this);
    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> deviceDirEntities) {
        dissmissProgressDialog();
        KLog.e("关闭loading");
        if (diskPathSelectPop != null) {
            diskPathSelectPop.setDirList(deviceDirEntities);
        }


    }

    @Override
    public void addDeviceDirSuccess() {
        dissmissProgressDialog();
        KLog.e("关闭loading");
        showToast("创建成功");
        diskPathSelectPop.addSuccess();
    }

    @Override
    public void refreshFile(DeviceFileEntity deviceFileEntity) {
        if (!operatorRefresh) {
            operatorRefresh = true;
            List<DeviceFileEntity> maplist = adapter.getImgList();
            maplist.add(0, deviceFileEntity);
            presenter.refreshImgTime(timeFormat, maplist);
        }
    }


    /********************获取分享成功************************/
    @Override
    public void getShareSuccess(ShareInfoEntity shareInfoEntity) {
        // Returns the screen to normal mode before showing the share popup, with this fragment as
        // listener.
        dissmissProgressDialog();
        KLog.e("关闭loading");
        reduceImgOperator();
        operator_ll.setVisibility(View.VISIBLE);
        add_btn.setVisibility(View.VISIBLE);
        select_tv.setVisibility(View.VISIBLE);
        DevicePopMgr.showFileSharePop(getActivity(), add_btn, shareInfoEntity, this);
    }

    @Override
    public void error(String errmsg) {
        requestImgData = false;
        dissmissProgressDialog();
        KLog.e("关闭loading");
        showToast(errmsg);
        if (refreshLayout == null) return;
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
        }
        if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
        }
    }

    //初始化图片界面状态
    private void reduceImgOperator() {
        // A null fileOperatorPop means the views are not bound, and nothing changes. This method
        // does not show the floating button or the select icon; most callers show them afterwards.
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


    /********************权限申请************************/
    private void permissionCheck(String type) {
        // Runs only after storage permission is granted; if it is denied, nothing happens.
        // "Upload" opens the picker with an upload path made from the NAS base path, the user id
        // and the picture folder, plus a two-step folder trail: the personal space root, then its
        // picture folder. Any other type is treated as a download payload.
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    String uploadImagePath = SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID + File.separator + "图片";
                    if (TextUtils.equals(type, "Upload")) {
                        ArrayList<DeviceFileEntity> list = new ArrayList<>();
                        DeviceFileEntity deviceDirEntity = new DeviceFileEntity();
                        deviceDirEntity.setName("个人空间");
                        deviceDirEntity.setFilePath("/mnt/nas/" + AppConstant.USER_ID);
                        deviceDirEntity.setEncrypt(0);
                        deviceDirEntity.setType(1);
                        deviceDirEntity.setSelect(false);
                        list.add(deviceDirEntity);

                        DeviceFileEntity childdeviceDirEntity = new DeviceFileEntity();
                        childdeviceDirEntity.setName("图片");
                        childdeviceDirEntity.setFilePath("/mnt/nas/" + AppConstant.USER_ID + File.separator + "图片");
                        childdeviceDirEntity.setEncrypt(0);
                        childdeviceDirEntity.setType(1);
                        childdeviceDirEntity.setSelect(false);
                        list.add(childdeviceDirEntity);

                        Bundle bundle = new Bundle();
                        bundle.putString("UploadFrom", "ImgFragment");
                        bundle.putString("UploadPath", uploadImagePath);
                        bundle.putSerializable("DirList", list);
                        ActivityHelper.getInstance().startActivity(getActivity(), ImgAndVideoSeleActivity.class, bundle);
                    } else {
                        startDownloadTask(type);
                    }
                }
            }
        });

    }

    /**
     * @param value
     */
    private void startDownloadTask(String value) {
        // Same mobile-data check as doBusiness, but declining cancels the download. Inside the
        // dialog callback, value is the dialog's answer and hides the outer parameter, so the
        // payload is read back from downloadValue.
        downloadValue = value;
        if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
            DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                @Override
                public void onPopItemClick(String type, String value) {
                    if (type.equals("FLOWTRANSFERALLOW")) {
                        if (value.equals("true")) {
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

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (operator_ll == null) {
            return;
        }
        loadType = "refresh";
        currentImgPage = 1;
        requestImgData(false);
        KLog.e("获取图片列表");
        operator_ll.setVisibility(View.VISIBLE);
    }

    public void onEvent(String type) {
        // Receives string events from EventBus. Events containing "playMusic" are ignored before
        // anything else, and empty strings are ignored after logging.
        if (type.contains("playMusic")) return;
        KLog.e("onEvent", type);
        if (TextUtils.isEmpty(type)) return;

        if (TextUtils.equals(type, AppConstant.Message.UPLOAD_TASK)) {

            // An upload task changed: the hint is updated now, and page 1 reloads one second
            // later.
            toolBar.showUpdownHint(FileFragment.isHaveTask());//更新上传任务指示红点
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadType = "refresh";
                    currentImgPage = 1;
                    requestImgData(false);
                }
            }, 1000);
        } else if (type.length() > 11 && TextUtils.equals(type.substring(0, 11), "ImgFragment")) {
            //刷新
            params.clear();
            // The event is "ImgFragment" (11 characters) followed by a path; for example
            // "ImgFragment/a/b.jpg" refreshes "/a/b.jpg". The presenter's answer comes back
            // through refreshFile.
            params.put("userId", userId);
            params.put("path", type.substring(11));
            presenter.refreshFile(params);
        } else if (TextUtils.equals(type, AppConstant.Message.REFRESH_UPLOAD_TASK_FINISH)) {
            // Upload entries with status below 2 for this user and device are counted. Only when
            // none remain is the hint cleared and the list refreshed one second later.
            List<FileUploadEntity> list = LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(FileUploadEntity.class);

            if (list.size() == 0) {
                toolBar.showUpdownHint(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KLog.e("获取图片列表");
                        loadType = "refresh";
                        currentImgPage = 1;
                        onRefresh(refreshLayout);
                    }
                }, 1000);
            }
        } else if (TextUtils.equals(type, AppConstant.Message.ADD_CREATE_SUCCESS)) {
            try {
                // About 500 ms after an album has been created, the add-album action runs again if
                // the operation bar is still showing.
                HandlerUtils.postDelayedUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (fileOperatorPop.getVisibility() == View.VISIBLE) {
                            fileOperatorPop.clickAddAlbum();
                        }
                    }
                }, 500);
            } catch (Exception e) {

            }
        } else if (TextUtils.equals(type, AppConstant.Message.UPLOAD_TASK_FINISHED)) {

            // After a finished upload the hint is cleared, and page 1 reloads two seconds later.
            toolBar.showUpdownHint(false);
            new Handler().postDelayed(() -> {
                loadType = "refresh";
                currentImgPage = 1;
                requestImgData(false);
            }, 2000);
            KLog.e("获取图片列表");
        } else if (TextUtils.equals(type, AppConstant.Message.HAS_PREVIEW_PHOTO_OPERATOR)) {
            // The preview screen changed something, so page 1 reloads after 100 ms.
            new Handler().postDelayed(() -> {
                loadType = "refresh";
                currentImgPage = 1;
                requestImgData(false);
            }, 100);
            KLog.e("获取图片列表");
        } else if (TextUtils.equals(type, AppConstant.Message.BACKUP_FINISH)) {
            //备份任务已完成，重新刷新列表
            try {
                // Pending means status other than 2; finished means status 1. While fewer are
                // finished than pending, the banner shows both counts, for example 3 and 10.
                // Otherwise the banner is hidden and the list reloads.
                List<BackupPhotoEntity> unSynclist = LitePal.where("status!=2 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(BackupPhotoEntity.class);
                List<BackupPhotoEntity> finishlist = LitePal.where("status=1 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(BackupPhotoEntity.class);
                if (finishlist.size() < unSynclist.size()) {//处于备份阶段
                    if (uploadinfo_ll.getVisibility() != View.VISIBLE) {
                        uploadinfo_ll.setVisibility(View.VISIBLE);
                    }
                    uploadinfo_tv.setText(String.format(getString(R.string.doing_backup_hint), finishlist.size(), unSynclist.size()));
                } else {
                    KLog.e("备份完成");
                    uploadinfo_tv.setText(String.format(getString(R.string.finish_backup_hint), finishlist.size(), unSynclist.size()));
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
            // After a connection succeeds, every row is redrawn on the UI thread.
            HandlerUtils.postUIHandler(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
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
        // Matches the register call in initView, so a destroyed fragment stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void titleBarViewClick(String type) {
        switch (type) {
            // Leaves select mode by hand and brings back every control hidden on entry, including
            // pull-to-refresh.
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
            case "Search":
                Bundle bundle = new Bundle();
                // Opens search with SearchType 1.
                bundle.putInt("SearchType", 1);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new SearchFragment());
                break;
            case "AllSelect":
                if (adapter == null) {
                    return;
                }
                // Select-all and select-none update the count title and the operation bar, but not
                // the toolbar's toggle label, which statisticsCount otherwise sets.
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
            case "Updown":
                // Leaves select mode before opening the task list.
                reduceImgOperator();
                ActivityHelper.getInstance().startActivity(getActivity(), TaskActivity.class);
                break;
            case "Back":
                finish();
                break;
        }
    }


}
