/*
 * Shows the signed-in user's profile and lets the user change the avatar and nickname, open the
 * phone, password and account-removal screens, or log out. The profile is read from the user
 * object cached in SharedUtil. If that object is missing, the screen closes at once. An avatar
 * change goes from a pop-up choice to a permission check, then a camera or album pick, then a
 * square crop. A later bus event with a file path drives a preview, compression, upload and the
 * avatar request. Each success writes the changed field back into the cached user and posts update
 * events. The nickname, avatar and logout requests all reuse one params map, which is cleared
 * before each use.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.oauth.sdk.auth.BdOauthSdk;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.log.LogUtil;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.permission.PermissionResult;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.dorlelin.clouddisk.business.person.presenter.PersonInfoPresenter;
import com.dorlelin.clouddisk.business.person.view.IPersonInfoView;
import com.dorlelin.clouddisk.business.pw.fragment.SafeDetectFragment;
import com.dorlelin.clouddisk.business.task.presenter.BreakPointDownloadManager;
import com.dorlelin.clouddisk.business.task.presenter.TusUploadManager;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.GlideEngine;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PersonInfoFragment extends BaseFragment<IPersonInfoView, PersonInfoPresenter> implements IPersonInfoView, PopItemClickListener {

    @BindView(R.id.info_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.info_fl_avatar)
    FrameLayout avatar_fl;
    @BindView(R.id.info_iv_avatar)
    ImageView avatar_iv;
    @BindView(R.id.info_ll_nickname)
    LinearLayout nickname_ll;
    @BindView(R.id.info_tv_nickname)
    TextView nickname_tv;
    @BindView(R.id.info_ll_phone)
    LinearLayout phone_ll;
    @BindView(R.id.info_tv_phone)
    TextView phone_tv;
    @BindView(R.id.info_ll_modify)
    LinearLayout modify_ll;
    @BindView(R.id.info_ll_cancellation)
    LinearLayout cancellation_ll;
    @BindView(R.id.info_btn_logout)
    Button logout_btn;

    /**
     * Request body shared by the nickname, avatar and logout requests. Each caller clears it
     * first, so it only ever holds one request's keys, and a newer request replaces the older
     * one's contents.
     */
    private Map params = new HashMap();

    /**
     * Cached profile loaded in initView and non-null after initView returns normally. The success
     * callbacks change this same object and save it again.
     */
    private UserInfoEntity userInfoEntity;

    /**
     * Local image file taken from the bus event path in onEvent. It is previewed and then
     * compressed.
     */
    private File avatarFile;
    /**
     * avatarPath holds the uploaded URL from uploadSuccess until updateAvatarSuccess. nickname
     * holds the pending name from the rename pop-up until updateNicknameSuccess, so the label only
     * changes after the server accepts it.
     */
    private String photoPath, avatarPath, nickname;

    @Override
    public PersonInfoPresenter createPresenter() {
        return ObjectFactory.create(PersonInfoPresenter.class);
    }

    @Override
    public void initView(View v) {
        // Registration happens even when the profile turns out to be missing and the screen
        // finishes. The matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        userInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class);
        // With no cached profile there is nothing to show. The screen closes and initUI is
        // skipped, because initUI dereferences userInfoEntity.
        if (null == userInfoEntity) {
            finish();
            return;
        }
        initUI();
    }

    /**
     * Passes this fragment as the listener for every row, so clicks reach widgetClick. Fills the
     * labels from the cache. The avatar is loaded only when a URL is present; otherwise the
     * layout's own image stays.
     */
    private void initUI() {
        back_ll.setOnClickListener(this);
        avatar_fl.setOnClickListener(this);
        nickname_ll.setOnClickListener(this);
        phone_ll.setOnClickListener(this);
        modify_ll.setOnClickListener(this);
        cancellation_ll.setOnClickListener(this);
        logout_btn.setOnClickListener(this);

        nickname_tv.setText(userInfoEntity.getNickname());
        phone_tv.setText(userInfoEntity.getPhoneNumber());
        if (!TextUtils.isEmpty(userInfoEntity.getAvatar()))
            ImageLoader.loadImageByCircle(getContext(), userInfoEntity.getAvatar(), 44, avatar_iv);
    }

    /**
     * Dispatches by comparing the clicked view with each bound field. The avatar and nickname rows
     * dismiss any open pop-up first, so only one is shown. Those pop-ups and the logout dialog get
     * this fragment as listener, so their choices come back through onPopItemClick.
     */
    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == avatar_fl) {
            PopupWindowManager.getInstance().dismiss();
            DevicePopMgr.showAvatarPop(getActivity(), avatar_fl, this);
        } else if (v == nickname_ll) {
            PopupWindowManager.getInstance().dismiss();
            DevicePopMgr.showSetClientNamePop(getActivity(), nickname_ll, "修改用户昵称", userInfoEntity.getNickname(), this);
        } else if (v == phone_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), new ModifyPhoneFragment());
        } else if (v == modify_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), new SafeDetectFragment());
        } else if (v == logout_btn) {
            DialogManager.showLogoutDialog(getChildFragmentManager(), this);
        } else if (v == cancellation_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), new CancellationFragment());
        }
    }

    /**
     * Starts the picker only when the check reports true; a denial does nothing. Any type other
     * than "Camera" opens the album, so "Photo" reaches openPic.
     */
    private void permissionCheck(String type, String[] permissions) {

        PermissionUtil.checkPermissions(getContext(), permissions, new PermissionResult() {
            @Override
            public void onResult(boolean res) {
                if (res) {
                    if (TextUtils.equals(type, "Camera")) {
                        photoGraph();
                    } else {
                        openPic();
                    }
                }
            }
        });
    }

    /**
     * Takes a photo through EasyPhotos and sends it to cropping. Cancelling does nothing.
     */
    private void photoGraph() {
        EasyPhotos.createCamera(this, false)
                .setFileProviderAuthority("com.aigyzn.sgai.provider")
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // Assumes the callback holds at least one photo. The path is only logged;
                        // cropping uses the Uri.
                        String path = photos.get(0).path;
                        Uri uri = photos.get(0).uri;
                        LogUtil.e("", "图片地址：", path);
                        UCrop(uri);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void openPic() {
        // Album limited to one still image, with the puzzle and video options off. So index 0 in
        // the callback is the whole selection.
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.aigyzn.sgai.provider")
                .setPuzzleMenu(false)
                .setVideo(false)
                .setCount(1)
                .setOriginalMenu(true, true, null)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        String path = photos.get(0).path;
                        Uri uri = photos.get(0).uri;
                        LogUtil.e("", "图片地址：", path);
                        UCrop(uri);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Crops to a 1:1 square capped at 400 by 400 pixels. The output is a new file in the external
     * cache, named from the current time in milliseconds, so each crop gets a fresh name. The crop
     * screen is started on the host activity, so its result is delivered to the activity.
     */
    private void UCrop(Uri uri) {
        UCrop.of(uri, Uri.fromFile(new File(getActivity().getExternalCacheDir(), System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(1, 1)
                .withMaxResultSize(400, 400)
                .start(getActivity());
    }

    /**
     * Single entry point for pop-up and dialog choices, keyed by type. value is used only for the
     * rename text. Photo asks for storage read and write. Camera asks for storage write plus the
     * camera.
     */
    @Override
    public void onPopItemClick(String type, String value) {
        switch (type) {
            case "Photo":
                PopupWindowManager.getInstance().dismiss();
                permissionCheck(type, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                break;
            case "Camera":
                PopupWindowManager.getInstance().dismiss();
                permissionCheck(type, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
                break;
            case "Close":
                PopupWindowManager.getInstance().dismiss();
                break;
            case "RenamePost":
                // Kept until updateNicknameSuccess, which shows it. The progress dialog stays up
                // until that success callback or error.
                nickname = value;
                KLog.e("修改的昵称：" + value);
                PopupWindowManager.getInstance().dismiss();
                params.clear();
                params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
                params.put("userId", userInfoEntity.getUserId());
                params.put("nickName", nickname);
                showProgressDialog();
                presenter.updateNickname(params);
                break;
            case "Logout":
                // The logout request carries device details, but nothing waits for its reply.
                // Local state is cleared right after it is sent.
                PopupWindowManager.getInstance().dismiss();

                params.clear();
                params.put("userId", userInfoEntity.getUserId());
                params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
                params.put("ip", NetWorkUtil.getNetIp(getContext()));
                params.put("operatorSystem", "Android");
                params.put("systemVersion", AppUtil.getDeviceModel());
                params.put("guid", AppUtil.getDeviceSn(getContext()));
                params.put("terminalName", AppUtil.getDeviceBrand());
                presenter.logOut(params);

                // Drops the login flag and starts the login screen with bundle flags for a phone
                // login after logout. It then clears the activity stack held by ScreenManager, the
                // Baidu OAuth cookies, and all running downloads and uploads.
                SharedUtil.instance().remove("isLogined");
                Bundle bundle = new Bundle();
                bundle.putString("Type", "Phone");
                bundle.putString("LoginType", "LogOut");
                bundle.putBoolean("initLogin", true);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new LoginFragment());
                ScreenManager.getScreenManager().popAllActivity();
                BdOauthSdk.clearCookies(getActivity());
                BreakPointDownloadManager.getInstance().stopAllDownload();
                TusUploadManager.getInstance().stopAllUploadTask();
                break;

        }
    }

    /**
     * Second stage of an avatar change: presenter.uploadFile produced this URL. It is stored and
     * sent as the new avatar. The progress dialog opened in onEvent stays up until
     * updateAvatarSuccess or error.
     */
    @Override
    public void uploadSuccess(String url) {
        avatarPath = url;
        params.clear();
        params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
        params.put("userId", userInfoEntity.getUserId());
        params.put("avatar", url);
        presenter.updateAvatar(params);
    }

    /**
     * Saves avatarPath into the cached profile and posts two events, one for the profile in
     * general and one for the avatar. The on-screen preview was already set in onEvent.
     */
    @Override
    public void updateAvatarSuccess() {
        dissmissProgressDialog();
        userInfoEntity.setAvatar(avatarPath);
        SharedUtil.instance().saveObject(AppConstant.ShareKey.USER_INFO, userInfoEntity);
        EventBus.getDefault().post(AppConstant.Message.HAS_USERINFO_UPDATE);
        EventBus.getDefault().post(AppConstant.Message.HAS_USER_AVATAR_UPDATE);
    }

    /**
     * Only now does the label change. On error the old nickname stays on screen and in the cache.
     */
    @Override
    public void updateNicknameSuccess() {
        dissmissProgressDialog();
        nickname_tv.setText(nickname);
        userInfoEntity.setNickname(nickname);
        SharedUtil.instance().saveObject(AppConstant.ShareKey.USER_INFO, userInfoEntity);
        EventBus.getDefault().post(AppConstant.Message.HAS_USERINFO_UPDATE);
    }

    /**
     * Shared failure path for the requests and for compression: closes the progress dialog and
     * shows the message.
     */
    @Override
    public void error(String message) {
        dissmissProgressDialog();
        showToast(message);
    }

    /**
     * String events from the app's EventBus. Events containing "playMusic" are dropped before
     * logging. Only events with the camera-photo prefix cause any action; all others are just
     * logged.
     */
    public void onEvent(String event) {
        if (event.contains("playMusic")) {
            return;
        }
        KLog.e(event);
        if (!TextUtils.isEmpty(event)) {
            if (event.contains("GetPhotoFromCameraByPersonInfoFragment:")) {
                PopupWindowManager.getInstance().dismiss();
                // 39 is the length of the "GetPhotoFromCameraByPersonInfoFragment:" prefix
                photoPath = event.substring(39);
                avatarFile = new File(photoPath);
                // A missing file ends handling here. Otherwise the local file is shown at once as
                // a 40 by 40 circle, then compressed and uploaded.
                if (avatarFile.exists()) {
                    RequestOptions options = RequestOptions.circleCropTransform();
                    options = options.circleCrop().override(40, 40);
                    Glide.with(getContext())
                            .load(avatarFile)
                            .apply(options)
                            .into(avatar_iv);

                    showProgressDialog();

                    // ignoreBy(30) is Luban's threshold in KB: smaller files are passed on without
                    // compression. The resulting file goes to uploadFile, which leads to
                    // uploadSuccess.
                    Luban.with(getContext())
                            .load(avatarFile)
                            .ignoreBy(30)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    presenter.uploadFile(file);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Goes through error so the progress dialog opened above is
                                    // closed.
                                    error("图片压缩失败");
                                }
                            }).launch();
                }

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in initView, so the bus stops delivering events once this view
        // is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_personinfo;
    }

    /**
     * Nothing more to load; all setup happens in initView.
     */
    @Override
    public void doBusiness(Context mContext) {

    }
}
