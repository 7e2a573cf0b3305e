/*
 * Shows the user's group spaces in a two-column paged grid and routes the actions chosen on them
 * to SpacePresenter. requestData fills the shared params map from loadType, currentPage, sortType
 * and type; the presenter answers through the ISpaceView callbacks, which feed the adapter and
 * stop the refresh or load-more indicator. The model field switches between "normal", where a tap
 * opens the group detail, and "select", where taps toggle items and drive the spaceOperatorPop
 * bar. Popup and toolbar actions arrive as string keys through onPopItemClick and
 * titleBarViewClick, reuse the same params map, and many end in operatorSuccess, which leaves
 * select mode and reloads page 1. EventBus registration in initView is paired with unregistering
 * in onDestroy.
 */
package com.dorlelin.clouddisk.business.share_space;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.share_space.adapter.SpaceAdapter;
import com.dorlelin.clouddisk.business.share_space.fragment.CreateGroupFragment;
import com.dorlelin.clouddisk.business.share_space.fragment.GroupDetailFragment;
import com.dorlelin.clouddisk.business.share_space.presenter.SpacePresenter;
import com.dorlelin.clouddisk.business.share_space.view.ISpaceView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.helper.ToolBarClickListener;
import com.dorlelin.clouddisk.operate.OperateFile;
import com.dorlelin.clouddisk.utils.ShareUtils;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.views.DiskPathSelectPop;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.SpaceOperatorPop;
import com.dorlelin.clouddisk.views.ToolBar;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance acts as the view, the refresh and load-more listener, the popup item listener and
 * the toolbar listener, so all of these callbacks read and write the same fields below.
 */
