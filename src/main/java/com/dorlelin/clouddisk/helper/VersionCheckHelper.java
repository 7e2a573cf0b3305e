/*
 * Checks the server for a newer app version and guides the user through updating. check clears the
 * forced-upgrade flag, requests version data through CommonHttp, and posts the result to the UI
 * thread. There showUpdateDialog compares the server versionCode with the installed one and, if it
 * is higher, records that a new version exists and opens the upgrade popup anchored to the stored
 * view. The download choice checks connectivity, asks for confirmation on mobile data, and then
 * startDownload requests storage permission and opens either AppUpgradeActivity or
 * UpdateDownloadService. The context is cast to Activity, so it must be one.
 */
package com.dorlelin.clouddisk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseObserver;
import com.jl.base.log.KLog;
import com.jl.base.permission.PermissionResult;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.activity.AppUpgradeActivity;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.common.AppVersionEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.service.UpdateDownloadService;

public class VersionCheckHelper {

    private Context context;
    /**
     * Set only by check and used as the popup anchor, so calling showUpdateDialog directly before
     * check passes a null anchor.
     */
    private View view;

    public VersionCheckHelper(Context context) {
        this.context = context;
    }

    /**
     * apk升级检测请求回调
     */
    public interface CheckUpdateRequestCallBack {
        void callBack(AppVersionEntity result);
    }

    /**
     * 请求升级信息
     */
    public void requestUpdate(final CheckUpdateRequestCallBack callBack) {
        CommonHttp commonHttp = new CommonHttp();
        // The callback runs only when code is 0 and data is non-null; failures and non-zero codes
        // produce no callback at all.
        commonHttp.getVersionByApp(new BaseObserver<AppVersionEntity>("requestUpdate") {
            @Override
            public void onSuccess(int code, String msg, AppVersionEntity data) {
                Log.e("requestUpdate", "code=" + code + ",msg=" + msg);
                if (code == 0 && data != null) {
                    if (callBack != null) {
                        callBack.callBack(data);
                    }
                }
            }

            @Override
            public void onFailed(String msg, int id) {

            }
        });
    }

    public void check(View view) {
        this.view = view;
        // The flag is cleared before each request, and nothing in this class sets it back to true.
        SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_FORCE_UPGRADE, false);
        requestUpdate(new CheckUpdateRequestCallBack() {
            @Override
            public void callBack(AppVersionEntity result) {
                KLog.e("版本信息: " + JSON.toJSONString(result));
                // Runs on the UI thread because showUpdateDialog builds popups and dialogs.
                HandlerUtils.postUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateDialog(result);
                    }
                });

            }
        });
    }

    public void showUpdateDialog(AppVersionEntity result) {
        // Example: with 12 installed, a server versionCode of 12 returns here, while 13 goes on to
        // the popup. A null result also returns.
        if (result == null || result.getVersionCode() <= AppUtil.getVersionCode(context)) {
            return;
        }


        // The flag is set before the popup opens and stays true; nothing here clears it.
        SharedUtil.instance().saveBoolean(AppConstant.ShareKey.APP_HAS_NEW_VERSION, true);
        DevicePopMgr.showAppUpgradePop((Activity) context, this.view, result, new PopItemClickListener() {
            @Override
            public void onPopItemClick(String type, String value) {
                // Only "Close" dismisses the shared PopupWindowManager window. Any other type
                // counts as a download request, and value is ignored.
                if (TextUtils.equals(type, "Close")) {
                    PopupWindowManager.getInstance().dismiss();
                } else {
                    if (!NetWorkUtil.isConnected(context)) {
                        Toast.makeText(context, "请检查您的网络连接", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // If the device is connected but reports neither Wi-Fi nor mobile, neither
                    // branch runs and nothing happens.
                    if (NetWorkUtil.isConnectedWifi(context)) {
                        startDownload(result);
                    } else if (NetWorkUtil.isConnectedMobile(context)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("温馨提示").setMessage("当前正在使用流量上网，是否继续下载？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The confirmation dialog is dismissed first, then the
                                        // download starts with the same version data.
                                        startDownload(result);

                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            }
        });
    }

    private void openBrowser(String url) {
        // Builds an ACTION_VIEW intent from the URL so the system picks an app able to open it.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    private void startDownload(AppVersionEntity entity) {
        // A denied permission ends silently. An upgradeMethod of 1 opens AppUpgradeActivity with
        // the whole entity under "AppVersionEntity"; any other value starts the download service
        // with just the URL under "downloadUrl".
        PermissionUtil.checkPermissions(context, AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    if (entity.getUpgradeMethod() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("AppVersionEntity", entity);
                        ActivityHelper.getInstance().startActivity((Activity) context, AppUpgradeActivity.class, bundle);
                    } else {
                        Intent intent = new Intent(context, UpdateDownloadService.class);
                        intent.putExtra("downloadUrl", entity.getUrl());
                        context.startService(intent);
                    }
                }
            }
        });
    }
}
