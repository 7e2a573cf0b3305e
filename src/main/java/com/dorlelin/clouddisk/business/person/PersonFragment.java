/*
 * Shows the signed-in user's profile page: avatar, nickname, account name, device and terminal
 * counts, and rows that open further screens. initView reads the cached user record from shared
 * preferences. doBusiness then asks the presenter, on a worker thread, for fresh info, and the
 * presenter answers through getMineInfo or error. getMineInfo writes the returned fields back into
 * the cached record, saves it and redraws the header. Between initView and onDestroyView the
 * fragment also listens on the event bus, rereading or re-fetching when other screens report a
 * change.
 */
package com.dorlelin.clouddisk.business.person;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.dorlelin.clouddisk.business.person.entity.MineInfoEntity;
import com.dorlelin.clouddisk.business.person.fragment.AboutFragment;
import com.dorlelin.clouddisk.business.person.fragment.DeviceListFragment;
import com.dorlelin.clouddisk.business.person.fragment.PersonInfoFragment;
import com.dorlelin.clouddisk.business.person.fragment.SafeLoginSetFragment;
import com.dorlelin.clouddisk.business.person.fragment.SetFragment;
import com.dorlelin.clouddisk.business.person.fragment.TerminalFragment;
import com.dorlelin.clouddisk.business.person.presenter.PersonPresenter;
import com.dorlelin.clouddisk.business.person.view.IPersonView;
import com.dorlelin.clouddisk.business.webview.WebviewFragment;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.utils.ImageLoader;

public class PersonFragment extends BaseFragment<IPersonView, PersonPresenter> implements IPersonView {

    @BindView(R.id.person_btn_back)
    ImageButton back_btn;
    @BindView(R.id.person_ll_userinfo)
    LinearLayout userinfo_ll;
    @BindView(R.id.person_iv_avatar)
    ImageView avatar_iv;
    @BindView(R.id.person_tv_nickname)
    TextView nickname_tv;
    @BindView(R.id.person_tv_account)
    TextView account_tv;
    @BindView(R.id.person_ll_device)
    LinearLayout device_ll;
    @BindView(R.id.person_tv_devicenum)
    TextView devicenum_tv;
    @BindView(R.id.person_ll_safe)
    LinearLayout safelogin_ll;
    @BindView(R.id.person_ll_terminal)
    LinearLayout terminal_ll;
    @BindView(R.id.person_tv_appnum)
    TextView appnum_tv;
    @BindView(R.id.person_ll_set)
    LinearLayout set_ll;
    @BindView(R.id.person_ll_about)
    LinearLayout about_ll;
    @BindView(R.id.person_ll_help)
    LinearLayout help_ll;

    /**
     * Cached profile shared by updateUI and the click handlers; getMineInfo overwrites it with the
     * server reply and HAS_USERINFO_UPDATE reloads it from preferences.
     */
    private UserInfoEntity userInfoEntity;

    @Override
    public PersonPresenter createPresenter() {
        return ObjectFactory.create(PersonPresenter.class);
    }

