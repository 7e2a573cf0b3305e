/*
 * Drives a form that either creates a new album or edits an existing one, chosen by whether a
 * DeviceAlbumEntity arrives in the fragment arguments. Clicks are routed through widgetClick,
 * which switches between a personal and a shared album type, asks the presenter for the user list
 * to set per-user access, and opens a cover picker. The presenter answers through the
 * ICreateAlbumView callbacks further down. The fields albumType, right and accessUser are shared
 * state: the type toggles, the access popup and the initial load all write them, and the confirm
 * branch reads them to build the request map. Cover images arrive either from the upload callback
 * or as EventBus string messages handled in onEvent, and the create and update callbacks post an
 * EventBus message before closing.
 */
package com.dorlelin.clouddisk.business.img.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.log.LogUtil;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;
import com.kongzue.dialogx.util.TextInfo;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;
import com.dorlelin.clouddisk.business.img.model.CreateAlbumModel;
import com.dorlelin.clouddisk.business.img.presenter.CreateAlbumPresenter;
import com.dorlelin.clouddisk.business.img.view.ICreateAlbumView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.GlideEngine;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.KeyboardUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 创建修改相册页面
 */

public class CreateAlbumFragment extends BaseFragment<ICreateAlbumView, CreateAlbumPresenter> implements ICreateAlbumView, PopItemClickListener {

    @BindView(R.id.album_ll_right)
    LinearLayout right_ll;
    @BindView(R.id.album_tv_back)
    TextView back_tv;
    @BindView(R.id.album_tv_confirm)
    TextView confirm_tv;
    @BindView(R.id.album_ll_rightselect)
    LinearLayout rightselect_ll;
    @BindView(R.id.album_tv_title)
    TextView title_tv;
    @BindView(R.id.album_et_name)
    EditText name_et;
    @BindView(R.id.album_fl_person)
    FrameLayout person_fl;
    @BindView(R.id.album_fl_share)
    FrameLayout share_fl;
    @BindView(R.id.album_ll_location)
    LinearLayout loc_ll;
    @BindView(R.id.album_fl_cover)
    FrameLayout cover_fl;
    @BindView(R.id.album_iv_cover)
    ImageView cover_iv;
    @BindView(R.id.album_iv_person)
    ImageView person_iv;
    @BindView(R.id.album_iv_share)
    ImageView share_iv;
    @BindView(R.id.album_tv_person)
    TextView person_tv;
    @BindView(R.id.album_tv_share)
    TextView share_tv;
    @BindView(R.id.album_tv_right)
    TextView right_tv;
    @BindView(R.id.album_ll_rightinfo)
    LinearLayout rightinfo_ll;
    @BindView(R.id.album_tv_rightinfo)
    TextView rightinfo_tv;
    /**
     * Album being edited; null means create mode, which both initUI and the confirm branch test.
     */
    private DeviceAlbumEntity deviceAlbumEntity;
    /**
     * Shared request map that is cleared before each use; the user-list request, addPerson and the
     * create and update requests all refill it.
     */
    private Map params = new HashMap();
    /**
     * Access entries as maps with userId and accessRight, filled by addPerson or updateRightUI and
     * sent as accessUser for shared albums.
     */
    private List<Map> accessUser = new ArrayList<>();
    /**
     * Either Person or Share; updateUI and the confirm branch compare against these exact strings.
     */
    private String albumType = "Person";
    /**
     * 0 means open to everyone and 1 means limited to the users in accessUser; it is sent as right
     * for shared albums.
     */
    private int right = 0;
    /**
     * Preset type from the arguments: -1 for none, 1 for Person, and any other value for Share, in
     * which case the type choice is locked.
     */
    private int albumEmu = -1;
    /**
     * When true, both going back and a successful create post ADD_CREATE_SUCCESS, and a create
     * then skips CREATE_SUCCESS.
     */
    private boolean addAlbum = false;
    /**
     * Becomes true once the access popup has been saved; until then updateRightUI takes open or
     * limited from the album's stored right instead of from the user list.
     */
    private boolean hasOperatorRole = false;
    /**
     * Cover value sent as cover; set from the existing album, from an uploaded image, or from a
     * photo chosen on the device.
     */
    private String coverImgPath;
    /**
     * Trimmed name read on confirm and compared again in updateAlbumSuccess to decide whether a
     * rename message is posted.
     */
    private String albumName;

