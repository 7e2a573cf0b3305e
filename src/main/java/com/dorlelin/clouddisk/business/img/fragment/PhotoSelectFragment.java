/*
 * Lets the user pick one photo from their cloud files, either from the full photo list or from a
 * chosen album, then posts the choice on the event bus and closes. Requests go through the
 * presenter using one shared params map. Results arrive in getPhotoList, getPhotoListByAlbum or
 * getAlbumList, which fill the four-column photo grid or the album drop-down. Before each request,
 * loadType and currentPage are set; the callbacks read them to choose between a progress dialog,
 * replacing or appending items, and ending the refresh or load-more animation. A non-empty path
 * sends paging and refresh to the album endpoint.
 */
package com.dorlelin.clouddisk.business.img.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.img.adapter.SelectAlbumAdapter;
import com.dorlelin.clouddisk.business.img.adapter.SelectPhotoAdapter;
import com.dorlelin.clouddisk.business.img.presenter.PhotoSelectPresenter;
import com.dorlelin.clouddisk.business.img.view.IPhotoSelectView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PhotoSelectFragment extends BaseFragment<IPhotoSelectView, PhotoSelectPresenter> implements IPhotoSelectView, PopItemClickListener, OnRefreshLoadMoreListener {
    @BindView(R.id.select_tv_back)
    TextView back_tv;
    @BindView(R.id.select_ll_updown)
    LinearLayout updown_ll;
    @BindView(R.id.select_tv_name)
    TextView albumName_tv;
    @BindView(R.id.select_iv_updown)
    ImageView updown_iv;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.select_rview_photo)
    RecyclerView photo_rview;
    @BindView(R.id.select_ll_album)
    LinearLayout album_ll;
    @BindView(R.id.select_rview_album)
    RecyclerView album_rview;
    private SelectPhotoAdapter photoAdapter;
    private SelectAlbumAdapter albumAdapter;
    /**
     * "request" means a first load or an album switch and shows a progress dialog. "refresh" is
     * pull-to-refresh and "loadmore" is paging. The result callbacks and error() branch on this
     * value.
     */
    private String loadType = "request";
    /**
     * The page index sent with the next request. The callbacks advance it while more pages remain,
     * so once a page arrives it already points at the following one.
     */
    private int currentPage = 1;
    private int sortType = 1;
    private boolean hasData = false;//recycleview是否有数据
    /**
     * Set by the first album response, even an empty one, so getPhotoList stops requesting the
     * album list again.
     */
    private boolean hasAlbumData = false;//相册列表是否已加载
    /**
     * One map is reused by all three request builders. Each builder clears it first, so keys such
     * as sort or path from one request type never carry into another.
     */
    private Map params;
    /**
     * Null until an album is clicked; nothing here resets it, so from then on load-more and
     * refresh stay on the album endpoint.
     */
    private String path;
    @Override
    public void onPopItemClick(String type, String value) {

    }

    @Override
    public PhotoSelectPresenter createPresenter() {
        return ObjectFactory.create(PhotoSelectPresenter.class);
    }

    @Override
    public void initView(View view) {
        initUI();
        initAdapter();
    }

    private void initUI() {
        back_tv.setOnClickListener(this);
        updown_ll.setOnClickListener(this);
    }

    private void initAdapter() {
        photoAdapter = new SelectPhotoAdapter(getContext());
        // Four columns, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(photo_rview.getContext(), 4, RecyclerView.VERTICAL, false);
        photo_rview.setLayoutManager(manager);
        photo_rview.setAdapter(photoAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        photoAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String objId) {
                //将选择的图片发送出去并返回
                Map map = new HashMap<>();
                map.put("SelectPhoto", photoAdapter.getItem(position).getFilePath());
                map.put("downloadURL", photoAdapter.getItem(position).getDownPath());
                EventBus.getDefault().post(JSON.toJSONString(map));
                finish();
            }
        });


        //相册列表adapter
        albumAdapter = new SelectAlbumAdapter(getContext());
        // A single-column grid, which works as a plain vertical list of albums.
        GridLayoutManager manager1 = new GridLayoutManager(album_rview.getContext(), 1, RecyclerView.VERTICAL, false);
        album_rview.setLayoutManager(manager1);
        album_rview.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String objId) {
                albumName_tv.setText(albumAdapter.getItem(position).getName());
                // Resetting to page 1 with "request" shows the dialog, and the callback then
                // replaces the grid rather than appending to it.
                loadType = "request";
                currentPage = 1;
                // The album's full path is its parent path plus its name, e.g. "/photos" + "/" +
                // "trip" gives "/photos/trip".
                path = albumAdapter.getItem(position).getPath() + File.separator + albumAdapter.getItem(position).getName();
                requestPhotosByAlbum();
            }
        });

    }

    @Override
    public void doBusiness(Context mContext) {
        requestData();
    }


    //获取图片列表数据
    private void requestData() {
        // Only a first load shows the dialog; refresh and load-more rely on the refresh layout's
        // own indicator.
        if (TextUtils.equals(loadType, "request"))
            showProgressDialog();
        if (params == null) params = new HashMap();
        params.clear();
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        params.put("pageSize", 200);
        params.put("pageIndex", currentPage);
        params.put("type", 1);
        params.put("sort", sortType);
        presenter.getPhotoList(params);
    }

    //获取相册列表
    private void requestAlbumData() {
        if (params == null) params = new HashMap();
        params.clear();
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        // Only the first page of up to 50 albums is requested.
        params.put("pageSize", 50);
        params.put("pageIndex", 1);
        params.put("type", 1);
        presenter.getAlbumList(params);
    }
    //获取相册内图片列表
    private void requestPhotosByAlbum() {
        if (TextUtils.equals(loadType, "request"))
            showProgressDialog();
        if (params == null) params = new HashMap();
        params.clear();
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        params.put("pageSize", 200);
        params.put("pageIndex", currentPage);
        // Type 3 together with path selects the photos inside the chosen album.
        params.put("type", 3);
        params.put("path", path);
        presenter.getPhotosByAlbum(params);
    }



    @Override
    public int bindLayout() {
        return R.layout.fragment_photoselect;
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_tv) {
            finish();
        } else if (v == updown_ll) {
            // Toggles the album panel and flips the arrow to match: down when the panel is hidden,
            // up when it is shown.
            if (album_ll.isShown()) {
                album_ll.setVisibility(View.GONE);
                updown_iv.setImageResource(R.drawable.icon_pulldown_down);
            } else {
                album_ll.setVisibility(View.VISIBLE);
                updown_iv.setImageResource(R.drawable.icon_pulldown_up);
            }
        }
    }

    @Override
    public void getPhotoList(DevicePageEntity<DeviceFileEntity> devicePageEntity) {
        dissmissProgressDialog();
        // Any photo result closes the album panel, since an album pick is made from the open
        // panel.
        album_ll.setVisibility(View.GONE);
        updown_iv.setImageResource(R.drawable.icon_pulldown_down);
        // Example: with totalPage 3, page 1 arriving moves currentPage to 2 and enables load-more;
        // when page 3 arrives, 3 < 3 is false and load-more is switched off.
        if (currentPage < devicePageEntity.getTotalPage()) {
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
        } else refreshLayout.setEnableLoadMore(false);
        // This test runs after the increment above, so currentPage is still 1 here only when
        // totalPage is at most 1.
        if (currentPage == 1 && (devicePageEntity.getFiles() == null || devicePageEntity.getFiles().size() == 0)) {
            hasData = false;
        } else {
            hasData = true;
            for (DeviceFileEntity entity : devicePageEntity.getFiles()) {
                // Non-empty thumbnail names are rewritten by StringUtil.getThumbPath from the
                // download path; empty ones are left unchanged.
                if (!TextUtils.isEmpty(entity.getThumbName())) {
                    entity.setThumbName(StringUtil.getThumbPath(entity.getDownPath(), entity.getThumbName()));
                }
            }
        }
        // Load-more appends the page. Anything else replaces the grid, and a refresh also ends its
        // animation.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            photoAdapter.addAll(devicePageEntity.getFiles());
        } else {
            if (TextUtils.equals(loadType, "refresh"))
                refreshLayout.finishRefresh(0);
            photoAdapter.setData(devicePageEntity.getFiles());
            // The album list is fetched once, after the first replacing photo page; it then reuses
            // the params map, which is cleared again for it.
            if (!hasAlbumData)
                requestAlbumData();
        }
    }

    @Override
    public void getPhotoListByAlbum(DevicePageEntity<DeviceFileEntity> devicePageEntity) {
        dissmissProgressDialog();
        album_ll.setVisibility(View.GONE);
        updown_iv.setImageResource(R.drawable.icon_pulldown_down);
        if (currentPage < devicePageEntity.getTotalPage()) {
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
        } else refreshLayout.setEnableLoadMore(false);
        if (currentPage == 1 && (devicePageEntity.getFiles() == null || devicePageEntity.getFiles().size() == 0)) {
            hasData = false;
        } else {
            hasData = true;
            for (int i = 0; i < devicePageEntity.getFiles().size(); i++) {
                DeviceFileEntity entity = devicePageEntity.getFiles().get(i);
                // Album results give only names, so each filePath is built from the response's
                // path plus the name; this is the value the item click posts as SelectPhoto.
                entity.setFilePath(devicePageEntity.getPath() + File.separator + entity.getName());
                if (!TextUtils.isEmpty(entity.getThumbName())) {
                    entity.setThumbName(StringUtil.getThumbPath(entity.getDownPath(), entity.getThumbName()));
                }
            }
        }
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            photoAdapter.addAll(devicePageEntity.getFiles());
        } else {
            if (TextUtils.equals(loadType, "refresh"))
                refreshLayout.finishRefresh(0);
            photoAdapter.setData(devicePageEntity.getFiles());
        }
    }
    @Override
    public void getAlbumList(DevicePageEntity<DeviceAlbumEntity> devicePageEntity) {
        hasAlbumData = true;
        // With no albums, the header stops responding to clicks and its arrow is hidden, so the
        // empty panel cannot be opened.
        if (devicePageEntity.getAlbum() == null || devicePageEntity.getAlbum().size() == 0) {
            updown_ll.setClickable(false);
            updown_iv.setVisibility(View.GONE);
        } else {
            albumAdapter.setData(devicePageEntity.getAlbum());
        }
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        // finishLoadMore(0, false, false) reports failure without marking the list as exhausted.
        // currentPage is left unchanged, so the next load-more asks for the same page again.
        if (TextUtils.equals(loadType, "loadmore"))
            refreshLayout.finishLoadMore(0, false, false);
        else if (TextUtils.equals(loadType, "refresh"))
            refreshLayout.finishRefresh(0);
        showToast(msg);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // currentPage is not touched here because it already points at the next page. The request
        // goes to the album endpoint once an album path is set.
        loadType = "loadmore";
        if (TextUtils.isEmpty(path)) {
            requestData();
        } else {
            requestPhotosByAlbum();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadType = "refresh";
        // Refresh restarts at page 1 on whichever source is active, the full list or the chosen
        // album.
        currentPage = 1;
        if (TextUtils.isEmpty(path)) {
            requestData();
        } else {
            requestPhotosByAlbum();
        }
    }
}