    @Override
    public void initView(View rootView) {
        // Registration pairs with the unregister in onDestroyView; it happens before the null
        // check, so an early finish still leaves a registration that onDestroyView removes.
        EventBus.getDefault().register(this);

        userInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class);
        // With no cached record there is nothing to show, so the screen closes and the click
        // listeners are never attached.
        if(userInfoEntity == null) {
            finish();
            return;
        }
        initUI();
    }

    private void initUI() {
        back_btn.setOnClickListener(this);
        userinfo_ll.setOnClickListener(this);
        device_ll.setOnClickListener(this);
        safelogin_ll.setOnClickListener(this);
        terminal_ll.setOnClickListener(this);
        set_ll.setOnClickListener(this);
        about_ll.setOnClickListener(this);
        help_ll.setOnClickListener(this);
    }

    private void updateUI() {
        // An empty avatar leaves whatever image the layout or an earlier load already set.
        if(!TextUtils.isEmpty(userInfoEntity.getAvatar())) {
            ImageLoader.loadImageByCircle(getContext(), userInfoEntity.getAvatar(), 27, avatar_iv);
        }
        if(TextUtils.isEmpty(userInfoEntity.getNickname())) {
            nickname_tv.setText("请设置昵称");
        } else {
            nickname_tv.setText(userInfoEntity.getNickname());
        }
        account_tv.setText("用户账号：" + userInfoEntity.getUsername());
    }

    @Override
    public void doBusiness(Context mContext) {
        // The dialog is closed by getMineInfo or error once the presenter replies.
        showProgressDialog();
        // A record without a user id is treated as logged out: the login flag is removed, the
        // login screen opens with a logout bundle, and every open activity is popped.
        if(userInfoEntity.getUserId() == null) {
            SharedUtil.instance().remove("isLogined");
            Bundle bundle = new Bundle();
            bundle.putString("Type", "Phone");
            bundle.putString("LoginType", "LogOut");
            bundle.putBoolean("initLogin", true);
            ActivityHelper.getInstance().startActivity(getActivity(), bundle, new LoginFragment());
            ScreenManager.getScreenManager().popAllActivity();
            return;
        }
        //获取个人信息
        HandlerUtils.postWorkHandler(new Runnable() {
            @Override
            public void run() {
                // Prefixing "" turns a missing stored MAC into the text "null" instead of a null
                // argument.
                presenter.getMineInfo(userInfoEntity.getUserId(), ""+SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // Views are matched by identity against the bound fields, and each branch opens one screen
        // and returns.
        if(v == back_btn) {
            finish();
            return;
        }
        if(v == userinfo_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), new PersonInfoFragment());
            return;
        }
        if(v == device_ll) {
            Bundle bundle = new Bundle();
            // The device list receives the cached phone number under the key "Phone".
            bundle.putString("Phone", userInfoEntity.getPhoneNumber());
            ActivityHelper.getInstance().startActivity(getActivity(), bundle, new DeviceListFragment());
            return;
        }
        if(v == safelogin_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), new SafeLoginSetFragment());
            return;
        }
        if(v == terminal_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), new TerminalFragment());
            return;
        }
        if(v == set_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), new SetFragment());
            return;
        }
        if(v == about_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), new AboutFragment());
            return;
        }
        if(v == help_ll) {
            Bundle bundle = new Bundle();
            // The stored token is appended as a query parameter to the help page address, which
            // the web view screen reads from the "URL" extra.
            String help_url = "https://h5.help.example/#/helpFeedback?token="+SharedUtil.instance().getString(AppConstant.ShareKey.TOKEN);
            bundle.putString("URL", help_url);
            ActivityHelper.getInstance().startActivity(getActivity(), bundle, new WebviewFragment());
            return;
        }
    }

    @Override
    public void getMineInfo(MineInfoEntity infoEntity) {
        dissmissProgressDialog();
        // Counts are shown with their unit suffix, so a device count of 3 reads "3台".
        devicenum_tv.setText(infoEntity.getDeviceCount() + "台");
        appnum_tv.setText(infoEntity.getTerminalCount() + "个设备");
        //保存用户数据
        boolean hasAvatarUpdate = !TextUtils.equals(infoEntity.getAvatar(), userInfoEntity.getAvatar());
        userInfoEntity.setAvatar(infoEntity.getAvatar());
        userInfoEntity.setUsername(infoEntity.getUsername());
        userInfoEntity.setNickname(infoEntity.getNickname());
        userInfoEntity.setPassword(infoEntity.getPassword());
        userInfoEntity.setPhoneNumber(infoEntity.getPhoneNumber());
        // Saved before redrawing, so later reads of USER_INFO, such as the reload in onEvent,
        // return the server values.
        SharedUtil.instance().saveObject(AppConstant.ShareKey.USER_INFO, userInfoEntity);
        //刷新UI
        updateUI();
        if(hasAvatarUpdate) {
            //通知头像已更新
            EventBus.getDefault().post(AppConstant.Message.HAS_USER_AVATAR_UPDATE);
        }
    }

    @Override
    public void error(String messgae) {
        dissmissProgressDialog();
        showToast(messgae);
    }

    public void onEvent(String message) {
        // Messages containing "playMusic" are dropped before logging.
        if(message.contains("playMusic")) return;
        KLog.e(message);
        if(TextUtils.equals(message, AppConstant.Message.HAS_USERINFO_UPDATE)) {
            // Another screen changed the saved profile, so it is reread from preferences rather
            // than fetched again.
            userInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class);
            updateUI();
        } else if(TextUtils.equals(message, AppConstant.Message.HAS_TERMINAL_LOGOUT) || TextUtils.equals(message, AppConstant.Message.UNBIND)) {
            HandlerUtils.postWorkHandler(new Runnable() {
                @Override
                public void run() {
                    presenter.getMineInfo(userInfoEntity.getUserId(), ""+SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_person;
    }
}
