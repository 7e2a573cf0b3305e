/*
 * Lists the user's contact backup records page by page and lets the user restore, delete or clear
 * them through ContactRecoveryPresenter, with results returned through the IContactRecoveryView
 * callbacks. Each request method clears the shared params map and refills it before calling the
 * presenter. Row clicks and popup or dialog choices all arrive in onPopItemClick as a type string
 * plus a key. "Recovery" checks permissions and opens a popup whose choice returns as
 * "RecoveryPost", and the restore then runs one page at a time, with recoverySuccess requesting
 * further pages until recoveryTotalPage is reached.
 */
package com.dorlelin.clouddisk.business.contact.fragment;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.permission.PermissionResult;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.contact.adapter.ContactRecoveryAdapter;
import com.dorlelin.clouddisk.business.contact.entity.ContactListEntity;
import com.dorlelin.clouddisk.business.contact.presenter.ContactRecoveryPresenter;
import com.dorlelin.clouddisk.business.contact.view.IContactRecoveryView;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.ContactPersonUtils;
import com.dorlelin.clouddisk.views.SlideRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactRecoveryFragment extends BaseFragment<IContactRecoveryView, ContactRecoveryPresenter>
                                     implements IContactRecoveryView, OnRefreshLoadMoreListener, PopItemClickListener {

    @BindView(R.id.recovery_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.recovery_tv_num)
    TextView num_tv;
    @BindView(R.id.recovery_tv_clear)
    TextView clear_tv;
    @BindView(R.id.recovery_ll_hint)
    LinearLayout hint_ll;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recovery_rview)
    SlideRecyclerView rView;

    /**
     * Row index stored when a row is clicked, for the later popup or dialog callback that acts on
     * that row, because those callbacks do not carry the position.
     */
    private int currentPosition; //当前点击的item
    private String userId, guid, devNmae;
    /**
     * One map reused by every request. Each builder clears it first so that keys from an earlier
     * request, such as backName, do not leak into the next one.
     */
    private Map params = new HashMap();
    /**
     * Next list page to request; getContactRecordList advances it only when the server reports
     * more pages.
     */
    private int currentPage = 1; //当前页
    /**
     * One-based page of the selected record being restored; it is reset to 1 on completion or
     * error.
     */
    private int recoveryPage = 1; //恢复当前页
    private int recoveryTotalPage = 1; //恢复总页数
    /**
     * count and num feed the progress text "恢复中count/num"; num is the entry count of the selected
     * record.
     */
    private int count = 0; //已恢复的数量
    private int num = 0; //总的数量

    private ContactRecoveryAdapter adapter;

    /**
     * Restore mode chosen in the popup, passed unchanged to the presenter for every page.
     */
    private String recoveryType;

    @Override
    public ContactRecoveryPresenter createPresenter() {
        return ObjectFactory.create(ContactRecoveryPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_contact_recovery;
    }

    @Override
    public void initView(View view) {
        initUI();
        initAdapter();
    }

    private void initUI() {
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        // Device serial and brand identify this phone in the list and clear requests, whereas
        // restore uses the guid and devName stored in the chosen record.
        guid = AppUtil.getDeviceSn(getContext());
        devNmae = AppUtil.getDeviceBrand();
        back_ll.setOnClickListener(this);
        clear_tv.setOnClickListener(this);
        // READ_CONTACTS alone is enough to show the local contact count; if it is refused, the
        // label shows "无权限" (no permission).
        PermissionUtil.checkPermissions(getActivity(),
                                        new String[]{Manifest.permission.READ_CONTACTS},
                                        new PermissionResult() {
                                            @Override
                                            public void onResult(boolean result) {
                                                if (result) {
                                                    num_tv.setText("" + ContactPersonUtils.getContactSize(getContext()));
                                                } else {
                                                    num_tv.setText("无权限");
                                                }

                                            }
                                        });
    }

    private void initAdapter() {
        adapter = new ContactRecoveryAdapter(getContext());
        // A one-column vertical grid, which lays the rows out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(rView.getContext(), 1, GridLayoutManager.VERTICAL, false);
        rView.setLayoutManager(layoutManager);
        rView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter.setListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        requestData(true);
    }

    private void requestData(boolean isShowLoading) {
        if (isShowLoading) {
            showProgressDialog();
        }
        params.clear();
        params.put("userId", userId);
        params.put("guid", guid);
        params.put("devName", devNmae);
        // Fifty records per page. currentPage is whatever getContactRecordList last left it at,
        // which is why onRefresh resets it before calling this method.
        params.put("pageSize", 50);
        params.put("pageIndex", currentPage);
        presenter.getContactList(params);
    }

    //权限检查
    private void permissionCheck() {
        // Restoring writes contacts, so both read and write permission are requested; if the
        // result is false, no popup is shown and nothing else happens.
        PermissionUtil.checkPermissions(getContext(),
                                        new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                                        new PermissionResult() {
                                            @Override
                                            public void onResult(boolean result) {
                                                if (result) {
                                                    showRecoveryPop();
                                                }
                                            }
                                        });
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == clear_tv) {
            // The confirm dialog opens only when at least one record is listed, and it receives
            // this fragment as its PopItemClickListener.
            if (adapter != null && adapter.getItemCount() != 0) {
                DialogManager.showContactClearRecordDialog(getChildFragmentManager(), this);
            }
        }
    }

    //删除单个备份记录
    private void deleteContact(int position) {
        showProgressDialog();
        params.clear();
        params.put("userId", userId);
        List<Map> ids = new ArrayList<>();
        // A negative position, such as RecyclerView's -1, sends an empty ids list instead of
        // reading a row.
        if (position >= 0) {
            Map map = new HashMap();
            map.put("guid", adapter.getItem(position).getGuid());
            map.put("devName", adapter.getItem(position).getDevName());
            map.put("backName", adapter.getItem(position).getBackName());
            ids.add(map);
        }
        params.put("ids", ids);
        presenter.deleteContact(params);
    }

    //清空备份记录
    private void clearRecord() {
        // Clears by this phone's guid and devName, not by the rows shown on screen.
        showProgressDialog();
        params.clear();
        params.put("userId", userId);
        params.put("guid", guid);
        params.put("devName", devNmae);
        presenter.clearContactRecord(params);
    }

    //选择恢复方式
    private void showRecoveryPop() {
        DevicePopMgr.showContactRecoveryPop(getActivity(), clear_tv, this);
    }

    //恢复通讯录
    private void recoveryContact(){
        ContactListEntity recoveryData = adapter.getItem(currentPosition);
        // Taken from the record so that onProgress can show progress against its total; for a
        // record of 120 entries the text runs 1/120, 2/120 and so on.
        num = recoveryData.getNum();
        params.clear();
        params.put("userId", userId);
        params.put("guid", recoveryData.getGuid());
        params.put("devName", recoveryData.getDevName());
        params.put("backName", recoveryData.getBackName());
        // Restore fetches 100 entries per page, twice the list page size; recoveryPage selects
        // which page of this record is fetched.
        params.put("pageSize", 100);
        params.put("pageIndex", recoveryPage);
        String backName = recoveryData.getBackName();
        // type0/type1 names go to getContactDetail and type2/type3 names to getContactDetailNew; a
        // name matching neither starts no request and shows no progress dialog.
        if(backName.contains("type0") || backName.contains("type1")) {  //旧版
            showProgressDialog("恢复中...");
            presenter.getContactDetail(getContext(), params, recoveryType, recoveryPage);
        }else if(backName.contains("type2") || backName.contains("type3")) {  //新版
            showProgressDialog("数据处理中...");
            presenter.getContactDetailNew(getContext(), params, recoveryType, recoveryPage);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts at page 1 without a loading dialog, and the response then
        // replaces the rows.
        currentPage = 1;
        requestData(false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more reuses currentPage, which the last response already advanced to the next
        // unloaded page.
        requestData(false);
    }

    @Override
    public void getContactRecordList(DevicePageEntity<ContactListEntity> listEntityDevicePageEntity) {
        dissmissProgressDialog();
        if (refreshLayout.isRefreshing())
            refreshLayout.finishRefresh(0);
        // Read before finishLoadMore ends the loading state, because the flag decides below
        // whether rows are appended or replace the list.
        boolean loadMore = refreshLayout.isLoading();
        if (loadMore)
            refreshLayout.finishLoadMore(0);
        if (listEntityDevicePageEntity.getBackList() != null && listEntityDevicePageEntity.getBackList().size() != 0) {
            // Example: with totalPage 3 and currentPage 1, currentPage becomes 2 and load-more
            // stays on; after page 3 arrives, 3 is not greater than 3, so load-more is switched
            // off.
            if (listEntityDevicePageEntity.getTotalPage() > currentPage) {//有下页
                currentPage++;
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
            hint_ll.setVisibility(View.GONE);
            rView.setVisibility(View.VISIBLE);
            // A load-more page is appended; any other response replaces the list.
            if (loadMore) adapter.addAll(listEntityDevicePageEntity.getBackList());
            else adapter.setData(listEntityDevicePageEntity.getBackList());
        } else {
            // An empty page with a nonzero total leaves the current rows untouched; only a total
            // of zero empties the adapter.
            if (listEntityDevicePageEntity.getTotalSize() == 0) {
                adapter.clear();
            }
        }
    }

    @Override
    public void getContactDetailTotalPage(int totalPage) {
        // Set by the presenter; recoverySuccess compares recoveryPage against it to decide whether
        // to continue.
        this.recoveryTotalPage = totalPage;
    }

    @Override
    public void recoverySuccess() {
        // Example: with recoveryTotalPage 3, the successes for pages 1 and 2 each fetch the next
        // page, and the third success resets the counters, shows the success toast and rereads the
        // local contact count.
        if(recoveryPage < recoveryTotalPage){
            recoveryPage++;
            recoveryContact();
        }else{
            recoveryPage = 1;
            dissmissProgressDialog();
            count = 0;
            num = 0;
            showToast("通讯录恢复成功");
            EventBus.getDefault().post("HasContactOperator");
            // The local contact count is read again because the restore has just added contacts.
            if (PermissionUtil.hasPermission(getActivity(), new String[]{Manifest.permission.READ_CONTACTS})) {
                num_tv.setText("" + ContactPersonUtils.getContactSize(getContext()));
            } else {
                num_tv.setText("无权限");
            }
        }
    }

    @Override
    public void onProgress(int progress) {
        // Each callback adds one, so the dialog shows how many entries have been handled so far
        // out of num.
        count++;
        updateDialogText("恢复中"+count+"/"+num);
    }

    @Override
    public void recoveryError(String msg) {
        // Reset so that the next restore starts again from the first page.
        recoveryPage = 1;
        dissmissProgressDialog();
        showToast(msg);
    }

    @Override
    public void deleteSuccess() {
        dissmissProgressDialog();
        showToast("删除成功");
        // Back to page 1 so the reloaded list replaces the old rows instead of being appended.
        currentPage = 1;
        requestData(false);
        // "HasContactOperator" is posted after each successful restore, delete or clear.
        EventBus.getDefault().post("HasContactOperator");
    }

    @Override
    public void clearSuccess() {
        dissmissProgressDialog();
        showToast("备份记录已清空");
        currentPage = 1;
        requestData(false);
        EventBus.getDefault().post("HasContactOperator");
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        // Stops any refresh or load-more spinner, so the list can be pulled again after a failure.
        if (refreshLayout.isRefreshing())
            refreshLayout.finishRefresh(0);
        if (refreshLayout.isLoading())
            refreshLayout.finishLoadMore(0);
        showToast(msg);
    }

    @Override
    public void onPopItemClick(String type, String key) {
        switch (type) {
            case "Recovery": //恢复通讯录
                // key is the adapter position that ContactRecoveryAdapter sent as a string.
                currentPosition = Integer.parseInt(key);
                permissionCheck();
                break;
            case "RecoveryPost":
                PopupWindowManager.getInstance().dismiss();
                // Here key carries the restore mode, not a position; the row comes from
                // currentPosition, stored by the "Recovery" case.
                recoveryType = key;
                recoveryContact();
                count = 0;
                break;
            case "ClearRecord": //清空记录
                clearRecord();
                break;
            case "DeleteContact": //删除单个记录
                // Deletes the row stored by the earlier "Delete" case.
                deleteContact(currentPosition);
                break;
            case "Delete": //左划删除
                currentPosition = Integer.parseInt(key);
                DialogManager.showContactDeleteDialog(getChildFragmentManager(), this);
                // Closes the row's swipe menu while the confirmation dialog is shown.
                rView.closeMenu();
                break;
            case "Close":
                PopupWindowManager.getInstance().dismiss();
                break;
        }
    }
}
