/*
 * Screen that turns automatic photo and video backup on or off for the current user and device,
 * and shows how far the backup has got. Switch states and the network choice are kept in
 * SharedUtil under keys that end with USER_ID and DEVICE_MAC. The chosen albums are loaded from
 * BackupAlbumEntity rows with status 0 into selectEntities. Turning the photo switch on opens
 * AlbumSeleActivity. The picker's result comes back as an EventBus string, which replaces the
 * selection and queues files through BackUps.addFileToBackup. Progress is counted again from the
 * BackupPhotoEntity and BackupFileEntity tables after switch changes and finish events. doBusiness
 * relies on the views that initView looks up.
 */
package com.dorlelin.clouddisk.business.backup;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.permission.PermissionResult;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.SharedUtil;
import com.king.view.circleprogressview.CircleProgressView;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.BackUp.BackUps;
import com.dorlelin.clouddisk.BackUp.VideoBackUploadManager;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.backup.presenter.BackupUploadManager;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.file.FileFragment;
import com.dorlelin.clouddisk.business.img.NewImgAndVideoFragment;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.sql_entity.AlbumEntity;
import com.dorlelin.clouddisk.sql_entity.BackupAlbumEntity;
import com.dorlelin.clouddisk.sql_entity.BackupFileEntity;
import com.dorlelin.clouddisk.sql_entity.BackupPhotoEntity;
import com.dorlelin.clouddisk.utils.PercentUtil;
import com.dorlelin.clouddisk.views.dialog.ShowHintDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.litepal.LitePal;

public class BackUpActivityNew extends BaseActivity implements View.OnClickListener {

    private LinearLayout back, album;
    private Switch imgSwitch, video_switch, flowSwitch;
    private CircleProgressView progress;
    private Button goImg;
    private TextView bfstate, percentage, tvAlbum, tvLook, tip;
    private LinearLayout noopen, hasopen, reset_backup;
    /**
     * Each key is a fixed prefix plus USER_ID and DEVICE_MAC, so every user and device pair keeps
     * its own settings. uploadPath comes from ALBUM_BACKUP_PATH and is only used when opening the
     * backup folder from tv_look.
     */
    private String autoPhotoKey, // 图片自动备份Key
            autoVideoKey,
            autoNetKey,  // 自动备份网络类型
            uploadPath;  // 上传备份路径
    /**
     * Read once in doBusiness. After that, imgSwitch's checked state is what the code consults.
     */
    private boolean autoPhoto;
    private TextView tvLoc;

    //保存已选相册
    private ArrayList<AlbumEntity> selectEntities = new ArrayList<>();
    /**
     * Holds either "wifi" or "all". flowSwitch writes it and BackUpPhotos reads it to decide
     * whether mobile connections may be used.
     */
    private String netType = "wifi"; // 备份网络类型, 默认使用无线备份

    @Override
    public void initView() {
        mImmersionBar.fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true, 0f)
                .navigationBarColor(R.color.transparent, 0f)
                .navigationBarDarkIcon(true)
                .init();
        // Lets onEvent receive the picker result and finish messages. It is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        back = findViewById(R.id.back);
        progress = findViewById(R.id.progress);
        imgSwitch = findViewById(R.id.img_switch);
        video_switch = findViewById(R.id.video_switch);
        album = findViewById(R.id.album);
        tvAlbum = findViewById(R.id.tv_album);
        tvLook = findViewById(R.id.tv_look);
        tvLoc = findViewById(R.id.tv_loc);
        tip = findViewById(R.id.tip);
        flowSwitch = findViewById(R.id.flow_switch);
        goImg = findViewById(R.id.go_img);

        bfstate = findViewById(R.id.bfstate);
        percentage = findViewById(R.id.percentage);
        noopen = findViewById(R.id.noopen);
        hasopen = findViewById(R.id.hasopen);
        reset_backup = findViewById(R.id.reset_backup_record);

