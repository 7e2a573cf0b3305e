/*
 * Builds and shows the app's confirmation and notice dialogs, then reports the user's choice to a
 * PopItemClickListener as a string tag plus an optional string value. Most methods create a fresh
 * ShowHintDialog and give it its texts through the argument keys Title, Content, CancelText and
 * OkText. They show it synchronously on the given FragmentManager and, when the operator is "OK",
 * call the listener with a tag fixed for that method. The rest inflate their own layouts into an
 * Android AlertDialog or a DialogX CustomDialog, and the mobile-network ones save a checkbox
 * choice through SharedUtil before reporting. The only shared state is the static customDialog,
 * which stops the DialogX variant from opening twice until its dismiss callback clears it.
 */
package com.dorlelin.clouddisk.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.manager.ShareManager;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.views.dialog.ShowHintDialog;

/**
 * Holds only static methods. Each call builds a new dialog object, so two calls in a row put two
 * dialogs on screen; only the DialogX overload of showFLOWTRANSFERALLOW guards against that.
 */
public class DialogManager {

    /**
     * Points at the DialogX dialog currently open from showFLOWTRANSFERALLOW(String, ...), or is
     * null when none is open. It is set when the dialog is shown and reset in its onDismiss
     * callback. While it is non-null, further calls to that overload return at once.
     */
    private static CustomDialog customDialog;

