package com.dorlelin.clouddisk.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.dorlelin.clouddisk.business.device_entity.DeviceDisplayInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceWifiEntity;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;
import com.dorlelin.clouddisk.business.network.entity.LanInfoEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceVersionEntity;
import com.dorlelin.clouddisk.common.AppVersionEntity;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;
import com.dorlelin.clouddisk.views.AlbumOperatorPop;
import com.dorlelin.clouddisk.views.AllTypeUploadPop;
import com.dorlelin.clouddisk.views.AppUpgradePop;
import com.dorlelin.clouddisk.views.AvatarPop;
import com.dorlelin.clouddisk.views.ContactRecoveryPop;
import com.dorlelin.clouddisk.views.CreateFolderPop;
import com.dorlelin.clouddisk.views.DeviceDisplaySetPop;
import com.dorlelin.clouddisk.views.DeviceSelectPop;
import com.dorlelin.clouddisk.views.DeviceUpgradePop;
import com.dorlelin.clouddisk.views.DeviceUpgradePopNoCancle;
import com.dorlelin.clouddisk.views.DiskPathSelectPop;
import com.dorlelin.clouddisk.views.DisplaySwitchTimePop;
import com.dorlelin.clouddisk.views.DownloadedFilePop;
import com.dorlelin.clouddisk.views.FileDetailPop;
import com.dorlelin.clouddisk.views.FileMoveAndCopyPop;
import com.dorlelin.clouddisk.views.FileRenameDialog;
import com.dorlelin.clouddisk.views.FileSharePop;
import com.dorlelin.clouddisk.views.InvitePop;
import com.dorlelin.clouddisk.views.IpScopePop;
import com.dorlelin.clouddisk.views.LoginHintPop;
import com.dorlelin.clouddisk.views.MainUploadPop;
import com.dorlelin.clouddisk.views.NetTypePop;
import com.dorlelin.clouddisk.views.NewNetTypePop;
import com.dorlelin.clouddisk.views.PPPoEPop;
import com.dorlelin.clouddisk.views.PublicOperatorPop;
import com.dorlelin.clouddisk.views.PwModifyOrResetPop;
import com.dorlelin.clouddisk.views.SelectDevicePop;
import com.dorlelin.clouddisk.views.ShareMorePop;
import com.dorlelin.clouddisk.views.SharedPathSelectPop;
import com.dorlelin.clouddisk.views.SingleInputPop;
import com.dorlelin.clouddisk.views.SpaceMorePop;
import com.dorlelin.clouddisk.views.StaticIpPop;
import com.dorlelin.clouddisk.views.UserRightPop;
import com.dorlelin.clouddisk.views.VerifyCodeCheckPop;
import com.dorlelin.clouddisk.views.WifiConfigEditorPop;

import java.util.List;

/**
 * Shows the device pops. Each method builds (or takes from the caller) one views pop, gives it
 * the listener and its data, and shows it at the bottom of the screen through PopupWindowManager
 * with the window dimmed until it closes. The pop answers through the listener; the caller closes
 * it with PopupWindowManager.getInstance().dismiss().
 */
public class DevicePopMgr {

    /**
     * Replaces any pop still shown, shows this one at the bottom and dims the window behind it.
     */
    private static void show(final Activity activity, View pop, View anchor) {
        PopupWindowManager.getInstance().dismiss();
        PopupWindowManager.getInstance().init(pop).showAtLocation(anchor, Gravity.BOTTOM);
        PopupWindowManager.getInstance().setBackgroundShadow(activity);
        PopupWindowManager.getInstance().setPopDismissListener(() -> {
            //设置Alpha还原
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
        });
    }

    //新建文件夹
    public static void showCreateFolderPop(Activity activity, View anchor, PopItemClickListener listener) {
        CreateFolderPop pop = new CreateFolderPop(activity);
        pop.setPopListener(listener);
        show(activity, pop, anchor);
    }

    //上传类型选择
    public static void showAllTypeUploadPop(Activity activity, View anchor, PopItemClickListener listener) {
        AllTypeUploadPop pop = new AllTypeUploadPop(activity);
        pop.setPopListener(listener);
        show(activity, pop, anchor);
    }

    //首页上传
    public static void showMainUploadPop(Activity activity, View anchor, PopItemClickListener listener) {
        MainUploadPop pop = new MainUploadPop(activity);
        pop.setPopListener(listener);
        show(activity, pop, anchor);
    }

    //头像选择
    public static void showAvatarPop(Activity activity, View anchor, PopItemClickListener listener) {
        AvatarPop pop = new AvatarPop(activity);
        pop.setPopListener(listener);
        show(activity, pop, anchor);
    }

    //APP升级，强制升级时点击外部不消失
    public static void showAppUpgradePop(Activity activity, View anchor, AppVersionEntity entity, PopItemClickListener listener) {
        AppUpgradePop pop = new AppUpgradePop(activity);
        pop.setPopListener(listener);
        pop.setData(entity);
        show(activity, pop, anchor);
        if (entity.getUpgradeMethod() != 0) {
            PopupWindowManager.getInstance().setCancelOutside(false);
        }
    }

