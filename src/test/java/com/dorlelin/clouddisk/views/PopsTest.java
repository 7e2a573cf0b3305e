package com.dorlelin.clouddisk.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;
import com.dorlelin.clouddisk.business.network.entity.LanInfoEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceVersionEntity;
import com.dorlelin.clouddisk.common.AppVersionEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;
import com.jl.base.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pops the app shows through DevicePopMgr, opened from the main page as its callers open them:
 * each shows the data it is given and hands the user's choice back with its tag and payload.
 */
@RunWith(RobolectricTestRunner.class)
public class PopsTest {

    private final Views.Answers answers = new Views.Answers();

    /** Taps a view of the pop shown and returns what the pop handed back. */
    private String tap(int id) {
        answers.got.clear();
        Screens.click(Screens.pop().findViewById(id));
        return answers.last();
    }

    private String press(int id) {
        answers.got.clear();
        Screens.click(Screens.pop().findViewById(id));
        return answers.last();
    }

    /** Taps a row of the pop's list (scrolled to it first, as a finger would). */
    private String tapRow(int position) {
        answers.got.clear();
        RecyclerView list = Screens.pop().findViewById(R.id.pop_rview);
        list.scrollToPosition(position);
        AppLauncher.settle(100);
        Screens.click(list.findViewHolderForAdapterPosition(position).itemView);
        return answers.last();
    }

    private static <T> T of(Class<T> type, String json) {
        return JSON.parseObject(json, type);
    }

    @Test
    public void choicePopsHandBackTheChoice() {
        MainActivity on = Views.main();
        View at = on.findViewById(R.id.main_ll_morehelp);

        DevicePopMgr.showCreateFolderPop(on, at, answers);
        assertEquals(null, tap(R.id.pop_tv_confirm));
        Screens.type(Screens.pop(), R.id.pop_et_name, "  旅行照片 ");
        assertEquals("CreateFolder:旅行照片", tap(R.id.pop_tv_confirm));
        assertEquals("Close:null", tap(R.id.pop_ll_back));

        DevicePopMgr.showAllTypeUploadPop(on, at, answers);
        assertEquals("AllTypeUpload:Doc", tap(R.id.pop_ll_doc));
        assertEquals("Folder:null", tap(R.id.pop_ll_folder));
        DevicePopMgr.showMainUploadPop(on, at, answers);
        assertEquals("AllTypeUpload:Offline", tap(R.id.offline));
        DevicePopMgr.showAvatarPop(on, at, answers);
        assertEquals("Camera:null", tap(R.id.pop_tv_camera));
        DevicePopMgr.showContactRecoveryPop(on, at, answers);
        assertEquals("RecoveryPost:Merge", tap(R.id.pop_btn_ok));
        press(R.id.pop_rbtn_cover);
        assertEquals("RecoveryPost:Cover", tap(R.id.pop_btn_ok));
        DevicePopMgr.showInvitePop(on, at, answers);
        assertEquals("Qrcode:null", tap(R.id.pop_ll_qrcode));
        DevicePopMgr.showPwModifyOrResetPop(on, at, answers);
        assertEquals("ResetPW:null", tap(R.id.pop_ll_reset));
        DevicePopMgr.showLoginHintPop(on, at, "你的角色已变更，请重新登录", answers);
        assertEquals("你的角色已变更，请重新登录", Screens.text(Screens.pop(), R.id.pop_tv_hinttext));
        assertEquals("Login:null", tap(R.id.pop_btn_ok));

        PopupWindowManager.getInstance().dismiss();
        assertFalse(Screens.popShown());
    }

    @Test
    public void dataPopsShowWhatTheyAreGiven() {
        MainActivity on = Views.main();
        View at = on.findViewById(R.id.main_ll_morehelp);

        DevicePopMgr.showAppUpgradePop(on, at, of(AppVersionEntity.class,
                "{versionName:'2.0.0',size:2048,content:'新功能',url:'https://services.example/app.apk',upgradeMethod:1}"), answers);
        assertEquals("V2.0.0", Screens.text(Screens.pop(), R.id.pop_tv_version));
        assertFalse(Screens.pop().findViewById(R.id.pop_btn_cancel).isShown());
        assertTrue(SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_FORCE_UPGRADE));
        assertEquals("Upgrade:https://services.example/app.apk", tap(R.id.pop_btn_ok));
        DeviceVersionEntity firmware = of(DeviceVersionEntity.class, "{versionCode:'1.2.0',content:'修复',url:'u',md5:'m'}");
        DevicePopMgr.showDeviceUpgradePopNoCancel(on, at, firmware, answers);
        assertFalse(Screens.pop().findViewById(R.id.pop_btn_cancel).isShown());
        assertEquals("V1.2.0", Screens.text(Screens.pop(), R.id.pop_tv_version));
        assertEquals("u", JSON.parseObject(tap(R.id.pop_btn_ok).substring(8)).getString("url"));

