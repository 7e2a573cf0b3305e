/*
 * Shows the system permission dialog for the array passed by PermissionChecker, turns the answer
 * into one PermissionEvent posted on EventBus, and closes itself. onCreate starts the request with
 * a fixed request code. onRequestPermissionsResult reads the rationale flag for each permission
 * and hands the flags, with the grant results, to requestPermissionsResult, which picks AGREE,
 * REFUSED or REFUSED_NOT_REMIND.
 */
package com.jl.base.permission.impl;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.jl.base.eventBus.EventBus;
import com.jl.base.permission.PermissionChecker;

/**
 * @Description: 权限申请界面
 */
public class PermissionActivity extends Activity {

    private static final int PERMISSION_RESULT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The array PermissionChecker put under PERMISSION. The event sent back carries the
        // permissions array from the result callback, or this array when the request was cancelled.
        String[] permission = getIntent().getStringArrayExtra(PermissionChecker.PERMISSION);
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(false, 0.5f)
                .navigationBarDarkIcon(false)
                .transparentNavigationBar().init();
        ActivityCompat.requestPermissions(this, permission,
                PERMISSION_RESULT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_RESULT:
                // The flags are read while the activity is still alive. After a denial, false
                // means the user chose not to be asked again.
                boolean[] shouldShowRequestPermission = new boolean[permissions.length];
                for (int i = 0; i < shouldShowRequestPermission.length; i++) {
                    shouldShowRequestPermission[i] = shouldShowRequestPermissionRationale(permissions[i]);
                }
                requestPermissionsResult(permissions, grantResults, shouldShowRequestPermission);
                break;
        }
        // Runs for every request code, so the screen does not stay open after a result.
        finish();// 申请完后，销毁此界面
    }

    /**
     * 根据授权结果发送权限事件
     * @param permissions
     * @param grantResults
     * @param shouldShowRequestPermissionRationale
     */
    private void requestPermissionsResult(String[] permissions, int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
        // Empty result arrays mean the request was interrupted, so it is reported as refused.
        if (grantResults.length == 0) {
            String[] requested = getIntent().getStringArrayExtra(PermissionChecker.PERMISSION);
            EventBus.getDefault().post(new PermissionEvent(PermissionChecker.REFUSED, requested,
                    requested != null && requested.length > 0 ? requested[0] : null));
            finish();
            return;
        }
        // The first denied permission decides the outcome and is reported as refusedPermission;
        // later entries are not examined. Example: CAMERA granted and RECORD_AUDIO denied with
        // rationale true gives REFUSED with RECORD_AUDIO.
        int length = permissions.length;
        for (int j = 0; j < length; j++) {
            if (grantResults[j] != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale[j]) {
                    EventBus.getDefault().post(new PermissionEvent(PermissionChecker.REFUSED, permissions, permissions[j]));
                    finish();
                    return;
                } else {
                    EventBus.getDefault().post(new PermissionEvent(PermissionChecker.REFUSED_NOT_REMIND, permissions, permissions[j]));
                    finish();
                    return;
                }
            }
        }
        // Reached only when every entry was granted.
        PermissionEvent permissionEvent=new PermissionEvent(PermissionChecker.AGREE, permissions, null);
        //需要onEventMainThread回调接收必须注册
        EventBus.getDefault().post(permissionEvent);
        finish();
    }
}