    @Override

    public CreateAlbumPresenter createPresenter() {
        return ObjectFactory.create(CreateAlbumPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_createalbum;
    }

    @Override
    public void initView(View view) {
        // Paired with the unregister call in onDestroy so that onEvent receives cover and photo
        // messages while the view lives.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // AlbumType defaults to -1 and AddAlbum to false when they are absent.
            deviceAlbumEntity = (DeviceAlbumEntity) bundle.getSerializable("DeviceAlbumEntity");
            albumEmu = bundle.getInt("AlbumType", -1);
            addAlbum = bundle.getBoolean("AddAlbum", false);
        }
        initUI();
    }

    /**
     * Routes clicks to widgetClick through this fragment and fills the form for edit mode or for a
     * preset type.
     */
    private void initUI() {
        back_tv.setOnClickListener(this);
        confirm_tv.setOnClickListener(this);
        person_fl.setOnClickListener(this);
        share_fl.setOnClickListener(this);
        rightselect_ll.setOnClickListener(this);
        cover_fl.setOnClickListener(this);
        if (deviceAlbumEntity != null) {
            title_tv.setText("修改相册");
            name_et.setText(deviceAlbumEntity.getName());
            // Type 0 is a personal album; any other value is treated as shared and also loads its
            // access list.
            if (deviceAlbumEntity.getType() == 0) {
                albumType = "Person";
            } else {
                albumType = "Share";
                updateRightUI(deviceAlbumEntity.getAccessUser());
            }
            coverImgPath = deviceAlbumEntity.getCover();
            Log.e("abc", String.valueOf(coverImgPath));
            cover_iv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(coverImgPath)) {
                cover_fl.setBackgroundResource(R.drawable.rec_solid_fff_20);
                // Cover URLs containing this host load as network images; otherwise the device
                // download path is preferred, falling back to the cover path itself, all with 6dp
                // corners.
                if (coverImgPath.contains("services.cloud.example"))
                    ImageLoader.loadnetworkImageByCorner(getContext(), coverImgPath, DensityUtil.dip2px(getContext(), 6), cover_iv);
                else if (!TextUtils.isEmpty(deviceAlbumEntity.getCoverDownPath()))
                    ImageLoader.loadDeviceImageByCorner(getContext(), deviceAlbumEntity.getCoverDownPath(), DensityUtil.dip2px(getContext(), 6), cover_iv);
                else
                    ImageLoader.loadDeviceImageByCorner(getContext(), coverImgPath, DensityUtil.dip2px(getContext(), 6), cover_iv);
            } else {
                cover_fl.setBackgroundResource(R.drawable.album_cover_bg);
            }
            // Restyles the type toggles now that albumType has been set above.
            updateUI();
        } else {
            if (albumEmu != -1) {
                if (albumEmu == 1) {
                    albumType = "Person";
                } else {
                    albumType = "Share";
                }
                updateUI();
                // With a preset type, both toggles stop responding, so the type stays fixed.
                person_fl.setClickable(false);
                share_fl.setClickable(false);
            }
        }
    }

    /**
     * Opens a single-image picker without video or puzzle options; the chosen photo's Uri is
     * handed to UCrop for cropping.
     */
    private void openPic() {
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.aigyzn.sgai.provider")
                .setPuzzleMenu(false)
                .setVideo(false)
                .setCount(1)
                .setOriginalMenu(true, true, null)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // The count is 1, so only the first photo is read.
                        String imgPath = photos.get(0).path;
                        Uri uri = photos.get(0).uri;
                        LogUtil.e("","图片地址：",imgPath);
                        UCrop(uri);
                    }

                    @Override
                    public void onCancel() {
                        //取消
                    }
                });
    }

    /**
     * Crops to a square of at most 800 by 800 pixels into an external-cache file named by the
     * current time in milliseconds, and launches the cropper from the host activity.
     */
    private void UCrop(Uri uri) {
        UCrop.of(uri
                , Uri.fromFile(new File(getActivity().getExternalCacheDir(), System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(800, 800)//设置裁剪大小
                .start(getActivity());
    }

    /**
     * One click handler for every view wired in initUI, matched by identity.
     */
    @Override
    public void widgetClick(View v) {
        if (v == back_tv) {
            // In add mode, leaving reports back as well, even when nothing was saved.
            if (addAlbum) {
                EventBus.getDefault().post(AppConstant.Message.ADD_CREATE_SUCCESS);
            }
            finish();
        } else if (v == person_fl) {
            // Re-tapping the active type does nothing, so Share is not reset and the user list is
            // not fetched again.
            if (TextUtils.equals(albumType, "Person")) {
                return;
            }
            albumType = "Person";
            updateUI();
        } else if (v == share_fl) {
            if (TextUtils.equals(albumType, "Share")) {
                return;
            }
            albumType = "Share";
            // Switching to Share sets right to 1 and fills accessUser asynchronously from the user
            // list.
            addPerson();
            updateUI();
        } else if (v == rightselect_ll) {
            // The presenter's reply arrives in getUserList, which dismisses this progress dialog.
            showProgressDialog();
            params.clear();
            params.put("userId", AppConstant.USER_ID);
            params.put("getBackName", 1);
            presenter.getUserList(params);
        } else if (v == cover_fl) {
            // Index 0 opens the uploaded-photo selector, index 1 the local picker, and index 2 is
            // cancel.
            BottomMenu.show(new String[]{"从Space1已上传图片选择", "从手机本地相册选择", "取消"})
                    .setTitleTextInfo(new TextInfo().setBold(false).setFontSize(17))
                    .setMenuTextInfo(new TextInfo().setGravity(Gravity.CENTER))
                    .setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                        @Override
                        public boolean onClick(BottomMenu dialog, CharSequence text, int index) {
                            if (index == 0) {
                                ActivityHelper.getInstance().startActivity(getActivity(), new PhotoSelectFragment());
                            } else if (index == 1) {
                                openPic();
                            }
                            return false;
                        }
                    });
        } else if (v == confirm_tv) {
            // An empty name stops here with a toast, before any request is made.
            albumName = name_et.getText().toString().trim();
            if (TextUtils.isEmpty(albumName)) {
                showToast("请输入相册名称");
                return;
            }
            KeyboardUtil.hideSoftInput(name_et);
            showProgressDialog();
            params.clear();
            // Create sends the name and cover; edit sends the current name, adds newName only if
            // it changed, and identifies the album by path and id.
            if (deviceAlbumEntity == null) {
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                params.put("name", albumName);
                params.put("cover", coverImgPath);
                if (TextUtils.equals(albumType, "Person")) {
                    params.put("type", 0);
                    params.put("right", 0);
                } else {
                    params.put("type", 1);
                    params.put("right", right);
                    // On create, accessUser is sent only for limited access; on edit it is sent
                    // for every shared album.
                    if (right == 1) {
                        params.put("accessUser", accessUser);
                    }
                }
                presenter.createAlbum(params);
            } else {
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                params.put("name", deviceAlbumEntity.getName());
                if (!TextUtils.equals(albumName, deviceAlbumEntity.getName())) {
                    params.put("newName", albumName);
                }
                params.put("cover", coverImgPath);
                params.put("path", deviceAlbumEntity.getPath());
                params.put("id", deviceAlbumEntity.getId());
                if (TextUtils.equals(albumType, "Person")) {
                    params.put("type", 0);
                    params.put("right", 0);
                } else {
                    params.put("type", 1);
                    params.put("right", right);
                    params.put("accessUser", accessUser);
                }
                presenter.updateAlbum(params);
            }
        }
    }

    /**
     * Prefills access when switching to Share: each returned user gets accessRight 2 and right
     * becomes 1. A failure is ignored and accessUser keeps its previous entries.
     */
    private void addPerson() {
        right = 1;
        params.clear();
        params.put("userId", AppConstant.USER_ID);
        params.put("getBackName", 1);
        ObjectFactory.create(CreateAlbumModel.class).getUserList(params, new BaseDeviceObserver<DevicePageEntity<DeviceUserEntity>>("CreateAlbumgetUserList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceUserEntity> data) {
                // Only ret 0 replaces the list; any other value leaves accessUser untouched.
                if (data.getRet() == 0) {
                    accessUser.clear();
                    for (DeviceUserEntity entity : data.getUsrArr()) {
                        Map map = new HashMap();
                        map.put("userId", entity.getUserId());
                        map.put("accessRight", 2);
                        accessUser.add(map);
                    }
                }
            }

            @Override
            public void onFailed(String msg, int code) {

            }
        });
    }

    /**
     * Person highlights the personal tile and shows the location row; Share highlights the shared
     * tile and shows the access row. Any other value changes nothing.
     */
    private void updateUI() {
        switch (albumType) {
            case "Person":
                person_fl.setBackgroundResource(R.drawable.rec_360_linear_256cff_to_4677ff_12);
                person_tv.setTextColor(getResources().getColor(R.color.white));
                person_iv.setImageResource(R.drawable.icon_check_focus);
                share_fl.setBackgroundResource(R.drawable.rec_solid_f2f3f7_12);
                share_tv.setTextColor(getResources().getColor(R.color.color_212732));
                share_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                loc_ll.setVisibility(View.VISIBLE);
                right_ll.setVisibility(View.GONE);
                break;
            case "Share":
                person_fl.setBackgroundResource(R.drawable.rec_solid_f2f3f7_12);
                person_tv.setTextColor(getResources().getColor(R.color.color_212732));
                person_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                share_fl.setBackgroundResource(R.drawable.rec_360_linear_256cff_to_4677ff_12);
                share_tv.setTextColor(getResources().getColor(R.color.white));
                share_iv.setImageResource(R.drawable.icon_check_focus);
                loc_ll.setVisibility(View.GONE);
                right_ll.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Rebuilds accessUser from the given users, then sets right and the summary text. Names are
     * grouped by accessRight: 1 is view only, 2 is can add, and any other value is no access, each
     * name followed by a separator.
     */
    private void updateRightUI(List<DeviceUserEntity> accessUserEntity) {
        String allUser = "";
        String onlyRead = "";
        String onlyWrite = "";
        accessUser.clear();
        if (accessUserEntity != null) {
            for (DeviceUserEntity entity : accessUserEntity) {
                Map map = new HashMap();
                map.put("userId", entity.getUserId());
                map.put("accessRight", entity.getAccessRight());
                accessUser.add(map);
                if (entity.getAccessRight() == 1) {
                    onlyRead = onlyRead + entity.getName() + "、";
                } else if (entity.getAccessRight() == 2) {
                    onlyWrite = onlyWrite + entity.getName() + "、";
                } else {
                    allUser = allUser + entity.getName() + "、";
                }
            }
        }
        // After a popup save, access is limited when anyone is view-only or has no access; if
        // every user can add, the album is fully open with right 0.
        if (hasOperatorRole) {
            if (TextUtils.isEmpty(onlyRead) && TextUtils.isEmpty(allUser)) {
                right = 0;
                right_tv.setText("全部开放");
                rightinfo_ll.setVisibility(View.GONE);
            } else {
                right = 1;
                right_tv.setText("部分开放");
                rightinfo_ll.setVisibility(View.VISIBLE);
                String temp = "已经选择 ";
                if (!TextUtils.isEmpty(onlyRead)) {
                    temp = temp + onlyRead.substring(0, onlyRead.length() - 1) + "仅查看；";
                }
                if (!TextUtils.isEmpty(onlyWrite)) {
                    temp = temp + onlyWrite.substring(0, onlyWrite.length() - 1) + "可添加；";
                }
                if (!TextUtils.isEmpty(allUser)) {
                    temp = temp + allUser.substring(0, allUser.length() - 1) + "无权限；";
                }
                // Drops the trailing separator: for user A with right 1 and user B with right 2,
                // temp is 已经选择 A仅查看；B可添加； and the final ； is removed here.
                temp = temp.substring(0, temp.length() - 1);
                rightinfo_tv.setText(temp);
            }
        } else {
            // Before any popup save, the album's stored right decides the label, and the detail
            // row stays hidden either way.
            if (deviceAlbumEntity.getRight() == 0) {
                right = 0;
                right_tv.setText("全部开放");
                rightinfo_ll.setVisibility(View.GONE);
            } else {
                right = 1;
                right_tv.setText("部分开放");
                rightinfo_ll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called with the uploaded image's path; an empty path keeps the previous cover. This preview
     * uses 20dp corners.
     */
    @Override
    public void uploadSuccess(String path) {
        dissmissProgressDialog();
        if (!TextUtils.isEmpty(path)) {
            coverImgPath = path;
            cover_iv.setVisibility(View.VISIBLE);
            ImageLoader.loadnetworkImageByCorner(getContext(), path, DensityUtil.dip2px(getContext(), 20), cover_iv);
            cover_fl.setBackgroundResource(R.drawable.rec_solid_fff_20);
        }
    }

    @Override
    public void createAlbumSuccess() {
        dissmissProgressDialog();
        // Add mode reports with ADD_CREATE_SUCCESS, normal mode with CREATE_SUCCESS.
        if (addAlbum) {
            EventBus.getDefault().post(AppConstant.Message.ADD_CREATE_SUCCESS);
        } else {
            EventBus.getDefault().post(AppConstant.Message.CREATE_SUCCESS);
        }
        finish();
    }

    @Override
    public void updateAlbumSuccess() {
        dissmissProgressDialog();
        // Listeners receive the cover after the UPDATA| prefix and, only when the name changed,
        // the new name after the UPDATAALBUMNAME| prefix.
        EventBus.getDefault().post("UPDATA|" + coverImgPath);
        if (!TextUtils.equals(albumName, deviceAlbumEntity.getName())) {
            EventBus.getDefault().post("UPDATAALBUMNAME|" + albumName);
        }
        EventBus.getDefault().post(AppConstant.Message.CREATE_SUCCESS);
        finish();
    }

    /**
     * Sets each user's selection and accessRight before showing the access popup anchored on
     * right_ll; the popup's save comes back through onPopItemClick.
     */
    @Override
    public void getUserList(List<DeviceUserEntity> userListData) {
        dissmissProgressDialog();
        if (userListData == null || userListData.size() == 0) {
            showToast("暂无人员列表");
            return;
        }
        // With no current entries, users with access 0 get right 3 and stay unselected; others are
        // selected with right 2 when fully open, or unselected with right 0 when limited.
        if (accessUser == null || accessUser.size() == 0) {
            for (DeviceUserEntity entity : userListData) {
                if (entity.getAccess() == 0) {
                    entity.setSelect(false);
                    entity.setAccessRight(3);
                } else {
                    if (right == 0) {
                        entity.setSelect(true);
                        entity.setAccessRight(2);
                    } else {
                        entity.setSelect(false);
                        entity.setAccessRight(0);
                    }
                }
            }
        } else {
            // Otherwise each user takes the accessRight stored in accessUser under the same
            // userId.
            for (DeviceUserEntity entity : userListData) {
                boolean isChoose = false;
                for (Map map : accessUser) {
                    if (TextUtils.equals(map.get("userId").toString(), entity.getUserId())) {
                        isChoose = true;
                        // Stored rights 0 and 3 leave the user unselected; any other stored right
                        // selects them.
                        if ((int) map.get("accessRight") != 0 && (int) map.get("accessRight") != 3) {
                            entity.setSelect(true);
                        } else {
                            entity.setSelect(false);
                        }
                        entity.setAccessRight((int) map.get("accessRight"));
                    }
                }
                // Users absent from accessUser are unselected, and their right resets to 0 unless
                // it is 3.
                if (!isChoose) {
                    entity.setSelect(false);
                    if (entity.getAccessRight() != 3) {
                        entity.setAccessRight(0);
                    }
                }
            }
        }
        DevicePopMgr.showUserRightPop(getActivity(), right_ll, userListData, this);
    }

    @Override
    public void error(String err) {
        dissmissProgressDialog();
        showToast(err);
    }

    /**
     * EventBus事件处理机制
     *
     * @param msg
     */
    public void onEvent(final String msg) {
        // Messages containing playMusic are ignored before any other check.
        if (msg.contains("playMusic")) {
            return;
        }
        if (!TextUtils.isEmpty(msg) && msg.contains("GetPhotoFromCameraByPersonInfoFragment:")) {
            PopupWindowManager.getInstance().dismiss();
            // 39 is the length of the GetPhotoFromCameraByPersonInfoFragment: prefix, so what
            // follows it is taken as the image file path.
            String imgPath = msg.substring(39);
            LogUtil.e("","图片地址：",imgPath);
            File imgFile = new File(imgPath);
            if (imgFile.exists()) {
                showProgressDialog();
                // A missing file is skipped silently; an existing one goes through Luban, which
                // leaves images under 300 KB uncompressed, and the result is passed to
                // presenter.uploadFile.
                Luban.with(getContext())
                        .load(imgFile)
                        .ignoreBy(300)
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
                                // No upload follows a failed compression, so the progress dialog
                                // opened above is closed here.
                                dissmissProgressDialog();
                                showToast("图片压缩失败");
                            }
                        }).launch();
            }
        }
        KLog.e(msg);
        // A JSON message with a SelectPhoto key sets the cover to that value and previews the
        // image from its downloadURL.
        if (!TextUtils.isEmpty(msg) && msg.contains("SelectPhoto")) {
            Map map = JSON.parseObject(msg, Map.class);
            if (map != null && map.containsKey("SelectPhoto")) {
                coverImgPath = map.get("SelectPhoto").toString();
                cover_iv.setVisibility(View.VISIBLE);
                ImageLoader.loadDeviceImageByCorner(getContext(), map.get("downloadURL").toString(), DensityUtil.dip2px(getContext(), 20), cover_iv);
                cover_fl.setBackgroundResource(R.drawable.rec_solid_fff_20);
            }
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only a Save result is handled; any other type just closes the popup.
     */
    @Override
    public void onPopItemClick(String type, String msg) {
        PopupWindowManager.getInstance().dismiss();
        if (TextUtils.equals(type, "Save")) {
            // Set before updateRightUI so that the summary is built from the saved list rather
            // than from the album's stored right.
            hasOperatorRole = true;
            List<DeviceUserEntity> accessUserEntity = JSON.parseArray(msg, DeviceUserEntity.class);
            updateRightUI(accessUserEntity);
            // updateRightUI copied the entries into new maps in accessUser, so clearing the parsed
            // list does not affect it.
            accessUserEntity.clear();
        }
    }
}