        DevicePopMgr.showDeviceSelectPop(on, at, JSON.parseArray("[{deviceName:'客厅NAS',mac:'m1',uid:'u1',online:1,select:true},"
                + "{deviceName:'书房NAS',mac:'m2',uid:'u2',online:1},{deviceName:'旧NAS',mac:'m3',uid:'u3',online:0}]",
                PlatformDeviceEntity.class), answers);
        assertEquals(null, tapRow(0));
        assertEquals(null, tapRow(2));
        assertEquals("DeviceChange:m2,u2", tapRow(1));

        DevicePopMgr.showDownloadedFilePop(on, at, of(FileDownloadEntity.class, "{name:'合同.pdf',size:1024}"), answers);
        assertEquals("合同.pdf", Screens.text(Screens.pop(), R.id.pop_tv_name));
        assertEquals("Delete:null", tap(R.id.pop_rl_delete));
        DevicePopMgr.showFileOperationPop(on, at, of(DeviceFileEntity.class, "{name:'合同.pdf',filePath:'/mnt/nas/1/合同.pdf',type:1}"), answers);
        assertFalse(Screens.pop().findViewById(R.id.pop_rl_delete).isShown());
        assertEquals("Other:null", tap(R.id.pop_rl_other));

        DevicePopMgr.showFileDetail(on, at, answers, of(DeviceFileEntity.class,
                "{name:'报告',type:0,fileCount:3,filePath:'/mnt/nas/" + AppConstant.USER_ID + "/文档/报告'}"));
        assertEquals("文件夹名称：", Screens.text(Screens.pop(), R.id.pop_tv_namehint));
        assertEquals("/个人空间/文档/", Screens.text(Screens.pop(), R.id.pop_tv_position));
        assertTrue(Screens.pop().findViewById(R.id.pop_tv_filecount).isShown());
        assertEquals("3", Screens.text(Screens.pop(), R.id.pop_tv_filecount));

        ShareInfoEntity share = of(ShareInfoEntity.class, "{id:7,url:'https://s.example/7',caphe:'ab12',validity:30}");
        DevicePopMgr.showFileSharePop(on, at, share, answers);
        assertEquals("Validity:7;1", press(R.id.rbtn_one));
        assertEquals("Link:【速界】 分享文件：https://s.example/7\n提取码：ab12", tap(R.id.pop_ll_link));
        DevicePopMgr.showShareMorePop(on, at, share, answers);
        assertTrue(((RadioButton) Screens.pop().findViewById(R.id.rbtn_two)).isChecked());
        assertEquals("CancelList:[7]", tap(R.id.pop_ll_cancel));

        DeviceSharedEntity space = of(DeviceSharedEntity.class, "{id:3,name:'家庭',path:'/mnt/nas/群组空间',createUserId:'9'}");
        DevicePopMgr.showSpaceMoreOperatorPop(on, at, space, answers);
        assertEquals(JSON.parseObject("{fileDir:'/mnt/nas/群组空间',name:'家庭',operatorType:'Dir'}"),
                JSON.parseObject(tap(R.id.pop_ll_rename).substring(7)));
        DevicePopMgr.showPublicOperatorPop(on, at, space, answers);
        assertEquals("Copy:[{\"path\":\"/mnt/nas/群组空间/家庭\"}]", tap(R.id.pop_ll_copy));
        DevicePopMgr.showSharedPathSelectPop(on, at, Collections.singletonList(space), answers);
        assertEquals("SpacePathSelect:/mnt/nas/群组空间/家庭", tapRow(0));

        DevicePopMgr.showUserRightPop(on, at, JSON.parseArray("[{userId:'" + AppConstant.USER_ID + "',name:'我',accessRight:1},"
                + "{userId:'20002',name:'小明',accessRight:2}]", DeviceUserEntity.class), answers);
        assertFalse(AppLauncher.texts(Screens.pop()).contains("我"));
        assertEquals(2, JSON.parseArray(tap(R.id.pop_btn_save).substring(5)).size());

