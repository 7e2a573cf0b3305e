/*
 * Shows the user's device photos and videos in two tabs: an All grid grouped by day, with month
 * and year lists beside it, and an Album grid. Requests go through ImgPresenter, and the IImgView
 * methods implemented here apply each result to the adapters and to which controls, empty hints
 * and spinners are visible. Shared fields carry state between calls: currentTab, currentState,
 * loadType, currentImgPage, the reused params map, and the requestImgData flag that allows only
 * one image-list request at a time. Most pop-up choices end up in onPopItemClick, and event-bus
 * strings end up in onEvent; both turn a key plus a value, usually JSON, into a device request or
 * a reload. The month and year lists and the default-folder setup call the device service directly
 * instead of going through the presenter.
 */
package com.dorlelin.clouddisk.business.img;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.GuideDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.backup.BackUpActivityNew;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.file.FileFragment;
import com.dorlelin.clouddisk.business.img.adapter.AlbumAdapter;
import com.dorlelin.clouddisk.business.img.adapter.ImgAndVideoTimeAdapter;
import com.dorlelin.clouddisk.business.img.adapter.yearAndMonthAdapter;
import com.dorlelin.clouddisk.business.img.fragment.AListFragment;
import com.dorlelin.clouddisk.business.img.fragment.Album_ImgAndVideo_DetailFragment;
import com.dorlelin.clouddisk.business.img.fragment.CreateAlbumFragment;
import com.dorlelin.clouddisk.business.img.model.yearMonthBean;
import com.dorlelin.clouddisk.business.img.presenter.ImgPresenter;
import com.dorlelin.clouddisk.business.img.view.IImgView;
import com.dorlelin.clouddisk.business.photo.ShowCustomFolderFragment;
import com.dorlelin.clouddisk.business.photo.model.FileFilters;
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
import com.dorlelin.clouddisk.views.ShadowContainer;
import com.dorlelin.clouddisk.views.ToolBar;
import com.dorlelin.clouddisk.views.dragselectrecyclerview.DragSelectTouchListener;
import com.dorlelin.clouddisk.views.dragselectrecyclerview.DragSelectionProcessor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * Serves as the presenter's view and as the listener for pops, the refresh layout and the toolbar,
 * so one instance receives both replies and user actions. The EventBus registration made in
 * initView is removed in onDestroy.
 */