    /**
     * Asks before deleting files and, on confirm, reports "DeletePost" with postContent passed
     * through unchanged, so the caller gets back exactly what it handed in. The listener must be
     * non-null, because it is used without a check when OK is pressed.
     */
    public static void showFileDeleteHintDialog(String postContent, FragmentManager supportFragmentManager, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                // Dismissing comes before the listener call, so the dialog closes even if the
                // listener's work throws or opens another dialog.
                dialog.dismiss();
                // TextUtils.equals also accepts a null operator. Any operator other than "OK", a
                // cancel included, only closes the dialog and reports nothing.
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("DeletePost", postContent);
                }
            }
        });

        // ShowHintDialog reads these texts by key, so the key strings must match its own spelling
        // exactly or the field stays at that dialog's default.
        Bundle bundle = new Bundle();
        bundle.putString("Title", "确认删除所选文件？");
        bundle.putString("Content", "删除的文件可通过回收站还原，超过30天将彻底删除。");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认删除");
        // Arguments are attached before the fragment is added. Fragment.setArguments throws
        // IllegalStateException once the fragment is added and its state has been saved.
        dialog.setArguments(bundle);
        // showNow commits the fragment transaction immediately, so calling it after the host has
        // saved its instance state throws IllegalStateException. Every dialog here uses the tag
        // "show", so findFragmentByTag cannot tell them apart.
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Same flow as the file delete prompt, but the confirm tag is "AlbumDeletePost", so one
     * listener can handle both and branch on the tag.
     */
    public static void showAlbumDeleteHintDialog(String postContent, FragmentManager supportFragmentManager, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("AlbumDeletePost", postContent);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "确认删除相册？");
        bundle.putString("Content", "相册删除后，所有成员将无法再看到这个相册");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认删除");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Unlike the other prompts, this forwards the content string the dialog's own callback
     * supplies, not a value from the caller. The listener gets "FormatNas" with whatever
     * ShowHintDialog passes as content.
     */
    public static void showNasFormatHintDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("FormatNas", content);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "发现新磁盘");
        bundle.putString("Content", "在未初始化磁盘前，将无法使用存储类应用，是否初始化？");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * title is used only to build the message text. The listener gets "RarPost" with postContent,
     * so the archive name must be carried by postContent or known to the caller.
     */
    public static void showRarHintDialog(String title, String postContent, FragmentManager supportFragmentManager, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("RarPost", postContent);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "压缩文件");
        // String concatenation turns title "photos" into "[photos.zip]". A null title gives
        // "[null.zip]".
        bundle.putString("Content", "压缩成["+title+".zip]<br>保存到当前目录下");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认压缩");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Confirms extraction and reports "JieYaPost" with postContent unchanged.
     */
    public static void showJieYaHintDialog(String postContent, FragmentManager supportFragmentManager, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("JieYaPost", postContent);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "解压文件");
        bundle.putString("Content", "解压到文件所在目录<br>是否开始解压？");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认解压");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Reports the same "DeletePost" tag as showFileDeleteHintDialog and
     * showDownloadFileDeleteHintDialog, so the listener can only tell a permanent recycle-bin
     * delete from the others by which method it came through.
     */
    public static void showRecycleDeleteHintDialog(String postContent, FragmentManager supportFragmentManager,PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("DeletePost", postContent);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "彻底删除");
        bundle.putString("Content", "彻底删除后，文件将从设备中永久删除，且无法还原，是否继续？");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认删除");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Clearing the recycle bin takes no subject, so the listener is called with "ClearRecycle" and
     * a null value and must not dereference it.
     */
    public static void showRecycleClearHintDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("ClearRecycle", null);
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("Title", "清空回收站");
        bundle.putString("Content", "清空回收站后，所有文件将从设备中永久删除，且无法还原，是否继续？");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Confirms resetting the vault password. Reports "ResetPost" with a null value.
     */
    public static void showResetPWHintDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("ResetPost", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "重置保险箱");
        bundle.putString("Content", "重置密码后，保险箱内容将被清空，是否继续？");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Reports "Clear" with a null value. showClearTaskDialog uses the same tag, so a shared
     * listener must know which dialog it opened. The message uses a newline character to split its
     * two sentences.
     */
    public static void showClearDownloadDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("Clear", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "清空下载列表");
        bundle.putString("Content", "清空后，下载记录将不可恢复！\n该操作不会删除本地文件。");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Confirms restoring network settings and reports "NetRecovery" with a null value. Which
     * device is meant is left to the caller's context.
     */
    public static void showNetWorkRecoveryDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("NetRecovery", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "恢复网络设置");
        bundle.putString("Content", "请确定是否恢复网络设置");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Confirms removing the current device and reports "Delete". The device is not passed, so the
     * caller must keep track of it.
     */
    public static void showDeleteClientDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {

        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("Delete", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "设备删除");
        bundle.putString("Content", "请确定是否删除当前设备");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Confirms unbinding from the current device and reports "Unbind" with a null value.
     */
    public static void showUnbindDeviceDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {

        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("Unbind", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "设备解绑");
        bundle.putString("Content", "请确定是否和当前设备解除绑定");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Confirms removing a user from the device and reports "DeleteBindUser". The user is not part
     * of the callback, so the caller must remember which one was chosen.
     */
    public static void showDeleteShareUserDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("DeleteBindUser", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "从设备移除此用户");
        bundle.putString("Content", "请确定是否从设备移除此用户");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Confirms a device reboot and reports "DeviceReboot" with a null value.
     */
    public static void showDeviceRebootDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {

        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("DeviceReboot", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "设备重启");
        bundle.putString("Content", "请确定是否重启当前设备");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Confirms a factory reset and reports "DeviceRecovery" with a null value.
     */
    public static void showDeviceRecoveryDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {

        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("DeviceRecovery", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "恢复出厂设置");
        bundle.putString("Content", "请确定是否恢复出厂设置");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * userName appears only in the message. The listener gets "TransferMgr" with null, so the
     * caller must keep the target user itself. A null userName is shown as "null".
     */
    public static void showTransferMgrDialog(FragmentManager supportFragmentManager, String userName, PopItemClickListener listener) {

        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("TransferMgr", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "确认转让您的管理员身份？");
        bundle.putString("Content", "每台设备只有一个管理员！身份转让给“" + userName + "”后，您将失去该设备的管理员权限");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Confirms clearing the app cache and reports "Clean" with a null value.
     */
    public static void showCleanCashDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {

        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("Clean", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "清除APP缓存？");
        bundle.putString("Content", "清除APP缓存后，所有缓存数据都将被删掉（包括图片、音视频、数据库等）");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Reports "Logout", the same tag as showTerminalLogoutDialog. Only the title and message
     * differ between the two.
     */
    public static void showLogoutDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {

        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("Logout", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "退出登录");
        bundle.putString("Content", "退出登录后，登录状态将无效，需重新进行登录");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Same tag as showLogoutDialog, so a listener shared by both cannot tell which logout was
     * confirmed.
     */
    public static void showTerminalLogoutDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {

        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("Logout", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "终端退出登录");
        bundle.putString("Content", "退出登录后，此终端登录状态将无效，需重新进行登录");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Confirms deleting one contacts backup and reports "DeleteContact". The backup to delete is
     * not passed back.
     */
    public static void showContactDeleteDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {

        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("DeleteContact", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "通讯录备份删除");
        bundle.putString("Content", "此通讯录备份删除后，将不可恢复，请确认是否删除");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Confirms clearing all backup records and reports "ClearRecord" with a null value.
     */
    public static void showContactClearRecordDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {

        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("ClearRecord", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "清空备份记录");
        bundle.putString("Content", "清空后，所有备份数据都将删除且不可恢复，请确认是否清空");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Asks whether to leave while a device upgrade is running. Reports "Back" on confirm, and
     * staying needs no callback.
     */
    public static void showUpgradeBackDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("Back", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "设备升级中");
        bundle.putString("Content", "当前设备正在升级中，若退出，会对设备升级造成不可控影响，请确认是否退出");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Informational notice: the bundle sets only OkText, and pressing a button just closes the
     * dialog.
     */
    public static void showOfflineLoginByDeviceSelectDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "离线登录");
        bundle.putString("Content", "请确保连接当前设备Wi-Fi环境，以支持离线登录");
        bundle.putString("OkText", "知道了");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Unlike the fixed-tag prompts, this forwards the raw operator string as the tag. The listener
     * sees every button choice, not only confirm, and a null listener is allowed.
     */
    public static void showFingerprintDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                // This null check, and the one in showSystemFingerprintDialog, are the only ones
                // in these prompts. Elsewhere a null listener fails on confirm.
                if (listener != null) {
                    listener.onPopItemClick(operator, null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "指纹录入");
        bundle.putString("Content", "当前手机并未录入指纹，为确保指纹登录的正常使用，是否录入指纹");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Same behaviour as showFingerprintDialog. Only the cancel label differs, offering another
     * login method, so the caller should read the forwarded operator to pick the next step.
     */
    public static void showSystemFingerprintDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onPopItemClick(operator, null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "指纹录入");
        bundle.putString("Content", "当前手机并未录入指纹，为确保指纹登录的正常使用，是否录入指纹");
        bundle.putString("CancelText", "其他方式登录");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Confirms deleting downloaded local files and their records. Reports "DeletePost" with a null
     * value, unlike showFileDeleteHintDialog, which passes postContent.
     */
    public static void showDownloadFileDeleteHintDialog(FragmentManager supportFragmentManager,PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("DeletePost",null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "确认删除所选文件？");
        bundle.putString("Content", "删除下载到本地的文件，并清除本地下载记录");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认删除");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Generic confirm with caller-supplied title and content, reporting "Clear". Inside the
     * callback the parameter named content shadows this method's content. The bundle below uses
     * the method's own value.
     */
    public static void showClearTaskDialog(FragmentManager supportFragmentManager, String title, String content, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("Clear", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putString("Content", content);
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Sets no CancelText, so only an OK label is supplied. Reports "Finish" on confirm, and the
     * message comes entirely from the caller.
     */
    public static void showFingerPrinterFinishDialog(FragmentManager supportFragmentManager, String content, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("Finish", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "App退出");
        bundle.putString("Content", content);
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * The caller chooses the confirm tag. With type "Name", OK reports ("Name", null) and Cancel
     * reports ("Cancel", "Name"). Any other operator reports nothing.
     */
    public static void showWifiModifyHintDialog(FragmentManager supportFragmentManager, String title, String content, String type, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick(type, null);
                } else if (TextUtils.equals(operator, "Cancel")) {
                    listener.onPopItemClick("Cancel", type);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putString("Content", content);
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Confirms saving an image and reports the lowercase tag "save" with a null value.
     */
    public static void showLongClickSavePicHintDialog(FragmentManager supportFragmentManager, PopItemClickListener listener) {
        ShowHintDialog dialog = new ShowHintDialog();
        dialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String operator, String content) {
                dialog.dismiss();
                if (TextUtils.equals(operator, "OK")) {
                    listener.onPopItemClick("save", null);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("Title", "长按保存图片");
        bundle.putString("Content", "确定是否保存图片到本地？");
        bundle.putString("CancelText", "取消");
        bundle.putString("OkText", "确认");
        dialog.setArguments(bundle);
        dialog.showNow(supportFragmentManager, "show");
    }

    /**
     * Warns only when StringUtil.isSysFolder says the path is a system folder. Otherwise it
     * approves straight away, so callers always continue through the listener's "sysOperation"
     * branch in both cases.
     */
    public static void showSYSwarn(Context context, String folderPaths, PopItemClickListener listener) {

        if (StringUtil.isSysFolder(folderPaths)) {
            // R.style.AlertDialog themes the frame. The visible content is the inflated layout set
            // onto the window below.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_syswarn_view, null);
            final TextView cancel_btn = view.findViewById(R.id.dialog_btn_cancel);
            final TextView ok_btn = view.findViewById(R.id.dialog_btn_ok);
            // The dialog is shown first and its window content replaced afterwards. AlertDialog
            // installs its own layout when it is first shown, which would cover a view set
            // earlier.
            final Dialog mNetCheckDialog = builder.create();
            mNetCheckDialog.show();
            mNetCheckDialog.getWindow().setContentView(view);

            // Cancel only closes the dialog. The listener hears nothing, so the operation simply
            // does not happen.
            cancel_btn.setOnClickListener(v -> {
                mNetCheckDialog.dismiss();
            });

            // The listener runs before dismiss, so it still runs while the dialog is on screen.
            ok_btn.setOnClickListener(v -> {
                listener.onPopItemClick("sysOperation", "true");
                mNetCheckDialog.dismiss();
            });
        } else {
            // No dialog is needed for non-system paths. The listener is called synchronously
            // inside this method with the same tag and value as a confirm.
            listener.onPopItemClick("sysOperation", "true");
        }


    }

    /**
     * Asks about transfers over the mobile network, with a checkbox pre-filled from
     * ShareManager.isAllowMobileNetwork(). Confirm saves the checkbox state and reports "true",
     * cancel reports "false" and saves nothing.
     */
    public static void showFLOWTRANSFERALLOW(Context context, PopItemClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_netcheck_view, null);
        final CheckBox checkbox = view.findViewById(R.id.checkbox);
        final TextView cancel_btn = view.findViewById(R.id.dialog_btn_cancel);
        final TextView ok_btn = view.findViewById(R.id.dialog_btn_ok);
        final Dialog mNetCheckDialog = builder.create();
        mNetCheckDialog.show();
        mNetCheckDialog.getWindow().setContentView(view);
        // The checkbox is set after the content view is installed, so it acts on the view that is
        // actually displayed.
        checkbox.setChecked(ShareManager.isAllowMobileNetwork());
        cancel_btn.setOnClickListener(v -> {
            listener.onPopItemClick("FLOWTRANSFERALLOW", "false");
            mNetCheckDialog.dismiss();
        });

        ok_btn.setOnClickListener(v -> {
            // The preference is written before the listener runs, so a listener that reads
            // FLOW_TRANSFER_ALLOW sees the new value. An unchecked box saves false even though the
            // reported value is "true".
            SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, checkbox.isChecked());
            listener.onPopItemClick("FLOWTRANSFERALLOW", "true");
            mNetCheckDialog.dismiss();
        });
    }


    /**
     * Same as the two-argument overload but also replaces the title text. Answers and saved
     * preference behave the same.
     */
    public static void showFLOWTRANSFERALLOW(Context context, String titles, PopItemClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_netcheck_view, null);
        final CheckBox checkbox = view.findViewById(R.id.checkbox);
        final TextView cancel_btn = view.findViewById(R.id.dialog_btn_cancel);
        final TextView ok_btn = view.findViewById(R.id.dialog_btn_ok);
        final TextView title = view.findViewById(R.id.dialog_tv_title);
        final Dialog mNetCheckDialog = builder.create();
        mNetCheckDialog.show();
        mNetCheckDialog.getWindow().setContentView(view);
        // Prefixing with an empty string makes a null titles show as "null" instead of failing in
        // setText.
        title.setText("" + titles);
        checkbox.setChecked(ShareManager.isAllowMobileNetwork());
        cancel_btn.setOnClickListener(v -> {
            listener.onPopItemClick("FLOWTRANSFERALLOW", "false");
            mNetCheckDialog.dismiss();
        });

        ok_btn.setOnClickListener(v -> {
            SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, checkbox.isChecked());
            listener.onPopItemClick("FLOWTRANSFERALLOW", "true");
            mNetCheckDialog.dismiss();
        });
    }

    /**
     * DialogX variant that needs no Context or FragmentManager. It returns without showing
     * anything, and without calling the listener, while an earlier instance is still open.
     */
    public static void showFLOWTRANSFERALLOW(String titles, PopItemClickListener listener) {
        if (customDialog != null) {
            return;
        }
        // The returned dialog is stored so the null check above can block a second open until
        // onDismiss runs.
        customDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.layout_netcheck_view) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                final TextView title = v.findViewById(R.id.dialog_tv_title);
                TextView content = v.findViewById(R.id.dialog_tv_content);
                final CheckBox checkbox = v.findViewById(R.id.checkbox);
                final TextView cancel_btn = v.findViewById(R.id.dialog_btn_cancel);
                final TextView ok_btn = v.findViewById(R.id.dialog_btn_ok);
                title.setText("" + titles);
                // Seeded from ShareManager, so reopening shows the stored choice rather than the
                // last unsaved click.
                checkbox.setChecked(ShareManager.isAllowMobileNetwork());
                cancel_btn.setOnClickListener(v1 -> {
                    listener.onPopItemClick("FLOWTRANSFERALLOW", "false");
                    dialog.dismiss();
                });

                ok_btn.setOnClickListener(v12 -> {
                    // Saving happens before reporting "true", as in the AlertDialog overloads.
                    // Cancel reports "false" without touching the preference.
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, checkbox.isChecked());
                    listener.onPopItemClick("FLOWTRANSFERALLOW", "true");
                    dialog.dismiss();
                });
            }
        }).setCancelable(true).setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
            @Override
            public void onDismiss(CustomDialog dialog) {
                // setCancelable(true) lets the user close the dialog without a button. That path
                // reports nothing to the listener.
                super.onDismiss(dialog);
                // Clearing the field on every dismissal lets the next call show the dialog again.
                // Without it the guard above would block this dialog from then on.
                customDialog = null;
            }
        }).setMaskColor(App.getContext().getResources().getColor(R.color.black30));
    }
}
