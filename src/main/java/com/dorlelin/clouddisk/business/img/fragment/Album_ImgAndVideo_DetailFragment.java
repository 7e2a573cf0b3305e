/*
 * Shows one album's photos and videos in a grid grouped by date, with paging, a day/month/year
 * switch and a selection mode whose chosen files drive copy, move, delete, share, rename,
 * favorite, download and safe-box actions. The presenter fetches pages and groups them by
 * timeFormat, then calls back getTotalPage and getImgList, which fill the adapter and set
 * visibility through updateUI. Pop-ups and dialogs report user choices back through onPopItemClick
 * as a command string plus a JSON or text payload. The shared params map, loadType and currentPage
 * are rewritten before each request, so whatever is set just before a call decides what that call
 * does. EventBus strings, registered in initView and dropped in onDestroy, trigger reloads, cover
 * and title updates and the task hint.
 */
package com.dorlelin.clouddisk.business.img.fragment;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.jl.base.common.BaseResult;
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
import com.kongzue.dialogx.interfaces.OnBindView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;
import com.dorlelin.clouddisk.business.img.ImgAndVideoSeleActivity;
import com.dorlelin.clouddisk.business.img.ImgAndVideo_DetailAlbumFragment;
import com.dorlelin.clouddisk.business.img.adapter.ImgAndVideoTimeAdapter;
import com.dorlelin.clouddisk.business.img.adapter.yearAndMonthAdapter;
import com.dorlelin.clouddisk.business.img.model.AListModel;
import com.dorlelin.clouddisk.business.img.model.yearMonthBean;
import com.dorlelin.clouddisk.business.img.presenter.AlbumDetailPresenter;
import com.dorlelin.clouddisk.business.img.view.IAlbumDetailView;
import com.dorlelin.clouddisk.business.photo_preview.PhotoPreviewActivityNew;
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
import com.dorlelin.clouddisk.manager.FileSendManager;
import com.dorlelin.clouddisk.manager.ShareManager;
import com.dorlelin.clouddisk.operate.OperateFile;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.ShareUtils;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;
import com.dorlelin.clouddisk.views.DiskPathSelectPop;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.FileOperatorPop;
import com.dorlelin.clouddisk.views.ShadowContainer;
import com.dorlelin.clouddisk.views.dragselectrecyclerview.DragSelectTouchListener;
import com.dorlelin.clouddisk.views.dragselectrecyclerview.DragSelectionProcessor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * Serves as the presenter's view callback target, the refresh layout's pull and load-more
 * listener, and the listener for every pop-up used here, so all user choices from pop-ups land in
 * onPopItemClick.
 */