public class NewImgAndVideoFragment extends BaseFragment<IImgView, ImgPresenter> implements IImgView,
        PopItemClickListener, OnRefreshLoadMoreListener, ToolBarClickListener {
    @BindView(R.id.main_layout)
    LinearLayout main_layout;
    @BindView(R.id.img_rview)
    RecyclerView rview;
    @BindView(R.id.img_ll_operator)
    LinearLayout operator_ll;
    @BindView(R.id.img_tab_all)
    Button all_tab;
    @BindView(R.id.img_tab_album)
    Button album_tab;
    @BindView(R.id.img_tv_select)
    ImageView select_tv;
    @BindView(R.id.img_ll_content)
    LinearLayout content_ll;
    @BindView(R.id.img_ll_contenthint)
    LinearLayout contenthint_ll;
    @BindView(R.id.img_ll_uploadinfo)
    LinearLayout uploadinfo_ll;
    @BindView(R.id.img_tv_uploadinfo)
    TextView uploadinfo_tv;
    @BindView(R.id.img_ll_album_create)
    LinearLayout album_create_ll;
    @BindView(R.id.img_tv_hint)
    TextView hint_tv;
    @BindView(R.id.img_btn_add)
    DragFloatButton add_btn;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.img_ll_upload)
    LinearLayout upload_ll;
    @BindView(R.id.img_ll_backup)
    LinearLayout backup_ll;
    @BindView(R.id.img_ll_createalbum)
    LinearLayout addablum_ll;
    @BindView(R.id.parentlayout)
    LinearLayout parentlayout;
    @BindView(R.id.img_ymd)
    ShadowContainer ymd_container;
    @BindView(R.id.img_radiogroup)
    RadioGroup ymd_rgroup;
    @BindView(R.id.img_rbtn_month)
    RadioButton monthbt;

    @BindView(R.id.toolbar)
    ToolBar toolBar;
    @BindView(R.id.fileOperatorPop)
    FileOperatorPop fileOperatorPop;
    @BindView(R.id.year_and_month)
    RecyclerView yearAndMonth;
    /**
     * Holds the value of a pending download so that the mobile-data confirmation can still call
     * presenter.downloadFiles with it. That confirmation may be answered later through the dialog
     * callback or through the FLOWTRANSFERALLOW case.
     */
    private String downloadValue;
    /**
     * Created in initView and kept for the life of the fragment; tab switches clear it rather than
     * replace it, and many handlers read its selection and image list directly.
     */
    private ImgAndVideoTimeAdapter adapter;
    /**
     * Stays null until the Album tab is first opened, which is why the CREATE_SUCCESS event checks
     * it before reloading albums.
     */
    private AlbumAdapter albumAdapter;
    private DiskPathSelectPop diskPathSelectPop;
    private AlbumOperatorPop albumOperatorPop;
    private IDeviceService iService;

    /**
     * Either "All" or "Album". Most result callbacks branch on it to decide whether to update the
     * image grid or the album grid.
     */
    private String currentTab = "All";
    /**
     * Either "normal" or "select". It is passed to the adapter through setModel, and item taps
     * open the preview only in "normal".
     */
    private String currentState = "normal";
    /**
     * One of "request", "refresh" or "loadmore". It is set just before a request so the reply
     * handlers know whether to append, replace, or close the matching spinner.
     */
    private String loadType = "request";
    /**
     * Date pattern handed to the presenter with image data; the day view resets it to the day
     * pattern, and refreshFile passes it on when regrouping.
     */
    public String timeFormat = "yyyy-MM-dd";
    /**
     * The page to send next. It starts at 1 and getTotalPage advances it while pages remain, so a
     * load-more request simply reuses it.
     */
    private int currentImgPage = 1;
    /**
     * Sent as "sort" with every image request; updateImgUI shows the day/month/year switch only
     * when it equals 1.
     */
    private int sortType = 1;
    /**
     * Set from the latest image or album reply and read by updateImgUI and updateAlbumUI to choose
     * between the content and the empty hint.
     */
    private boolean hasData = false;
    private boolean operatorRefresh = false;//减一次刷新次数，避免大量相同操作重复刷新
    /**
     * One map reused by most requests. Each user clears or replaces it before filling it, so its
     * contents only last until the next request is built.
     */
    private Map params;
    private String userId;
    /**
     * The album last opened in the album operator pop. The AlbumExit case reads its creator id, so
     * showAlbumOperatorPop must run before that case.
     */
    private DeviceAlbumEntity mDeviceAlbumEntity;
    /**
     * Current view: 0 is the day grid, 1 the month list and 2 the year list, matching the radio
     * buttons. The yearDelete event and year-list clicks branch on it.
     */
    private int seleType = 0;
    /**
     * Normally true. It is set to false just before the year list clicks the month button from
     * code, so the radio listener skips the request it would otherwise send.
     */
    private boolean autotouch = true;

    @Override
    public ImgPresenter createPresenter() {
        return ObjectFactory.create(ImgPresenter.class);
    }

    @Override
    public void initView(View view) {
        // Pairs with the unregister call in onDestroy; string events posted on the bus arrive in
        // onEvent.
        EventBus.getDefault().register(this);
        // Kept for initCustomFolder; setYearData builds its own service instance for each call.
        iService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        initUI();
        // The month and year lists use a one-column grid, while initAdapter gives the day grid
        // four columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        yearAndMonth.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The adapter must exist before initAdapter, which attaches it and the drag-select
        // listener to the grid.
        adapter = new ImgAndVideoTimeAdapter(getContext());
        initAdapter();
        // The first-visit guide and the default-folder request both start here, once per view
        // creation.
        initGuide();
        initCustomFolder();
    }

    //首次进入显示说明弹窗；custom_imgandvideo 为true不引导自定义相册，else引导并设置为true。
    private void initGuide() {
        // The flag is saved at once, before the delayed show, so the explanation dialog appears
        // only on the first visit.
        if (!SharedUtil.instance().getBoolean("readNewImgAD", false)) {
            SharedUtil.instance().saveBoolean("readNewImgAD", true);
            CustomDialog customDialog = CustomDialog.build()
                    .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_readnew_imgad_view) {
                        @Override
                        public void onBind(final CustomDialog dialog, View v) {
                            ImageView close = v.findViewById(R.id.close);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if (!SharedUtil.instance().getBoolean("custom_imgandvideo", false)) {
                                        // The spotlight guide sits on the toolbar's custom-folder
                                        // button, and tapping the lit area opens the same page as
                                        // the button, through titleBarViewClick("CustomFolder").
                                        GuideDialog.show(toolBar.customFolder, GuideDialog.STAGE_LIGHT_TYPE.CIRCLE_INSIDE, R.drawable.imgvideo_guide)
                                                .setBaseViewMargin(0, 50, 0, 0)
                                                .setAlignBaseViewGravity(Gravity.BOTTOM | Gravity.LEFT)
                                                .setMaskColor(getResources().getColor(R.color.black70))
                                                .setOnStageLightPathClickListener((dialog1, v1) -> {
                                                    titleBarViewClick("CustomFolder");
                                                    return false;
                                                });
                                        SharedUtil.instance().saveBoolean("custom_imgandvideo", true);
                                    }
                                }
                            });
                        }
                    })
                    .setAlign(CustomDialog.ALIGN.BOTTOM)
                    .setCancelable(true)
                    .setMaskColor(getResources().getColor(R.color.black30));
            HandlerUtils.postDelayedUIHandler(() -> {
                customDialog.show();
            }, 1000);
        }

    }

    private void initUI() {
        // enableTransitionType exists only from API 16, hence the version check. It animates
        // bounds changes in the main layout that are not caused by children appearing or
        // disappearing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            main_layout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        }
        // The logged-in user id, sent as userId with most requests built in this class.
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        toolBar.setBackName("相册");
        toolBar.setSearchName("搜索照片");
        toolBar.showUpdownHint(presenter.hasUploadTask());
        toolBar.setToolBarViewClick(this);
        toolBar.showCustomFolder(true);
        toolBar.showUpdownHint(FileFragment.isHaveTask());
        fileOperatorPop.showAddAlbum();
        //初始化tab切换
        all_tab.setOnClickListener(this);
        album_tab.setOnClickListener(this);
        select_tv.setOnClickListener(this);
        album_create_ll.setOnClickListener(this);
        upload_ll.setOnClickListener(this);
        backup_ll.setOnClickListener(this);
        addablum_ll.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        fileOperatorPop.setPopListener(this);
        // Switching to the month or year view swaps the four-column grid for the one-column list
        // and turns off pull-to-refresh and load-more, because those lists arrive whole from
        // setYearData without paging.
        ymd_rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.img_rbtn_day:
                        seleType = 0;
                        //日的点击事件
                        refreshLayout.setEnableLoadMore(lastCanLoadMore);
                        refreshLayout.setEnableRefresh(true);
                        contenthint_ll.setVisibility(View.GONE);
                        yearAndMonth.setVisibility(View.GONE);
                        rview.setVisibility(View.VISIBLE);
                        showProgressDialog();
                        loadType = "refresh";
                        timeFormat = "yyyy-MM-dd";
                        // Hands the already loaded list to the presenter together with the day
                        // pattern, instead of asking for page 1 again; loadType "refresh" is set
                        // for the reply that follows.
                        presenter.ImgModeChange(timeFormat, adapter.getImgList());
                        break;
                    case R.id.img_rbtn_month:
                        //autotouch 为false时由年份列表点击触发，月份数据已在请求，跳过一次
                        if (autotouch) {
                            seleType = 1;
                            refreshLayout.setEnableLoadMore(false);
                            refreshLayout.setEnableRefresh(false);
                            select_tv.setVisibility(View.GONE);
                            rview.setVisibility(View.GONE);
                            // A selectyear of -1 means the list is not scrolled after it loads.
                            setYearData(1, -1);
                        } else {
                            autotouch = true;
                        }
                        break;
                    case R.id.img_rbtn_year:
                        seleType = 2;
                        refreshLayout.setEnableLoadMore(false);
                        refreshLayout.setEnableRefresh(false);
                        select_tv.setVisibility(View.GONE);
                        rview.setVisibility(View.GONE);
                        setYearData(0, -1);
                        break;
                }
            }
        });
    }

    //type:0年 1月
    private void setYearData(int type, int selectyear) {
        showProgressDialog();
        Map<String, Object> request = new HashMap<>();
        // Goes straight to the device service rather than the presenter, so the reply is handled
        // here and never reaches getImgList.
        request.put("cmdType", "GET_PIC_PREVIEW_WITH_FILTERS");
        request.put("userId", AppConstant.USER_ID);
        request.put("type", type);
        request.put("showPicVideo", 1);
        KLog.e(JSON.toJSONString(request));
        ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext()).getPicPreview(request)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new BaseDeviceObserver<yearMonthBean>("GET_PIC_PREVIEW_WITH_FILTERS") {
                    @Override
                    public void onSuccess(yearMonthBean responseData) {
                        dissmissProgressDialog();
                        // A null reply only closes the progress dialog and leaves the current list
                        // and hint untouched.
                        if (responseData != null) {
                            // Ret 0 with a non-empty preview shows the list. Ret 0 with nothing, a
                            // non-zero ret, and a failure all show the empty hint instead; they
                            // differ only in the toast shown.
                            if (responseData.getRet() == 0) {
                                if (responseData.getPreview() != null && responseData.getPreview().size() > 0) {
                                    contenthint_ll.setVisibility(View.GONE);
                                    yearAndMonth.setVisibility(View.VISIBLE);
                                    showYear_Month(responseData.getPreview(), selectyear);
                                } else {
                                    showToast("暂无数据");
                                    contenthint_ll.setVisibility(View.VISIBLE);
                                    yearAndMonth.setVisibility(View.GONE);
                                }
                            } else {
                                showToast("未获取到信息");
                                contenthint_ll.setVisibility(View.VISIBLE);
                                yearAndMonth.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errMsg, int code) {
                        showToast(errMsg);
                        dissmissProgressDialog();
                        contenthint_ll.setVisibility(View.VISIBLE);
                        yearAndMonth.setVisibility(View.GONE);
                    }
                });

    }

    private void showYear_Month(List<yearMonthBean.PreviewDTO> responseDatas, int selectyear) {
        // Index to scroll to. The loop overwrites it on every year match, so it ends at the last
        // match: with years A, A, B, B and selectyear B it ends at 3. It stays 0 when nothing
        // matches, and scrolling is skipped only for -1.
        int xx = 0;
        for (int i = 0; i < responseDatas.size(); i++) {
            yearMonthBean.PreviewDTO prewview_dto = responseDatas.get(i);
            // Thumb names become full thumbnail paths built from each entry's download path;
            // entries whose name is null or empty get an empty string.
            if (!TextUtils.isEmpty(prewview_dto.getThumbName())) {
                prewview_dto.setThumbName(StringUtil.getThumbPath(prewview_dto.getDownPath(), prewview_dto.getThumbName()));
            } else {
                prewview_dto.setThumbName("");
            }
            if (selectyear == prewview_dto.getYear()) {
                xx = i;
            }
        }
        yearAndMonthAdapter yearAndMonthAdapter =
                new yearAndMonthAdapter(getActivity(), responseDatas, seleType);
        yearAndMonth.setAdapter(yearAndMonthAdapter);
        if (selectyear != -1) {
            yearAndMonth.scrollToPosition(xx);
        }
        yearAndMonthAdapter.setOnItemClickListener((view, position) -> {
            // A click in the year list drills into that year's months. The request carries the
            // year so the month list can scroll to it, and autotouch stops the radio listener from
            // sending a second request, with -1, when performClick checks the month button.
            if (seleType == 2) {
                //当前年份，切换至月份
                autotouch = false;
                seleType = 1;
                setYearData(1, responseDatas.get(position).getYear());
                monthbt.performClick();
            } else {
                //当前月份，打开该月详情
                Bundle bundle = new Bundle();
                bundle.putInt("Year", responseDatas.get(position).getYear());
                bundle.putInt("Month", responseDatas.get(position).getMonth());
                ActivityHelper.getInstance().startActivity(getActivity(),bundle, new NewImgAndVideo_DetailFragment());
            }

        });
    }

    private void initAdapter() {
        // Four columns for the day grid. initAlbumAdapter puts a two-column layout on the same
        // RecyclerView, and the All tab calls this method again to switch back.
        final int numColumns = 4;
        GridLayoutManager layoutManager = new GridLayoutManager(rview.getContext(), numColumns, GridLayoutManager.VERTICAL, false);
        rview.setLayoutManager(layoutManager);
        // With no item animator, selection changes redraw without change animations.
        rview.setItemAnimator(null);
        rview.setNestedScrollingEnabled(false);//rv关闭滑动
        rview.setHasFixedSize(true);
        rview.setAdapter(adapter);
        adapter.setOnTitleClick(new ImgAndVideoTimeAdapter.onTitleClick() {//点击标题，勾选所有片段
            @Override
            public void ontitle(int inx, boolean isselect) {
                // A title tap in normal mode first enters select mode through the select button's
                // own click handler.
                if (TextUtils.equals("normal", currentState)) {
                    select_tv.performClick();
                }
                List<DeviceFileEntity> data = adapter.getItems();
                DeviceFileEntity deviceFileEntity = data.get(inx);
                // A row belongs to the tapped title's group when DateUtil.showImgTime gives the
                // same text for its time as for the title row; other title rows are skipped by
                // their content type.
                String item_title = DateUtil.showImgTime(deviceFileEntity.getTime());
                HashSet<Integer> select = adapter.getSelect();
                deviceFileEntity.setSelect(isselect);
                for (int i = 0; i < data.size(); i++) {
                    DeviceFileEntity file = data.get(i);
                    String datatime = DateUtil.showImgTime(file.getTime());
                    if (item_title.equals(datatime) && !TextUtils.equals(file.getContentType(), "title")) {
                        // Removing the index first and adding it back only when selecting leaves
                        // the index in the set exactly when isselect is true.
                        if (select.contains(i)) {
                            select.remove(i);
                        }
                        if (isselect) {
                            select.add(i);
                            file.setSelect(true);
                        } else {
                            file.setSelect(false);
                        }
                    }
                }
                // A full rebind, because one group can span many rows; statisticsCount then
                // updates the count title and the operator bar.
                adapter.notifyDataSetChanged();
                statisticsCount();
            }
        });
        adapter.setClickListener(new ImgAndVideoTimeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In normal mode the whole image list is saved as JSON under
                // IMAGE_PREVIEW_PARAMETER and the position goes in "Index" before the preview
                // activity starts with request code 101. In select mode the tap only toggles that
                // row.
                if (TextUtils.equals("normal", currentState)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Index", position);
                    bundle.putBoolean("hasadd", true);//有添加按钮
                    SharedUtil.instance().saveString(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER, JSON.toJSONString(adapter.getImgList()));
                    ActivityHelper.getInstance().startActivityForResult(getActivity(), bundle, PhotoPreviewActivityNew.class, 101);
                } else {
                    adapter.toggleSelection(position);
                    statisticsCount();
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // A long press always leaves the grid in select mode before drag selection starts
                // at the pressed row.
                if (TextUtils.equals("normal", currentState)) {
                    select_tv.performClick();
                }
                mDragSelectTouchListener.startDragSelection(position);
                return true;
            }
        });

        adapter.setOnLookImgClick(new ImgAndVideoTimeAdapter.onLookImgClick() {//点击片段右边的查看全部
            @Override
            public void onlook(int inx) {
                // Acts only in normal mode; in select mode this tap is ignored.
                if (TextUtils.equals("normal", currentState)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Index", inx);
                    bundle.putBoolean("hasadd", true);//有添加按钮
                    SharedUtil.instance().saveString(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER, JSON.toJSONString(adapter.getImgList()));
                    ActivityHelper.getInstance().startActivityForResult(getActivity(), bundle, PhotoPreviewActivityNew.class, 101);
                }
            }
        });

        // The processor reads the adapter's selection set and applies each dragged range through
        // selectRange, then refreshes the count and the operator bar.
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
        // initAdapter runs again each time the All tab is reopened, so the previous touch listener
        // is removed first to keep a single drag listener on the grid.
        if (mDragSelectTouchListener != null) {
            rview.removeOnItemTouchListener(mDragSelectTouchListener);
        }
        mDragSelectTouchListener = new DragSelectTouchListener()
                .withSelectListener(mDragSelectionProcessor);
        rview.addOnItemTouchListener(mDragSelectTouchListener);
    }

    /**
     * size counts the adapter's selected indexes, while the title uses getSelectSize. When size
     * equals the image list size, the toolbar button offers to clear all; otherwise it offers to
     * select all.
     */
    private void statisticsCount() {
        int size = adapter.getSelect().size();
        operatorSelectFiles(adapter.getSelectedFiles());
        toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
        if (size == adapter.getImgList().size()) {
            toolBar.select_tv.setText("取消全选");
        } else {
            toolBar.select_tv.setText("全选");
        }
    }

    /**
     * Reuses the same RecyclerView with a two-column layout and the album adapter, and passes this
     * fragment as the listener for album item checks.
     */
    private void initAlbumAdapter() {
        final int numColumns = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(rview.getContext(), numColumns, GridLayoutManager.VERTICAL, false);
        rview.setLayoutManager(layoutManager);
        rview.setItemAnimator(null);
        rview.setAdapter(albumAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setEnableLoadMore(false);//相册不允许加载更多
        albumAdapter.setOnItemchecked(this);
        //对相册实体点击监听
        albumAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                // Opens the album detail page with the album entity serialized into the bundle and
                // a "transparent" theme value.
                Bundle bundle = new Bundle();
                bundle.putString("Theme", "transparent");
                bundle.putSerializable("DeviceAlbumEntity", albumAdapter.getItem(position));
                ActivityHelper.getInstance().startActivity(getActivity(), bundle,new Album_ImgAndVideo_DetailFragment());
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // On mobile data without the stored permission, the first page waits for the user's answer
        // to the data dialog. The answer only sets whether thumbnails may load over mobile data,
        // and either answer still requests page 1.
        if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {//移动网络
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
            // On Wi-Fi, or when mobile data is already allowed, thumbnails may load at once; on
            // mobile data a toast reminds the user about data use.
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
        // Each tab returns early when it is already active, so a repeated tap does not clear and
        // reload its list.
        if (v == all_tab) {//点击全部
            if (TextUtils.equals(currentTab, "All")) {
                return;
            }
            toolBar.showCustomFolder(true);
            // The All tab returns to whichever view seleType was left in: the grid for days, or
            // the one-column list for months and years.
            if (seleType == 0) {
                rview.setVisibility(View.VISIBLE);
                yearAndMonth.setVisibility(View.GONE);
            } else {
                rview.setVisibility(View.GONE);
                yearAndMonth.setVisibility(View.VISIBLE);
            }
            currentImgPage = 1;
            currentTab = "All";
            loadType = "request";

            // albumAdapter cannot be null here, because currentTab only becomes something other
            // than "All" in the Album branch below, which creates it.
            albumAdapter.clear();
            if (adapter == null) {
                adapter = new ImgAndVideoTimeAdapter(getContext());
            } else {
                adapter.clear();
            }
            // Re-attaching restores the four-column layout and the day adapter that the Album tab
            // replaced on the shared RecyclerView.
            initAdapter();
            updateUI();
            requestImgData(true);
            KLog.e("获取图片列表");
        } else if (v == album_tab) {//点击相册
            if (TextUtils.equals(currentTab, "Album")) {
                return;
            }
            toolBar.showCustomFolder(false);
            rview.setVisibility(View.VISIBLE);
            yearAndMonth.setVisibility(View.GONE);
            if (uploadinfo_ll.getVisibility() == View.VISIBLE) {
                uploadinfo_ll.setVisibility(View.GONE);
            }
            currentTab = "Album";
            loadType = "request";

            adapter.clear();
            if (albumAdapter == null) {
                albumAdapter = new AlbumAdapter(getContext());
            } else {
                albumAdapter.clear();
            }
            initAlbumAdapter();
            updateUI();
            // Leaving the All tab also drops any selection mode before the albums load.
            reduceImgOperator();
            requestAlbumData();
        } else if (v == select_tv) {//点击选择按钮
            // Entering select mode hides the add button. The refresh branch of getImgList relies
            // on that, using the add button's visibility to tell whether select mode was on.
            toolBar.switchToolAndSelect(true);
            toolBar.setSelectTitle("已选择0项");
            add_btn.setVisibility(View.GONE);
            ymd_container.setVisibility(View.GONE);
            operator_ll.setVisibility(View.GONE);
            select_tv.setVisibility(View.GONE);
            currentState = "select";
            adapter.setModel(currentState);
            // Pull-to-refresh stays off while selecting; reduceImgOperator and the toolbar's
            // Cancel action turn it back on.
            refreshLayout.setEnableRefresh(false);
        } else if (v == album_create_ll) {//创建相册
            ActivityHelper.getInstance().startActivity(getActivity(), new CreateAlbumFragment());
        } else if (v == upload_ll) {//上传
            permissionCheck("Upload");
        } else if (v == backup_ll) {//备份
            ActivityHelper.getInstance().startActivity(getActivity(), BackUpActivityNew.class);
        } else if (v == addablum_ll) {//创建相册
            ActivityHelper.getInstance().startActivity(getActivity(), new CreateAlbumFragment());
        } else if (v == add_btn) {//点击增加按钮
            showUploadPop();
        }
    }


    /**
     * The last load-more state from getTotalPage, kept so the day view can restore it after the
     * month or year view switched load-more off.
     */
    private boolean lastCanLoadMore = false;

    /**
     * Builds the page request for the image list and hands it to the presenter together with
     * timeFormat and the time of the last loaded entry.
     */
    private void requestImgData(boolean showprogress) {
        // Only one image request runs at a time: while the flag is set, a new call just stops the
        // refresh spinner and returns. getImgList and error clear the flag.
        if (requestImgData) {
            try {
                refreshLayout.finishRefresh();
            } catch (Exception e) {
            }
            return;
        }
        requestImgData = true;
        if (showprogress) {
            showProgressDialog();
        }
        if (params == null) {
            params = new HashMap();
        }
        params.clear();
        params.put("userId", userId);
        // Pages hold 100 items, and pageIndex is the page that getTotalPage advanced to.
        params.put("pageSize", 100);
        params.put("pageIndex", currentImgPage);
        params.put("type", 5);
        params.put("sort", sortType);
        params.put("showPicVideo", 1);

        String lasttime = "";
        // Page 1 sends an empty last time. Later pages send the time of the last entry in
        // adapter.getImgList(); with 100 entries loaded that is index 99, and an empty list still
        // sends an empty string.
        if (currentImgPage == 1) {
            presenter.getPhotoListFilters(timeFormat, lasttime, params);
        } else {
            List<DeviceFileEntity> datalist = adapter.getImgList();
            if (datalist.size() > 0) {
                lasttime = datalist.get(datalist.size() - 1).getTime();
            }
            presenter.getPhotoListFilters(timeFormat, lasttime, params);
        }
    }

    /**
     * Always asks for page 1 with a page size of 4. The progress dialog appears only when loadType
     * is "request", as after a tab switch, and not for pull-to-refresh or event reloads.
     */
    private void requestAlbumData() {
        if (TextUtils.equals(loadType, "request")) {
            showProgressDialog();
        }
        if (params == null) {
            params = new HashMap();
        }
        params.clear();
        params.put("userId", userId);
        params.put("pageSize", 4);
        params.put("pageIndex", 1);
        params.put("type", 0);
        presenter.getAlbumList(params);
    }

    /**
     * Styles the two tab buttons for currentTab and sets which empty-state actions appear. The All
     * case leaves the upload and backup actions to updateImgUI.
     */
    private void updateUI() {
        switch (currentTab) {
            case "All":
                all_tab.setTextColor(getResources().getColor(R.color.white));
                all_tab.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
                album_tab.setTextColor(getResources().getColor(R.color.color_212732));
                album_tab.setBackgroundResource(R.drawable.rec_solid_fff_stroke_20212732_12);
                ymd_container.setVisibility(View.GONE);
                select_tv.setVisibility(View.VISIBLE);
                album_create_ll.setVisibility(View.GONE);
                break;
            case "Album":
                all_tab.setTextColor(getResources().getColor(R.color.color_212732));
                all_tab.setBackgroundResource(R.drawable.rec_solid_fff_stroke_20212732_12);
                album_tab.setTextColor(getResources().getColor(R.color.white));
                album_tab.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
                ymd_container.setVisibility(View.GONE);
                add_btn.setVisibility(View.GONE);
                select_tv.setVisibility(View.GONE);
                uploadinfo_ll.setVisibility(View.GONE);
                album_create_ll.setVisibility(View.VISIBLE);
                hint_tv.setText("当前相册为空，创建你的第一个相册吧");
                upload_ll.setVisibility(View.GONE);
                backup_ll.setVisibility(View.GONE);
                addablum_ll.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * With data, the add button and the time switch appear only while the operator bar is shown,
     * so they stay hidden in select mode. Without data, the list controls hide and the empty hint
     * offers upload and backup.
     */
    private void updateImgUI() {
        if (hasData) {
            content_ll.setVisibility(View.VISIBLE);
            contenthint_ll.setVisibility(View.GONE);
            if (operator_ll.isShown()) {
                add_btn.setVisibility(View.VISIBLE);
                if (sortType == 1) {
                    ymd_container.setVisibility(View.VISIBLE);
                }
            }
        } else {
            select_tv.setVisibility(View.GONE);
            content_ll.setVisibility(View.GONE);
            uploadinfo_ll.setVisibility(View.GONE);
            contenthint_ll.setVisibility(View.VISIBLE);
            hint_tv.setText("当前列表为空，上传你的第一张照片吧");
            upload_ll.setVisibility(View.VISIBLE);
            backup_ll.setVisibility(View.VISIBLE);
            addablum_ll.setVisibility(View.GONE);
            add_btn.setVisibility(View.GONE);
            ymd_container.setVisibility(View.GONE);
        }
    }

    /**
     * The album counterpart always hides the backup-progress banner, and its empty hint offers
     * only album creation.
     */
    private void updateAlbumUI() {
        uploadinfo_ll.setVisibility(View.GONE);
        if (hasData) {
            content_ll.setVisibility(View.VISIBLE);
            contenthint_ll.setVisibility(View.GONE);
        } else {
            content_ll.setVisibility(View.GONE);
            contenthint_ll.setVisibility(View.VISIBLE);
            hint_tv.setText("当前列表为空，上传你的第一张照片吧");
            upload_ll.setVisibility(View.GONE);
            backup_ll.setVisibility(View.GONE);
            addablum_ll.setVisibility(View.VISIBLE);
        }
    }

    //显示相册操作弹窗
    private void showAlbumOperatorPop(DeviceAlbumEntity deviceAlbumEntity) {
        // The pop view is created once and reused, and the chosen album is kept in
        // mDeviceAlbumEntity for the AlbumExit case.
        if (albumOperatorPop == null) {
            albumOperatorPop = new AlbumOperatorPop(getContext());
        }
        mDeviceAlbumEntity = deviceAlbumEntity;
        DevicePopMgr.showAlbumOperatorPop(getActivity(), refreshLayout, albumOperatorPop, this);
        albumOperatorPop.setData(deviceAlbumEntity);
    }

    //显示文件操作弹窗
    private void operatorSelectFiles(List<DeviceFileEntity> deviceFileEntityList) {
        // A null or empty selection hides the operator bar, so deselecting the last item removes
        // it.
        if (deviceFileEntityList != null && deviceFileEntityList.size() != 0) {
            fileOperatorPop.setVisibility(View.VISIBLE);
            fileOperatorPop.setData(deviceFileEntityList);
        } else {
            fileOperatorPop.setVisibility(View.GONE);
        }
    }

    //显示图片、视频上传备份弹窗
    private void showUploadPop() {
        // Both entries dismiss the dialog first and then go through onPopItemClick, so they behave
        // like the Upload and Backup pop items.
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.pop_image_and_video_upload) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        LinearLayout uploadLayout = v.findViewById(R.id.pop_ll_upload);
                        LinearLayout uploadBackup = v.findViewById(R.id.pop_ll_backup);

                        uploadLayout.setOnClickListener(view -> {
                            dialog.dismiss();
                            onPopItemClick("Upload", null);
                        });
                        uploadBackup.setOnClickListener(view -> {
                            dialog.dismiss();
                            onPopItemClick("Backup", null);
                        });
                    }
                }).setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setMaskColor(getResources().getColor(R.color.black30))
                .show();

    }

    //所有弹出选择界面都调用此函数
    @Override
    public void onPopItemClick(String pop, String value) {
        // Keys come from pops, dialogs and adapters. The value is usually JSON, but some cases
        // take plain text: a position for AlbumOperator, a folder for AddDIR and RequestData, and
        // "key;number" for Validity.
        switch (pop) {
            case "AlbumExit": {
                PopupWindowManager.getInstance().dismiss();
                // The exit request is the parsed value plus the current user id and the creator of
                // the album that showAlbumOperatorPop stored.
                params = JSON.parseObject(value);
                params.put("userId", AppConstant.USER_ID);
                params.put("createUserId", mDeviceAlbumEntity.getCreateUserId());
                presenter.exitAlbum(params);
                break;
            }
            case "Confirm": {//移动确认
                PopupWindowManager.getInstance().dismiss();
                // The confirmed move carries the files under "fileList" and the destination under
                // "toPath". OperateFile gets that list and a command map with type 1 and the file
                // count; on success the list reloads through operatorSuccess.
                params = JSON.parseObject(value, Map.class);
                List<HashMap> fileinfo = (List<HashMap>) params.get("fileList");
                Map data = new HashMap();
                data.clear();
                data.put("toPath", (String) params.get("toPath"));
                data.put("power", 0);
                data.put("totalcount", fileinfo.size());
                data.put("type", 1);
                data.put("cmdType", "OPERATE_FILE");
                data.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                data.put("label", AppUtil.getDeviceBrand());
                OperateFile operateData = new OperateFile();
                operateData.operateFile(getActivity(), fileinfo, data, new OperateFile.CallBack() {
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
            }
            case "Backup":
                ActivityHelper.getInstance().startActivity(getActivity(), BackUpActivityNew.class);
                break;
            case "Upload":
                permissionCheck(pop);
                break;
            // FileSendManager downloads the selected files, and its callback then returns the grid
            // to normal mode and shows the normal controls again.
            case "Share"://分享
                PopupWindowManager.getInstance().dismiss();
                FileSendManager.getInstance().downloadFile(getContext(), adapter.getSelectedFiles(), () -> {
                    reduceImgOperator();
                    operator_ll.setVisibility(View.VISIBLE);
                    add_btn.setVisibility(View.VISIBLE);
                    ymd_container.setVisibility(View.VISIBLE);
                    if (currentTab.equals("All")) {
                        select_tv.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case "Download"://下载
                PopupWindowManager.getInstance().dismiss();
                // The value goes through the storage-permission check and then on to
                // startDownloadTask.
                permissionCheck(value);
                break;
            case "AlbumFavorite"://相册收藏，关闭弹窗后继续收藏
                PopupWindowManager.getInstance().dismiss();
            case "Favorite"://收藏
                showProgressDialog();
                loadType = "refresh";
                List<Map> list_fav = JSON.parseArray(value, Map.class);
                List<List<Map>> chunk_fav = ChoppedUtil.chopped(list_fav, 200);
                for (int i = 0; i < chunk_fav.size(); i++) {
                    List<Map> mapList = chunk_fav.get(i);
                    int index = i;
                    // Chunks are posted 200 ms apart on the work handler, and each one builds its
                    // own request map before calling the presenter. For example, 450
                    // items give chunks of 200, 200 and 50 at 0, 200 and 400 ms, with indexes 0 to
                    // 2 and a last index of 2.
                    HandlerUtils.postDelayedWorkHandler(() -> {
                        Map favParams = new HashMap();
                        favParams.put("favList", mapList);
                        favParams.put("userId", userId);
                        presenter.favoritePhotoFiles(favParams, index, chunk_fav.size() - 1);
                    }, i * 200);
                }
                break;
            // The value's operatorType chooses between an album rename and a file rename. A file
            // rename first removes the local thumbnail and download copies of the selected files.
            case "RenamePost":
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                params = JSON.parseObject(value, Map.class);
                params.put("userId", userId);
                if (params.get("operatorType") != null && TextUtils.equals(params.get("operatorType").toString(), "Album")) {
                    presenter.renameAlbum(params);
                } else {
                    deleteThumbnail(adapter.getSelectedFiles());
                    presenter.renamePhotoFile(params);
                }
                break;
            case "Move": {
                // Opens the destination picker with this fragment as listener, so its Confirm
                // answer comes back to the Confirm case above; the Copy case below handles its
                // answers inline.
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Move", value, this);
                break;
            }
            case "Copy": {
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Copy", value, new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String pop, String value) {
                        PopupWindowManager.getInstance().dismiss();
                        if (pop.equals("Confirm")) {
                            Map<String, Object> request = JSON.parseObject(value, Map.class);
                            List<HashMap> fileinfo = (List<HashMap>) request.get("fileList");
                            Map data = new HashMap();
                            data.clear();
                            data.put("toPath", (String) request.get("toPath"));
                            data.put("power", 0);
                            data.put("totalcount", fileinfo.size());
                            // The same command map as the move, except that type is 2.
                            data.put("type", 2);
                            data.put("cmdType", "OPERATE_FILE");
                            data.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                            data.put("label", AppUtil.getDeviceBrand());
                            OperateFile operateData = new OperateFile();
                            operateData.operateFile(getActivity(), fileinfo, data, new OperateFile.CallBack() {
                                @Override
                                public void onSuccess() {
                                    operatorSuccess();
                                }

                                @Override
                                public void onFailed(String errmsg) {
                                    showToast(errmsg);
                                }
                            });
                        } else if (pop.equals("copyToSafe")) {
                            // Copying into the safe targets the first NAS disk's path plus its
                            // protect path and a folder named by the user id. With path "/d",
                            // protect path "/p" and user "u1" this gives "/d/p/u1"; without any
                            // disk the target stays empty.
                            String toPath = "";
                            DeviceInfoEntity deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                            if (deviceInfoEntity.getNasDisk() != null && deviceInfoEntity.getNasDisk().size() > 0) {
                                DeviceDiskEntity deviceDiskEntity = deviceInfoEntity.getNasDisk().get(0);
                                toPath = deviceDiskEntity.getPath() + deviceDiskEntity.getProtectPath() + File.separator + userId;
                            }
                            List<HashMap> fileinfo = JSON.parseArray(value, HashMap.class);
                            for (HashMap map : fileinfo) {
                                // Each file map is flagged with encrypt 1 before the command is
                                // built.
                                map.put("encrypt", 1);
                            }
                            Log.e("复制或移动", new Gson().toJson(fileinfo));
                            PopupWindowManager.getInstance().dismiss();
                            // The request goes out only when the device info holds a non-empty
                            // protect password; otherwise the user is told the safe is not active.
                            if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                                Map resultData = new HashMap();
                                resultData.clear();
                                resultData.put("toPath", toPath);
                                resultData.put("power", 0);
                                resultData.put("totalcount", fileinfo.size());
                                resultData.put("type", 2);
                                resultData.put("cmdType", "OPERATE_FILE");
                                resultData.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                                resultData.put("label", AppUtil.getDeviceBrand());
                                OperateFile operateSafeData = new OperateFile();
                                operateSafeData.operateFile(getActivity(), fileinfo, resultData, new OperateFile.CallBack() {
                                    @Override
                                    public void onSuccess() {//触发事件回调
                                        operatorSuccess();
                                    }

                                    @Override
                                    public void onFailed(String errmsg) {//触发事件回调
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
            }
            case "AlbumDelete"://相册删除，关闭弹窗后继续删除提示
                PopupWindowManager.getInstance().dismiss();
            case "Delete"://删除
                // Shows the delete confirmation dialog with this fragment as its listener.
                DialogManager.showFileDeleteHintDialog(value, getChildFragmentManager(), this);
                break;
            case "DeletePost":
                params.clear();
                params.put("userId", userId);
                // On the All tab, files go to the fixed trash path with command type 3, and their
                // local thumbnail copies are dropped first. On the Album tab, the parsed list goes
                // to presenter.deleteAlbum.
                if (TextUtils.equals(currentTab, "All")) {
                    deleteThumbnail(adapter.getSelectedFiles());
                    List<HashMap> fileinfo = JSON.parseArray(value, HashMap.class);
                    int totalAccount = fileinfo.size();
                    OperateFile operateData = new OperateFile();
                    String toPath = "/mnt/nas/.trash";
                    Map data = new HashMap();
                    data.clear();
                    data.put("toPath", toPath);
                    data.put("power", 0);
                    data.put("totalcount", totalAccount);
                    data.put("type", 3);
                    data.put("cmdType", "OPERATE_FILE");
                    data.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                    data.put("label", AppUtil.getDeviceBrand());
                    operateData.operateFile(getActivity(), fileinfo, data, new OperateFile.CallBack() {
                        @Override
                        public void onSuccess() {
                            deleteSuccess();
                        }

                        @Override
                        public void onFailed(String errmsg) {
                            // error also clears requestImgData, closes the progress dialog and
                            // stops any open spinner.
                            error(errmsg);
                        }
                    });
                } else {
                    showProgressDialog();
                    params.put("album", JSON.parseArray(value, Map.class));
                    presenter.deleteAlbum(params);
                }
                break;
            case "moveToSafe": {
                Log.e("abc", value);
                // Builds the same target path and applies the same password rule as the copyToSafe
                // answer in the Copy case, but sends command type 1.
                String toPath = "";
                DeviceInfoEntity deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                if (deviceInfoEntity.getNasDisk() != null && deviceInfoEntity.getNasDisk().size() > 0) {
                    DeviceDiskEntity deviceDiskEntity = deviceInfoEntity.getNasDisk().get(0);
                    toPath = deviceDiskEntity.getPath() + deviceDiskEntity.getProtectPath() + File.separator + userId;
                }
                List<HashMap> fileinfo = JSON.parseArray(value, HashMap.class);
                for (HashMap map : fileinfo) {
                    map.put("encrypt", 1);
                }
                Log.e("复制或移动", new Gson().toJson(fileinfo));
                PopupWindowManager.getInstance().dismiss();
                if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    Map resultData = new HashMap();
                    resultData.clear();
                    resultData.put("toPath", toPath);
                    resultData.put("power", 0);
                    resultData.put("totalcount", fileinfo.size());
                    resultData.put("type", 1);
                    resultData.put("cmdType", "OPERATE_FILE");
                    resultData.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                    resultData.put("label", AppUtil.getDeviceBrand());
                    OperateFile operateData = new OperateFile();
                    operateData.operateFile(getActivity(), fileinfo, resultData, new OperateFile.CallBack() {
                        @Override
                        public void onSuccess() {//触发事件回调
                            operatorSuccess();
                        }

                        @Override
                        public void onFailed(String errmsg) {//触发事件回调
                            showToast(errmsg);
                        }
                    });
                } else {
                    showToast("保险箱未激活");
                }
                break;
            }
            case "Safe":
                PopupWindowManager.getInstance().dismiss();
                // Goes through the presenter's safePhotoFile rather than OperateFile, under the
                // same protect-password check.
                if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                    showProgressDialog();
                    params.clear();
                    params.put("userId", userId);
                    params.put("fileList", JSON.parseArray(value, Map.class));
                    presenter.safePhotoFile(params);
                } else {
                    showToast("保险箱未激活");
                }
                break;
            case "Detail": {//详情
                DevicePopMgr.showFileDetail(getActivity(), fileOperatorPop, this,
                        JSON.parseObject(value, DeviceFileEntity.class));
                break;
            }
            case "AlbumManage":
                PopupWindowManager.getInstance().dismiss();
                // Opens the album editor with the album parsed from the value.
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceAlbumEntity", JSON.parseObject(value, DeviceAlbumEntity.class));
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new CreateAlbumFragment());
                break;
            case "AlbumOperator"://处理相册操作弹窗
                // Here the value is the album's adapter position, written as text.
                showAlbumOperatorPop(albumAdapter.getItem(Integer.parseInt(value)));
                break;
            case "AlbumList":
                Bundle bundleAlbum = new Bundle();
                bundleAlbum.putInt("AlbumType", Integer.parseInt(value));
                ActivityHelper.getInstance().startActivity(getActivity(), bundleAlbum, new AListFragment());
                break;
            case "BatchRename": {
                // The rename dialog is filled from the first selected file, marked as a file
                // rename. Its answer is handled inline so that every selected file gets a numbered
                // name.
                List<HashMap> batchmaps = JSON.parseArray(value, HashMap.class);
                HashMap map = batchmaps.get(0);
                map.put("operatorType","File");
                DevicePopMgr.showFileRenamePop(JSON.toJSONString(map), getFragmentManager(), new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String pop, String value) {
                        PopupWindowManager.getInstance().dismiss();
                        if (pop.equals("RenamePost")) {
                            showProgressDialog();
                            String newName = JSON.parseObject(value, Map.class).get("newName").toString();
                            // Each file gets the new base name plus "(i+1)" and keeps its own
                            // extension: with "trip.jpg", files "a.png" and "b" become
                            // "trip(1).png" and "trip(2)". A new name without a dot is used whole,
                            // so "trip" gives "trip(1)" whatever the old extension.
                            for (int i = 0; i < batchmaps.size(); i++) {
                                HashMap map = batchmaps.get(i);
                                map.put("type", "0");
                                String oldname = map.get("name").toString();
                                int oldEndIndex = oldname.lastIndexOf(".");

                                int newnameEndIndex = newName.lastIndexOf(".");
                                if (newnameEndIndex == -1) {
                                    map.put("newName", newName + "(" + (i + 1) + ")");
                                } else {
                                    map.put("newName", newName.substring(0, newnameEndIndex) + "(" + (i + 1) + ")" + (oldEndIndex == -1 ? "" : oldname.substring(oldEndIndex, oldname.length())));
                                }

                            }
                            Map map2 = new HashMap();
                            map2.put("userId", AppConstant.USER_ID);
                            map2.put("fileList", batchmaps);
                            KLog.e(JSON.toJSONString(map2));
                            // Every rename goes to the presenter in one request, under "fileList".
                            presenter.BatchName(map2);

                        }
                    }
                });
                break;
            }
            case "Add_To_Album":
                AddToAlbum(value);
                break;
            // Collects the paths of the selected files and opens the disk path selector, which is
            // created once and reused, passing it the value and that path list as JSON.
            case "SpacePathSelect":
                PopupWindowManager.getInstance().dismiss();
                if (diskPathSelectPop == null) {
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                }
                List<Map> dxlist = new ArrayList<>();
                for (int i = 0; i < adapter.getSelectedFiles().size(); i++) {
                    DeviceFileEntity endata = adapter.getSelectedFiles().get(i);
                    Map ss = new HashMap();
                    ss.put("path", endata.getFilePath());
                    dxlist.add(ss);
                }

                DevicePopMgr.showSpacePathSelectPop(getActivity(), add_btn, diskPathSelectPop, value, JSON.toJSONString(dxlist), this);
                break;
            // Creates a folder; on success, addDeviceDirSuccess tells the path selector.
            case "AddDIR":
                params.clear();
                params.put("dir", value);
                params.put("userId", userId);
                showProgressDialog();
                presenter.addDeviceDir(params);
                break;
            // Lists the first 100 entries of a folder; getDeviceDir hands them to the path
            // selector if one exists.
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
            case "Validity": {
                // The value has the form "key;number"; for example, "abc;7" sends key "abc" with
                // 7.
                String[] keys = value.split(";");
                presenter.modifyShareValidity(keys[0], Integer.parseInt(keys[1]));
                break;
            }
            case "Rename":
                DevicePopMgr.showFileRenamePop(value, getFragmentManager(), this);
                break;
            case "QQ": {
                PopupWindowManager.getInstance().dismiss();
                // The share cases read "URL" and "Caphe" from the value, and a value that parses
                // to null ends the method.
                Map map = JSON.parseObject(value, Map.class);
                if (map == null) {
                    return;
                }
                ShareUtils.shareQQWeb(getActivity(), map.get("URL").toString(), map.get("Caphe").toString());
                map.clear();
                break;
            }
            case "WeiXin": {
                PopupWindowManager.getInstance().dismiss();
                Map map = JSON.parseObject(value, Map.class);
                if (map == null) {
                    return;
                }
                ShareUtils.shareWxWeb(getActivity(), map.get("URL").toString(), "【飞云】分享文件",
                        "Hi，这是我用“飞云”给你分享的内容，快查看吧 提取码：" + map.get("Caphe").toString(),"WeiXin");
                map.clear();
                break;
            }
            case "Friends": {
                PopupWindowManager.getInstance().dismiss();
                Map map = JSON.parseObject(value, Map.class);
                if (map == null) {
                    return;
                }
                ShareUtils.shareWxWeb(getActivity(), map.get("URL").toString(), "[链接]Hi，这是我用“飞云”给你分享的内容，快点击链接查看吧 提取码：" + map.get("Caphe").toString(), "","Friends");
                map.clear();
                break;
            }
            case "Link":
                PopupWindowManager.getInstance().dismiss();
                StringUtil.copyToClip(getActivity(), value);
                break;
            case "UnFavorite": {
                showProgressDialog();
                // Chunks of 200 are posted 200 ms apart as in Favorite, but each runnable fills
                // the shared params map when it runs and passes its index and the last index.
                loadType = "refresh";

                List<Map> list = JSON.parseArray(value, Map.class);
                List<List<Map>> chunk = ChoppedUtil.chopped(list, 200);
                for (int i = 0; i < chunk.size(); i++) {
                    List<Map> stringList = chunk.get(i);
                    int index = i;

                    HandlerUtils.postDelayedWorkHandler(() -> {
                        params.clear();
                        params.put("ids", stringList);
                        params.put("userId", userId);
                        presenter.unFavFiles(params, index, chunk.size() - 1);
                    }, i * 200);
                }
                break;
            }
            case "Close":
                PopupWindowManager.getInstance().dismiss();
                break;
            case "FLOWTRANSFERALLOW":
                // A yes saves the mobile-data allowance and starts the download held in
                // downloadValue; a no does nothing.
                if (TextUtils.equals(value, "true")) {
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
                    showProgressDialog();
                    presenter.downloadFiles(downloadValue);
                }
                break;
            case "Enjoy":
                PopupWindowManager.getInstance().dismiss();
                // Loads the first 100 shared spaces, and getSpageList then opens the selector with
                // them.
                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                params.put("pageSize", 100);
                params.put("pageIndex", 1);
                params.put("sort", 1);
                params.put("type", 0);
                presenter.getSpaceList(params);
                break;
        }
    }

    private void deleteThumbnail(List<DeviceFileEntity> selectedFiles) {//删除本地缓存图片
        // Glide's disk cache must be cleared off the main thread, so the call is posted to the
        // work handler; it empties the whole cache, not only the cache for these files.
        HandlerUtils.postWorkHandler(() -> {
            Glide.get(getContext()).clearDiskCache();
        });
        KLog.e(selectedFiles.size() + "个图片需要删除");
        for (DeviceFileEntity file :
                selectedFiles) {
            // The SharedUtil entries keyed by the thumb name and by the download path hold local
            // file paths. Each key is removed and its file deleted, and the "" prefix keeps the
            // isEmpty checks from running on null.
            String filethum = "" + SharedUtil.instance().getString(file.getThumbName());
            SharedUtil.instance().remove(file.getThumbName());
            String fileDown = "" + SharedUtil.instance().getString(file.getDownPath());
            SharedUtil.instance().remove(file.getDownPath());
            if (!filethum.isEmpty()) {
                KLog.e(new File(filethum).delete() + "----" + filethum);
            }
            if (!fileDown.isEmpty()) {
                KLog.e(new File(fileDown).delete() + "----" + fileDown);
            }
        }
    }

    private void AddToAlbum(String value) {
        // The album picker returns a target path and a power value. Power goes into the command
        // map as "type" while "power" stays 0, and success leaves select mode.
        List<HashMap> list = JSON.parseArray(value, HashMap.class);
        seleAlbum.showLayout(getActivity(), new seleAlbum.onSele() {
            @Override
            public void onsele(String topath, int power) {
                Map xx = new HashMap();
                xx.clear();
                xx.put("toPath", topath);//相册路径
                xx.put("power", 0);
                xx.put("totalcount", list.size());
                xx.put("type", power);
                xx.put("cmdType", "OPERATE_FILE");
                xx.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                xx.put("label", AppUtil.getDeviceBrand());
                xx.put("select", 1);
                xx.put("mode", 2);
                xx.put("time", 0);
                OperatePhoto operatePhoto = new OperatePhoto();
                operatePhoto.addToAlbum(list, xx, new OperatePhoto.CallBack() {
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
    public void getImgList(List<DeviceFileEntity> responseDatas) {
        // Handles one image page. requestImgData is cleared first so that even the early return
        // below lets the next request start.
        dissmissProgressDialog();
        KLog.e("关闭loading");
        requestImgData = false;
        if (refreshLayout == null) {
            return;
        }
        // While load-more is off, meaning getTotalPage found no further page, a title-type entry
        // with time "space" is appended after the items.
        if (responseDatas.size() > 0 && !refreshLayout.isEnableLoadMore()) {
            if (select_tv.getVisibility() == View.GONE && currentTab.equals("All")) {
                select_tv.setVisibility(View.VISIBLE);
            }
            DeviceFileEntity deviceFileEntity = new DeviceFileEntity();
            deviceFileEntity.setContentType("title");
            deviceFileEntity.setTime("space");
            responseDatas.add(deviceFileEntity);
        }

        // Load-more replies append and stop here, so the selection and the empty hint stay as they
        // were.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            adapter.addAll(responseDatas);
            return;
        }
        if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
            //处于选择状态时刷新，恢复选择模式
            if (!add_btn.isShown()) {
                toolBar.setSelectTitle("已选择0项");
                currentState = "select";
                adapter.setModel(currentState);
                operatorSelectFiles(adapter.getSelectedFiles());
            }
        }
        // Any other reply replaces the list, clears the selection, re-enables refreshFile through
        // operatorRefresh and leaves select mode.
        adapter.setData(responseDatas);
        adapter.setAllSelected(false);
        operatorRefresh = false;
        reduceImgOperator();
        if (adapter.getImgList().size() > 0) {
            if (currentTab.equals("All")) {
                select_tv.setVisibility(View.VISIBLE);
            }
        } else {
            hint_tv.setText("当前列表为空，上传你的第一张照片吧");
        }
    }


    @Override
    public void getTotalPage(int totalPage) {
        if (refreshLayout == null) {
            return;
        }
        // With totalPage 3: after page 1, currentImgPage becomes 2 and load-more turns on; after
        // page 3, 3 < 3 fails, so load-more turns off and the saved state matches.
        if (currentImgPage < totalPage) {
            currentImgPage++;
            refreshLayout.setEnableLoadMore(true);
            lastCanLoadMore = true;
        } else {
            lastCanLoadMore = false;
            refreshLayout.setEnableLoadMore(false);
        }

        // Only page 1 with zero pages counts as empty; a reply with a total of 1 on page 1 leaves
        // currentImgPage at 1 and sets hasData.
        if (currentImgPage == 1 && totalPage == 0) {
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
        // On the All tab the normal controls come back and the list reloads; on the Album tab the
        // popup closes and the albums reload.
        if (TextUtils.equals(currentTab, "All")) {
            operator_ll.setVisibility(View.VISIBLE);
            add_btn.setVisibility(View.VISIBLE);
            ymd_container.setVisibility(View.VISIBLE);
            select_tv.setVisibility(View.VISIBLE);
            // Reloads from page 1 without a progress dialog, replacing the list.
            currentImgPage = 1;
            loadType = "refresh";
            requestImgData(false);
            KLog.e("获取图片列表");
            reduceImgOperator();
        } else {
            PopupWindowManager.getInstance().dismiss();
            requestAlbumData();
        }
    }

    @Override
    public void deleteSuccess() {
        dissmissProgressDialog();
        if (TextUtils.equals(currentTab, "All")) {
            KLog.e("图片 ALL");
            adapter.setModel("normal");
            // The reload of page 1 waits one second after a delete, and the adapter is set back to
            // normal mode at once.
            HandlerUtils.postDelayedUIHandler(() -> {
                reduceImgOperator();
                operator_ll.setVisibility(View.VISIBLE);
                add_btn.setVisibility(View.VISIBLE);
                ymd_container.setVisibility(View.VISIBLE);
                if (currentTab.equals("All")) {
                    select_tv.setVisibility(View.VISIBLE);
                }
                currentImgPage = 1;
                loadType = "refresh";
                requestImgData(false);
            }, 1000);
        } else {
            KLog.e("图片 Album");
            PopupWindowManager.getInstance().dismiss();
            requestAlbumData();
        }
    }

    @Override
    public void addDownloadTaskSuccess() {
        showToast("任务添加成功，请去任务列表查看");
        reduceImgOperator();
        operator_ll.setVisibility(View.VISIBLE);
        add_btn.setVisibility(View.VISIBLE);
        ymd_container.setVisibility(View.VISIBLE);
        if (currentTab.equals("All")) {
            select_tv.setVisibility(View.VISIBLE);
        }
        // Turns on the transfer hint in the toolbar once a download task has been added.
        toolBar.showUpdownHint(true);
        dissmissProgressDialog();
    }

    @Override
    public void getAlbumList(List<DeviceAlbumEntity> responseDatas) {
        dissmissProgressDialog();
        KLog.e("关闭loading");
        // Album replies never leave load-more on.
        refreshLayout.setEnableLoadMore(false);
        if (responseDatas != null && responseDatas.size() != 0) {
            hasData = true;
        } else {
            hint_tv.setText("当前列表为空，创建您的第一个相册吧");
            hasData = false;
        }
        updateAlbumUI();

        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            albumAdapter.addAll(responseDatas);
            return;
        }
        if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
        }
        albumAdapter.setData(responseDatas);
    }

    @Override
    public void getSpageList(DevicePageEntity<DeviceSharedEntity> devicePageEntity) {
        dissmissProgressDialog();
        KLog.e("关闭loading");
        // Puts a public-space entry at the head of the shared list, with the parent of the first
        // NAS public path when one exists, and opens the shared-path selector anchored to the
        // select button.
        DeviceSharedEntity deviceSharedEntity = new DeviceSharedEntity();
        deviceSharedEntity.setName("公共空间");
        if (DeviceOperatorHelper.getDeviceNasList() != null && DeviceOperatorHelper.getDeviceNasList().size() > 0) {
            deviceSharedEntity.setPath(StringUtil.getParentDir(DeviceOperatorHelper.getDeviceNasList().get(0).getPublicPath()));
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
    public void refreshFile(DeviceFileEntity directoryDTOS) {
        // Only the first call after a full list reply is applied: it inserts the file at the top
        // and regroups the list with timeFormat. getImgList clears operatorRefresh again.
        if (TextUtils.equals(currentTab, "All") && !operatorRefresh) {
            operatorRefresh = true;
            List<DeviceFileEntity> responseDatas = adapter.getImgList();
            responseDatas.add(0, directoryDTOS);
            presenter.refreshImgTime(timeFormat, responseDatas);
        }
    }

    @Override
    public void getShareSuccess(ShareInfoEntity shareInfoEntity) {
        dissmissProgressDialog();
        KLog.e("关闭loading");
        reduceImgOperator();
        operator_ll.setVisibility(View.VISIBLE);
        add_btn.setVisibility(View.VISIBLE);
        ymd_container.setVisibility(View.VISIBLE);
        if (currentTab.equals("All")) {
            select_tv.setVisibility(View.VISIBLE);
        }
        DevicePopMgr.showFileSharePop(getActivity(), add_btn, shareInfoEntity, this);

    }

    /**
     * Set by requestImgData and cleared by getImgList and error; while it is set, further image
     * requests are dropped.
     */
    private boolean requestImgData = false;

    @Override
    public void error(String error) {
        requestImgData = false;
        dissmissProgressDialog();
        KLog.e("关闭loading");
        showToast(error);
        // Closes only the spinner that matches the failed request, and any exception thrown by the
        // refresh layout here is ignored.
        try {
            if (TextUtils.equals(loadType, "loadmore")) {
                refreshLayout.finishLoadMore(0);
            }
            if (TextUtils.equals(loadType, "refresh")) {
                refreshLayout.finishRefresh(0);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Returns the grid to normal mode: hides the operator bar, re-enables refresh, and restores
     * the normal toolbar and adapter mode. It does nothing while fileOperatorPop is null.
     */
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

    private void permissionCheck(String value) {
        // Acts only when all storage permissions are granted. "Upload" opens the picker with a
        // two-step folder list ending at the user's picture folder; any other value is treated as
        // a download.
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean isAllSuccess) {
                if (isAllSuccess) {
                    // The upload path joins the stored NAS base path, the user id and the picture
                    // folder name.
                    String uppath = SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID + File.separator + "图片";
                    if (TextUtils.equals(value, "Upload")) {//上传
                        List<DeviceFileEntity> dirList = new ArrayList<>();
                        DeviceFileEntity deviceFileEntity = new DeviceFileEntity();
                        deviceFileEntity.setName("个人空间");
                        deviceFileEntity.setFilePath("/mnt/nas/" + AppConstant.USER_ID);
                        deviceFileEntity.setEncrypt(0);
                        deviceFileEntity.setType(1);
                        deviceFileEntity.setSelect(false);
                        dirList.add(deviceFileEntity);
                        DeviceFileEntity filePath = new DeviceFileEntity();
                        filePath.setName("图片");
                        filePath.setFilePath("/mnt/nas/" + AppConstant.USER_ID + File.separator + "图片");
                        filePath.setEncrypt(0);
                        filePath.setType(1);
                        filePath.setSelect(false);
                        dirList.add(filePath);

                        Bundle bundle = new Bundle();
                        bundle.putString("UploadFrom", "ImgFragment");
                        bundle.putString("UploadPath", uppath);
                        bundle.putSerializable("DirList", (Serializable) dirList);
                        ActivityHelper.getInstance().startActivity(getActivity(), ImgAndVideoSeleActivity.class, bundle);
                    }else {
                        //具有权限
                        startDownloadTask(value);
                    }
                }
            }
        });


    }

    private void startDownloadTask(String value){
        // Stored first so that the mobile-data dialog callback can read it later.
        downloadValue = value;
        // On mobile data without the stored permission, the download waits for the user's answer;
        // otherwise it starts at once, with a reminder toast on mobile data.
        if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {//移动网络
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
        // Load-more reuses currentImgPage as advanced by getTotalPage; on the Album tab it just
        // reloads page 1.
        loadType = "loadmore";
        if (select_tv.getVisibility() != View.VISIBLE) {
            toolBar.switchToolAndSelect(true);
        }
        if (TextUtils.equals(currentTab, "All")) {
            requestImgData(false);
            KLog.e("获取图片列表");
        } else {
            requestAlbumData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Returns while the bound view is null, because the reload below touches the views.
        if (operator_ll == null) {
            return;
        }
        loadType = "refresh";
        if (TextUtils.equals(currentTab, "All")) {
            currentImgPage = 1;
            requestImgData(false);
            KLog.e("获取图片列表");
            operator_ll.setVisibility(View.VISIBLE);
        } else {
            requestAlbumData();
        }
    }

    /**
     * The drag-selection pieces are built in initAdapter and rebuilt each time it runs; mMode is
     * handed to the processor there.
     */
    private DragSelectionProcessor mDragSelectionProcessor;
    private DragSelectTouchListener mDragSelectTouchListener;
    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.FirstItemDependentToggleAndUndo;

    public void onEvent(String event) {
        // Events are matched in order, and "playMusic" events are dropped before anything else.
        if (event.contains("playMusic")) {
            return;
        }
        KLog.e("onEvent", event);
        if (TextUtils.isEmpty(event)) {
            return;
        }
        if (TextUtils.equals(event, AppConstant.Message.UPLOAD_TASK)) {
            // An upload task change refreshes the transfer hint now and reloads page 1 a second
            // later.
            toolBar.showUpdownHint(FileFragment.isHaveTask());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadType = "refresh";
                    currentImgPage = 1;
                    requestImgData(false);
                }
            }, 1000);
        } else if (event.length() > 11 && TextUtils.equals(event.substring(0, 11), "ImgFragment")) {
            //刷新控件
            params.clear();
            // Events of the form "ImgFragment" plus a path, such as "ImgFragment/a/b.jpg", send
            // that path to presenter.refreshFile.
            params.put("userId", userId);
            params.put("path", event.substring(11));
            presenter.refreshFile(params);
        } else if (TextUtils.equals(event, "yearDelete")) {
            // Reloads whichever list view is open; the day grid ignores this event.
            if (seleType == 2) {
                setYearData(0, -1);
            } else if (seleType == 1) {
                setYearData(1, -1);
            }

        } else if (TextUtils.equals(event, AppConstant.Message.REFRESH_UPLOAD_TASK_FINISH)) {
            // Counts this user's upload rows on this device with a status below 2; only when none
            // remain does the hint clear and a refresh run a second later.
            if (LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class) == 0) {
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
        } else if (TextUtils.equals(event, AppConstant.Message.CREATE_SUCCESS)) {
            loadType = "refresh";
            // Album events can arrive before the album tab was opened; that tab loads its list when
            // it opens.
            if (albumAdapter != null) {
                requestAlbumData();
            }
        } else if (TextUtils.equals(event, AppConstant.Message.ADD_CREATE_SUCCESS)) {
            try {
                HandlerUtils.postDelayedUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        // Half a second later, if the operator bar is still visible, its
                        // add-to-album entry is clicked again.
                        if (fileOperatorPop.getVisibility() == View.VISIBLE) {
                            fileOperatorPop.clickAddAlbum();
                        }
                    }
                }, 500);
            } catch (Exception e) {
            }
        } else if (TextUtils.equals(event, AppConstant.Message.UPLOAD_TASK_FINISHED)) {
            toolBar.showUpdownHint(false);
            // After uploads finish, page 1 reloads two seconds later without a progress dialog.
            new Handler().postDelayed(() -> {
                loadType = "refresh";
                currentImgPage = 1;
                requestImgData(false);
            }, 2000);
            KLog.e("获取图片列表");

        } else if (TextUtils.equals(event, AppConstant.Message.HAS_PREVIEW_PHOTO_OPERATOR)) {
            // After an operation in the preview page, page 1 reloads 100 ms later.
            new Handler().postDelayed(() -> {
                loadType = "refresh";
                currentImgPage = 1;
                requestImgData(false);
            }, 100);
            KLog.e("获取图片列表");

        } else if (TextUtils.equals(event, AppConstant.Message.BACKUP_FINISH)) {
            // Backup progress is shown only on the All tab; on the Album tab the banner is hidden
            // and nothing else happens.
            if (TextUtils.equals(currentTab, "Album")) {
                if (uploadinfo_ll.getVisibility() == View.VISIBLE) {
                    uploadinfo_ll.setVisibility(View.GONE);
                }
                return;
            }
            try {
                // Compares rows with status 1 against rows whose status is not 2. With 4 of 10 the
                // banner shows 4 and 10; once the counts match, the banner hides and page 1
                // reloads.
                int fullnum = LitePal.where("status!=2 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(BackupPhotoEntity.class);
                int up_num = LitePal.where("status=1 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(BackupPhotoEntity.class);
                if (up_num < fullnum) {
                    if (uploadinfo_ll.getVisibility() != View.VISIBLE) {
                        uploadinfo_ll.setVisibility(View.VISIBLE);
                    }
                    uploadinfo_tv.setText(String.format(getString(R.string.doing_backup_hint), up_num, fullnum));
                } else {
                    KLog.e("备份完成");

                    uploadinfo_tv.setText(String.format(getString(R.string.finish_backup_hint), up_num, fullnum));
                    uploadinfo_ll.setVisibility(View.GONE);
                    loadType = "refresh";
                    currentImgPage = 1;
                    requestImgData(false);
                    KLog.e("获取图片列表");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(event, AppConstant.Message.P2P_CONNECT_SUCCESS)) {
            // Rebinds all rows through the UI handler.
            HandlerUtils.postUIHandler(() -> {
                adapter.notifyDataSetChanged();
            });
        } else if (event.contains("photoViewRename")) {
            HandlerUtils.postUIHandler(() -> {
                try {
                    // The format is "photoViewRename|index|newName"; for example,
                    // "photoViewRename|3|b.jpg" renames entry 3 and swaps its old name inside its
                    // download path. Any bad part is caught and ignored.
                    String[] values = event.split("\\|");
                    String index = values[1];
                    String newName = values[2];
                    List<DeviceFileEntity> imgList = adapter.getImgList();
                    DeviceFileEntity deviceFileEntity = imgList.get(Integer.parseInt(index));
                    deviceFileEntity.setDownPath(imgList.get(Integer.parseInt(index)).getDownPath().replace(imgList.get(Integer.parseInt(index)).getName(), newName));
                    deviceFileEntity.setName(newName);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            });
        } else if (event.equals("18")) {
            // Event "18" pulls the refresh layout, which leads to onRefresh.
            refreshLayout.autoRefresh();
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
    public void titleBarViewClick(String type) {
        // Handles toolbar actions. "Cancel" undoes what the select button did, so the two must
        // stay in step.
        switch (type) {
            case "Updown":
                // Leaves select mode before opening the task page.
                reduceImgOperator();
                ActivityHelper.getInstance().startActivity(getActivity(), TaskActivity.class);
                break;
            case "AllSelect":
                if (adapter == null) {
                    return;
                }
                // Select all and clear all update the adapter, the count title and the operator
                // bar together.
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
                operator_ll.setVisibility(View.VISIBLE);
                add_btn.setVisibility(View.VISIBLE);
                ymd_container.setVisibility(View.VISIBLE);
                toolBar.switchToolAndSelect(false);
                currentState = "normal";
                fileOperatorPop.setVisibility(View.GONE);
                if (currentTab.equals("All")) {
                    select_tv.setVisibility(View.VISIBLE);
                }
                adapter.setModel(currentState);
                refreshLayout.setEnableRefresh(true);
                break;
            case "Search":
                Bundle bundle = new Bundle();
                bundle.putInt("SearchType", 1);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new SearchFragment());
                break;
            case "Back":
                this.finish();
                break;
            case "CustomFolder":
                ActivityHelper.getInstance().startActivity(getActivity(), new ShowCustomFolderFragment(5));
                break;
        }
    }

    //未设置自定义文件夹时，默认添加“图片”和“我的备份”
    private void initCustomFolder() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmdType", "GET_PERSON_FILE_FILTERS");
        params.put("userId", AppConstant.USER_ID);
        params.put("type", 5);
        iService.getFilters(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new BaseDeviceObserver<FileFilters>("GET_PERSON_FILE_FILTERS") {
            @Override
            public void onSuccess(FileFilters responseData) {
                // Only a successful reply with an empty filter list writes the two default
                // folders; any other reply or failure leaves the filters as they are.
                if (responseData != null && responseData.getRet() == 0 && responseData.getFilters().size() == 0) {
                    List<Map> filtersList = new ArrayList<>();
                    Map photoFlod = new HashMap();
                    photoFlod.put("path", "/mnt/nas/" + AppConstant.USER_ID + "/图片");
                    filtersList.add(photoFlod);
                    Map backFlod = new HashMap();
                    backFlod.put("path", "/mnt/nas/" + AppConstant.USER_ID + "/我的备份");
                    filtersList.add(backFlod);
                    Map<String, Object> params = new HashMap<>();
                    params.put("cmdType", "SET_PERSON_FILE_FILTERS");
                    params.put("userId", AppConstant.USER_ID);
                    params.put("type", 5);
                    params.put("mode", 1);
                    params.put("filters", filtersList);
                    iService.operation(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new BaseDeviceObserver<Data>("SET_PERSON_FILE_FILTERS") {
                        @Override
                        public void onSuccess(Data responseData) {
                            if (responseData != null && responseData.getRet() == 0) {
                                // On success the refresh layout pulls itself, which reloads the
                                // list through onRefresh.
                                refreshLayout.autoRefresh();
                            }
                        }

                        @Override
                        public void onFailed(String errMsg, int code) {
                        }
                    });
                }


            }

            @Override
            public void onFailed(String errMsg, int code) {
            }
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_imgandvideo;
    }
}
