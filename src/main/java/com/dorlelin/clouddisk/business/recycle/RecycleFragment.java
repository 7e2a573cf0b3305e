/*
 * Shows the current user's recycle-bin files in a paged list with pull-to-refresh and load-more,
 * and lets the user restore, permanently delete or clear them. requestData fills a shared params
 * map from currentPage and sortType and asks the presenter for a page. getRecycleFiles then
 * appends or replaces the list, depending on the loadType string set before the request. Checking
 * items in the adapter drives the toolbar's selection title and the RecycleOperatorPop bar. Clicks
 * from the pop, the dialogs and the toolbar come back through onPopItemClick and
 * titleBarViewClick. After a successful operation or clear, the selection is reset and currentPage
 * goes back to 1.
 */
package com.dorlelin.clouddisk.business.recycle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.recycle.adapter.RecycleAdapter;
import com.dorlelin.clouddisk.business.recycle.presenter.RecyclePresenter;
import com.dorlelin.clouddisk.business.recycle.view.IRecycleView;
import com.dorlelin.clouddisk.business.task.TaskActivity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.helper.ToolBarClickListener;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.views.RecycleOperatorPop;
import com.dorlelin.clouddisk.views.ToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回收站
 */

public class RecycleFragment extends BaseFragment<IRecycleView, RecyclePresenter>
        implements IRecycleView, OnRefreshLoadMoreListener, PopItemClickListener, ToolBarClickListener {

    @BindView(R.id.recycle_rview)
    RecyclerView recyclerView;

    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.toolbar)
    ToolBar toolBar;

    @BindView(R.id.recycle_ll_hint)
    LinearLayout hint_ll;//提示

    @BindView(R.id.recycleOperatorPop)
    RecycleOperatorPop recycleOperatorPop;//操作栏

    /**
     * Holds "request", "refresh" or "loadmore": it decides whether a progress dialog is shown,
     * which indicator to stop, and whether a response is appended or replaces the list.
     */
    private String loadType = "request";
    /**
     * The page to ask for next; getRecycleFiles advances it after each response while more pages
     * remain.
     */
    private int currentPage = 1;

    private RecycleAdapter adapter;
    /**
     * Mirrors the adapter's contents and is rebuilt whenever a response replaces rather than
     * appends.
     */
    private ArrayList<DeviceFileEntity> list = new ArrayList<>();

    private int sortType = 1;//排序方式
    /**
     * Shared by page requests and the clear-bin request, and cleared before each use so no keys
     * carry over.
     */
    private Map params;//参数
    /**
     * Chooses between showing the list and the empty-state hint in updateUI.
     */
    private boolean hasData = false;

    @Override
    public RecyclePresenter createPresenter() {
        return ObjectFactory.create(RecyclePresenter.class);
    }

    @Override
    public void initView(View view) {
        initUI();
        initAdapter();
    }

    private void initUI() {
        toolBar.setBackName("回收站");
        toolBar.showSearchContent(false);//关闭搜索框
        toolBar.showUpdown(false);//关闭上传提示框

        toolBar.showClear(true);
        toolBar.setToolBarViewClick(this);

        recycleOperatorPop.setPopListener(this);
    }

    private void initAdapter() {
        adapter = new RecycleAdapter(getContext());
        // A vertical grid with one span lays items out as a single-column list.
        GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Each check change rebuilds the operator bar from the current selection and switches the
        // toolbar into selection mode, even when the count drops to zero.
        adapter.setOnItemCheck(new ItemCheckListener() {
            @Override
            public void onItemCheckListener(int position) {
                operatorSelectFiles(adapter.getSelectedFiles());
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                toolBar.switchToolAndSelect(true);
            }
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_recycle;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        requestData();
    }

    private void requestData() {
        // Only a full load blocks with a progress dialog; refresh and load-more use the refresh
        // layout's own indicators.
        if (TextUtils.equals(loadType,"request")){
            showProgressDialog();
        }
        if (params==null){
            params=new HashMap();
        }
        params.clear();
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        // Requests 50 entries per page, with pageIndex counting from 1.
        params.put("pageSize", 50);//分页请求回收站文件
        params.put("pageIndex", currentPage);
        params.put("sort", sortType);//排序方式
        presenter.getRecycleFiles(params);//获取回收站数据
    }

    private void updateUI(){
       if (hasData){
           hint_ll.setVisibility(View.GONE);
           recyclerView.setVisibility(View.VISIBLE);
       }else {
           recyclerView.setVisibility(View.GONE);
           hint_ll.setVisibility(View.VISIBLE);
       }
    }

    /**
     * 选择文件操作
     */
    private void operatorSelectFiles(List<DeviceFileEntity> list){
        // A null or empty selection hides the operator bar rather than showing it with no files.
        if (list==null||list.size()==0){
            recycleOperatorPop.setVisibility(View.GONE);
        }else {
            recycleOperatorPop.setVisibility(View.VISIBLE);
            recycleOperatorPop.setData(list);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        //分页加载数据
        loadType = "loadmore";
        // currentPage is left alone here because the previous response already moved it to the
        // next page.
        requestData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        //刷新
        loadType = "refresh";
        // A refresh always restarts from the first page so the list is rebuilt.
        currentPage = 1;
        requestData();
    }

    /**
     * 回收站文件
     * @param pageEntity
     */
    @Override
    public void getRecycleFiles(DevicePageEntity<DeviceFileEntity> pageEntity) {
        dissmissProgressDialog();
        //没有文件时按空列表处理
        List<DeviceFileEntity> files = pageEntity.getFiles() == null ? new ArrayList<>() : pageEntity.getFiles();
        // Example: with totalPage 3, the page-1 response raises currentPage to 2 and keeps
        // load-more on; the page-3 response leaves currentPage at 3, which is not below 3, so
        // load-more turns off.
        if (currentPage<pageEntity.getTotalPage()){
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
        }else {
            refreshLayout.setEnableLoadMore(false);
        }

        // currentPage has already been advanced above, so this empty case applies only when the
        // response reports at most one page.
        if (currentPage==1 && files.size()==0){
            hasData=false;
        }else {
            for (DeviceFileEntity entity : files) {
                // Joins the trash directory and the file name directly, with no separator inserted
                // between them.
                entity.setFilePath(pageEntity.getTrashDir() + entity.getName());//回收站的路径
                //缩略图真实路径
                if(!TextUtils.isEmpty(entity.getThumbName())){
                    // Replaces a non-empty thumbnail name with a full path built from the download
                    // path; empty names are left as they are.
                    entity.setThumbName(StringUtil.getThumbPath(entity.getDownPath(),entity.getThumbName()));
                }
            }
            hasData=true;
        }
        updateUI();

        // Load-more appends the page to both the list and the adapter; every other load type
        // replaces the whole list.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            list.addAll(files);
            adapter.addAll(files);
        } else {
            if (TextUtils.equals(loadType, "refresh")) {
                // Only a refresh has a refresh animation to stop; a plain "request" has nothing to
                // finish.
                refreshLayout.finishRefresh(0);
            }
            list.clear();
            list.addAll(files);
            adapter.setData(list);
        }
    }

    //操作成功
    @Override
    public void operatorSuccess() {

        //延迟500毫秒再刷新列表
        HandlerUtils.postDelayedUIHandler(new Runnable() {
            @Override
            public void run() {
                dissmissProgressDialog();
                PopupWindowManager.getInstance().dismiss();//关闭弹出框
                toolBar.switchToolAndSelect(false);
                recycleOperatorPop.setVisibility(View.GONE);//关闭操作
                adapter.setAllSelected(false);//全不选
                loadType = "request";
                currentPage = 1;
                requestData();//操作成功后重新请求网络更新列表
            }
        },500);
    }

    //清空回收站成功
    @Override
    public void clearRecycleSuccess() {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();//关闭弹出框
        toolBar.switchToolAndSelect(false);
        recycleOperatorPop.setVisibility(View.GONE);//关闭操作
        adapter.setAllSelected(false);//全不选
        loadType = "request";
        currentPage = 1;
        // The view is emptied directly instead of fetching an empty page from the server.
        adapter.clear();
        recyclerView.setVisibility(View.GONE);
        hint_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);

        // Stops whichever indicator matches the load in progress so it does not keep spinning
        // after the failure.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
        }
        if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
        }
    }

    @Override
    public void onPopItemClick(String type, String value) {
        switch (type){
            case "DeletePost"://彻底删除
                showProgressDialog();
                params.clear();
                // value is a JSON array; each element is parsed into a Map and passed to the
                // presenter.
                presenter.pagingDeleteFiles(JSON.parseArray(value,Map.class));//彻底删除文件或文件夹
                break;

            case "Restore"://还原
                showProgressDialog();
                presenter.pagingrestoreFiles(JSON.parseArray(value,Map.class));//还原
                break;

            case "Delete"://删除
                //弹出提示框
                DialogManager.showRecycleDeleteHintDialog(value,getChildFragmentManager(),this);
                break;

            case "ClearRecycle"://清空回收站
                showProgressDialog();
                // params is cleared so the clear-bin request carries only userId.
                params.clear();
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                presenter.clearRecycle(params);
                break;

            case "Close":
                PopupWindowManager.getInstance().dismiss();
                break;
        }
    }

    @Override
    public void titleBarViewClick(String type) {
        switch (type){
            case "Back":
                finish();
                break;

            case "Updown"://查看上传提示
                ActivityHelper.getInstance().startActivity(getActivity(), TaskActivity.class);
                break;

            case "Clear"://清空回收站
                // The clear action first shows a confirmation dialog and does not send a request
                // here.
                DialogManager.showRecycleClearHintDialog(getChildFragmentManager(),this);
                break;

            case "Cancel"://取消
                toolBar.switchToolAndSelect(false);//取消选择
                recycleOperatorPop.setVisibility(View.GONE);//关闭操作
                adapter.setAllSelected(false);//全不选
                break;

            case "NotSelect"://全不选
                // Returns early if the adapter has not been created yet.
                if (adapter==null){
                    return;
                }
                adapter.setAllSelected(false);
                // The title and the operator bar are rebuilt from the adapter's selection after it
                // changes.
                toolBar.setSelectTitle("已选择"+adapter.getSelectSize()+"项");
                operatorSelectFiles(adapter.getSelectedFiles());//选中的文件
                break;

            case "AllSelect"://全选
                if (adapter==null){
                    return;
                }
                // Selects every item, then updates the title count and the operator bar from the
                // new selection.
                adapter.setAllSelected(true);
                toolBar.setSelectTitle("已选择"+adapter.getSelectSize()+"项");
                operatorSelectFiles(adapter.getSelectedFiles());//选中的文件
                break;
        }
    }
}