    //设备固件升级
    public static void showDeviceUpgradePop(Activity activity, View anchor, DeviceVersionEntity entity, PopItemClickListener listener) {
        DeviceUpgradePop pop = new DeviceUpgradePop(activity);
        pop.setPopListener(listener);
        pop.setData(entity);
        show(activity, pop, anchor);
    }

    //设备固件升级（不可取消）
    public static void showDeviceUpgradePopNoCancel(Activity activity, View anchor, DeviceVersionEntity entity, PopItemClickListener listener) {
        DeviceUpgradePopNoCancle pop = new DeviceUpgradePopNoCancle(activity);
        pop.setPopListener(listener);
        pop.setData(entity);
        show(activity, pop, anchor);
        PopupWindowManager.getInstance().setCancelOutside(false);
    }

    //通讯录恢复方式
    public static void showContactRecoveryPop(Activity activity, View anchor, PopItemClickListener listener) {
        ContactRecoveryPop pop = new ContactRecoveryPop(activity);
        pop.setPopListener(listener);
        show(activity, pop, anchor);
    }

    //切换设备
    public static void showDeviceSelectPop(Activity activity, View anchor, List<PlatformDeviceEntity> entities, PopItemClickListener listener) {
        DeviceSelectPop pop = new DeviceSelectPop(activity);
        pop.setPopListener(listener);
        pop.setData(entities);
        show(activity, pop, anchor);
    }

    //选择设备
    public static void showSelectDevicePop(Activity activity, View anchor, List<PlatformDeviceEntity> entities, PopItemClickListener listener) {
        SelectDevicePop pop = new SelectDevicePop(activity);
        pop.setPopListener(listener);
        pop.setData(entities);
        show(activity, pop, anchor);
    }

    //显示屏设置
    public static void showDisplaySetPop(Activity activity, View anchor, DeviceDisplayInfoEntity entity, PopItemClickListener listener) {
        DeviceDisplaySetPop pop = new DeviceDisplaySetPop(activity);
        pop.setPopListener(listener);
        pop.setData(entity);
        show(activity, pop, anchor);
    }

    //显示屏开关时间
    public static void showDisplaySwitchTimePop(Activity activity, DisplaySwitchTimePop pop, View anchor, DeviceDisplayInfoEntity entity, PopItemClickListener listener) {
        pop.setPopListener(listener);
        pop.setData(entity);
        show(activity, pop, anchor);
    }

    //已下载文件操作
    public static void showDownloadedFilePop(Activity activity, View anchor, FileDownloadEntity entity, PopItemClickListener listener) {
        DownloadedFilePop pop = new DownloadedFilePop(activity);
        pop.setPopListener(listener);
        pop.setData(entity);
        show(activity, pop, anchor);
    }

    //设备文件打开方式
    public static void showFileOperationPop(Activity activity, View anchor, DeviceFileEntity entity, PopItemClickListener listener) {
        DownloadedFilePop pop = new DownloadedFilePop(activity);
        pop.setPopListener(listener);
        pop.setData(entity);
        show(activity, pop, anchor);
    }

    //文件详情
    public static void showFileDetail(Activity activity, View anchor, PopItemClickListener listener, DeviceFileEntity entity) {
        FileDetailPop pop = new FileDetailPop(activity);
        pop.setPopListener(listener);
        pop.setData(entity);
        show(activity, pop, anchor);
    }

    //文件移动、复制
    public static void showFileMovePop(Activity activity, View anchor, boolean comeFromSafe, String operatorType, String value, PopItemClickListener listener) {
        FileMoveAndCopyPop pop = new FileMoveAndCopyPop(activity);
        pop.setPopListener(listener);
        pop.setComeFromSafe(comeFromSafe);
        pop.setOperatorType(operatorType);
        pop.setPostValue(value);
        show(activity, pop, anchor);
    }

    //选择设备目录（调用方随后setDiskList）
    public static void showDiskPathSelectPop(Activity activity, View anchor, DiskPathSelectPop pop, String operatorType, String postData, PopItemClickListener listener) {
        pop.setPopListener(listener);
        pop.setOperatorType(operatorType);
        pop.setPostData(postData);
        show(activity, pop, anchor);
    }

    //复制到群组空间：从空间目录开始选择
    public static void showSpacePathSelectPop(Activity activity, View anchor, DiskPathSelectPop pop, String spacePath, String postData, PopItemClickListener listener) {
        pop.setPopListener(listener);
        pop.setOperatorType("Copy");
        pop.setPostData(postData);
        show(activity, pop, anchor);
        pop.setDirPath(spacePath);
    }

    //选择群组空间
    public static void showSharedPathSelectPop(Activity activity, View anchor, List<DeviceSharedEntity> data, PopItemClickListener listener) {
        SharedPathSelectPop pop = new SharedPathSelectPop(activity);
        pop.setPopListener(listener);
        pop.setData(data);
        show(activity, pop, anchor);
    }

    //重命名
    public static void showFileRenamePop(String contentPost, FragmentManager fragmentManager, PopItemClickListener listener) {
        FileRenameDialog dialog = new FileRenameDialog(listener, contentPost);
        dialog.show(fragmentManager, "FileRenameDialog");
    }