        // Colour stops for the ring's gradient.
        progress.setProgressColor(Color.parseColor("#073EC9"), Color.parseColor("#1A9AF5"),
                Color.parseColor("#1A9AF5"), Color.parseColor("#073EC9"), Color.parseColor("#073EC9"));
        noopen.setOnClickListener(this);
        back.setOnClickListener(this);
        tvLook.setOnClickListener(this);
        goImg.setOnClickListener(this);
        goImg.setOnClickListener(this);
        album.setOnClickListener(this);
        reset_backup.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Without device storage info the screen closes at once, before the keys are built or any
        // listener is attached.
        List<DeviceDiskEntity> deviceNasList = DeviceOperatorHelper.getDeviceNasList();
        if (deviceNasList == null || deviceNasList.size() == 0) {
            showToast("未获取到设备本地存储信息");
            finish();
            return;
        }
        autoPhotoKey = AppConstant.ShareKey.TURNON_AUTO_BACKUP + AppConstant.USER_ID + AppConstant.DEVICE_MAC;
        autoVideoKey = "videoAuto" + AppConstant.USER_ID + AppConstant.DEVICE_MAC;
        autoNetKey = AppConstant.ShareKey.BACKUP_NETSELECT + AppConstant.USER_ID + AppConstant.DEVICE_MAC;
        uploadPath = SharedUtil.instance().getString(AppConstant.ShareKey.ALBUM_BACKUP_PATH);
        // The backup location label is the first device's back folder name plus the phone model,
        // for example folder "X" and model "M" give "X/M".
        tvLoc.setText(deviceNasList.get(0).getBackFolderName() + File.separator + Build.MODEL);

        // 读取自动备份开关状态
        autoPhoto = SharedUtil.instance().getBoolean(autoPhotoKey, false);
        boolean autoVideo = SharedUtil.instance().getBoolean(autoVideoKey, false);
        // Checked states are restored before the listeners below are attached, so restoring them
        // does not save again or open the album picker.
        video_switch.setChecked(autoVideo);
        imgSwitch.setChecked(autoPhoto);

        //网络设置
        netType = SharedUtil.instance().getString(autoNetKey, "wifi");
        // Any stored value other than "wifi" shows flowSwitch as checked, meaning backup may run
        // on any network.
        if (netType.equals("wifi"))
            flowSwitch.setChecked(false);
        else
            flowSwitch.setChecked(true);