public class SpaceFragment extends BaseFragment<ISpaceView, SpacePresenter> implements ISpaceView, OnRefreshLoadMoreListener, PopItemClickListener, ToolBarClickListener {
    @BindView(R.id.space_btn_add)
    DragFloatButton add_btn;
    @BindView(R.id.space_tv_select)
    TextView select_tv;
    @BindView(R.id.space_rview)
    RecyclerView rView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.toolbar)
    ToolBar toolBar;
    @BindView(R.id.fragment_space_empty_layout)
    ConstraintLayout mConstraintLayout;
    @BindView(R.id.fragment_space_empty_new_build)
    Button mButtonNewBuild;
    @BindView(R.id.spaceOperatorPop)
    SpaceOperatorPop spaceOperatorPop;
    @BindView(R.id.me)
    Button me;
    @BindView(R.id.others)
    Button others;
    @BindView(R.id.no_tip)
    TextView no_tip;

    private SpaceAdapter adapter;
    /**
     * "refresh" makes requestData show a progress dialog, updateData replace the adapter contents
     * and getSpageList finish the refresh; any other value (only "loadmore" is set) appends and
     * finishes load-more instead.
     */
    private String loadType = "refresh";
    /**
     * Either "normal" or "select"; read by the item click handler and reset to "normal" by Cancel,
     * operatorSuccess and getShareSuccess.
     */
    private String model = "normal";
    /**
     * Index of the next page to request: reset to 1 on every refresh and raised in getSpageList
     * only while pages remain, so load-more asks for the page after the last one loaded.
     */
    private int currentPage = 1;
    private int sortType = 1;
    /**
     * Sent as the "type" request parameter; the me and others buttons switch it and reload.
     */
    private int type = 4;//4我创建的组, 5我加入的组
    /**
     * True only between onResume and onPause, so a back-key event closes this screen only while it
     * is in front.
     */
    private boolean visible = false;
    /**
     * A single map reused by every request; most branches clear it before filling, while
     * RenamePost, Confirm and Exit replace it with a map parsed from the popup value.
     */
    private Map params;
    private DiskPathSelectPop diskPathSelectPop;
    private List<DeviceDiskEntity> diskEntities;
    /**
     * Group taken from the item check listener; the later Right, Save and RenamePost actions read
     * it, and getUserList uses it to merge access rights.
     */
    private DeviceSharedEntity currentEntity;
    /**
     * Access list of currentEntity, read in getUserList and replaced by the list parsed in Save.
     */
    private List<DeviceUserEntity> accessUser;

    @Override
    public SpacePresenter createPresenter() {
        // The presenter comes from ObjectFactory rather than a constructor call.
        return ObjectFactory.create(SpacePresenter.class);
    }

    @Override
    public void initView(View view) {
        // Registered before the views are set up; onEvent receives the posted strings until
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        initUI();
        initAdapter();
    }

    private void initUI() {
        // The default tip matches the starting type of 4.
        no_tip.setText("你还没有创建任何群组哦～");
        toolBar.setBackName("群组空间");
        toolBar.showSearchContent(false);
        toolBar.showUpdown(false);
        // Every click listener points at this fragment, and widgetClick tells the sources apart by
        // comparing view identity.
        toolBar.setToolBarViewClick(this);
        select_tv.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        spaceOperatorPop.setPopListener(this);
        mButtonNewBuild.setOnClickListener(this);
        me.setOnClickListener(this);
        others.setOnClickListener(this);
    }

    private void initAdapter() {
        adapter = new SpaceAdapter(getContext());
        // Two columns, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(rView.getContext(), 2, RecyclerView.VERTICAL, false);
        rView.setLayoutManager(manager);
        rView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // A check on an item stores it as currentEntity and opens the owner or member operation
        // popup for it.
        adapter.setOnItemCheck(new ItemCheckListener() {
            @Override
            public void onItemCheckListener(int position) {
                currentEntity = (DeviceSharedEntity) adapter.getItem(position);
                showMoreOperatorPop();
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                // In normal mode a tap opens GroupDetailFragment with the tapped entity; the early
                // return keeps the selection code below from running.
                if (TextUtils.equals(model, "normal")) {
                    Bundle bundle = new Bundle();
                    //type = 4 我创建的群组
                    //type = 5 我加入的群组
                    bundle.putInt("type", 4);
                    bundle.putSerializable("DeviceSharedEntity", (Serializable) adapter.getItem(position));
                    ActivityHelper.getInstance().startActivity(getActivity(), bundle, new GroupDetailFragment());
                    return;
                }
                ((DeviceSharedEntity) adapter.getItem(position)).setSelect(!((DeviceSharedEntity) adapter.getItem(position)).isSelect());
                operatorSelectFiles(adapter.getSelectedFiles());
                toolBar.setSelectTitle("已选择" + adapter.getSelectSize() + "项");
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        requestData();
    }

    /**
     * Only a refresh shows the progress dialog; load-more skips it.
     */
    private void requestData() {
        if ("refresh".equals(loadType)) {
            showProgressDialog();
        }
        // The map is created lazily, and clear drops keys such as "path" or "fileList" left by
        // popup actions.
        if (params == null) {
            params = new HashMap();
        }
        params.clear();
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        // Asks for pages of 10: with currentPage 3 the request is pageIndex 3, the third page of
        // ten.
        params.put("pageSize", 10);
        params.put("pageIndex", currentPage);
        params.put("sort", sortType);
        params.put("type", type);
        presenter.getSpaceList(params);
    }

    @Override
    public void widgetClick(View v) {
        // Enters select mode: the add and select controls stay hidden until Cancel or a success
        // callback shows them again.
        if (v == select_tv) {
            select_tv.setVisibility(View.GONE);
            add_btn.setVisibility(View.GONE);
            model = "select";
            toolBar.switchToolAndSelect(true);
            toolBar.setSelectTitle("已选择0项");
            adapter.setModel(model);
            adapter.notifyDataSetChanged();
        } else if (v == add_btn || v == mButtonNewBuild) {
            ActivityHelper.getInstance().startActivity(getActivity(), new CreateGroupFragment());
        } else if (v == me) {//我建的组
            // Tapping the tab already shown does nothing; otherwise paging is reset, load-more is
            // enabled again because it may have been switched off after the last page, and page 1
            // is fetched.
            if (type == 4) {
                return;
            }
            type = 4;
            me.setEnabled(false);
            others.setEnabled(true);
            refreshLayout.setEnableLoadMore(true);
            loadType = "refresh";
            currentPage = 1;
            requestData();
            no_tip.setText("你还没有创建任何群组哦～");
        } else if (v == others) {//我加入的组
            if (type == 5) {
                return;
            }
            type = 5;
            me.setEnabled(true);
            others.setEnabled(false);
            refreshLayout.setEnableLoadMore(true);
            loadType = "refresh";
            currentPage = 1;
            requestData();
            no_tip.setText("你还没有加入任何群组哦～");
        }
    }

    /**
     * Nothing is shown without a current entity; the popup depends on whether the group's creator
     * id equals the stored user id.
     */
    private void showMoreOperatorPop() {
        if (currentEntity == null) {
            return;
        }
        if (TextUtils.equals(currentEntity.getCreateUserId(), SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID))) {//自己创建的群组
            DevicePopMgr.showSpaceMoreOperatorPop(getActivity(), select_tv, currentEntity, this);
        } else {//他人分享的群组
            DevicePopMgr.showPublicOperatorPop(getActivity(), select_tv, currentEntity, this);
        }
    }

    /**
     * The bottom operator bar shows only when at least one group is selected, and it receives the
     * selected list.
     */
    private void operatorSelectFiles(List<DeviceSharedEntity> DeviceSharedEntitys) {
        if (DeviceSharedEntitys == null || DeviceSharedEntitys.size() == 0) {
            spaceOperatorPop.setVisibility(View.GONE);
        } else {
            spaceOperatorPop.setVisibility(View.VISIBLE);
            spaceOperatorPop.setData(DeviceSharedEntitys);
        }
    }

    /**
     * A null or empty page shows the empty layout and hides the toolbar clear button; a refresh
     * replaces the adapter data and a load-more appends to it.
     */
    private void updateData(List<DeviceSharedEntity> data) {
        // Logs the page size, counting null as 0.
        Log.e("abc", "" + (data == null ? 0 : data.size()));
        if (data == null || data.size() <= 0) {
            mConstraintLayout.setVisibility(View.VISIBLE);
            toolBar.showClear(false);
        } else {
            mConstraintLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals(loadType, "refresh")) {
            adapter.setData(data);
        } else {
            adapter.addAll(data);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadType = "loadmore";
        requestData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadType = "refresh";
        currentPage = 1;
        requestData();
    }

    @Override
    public void getSpageList(DevicePageEntity<DeviceSharedEntity> pageEntity) {
        dissmissProgressDialog();
        updateData(pageEntity.getShared());
        if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh();
            // A hidden add button means select mode is still on, so after a refresh the selection
            // is cleared and the title reset to zero.
            if (!add_btn.isShown()) {
                toolBar.setSelectTitle("已选择0项");
                adapter.setAllSelected(false);
            }
        } else {
            refreshLayout.finishLoadMore();
        }
        // With currentPage 1 and totalPage 3 the page becomes 2 and load-more stays on; once
        // currentPage reaches 3 it is not raised, and load-more is switched off 800 ms later, with
        // a null check because the runnable runs after a delay.
        if (currentPage < pageEntity.getTotalPage()) {
            currentPage++;
            refreshLayout.finishLoadMore();
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.finishLoadMore();
            HandlerUtils.postDelayedUIHandler(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout != null) {
                        refreshLayout.setEnableLoadMore(false);
                    }
                }
            }, 800);
        }
    }

    @Override
    public void operatorSuccess() {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        if (TextUtils.equals(model, "select")) {
            model = "normal";
            add_btn.setVisibility(View.VISIBLE);
            select_tv.setVisibility(View.VISIBLE);
            toolBar.switchToolAndSelect(false);
            spaceOperatorPop.setVisibility(View.GONE);
            adapter.setModel(model);
            adapter.setAllSelected(false);
        }
        loadType = "refresh";
        currentPage = 1;
        requestData();
    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> entities) {
        dissmissProgressDialog();
        if (diskPathSelectPop != null) {
            diskPathSelectPop.setDirList(entities);
        }
    }

    @Override
    public void addDeviceDirSuccess() {
        showToast("创建成功");
        diskPathSelectPop.addSuccess();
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
    public void getUserList(List<DeviceUserEntity> userEntities) {
        dissmissProgressDialog();
        if (userEntities == null || userEntities.size() == 0) {
            showToast("暂无人员列表");
            return;
        }
        accessUser = currentEntity.getAccessUser();
        //过滤权限
        if (accessUser == null || accessUser.size() == 0) {
            // With no stored access list: a user whose access is 0 is unselected with right 3;
            // otherwise a group right of 0 selects the user with right 2, and any other group
            // right leaves them unselected with right 0.
            for (DeviceUserEntity deviceUserEntity : userEntities) {
                if (deviceUserEntity.getAccess() == 0) {
                    deviceUserEntity.setSelect(false);
                    deviceUserEntity.setAccessRight(3);
                } else {
                    if (currentEntity.getRight() == 0) {
                        deviceUserEntity.setSelect(true);
                        deviceUserEntity.setAccessRight(2);
                    } else {
                        deviceUserEntity.setSelect(false);
                        deviceUserEntity.setAccessRight(0);
                    }
                }
            }
        } else {
            // With a stored list, users are matched by userId and take the stored right, selected
            // unless it is 0 or 3; unmatched users stay unselected and get right 0 unless their
            // right is 3. Example: stored user A with right 2 becomes selected with 2, while user
            // B absent from the list with right 1 becomes unselected with 0.
            for (DeviceUserEntity deviceUserEntity : userEntities) {
                boolean isSame = false;
                for (DeviceUserEntity deviceUserEntity1 : accessUser) {
                    if (TextUtils.equals(deviceUserEntity1.getUserId(), deviceUserEntity.getUserId())) {
                        isSame = true;
                        if (deviceUserEntity1.getAccessRight() == 0
                                || deviceUserEntity1.getAccessRight() == 3) {
                            deviceUserEntity.setSelect(false);
                        } else {
                            deviceUserEntity.setSelect(true);
                        }
                        deviceUserEntity.setAccessRight(deviceUserEntity1.getAccessRight());
                    }
                }
                if (!isSame) {
                    deviceUserEntity.setSelect(false);
                    if (deviceUserEntity.getAccessRight() != 3) {
                        deviceUserEntity.setAccessRight(0);
                    }
                }
            }

        }
        // The popup reports back through onPopItemClick, where Save applies the chosen users.
        DevicePopMgr.showUserRightPop(getActivity(), select_tv, userEntities, this);
    }

    @Override
    public void getShareSuccess(ShareInfoEntity entity) {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        if (TextUtils.equals(model, "select")) {
            model = "normal";
            add_btn.setVisibility(View.VISIBLE);
            select_tv.setVisibility(View.VISIBLE);
            toolBar.switchToolAndSelect(false);
            spaceOperatorPop.setVisibility(View.GONE);
            adapter.setModel(model);
            adapter.setAllSelected(false);
        }
        DevicePopMgr.showFileSharePop(getActivity(), add_btn, entity, this);
    }

    /**
     * Strings containing "playMusic" are ignored; CREATE_SUCCESS reloads the first page, and the
     * back-key message closes the screen only while visible.
     */
    public void onEvent(String data) {
        if (data.contains("playMusic")) {
            return;
        }
        KLog.e(data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (TextUtils.equals(data, AppConstant.Message.CREATE_SUCCESS)) {
            loadType = "refresh";
            currentPage = 1;
            requestData();
        } else if (TextUtils.equals(data, AppConstant.Message.ON_BACKKEY_PRESS) && visible) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * type names the chosen action and value carries its data, usually JSON text parsed per case.
     */
    @Override
    public void onPopItemClick(String type, String value) {
        switch (type) {
            // Copy needs at least one disk from DeviceOperatorHelper; one DiskPathSelectPop is
            // kept and reused, and its disk list is set after it is shown.
            case "Copy"://复制
                diskEntities = DeviceOperatorHelper.getDeviceNasList();
                if (diskEntities == null || diskEntities.size() == 0) {
                    showToast("设备暂无本地存储");
                    return;
                }
                if (diskPathSelectPop == null) {
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                }
                PopupWindowManager.getInstance().dismiss();
                DevicePopMgr.showDiskPathSelectPop(getActivity(), add_btn, diskPathSelectPop, "Copy", value, this);
                diskPathSelectPop.setDiskList(diskEntities);
                break;
            // The popup value replaces params, its "fileDir" is copied to "path", and the group id
            // is added when a group is current.
            case "RenamePost":
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                params = JSON.parseObject(value, Map.class);
                params.put("path", params.get("fileDir"));
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                if (currentEntity != null) {
                    params.put("id", currentEntity.getId());
                }
                presenter.renameFile(params);
                break;
            // The value must be JSON with "URL" and "Caphe" keys; if it parses to null the popup
            // is still dismissed but nothing is shared.
            case "Friends"://微信好友
                PopupWindowManager.getInstance().dismiss();
                Map map = JSON.parseObject(value, Map.class);
                if (map == null) {
                    return;
                }
                ShareUtils.shareWxWeb(getActivity(), map.get("URL").toString(), "[链接]Hi，这是我用“速界”给你分享的内容，快点击链接查看吧 提取码：" + map.get("Caphe").toString(), "", "Friends");
                map.clear();
                break;
            case "WeiXin"://分享微信
                PopupWindowManager.getInstance().dismiss();
                Map wxMap = JSON.parseObject(value, Map.class);
                if (wxMap == null) {
                    return;
                }
                ShareUtils.shareWxWeb(getActivity(), wxMap.get("URL").toString(), "【速界】分享文件", "Hi，这是我用“速界”给你分享的内容，快查看吧 提取码：" + wxMap.get("Caphe").toString(), "WeiXin");
                wxMap.clear();
                break;
            case "QQ"://分享QQ
                PopupWindowManager.getInstance().dismiss();
                Map qqMap = JSON.parseObject(value, Map.class);
                if (qqMap == null) {
                    return;
                }
                ShareUtils.shareQQWeb(getActivity(), qqMap.get("URL").toString(), qqMap.get("Caphe").toString());
                qqMap.clear();
                break;
            case "Link"://复制链接
                PopupWindowManager.getInstance().dismiss();
                StringUtil.copyToClip(getActivity(), value);
                break;
            // The path popup is not dismissed here, so it stays open until addDeviceDirSuccess
            // reports the new directory.
            case "AddDIR"://新建目录
                params.clear();
                params.put("dir", value);
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                showProgressDialog();
                presenter.addDeviceDir(params);
                break;
            case "Rename"://重命名
                PopupWindowManager.getInstance().dismiss();
                DevicePopMgr.showFileRenamePop(value, getFragmentManager(), this);
                break;
            case "Close"://关闭pop
                PopupWindowManager.getInstance().dismiss();
                break;
            // A non-empty user array sets the group right to 1, an empty or null one to 0; the
            // list is stored on currentEntity and sent with the group's name, path and id.
            case "Save"://保存pop
                PopupWindowManager.getInstance().dismiss();
                accessUser = JSON.parseArray(value, DeviceUserEntity.class);
                if (accessUser != null && accessUser.size() != 0) {
                    currentEntity.setRight(1);
                } else {
                    currentEntity.setRight(0);
                }
                currentEntity.setAccessUser(accessUser);
                params.clear();
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                params.put("name", currentEntity.getName());
                params.put("path", currentEntity.getPath());
                params.put("id", currentEntity.getId());
                params.put("right", currentEntity.getRight());
                params.put("accessUser", currentEntity.getAccessUser());
                showProgressDialog();
                presenter.updateShared(params);
                break;
            // Shares the parsed file list with a fixed validity of 30; the result comes back
            // through getShareSuccess.
            case "Share"://分享
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                params.put("fileList", JSON.parseArray(value, Map.class));
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                params.put("deviceMac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
                params.put("validity", 30);
                presenter.shareFile(params);
                break;
            // The value is a JSON array of groups sent as "shared".
            case "Delete"://删除
                Log.e("abc", value);
                params.clear();
                params.put("shared", JSON.parseArray(value, Map.class));
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                showProgressDialog();
                presenter.deleteSHARED(params);
                break;
            // Lists the directory at the given path as page 1 of up to 200 entries with type 0;
            // the answer returns through getDeviceDir.
            case "RequestData"://设备目录
                params.clear();
                params.put("path", value);
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                params.put("pageSize", 200);
                params.put("pageIndex", 1);
                params.put("type", 0);
                showProgressDialog();
                presenter.getDeviceDir(params);
                break;
            case "Detail"://详情
                DeviceFileEntity entity = JSON.parseObject(value, DeviceFileEntity.class);
                DevicePopMgr.showFileDetail(getActivity(), select_tv, this, entity);
                break;
            // The value has the form "id;number", so "abc;7" calls modifyShareValidity("abc", 7);
            // a value with no semicolon or a non-numeric second field throws, as split and
            // parseInt do.
            case "Validity"://修改有效期
                String[] strings = value.split(";");
                presenter.modifyShareValidity(strings[0], Integer.parseInt(strings[1]));
                break;
            // Fetches the user list; getUserList then merges it with currentEntity's access
            // rights.
            case "Right"://分享权限
                showProgressDialog();
                params.clear();
                params.put("userId", AppConstant.USER_ID);
                params.put("getBackName", 1);
                presenter.getUserList(params);
                break;
            // The value holds "toPath" and "fileList"; a copy command (type 2) with totalcount
            // equal to the file count goes to OperateFile, whose success runs operatorSuccess and
            // whose failure only shows a toast.
            case "Confirm"://复制文件
                params = JSON.parseObject(value, Map.class);
                List fileSelect = (List) params.get("fileList");
                Map copyMap = new HashMap();
                copyMap.clear();
                copyMap.put("toPath", (String) params.get("toPath"));
                copyMap.put("power", 1);
                copyMap.put("totalcount", fileSelect.size());
                copyMap.put("type", 2);//2=复制
                copyMap.put("cmdType", "OPERATE_FILE");
                copyMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                copyMap.put("label", AppUtil.getDeviceBrand());
                OperateFile operateFile = new OperateFile();
                operateFile.operateFile(getActivity(), fileSelect, copyMap, new OperateFile.CallBack() {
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
            // The parsed value is sent as the request parameters.
            case "Exit"://退出群组
                showProgressDialog();
                params = JSON.parseObject(value);
                presenter.exitShared(params);
                break;
        }
    }

    @Override
    public void titleBarViewClick(String type) {
        switch (type) {
            // Select-all and select-none both recompute the title count and the operator bar from
            // the adapter.
            case "AllSelect":
                if (adapter == null) {
                    return;
                }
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
            // Enters select mode only when the adapter holds two or more items.
            case "Clear":
                if (adapter == null || adapter.getItems() == null || adapter.getItemCount() < 2) {
                    return;
                }
                select_tv.setVisibility(View.GONE);
                add_btn.setVisibility(View.GONE);
                model = "select";
                toolBar.switchToolAndSelect(true);
                toolBar.setSelectTitle("已选择0项");
                adapter.setModel(model);
                adapter.notifyDataSetChanged();
                break;
            case "Back":
                finish();
                break;
            // Leaves select mode and clears every selection without reloading the list.
            case "Cancel":
                model = "normal";
                add_btn.setVisibility(View.VISIBLE);
                select_tv.setVisibility(View.VISIBLE);
                toolBar.switchToolAndSelect(false);
                spaceOperatorPop.setVisibility(View.GONE);
                adapter.setModel(model);
                adapter.setAllSelected(false);
                break;
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_space;
    }

}