        DevicePopMgr.showSetClientNamePop(on, at, "设备名称", "SGAI-NAS", answers);
        assertEquals("设备名称", Screens.text(Screens.pop(), R.id.pop_tv_title));
        Screens.type(Screens.pop(), R.id.pop_et_name, "家里的NAS");
        assertEquals("RenamePost:家里的NAS", tap(R.id.pop_tv_confirm));
        DevicePopMgr.showIpScopePop(on, at, of(LanInfoEntity.class, "{startIp:'192.168.5.100',endIp:'192.168.5.200'}"), answers);
        assertEquals("192.168.5.", Screens.text(Screens.pop(), R.id.pop_tv_ip));
        Screens.type(Screens.pop(), R.id.pop_et_end, "150");
        assertEquals("192.168.5.150", JSON.parseObject(tap(R.id.pop_tv_confirm).substring(8)).getString("endIp"));

        AlbumOperatorPop album = new AlbumOperatorPop(on);
        album.setData(of(DeviceAlbumEntity.class, "{id:4,name:'毕业照',path:'/mnt/nas/我的相册',createUserId:'20002'}"));
        DevicePopMgr.showAlbumOperatorPop(on, at, album, answers);
        assertEquals(on.getString(R.string.exit_share_album), Screens.text(Screens.pop(), R.id.pop_tv_delete));
        assertTrue(tap(R.id.pop_ll_delete).startsWith("AlbumExit:"));

        DevicePopMgr.showFileRenamePop("{name:'合同.pdf',fileDir:'/mnt/nas/1',operatorType:'File'}", on.getSupportFragmentManager(), answers);
        AppLauncher.settle(700);
        View dialog = ((DialogFragment) on.getSupportFragmentManager().findFragmentByTag("FileRenameDialog")).requireView();
        assertEquals("the name without its extension is selected", 2, ((EditText) dialog.findViewById(R.id.pop_et_name)).getSelectionEnd());
        Screens.type(dialog, R.id.pop_et_name, "合同-终版.pdf");
        Screens.click(dialog.findViewById(R.id.pop_tv_confirm));
        assertEquals("合同-终版.pdf", JSON.parseObject(answers.last().substring(11)).getString("newName"));

        DevicePopMgr.showFileRenamePop("{name:'合同.pdf',fileDir:'/mnt/nas/1',operatorType:'File'}", on.getSupportFragmentManager(), answers);
        AppLauncher.settle(700);
        on.recreate(); // a rotation while the rename dialog is open
        AppLauncher.settle(700);
        MainActivity rebuilt = ReflectionHelpers.<ActivityController<MainActivity>>getField(shadowOf(on), "controller").get();
        assertEquals("the rebuilt screen closes the dialog it cannot fill", null, rebuilt.getSupportFragmentManager().findFragmentByTag("FileRenameDialog"));
    }

    /** The display schedule: the start time picked on the hour and minute wheels reaches the device. */
    @Test
    public void displayScheduleTakesTheTimeFromTheWheels() throws Exception {
        MainActivity main = Views.main();
        Activity on = Views.open(main, "display");
        Screens.click(on.findViewById(R.id.display_ll_hint));
        Screens.click(Screens.pop().findViewById(R.id.pop_rbtn_open));
        Screens.click(Screens.pop().findViewById(R.id.pop_tv_ok));
        assertEquals("23:00", Screens.text(Screens.pop(), R.id.pop_tv_start));
        Screens.click(Screens.pop().findViewById(R.id.pop_ll_start));

        Dialog wheels = ShadowDialog.getLatestDialog();
        List<NumberPicker> hourMinute = new ArrayList<>();
        collect(wheels.getWindow().getDecorView(), hourMinute);
        assertEquals(23, hourMinute.get(0).getValue());
        Method scroll = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        scroll.setAccessible(true);
        scroll.invoke(hourMinute.get(0), 21, true);
        scroll.invoke(hourMinute.get(1), 45, true);
        Screens.click(wheels.getWindow().getDecorView(), "确定");
        assertEquals("21:45", Screens.text(Screens.pop(), R.id.pop_tv_start));
        Screens.click(Screens.pop().findViewById(R.id.pop_tv_confirm));
        assertTrue(AppLauncher.waitFor(() -> "21:45".equals(((JSONObject) StandIns.device().setting("lcdTime")).getString("start"))));
        assertEquals("07:00", ((JSONObject) StandIns.device().setting("lcdTime")).getString("end"));
    }

    private static void collect(View v, List<NumberPicker> found) {
        if (v instanceof NumberPicker) {
            found.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }
}