        // The new state is saved first. Turning on asks for storage permission and opens album
        // selection, while turning off refreshes the progress view and hides the album row.
        // selectEntities is kept either way.
        imgSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedUtil.instance().saveBoolean(autoPhotoKey, isChecked);
            if (isChecked) {
                checkPermission();
            } else {
                UpdateProgressUI();
                album.setVisibility(View.GONE);
            }
        });

        video_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedUtil.instance().saveBoolean(autoVideoKey, isChecked);
            if (isChecked) {
                // Scans for new videos once the storage permission is granted. Turning the
                // switch off stops every video upload task.
                PermissionUtil.checkPermissions(this, AppConstant.STORAGE_PERMISSION, granted -> {
                    if (granted)
                        BackUps.inspectNewVideo();
                });
            } else {
                VideoBackUploadManager.getInstance().stopAllUploadTask();
            }
            // Runs after both branches, so the progress view reflects the video switch right away.
            UpdateProgressUI();
        });

        flowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedUtil.instance().saveString(autoNetKey, "all");
                } else {
                    SharedUtil.instance().saveString(autoNetKey, "wifi");
                }
                // Reading back into netType means the next BackUpPhotos call uses the new choice.
                netType = SharedUtil.instance().getString(autoNetKey, "wifi");
            }
        });

        // Rebuilds the selection from stored albums with status 0 for this user and device. Only
        // the folder name and path are copied into each AlbumEntity.
        List<BackupAlbumEntity> list = LitePal.where("status=0 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(BackupAlbumEntity.class);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BackupAlbumEntity item = list.get(i);
                AlbumEntity en = new AlbumEntity();
                en.setFolderName(item.getFolderName());
                en.setFolderPath(item.getFolderPath());
                selectEntities.add(en);
            }
        }
        initSeleAlbum();
        UpdateProgressUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each resume, if no selected album rows remain, the photo switch is forced off.
        // setChecked only fires the listener when the state actually changes, and the listener
        // then saves false and refreshes the view.
        List<BackupAlbumEntity> backupAlbumEntities = LitePal.where("status=0 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(BackupAlbumEntity.class);
        if (backupAlbumEntities.size() == 0) {
            SharedUtil.instance().saveBoolean(autoPhotoKey, false);
            imgSwitch.setChecked(false);
        }
    }

    /**
     * Works only when a switch is on. Photos count rows with status other than 2, and those with
     * status 1 are done. Videos count every row, and those with status "2" are done. For example,
     * 8 photos with 5 done plus 4 videos with 2 done gives 7/12. When the total is 0 the texts
     * keep their earlier values.
     */
    private void UpdateProgressUI() {
        if (imgSwitch.isChecked() || video_switch.isChecked()) {
            noopen.setVisibility(View.GONE);
            hasopen.setVisibility(View.VISIBLE);
            int Count = LitePal.where("status!=2 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(BackupPhotoEntity.class);
            int Post = LitePal.where("status=1 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(BackupPhotoEntity.class);
            int videoCount = LitePal.where("userId=? and deviceMac=?", AppConstant.USER_ID + "", AppConstant.DEVICE_MAC + "").count(BackupFileEntity.class);
            int videoPost = LitePal.where("status=? and userId=? and deviceMac=?", "2", AppConstant.USER_ID + "", AppConstant.DEVICE_MAC + "").count(BackupFileEntity.class);
            Count = Count + videoCount;
            Post = Post + videoPost;
            if (Count != 0) {
                tip.setVisibility(View.VISIBLE);
                percentage.setVisibility(View.VISIBLE);
                tip.setText("已备份" + Post + "/" + Count + "个文件");
                progress.setMax(Count);
                progress.setProgress(Post);
                // PercentUtil's text has its "%" removed because the layout shows the sign on its
                // own.
                percentage.setText(PercentUtil.get(Post, Count).replace("%", ""));
                // The text reads complete only when every counted file is done; otherwise it says
                // backup is in progress.
                if (Count == Post)
                    bfstate.setText("备份已完成");
                else
                    bfstate.setText("相册自动备份中...");
            }
        } else {
            // With both switches off the counts are not queried; the panel resets to its
            // not-started state.
            noopen.setVisibility(View.VISIBLE);
            hasopen.setVisibility(View.GONE);
            bfstate.setText("未开启备份");
            percentage.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);
            progress.setProgress(0);
        }
    }

    /**
     * Only after storage permission is granted does it open AlbumSeleActivity, marked as coming
     * from ImgFragment for a backup. The current selection is passed only when it is non-empty. If
     * permission is denied nothing happens, and the switch stays checked.
     */
    private void checkPermission() {
        PermissionUtil.checkPermissions(this, AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    Bundle bundle = new Bundle();
                    bundle.putString("UploadFrom", "ImgFragment");
                    bundle.putString("OperatorType", "backup");
                    if (selectEntities != null && selectEntities.size() > 0)
                        bundle.putSerializable("AlbumEntities", selectEntities);
                    ActivityHelper.getInstance().startActivity(BackUpActivityNew.this, AlbumSeleActivity.class, bundle);
                }
            }
        });
    }


    /**
     * Cancels every running and queued call on the app's shared OkHttpClient, not only backup
     * uploads.
     */
    private void stopBackup() {
        OkHttpClient client = App.getInstance().myOkHttp.getOkHttpClient();
        for (Call call : client.dispatcher().runningCalls()) {
            call.cancel();
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            call.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.go_img:
                ActivityHelper.getInstance().startActivity(this, new NewImgAndVideoFragment());
                break;
            // Checking the switch fires its listener, which opens album selection just as toggling
            // it by hand does.
            case R.id.noopen:
                imgSwitch.setChecked(true);
                break;
            case R.id.reset_backup_record:
                // After confirmation, clears the saved switch states and unchecks both switches.
                // Their listeners fire, so video upload tasks stop. It then deletes every row of
                // the three backup tables with no user or device filter, and empties the in-memory
                // selection.
                ShowHintDialog hintDialog = new ShowHintDialog();
                hintDialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
                    @Override
                    public void onClickListener(String flag, String data) {
                        hintDialog.dismiss();
                        if (TextUtils.equals(flag, "OK")) {
                            // This key is built the same way as autoPhotoKey.
                            SharedUtil.instance().saveBoolean(AppConstant.ShareKey.TURNON_AUTO_BACKUP + AppConstant.USER_ID + AppConstant.DEVICE_MAC, false);
                            SharedUtil.instance().saveBoolean(autoPhotoKey, false);
                            SharedUtil.instance().saveBoolean(autoVideoKey, false);
                            video_switch.setChecked(false);
                            imgSwitch.setChecked(false);
                            album.setVisibility(View.GONE);
                            LitePal.deleteAll(BackupAlbumEntity.class);
                            LitePal.deleteAll(BackupPhotoEntity.class);
                            LitePal.deleteAll(BackupFileEntity.class);
                            selectEntities.clear();
                            showToast("重置成功");
                        }
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("Title", "重置备份记录");
                bundle.putString("Content", "重置后会清除所有相册备份记录并清空自动备份相关配置，但是不会删除已备份的任何文件。重置后需要手动开启备份开关才能继续备份。确认是否继续?");
                bundle.putString("CancelText", "取消");
                bundle.putString("OkText", "确认");
                hintDialog.setArguments(bundle);
                hintDialog.showNow(getSupportFragmentManager(), "show");
                break;
            case R.id.album:
                checkPermission();
                break;
            case R.id.tv_look:
                Bundle bundle1 = new Bundle();
                // A path ending in the backup folder name is opened as it is. Otherwise its parent
                // is opened, so "a/b/c" opens "a/b".
                if (uploadPath.endsWith("我的备份")) {
                    bundle1.putString("FilePath", uploadPath);
                } else {
                    int index = uploadPath.lastIndexOf(File.separator);
                    bundle1.putString("FilePath", uploadPath.substring(0, index));
                }
                ActivityHelper.getInstance().startActivity(BackUpActivityNew.this, bundle1, new FileFragment());
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Strings containing "ImageBackup" come from album selection. The exact ALBUM_BACK_UP message
     * means no new albums arrived, so the switch is turned off only if nothing was selected
     * before. Any other such string carries a JSON album array after its first 11 characters. That
     * array replaces the selection, resets BackupUploadManager.count and starts a backup. Finish
     * messages only refresh progress.
     */
    public void onEvent(String aesUrl) {
        if (!TextUtils.isEmpty(aesUrl) && aesUrl.contains("ImageBackup")) {
            if (TextUtils.equals(AppConstant.Message.ALBUM_BACK_UP, aesUrl)) {
                if (selectEntities == null || selectEntities.size() == 0)
                    imgSwitch.setChecked(false);
            } else {
                imgSwitch.setChecked(true);
                selectEntities.clear();
                List<AlbumEntity> list = JSON.parseArray(aesUrl.substring(11), AlbumEntity.class);
                selectEntities.addAll(list);
                BackupUploadManager.count = 0;
                BackUpPhotos();
                UpdateProgressUI();
            }
            initSeleAlbum();
        } else if (aesUrl.equals(AppConstant.Message.BACKUP_FINISH) || aesUrl.equals(AppConstant.Message.VIDEO_BACKUP_FINISH)) {
            UpdateProgressUI();
        }

    }


    /**
     * Joins the album names with "、" and then appends the count; albums A and B give "已经选择
     * A、B、共2个相册". With no albums the label text is left alone and the row is hidden.
     */
    private void initSeleAlbum() {
        //根据相册集合显示相册
        String selemName = "";
        for (AlbumEntity en : selectEntities) {
            selemName = selemName + en.getFolderName() + "、";
        }
        if (!selemName.isEmpty()) {
            selemName = selemName + "共" + selectEntities.size() + "个相册";
            tvAlbum.setText("已经选择 " + selemName);
        }
        if (selectEntities.size() == 0) {
            album.setVisibility(View.GONE);
        } else {
            album.setVisibility(View.VISIBLE);
        }
    }


    //备份图片,视频
    private void BackUpPhotos() {
        // Needs a selection and a non-zero connectivity status. When netType is "wifi", files are
        // queued only if the status is 1, with no message otherwise. With "all", any connection is
        // used.
        if (selectEntities == null || selectEntities.size() == 0) {
            showToast("请选择要备份的相册");
        } else if (NetWorkUtil.getConnectivityStatus(this) == 0) {
            showToast("当前网络异常，请连接网络");
        } else {
            if (imgSwitch.isChecked()) {
                if (netType.equals("wifi")) {
                    if (NetWorkUtil.getConnectivityStatus(this) == 1)
                        BackUps.addFileToBackup(selectEntities);
                } else {
                    BackUps.addFileToBackup(selectEntities);
                }
            }
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.backup_activity;
    }

    @Override
    public BasePresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }
}
