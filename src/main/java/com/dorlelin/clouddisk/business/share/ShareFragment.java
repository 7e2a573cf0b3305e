/*
 * Shows the user's shares as a paged list with pull-to-refresh and load-more, and lets the user
 * switch to a select mode whose chosen shares go to a bottom operator bar. requestData builds the
 * query from the stored user id and device mac plus currentPage and sortType, and hands it to the
 * presenter. The presenter answers through getShareList or error. Both read loadType to decide
 * whether rows are appended or replaced and which refresh indicator to end. Popup and toolbar
 * callbacks switch the adapter between the "normal" and "select" models. Copy, cancel and validity
 * actions are forwarded to the presenter, and operatorSuccess reloads from page 1.
 */
package com.dorlelin.clouddisk.business.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.common.PageInfoEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.share.adapter.ShareAdapter;
import com.dorlelin.clouddisk.business.share.fragment.ShareDetailFragment;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.share.presenter.SharePresenter;
import com.dorlelin.clouddisk.business.share.view.IShareView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.helper.ToolBarClickListener;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.views.ShareOperatorPop;
import com.dorlelin.clouddisk.views.ToolBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareFragment extends BaseFragment<IShareView, SharePresenter>
        implements IShareView, OnRefreshLoadMoreListener, PopItemClickListener, ToolBarClickListener {
    @BindView(R.id.toolbar)
    ToolBar toolBar;
    @BindView(R.id.share_ll_operator)
    LinearLayout operator_ll;
    @BindView(R.id.share_tv_select)
    TextView select_tv;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.share_ll_hint)
    LinearLayout hint_ll;
    @BindView(R.id.share_rview)
    RecyclerView recyclerView;
    @BindView(R.id.shareOperatorPop)
    ShareOperatorPop shareOperatorPop;

    private ShareAdapter adapter;
    /**
     * One of "request", "refresh" or "loadmore"; it is set before each request so the response and
     * error handlers know whether to append and which indicator to finish.
     */
    private String loadType = "request";
    /**
     * Next page to ask for, starting at 1; getShareList advances it only when the response reports
     * more pages, so a later load-more asks for the following page.
     */
    private int currentPage = 1;
    private Map params;
    private ShareInfoEntity currentEntity;
    private int sortType = 1;
    /**
     * Set by each getShareList response; it decides whether the empty hint or the list shows, and
     * select mode can only be entered while it is true.
     */
    private boolean hasData = false;

    @Override
    public SharePresenter createPresenter() {
        return ObjectFactory.create(SharePresenter.class);
    }

    @Override
    public void initView(View view) {
        initUI();
        initAdapter();
    }


    private void initUI() {
        toolBar.showSearchContent(false);
        toolBar.showUpdown(false);
        toolBar.setBackName("我的分享");
        toolBar.setRightText("选择");
        toolBar.showClear(true);
        toolBar.setToolBarViewClick(this);

        select_tv.setOnClickListener(this);
        shareOperatorPop.setPopListener(this);
    }


    private void initAdapter() {
        adapter = new ShareAdapter(getContext());
        GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 1,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // In the "normal" model a check tap opens the more-popup for that one share; in select
        // mode it refreshes the operator bar and the selected count instead.
        adapter.setOnItemCheck(new ItemCheckListener() {
            @Override
            public void onItemCheckListener(int index) {
                if (TextUtils.equals(adapter.getModel(), "normal")) {
                    showMorePop(adapter.getItem(index));
                } else {
                    operatorSelectFiles(adapter.getSelectedFiles());
                    toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                    toolBar.switchToolAndSelect(true);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                // Taps are ignored while the selection bar is up, so picking items never also
                // opens the detail screen.
                if (toolBar.isSelectBarShow())return;
                currentEntity = adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ShareInfoEntity", currentEntity);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new ShareDetailFragment());
            }
        });
    }


    @Override
    public void doBusiness(Context mContext) {
        requestData(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_share;
    }

    /**
     * The params map is reused and cleared on every call, so no key from an earlier request
     * survives; the page size is fixed at 50.
     */
    private void requestData(boolean showDialog) {
        if (showDialog) {
            showProgressDialog();
        }
        if (params == null) {
            params = new HashMap();
        }
        params.clear();
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
        params.put("pageSize", 50);
        params.put("pageIndex", currentPage);
        params.put("sort", sortType);
        presenter.getShareList(params);
    }

    @Override
    public void widgetClick(View v) {
        if (v == select_tv) {//选择
            // Select mode needs at least one loaded share and always starts with nothing selected.
            if (!hasData)return;
            toolBar.switchToolAndSelect(true);
            toolBar.setSelectTitle("已选择0项");
            adapter.setModel("select");
            adapter.setAllSelected(false);
        }
    }

    private void updateUI() {
        if (hasData) {
            hint_ll.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            hint_ll.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * A null or empty selection hides the operator bar; otherwise the bar is shown and given the
     * current selection.
     */
    private void operatorSelectFiles(List<ShareInfoEntity> list) {
        if (list == null || list.size() == 0) {
            shareOperatorPop.setVisibility(View.GONE);
        } else {
            shareOperatorPop.setVisibility(View.VISIBLE);
            shareOperatorPop.setSelectData(list);
        }
    }

    private void showMorePop(ShareInfoEntity entity) {
        // Any open popup is closed first, then the share popup is anchored to the select button.
        PopupWindowManager.getInstance().dismiss();
        DevicePopMgr.showShareMorePop(getActivity(), select_tv, entity, this);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // currentPage is not touched here because the previous response already advanced it to the
        // next page.
        loadType = "loadmore";
        requestData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadType = "refresh";
        // Restarting at page 1 makes the response replace the list instead of appending to it.
        currentPage = 1;
        requestData(false);
    }

    @Override
    public void getShareList(PageInfoEntity<ShareInfoEntity> data) {
        dissmissProgressDialog();
        // Example: with pageTotal 3, the page 1 response moves currentPage to 2 and keeps
        // load-more on, and the page 2 response moves it to 3. The page 3 response finds 3 < 3
        // false and disables load-more.
        if (currentPage < data.getPageTotal()) {
            ++currentPage;
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }

        // This check runs after the increment above, so the list counts as empty only when page 1
        // was also the last page (pageTotal 0 or 1) and returned no rows.
        if (currentPage == 1 && (data.getList() == null || data.getList().size() == 0)) {
            hasData = false;
        } else {
            hasData = true;
        }
        updateUI();

        // Only "loadmore" appends. "refresh" and "request" both replace the rows, and only a
        // refresh has its pull-down indicator finished here.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            adapter.addAll(data.getList());
        } else {
            if (TextUtils.equals(loadType, "refresh")) {
                refreshLayout.finishRefresh(0);
            }
            adapter.setData(data.getList());
        }
    }

    @Override
    public void operatorSuccess() {
        dissmissProgressDialog();
        toolBar.switchToolAndSelect(false);
        shareOperatorPop.setVisibility(View.GONE);
        adapter.setModel("normal");
        adapter.setAllSelected(false);
        loadType = "request";
        currentPage = 1;
        requestData(false);
    }

    @Override
    public void error(String msg) {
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
    public void onPopItemClick(String tag, String value) {
        PopupWindowManager.getInstance().dismiss();
        switch (tag) {
            case "Link":
//                复制链接
                showToast("已复制到剪切板");
                StringUtil.copyToClip(getActivity(), value);
                break;
            case "LinkList":
                /**
                 * 复制链接
                 */
                showToast("已复制到剪切板");
                StringUtil.copyToClip(getActivity(), value);

                // Unlike the single-share "Link", this case also leaves select mode and clears the
                // selection after copying.
                toolBar.switchToolAndSelect(false);
                shareOperatorPop.setVisibility(View.GONE);
                adapter.setModel("normal");
                adapter.setAllSelected(false);
                break;
            case "CancelList":
                showProgressDialog();
                // The JSON array is parsed into Integers and handed to cancelShare;
                // operatorSuccess or error later dismisses the dialog.
                List<Integer> tempList = JSON.parseArray(value, Integer.class);
                presenter.cancelShare(tempList);
                break;
            case "Validity":
                showProgressDialog();
                Map check = JSON.parseObject(value, HashMap.class);
                // validity is cast straight to Integer, so the JSON value must be a whole number
                // that fastjson reads as an Integer; shareId is passed as its string form.
                presenter.modifyShareValidity(check.get("shareId").toString(), (Integer) check.get("validity"));
                break;
        }
    }

    @Override
    public void titleBarViewClick(String tag) {
        switch (tag) {
            // Selecting all or none refreshes both the "已选择N项" count title and the operator bar
            // from the adapter's current selection.
            case "AllSelect":
                if (adapter == null) return;
                adapter.setAllSelected(true);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
                break;
            case "NotSelect":
                if (adapter == null) return;
                adapter.setAllSelected(false);
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                operatorSelectFiles(adapter.getSelectedFiles());
                break;
            case "Cancel":
                toolBar.switchToolAndSelect(false);
                shareOperatorPop.setVisibility(View.GONE);
                adapter.setModel("normal");
                adapter.setAllSelected(false);
                break;
            // "Clear" enters select mode in the same way as tapping the select button, with the
            // same check that data is loaded.
            case "Clear":
                if (!hasData)return;
                toolBar.switchToolAndSelect(true);
                toolBar.setSelectTitle("已选择0项");
                adapter.setModel("select");
                adapter.setAllSelected(false);
                break;
            case "Back":
                finish();
                break;
        }
    }
}
