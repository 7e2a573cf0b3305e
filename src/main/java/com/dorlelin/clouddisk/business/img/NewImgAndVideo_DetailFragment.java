/*
 * Shows the photos and videos of one year and month stored on the user's network disk, as a
 * four-column grid grouped under date titles, and runs file actions on the items the user picks.
 * The view calls the presenter, which answers through the IImgView callbacks (getImgList,
 * getTotalPage, operatorSuccess, error and others), and those update the adapter, toolbar and
 * refresh layout. The fragment switches between a "normal" state, where taps open a preview, and a
 * "select" state, where taps, title clicks and drag gestures change the adapter's selection and
 * show the file operator bar. Every action from that bar and from the popups comes back as a type
 * string to onPopItemClick. EventBus string events from uploads, backups and other screens trigger
 * reloads, and the params map and requestImgData flag are shared by all requests.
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

public class NewImgAndVideo_DetailFragment extends BaseFragment<IImgView, ImgDetailPresenter>
        implements IImgView, PopItemClickListener, OnRefreshLoadMoreListener, ToolBarClickListener {

    @BindView(R.id.toolbar)
    ToolBar toolBar;

    @BindView(R.id.img_tv_select)
    ImageView select_tv;

    @BindView(R.id.img_rview)
    RecyclerView rview;


    @BindView(R.id.img_btn_add)
    DragFloatButton add_btn;

    /**
     * Year and month read from the "Year" and "Month" arguments, defaulting to 0; they set the
     * toolbar title and filter every page request.
     */
    private int year, month;

    @BindView(R.id.img_ll_upload)
    LinearLayout upload_ll;

    @BindView(R.id.img_ll_operator)
    LinearLayout operator_ll;

    @BindView(R.id.img_ll_content)
    LinearLayout content_ll;

    @BindView(R.id.img_ll_backup)
    LinearLayout backup_ll;

    @BindView(R.id.img_ll_contenthint)
    LinearLayout contenthint_ll;

    @BindView(R.id.img_ll_createalbum)
    LinearLayout addablum_ll;

    @BindView(R.id.img_tv_hint)
    TextView hint_tv;

    @BindView(R.id.img_ll_uploadinfo)
    LinearLayout uploadinfo_ll;

    @BindView(R.id.img_tv_uploadinfo)
    TextView uploadinfo_tv;


    /**
     * Payload of the last requested download, kept so that the "FLOWTRANSFERALLOW" confirmation in
     * onPopItemClick can start the same download after the user allows mobile data.
     */
    private String downloadValue;

    private String userId;

    /**
     * 适配器
     */
    private ImgAndVideoTimeAdapter adapter;

    /**
     * Read only by the "AlbumExit" case, where its creator id goes into the exit request; nothing
     * here assigns it.
     */
    private DeviceAlbumEntity mDeviceAlbumEntity;

    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.parentlayout)
    LinearLayout parentlayout;

    /**
     * 文件操作pop
     */
    @BindView(R.id.fileOperatorPop)
    FileOperatorPop fileOperatorPop;

    /**
     * 相册操作pop
     */
    private AlbumOperatorPop albumOperatorPop;

    @Override
    public ImgDetailPresenter createPresenter() {
        return ObjectFactory.create(ImgDetailPresenter.class);
    }

    /**
     * 状态
     */
    private String currentState = "normal";
    /**
     * Decides how a response is applied: "loadmore" appends to the adapter, "refresh" replaces the
     * data and ends the pull-to-refresh animation, and the initial "request" replaces the data
     * without touching the refresh header.
     */
    private String loadType = "request";//请求
    /**
     * Date pattern passed to the presenter with each page request and when a single new file is
     * merged in refreshFile.
     */
    public String timeFormat = "yyyy-MM-dd";

    /**
     * 图片
     */
    private int currentImgPage = 1;
    /**
     * Sent as "sort" with each page request; nothing here changes it from 1.
     */
    private int sortType = 1;

    /**
     * Set by getTotalPage; false only when the first page reports zero pages, which makes
     * updateImgUI show the empty-list hint.
     */
    private boolean hasData = false;


    @Override
    public int bindLayout() {
        return R.layout.fragment_imgandvideo_detail;
    }

    /**
     * Lets refreshFile insert only one new entity until getImgList clears the flag, so repeated
     * refresh events do not add duplicates before the list is rebuilt.
     */
    private boolean operatorRefresh = false;


    @Override
    public void initView(View view) {
        // Registers for string events handled by onEvent; onDestroy unregisters, so the two must
        // stay paired.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if(bundle!=null){
            year = bundle.getInt("Year",0);
            month = bundle.getInt("Month",0);
        }
        // initUI reads year and month for the title, so the arguments must be read before it.
        initUI();
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The adapter is created before initAdapter because the grid, the click listeners and the
        // drag processor all hold on to it.
        adapter = new ImgAndVideoTimeAdapter(getContext());
        initAdapter();
    }


    private void initUI() {
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        // Title is the year, then the character for year, the month, then the character for month;
        // for example year 2023 and month 5 show the numbers 2023 and 5 with those characters
        // after each.
        toolBar.setBackName(year + "年" + month + "月");
        toolBar.setSearchName("搜索照片");
        boolean isHave = presenter.hasUploadTask();
        // The upload-task hint is set here and then set again from FileFragment.isHaveTask, so the
        // second call decides what is shown.
        toolBar.showUpdownHint(isHave);
        toolBar.setToolBarViewClick(this);
        boolean isDownTask = FileFragment.isHaveTask();
        toolBar.showUpdownHint(isDownTask);
        fileOperatorPop.showAddAlbum();

        select_tv.setOnClickListener(this);
        upload_ll.setOnClickListener(this);
        backup_ll.setOnClickListener(this);
        addablum_ll.setOnClickListener(this);

        add_btn.setOnClickListener(this);
        fileOperatorPop.setPopListener(this);
    }

    private void initAdapter() {
        // Four columns in a vertical grid; title rows are entries of the same list, and the
        // adapter controls how they are laid out.
        final GridLayoutManager manager = new GridLayoutManager(rview.getContext(), 4, RecyclerView.VERTICAL, false);
        rview.setLayoutManager(manager);
        rview.setItemAnimator(null);
        rview.setNestedScrollingEnabled(false);
        rview.setHasFixedSize(true);
        rview.setAdapter(adapter);

        // Title click selects or clears every picture grouped under that title; it first enters
        // select mode if needed, the same path as tapping the select button.
        adapter.setOnTitleClick(new ImgAndVideoTimeAdapter.onTitleClick() {
            @Override
            public void ontitle(int inx,boolean sele) {
                if(TextUtils.equals("normal",currentState))
                    select_tv.performClick();
                List<DeviceFileEntity> items = adapter.getItems();
                DeviceFileEntity selectEntity = items.get(inx);
                // The group is found by formatting each item's time with DateUtil.showImgTime and
                // matching it against the clicked title's value.
                String month = DateUtil.showImgTime(selectEntity.getTime());
                HashSet<Integer> select = adapter.getSelect();
                selectEntity.setSelect(sele);
                for ( int i=0;i<items.size();i++){
                    DeviceFileEntity item = items.get(i);
                    // Title entries are skipped so that only real files enter the selection set;
                    // the index is removed first and added back only when selecting, so clearing
                    // leaves it out.
                    if(month.equals(DateUtil.showImgTime(item.getTime()))
                    && !TextUtils.equals(item.getContentType(),"title")){
                        if(select.contains(i)){
                            select.remove(i);
                        }
                        if(sele){
                            select.add(i);
                            item.setSelect(true);
                        }else{
                            item.setSelect(false);
                        }
                    }
                }
                // A full redraw is used because the changed items may be spread across the whole
                // list; statisticsCount then refreshes the count and the operator bar.
                adapter.notifyDataSetChanged();
                statisticsCount();
            }
        });

        adapter.setClickListener(new ImgAndVideoTimeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In normal state a tap opens the preview; in select state it only toggles that
                // position and updates the count.
                if(TextUtils.equals("normal",currentState)){
                    Bundle bundle = new Bundle();
                    bundle.putInt("Index",position);
                    bundle.putBoolean("hasadd", true);
                    // The whole image list goes through shared storage as JSON under the preview
                    // key, and the bundle carries only the start index and the "hasadd" flag.
                    SharedUtil.instance().saveString(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER, JSON.toJSONString(adapter.getImgList()));
                    ActivityHelper.getInstance().startActivityForResult(getActivity(), bundle, PhotoPreviewActivityNew.class,101);
                }else{
                    adapter.toggleSelection(position);
                    statisticsCount();
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // A long press enters select mode if needed and then starts a drag selection from
                // that position, so one gesture both selects and extends the range.
                if(TextUtils.equals("normal",currentState))
                    select_tv.performClick();
                mDragSelectTouchListener.startDragSelection(position);
                return true;
            }
        });

        // Separate open-preview callback from the adapter; it does nothing in select state.
        adapter.setOnLookImgClick(new ImgAndVideoTimeAdapter.onLookImgClick() {
            @Override
            public void onlook(int inx) {
                if(TextUtils.equals("normal",currentState)){
                    Bundle bundle = new Bundle();
                    bundle.putInt("Index",inx);
                    bundle.putBoolean("hasadd", true);
                    SharedUtil.instance().saveString(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER, JSON.toJSONString(adapter.getImgList()));
                    ActivityHelper.getInstance().startActivityForResult(getActivity(), bundle, PhotoPreviewActivityNew.class,101);
                }
            }
        });

        // Connects the drag gesture to the adapter: the processor reads the current selection
        // through getSelection and isSelected, and each dragged range is applied with selectRange
        // followed by a count update.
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
        // The touch listener is added to the RecyclerView and forwards drag ranges to the
        // processor; onItemLongClick starts it through startDragSelection.
        mDragSelectTouchListener = new DragSelectTouchListener().withSelectListener(mDragSelectionProcessor);
        rview.addOnItemTouchListener(mDragSelectTouchListener);
    }

    /**
     * Field initializer, so it is assigned during construction, before initAdapter reads it in
     * withMode.
     */
    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.FirstItemDependentToggleAndUndo;

    /**
     * Recomputes the selection UI: the operator bar gets the selected files, the title shows the
     * count, and the toolbar button reads "cancel all" only when the selected count equals the
     * number of images, otherwise "select all".
     */
    private void statisticsCount() {
        int currentSelect = adapter.getSelect().size();
        operatorSelectFiles(adapter.getSelectedFiles());
        toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
        if (currentSelect == adapter.getImgList().size()) {
            toolBar.select_tv.setText("取消全选");
        } else {
            toolBar.select_tv.setText("全选");
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // On mobile data without permission for mobile traffic, a dialog asks first; either answer
        // sets the thumbnail-loading flag and loads page 1, so the list is loaded in both cases.
        if(NetWorkUtil.isConnectedMobile(getContext())&&!ShareManager.isAllowMobileNetwork()){
            DialogManager.showFLOWTRANSFERALLOW(getActivity(), "加载图片缩略图提醒", new PopItemClickListener() {
                @Override
                public void onPopItemClick(String type, String value) {
                    if(type.equals("FLOWTRANSFERALLOW")){
                        if(value.equals("true")){
                            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                            AppConstant.allowTrafficToLoadPictures = true;
                        }else{
                            AppConstant.allowTrafficToLoadPictures = false;
                        }
                        loadType = "refresh";
                        currentImgPage = 1;
                        requestImgData(true);
                        KLog.e("获取图片列表");
                    }
                }
            });
        }else{
            // On Wi-Fi, or when mobile data is already allowed, thumbnails may load; a toast still
            // warns when the connection is mobile.
            AppConstant.allowTrafficToLoadPictures = true;
            if(NetWorkUtil.isConnectedMobile(getContext())){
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
        // Entering select mode: the toolbar switches to its selection form with a zero count, the
        // add, operator and select buttons are hidden, and pull-to-refresh is turned off until
        // reduceImgOperator or "Cancel" turns it back on.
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
            permissionCheck("Upload");
        } else if (v == backup_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), BackUpActivityNew.class);
        } else if (v == addablum_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), new CreateAlbumFragment());
        }else if(v == add_btn){
            showUploadPop();
        }

    }


    /**
     * Shared request map, created in requestImgData and cleared and refilled by most presenter
     * calls; some popup cases replace it with a parsed JSON map, which later requests clear and
     * reuse.
     */
    private Map params;

    /**
     * 是否在请求图片数据
     */
    private boolean requestImgData = false;

    /**
     * 请求图片数据
     *
     * @param showLoading 是否显示loading
     */
    private void requestImgData(boolean showLoading) {
        // Only one page request at a time: a second call while one is pending just ends the
        // refresh animation and returns. The flag is reset in getImgList and error.
        if (requestImgData) {
            try {
                refreshLayout.finishRefresh();
            } catch (Exception e) {
            }
            return;
        }
        requestImgData = true;
        if (showLoading) {
            showProgressDialog();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        params.clear();
        params.put("userId", userId);
        // Pages hold 100 items; pageIndex comes from currentImgPage, which getTotalPage advances.
        params.put("pageSize", 100);
        params.put("pageIndex", currentImgPage);
        params.put("type", 1);
        params.put("sort", sortType);
        params.put("showPicVideo", 1);

        params.put("year", year);
        params.put("month", month);

        // The first page sends an empty time, and later pages send the time of the last image
        // already shown; for example, if the last image has time "2023-05-14", page 2 is requested
        // with that value.
        if (currentImgPage == 1) {
            presenter.getPhotoByTimeListFilters(timeFormat, "", params);
        } else {
            List<DeviceFileEntity> entities = adapter.getImgList();
            String lastTime = "";
            if(entities.size()>0)
                lastTime = entities.get(entities.size()-1).getTime();
            presenter.getPhotoByTimeListFilters(timeFormat, lastTime, params);
        }
    }

    private void updateImgUI() {
        // With data, the content is shown and the add button comes back only if the operator row
        // is on screen, so it stays hidden during select mode.
        if(hasData){
            content_ll.setVisibility(View.VISIBLE);
            contenthint_ll.setVisibility(View.GONE);
            if(operator_ll.isShown())
                add_btn.setVisibility(View.VISIBLE);
        }else{
            // Empty state: content, select button, backup progress and add button are hidden, and
            // the hint offers upload and backup instead of creating an album.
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
     * 文件多选操作
     */

    private void operatorSelectFiles(List<DeviceFileEntity> entities) {
        // The operator bar is shown only when at least one file is selected; a null or empty list
        // hides it.
        if (null != entities && entities.size()!=0) {
            fileOperatorPop.setVisibility(View.VISIBLE);
            fileOperatorPop.setData(entities);
        } else {
            fileOperatorPop.setVisibility(View.GONE);
        }
    }

    /**
     * Bottom dialog with two choices; each dismisses the dialog and sends "Upload" or "Backup" to
     * onPopItemClick, so they run the same code as the popups.
     */
    private void showUploadPop() {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.pop_image_and_video_upload) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        LinearLayout uploadLayout = v.findViewById(R.id.pop_ll_upload);
                        LinearLayout backupLayout = v.findViewById(R.id.pop_ll_backup);
                        uploadLayout.setOnClickListener(view -> {
                            dialog.dismiss();
                            onPopItemClick("Upload",null);
                        });
                        backupLayout.setOnClickListener(view -> {
                            dialog.dismiss();
                            onPopItemClick("Backup",null);
                        });
                    }
                })
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setMaskColor(getResources().getColor(R.color.black30))
                .show();
    }

    @Override
    public void onPopItemClick(String type, String value) {
        switch (type){
            // Moves the files into the safe folder, whose path is the first NAS disk's path plus
            // its protect path plus the user id; if the device has no disk, the path stays empty.
            case "moveToSafe":
                Log.e("abc", value);
                DeviceInfoEntity entity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                String safePath = "";
                if (entity.getNasDisk() != null && entity.getNasDisk().size() > 0) {
                    DeviceDiskEntity disk = (DeviceDiskEntity) entity.getNasDisk().get(0);
                    safePath = disk.getPath() + disk.getProtectPath() + File.separator + userId;
                }
                List<HashMap> fileList = JSON.parseArray(value, HashMap.class);
                // Each file is marked with encrypt 1 before the request is built; the move is sent
                // only when the device info holds a non-empty protect password, otherwise a toast
                // says the safe is not activated.
                for (HashMap item : fileList){
                    item.put("encrypt", 1);
                }
                Log.e("复制或移动", new Gson().toJson(fileList));
                PopupWindowManager.getInstance().dismiss();
                if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    Map map1 = new HashMap();
                    map1.clear();
                    map1.put("toPath",safePath);
                    map1.put("power",0);
                    map1.put("totalcount",fileList.size());
                    map1.put("type",1);
                    map1.put("cmdType","OPERATE_FILE");
                    map1.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                    map1.put("label", AppUtil.getDeviceBrand());
                    new OperateFile().operateFile(getActivity(), fileList, map1, new OperateFile.CallBack() {
                        @Override
                        public void onSuccess() {
                            operatorSuccess();
                        }

                        @Override
                        public void onFailed(String errmsg) {
                            showToast(errmsg);
                        }
                    });
                } else {
                    showToast("保险箱未激活");
                }
                break;
            // The selected files' paths are sent as a JSON list of {"path"} maps so the path
            // picker can show them; the picker is created once and reused, and getDeviceDir and
            // addDeviceDirSuccess update it.
            case "SpacePathSelect":
                PopupWindowManager.getInstance().dismiss();
                if (diskPathSelectPop == null)
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                List<Map> dirs = new ArrayList<>();
                for (int i = 0 ; i< adapter.getSelectedFiles().size();i++){
                    DeviceFileEntity item = adapter.getSelectedFiles().get(i);
                    Map map1 = new HashMap();
                    map1.put("path",item.getFilePath());
                    dirs.add(map1);
                }
                DevicePopMgr.showSpacePathSelectPop(getActivity(),add_btn, diskPathSelectPop, value,JSON.toJSONString(dirs),this);
                break;
            case "Upload":
                permissionCheck(type);
                break;
            case "Backup":
                ActivityHelper.getInstance().startActivity(getActivity(),BackUpActivityNew.class);
                break;
            case "AddDIR":
                // Creates a directory for the path picker; the answer comes back in
                // addDeviceDirSuccess, which calls addSuccess on diskPathSelectPop.
                params.clear();
                params.put("dir", value);
                params.put("userId", userId);
                showProgressDialog();
                presenter.addDeviceDir(params);
                break;
            case "FLOWTRANSFERALLOW":
                // Saves permission to use mobile data and runs the download that startDownloadTask
                // stored in downloadValue.
                if(TextUtils.equals(value,"true")){
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW,true);
                    showProgressDialog();
                    presenter.downloadFiles(downloadValue);
                }
                break;
            // No break: the album variant only closes the popup first and then falls through to
            // the "Favorite" case.
            case "AlbumFavorite":
                PopupWindowManager.getInstance().dismiss();
            case "Favorite":
                showProgressDialog();
                loadType = "refresh";
                List<Map> list = JSON.parseArray(value,Map.class);
                // The items are split by ChoppedUtil with a size of 200, and chunk i is posted
                // with a delay of i * 200; with three chunks, the calls go out at 0, 200 and 400.
                // Each call gets its chunk index and the last index (size - 1).
                List<List<Map>> favList = ChoppedUtil.chopped(list, 200);
                for (int i = 0; i < favList.size();i++){
                    final int ind = i;
                    int shour = i * 200;
                    HandlerUtils.postDelayedWorkHandler(()->{
                        // Every chunk clears and refills the one shared params map just before its
                        // own call, so the delayed runnables do not build their maps at the same
                        // time.
                        params.clear();
                        params.put("favList",favList.get(ind));
                        params.put("userId", userId);
                        presenter.favoritePhotoFiles(params,ind,favList.size() - 1);
                    }, shour);
                }
                break;
            // Same chunked, delayed scheme as "Favorite", but the chunks are sent under "ids" to
            // unFavFiles.
            case "UnFavorite":
                showProgressDialog();
                loadType = "refresh";
                List<Map> list1 = JSON.parseArray(value,Map.class);
                List<List<Map>> favList1 = ChoppedUtil.chopped(list1, 200);
                for (int i = 0; i < favList1.size();i++){
                    final int ind = i;
                    int shour = i * 200;
                    HandlerUtils.postDelayedWorkHandler(()->{
                        params.clear();
                        params.put("ids",favList1.get(ind));
                        params.put("userId", userId);
                        presenter.unFavFiles(params,ind,favList1.size() - 1);
                    }, shour);
                }
                break;
            case "Friends":
                PopupWindowManager.getInstance().dismiss();
                // The value is JSON with "URL" and "Caphe" entries; a null parse stops the
                // handler, and the share text adds the "Caphe" value after the code label.
                Map fmap = JSON.parseObject(value, Map.class);
                if (fmap == null) return;
                ShareUtils.shareWxWeb(getActivity(), fmap.get("URL").toString(), "[链接]Hi，这是我用“速界”给你分享的内容，快点击链接查看吧 提取码："+ fmap.get("Caphe").toString(), "", "Friends");
                fmap.clear();
                break;
            case "WeiXin":
                PopupWindowManager.getInstance().dismiss();
                Map mapWeiXin = JSON.parseObject(value, Map.class);
                if (mapWeiXin == null) return;
                ShareUtils.shareWxWeb(getActivity(), mapWeiXin.get("URL").toString(), "【速界】分享文件", "Hi，这是我用“速界”给你分享的内容，快查看吧 提取码：" + mapWeiXin.get("Caphe").toString(), "WeiXin");
                mapWeiXin.clear();
                break;
            case "QQ":
                PopupWindowManager.getInstance().dismiss();
                Map mapQzone = JSON.parseObject(value, Map.class);
                if (mapQzone == null) return;
                ShareUtils.shareQQWeb(getActivity(), mapQzone.get("URL").toString(), mapQzone.get("Caphe").toString());
                mapQzone.clear();
                break;
            // No break: the album variant closes the popup first, then both open the delete
            // confirmation dialog, whose result comes back here as "DeletePost".
            case "AlbumDelete":
                PopupWindowManager.getInstance().dismiss();
            case "Delete":
                DialogManager.showFileDeleteHintDialog(value,getChildFragmentManager(),this);
                break;
            case "Download":
                PopupWindowManager.getInstance().dismiss();
                // The value is the download payload; permissionCheck passes any value other than
                // "Upload" on to startDownloadTask.
                permissionCheck(value);
                break;
            case "RequestData":
                // Lists the top level of a path for the directory picker (page 1, 100 entries,
                // type 0); the result goes to getDeviceDir.
                params.clear();
                params.put("path", value);
                params.put("userId", userId);
                params.put("pageSize", 100);
                params.put("pageIndex", 1);
                params.put("type", 0);
                showProgressDialog();
                presenter.getDeviceDir(params);
                break;
            case "Share":
                PopupWindowManager.getInstance().dismiss();
                // Shares by downloading the selected files first; when the callback runs, select
                // mode ends and the normal buttons come back.
                FileSendManager.getInstance().downloadFile(getContext(), adapter.getSelectedFiles(), () -> {
                    reduceImgOperator();
                    operator_ll.setVisibility(View.VISIBLE);
                    add_btn.setVisibility(View.VISIBLE);
                    select_tv.setVisibility(View.VISIBLE);
                });

                break;
            case "DeletePost":
                params.clear();
                params.put("userId", userId);
                // Delete moves the chosen files to "/mnt/nas/.trash" with type 3; on success,
                // cached thumbnails of the current selection are scheduled for deletion and
                // deleteSuccess reloads the list.
                List<HashMap> fileLists = JSON.parseArray(value, HashMap.class);
                Map map3 = new HashMap<>();
                map3.clear();
                map3.put("toPath", "/mnt/nas/.trash");
                map3.put("power", 0);
                map3.put("totalcount", fileLists.size());
                map3.put("type", 3);
                map3.put("cmdType", "OPERATE_FILE");
                map3.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                map3.put("label", AppUtil.getDeviceBrand());
                OperateFile operateFile = new OperateFile();
                operateFile.operateFile(getActivity(), fileLists, map3, new OperateFile.CallBack() {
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
            case "AlbumExit":
                PopupWindowManager.getInstance().dismiss();
                // The parsed JSON replaces the shared params map, and the user and album creator
                // ids are added before the exit request.
                params = JSON.parseObject(value);
                params.put("userId", AppConstant.USER_ID);
                params.put("createUserId", mDeviceAlbumEntity.getCreateUserId());
                presenter.exitAlbum(params);
                break;
            case "Link":
                PopupWindowManager.getInstance().dismiss();
                StringUtil.copyToClip(getActivity(), value);
                break;
            case "Add_To_Album":
                AddToAlbum(value);
                break;
            case "Copy":
                // The copy popup gets its own listener: "Confirm" copies to the chosen path with
                // type 2, and "copyToSafe" copies into the safe folder with encrypt 1 set on each
                // file, under the same safe-password check as "moveToSafe".
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Copy", value, new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String value) {
                        PopupWindowManager.getInstance().dismiss();
                        if (type.equals("Confirm")) {
                            Map map = JSON.parseObject(value, Map.class);
                            List fileList = (List) map.get("fileList");
                            Map map1 = new HashMap<>();
                            map1.clear();
                            map1.put("toPath", (String) map.get("toPath"));
                            map1.put("power", 0);
                            map1.put("totalcount", fileList.size());
                            map1.put("type", 2);
                            map1.put("cmdType", "OPERATE_FILE");
                            map1.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                            map1.put("label", AppUtil.getDeviceBrand());
                            OperateFile operateFile = new OperateFile();
                            operateFile.operateFile(getActivity(), fileList, map1, new OperateFile.CallBack() {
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
                            DeviceInfoEntity entity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                            String safePath = "";
                            if (entity.getNasDisk() != null && entity.getNasDisk().size() > 0) {
                                DeviceDiskEntity disk = (DeviceDiskEntity) entity.getNasDisk().get(0);
                                safePath = disk.getPath() + disk.getProtectPath() + File.separator + userId;
                            }
                            List<HashMap> fileList = JSON.parseArray(value, HashMap.class);
                            for (HashMap item : fileList){
                                item.put("encrypt", 1);
                            }
                            Log.e("复制或移动", new Gson().toJson(fileList));
                            PopupWindowManager.getInstance().dismiss();
                            if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                                Map map1 = new HashMap();
                                map1.clear();
                                map1.put("toPath",safePath);
                                map1.put("power",0);
                                map1.put("totalcount",fileList.size());
                                map1.put("type",2);
                                map1.put("cmdType","OPERATE_FILE");
                                map1.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                                map1.put("label", AppUtil.getDeviceBrand());
                                new OperateFile().operateFile(getActivity(), fileList, map1, new OperateFile.CallBack() {
                                    @Override
                                    public void onSuccess() {
                                        operatorSuccess();
                                    }

                                    @Override
                                    public void onFailed(String errmsg) {
                                        showToast(errmsg);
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
                // The move popup reports back to this fragment, so its confirmation arrives in the
                // "Confirm" case below.
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Move", value, this);
                break;
            case "Rename":
                DevicePopMgr.showFileRenamePop(value, getFragmentManager(), this);
                break;
            case "BatchRename":
                // Batch rename: the dialog opens with the first file's data marked as a file, and
                // each file is then given the typed name plus a running number in brackets.
                final List batchmaps = JSON.parseArray(value, HashMap.class);
                HashMap hashMap = (HashMap) batchmaps.get(0);
                hashMap.put("operatorType","File");
                DevicePopMgr.showFileRenamePop(JSON.toJSONString(hashMap), getFragmentManager(), new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String value) {
                        PopupWindowManager.getInstance().dismiss();
                        if (type.equals("RenamePost")) {
                            showProgressDialog();
                            String newName = JSON.parseObject(value,Map.class).get("newName").toString();
                            int index;
                            int currentIndex;
                            for(int i = 0; i< batchmaps.size();i++){
                                HashMap hashMap = (HashMap) batchmaps.get(i);
                                hashMap.put("type","0");
                                String name = hashMap.get("name").toString();
                                index = name.lastIndexOf(".");
                                currentIndex = newName.lastIndexOf(".");
                                // If the new name has a dot, the part before its last dot is used
                                // with the file's own extension, or no extension if the file has
                                // none; for example "trip.jpg" applied to "a.png" and "b" gives
                                // "trip(1).png" and "trip(2)". A new name without a dot gives
                                // "trip(1)", with no extension.
                                if(currentIndex!=-1){
                                    hashMap.put("newName",newName.substring(0,currentIndex)+"("+(i+1)+")"+(index!=-1?name.substring(index, name.length()):""));
                                }else{
                                    hashMap.put("newName",newName+"("+(i+1)+")");
                                }
                            }
                            Map map = new HashMap();
                            map.put("userId", AppConstant.USER_ID);
                            map.put("fileList", batchmaps);
                            KLog.e(JSON.toJSONString(map));
                            presenter.BatchName(map);
                        }
                    }
                });
                break;
            case "RenamePost":
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                // The rename payload replaces the params map; "operatorType" set to "Album"
                // renames an album, and any other value renames a photo and schedules removal of
                // the selected files' cached thumbnails.
                params = JSON.parseObject(value, Map.class);
                params.put("userId", userId);
                if(params.get("operatorType")!=null&&TextUtils.equals(params.get("operatorType").toString(),"Album"))
                    presenter.renameAlbum(params);
                else{
                    presenter.renamePhotoFile(params);
                    deleteThumbnail(adapter.getSelectedFiles());
                }
                break;
            case "Detail":
                DevicePopMgr.showFileDetail(getActivity(), fileOperatorPop, this, JSON.parseObject(value, DeviceFileEntity.class));
                break;
            case "Safe":
                PopupWindowManager.getInstance().dismiss();
                // Sends the files to the safe only if the device info has a protect password; the
                // files go as a parsed list under "fileList".
                if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    showProgressDialog();
                    params.clear();
                    params.put("userId", userId);
                    params.put("fileList",JSON.parseArray(value, Map.class));
                    presenter.safePhotoFile(params);
                } else {
                    showToast("保险箱未激活");
                }
                break;
            case "Confirm":
                PopupWindowManager.getInstance().dismiss();
                // Confirmation from the move popup: the parsed JSON replaces params, and its
                // "fileList" and "toPath" build a request with type 1, while the copy popup's own
                // "Confirm" uses type 2.
                params = JSON.parseObject(value, Map.class);
                List filelist = (List) params.get("fileList");
                Map hmap1 = new HashMap<>();
                hmap1.clear();
                hmap1.put("toPath", (String) params.get("toPath"));
                hmap1.put("power", 0);
                hmap1.put("totalcount", filelist.size());
                hmap1.put("type", 1);
                hmap1.put("cmdType", "OPERATE_FILE");
                hmap1.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                hmap1.put("label", AppUtil.getDeviceBrand());
                OperateFile ofile1 = new OperateFile();
                ofile1.operateFile(getActivity(), filelist, hmap1, new OperateFile.CallBack() {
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
            case "Validity":
                // The value is two parts split by ";", a string and an integer; for example
                // "abc;7" calls modifyShareValidity("abc", 7).
                String[] values = value.split(";");
                presenter.modifyShareValidity(values[0], Integer.parseInt(values[1]));
                break;
            case "Enjoy":
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                // Loads the first 100 shared spaces; getSpageList adds the public space in front
                // and shows the picker.
                params.clear();
                params.put("userId", userId);
                params.put("pageSize", 100);
                params.put("pageIndex", 1);
                params.put("sort", 1);
                params.put("type", 0);
                presenter.getSpaceList(params);
                break;
            case "Close"://关闭PopupWindow
                PopupWindowManager.getInstance().dismiss();
                break;
        }
    }

    /**
     * 删除后删除所有缩略图
     */
    private void deleteThumbnail(List<DeviceFileEntity> selectedFiles) {
        KLog.e(selectedFiles.size() + "个图片需要删除");
        for (DeviceFileEntity item : selectedFiles) {
            // The thumbnail's local path is stored in shared storage under the file's thumb name;
            // each non-empty path has its file deleted after a delay of 3000 on the work handler.
            String finalImagePath = "" + SharedUtil.instance().getString(item.getThumbName());
            if (!finalImagePath.isEmpty()) {
                HandlerUtils.postDelayedWorkHandler(new Runnable() {
                    @Override
                    public void run() {
                        KLog.e(finalImagePath);
                        new File(finalImagePath).delete();
                    }
                }, 3000);
            }
        }

    }


    private void AddToAlbum(String value) {

        // The selection is parsed before the album picker opens, and the chosen path and album id
        // are used when the user picks one.
        List<HashMap> list=JSON.parseArray(value,HashMap.class);

        seleAlbum.showLayout(getActivity(), new seleAlbum.onSele() {
            @Override
            public void onsele(String path,int albumId ) {

                Map map1=new HashMap<>();
                map1.clear();
                map1.put("toPath",path);
                map1.put("power",0);
                map1.put("totalcount",list.size());
                // The album id goes under "type", together with fixed select, mode and time
                // values; on success a toast is shown and select mode ends.
                map1.put("type", albumId);
                map1.put("cmdType","OPERATE_FILE");
                map1.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                map1.put("label", AppUtil.getDeviceBrand());
                map1.put("select",1);
                map1.put("mode",2);
                map1.put("time",0);
                OperatePhoto ofile1 = new OperatePhoto();
                ofile1.addToAlbum(list, map1, new OperatePhoto.CallBack() {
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
    public void getImgList(List<DeviceFileEntity> entityList) {
        // Clears the in-flight flag before anything else so later requests are not blocked, even
        // when the view has been destroyed and the method returns early.
        dissmissProgressDialog();
        KLog.e("关闭loading");
        requestImgData = false;
        if (null == refreshLayout) return;
        // When the page has items and loading more is turned off at this moment, a synthetic entry
        // with content type "title" and time "space" is added at the end, and the select button is
        // shown.
        if (entityList.size() > 0 && !refreshLayout.isEnableLoadMore()) {
            if (select_tv.getVisibility() == View.GONE)
                select_tv.setVisibility(View.VISIBLE);
            DeviceFileEntity entity = new DeviceFileEntity();
            entity.setContentType("title");
            entity.setTime("space");
            entityList.add(entity);
        }
        // Load-more results are appended and the method returns early, so the selection reset and
        // state handling below run only for refresh and initial loads.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            adapter.addAll(entityList);
            return;
        } else {
            if (TextUtils.equals(loadType, "refresh")) {
                refreshLayout.finishRefresh(0);
                // If a refresh arrives while the add button is hidden, the fragment stays in
                // select mode with a zero count.
                if (!add_btn.isShown()) {
                    toolBar.setSelectTitle("已选择0项");
                    currentState = "select";
                    adapter.setModel(currentState);
                    operatorSelectFiles(adapter.getSelectedFiles());
                }
            }
            adapter.setData(entityList);
        }
        // After replacing the data, the selection is cleared and reduceImgOperator returns to
        // normal state, which overrides the select-mode branch above; the select button shows
        // whenever images are present.
        adapter.setAllSelected(false);
        operatorRefresh = false;
        this.reduceImgOperator();
        if(adapter.getImgList().size()>0)
            select_tv.setVisibility(View.VISIBLE);
    }

    @Override
    public void getTotalPage(int pageCount) {
        if (null == refreshLayout) return;
        // Advances the page only while more pages remain; for example, with 3 pages, after page 1
        // currentImgPage becomes 2 and load-more is turned on, and once it reaches 3 load-more is
        // turned off.
        if (currentImgPage < pageCount) {
            currentImgPage++;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }

        // Empty only when the first page reports zero pages; one page of results counts as data
        // even though the page number stays 1.
        if (currentImgPage == 1 && pageCount == 0) {
            hasData = false;
        } else {
            hasData = true;
        }
        updateImgUI();
    }

    @Override
    public void operatorSuccess() {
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

    @Override
    public void deleteSuccess() {
        dissmissProgressDialog();
        KLog.e("图片 ALL");
        // The reload runs after a delay of 1000 on the UI handler, and it also posts "yearDelete"
        // on the EventBus for other listeners before resetting state and requesting page 1.
        adapter.setModel("normal");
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

    @Override
    public void addDownloadTaskSuccess() {
        KLog.e("==========================");
        showToast("任务添加成功，请去任务列表查看");
        reduceImgOperator();
        operator_ll.setVisibility(View.VISIBLE);
        add_btn.setVisibility(View.VISIBLE);
        select_tv.setVisibility(View.VISIBLE);
        // A download was queued, so the toolbar's task hint is turned on.
        toolBar.showUpdownHint(true);
        dissmissProgressDialog();
    }

    @Override
    public void getAlbumList(List<DeviceAlbumEntity> albumEntityList) {
        dissmissProgressDialog();
    }


    @Override
    public void getSpageList(DevicePageEntity<DeviceSharedEntity> list) {
        dissmissProgressDialog();
        KLog.e("关闭loading");
        DeviceSharedEntity entity = new DeviceSharedEntity();
        entity.setName("公共空间");
        // Adds the public space first, with the parent directory of the first NAS disk's public
        // path; without NAS disks the entry has no path.
        if (DeviceOperatorHelper.getDeviceNasList() != null && DeviceOperatorHelper.getDeviceNasList().size()>0) {
            entity.setPath(StringUtil.getParentDir(((DeviceDiskEntity) DeviceOperatorHelper.getDeviceNasList().get(0)).getPublicPath()));
        }
        list.getShared().add(0, entity);
        DevicePopMgr.showSharedPathSelectPop(getActivity(), select_tv, list.getShared(), this);
    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> list) {
        dissmissProgressDialog();
        KLog.e("关闭loading");
        if (diskPathSelectPop != null)
            diskPathSelectPop.setDirList(list);
    }

    @Override
    public void addDeviceDirSuccess() {
        dissmissProgressDialog();
        KLog.e("关闭loading");
        showToast("创建成功");
        diskPathSelectPop.addSuccess();
    }

    @Override
    public void refreshFile(final DeviceFileEntity entity) {
        // Puts the new entity at the top of the image list and asks the presenter to rebuild the
        // time groups; the flag blocks further inserts until getImgList resets it.
        if(!operatorRefresh){
            operatorRefresh = true;
            List<DeviceFileEntity> items = adapter.getImgList();
            items.add(0, entity);
            presenter.refreshImgTime(timeFormat,items);
        }
    }

    @Override
    public void getShareSuccess(ShareInfoEntity shareInfoEntity) {
        dissmissProgressDialog();
        KLog.e("关闭loading");
        reduceImgOperator();
        operator_ll.setVisibility(View.VISIBLE);
        add_btn.setVisibility(View.VISIBLE);
        select_tv.setVisibility(View.VISIBLE);
        DevicePopMgr.showFileSharePop(getActivity(), add_btn, shareInfoEntity, this);
    }

    @Override
    public void error(String error) {
        // Failure path for page loads and other calls: clears the in-flight flag, ends whichever
        // refresh animation the current loadType started, and shows the message.
        requestImgData = false;
        dissmissProgressDialog();
        KLog.e("关闭loading");
        showToast(error);
        if (refreshLayout == null) return;
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
        }
        if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
        }
    }

    /**
     * 图片视频 Fragment 移除 操作
     */
    private void reduceImgOperator() {
        // Returns to normal state; the null check skips this once views are unbound, since delayed
        // callbacks can run after that.
        if (null == fileOperatorPop) return;
        currentState = "normal";
        fileOperatorPop.setVisibility(View.GONE);
        refreshLayout.setEnableRefresh(true);
        toolBar.switchToolAndSelect(false);
        adapter.setModel(currentState);
        operator_ll.setVisibility(View.VISIBLE);
        KLog.e("取消全选");
    }

    private void permissionCheck(String value){
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // On grant, "Upload" opens the picker with two target folders, the personal
                    // space and its picture folder under "/mnt/nas/", plus an upload path built
                    // from the stored NAS base path. Any other value is treated as a download.
                    String path = SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID + File.separator + "图片";
                    if(TextUtils.equals(value,"Upload")){
                        ArrayList<DeviceFileEntity> dirList = new ArrayList<>();
                        DeviceFileEntity deviceFileEntity = new DeviceFileEntity();
                        deviceFileEntity.setName("个人空间");
                        deviceFileEntity.setFilePath("/mnt/nas/" + AppConstant.USER_ID);
                        deviceFileEntity.setEncrypt(0);
                        deviceFileEntity.setType(1);
                        deviceFileEntity.setSelect(false);
                        dirList.add(deviceFileEntity);


                        DeviceFileEntity deviceFileEntity1 = new DeviceFileEntity();
                        deviceFileEntity1.setName("图片");
                        deviceFileEntity1.setFilePath("/mnt/nas/" + AppConstant.USER_ID + File.separator + "图片");
                        deviceFileEntity1.setEncrypt(0);
                        deviceFileEntity1.setType(1);
                        deviceFileEntity1.setSelect(false);
                        dirList.add(deviceFileEntity1);

                        Bundle bundle = new Bundle();
                        bundle.putString("UploadFrom","ImgFragment");
                        bundle.putString("UploadPath", path);
                        bundle.putSerializable("DirList", dirList);
                        ActivityHelper.getInstance().startActivity(getActivity(), ImgAndVideoSeleActivity.class, bundle);
                    }else{
                        startDownloadTask(value);
                    }
                }
            }
        });
    }

    private void startDownloadTask(String value) {
        // The payload is stored first because the mobile-data dialog runs it later through
        // downloadValue.
        this.downloadValue = value;
        if(NetWorkUtil.isConnectedMobile(getContext())&&!ShareManager.isAllowMobileNetwork()){
            DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                @Override
                public void onPopItemClick(String type, String value) {
                    if(type.equals("FLOWTRANSFERALLOW")){
                        if(value.equals("true")){
                            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                            showProgressDialog();
                            presenter.downloadFiles(downloadValue);
                        }
                    }
                }
            });
        }else{
            if(NetWorkUtil.isConnectedMobile(getContext())){
                ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
            }
            showProgressDialog();
            presenter.downloadFiles(downloadValue);
        }
    }

    /**
     * 引用
     */
    private DiskPathSelectPop diskPathSelectPop;

    /**
     * 框选
     */
    private DragSelectTouchListener mDragSelectTouchListener;
    private DragSelectionProcessor mDragSelectionProcessor;

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // While a page request is pending, load-more ends at once instead of starting a second
        // request.
        if (requestImgData) {
            refreshLayout.finishLoadMore(0);
            return;
        }
        loadType = "loadmore";
        if (select_tv.getVisibility() != View.VISIBLE)
            toolBar.switchToolAndSelect(true);
        requestImgData(false);
        KLog.e("获取图片列表");
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Skips refreshes that arrive after the views are unbound.
        if(operator_ll == null) return;
        loadType = "refresh";
        currentImgPage = 1;
        requestImgData(false);
        KLog.e("获取图片列表");
        operator_ll.setVisibility(View.VISIBLE);
    }


    public void onEvent(String event) {
        // "playMusic" events are dropped before any other handling.
        if(event.contains("playMusic")) return;
        KLog.e("onEvent", event);
        if (TextUtils.isEmpty(event)) return;
        if (TextUtils.equals(event, AppConstant.Message.UPLOAD_TASK)) {
            boolean isHave = FileFragment.isHaveTask();
            toolBar.showUpdownHint(isHave);
            //刷新列表
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadType = "refresh";
                    currentImgPage = 1;
                    requestImgData(false);
                }
            }, 1000);
        }else if(event.length()>11&&TextUtils.equals(event.substring(0,11),"ImgFragment")){
            params.clear();
            params.put("userId", userId);
            params.put("path",event.substring(11));
            presenter.refreshFile(params);
        }else if(TextUtils.equals(event, AppConstant.Message.REFRESH_UPLOAD_TASK_FINISH)){
            // Counts this user's upload rows for the current device with status below 2; when none
            // remain, the task hint is hidden and the list refreshes after 1000 ms.
            int uploadTaskCount = LitePal.where("status<? and userId=? and deviceMac=?","2",AppConstant.USER_ID,AppConstant.DEVICE_MAC).count(FileUploadEntity.class);
            if(uploadTaskCount==0){
                toolBar.showUpdownHint(false);
                //刷新列表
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
        }else if(TextUtils.equals(event,AppConstant.Message.ADD_CREATE_SUCCESS)){
            try {
                // After 500 on the UI handler, if the operator bar is still visible, its
                // add-to-album action is triggered again.
                HandlerUtils.postDelayedUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if(fileOperatorPop.getVisibility()==View.VISIBLE)
                            fileOperatorPop.clickAddAlbum();
                    }
                }, 500);
            } catch (Exception e) {
            }
        }else if(TextUtils.equals(event, AppConstant.Message.UPLOAD_TASK_FINISHED)){
            toolBar.showUpdownHint(false);
            //刷新列表
            new Handler().postDelayed(()->{
                loadType = "refresh";
                currentImgPage = 1;
                requestImgData(false);
            }, 2000);
            KLog.e("获取图片列表");
        }else if(TextUtils.equals(event,AppConstant.Message.HAS_PREVIEW_PHOTO_OPERATOR)){
            // A change made in the preview screen reloads page 1 after 100 ms.
            new Handler().postDelayed(()->{
                loadType = "refresh";
                currentImgPage = 1;
                requestImgData(false);
            }, 100);
            KLog.e("获取图片列表");
        }else if(TextUtils.equals(event,AppConstant.Message.BACKUP_FINISH)){
            try {
                // Rows with status other than 2 count as the total and rows with status 1 as
                // finished; with 3 of 10 finished, the progress bar shows the backup text with 3
                // and 10, and once finished reaches the total the bar is hidden and the list
                // reloads.
                int allSize = LitePal.where("status!=2 and userId=? and deviceMac=?",AppConstant.USER_ID,AppConstant.DEVICE_MAC).count(BackupPhotoEntity.class);
                int finishSize = LitePal.where("status=1 and userId=? and deviceMac=?",AppConstant.USER_ID,AppConstant.DEVICE_MAC).count(BackupPhotoEntity.class);
                if(finishSize<allSize){
                    if(uploadinfo_ll.getVisibility()!=View.VISIBLE)
                        uploadinfo_ll.setVisibility(View.VISIBLE);
                    uploadinfo_tv.setText(String.format(getString(R.string.doing_backup_hint),finishSize,allSize));
                }else{
                    KLog.e("备份完成");
                    uploadinfo_tv.setText(String.format(getString(R.string.finish_backup_hint),finishSize,allSize));
                    uploadinfo_ll.setVisibility(View.GONE);
                    loadType = "refresh";
                    currentImgPage = 1;
                    requestImgData(false);
                    KLog.e("获取图片列表");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(TextUtils.equals(event, AppConstant.Message.P2P_CONNECT_SUCCESS)){
            // The list is redrawn on the UI thread when a connection event arrives, so the grid
            // draws its items again.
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
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void titleBarViewClick(String view) {
        switch (view){
            case "Back":
                finish();
                break;
            case "Cancel":
                // Leaves select mode like reduceImgOperator, but also brings back the add and
                // select buttons.
                operator_ll.setVisibility(View.VISIBLE);
                add_btn.setVisibility(View.VISIBLE);
                toolBar.switchToolAndSelect(false);
                currentState = "normal";
                fileOperatorPop.setVisibility(View.GONE);
                select_tv.setVisibility(View.VISIBLE);
                adapter.setModel(currentState);
                refreshLayout.setEnableRefresh(true);
                break;
            case "Updown":
                // Select mode ends before the task screen opens, so the fragment is in normal
                // state when the user comes back.
                reduceImgOperator();
                ActivityHelper.getInstance().startActivity(getActivity(), TaskActivity.class);
                break;
            case "AllSelect":
                if(adapter == null) return;
                // Select-all and clear-all update the title count and operator bar directly; the
                // select-all button text is not changed here.
                adapter.setAllSelected(true);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
                break;
            case "NotSelect":
                if(adapter == null) return;
                adapter.setAllSelected(false);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
                break;
            case "Search":
                Bundle bundle = new Bundle();
                bundle.putInt("SearchType", 1);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new SearchFragment());
                break;
        }

    }

}