    //分享链接
    public static void showFileSharePop(Activity activity, View anchor, ShareInfoEntity entity, PopItemClickListener listener) {
        FileSharePop pop = new FileSharePop(activity);
        pop.setPopListener(listener);
        pop.setData(entity);
        show(activity, pop, anchor);
    }

    //分享更多操作
    public static void showShareMorePop(Activity activity, View anchor, ShareInfoEntity entity, PopItemClickListener listener) {
        ShareMorePop pop = new ShareMorePop(activity);
        pop.setPopListener(listener);
        pop.setData(entity);
        show(activity, pop, anchor);
    }

    //群组空间更多操作
    public static void showSpaceMoreOperatorPop(Activity activity, View anchor, DeviceSharedEntity entity, PopItemClickListener listener) {
        SpaceMorePop pop = new SpaceMorePop(activity);
        pop.setPopListener(listener);
        pop.setData(entity);
        show(activity, pop, anchor);
    }

    //公共空间操作
    public static void showPublicOperatorPop(Activity activity, View anchor, DeviceSharedEntity entity, PopItemClickListener listener) {
        PublicOperatorPop pop = new PublicOperatorPop(activity);
        pop.setPopListener(listener);
        pop.setData(entity);
        show(activity, pop, anchor);
    }

    //用户权限
    public static void showUserRightPop(Activity activity, View anchor, List<DeviceUserEntity> userList, PopItemClickListener listener) {
        UserRightPop pop = new UserRightPop(activity);
        pop.setPopListener(listener);
        pop.setUserList(userList);
        show(activity, pop, anchor);
    }

    //邀请
    public static void showInvitePop(Activity activity, View anchor, PopItemClickListener listener) {
        InvitePop pop = new InvitePop(activity);
        pop.setPopListener(listener);
        show(activity, pop, anchor);
    }

    //重新登录提示
    public static void showLoginHintPop(Activity activity, View anchor, String hint, PopItemClickListener listener) {
        LoginHintPop pop = new LoginHintPop(activity);
        pop.setPopListener(listener);
        pop.setHintText(hint);
        show(activity, pop, anchor);
    }

    //单行输入（名称、密码等）
    public static void showSetClientNamePop(Activity activity, View anchor, String title, String value, PopItemClickListener listener) {
        SingleInputPop pop = new SingleInputPop(activity);
        pop.setPopListener(listener);
        pop.setTitle(title);
        pop.setDataPost(value);
        show(activity, pop, anchor);
    }

    //短信验证码确认
    public static void showTransferMgrPop(Activity activity, VerifyCodeCheckPop pop, View anchor, String title, String content, PopItemClickListener listener) {
        pop.setPopListener(listener);
        pop.setTitle(title);
        pop.setContent(content);
        show(activity, pop, anchor);
    }

    //局域网IP范围
    public static void showIpScopePop(Activity activity, View anchor, LanInfoEntity entity, PopItemClickListener listener) {
        IpScopePop pop = new IpScopePop(activity);
        pop.setPopListener(listener);
        pop.setDataPost(entity);
        show(activity, pop, anchor);
    }

    //Wi-Fi设置
    public static void showWifiConfigPop(Activity activity, View anchor, DeviceWifiEntity entity, PopItemClickListener listener) {
        WifiConfigEditorPop pop = new WifiConfigEditorPop(activity);
        pop.setPopListener(listener);
        pop.setWifiEntity(entity);
        show(activity, pop, anchor);
    }

    //上网方式（配网）
    public static void showWanTypePop(Activity activity, String wanType, View anchor, PopItemClickListener listener) {
        NetTypePop pop = new NetTypePop(activity);
        pop.setPopListener(listener);
        pop.setChecked(wanType);
        show(activity, pop, anchor);
    }

    //上网方式（网络设置）
    public static void showNewWanTypePop(Activity activity, String wanType, View anchor, PopItemClickListener listener) {
        NewNetTypePop pop = new NewNetTypePop(activity);
        pop.setPopListener(listener);
        pop.setChecked(wanType);
        show(activity, pop, anchor);
    }

    //宽带账号
    public static void showPppoePop(Activity activity, View anchor, PopItemClickListener listener) {
        PPPoEPop pop = new PPPoEPop(activity);
        pop.setPopListener(listener);
        show(activity, pop, anchor);
    }

    //静态IP
    public static void showIPPop(Activity activity, View anchor, PopItemClickListener listener) {
        StaticIpPop pop = new StaticIpPop(activity);
        pop.setPopListener(listener);
        show(activity, pop, anchor);
    }

    //保险箱密码修改或重置
    public static void showPwModifyOrResetPop(Activity activity, View anchor, PopItemClickListener listener) {
        PwModifyOrResetPop pop = new PwModifyOrResetPop(activity);
        pop.setPopListener(listener);
        show(activity, pop, anchor);
    }

    //相册操作
    public static void showAlbumOperatorPop(Activity activity, View anchor, AlbumOperatorPop pop, PopItemClickListener listener) {
        pop.setPopListener(listener);
        show(activity, pop, anchor);
    }
}
