/*
 * Shows a paged two-column grid of albums, shared or personal as chosen by the fragment arguments,
 * and routes album actions to the presenter. requestData builds one reused parameter map from
 * currentPage and albumType. The presenter answers through getAlbumList or error, and both use
 * loadType to decide whether to replace or append data and which refresh indicator to close.
 * Checking an item opens an operator pop whose choices come back through onPopItemClick, and
 * string events on the EventBus also trigger reloads and update the upload hint.
 */
package com.dorlelin.clouddisk.business.img.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.file.FileFragment;
import com.dorlelin.clouddisk.business.img.adapter.AListAdapter;
import com.dorlelin.clouddisk.business.img.presenter.AlbumListPresenter;
import com.dorlelin.clouddisk.business.img.view.IAListView;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.search.SearchFragment;
import com.dorlelin.clouddisk.business.task.TaskActivity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.helper.ToolBarClickListener;
import com.dorlelin.clouddisk.views.AlbumOperatorPop;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.FileRenamePop;
import com.dorlelin.clouddisk.views.ToolBar;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AListFragment extends BaseFragment<IAListView, AlbumListPresenter> implements IAListView, OnRefreshLoadMoreListener
        , PopItemClickListener, ToolBarClickListener {

    @BindView(R.id.toolbar)
    ToolBar toolBar;
    @BindView(R.id.alist_rview)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.alist_btn_add)
    DragFloatButton add_btn;
    @BindView(R.id.alist_ll_contenthint)
    LinearLayout hint_ll;
    @BindView(R.id.alist_ll_upload)
    LinearLayout upload_ll;

    private AListAdapter listAdapter;
    /**
     * "request" shows the blocking progress dialog, while "refresh" and "loadmore" rely on the
     * refresh layout's own indicators; getAlbumList and error branch on the same value.
     */
    private String loadType = "request";
    private AlbumOperatorPop albumOperatorPop;
    /**
     * One map reused by every request; most cases clear it first, but RenamePost and AlbumExit
     * replace it with a map parsed from the JSON payload, and the next requestData clears that one
     * in turn.
     */
    private Map params;

    private FileRenamePop fileRenamePop;

    private DeviceAlbumEntity mDeviceAlbumEntity;
    /**
     * Holds the next page to request: it starts at 1 and getAlbumList advances it only while more
     * pages remain.
     */
    private int currentPage = 1;
    private int albumType = 0;//0共享，1个人
    private boolean hasData =false;  //是否有数据

    @Override
    public int bindLayout() {
        return R.layout.fragment_alist;
    }

    @Override
    public AlbumListPresenter createPresenter() {
        return ObjectFactory.create(AlbumListPresenter.class);
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument is shifted up by one, so an argument of 0 becomes 1 and selects the
            // personal title in initUI, while a fragment created without arguments keeps 0 and
            // shows the shared title; the shifted value is what goes out as the request type.
            albumType = bundle.getInt("AlbumType", 0) + 1;
        }
        initUI();
        initAdapter();
    }

    private void initUI() {
        if (albumType == 1) {
            toolBar.setBackName("个人相册");
        } else {
            toolBar.setBackName("共享相册");
        }
        toolBar.setSearchName("搜索照片");
        toolBar.setToolBarViewClick(this);
        toolBar.showUpdownHint(FileFragment.isHaveTask());  //判断是否有上传任务

        upload_ll.setOnClickListener(this);
        add_btn.setOnClickListener(this);
    }

    private void initAdapter() {
        listAdapter = new AListAdapter(getContext());
        GridLayoutManager grid = new GridLayoutManager(recyclerView.getContext(), 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(grid);
        recyclerView.setAdapter(listAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Load more stays off until a response reports more pages than the one just loaded.
        refreshLayout.setEnableLoadMore(false);

        listAdapter.setOnItemchecked(new ItemCheckListener() {
            @Override
            public void onItemCheckListener(int position) {
                // Remembers the checked album; showAlbumOperatorPop and the AlbumExit case both
                // read this field, so exit works only after an item has been checked here.
                mDeviceAlbumEntity = (DeviceAlbumEntity) listAdapter.getItem(position);
                showAlbumOperatorPop();
            }
        });
        listAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                Bundle bundle = new Bundle();
                bundle.putString("Theme", "transparent");
                // The item is cast to Serializable for the bundle, so every album entity placed in
                // the adapter must implement it or the cast throws.
                bundle.putSerializable("DeviceAlbumEntity", (Serializable) listAdapter.getItem(position));  //这里没有区分是成员还是管理员，需要过去判断的
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new Album_ImgAndVideo_DetailFragment());
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // The first load runs with loadType still at "request", so the progress dialog shows.
        requestData();
    }



    @Override
    public void widgetClick(View v) {
        if (v == add_btn || v == upload_ll) {
            Bundle bundle = new Bundle();
            // Passes the already shifted albumType, not the original argument.
            bundle.putInt("AlbumType", albumType);
            ActivityHelper.getInstance().startActivity(getActivity(), bundle, new CreateAlbumFragment());
        }
    }

    private void requestData() {
        if (TextUtils.equals(loadType, "request")) {
            showProgressDialog();
        }
        if (params == null) {
            params = new HashMap();
        }
        // Clearing drops any keys a previous pop action left in the shared map, such as album or
        // favList.
        params.clear();
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        // Page size is fixed at 20 and pageIndex is 1-based, taken from currentPage.
        params.put("pageSize", 20);
        params.put("pageIndex", currentPage);
        params.put("type", albumType);  //请求类型:0.共享相册    1.个人相册
        presenter.getAlbumList(params);
    }

    private void updateUI() {
        // The grid with its add button and the empty hint are toggled as a pair, so exactly one of
        // them is visible.
        if (hasData == true) {
            recyclerView.setVisibility(View.VISIBLE);
            hint_ll.setVisibility(View.GONE);
            add_btn.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            hint_ll.setVisibility(View.VISIBLE);
            add_btn.setVisibility(View.GONE);
        }
    }

    /**
     * 相册下拉功能弹窗
     */
    private void showAlbumOperatorPop() {
        // Created once and reused; setData runs after the pop is shown, filling it with the album
        // last checked.
        if (albumOperatorPop == null) {
            albumOperatorPop = new AlbumOperatorPop(getContext());
        }
        DevicePopMgr.showAlbumOperatorPop(getActivity(), refreshLayout, albumOperatorPop, this);
        albumOperatorPop.setData(mDeviceAlbumEntity);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Keeps currentPage, which already points at the next page after the last successful
        // response.
        loadType = "loadmore";
        requestData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        loadType = "refresh";
        // Refresh restarts at page 1 and later replaces the adapter's data instead of appending.
        currentPage = 1;
        requestData();
    }

    @Override
    public void getAlbumList(DevicePageEntity<DeviceAlbumEntity> entity) {
        dissmissProgressDialog();
        // At this point currentPage is still the page just requested, so any page after the first
        // counts as having data even if it is empty; only an empty first page shows the hint.
        if (entity.getAlbum() != null && entity.getAlbum().size() != 0 || currentPage != 1) {
            hasData = true;
        } else {
            hasData = false;
        }
        // With totalPage 3, page 1 moves currentPage to 2 and enables load more, page 2 moves it
        // to 3, and page 3 leaves it at 3 and disables load more; totalPage 1 never enables it.
        if (currentPage < entity.getTotalPage()) {
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        updateUI();

        // Load more appends, while refresh and request both replace; only the two pull gestures
        // need their indicators closed.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            listAdapter.addAll(entity.getAlbum());
        } else if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
            listAdapter.setData(entity.getAlbum());
        } else {
            listAdapter.setData(entity.getAlbum());
        }
    }

    /**
     * 相册重命名、解散、退出 成功，这里合并处理
     */
    @Override
    public void operatorSuccess() {
        // Reloads from the first page as a "request", so the progress dialog reappears.
        dissmissProgressDialog();

        // Closes the operator pop before the list reloads beneath it.
        PopupWindowManager.getInstance().dismiss();
        loadType = "request";
        currentPage = 1;
        requestData();
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        // currentPage is left unchanged on failure, so the next pull repeats the same page.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
        } else if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
        }
    }

    @Override
    public void onPopItemClick(String key, String value) {
        switch (key) {
            case "AlbumManage":  //相册管理
                PopupWindowManager.getInstance().dismiss();
                Bundle bundle = new Bundle();
                DeviceAlbumEntity data = JSON.parseObject(value, DeviceAlbumEntity.class);
                bundle.putSerializable("DeviceAlbumEntity", data);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new CreateAlbumFragment());
                break;
            case "Rename":
                // Hands the payload and this fragment to the rename pop; the request itself is
                // sent from the RenamePost case.
                DevicePopMgr.showFileRenamePop(value, getFragmentManager(), this);
                break;
            case "RenamePost": //相册重命名
                showProgressDialog();
                params.clear();
                // The parsed payload becomes the whole parameter map, with only userId added.
                params = JSON.parseObject(value, Map.class);
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                presenter.renameAlbum(params);
                break;
            case "AlbumDelete":
                PopupWindowManager.getInstance().dismiss();
                // Only shows a confirmation dialog; the delete request is sent from
                // AlbumDeletePost.
                DialogManager.showAlbumDeleteHintDialog(value, getChildFragmentManager(), this);
                break;
            case "AlbumDeletePost":
                showProgressDialog();
                params.clear();
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                params.put("album", JSON.parseArray(value, Map.class));
                presenter.deleteAlbum(params);
                break;
            case "AlbumExit":
                PopupWindowManager.getInstance().dismiss();
                // Shows no progress dialog and does not clear first; the payload replaces the map
                // and the creator id comes from the album last checked in the grid.
                params = JSON.parseObject(value);
                params.put("userId", AppConstant.USER_ID);
                params.put("createUserId", mDeviceAlbumEntity.getCreateUserId());
                presenter.exitAlbum(params);
                break;
            case "AlbumFavorite":
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                params.put("favList", JSON.parseArray(value, Map.class));
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                presenter.favoriteFiles(params);
                break;
            case "UnFavorite":
                showProgressDialog();
                params.clear();
                params.put("ids", JSON.parseArray(value, Map.class));
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                presenter.unFavFiles(params);
                break;
        }
    }

    /**
     * Receives string events from the EventBus this fragment registers with in initView.
     */
    public void onEvent(String evenType) {
        if (TextUtils.equals(evenType, AppConstant.Message.CREATE_SUCCESS)) {
            loadType = "request";
            currentPage = 1;
            requestData();
        } else if (TextUtils.equals(evenType, AppConstant.Message.UPLOAD_TASK)) {
            toolBar.showUpdownHint(FileFragment.isHaveTask());  //判断是否有上传任务
            // Reloads only while the empty hint is showing, and keeps the current loadType and
            // currentPage rather than resetting them.
            if(hint_ll.getVisibility() == View.VISIBLE){
                requestData();
            }
        } else if (TextUtils.equals(evenType, AppConstant.Message.REFRESH_UPLOAD_TASK_FINISH)) {
            toolBar.showUpdownHint(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void titleBarViewClick(String viewName) {
        switch (viewName) {
            case "Back":
                finish();
                break;
            case "Search":
                Bundle bundle = new Bundle();
                bundle.putInt("SearchType", 1);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new SearchFragment());
                break;
            case "Updown":
                ActivityHelper.getInstance().startActivity(getActivity(), TaskActivity.class);
                break;
        }
    }
}
