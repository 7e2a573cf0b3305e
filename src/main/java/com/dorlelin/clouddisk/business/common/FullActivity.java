/*
 * Hosts one fragment full screen. onCreate picks a system-bar style from the "Theme" extra, takes
 * the fragment that ActivityHelper currently holds, gives it the launch extras and places it in
 * the container. It finishes at once when no fragment is held. Results from other activities are
 * routed by request code: camera photos, the Tencent SDK, UCrop output, or back to the held
 * fragment, with image paths published as EventBus strings. A back press either becomes an
 * EventBus message for a fixed set of fragment class names or closes the activity after
 * ActivityHelper clears its fragment.
 */
package com.dorlelin.clouddisk.business.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.jl.base.eventBus.EventBus;
import com.jl.base.log.LogUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.helper.QQUIListener;
import com.dorlelin.clouddisk.utils.AlxBitmapUtils;
import com.dorlelin.clouddisk.utils.ImageUtil;
import com.tencent.tauth.Tencent;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class FullActivity extends AppCompatActivity  {

    /**
     * Static handle to the most recently created instance, reassigned each time onCreate runs.
     */
    public static Activity activity;
    public ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full);
        activity = this;
        Bundle bundle = this.getIntent().getExtras();
        // A missing bundle or an empty "Theme" extra falls back to theme_blackonwhite, not to the
        // final else branch of initImmersionBar.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("Theme"))) {
            initImmersionBar(bundle.getString("Theme"));
        } else {
            initImmersionBar("theme_blackonwhite");
        }
        // If ActivityHelper holds no fragment when the activity is launched, the activity finishes
        // before any fragment transaction or theme-independent setup.
        Fragment start= ActivityHelper.getInstance().getFragment();
        if(start==null){
            finish();
            return;
        }
        // The whole extras bundle, which may be null, becomes the fragment's arguments, so the
        // fragment sees the same "Theme" key and every other extra.
        start.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_full_condition,start).commit();
        initbt();
    }

    /**
     * Maps a theme name to ImmersionBar settings. Only theme_blackonwhite uses
     * fitsSystemWindows(true), which keeps content below the status bar; the other branches let
     * content draw under it. An unknown name gets dark status-bar text with a white navigation
     * bar.
     */
    protected void initImmersionBar(String theme) {
        mImmersionBar = ImmersionBar.with(this);
        if (TextUtils.equals(theme, "theme_blackonwhite")) {
            mImmersionBar.fitsSystemWindows(true)
                    .statusBarColor(R.color.colorWhite)
                    .statusBarDarkFont(true, 0.2f)
                    .navigationBarColor(R.color.white, 0.0F)
                    .navigationBarDarkIcon(true)
                    .init();
        } else if(TextUtils.equals(theme, "theme_immersion_black")) {
            mImmersionBar.fitsSystemWindows(false)
                    .statusBarDarkFont(true, 0.2f).init();
        } else if(TextUtils.equals(theme, "theme_immersion_white")) {
            mImmersionBar.fitsSystemWindows(false)
                    .statusBarDarkFont(false, 0.2f).navigationBarColor(R.color.white, 0.0F)
                    .navigationBarDarkIcon(true).init();

        }else if(TextUtils.equals(theme, "transparent")){
            mImmersionBar.fitsSystemWindows(false)
                    .transparentNavigationBar()
                    .transparentBar().init();

        } else {
            mImmersionBar.fitsSystemWindows(false)
                    .statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white, 0.0F)
                    .navigationBarDarkIcon(true).init();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super drops the touch from the whole view tree while
        // PopupWindowManager reports a popup showing.
        if (PopupWindowManager.getInstance().isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initbt() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch ( requestCode) {
            // Camera capture: the photo is expected in AppConstant.LOCAL_AVATAR_PATH under the
            // file name saved as "photoUrl", with "file.jpg" as the default.
            case 1000:
                // 判断 resultCode 不能等于 RESULT_CANCELED
                if ( resultCode == Activity.RESULT_OK ) {
                    String photoUrl = SharedUtil.instance().getString("photoUrl",
                            "file.jpg");
                    File path1 =new File(AppConstant.LOCAL_AVATAR_PATH);
                    // The folder is created if absent, but if the camera wrote no file there, the
                    // existence check below returns without posting anything.
                    if(!path1.exists()){
                        path1.mkdirs();
                    }
                    File file =new File(path1, photoUrl);
                    final String absolutePath = file.getAbsolutePath();

                    LogUtil.e("","Alex","拍摄图片暂存到了"+absolutePath);
                    file = new File(absolutePath);
                    if(!file.exists()) {
                        return;
                    }
                    try {
                        // Loads, compresses and saves a copy through ImageUtil, then posts
                        // "GetPhotoFromCameraByPersonInfoFragment:" plus the saved path. An
                        // exception anywhere in this chain is only printed, so no event is sent.
                        String picPath = ImageUtil.saveBitmap(ImageUtil.compressImage(ImageUtil.getimage(absolutePath)),file.getName());
                        LogUtil.e("","Alex",picPath+"=="+file.length());
                        EventBus.getDefault().post("GetPhotoFromCameraByPersonInfoFragment:"+picPath);
                        AlxBitmapUtils.insertImage(FullActivity.this, getContentResolver(), file, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Hands the result and its intent to the Tencent SDK, with a QQUIListener bound to
            // this activity as the callback.
            case 10103:
                Tencent.onActivityResultData(requestCode, resultCode, data,
                        new QQUIListener(FullActivity.this));
                break;
            case 69:
                if (resultCode == RESULT_OK) {
                    // UCrop.getOutput reads the cropped image Uri from the result intent. Its path
                    // is posted with the same event prefix as the camera branch.
                    final Uri resultUri = UCrop.getOutput(data);
                    LogUtil.e("","图片地址：", resultUri.getPath());
                    EventBus.getDefault().post("GetPhotoFromCameraByPersonInfoFragment:"+resultUri.getPath());
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    LogUtil.e("ActivityResult", "测试：", "RESULT");
                    // A RESULT_OK result is forwarded to the fragment ActivityHelper holds; any
                    // other result code for this request is ignored.
                    Fragment fragment = ActivityHelper.getInstance().getFragment();
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                        LogUtil.e("ActivityResult", "测试：", fragment.getClass().getSimpleName());
                    }
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = ActivityHelper.getInstance().getFragment();
        if(fragment!=null){
            String className=fragment.getClass().getSimpleName();
            // For these fragments, back becomes an ON_BACKKEY_PRESS event and the activity stays
            // open. Matching is by simple class name, so a renamed class falls through to the
            // normal close path.
            if(TextUtils.equals(className,"FileFragment")||
                    TextUtils.equals(className,"SeleFolderFragment")|| TextUtils.equals(className,"MovalSeleFolderFragment")
                    || TextUtils.equals(className,"SeleDeviceBTFileFragment")
                    ||TextUtils.equals(className,"SafeFragment")
                    ||TextUtils.equals(className,"SpaceFragment")
                    ||TextUtils.equals(className,"BackupFragment")
                    ||TextUtils.equals(className,"ImageBackupFragment")
                    ||TextUtils.equals(className,"MainUsbFileFragment")
                    ||TextUtils.equals(className,"FavoriteFragment")
                    ||TextUtils.equals(className,"GroupDetailFragment")
                    ||TextUtils.equals(className,"ShareDetailFragment")
                    ||TextUtils.equals(className,"WebviewFragment")
                    ||TextUtils.equals(className,"DlnaPathFragment")
                    ||TextUtils.equals(className,"UpgradeStatusFragment")
                    ||TextUtils.equals(className,"ConfigNetFragment")
                    ||TextUtils.equals(className,"LoginFragment")

            ){
                EventBus.getDefault().post(AppConstant.Message.ON_BACKKEY_PRESS);
                return;
            }
            // AlbumListFragment posts ALBUM_BACK_UP, but unlike the names above it still continues
            // to close the activity.
            if(TextUtils.equals(className,"AlbumListFragment")){
                EventBus.getDefault().post(AppConstant.Message.ALBUM_BACK_UP);
            }
        }
        // ActivityHelper's held fragment is cleared before the default back handling closes the
        // activity.
        ActivityHelper.getInstance().fragmentDestory();
        super.onBackPressed();
    }

    /**
     * Maps a density value to a size by thresholds: 120 gives 36, 160 gives 48, 200 gives 72, 300
     * gives 96, and anything above 320 gives 108.
     */
    private int dpi(int density) {
        if (density <= 120)//低密度ldpi
        {
            return 36;
        } else if (density <= 160) {
            return 48;
        } else if (density <= 240) {
            return 72;
        } else if (density <= 320) {
            return 96;
        }
        return 108;

    }
}
