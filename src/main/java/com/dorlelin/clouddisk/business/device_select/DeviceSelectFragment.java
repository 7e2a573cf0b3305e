/*
 * Lets a signed-in user pick one of their bound devices and log into it, or go on to add a device
 * or log in another way. initView reads the stored user, and doBusiness fetches the bound-device
 * list on a worker thread. The presenter answers through getBindDeviceList, which chooses
 * currentEntity and draws it with updateUI. currentEntity is the shared state that login, the
 * device popup and the check callbacks all read. Tapping the login area sends a MAC check, and
 * checkSuccess or checkError then decides whether MainActivity opens or an offline-login dialog is
 * shown.
 */
package com.dorlelin.clouddisk.business.device_select;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.NetworkConfig;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.bind.fragment.SearchDeviceFragment;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_select.presenter.DeviceSelectPresenter;
import com.dorlelin.clouddisk.business.device_select.view.IDeviceSelectView;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;
import com.dorlelin.clouddisk.business.person.fragment.PersonInfoFragment;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.p2p.P2pResult;
import com.dorlelin.clouddisk.utils.ImageLoader;

import java.util.List;
import java.util.Map;

public class DeviceSelectFragment extends BaseFragment<IDeviceSelectView, DeviceSelectPresenter> implements IDeviceSelectView, PopItemClickListener, P2pResult {

    @BindView(R.id.select_ll_hint)
    LinearLayout hint_ll;
    @BindView(R.id.select_iv_avatar)
    ImageView avatar_iv;
    @BindView(R.id.select_tv_notlink)
    TextView notlink_tv;
    @BindView(R.id.select_btn_add)
    Button add_btn;

    @BindView(R.id.select_ll_content)
    LinearLayout content_ll;
    @BindView(R.id.select_ll_list)
    LinearLayout list_ll;
    @BindView(R.id.select_tv_num)
    TextView num_tv;
    @BindView(R.id.select_tv_name)
    TextView name_tv;
    @BindView(R.id.select_tv_role)
    TextView role_tv;
    @BindView(R.id.select_iv_device)
    ImageView device_iv;
    @BindView(R.id.select_iv_hint)
    ImageView hint_iv;
    @BindView(R.id.select_tv_status)
    TextView status_tv;
    @BindView(R.id.select_tv_clickhint)
    TextView clickhint_tv;
    @BindView(R.id.select_ll_login)
    LinearLayout login_ll;
    @BindView(R.id.select_tv_login)
    TextView login_tv;
    @BindView(R.id.select_tv_bind)
    TextView bind_tv;
    @BindView(R.id.select_pb)
    ProgressBar pBar;
    @BindView(R.id.select_tv_login2)
    TextView login2_tv;

    /**
     * Read once in initView from shared preferences; it stays null when nobody has signed in, and
     * then doBusiness does nothing.
     */
    private UserInfoEntity userInfoEntity;
    private boolean hasSelect = false;
    /**
     * Full list from the last non-empty result; the device popup needs it and opens only when it
     * holds at least two devices.
     */
    private List<PlatformDeviceEntity> entities;
    /**
     * The device shown on screen and used for login. It is null until a non-empty list arrives,
     * and the login tap returns early while it is null.
     */
    private PlatformDeviceEntity currentEntity;

    @Override
    public DeviceSelectPresenter createPresenter() {
        return ObjectFactory.create(DeviceSelectPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_deviceselect;
    }

    /**
     * Registers this fragment as the click listener on every view that widgetClick checks, so each
     * of those taps reaches that method.
     */
    @Override
    public void initView(View rootView) {
        userInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class);
        avatar_iv.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        notlink_tv.setOnClickListener(this);
        list_ll.setOnClickListener(this);
        login_ll.setOnClickListener(this);
        bind_tv.setOnClickListener(this);
        login2_tv.setOnClickListener(this);
    }

