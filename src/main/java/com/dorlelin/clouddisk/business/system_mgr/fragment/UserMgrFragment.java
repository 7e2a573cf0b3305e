/*
 * Shows the users bound to one device, identified by the MAC read from SharedUtil, and lets the
 * current user invite others. The presenter's getUserList reply arrives in getDeviceUserList,
 * which then asks the device service for back names. It writes any names found onto the list as
 * nicknames and passes the list to setList, whether that second call succeeds or fails. setList
 * routes the entry with roleId 4 to the header views through currentEntity and every other entry
 * to the adapter. Inviting runs getInviteInfo, getInviteURL, a popup and then onPopItemClick,
 * which share the stored invitePath; EventBus strings from other screens trigger reloads without
 * the dialog.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.permission.PermissionResult;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.bean.DeciveUserInfo;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.system_mgr.adapter.UserMgrAdapter;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceUserInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.presenter.UserMgrPresenter;
import com.dorlelin.clouddisk.business.system_mgr.view.IUserMgrView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.FileUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.QRCodeUtil;
import com.dorlelin.clouddisk.utils.ShareUtils;
import com.dorlelin.clouddisk.utils.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户管理
 * */
public class UserMgrFragment extends BaseFragment<IUserMgrView, UserMgrPresenter> implements IUserMgrView, OnRefreshListener, PopItemClickListener {
    @BindView(R.id.usermgr_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.usermgr_tv_invite)
    TextView invite_tv;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.usermgr_ll_mgr)
    LinearLayout mgr_ll;
    @BindView(R.id.usermgr_iv_avatar)
    ImageView avatar_iv;
    @BindView(R.id.usermgr_iv_hint)
    ImageView hint_iv;
    @BindView(R.id.usermgr_tv_name)
    TextView name_tv;
    @BindView(R.id.usermgr_tv_time)
    TextView time_tv;
    @BindView(R.id.usermgr_rview)
    RecyclerView rview;

    /**
     * Holds every entry of the latest list except the one with roleId 4, which goes to
     * currentEntity instead.
     */
    private UserMgrAdapter adapter;
    /**
     * Read once in initView and sent with every user-list and invite request.
     */
    private String mac;
    /**
     * Set in getInviteURL just before the invite popup opens, and read by the branches of
     * onPopItemClick, so it is null until an invite reply has arrived.
     */
    private String invitePath;//加入的url
    /**
     * Null until the first list is shown; while it is null, updateUI and clicks on mgr_ll do
     * nothing.
     */
    private DeviceUserInfoEntity currentEntity;

    /**
     * Reused for each back-name request and cleared before it is filled, so keys from an earlier
     * call never carry over.
     */
    private Map params = new HashMap<>();

    @Override
    public UserMgrPresenter createPresenter() {
        return ObjectFactory.create(UserMgrPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_usermgr;
    }

    @Override
    public void initView(View view) {
        // Registration here is undone in onDestroy; posted strings arrive in onEvent.
        EventBus.getDefault().register(this);
        mac = SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC);
        initUI();
        initAdapter();
    }

    private void initUI(){
        back_ll.setOnClickListener(this);
        invite_tv.setOnClickListener(this);
        mgr_ll.setOnClickListener(this);
    }
    private void initAdapter(){
        adapter = new UserMgrAdapter(getContext());
        // A grid with one vertical column, so rows lay out like a plain list.
        GridLayoutManager manager = new GridLayoutManager(rview.getContext(),1,RecyclerView.VERTICAL,false);
        rview.setLayoutManager(manager);
        rview.setAdapter(adapter);
        rview.setNestedScrollingEnabled(false);

        refreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used; onRefresh reloads without the progress dialog.
        refreshLayout.setEnableLoadMore(false);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position,String type) {
                Bundle bundle = new Bundle();
                // Positions index the adapter's own rows, which never include currentEntity; the
                // item goes to UserDetailFragment under the key DeviceUserInfoEntity.
                bundle.putSerializable("DeviceUserInfoEntity",(Serializable) adapter.getItem(position));
                ActivityHelper.getInstance().startActivity(getActivity(),bundle,new UserDetailFragment());
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // Only the first load shows the progress dialog; refresh and event reloads pass false.
        requestData(true);
    }
    private void requestData(boolean hasLoading){
        if(hasLoading){
            showProgressDialog();
        }

        // The reply comes back through getDeviceUserList, or through error on failure, and both
        // close the dialog.
        presenter.getUserList(mac);
    }

    @Override
    public void widgetClick(View v) {
        if(v == back_ll){
            finish();
        }else if(v == invite_tv){
            showProgressDialog();
            // The dialog opened here is closed in getInviteURL or error.
            presenter.getInviteInfo(mac);
        }else if(v == mgr_ll){
            if(currentEntity == null) return;

            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceUserInfoEntity",currentEntity);
            // Opens the same detail screen as a list row, with the extra gone flag set to 1 for
            // the header entry.
            bundle.putString("gone","1");
            ActivityHelper.getInstance().startActivity(getActivity(),bundle,new UserDetailFragment());
        }
    }
    private void updateUI(){
        if(currentEntity == null) return;

        // An empty avatar skips loading, so avatar_iv keeps whatever image it already had.
        if(!TextUtils.isEmpty(currentEntity.getAvatar())){
            ImageLoader.loadImageByCircle(getContext(),currentEntity.getAvatar(),24,avatar_iv);
        }
        // The nickname may already hold a back name set in getDeviceUserList; when it is empty the
        // username is shown instead.
        if(TextUtils.isEmpty(currentEntity.getNickname())){
            name_tv.setText(currentEntity.getUsername()+" (我)");
        }else{
            name_tv.setText(currentEntity.getNickname() + " (我)");
        }
        // Online 0 picks one drawable and any other value the other.
        if(currentEntity.getOnline() == 0){
            hint_iv.setBackgroundResource(R.drawable.rec_solid_bcbec1_stroke_1_fff_5);
        }else{
            hint_iv.setBackgroundResource(R.drawable.rec_solid_07c700_stroke_1_fff_5);
        }
        time_tv.setText(DateUtil.longToString(currentEntity.getCreateTime(),"yyyy-MM-dd"));
    }
    @Override
    public void getInviteURL(String url) {
        dissmissProgressDialog();
        invitePath = url;
        // Any popup already open through PopupWindowManager is closed first; this fragment is the
        // popup's item listener, so choices land in onPopItemClick.
        PopupWindowManager.getInstance().dismiss();
        DevicePopMgr.showInvitePop(getActivity(),invite_tv,this);
    }

    @Override
    public void getDeviceUserList(List<DeviceUserInfoEntity> entities) {
        dissmissProgressDialog();
        // Stops the refresh animation at once when this load came from onRefresh.
        if(refreshLayout.isRefreshing()) refreshLayout.finishRefresh(
                0);
        IDeviceService service = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        params.clear();
        params.put("cmdType", "GET_USER_INFO");
        params.put("userId",SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        // Asks the device for the current user's view of the list, with getBackName set to 1 and
        // the user id from SharedUtil.
        params.put("getBackName",1);
        service.getDeviceUserInfo(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<DeciveUserInfo>("DeviceGET_USER_INFO") {
                    @Override
                    public void onSuccess(DeciveUserInfo userInfo) {
                        if(userInfo.getRet() == 0){
                            if(userInfo.getUsrArr() != null && userInfo.getUsrArr().size() > 0){
                                List<DeciveUserInfo.UsrArrDTO> usrArr = userInfo.getUsrArr();
                                //将usrArr 反转一下
                                Collections.reverse(usrArr);
                                // Matching is by position: entity i is compared only with usrArr
                                // entry i after the reversal, and the back name is copied only
                                // when both user ids are equal and the back name is non-empty. For
                                // example, with three entities and two usrArr entries, index 2
                                // fails the size check and keeps its nickname.
                                for (int i = 0; i < entities.size(); i++) {
                                    if (i <= usrArr.size() -1){
                                        if (entities.get(i).getUserId().equals(usrArr.get(i).getUserId())){
                                            if (usrArr.get(i).getBackName() != null && !usrArr.get(i).getBackName().isEmpty()){
                                                entities.get(i).setNickname(usrArr.get(i).getBackName());
                                            }
                                            KLog.e(entities.get(i).getNickname());
                                        }

                                    }
                                }
                            }
                        }
                        // Reached for any ret value, so the list is still shown when ret is
                        // nonzero or usrArr is null or empty.
                        setList(entities);
                    }

                    @Override
                    public void onFailed(String e,int retCode) {
                        // On failure the list is shown with the names from the presenter
                        // unchanged.
                        setList(entities);
                    }
                });

    }

    private void setList(List<DeviceUserInfoEntity> entities){
        // The rows are rebuilt on each load, so repeated refreshes never duplicate entries.
        adapter.clear();
        for (DeviceUserInfoEntity entity:entities) {
            // If several entries have roleId 4 the last one wins; if none does, currentEntity
            // keeps its earlier value.
            if(entity.getRoleId() == 4){
                currentEntity = entity;
            }else{
                adapter.addItem(entity);
            }
        }
        updateUI();
    }
    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        // Same cleanup as a successful load, then the message is shown as a toast.
        if(refreshLayout.isRefreshing()) refreshLayout.finishRefresh(0);
        showToast(msg);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestData(false);
    }

    @Override
    public void onPopItemClick(String type,String value) {
        PopupWindowManager.getInstance().dismiss();
        // Type strings other than the three below are ignored.
        switch (type){
            case "Qrcode":
                // Builds a QR image of the invite link and shares it as an image once storage
                // permission is granted.
                permissionCheck(invitePath);
                break;
            case "WeiXin":
                // Shares invitePath as a web link with a fixed title and description.
                ShareUtils.inviteToWX(getActivity(),invitePath,"快来加入我的速界私有存储空间吧","加入后就可以和我一起共享设备存储空间啦","Web");
                break;
            case "Link":
                StringUtil.copyToClip(getActivity(),invitePath);
                showToast("已复制到剪切板");
                break;
        }
    }
    //生成二维码并权限判断
    private void permissionCheck(String url) {
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean granted) {
                // When permission is refused nothing happens and no message is shown.
                if (granted) {//已获得存储权限
                    File file = FileUtil.getInviteQrcodeFile();
                    // Writes a 220 by 220 black QR image of url, with the launcher icon passed in,
                    // to the file from FileUtil.getInviteQrcodeFile; sharing happens only when
                    // this returns true.
                    boolean isOk = QRCodeUtil.createQRImage(url, 220, 220,
                            Color.parseColor("#000000"),
                            BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
                            file.getPath());
                    if (isOk) {
                        ShareUtils.inviteToWX(getActivity(),file.getPath(),"","","Image");
                    }
                }
            }
        });
    }
    /**
     * DeleteBindUser reloads the list and then posts HAS_SYSMGR_OPERATOR onward, RefreshUserInfo
     * only reloads, and any other string is ignored.
     */
    public void onEvent(String str){
        if(TextUtils.equals(str, "DeleteBindUser")) {
            requestData(false);
            EventBus.getDefault().post(AppConstant.Message.HAS_SYSMGR_OPERATOR);
        }else if(TextUtils.equals(str, "RefreshUserInfo")){
            requestData(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters after the base cleanup so no further events reach this fragment.
        EventBus.getDefault().unregister(this);
    }
}
