package com.jl.base.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.jl.base.R;
import com.jl.base.permission.PermissionChecker;
import com.jl.base.permission.PermissionResult;

/**
 * Runtime permission requests through PermissionChecker. When the user has refused with "don't ask
 * again", a dialog offers the app's settings page.
 */
public class PermissionUtil {

    public static boolean hasPermission(Context context, String[] permissions) {
        return PermissionChecker.checkPermissionWithoutGrant(context, permissions);
    }

    public static void checkPermission(Context context, String permission, PermissionResult result) {
        checkPermissions(context, new String[]{permission}, result);
    }

    /**
     * result gets true only when every permission is granted.
     */
    public static void checkPermissions(final Context context, String[] permissions, final PermissionResult result) {
        new PermissionChecker().checkPermissionsDetail(context, permissions, (code, refusedPermission) -> {
            if (code == PermissionChecker.REFUSED_NOT_REMIND) {
                showNotRemindDialog(context, refusedPermission);
            }
            if (result != null) {
                result.onResult(code == PermissionChecker.AGREE);
            }
        });
    }

    private static void showNotRemindDialog(Context context, String permission) {
        Activity activity = context instanceof Activity ? (Activity) context : ScreenManager.getScreenManager().currentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String name = getPermissionName(activity, permission);
        String message = activity.getString(R.string.perimission_not_remind_tip, name);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.perimission_not_remind_title)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton(R.string.perimission_not_remind_setting, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                })
                .show();
    }

    private static String getPermissionName(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        switch (permission) {
            case Manifest.permission.RECORD_AUDIO:
                return context.getString(R.string.perimission_not_remind_audio);
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return context.getString(R.string.perimission_not_remind_calendar);
            case Manifest.permission.CAMERA:
                return context.getString(R.string.perimission_not_remind_camera);
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return context.getString(R.string.perimission_not_remind_file);
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return context.getString(R.string.perimission_not_remind_location);
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
                return context.getString(R.string.perimission_not_remind_tel);
            default:
                return "";
        }
    }
}