    /**
     * Without a stored user this returns before the progress dialog is shown, so the screen keeps
     * its empty hint layout.
     */
    @Override
    public void doBusiness(Context mContext) {
        if (userInfoEntity == null) {
            return;
        }
        showProgressDialog();
        // The fetch runs on the work handler, not the calling thread; the presenter's answer
        // arrives in getBindDeviceList or error, and both dismiss the progress dialog.
        HandlerUtils.postWorkHandler(new Runnable() {
            @Override
            public void run() {
                if(userInfoEntity != null){
                    presenter.getBindDeviceList(userInfoEntity.getUserId());
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        if (v == avatar_iv) {
            ActivityHelper.getInstance().startActivity(getActivity(), new PersonInfoFragment());
        } else if (v == add_btn || bind_tv == v) {
            ActivityHelper.getInstance().startActivity(getActivity(), new SearchDeviceFragment());
        } else if (v == login_ll) {
            if(currentEntity == null){
                return;
            }
            // The device MAC is added to the shared request headers before checkDeviceMac, so that
            // call and later requests carry it.
            Map<String, String> headers = NetworkConfig.getHeaderMap();
            headers.put("mac", currentEntity.getMac());
            NetworkConfig.setHeaderMap(headers);
            pBar.setVisibility(View.VISIBLE);
            hasSelect = true;
            presenter.checkDeviceMac(currentEntity.getMac());
            SharedUtil.instance().saveString(AppConstant.ShareKey.TUTK_UID, currentEntity.getUid());
        } else if (v == list_ll) {
            // A single device is already selected, so there is nothing to switch between.
            if (entities == null || entities.size() < 2) {
                return;
            }
            DevicePopMgr.showSelectDevicePop(getActivity(), list_ll, entities, this);
        } else if (v == notlink_tv || v == login2_tv) {
            hasSelect = true;
            Bundle bundle = new Bundle();
            bundle.putString("Type", "Phone");
            bundle.putString("LoginType", "Login");
            bundle.putBoolean("initLogin", true);
            // Starts the login screen with phone-login arguments, then closes this screen.
            ActivityHelper.getInstance().startActivity(getActivity(), bundle, new LoginFragment());
            finish();
        }
    }

    /**
     * Precondition: currentEntity is non-null. roleId 4 gets its own fixed label. Any other role
     * shows the admin's nickname with a suffix, or the username when the nickname is empty. An
     * online value of 0 picks the offline icon, text and login label; any other value picks the
     * online ones.
     */
    private void updateUI() {
        name_tv.setText(currentEntity.getDeviceName());
        if (currentEntity.getRoleId() == 4) {
            role_tv.setText("管理员");
        } else {
            if (TextUtils.isEmpty(currentEntity.getAdminNickname())) {
                role_tv.setText(currentEntity.getAdminUsername() + "共享的设备");
            } else {
                role_tv.setText(currentEntity.getAdminNickname() + "共享的设备");
            }
        }
        if (currentEntity.getOnline() == 0) {
            device_iv.setImageResource(R.drawable.icon_device_offline);
            status_tv.setText("离线");
            status_tv.setTextColor(Color.parseColor("#50212732"));
            hint_iv.setImageResource(R.drawable.rec_solid_bcbec1_stroke_1_fff_5);
            login_tv.setText("离线登录");
        } else {
            device_iv.setImageResource(R.drawable.icon_device_online);
            status_tv.setText("在线");
            status_tv.setTextColor(Color.parseColor("#212732"));
            hint_iv.setImageResource(R.drawable.rec_solid_07c700_stroke_1_fff_5);
            login_tv.setText("登录设备");
        }
        login_ll.setBackgroundResource(R.drawable.rec_solid_002fa7_20);
    }

    @Override
    public void getBindDeviceList(List<PlatformDeviceEntity> entityList) {
        dissmissProgressDialog();
        // A null or empty list leaves the hint layout visible and only loads the avatar.
        if (entityList != null && entityList.size() > 0) {
            hint_ll.setVisibility(View.GONE);
            content_ll.setVisibility(View.VISIBLE);
            num_tv.setText(entityList.size() + "");
            if (entityList.size() == 1) {
                currentEntity = entityList.get(0);
                clickhint_tv.setTextColor(Color.parseColor("#30212732"));
            } else {
                clickhint_tv.setTextColor(Color.parseColor("#212732"));
                // With several devices, the one whose MAC matches the saved DEVICE_MAC becomes
                // current and is flagged selected. For example, with devices A, B and C and a
                // saved MAC equal to B's, B is chosen. If nothing matches or nothing is saved, the
                // first device is used. When several devices share the saved MAC, the last one
                // wins, but each match is flagged.
                String devicemac = SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC);
                if(TextUtils.isEmpty(devicemac)){
                    currentEntity = entityList.get(0);
                }else{
                    for (PlatformDeviceEntity entity : entityList) {
                        if(TextUtils.equals(devicemac, entity.getMac())){
                            entity.setSelect(true);
                            currentEntity = entity;
                        }
                    }
                    if(currentEntity == null){
                        currentEntity = entityList.get(0);
                    }
                }
            }
            updateUI();
            entities = entityList;
        } else {
            // The avatar loads at size 27 only when the user has a non-empty avatar URL.
            if (!TextUtils.isEmpty(userInfoEntity.getAvatar())) {
                ImageLoader.loadImageByCircle(getContext(), userInfoEntity.getAvatar(), 27, avatar_iv);
            }
        }
    }

    @Override
    public void onResult() {
    }

    /**
     * MainActivity receives a DeviceInfoEntity that carries only the MAC, with HasCheckMac set to
     * false.
     */
    @Override
    public void checkSuccess() {
        pBar.setVisibility(View.GONE);
        DeviceInfoEntity entity = new DeviceInfoEntity();
        entity.setMac(currentEntity.getMac());
        Bundle bundle = new Bundle();
        bundle.putBoolean("HasCheckMac", false);
        bundle.putSerializable("DeviceInfoEntity", entity);
        ActivityHelper.getInstance().startActivity(getActivity(), MainActivity.class, bundle, true);
    }

    /**
     * Only offline devices get the offline-login dialog, with this fragment passed in as the
     * result callback. For an online device, a failed check still opens MainActivity exactly as
     * checkSuccess does.
     */
    @Override
    public void checkError() {
        pBar.setVisibility(View.GONE);
        if(currentEntity.getOnline() == 0){
            DialogManager.showOfflineLoginByDeviceSelectDialog(getChildFragmentManager(), this);
        }else{
            DeviceInfoEntity entity = new DeviceInfoEntity();
            entity.setMac(currentEntity.getMac());
            Bundle bundle = new Bundle();
            bundle.putBoolean("HasCheckMac", false);
            bundle.putSerializable("DeviceInfoEntity", entity);
            ActivityHelper.getInstance().startActivity(getActivity(), MainActivity.class, bundle, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Dismisses the progress dialog that doBusiness showed, then displays the message.
     */
    @Override
    public void error(String error) {
        dissmissProgressDialog();
        showToast(error);
    }

    /**
     * The popup is dismissed whatever the type, so an unknown type only closes it. "Select" data
     * is the JSON of one PlatformDeviceEntity. It is parsed into a new object that becomes
     * currentEntity, and entities is left unchanged.
     */
    @Override
    public void onPopItemClick(String type, String data) {
        PopupWindowManager.getInstance().dismiss();
        switch (type) {
            case "Add":
                ActivityHelper.getInstance().startActivity(getActivity(), new SearchDeviceFragment());
                break;
            case "Select":
                currentEntity = JSON.parseObject(data, PlatformDeviceEntity.class);
                updateUI();
                break;
        }
    }
}