public class Album_ImgAndVideo_DetailFragment extends BaseFragment<IAlbumDetailView, AlbumDetailPresenter> implements IAlbumDetailView, OnRefreshLoadMoreListener, PopItemClickListener {

    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.detail_rview)
    RecyclerView recyclerView;
    @BindView(R.id.detail_btn_add)
    DragFloatButton add_btn;//添加
    @BindView(R.id.detail_ll_back)
    LinearLayout back_ll;//顶部返回
    @BindView(R.id.detail_tv_select)
    ImageView select;//顶部选择
    @BindView(R.id.iv_updown_hint)
    ImageView iv_updown_hint;//任务提示红点
    @BindView(R.id.more)
    ImageView more;//更多
    @BindView(R.id.detail_ll_content)
    LinearLayout content_ll;//包裹rv
    @BindView(R.id.detail_ll_contenthint)
    LinearLayout contenthint_ll;//无内容提示
    @BindView(R.id.detail_ll_upload)
    LinearLayout upload_ll;//空文件夹状态下上传
    @BindView(R.id.detail_rl_info)
    RelativeLayout info_rl;//顶部信息
    @BindView(R.id.detail_tv_title)
    TextView title_tv;//相册标题
    @BindView(R.id.mini_title)
    TextView mini_title;//相册标题
    @BindView(R.id.detail_ll_uploadinfo)
    LinearLayout uploadinfo_ll;
    @BindView(R.id.detail_tv_uploadinfo)
    TextView uploadinfo_tv;
    @BindView(R.id.detail_rl_selectbar)
    RelativeLayout selectbar_rl;//选择状态下顶部
    @BindView(R.id.detail_tv_name)
    TextView name_tv;//已选择·项
    @BindView(R.id.detail_tv_cancel)
    TextView cancel_tv;//取消
    @BindView(R.id.detail_tv_allselect)
    TextView allselect_tv;//全选
    @BindView(R.id.layout)
    LinearLayout layout;//相册公共标签
    @BindView(R.id.authority)
    TextView authority;//相册权限
    @BindView(R.id.count)
    TextView count;//相册文件总数
    @BindView(R.id.creator)
    TextView creator;//相册创建人
    @BindView(R.id.people)
    TextView people;//用户数量
    @BindView(R.id.detail_ymd)
    ShadowContainer ymd_container;//年月日切换容器
    @BindView(R.id.year_and_month)
    RecyclerView yearAndMonth;//年月显示
    @BindView(R.id.img_radiogroup)
    RadioGroup ymd_rgroup;//年月日切换
    @BindView(R.id.img_rbtn_month)
    RadioButton monthbt;//月按钮
    @BindView(R.id.bg_img)
    ImageView bg_img;//顶部封面
    @BindView(R.id.back_img)
    ImageView back_img;
    @BindView(R.id.iv_updown)
    ImageView iv_updown;
    @BindView(R.id.img_layout)
    FrameLayout img_layout;//封面
    @BindView(R.id.fileOperatorPop)
    FileOperatorPop fileOperatorPop;

    private ImgAndVideoTimeAdapter adapter;
    private DiskPathSelectPop diskPathSelectPop;
    /**
     * One request map reused by most requests and pop-up cases: each use clears or replaces it
     * before filling it, so no request may rely on keys left over from another.
     */
    private Map params = new HashMap();
    private String path;//相册路径
    private String userId;
    /**
     * "request" is a plain reload, "refresh" is a pull-to-refresh and "loadmore" is a paging load;
     * getImgList and error read it to decide whether to append or replace, and which refresh
     * animation to finish.
     */
    private String loadType = "request";//请求 刷新“refresh”or加载更多“loadmore”
    /**
     * "normal" opens the preview on item click; "select" toggles selection instead and is passed
     * to the adapter through setModel.
     */
    private String currentState = "normal";//当前状态 正常normal or 选择select
    /**
     * Passed to the presenter with every list request and regrouping, so switching back to the day
     * tab resets it to the day pattern.
     */
    private String timeFormat = "yyyy-MM-dd";//时间格式
    /**
     * Holds the page the next requestData call will ask for; getTotalPage moves it forward after
     * each response, and reloads reset it to 1.
     */
    private int currentPage = 1;//当前页数
    private int sortType = 1;//排序
    /**
     * Derived in initUI from the album's access right: 2 maps to 0 and any other value maps to 1,
     * and it decides whether the date switch, add button and upload hint are shown.
     */
    private int operatorRight = 0;// 操作权限  0 可编辑 1 可查看
    private boolean hasData = false;//当前相册是否有数据
    /**
     * Also passed to yearAndMonthAdapter and read in its click handler to decide whether a tap
     * drills from years into months or opens a month.
     */
    private int seleType = 0;   // 0:日 1:月 2:年
    /**
     * Remembers the last load-more state from getTotalPage, because the month and year tabs switch
     * load-more off and the day tab must restore it.
     */
    private boolean lastCanLoadMore = false;
    /**
     * Set to false just before a year item calls monthbt.performClick(), so the month branch of
     * the radio listener skips its own request once (the year click already asked for the month
     * data) and then sets this back to true.
     */
    private boolean autotouch = true;//第一次自动点击不能回调
    /**
     * Tracks whether the header cover is shown, so the scroll listener runs each hide or show
     * animation only once per change instead of on every scroll event.
     */
    private boolean coverVisible = true;

    private DragSelectTouchListener mDragSelectTouchListener;
    /**
     * In this mode the first item touched by a drag decides whether the dragged range is selected
     * or deselected, and dragging back undoes the change.
     */
    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.FirstItemDependentToggleAndUndo;
    /**
     * Kept so the mobile-data consent callbacks, which only receive "true"/"false", can still
     * start the download that was asked for.
     */
    private String downloadValue;//下载参数
    private DeviceAlbumEntity albumEntity;//相册信息实体

    public ImmersionBar mImmersionBar;

    @Override
    public int bindLayout() {
        return R.layout.fragment_albumdetail;
    }

    @Override
    public AlbumDetailPresenter createPresenter() {
        return ObjectFactory.create(AlbumDetailPresenter.class);
    }

    @Override
    public void initView(View view) {
        // Registration must be matched by the unregister call in onDestroy, otherwise events keep
        // arriving at a destroyed fragment.
        EventBus.getDefault().register(this);
        mImmersionBar = ImmersionBar.with(this);
        // The album comes from the fragment arguments; when it is missing, a toast is shown and no
        // listeners, adapter or layout managers are set up.
        albumEntity = (DeviceAlbumEntity) getArguments().getSerializable("DeviceAlbumEntity");
        if (albumEntity == null) {
            showToast("数据错误，请稍后重试");
            return;
        }
        initUI();
        // A single-column grid for the year/month list; the main photo grid gets its own
        // four-column manager in initAdapter.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        yearAndMonth.setLayoutManager(manager);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter = new ImgAndVideoTimeAdapter(getContext());
        // With no item animator, notifyDataSetChanged after bulk selection changes redraws at once
        // instead of playing change animations for every cell.
        recyclerView.setItemAnimator(null);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        initAdapter();
    }

    /**
     * Fills the header from albumEntity, decides the edit right and the cover source, builds the
     * album path, and wires the click and tab listeners.
     */
    private void initUI() {
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        if (albumEntity.getAccessRight() == 2) {
            operatorRight = 0;
        } else {
            operatorRight = 1;
        }
        // The creator label uses the first non-empty of three name fields in this fixed order, and
        // falls back to an unknown-user text when all three are empty.
        if (!TextUtils.isEmpty(albumEntity.getCreatebackName())) {
            creator.setText("创建人：" + albumEntity.getCreatebackName());
        } else if (!TextUtils.isEmpty(albumEntity.getCreateNickName())) {
            creator.setText("创建人：" + albumEntity.getCreateNickName());
        } else if (!TextUtils.isEmpty(albumEntity.getCreateUserName())) {
            creator.setText("创建人：" + albumEntity.getCreateUserName());
        } else {
            creator.setText("创建人：未知用户");
        }
        count.setText("共" + albumEntity.getFileCount() + "张");
        // Counts only access users whose right is 1 or 2; for example three entries with rights 1,
        // 2 and 0 give "2人使用". With no access list the label shows one user.
        if (albumEntity.getAccessUser() != null) {
            int useCount = 0;
            for (DeviceUserEntity item : albumEntity.getAccessUser()) {
                if (item.getAccessRight() == 1 || item.getAccessRight() == 2) {
                    useCount++;
                }
            }
            people.setText(useCount + "人使用");
        } else {
            people.setText("1人使用");
        }
        //操作权限(1-只能查看 2-可以编辑)
        if (operatorRight == 0) {
            authority.setText("可添加");
        } else {
            authority.setText("可查看");
        }
        // Type 0 hides the public tag row and the creator line; any other type shows both.
        if (albumEntity.getType() == 0) {
            layout.setVisibility(View.GONE);
            creator.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            creator.setVisibility(View.VISIBLE);
        }
        fileOperatorPop.setOperatorRight(operatorRight);
        title_tv.setText(albumEntity.getName());
        mini_title.setText(albumEntity.getName());
        // A cover string containing the fixed host text is loaded as a network image; otherwise
        // the device path is used, preferring coverDownPath when present. getCover() must be
        // non-null here, since isEmpty is called on it directly.
        if (albumEntity.getCover().isEmpty()) {
            Glide.with(getContext()).load(R.drawable.album_cover).apply(new RequestOptions().centerCrop()).into(bg_img);
        } else {
            if (albumEntity.getCover().contains("services.cloud.example")) {
                ImageLoader.loadnetworkImageByCorner(getContext(), albumEntity.getCover(), 1, bg_img);
            } else {
                if (!TextUtils.isEmpty(albumEntity.getCoverDownPath())) {
                    ImageLoader.loadAlbumImageByCorner(getContext(), albumEntity.getCoverDownPath(), 1, bg_img);
                } else {
                    ImageLoader.loadAlbumImageByCorner(getContext(), albumEntity.getCover(), 1, bg_img);
                }
            }
        }
        // Album path is the parent path plus separator plus album name, for example "/photos" and
        // "Trip" give "/photos/Trip"; the onEvent rename handler rebuilds it the same way.
        path = albumEntity.getPath() + File.separator + albumEntity.getName();
        // Turning on CHANGING transitions on the root layout animates the header when its children
        // change visibility, such as the cover collapsing.
        if (Build.VERSION.SDK_INT >= 16) {
            ((ViewGroup) mContextView.findViewById(R.id.main_layout)).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        }
        back_ll.setOnClickListener(this);
        iv_updown.setOnClickListener(this);
        select.setOnClickListener(this);
        more.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
        allselect_tv.setOnClickListener(this);
        upload_ll.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        fileOperatorPop.setPopListener(this);
        // Users with only view rights never get the day/month/year switch or the floating add
        // button.
        if (operatorRight == 0) {
            ymd_container.setVisibility(View.VISIBLE);
            add_btn.setVisibility(View.VISIBLE);
        } else {
            ymd_container.setVisibility(View.GONE);
            add_btn.setVisibility(View.GONE);
        }
        // Each tab change sets the grid, the year/month list and the refresh options for that mode
        // before asking for data.
        ymd_rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.img_rbtn_day:
                        seleType = 0;
                        // The day tab restores the saved load-more state, shows the grid and asks
                        // the presenter to regroup the images already loaded using the day format,
                        // instead of fetching from the server again.
                        refreshLayout.setEnableLoadMore(lastCanLoadMore);
                        refreshLayout.setEnableRefresh(true);
                        contenthint_ll.setVisibility(View.GONE);
                        yearAndMonth.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        showProgressDialog();
                        loadType = "refresh";
                        timeFormat = "yyyy-MM-dd";
                        presenter.ImgModeChange(timeFormat, adapter.getImgList());
                        break;
                    case R.id.img_rbtn_month:
                        // On an ordinary tap this fetches monthly previews (record 1, no year to
                        // scroll to); after a year click the request has already been sent, so
                        // this branch only sets autotouch back to true.
                        if (autotouch) {
                            seleType = 1;
                            refreshLayout.setEnableLoadMore(false);
                            refreshLayout.setEnableRefresh(false);
                            more.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            setYearData(1, -1);
                        } else {
                            autotouch = true;
                        }
                        break;
                    case R.id.img_rbtn_year:
                        seleType = 2;
                        refreshLayout.setEnableLoadMore(false);
                        refreshLayout.setEnableRefresh(false);
                        more.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        // Record 0 asks for yearly previews; year -1 means the list is not
                        // scrolled to any entry.
                        setYearData(0, -1);
                        break;
                }
            }
        });
    }

    private void initAdapter() {
        // Four columns of grid cells; the cast below keeps a typed reference for the scroll
        // listener.
        GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 4, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                // Above index 9 the cover slides up and hides, below index 4 it comes back;
                // between the two nothing changes, so scrolling near one threshold does not toggle
                // the header back and forth.
                if (firstVisibleItem > 9) {
                    if (coverVisible) {
                        // Slides the cover up by its own height over 300 ms; fill-after keeps it
                        // off screen until the delayed step below sets it to GONE.
                        TranslateAnimation anim = new TranslateAnimation(0F, 0F, 0F, -img_layout.getHeight());
                        anim.setDuration(300);
                        // 设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
                        anim.setFillAfter(true);
                        // 启动动画
                        img_layout.startAnimation(anim);
                        // After 100 ms the cover is removed from layout, the small title appears,
                        // the header icons are tinted black and the status bar switches to dark
                        // text to suit the light header.
                        HandlerUtils.postDelayedUIHandler(() -> {
                            img_layout.setVisibility(View.GONE);
                            mini_title.setVisibility(View.VISIBLE);
                            coverVisible = false;
                            back_img.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
                            iv_updown.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
                            more.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
                            mImmersionBar
                                    .fitsSystemWindows(false)    //使用该属性,必须指定状态栏颜色
                                    .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                                    .transparentNavigationBar()
                                    .transparentBar()             //透明状态栏和导航栏，不写默认状态栏为透明，导航栏为黑色（设置此方法，fullScreen()方法自动为true）
                                    .init();
                        }, 100);
                    }
                }else if (firstVisibleItem < 4) {
                    if (!coverVisible) {
                        // Reverse of the hide step: the cover slides back in over 100 ms and is
                        // made visible at once, icons turn white and the status bar text goes back
                        // to light.
                        TranslateAnimation anim = new TranslateAnimation(0F, 0F, -img_layout.getHeight(), 0F);
                        anim.setDuration(100);
                        // 设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
                        anim.setFillAfter(true);
                        // 启动动画
                        img_layout.startAnimation(anim);
                        img_layout.setVisibility(View.VISIBLE);
                        mini_title.setVisibility(View.GONE);
                        coverVisible = true;
                        back_img.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
                        iv_updown.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
                        more.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
                        mImmersionBar
                                .fitsSystemWindows(false)    //使用该属性,必须指定状态栏颜色
                                .statusBarDarkFont(false)   //状态栏字体是深色，不写默认为亮色
                                .transparentNavigationBar()
                                .transparentBar()             //透明状态栏和导航栏，不写默认状态栏为透明，导航栏为黑色（设置此方法，fullScreen()方法自动为true）
                                .init();
                    }
                }
            }
        });
        // Tapping a date heading enters select mode if needed, then sets every non-heading item
        // whose time shows the same date string to the heading's new state. For example, a heading
        // for 2 photos taken that day marks both positions in the selection set.
        adapter.setOnTitleClick(new ImgAndVideoTimeAdapter.onTitleClick() {
            @Override
            public void ontitle(int inx, boolean select) {
                if (TextUtils.equals("normal", currentState)) {
                    Album_ImgAndVideo_DetailFragment.this.select.performClick();
                }
                List list = adapter.getItems();
                // The heading's own time is shown through DateUtil.showImgTime, and items are
                // compared using the same conversion, so grouping here matches what the heading
                // displays.
                DeviceFileEntity entity = (DeviceFileEntity) list.get(inx);
                String time = DateUtil.showImgTime(entity.getTime());
                HashSet<Integer> poslist = adapter.getSelect();
                entity.setSelect(select);
                for (int i = 0; i < list.size(); i++) {
                    DeviceFileEntity testentity = (DeviceFileEntity) list.get(i);
                    String itemTime = DateUtil.showImgTime(testentity.getTime());
                    if (time.equals(itemTime)) {
                        if (!TextUtils.equals(testentity.getContentType(), "title")) {
                            // Each position is removed first and added back only when selecting,
                            // so the set never keeps a position whose item was just deselected.
                            if (poslist.contains(i)) {
                                poslist.remove(i);
                            }
                            if (select) {
                                poslist.add(i);
                                testentity.setSelect(true);
                            } else {
                                testentity.setSelect(false);
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                statisticsCount();
            }
        });
        adapter.setClickListener(new ImgAndVideoTimeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Outside select mode a tap opens the preview at that position. The whole image
                // list is written as JSON into shared storage under IMAGE_PREVIEW_PARAMETER rather
                // than into the Bundle, and request code 101 is used.
                if (TextUtils.equals("normal", currentState)) {//非选择状态下点击item
                    Bundle b = new Bundle();
                    b.putInt("Index", position);
                    b.putBoolean("hasadd", true);
                    SharedUtil.instance().saveString(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER, JSON.toJSONString(adapter.getImgList()));
                    ActivityHelper.getInstance().startActivityForResult(getActivity(), b, PhotoPreviewActivityNew.class, 101);
                } else {//选择状态下点击item
                    adapter.toggleSelection(position);
                    statisticsCount();
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {//长按item
                if (TextUtils.equals("normal", currentState)) {
                    select.performClick();
                }
                mDragSelectTouchListener.startDragSelection(position);
                return true;
            }
        });
        // The adapter's look-image click opens the preview with the operator right and index, and
        // only in normal mode; in select mode it does nothing.
        adapter.setOnLookImgClick(new ImgAndVideoTimeAdapter.onLookImgClick() {
            @Override
            public void onlook(int inx) {
                if (TextUtils.equals("normal", currentState)) {
                    Bundle b = new Bundle();
                    b.putInt("OperatorRight", operatorRight);
                    b.putInt("Index", inx);
                    SharedUtil.instance().saveString(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER, JSON.toJSONString(adapter.getImgList()));
                    ActivityHelper.getInstance().startActivityForResult(getActivity(), b, PhotoPreviewActivityNew.class, 101);
                }
            }
        });
        // Connects the drag selection helper to the adapter: it reads the adapter's current
        // selection and applies dragged ranges through selectRange, then refreshes the counters.
        DragSelectionProcessor dragSelectionProcessor = new DragSelectionProcessor(new DragSelectionProcessor.ISelectionHandler() {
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
        mDragSelectTouchListener = new DragSelectTouchListener().withSelectListener(dragSelectionProcessor);
        recyclerView.addOnItemTouchListener(mDragSelectTouchListener);
    }

    /**
     * Refreshes the operation bar and the "已选择N项" text, then sets the select-all label to "取消全选"
     * when the selection size equals the image list size, and to "全选" otherwise.
     */
    private void statisticsCount() {
        int oldsize = adapter.getSelect().size();
        operatorSelectFiles(adapter.getSelectedFiles());
        name_tv.setText("已选择" + adapter.getSelectSize() + "项");
        if (oldsize == adapter.getImgList().size()) {
            allselect_tv.setText("取消全选");
        } else {
            allselect_tv.setText("全选");
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // Runs the first list load with a progress dialog; page, loadType and path come from the
        // field defaults and initUI.
        requestData(true);
    }

    /**
     * @param record 0:年记录 1:月记录
     * @param year   年
     */
    private void setYearData(int record, int year) {
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "GET_ALBUM_PIC_PREVIEW");
        map.put("userId", AppConstant.USER_ID);
        map.put("type", record);
        map.put("path", path);
        map.put("showPicVideo", 1);
        KLog.e(JSON.toJSONString(map));
        ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext())
                .getPicPreview(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<yearMonthBean>("GET_ALBUM_PIC_PREVIEW") {
                    @Override
                    public void onSuccess(yearMonthBean data) {
                        // A null reply changes nothing; a non-zero ret or an empty preview list
                        // shows the no-content hint and hides the year/month list.
                        if (data != null) {
                            if (data.getRet() == 0) {
                                if (data.getPreview() != null && data.getPreview().size() > 0) {
                                    contenthint_ll.setVisibility(View.GONE);
                                    yearAndMonth.setVisibility(View.VISIBLE);
                                    showYear_Month(data.getPreview(), year);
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
                    public void onFailed(String msg, int code) {
                        showToast(msg);
                        contenthint_ll.setVisibility(View.VISIBLE);
                        yearAndMonth.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Rewrites each entry's thumbnail name to a full thumb path built from its download path, or
     * to "" when it has none, and finds the index whose year matches the requested one.
     */
    private void showYear_Month(List<yearMonthBean.PreviewDTO> data, int year) {
        int position = 0;
        for (int i = 0; i < data.size(); i++) {
            yearMonthBean.PreviewDTO entity = data.get(i);
            if (!TextUtils.isEmpty(entity.getThumbName())) {
                entity.setThumbName(StringUtil.getThumbPath(entity.getDownPath(), entity.getThumbName()));
            } else {
                entity.setThumbName("");
            }
            // When several entries share the year, for example one per month, the last match wins,
            // so the scroll lands on the last entry of that year.
            if (year == entity.getYear()) {
                position = i;
            }
        }
        yearAndMonthAdapter adapter = new yearAndMonthAdapter(getActivity(), data, seleType);
        yearAndMonth.setAdapter(adapter);
        // With year -1 the list stays at its top.
        if (year != -1) {
            yearAndMonth.scrollToPosition(position);
        }
        adapter.setOnItemClickListener(new LoadMoreAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int indexOfData) {
                // In year mode a tap switches to month mode for that year: the month request goes
                // out first, then the month button is clicked with autotouch false so the radio
                // listener does not send a second request.
                if (seleType == 2) {
                    autotouch = false;
                    seleType = 1;
                    setYearData(1, data.get(indexOfData).getYear());
                    monthbt.performClick();
                } else {
                    // In month mode a tap opens the month detail screen with the entry's year,
                    // month and the album path.
                    Bundle b = new Bundle();
                    b.putInt("Year", data.get(indexOfData).getYear());
                    b.putInt("Month", data.get(indexOfData).getMonth());
                    b.putString("path", path);
                    ActivityHelper.getInstance().startActivity(getActivity(), b, new ImgAndVideo_DetailAlbumFragment());
                }
            }
        });
    }

    @Override
    public void widgetClick(View view) {
        if (view == back_ll) {
            finish();
        } else if (view == select) {
            // Entering select mode hides the header, date switch and add button, shows the select
            // bar and disables pull-to-refresh so a pull does not reload the list while items are
            // selected.
            currentState = "select";
            info_rl.setVisibility(View.GONE);
            selectbar_rl.setVisibility(View.VISIBLE);
            add_btn.setVisibility(View.GONE);
            ymd_container.setVisibility(View.GONE);
            operatorSelectFiles(adapter.getSelectedFiles());
            adapter.setModel(currentState);
            refreshLayout.setEnableRefresh(false);
        } else if (cancel_tv == view) {
            currentState = "normal";
            info_rl.setVisibility(View.VISIBLE);
            selectbar_rl.setVisibility(View.GONE);
            // add_btn is made visible first and then hidden again for view-only users by the
            // rights check just below.
            add_btn.setVisibility(View.VISIBLE);
            if (operatorRight == 0) {
                ymd_container.setVisibility(View.VISIBLE);
                add_btn.setVisibility(View.VISIBLE);
            } else {
                ymd_container.setVisibility(View.GONE);
                add_btn.setVisibility(View.GONE);
            }
            adapter.setModel(currentState);
            fileOperatorPop.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(true);
        } else if (allselect_tv == view) {
            // The label text itself holds the toggle state: "全选" selects everything and switches
            // the label, any other text clears the selection.
            if (TextUtils.equals(allselect_tv.getText().toString().trim(), "全选")) {
                allselect_tv.setText("取消全选");
                adapter.setAllSelected(true);
                operatorSelectFiles(adapter.getSelectedFiles());
            } else {
                allselect_tv.setText("全选");
                adapter.setAllSelected(false);
                operatorSelectFiles(adapter.getSelectedFiles());
            }
        } else if (view == upload_ll || view == add_btn) {//添加
            // Upload needs access right 2 and then the storage permission check, which opens the
            // picker with this album's path fixed as the target.
            if(albumEntity.getAccessRight()==2){
                permissionCheck("Upload");
            }else{
                showToast("无操作权限");
            }
        } else if (view == iv_updown) {
            // Leaves select mode before opening the task list, so the grid is back in normal mode
            // on return.
            reduceOperator();
            ActivityHelper.getInstance().startActivity(getActivity(), TaskActivity.class);
        } else if (view == more) {
            CustomDialog.build()
                    .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_album_more) {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            LinearLayout box1 = v.findViewById(R.id.multiple);
                            LinearLayout box2 = v.findViewById(R.id.album);
                            LinearLayout box3 = v.findViewById(R.id.delete);
                            LinearLayout box4 = v.findViewById(R.id.out);
                            // The album creator gets multi-select, edit and delete; anyone else
                            // gets only multi-select and exit.
                            if (TextUtils.equals(albumEntity.getCreateUserId(), SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID))) {
                                box4.setVisibility(View.GONE);
                            } else {
                                box3.setVisibility(View.GONE);
                                box2.setVisibility(View.GONE);
                            }
                            box1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Multi-select from the menu only works when getTotalPage
                                    // found data; otherwise it shows a toast and the dialog stays
                                    // open.
                                    if(hasData){
                                        dialog.dismiss();
                                        select.performClick();
                                    } else {
                                        showToast("暂无图片或视频");
                                    }
                                }
                            });
                            box2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    PopupWindowManager.getInstance().dismiss();
                                    Bundle args = new Bundle();
                                    args.putSerializable("DeviceAlbumEntity", albumEntity);
                                    ActivityHelper.getInstance().startActivity(getActivity(), args, new CreateAlbumFragment());
                                }
                            });
                            box3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    PopupWindowManager.getInstance().dismiss();
                                    // The album is passed to the delete hint dialog as JSON, and
                                    // the dialog reports back through onPopItemClick with this
                                    // fragment as listener.
                                    DialogManager.showAlbumDeleteHintDialog(new Gson().toJson(albumEntity),getChildFragmentManager(),Album_ImgAndVideo_DetailFragment.this);
                                }
                            });
                            box4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    PopupWindowManager.getInstance().dismiss();
                                    AListModel albumModel = ObjectFactory.create(AListModel.class);
                                    // The exit request is the album's fields converted to a map,
                                    // plus the user id and the creator id; this replaces the
                                    // shared params map.
                                    params = JSON.parseObject(new Gson().toJson(albumEntity));
                                    params.put("userId", AppConstant.USER_ID);
                                    params.put("createUserId", albumEntity.getCreateUserId());
                                    albumModel.exitAlbum(params, new BaseDeviceObserver<BaseResult>("exitAlbum") {
                                        @Override
                                        public void onSuccess(BaseResult data) {
                                            // On ret 0 a CREATE_SUCCESS message is posted so other
                                            // screens can reload their album lists, and this
                                            // screen closes; any other result goes to error with
                                            // the server message.
                                            if (data.getRet() == 0) {
                                                EventBus.getDefault().post(AppConstant.Message.CREATE_SUCCESS);
                                                finish();
                                            } else {
                                                error(data.getErrMsg());
                                            }
                                        }

                                        @Override
                                        public void onFailed(String msg, int code) {
                                            error(msg);
                                        }
                                    });
                                }
                            });
                        }
                    })
                    .setAlign(CustomDialog.ALIGN.BOTTOM)
                    .setCancelable(true)
                    .setMaskColor(getResources().getColor(R.color.black30))
                    .show();
        }
    }

    /**
     * Builds the list request for the current page. Page 1 passes an empty boundary; later pages
     * pass the time of the last loaded image, so the presenter can place the new page relative to
     * what is already shown.
     */
    private void requestData(boolean isShow) {
        if (isShow) {
            showProgressDialog();
        }
        if (params == null) {
            params = new HashMap();
        }
        params.clear();
        params.put("userId", userId);
        // Pages hold 200 items and type 3 is sent for this album listing; path is the album path
        // built in initUI.
        params.put("pageSize", 200);
        params.put("pageIndex", currentPage);
        params.put("type", 3);
        params.put("sort", sortType);
        params.put("path", path);// 当前所在的服务器路径
        if (currentPage == 1) {
            presenter.getPhotoListByAlbum(timeFormat, "", params);
        } else {
            String between;
            List<DeviceFileEntity> readlist = adapter.getImgList();
            if (readlist.size() > 0) {
                between = readlist.get(readlist.size() - 1).getTime();//最后一条显示的时间为底部时间
            } else {
                between = "";
            }
            presenter.getPhotoListByAlbum(timeFormat, between, params);
        }
    }

    /**
     * Shows the operation bar only when something is selected and passes it the list; an empty or
     * null list hides the bar and sets the counter to zero.
     */
    private void operatorSelectFiles(List<DeviceFileEntity> list) {
        if (list == null || list.size() == 0) {
            name_tv.setText("已选择0项");
            fileOperatorPop.setVisibility(View.GONE);
        } else {
            name_tv.setText("已选择" + list.size() + "项");
            fileOperatorPop.setVisibility(View.VISIBLE);
            fileOperatorPop.setData(list);
        }
    }

    /**
     * Applies the hasData result from getTotalPage: with data the grid, more button and, for
     * editors, the date switch and add button are shown; without data only editors see the empty
     * hint with its upload action.
     */
    private void updateUI() {
        if (hasData) {
            more.setVisibility(View.VISIBLE);
            content_ll.setVisibility(View.VISIBLE);
            contenthint_ll.setVisibility(View.GONE);
            // The date switch is only re-shown when sortType is 1; the add-button check after this
            // block runs whatever the sort.
            if (sortType == 1) {
                if (operatorRight == 0) {
                    ymd_container.setVisibility(View.VISIBLE);
                    add_btn.setVisibility(View.VISIBLE);
                } else {
                    ymd_container.setVisibility(View.GONE);
                    add_btn.setVisibility(View.GONE);
                }
            }
            if (operatorRight == 0) {
                add_btn.setVisibility(View.VISIBLE);
            } else {
                add_btn.setVisibility(View.GONE);
            }
        } else {
            ymd_container.setVisibility(View.GONE);
            content_ll.setVisibility(View.GONE);
            add_btn.setVisibility(View.GONE);
            if (operatorRight == 0) {
                contenthint_ll.setVisibility(View.VISIBLE);
                upload_ll.setVisibility(View.VISIBLE);
            } else {
                contenthint_ll.setVisibility(View.GONE);
                upload_ll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Leaves select mode in the same way as the cancel button; called after an operation finishes
     * so the grid returns to normal mode.
     */
    private void reduceOperator() {
        currentState = "normal";
        info_rl.setVisibility(View.VISIBLE);
        selectbar_rl.setVisibility(View.GONE);
        add_btn.setVisibility(View.VISIBLE);
        if (operatorRight == 0) {
            ymd_container.setVisibility(View.VISIBLE);
            add_btn.setVisibility(View.VISIBLE);
        } else {
            ymd_container.setVisibility(View.GONE);
            add_btn.setVisibility(View.GONE);
        }
        adapter.setModel(currentState);
        fileOperatorPop.setVisibility(View.GONE);
        refreshLayout.setEnableRefresh(true);
    }

    @Override
    public void getImgList(List<DeviceFileEntity> list) {
        dissmissProgressDialog();
        if (list.size() > 0) {
            if (!refreshLayout.isEnableLoadMore()) {
                if (more.getVisibility() == View.GONE) {
                    more.setVisibility(View.VISIBLE);
                }
                DeviceFileEntity title = new DeviceFileEntity();
                title.setContentType("title");
                title.setTime("space");
                list.add(title);
            }
        }
        // A load-more appends, unless the page counter shows page 1, in which case the list
        // replaces the data. Any other loadType replaces the data and clears the selection, so
        // stale positions cannot stay selected.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            if (currentPage == 1) {
                adapter.setData(list);
            } else {
                adapter.addAll(list);
            }
        } else {
            if (TextUtils.equals(loadType, "refresh")) {
                refreshLayout.finishRefresh(0);
            }
            adapter.setData(list);
            adapter.setAllSelected(false);
        }
    }

    @Override
    public void getTotalPage(int totalSize) {
        KLog.e("总页数 = " + totalSize);
        if (currentPage < totalSize) {
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
            lastCanLoadMore = true;
        } else {
            refreshLayout.setEnableLoadMore(false);
            lastCanLoadMore = false;
        }
        // The album counts as empty only when no page was moved past and the total is 0, so a
        // single page with items still sets hasData.
        hasData = !(currentPage == 1 && totalSize == 0);
        updateUI();
    }

    @Override
    public void operatorSuccess() {
        dissmissProgressDialog();
        reduceOperator();
        loadType = "request";
        currentPage = 1;
        requestData(false);
    }

    @Override
    public void deleteSuccess() {
        dissmissProgressDialog();
        // The reload after a delete waits one second before going back to page 1.
        HandlerUtils.postDelayedUIHandler(() -> {
            reduceOperator();
            loadType = "request";
            currentPage = 1;
            requestData(false);
        }, 1000);
    }

    @Override
    public void addDownloadTaskSuccess() {
        dissmissProgressDialog();
        showToast("任务添加成功，请去任务列表查看");
        // Shows the task red dot straight away, since a download task was just added.
        iv_updown_hint.setVisibility(View.VISIBLE);
        reduceOperator();
    }

    @Override
    public void error(String msg) {
        // When the bound views are gone nothing is touched; otherwise the dialog is closed, the
        // message shown, and whichever refresh animation matches loadType is finished.
        if(refreshLayout == null){
            return;
        }
        dissmissProgressDialog();
        showToast(msg);
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
        }
        if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
        }
    }

    @Override
    public void getSpageList(DevicePageEntity<DeviceSharedEntity> shared) {
        dissmissProgressDialog();
        // Puts a "公共空间" entry at the front of the space list; its path is set only when the device
        // NAS list has at least one disk, using the parent folder of that disk's public path.
        DeviceSharedEntity publicSpace = new DeviceSharedEntity();
        publicSpace.setName("公共空间");
        if (DeviceOperatorHelper.getDeviceNasList() != null && DeviceOperatorHelper.getDeviceNasList().size() > 0) {
            publicSpace.setPath(StringUtil.getParentDir(((DeviceDiskEntity) DeviceOperatorHelper.getDeviceNasList().get(0)).getPublicPath()));
        }
        shared.getShared().add(0, publicSpace);
        DevicePopMgr.showSharedPathSelectPop(getActivity(), more, shared.getShared(), this);
    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> list) {
        dissmissProgressDialog();
        // The folder list only goes to the picker when it was created earlier by the
        // SpacePathSelect case.
        if (diskPathSelectPop != null) {
            diskPathSelectPop.setDirList(list);
        }
    }

    @Override
    public void addDeviceDirSuccess() {
        dissmissProgressDialog();
        showToast("创建成功");
        // Assumes the path picker exists, because folder creation is only requested from inside
        // it.
        diskPathSelectPop.addSuccess();
    }

    @Override
    public void refreshFile(DeviceFileEntity file) {
        // A newly uploaded file goes to the front of the current list, and the presenter regroups
        // the whole list using the current format.
        List<DeviceFileEntity> files = adapter.getImgList();
        files.add(0, file);
        presenter.refreshImgTime(timeFormat, files);
    }

    @Override
    public void getShareSuccess(ShareInfoEntity entity) {
        dissmissProgressDialog();
        reduceOperator();
        DevicePopMgr.showFileSharePop(getActivity(), add_btn, entity, this);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadType = "loadmore";
        requestData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh starts again from page 1 and replaces the list.
        loadType = "refresh";
        currentPage = 1;
        requestData(false);
    }

    @Override
    public void onPopItemClick(String value1, String value2) {
        switch (value1) {
            case "Download":
                PopupWindowManager.getInstance().dismiss();
                permissionCheck(value2);
                break;
            case "SpacePathSelect":
                PopupWindowManager.getInstance().dismiss();
                // The picker is created once and kept, so the later folder-list and folder-created
                // callbacks can update it.
                if (diskPathSelectPop == null) {
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                }
                // Only the selected file paths are sent to the picker, as a JSON array of objects
                // with a "path" key.
                List<Map<String, Object>> list1 = new ArrayList<>();
                for (DeviceFileEntity entity : adapter.getSelectedFiles()) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("path", entity.getFilePath());
                    list1.add(map);
                }
                DevicePopMgr.showSpacePathSelectPop(getActivity(), add_btn, diskPathSelectPop, value2, JSON.toJSONString(list1), this);
                break;
            // Lists type-0 entries under the chosen folder for the path picker; the answer arrives
            // in getDeviceDir.
            case "RequestData": {
                params.clear();
                params.put("path", value2);
                params.put("userId", userId);
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("type", 0);
                showProgressDialog();
                presenter.getDeviceDir(params);
                break;
            }
            case "AddDIR":
                params.clear();
                params.put("dir", value2);
                params.put("userId", userId);
                params.put("type", 1);
                showProgressDialog();
                presenter.addDeviceDir(params);
                break;
            // Only an answer of "true" saves the mobile-data permission and starts the download
            // stored in downloadValue; any other answer does nothing.
            case "FLOWTRANSFERALLOW":
                if (TextUtils.equals(value2, "true")) {
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
                    showProgressDialog();
                    presenter.downloadFiles(downloadValue);
                }
                break;
            case "Share"://转发至自己
                PopupWindowManager.getInstance().dismiss();
                // Sends the selected files through FileSendManager and leaves select mode when its
                // callback runs.
                FileSendManager.getInstance().downloadFile(getContext(), adapter.getSelectedFiles(), () -> {
                    reduceOperator();
                });
                break;
            case "Enjoy": {
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("sort", 1);
                params.put("type", 0);
                presenter.getSpaceList(params);
                break;
            }
            case "Friends"://分享给朋友
                PopupWindowManager.getInstance().dismiss();
                // The share payload must parse to a map with "URL" and "Caphe" keys; a null parse
                // stops here, and a missing key fails on toString.
                Map shareMap = JSON.parseObject(value2, Map.class);
                if (shareMap == null) {
                    return;
                }
                ShareUtils.shareWxWeb(getActivity(), shareMap.get("URL").toString(), "[链接]" + "Hi，这是我用“速界”给你分享的内容，快点击链接查看吧 提取码：" + shareMap.get("Caphe").toString(), "", "Friends");
                shareMap.clear();
                break;
            case "WeiXin":
                PopupWindowManager.getInstance().dismiss();
                Map shareMap2 = JSON.parseObject(value2, Map.class);
                if (shareMap2 == null) {
                    return;
                }
                ShareUtils.shareWxWeb(getActivity(), shareMap2.get("URL").toString(), "【速界】分享文件", "Hi，这是我用“速界”给你分享的内容，快查看吧 提取码：" + shareMap2.get("Caphe").toString(), "WeiXin");
                shareMap2.clear();
                break;
            case "QQ":
                PopupWindowManager.getInstance().dismiss();
                Map shareMap3 = JSON.parseObject(value2, Map.class);
                if (shareMap3 == null) {
                    return;
                }
                ShareUtils.shareQQWeb(getActivity(), shareMap3.get("URL").toString(), shareMap3.get("Caphe").toString());
                shareMap3.clear();
                break;
            case "Close":
                PopupWindowManager.getInstance().dismiss();
                break;
            case "Delete":
                DialogManager.showFileDeleteHintDialog(value2, getChildFragmentManager(), this);
                break;
            // Confirms a move from the Move picker, which reports back to this listener: type 1 is
            // sent with the target path and the file count, and success reloads the list.
            case "Confirm": {
                PopupWindowManager.getInstance().dismiss();
                params = JSON.parseObject(value2, Map.class);
                List confirmList = (List) params.get("fileList");
                Map<String, Object> confirmMap = new HashMap<>();
                confirmMap.clear();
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
                    public void onFailed(String msg) {
                        showToast(msg);
                    }
                });
                break;
            }
            case "Copy":
                // Copy uses its own listener so that "Confirm" here sends type 2 instead of the
                // move type; "copyToSafe" copies into the safe box.
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Copy", value2, new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String value1, String value2) {
                        PopupWindowManager.getInstance().dismiss();
                        if (value1.equals("Confirm")) {
                            Map parseMap = JSON.parseObject(value2, Map.class);
                            List fileList = (List) parseMap.get("fileList");
                            Map<String, Object> fileMap = new HashMap<>();
                            fileMap.clear();
                            fileMap.put("toPath", (String) parseMap.get("toPath"));
                            fileMap.put("power", 0);
                            fileMap.put("totalcount", fileList.size());
                            fileMap.put("type", 2);
                            fileMap.put("cmdType", "OPERATE_FILE");
                            fileMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                            fileMap.put("label", AppUtil.getDeviceBrand());
                            OperateFile operatorFile = new OperateFile();
                            operatorFile.operateFile(getActivity(), fileList, fileMap, new OperateFile.CallBack() {
                                @Override
                                public void onSuccess() {
                                    operatorSuccess();
                                }

                                @Override
                                public void onFailed(String msg) {
                                    showToast(msg);
                                }
                            });
                        } else if (value1.equals("copyToSafe")) {
                            DeviceInfoEntity deviceInfo = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                            String toPath = "";
                            // The safe-box target is the first NAS disk's path plus its protect
                            // path plus the user id; with no disk it stays empty.
                            if (deviceInfo.getNasDisk() != null && deviceInfo.getNasDisk().size() > 0) {
                                DeviceDiskEntity diskEntity = (DeviceDiskEntity) deviceInfo.getNasDisk().get(0);
                                toPath = diskEntity.getPath() + diskEntity.getProtectPath() + File.separator + userId;
                            }
                            List<HashMap> selectList = JSON.parseArray(value2, HashMap.class);
                            // Each selected file is marked with encrypt 1 before the copy is sent.
                            for (HashMap selectEntity : selectList) {
                                selectEntity.put("encrypt", 1);
                            }
                            Log.e("复制或移动", new Gson().toJson(selectList));
                            PopupWindowManager.getInstance().dismiss();
                            // The copy only goes ahead when the device info has a protect password
                            // set; otherwise a toast says the safe box is not active.
                            if (DeviceOperatorHelper.getDeviceInfoEntity() != null && !TextUtils.isEmpty(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())) {
                                Map<String, Object> copyMap = new HashMap<>();
                                copyMap.clear();
                                copyMap.put("toPath", toPath);
                                copyMap.put("power", 0);
                                copyMap.put("totalcount", selectList.size());
                                copyMap.put("type", 2);
                                copyMap.put("cmdType", "OPERATE_FILE");
                                copyMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                                copyMap.put("label", AppUtil.getDeviceBrand());
                                OperateFile operatorFile = new OperateFile();
                                operatorFile.operateFile(getActivity(), selectList, copyMap, new OperateFile.CallBack() {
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
            case "Move":
                DevicePopMgr.showFileMovePop(getActivity(), fileOperatorPop, false, "Move", value2, this);
                break;
            case "DeletePost":
                // A delete is sent as the same file operation with type 3 and "/mnt/nas/.trash" as
                // the target path; success reloads the list, and failure goes through error so
                // refresh animations are finished too.
                List<HashMap> list = JSON.parseArray(value2, HashMap.class);
                Map<String, Object> copyMap = new HashMap<>();
                copyMap.clear();
                copyMap.put("toPath", "/mnt/nas/.trash");
                copyMap.put("power", 0);
                copyMap.put("totalcount", list.size());
                copyMap.put("type", 3);
                copyMap.put("cmdType", "OPERATE_FILE");
                copyMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                copyMap.put("label", AppUtil.getDeviceBrand());
                OperateFile operatorFile = new OperateFile();
                operatorFile.operateFile(getActivity(), list, copyMap, new OperateFile.CallBack() {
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
            case "Detail":
                DevicePopMgr.showFileDetail(getActivity(), fileOperatorPop, this, JSON.parseObject(value2, DeviceFileEntity.class));
                break;
            case "Favorite":
                showProgressDialog();
                params.clear();
                // Favorites send the parsed entries as favList, while unfavorite sends them as
                // ids; each result comes back through the presenter.
                params.put("favList", JSON.parseArray(value2, Map.class));
                params.put("userId", userId);
                presenter.favoritePhotoFiles(params);
                break;
            case "UnFavorite": {
                showProgressDialog();
                params.clear();
                params.put("ids", JSON.parseArray(value2, Map.class));
                params.put("userId", userId);
                presenter.unFavFiles(params);
                break;
            }
            case "Link":
                PopupWindowManager.getInstance().dismiss();
                StringUtil.copyToClip(getActivity(),value2);
                break;
            case "Safe":
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                params.put("fileList", JSON.parseArray(value2, Map.class));
                presenter.safePhotoFile(params);
                break;
            case "BatchRename":
                // Batch rename opens the rename pop-up for the first selected file, then gives
                // every selected file the new base name with a 1-based suffix. For example,
                // "trip.jpg" applied to "a.png" and "b" gives "trip(1).png" and "trip(2)".
                if(albumEntity.getAccessRight()==2) {
                    List<HashMap> batchmaps = JSON.parseArray(value2, HashMap.class);
                    HashMap hashMap = batchmaps.get(0);
                    hashMap.put("operatorType", "File");
                    DevicePopMgr.showFileRenamePop(JSON.toJSONString(hashMap),getFragmentManager(),new PopItemClickListener(){
                        @Override
                        public void onPopItemClick(String value1, String value2) {
                            PopupWindowManager.getInstance().dismiss();
                            if (value1.equals("RenamePost")) {
                                showProgressDialog();
                                Map nameMap = JSON.parseObject(value2, Map.class);
                                String name = nameMap.get("newName").toString();
                                for (int i = 0; i < batchmaps.size(); i++) {
                                    HashMap itemmap = batchmaps.get(i);
                                    itemmap.put("type", "1");
                                    String namestr = itemmap.get("name").toString();
                                    int onec = namestr.lastIndexOf(".");
                                    int twoc = name.lastIndexOf(".");
                                    // The new name's extension is dropped, and each file keeps its
                                    // own extension when it has one; a name without a dot is used
                                    // whole.
                                    if (twoc != -1) {
                                        itemmap.put("newName", name.substring(0,twoc) + "(" + (i + 1) + ")" + (onec != -1 ? namestr.substring(onec, namestr.length()) : ""));
                                    } else {
                                        itemmap.put("newName", name + "(" + (i + 1) + ")");
                                    }
                                }
                                Map<String, Object> pa = new HashMap<>();
                                pa.put("userId", AppConstant.USER_ID);
                                pa.put("fileList", batchmaps);
                                KLog.e(JSON.toJSONString(pa));
                                presenter.BatchName(pa);
                            }
                        }
                    });
                }else{
                    showToast("无操作权限");
                }
                break;
            case "Rename":
                if(albumEntity.getAccessRight()==2) {
                    DevicePopMgr.showFileRenamePop(value2, getFragmentManager(), this);
                }else{
                    showToast("无操作权限");
                }
                break;
            case "RenamePost": {
                showProgressDialog();
                params.clear();
                // The rename payload replaces the shared map, and user id and type 1 are added
                // before the presenter call.
                params = JSON.parseObject(value2, Map.class);
                params.put("userId", userId);
                params.put("type", 1);
                presenter.renamePhotoFile(params);
                break;
            }
            case "AlbumDeletePost":
                PopupWindowManager.getInstance().dismiss();
                // The album itself is wrapped as a one-item list of path, name and id for the
                // delete dialog; the dialog's DeletePost answer is handled here rather than by the
                // file-delete case.
                List<Map<String, Object>> names = new ArrayList<>();
                Map map = new HashMap();
                map.put("path", albumEntity.getPath());
                map.put("name", albumEntity.getName());
                map.put("id", albumEntity.getId());
                names.add(map);
                DialogManager.showFileDeleteHintDialog(new Gson().toJson(names), getChildFragmentManager(), new PopItemClickListener() {//最后一层删除图片和相册
                    @Override
                    public void onPopItemClick(String value1, String value2) {
                        switch (value1) {
                            case "DeletePost":
                                AListModel albumModel = ObjectFactory.create(AListModel.class);
                                showProgressDialog();
                                // The same map object is cleared and reused as the delete request,
                                // holding the user id and the album list parsed from the dialog's
                                // answer.
                                map.clear();
                                map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                                map.put("album", JSON.parseArray(value2, Map.class));
                                albumModel.deleteAlbum(map, new BaseDeviceObserver<Data>("AlbumdeleteAlbum") {
                                    @Override
                                    public void onSuccess(Data data) {
                                        if (data.getRet() == 0) {
                                            // A successful album delete posts CREATE_SUCCESS and
                                            // closes this screen, in the same way as leaving the
                                            // album.
                                            EventBus.getDefault().post(AppConstant.Message.CREATE_SUCCESS);
                                            finish();
                                        } else {
                                            error(data.getErrMsg());
                                        }
                                    }

                                    @Override
                                    public void onFailed(String msg, int code) {
                                        error(msg);
                                    }
                                });
                                break;
                        }
                    }
                });
                break;
            case "Validity"://分享有效性
                // The payload must have the form "value;number", and its second part is read with
                // Integer.parseInt.
                String[] valueList = value2.split(";");
                presenter.modifyShareValidity(valueList[0], Integer.parseInt(valueList[1]));
                break;
        }
    }

    /**
     * Runs after the storage permission check; "Upload" opens the picker with this album as a
     * fixed upload path, and any other value is treated as a download payload. When permission is
     * denied nothing happens.
     */
    private void permissionCheck(String value) {
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean isHasPermission) {
                if (isHasPermission) {
                    if (TextUtils.equals(value, "Upload")) {
                        Bundle b = new Bundle();
                        b.putString("UploadFrom", "AlbumDetailFragment");
                        b.putBoolean("FixedUploadPath", true);
                        b.putString("UploadPath", path);
                        ActivityHelper.getInstance().startActivity(getActivity(), ImgAndVideoSeleActivity.class, b);
                    } else {
                        startDownloadTask(value);
                    }
                }
            }
        });
    }

    private void startDownloadTask(String value) {
        downloadValue = value;
        // On mobile data without saved consent, a dialog asks first and only a "true" answer
        // starts the download; otherwise a mobile-data warning toast appears when needed and the
        // download starts at once.
        if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
            DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                @Override
                public void onPopItemClick(String value1, String value2) {
                    if (value1.equals("FLOWTRANSFERALLOW") && value2.equals("true")) {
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
     * Handles posted string messages on the UI thread; messages containing "playMusic" are ignored
     * at once, and every other message ends by recomputing the task red dot.
     */
    public void onEvent(String data) {
        if (data.contains("playMusic")) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KLog.e(data);
                if (TextUtils.equals(data, AppConstant.Message.UPLOAD_TASK)) {
                    loadType = "request";
                    currentPage = 1;
                    requestData(false);
                } else if (data.length() > 19 && TextUtils.equals(data.substring(0, 19), "AlbumDetailFragment")) {
                    params.clear();
                    params.put("userId", userId);
                    params.put("path", data.substring(19));
                    presenter.refreshFile(params);
                } else if (TextUtils.equals(data, AppConstant.Message.REFRESH_UPLOAD_TASK_FINISH)) { //刷新列表
                    // When no unfinished uploads remain for this user and device, the dot is
                    // hidden and, one second later, autoRefresh runs, which calls onRefresh and
                    // reloads page 1.
                    int pendingUploads = LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class);
                    if (pendingUploads == 0) {
                        iv_updown_hint.setVisibility(View.GONE);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                KLog.e("获取图片列表");
                                currentPage = 1;
                                refreshLayout.autoRefresh();
                            }
                        }, 1000);
                    }
                } else if (TextUtils.equals(data, AppConstant.Message.UPLOAD_TASK_FINISHED)) {//不刷新列表
                } else if (TextUtils.equals(data, AppConstant.Message.HAS_PREVIEW_PHOTO_OPERATOR)) {
                    loadType = "request";
                    currentPage = 1;
                    requestData(false);
                } else if (TextUtils.equals(data, AppConstant.Message.P2P_CONNECT_SUCCESS)) {
                    adapter.notifyDataSetChanged();
                }else if(data.contains("UPDATA|")){
                    String str = data.replace("UPDATA|","");
                    albumEntity.setCover(str);
                    if (str.contains("services.cloud.example")) {
                        ImageLoader.loadnetworkImageByCorner(getContext(), str, 1, bg_img);
                    } else {
                        if(str.startsWith("/mnt/nas")){
                            str = str.replace("/mnt/nas","");
                            albumEntity.setCoverDownPath(str);
                            ImageLoader.loadDeviceImageByCorner(getContext(), str, 1, bg_img);
                        }
                    }
                } else if(data.contains("UPDATAALBUMNAME|")){
                    String name = data.replace("UPDATAALBUMNAME|","");
                    albumEntity.setName(name);
                    path = albumEntity.getPath() + File.separator + albumEntity.getName();
                    title_tv.setText(albumEntity.getName());
                    mini_title.setText(albumEntity.getName());
                }
                iv_updown_hint.setVisibility(isHaveTask() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Counts upload and download records with status below 2 for the current user and device; with
     * either id missing it reports no tasks.
     */
    public boolean isHaveTask() {
        if (AppConstant.USER_ID != null && AppConstant.DEVICE_MAC != null) {
            // 未完成（status<2）的上传和下载任务
            int uploadCount = LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class);
            int downloadCount = LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileDownloadEntity.class);
            return uploadCount != 0 || downloadCount != 0;
        } else {
            return false;
        }
    }
}
