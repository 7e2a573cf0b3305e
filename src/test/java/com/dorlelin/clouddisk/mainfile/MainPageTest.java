package com.dorlelin.clouddisk.mainfile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.bind.fragment.SearchDeviceFragment;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.favorite.FavoriteFragment;
import com.dorlelin.clouddisk.business.file.FileFragment;
import com.dorlelin.clouddisk.business.recycle.RecycleFragment;
import com.dorlelin.clouddisk.business.share_space.SpaceFragment;
import com.dorlelin.clouddisk.business.share_space.fragment.GroupDetailFragment;
import com.dorlelin.clouddisk.business.webview.WebviewFragment;
import com.jl.base.http.BaseObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    /** Device, rates, disk and clients shown; a pull re-reads the device; the grid, the banner and the switcher open their screens. */
    @Test
    public void mainPageShowsTheDeviceAndOpensItsScreens() {
        Activity main = Nas.main();
        String screen = Screens.screen(main);
        assertTrue(screen, screen.startsWith("SGAI-NAS | SGAI-NAS | 1 | 在线终端 | 0 | KB/s | 上传 | 0 | KB/s | 下载"));

        renameDevice("客厅NAS");
        SmartRefreshLayout refresh = main.findViewById(R.id.refresh);
        assertTrue(refresh.autoRefresh());
        Screens.expect(main, "客厅NAS");
        assertTrue(AppLauncher.waitFor(() -> !refresh.isRefreshing()));

        Object[][] grid = {{"我的文件", FileFragment.class}, {"收藏", FavoriteFragment.class}, {"回收站", RecycleFragment.class},
                {"共享空间", SpaceFragment.class}, {"公共空间", GroupDetailFragment.class}};
        for (Object[] item : grid) {
            Activity opened = Screens.tap(main, (String) item[0]);
            assertEquals((String) item[0], item[1], Screens.top(opened).getClass());
            Screens.back(opened);
        }

        ViewGroup banner = main.findViewById(R.id.banner);
        assertTrue(AppLauncher.waitFor(() -> main.findViewById(R.id.bannerlayou).isShown()));
        View page = ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        page.findViewById(R.id.img).performClick();
        Activity web = AppLauncher.follow(main, 1000);
        assertEquals(WebviewFragment.class, Screens.top(web).getClass());
        Screens.back(web);

        Screens.tap(main, "客厅NAS");
        assertTrue(AppLauncher.texts(Screens.pop()).contains("客厅NAS"));
        Screens.click(Screens.find(Screens.pop(), "添加设备"));
        assertEquals(SearchDeviceFragment.class, Screens.top(AppLauncher.follow(main, 1000)).getClass());
        assertFalse(main.isFinishing());
    }

    /** Apps move between the home grid and the others (at most 8 at home) and the saved choice is the main page's. */
    @Test
    public void appManagerMovesAppsAndSaves() {
        Activity main = Nas.main();
        Activity mgr = Screens.tap(main, "更多应用");
        Screens.tap(mgr, "编辑");
        View home = mgr.findViewById(R.id.appmgr_rview_home);
        View other = mgr.findViewById(R.id.appmgr_rview_other);
        Screens.click(Screens.row(other, "通讯录", R.id.item_iv_delete));
        assertTrue(Nas.toasted("首页最多支持添加8个应用"));
        Screens.click(Screens.row(home, "出网设置", R.id.item_iv_delete));
        Screens.click(Screens.row(other, "通讯录", R.id.item_iv_delete));
        assertTrue(AppLauncher.texts(home).contains("通讯录"));
        Screens.click(Screens.find(mgr.getWindow().getDecorView(), "保存"));
        assertTrue(Nas.toasted("保存成功"));
        String screen = Screens.screen(main);
        assertTrue(screen, screen.contains("通讯录") && !screen.contains("出网设置"));
        assertEquals(1, org.litepal.LitePal.where("isMgr=1 and isHome=1 and code=?", "contact").count(com.dorlelin.clouddisk.sql_entity.MainAppEntity.class));
    }

    /** A new disk is formatted after its typed confirmation, polled to its end. */
    @Test
    public void diskFormat() {
        AppLauncher.newPhone();
        StandIns.device().diskStatus(0);
        Activity main = Nas.start();
        Screens.expect(main, "已插入硬盘，请初始化后使用 >");
        Screens.click(Screens.find(main.getWindow().getDecorView(), "我的文件"));
        assertTrue(Nas.toasted("硬盘未就绪，请插入并初始化硬盘后使用"));
        assertEquals(null, Nas.started(main));
        Screens.click(main.findViewById(R.id.activity_main_location_storage_layout));
        Screens.confirm(main);
        Activity format = AppLauncher.follow(main, 1000);
        Screens.type(format.getWindow().getDecorView(), R.id.format_et_init, "确定初始化");
        Screens.click(format.findViewById(R.id.format_btn_ok));
        assertTrue(Nas.toasted("请勾选“我已知悉”"));
        Screens.click(format.findViewById(R.id.format_cbox));
        Screens.click(format.findViewById(R.id.format_btn_ok));
        assertTrue(AppLauncher.waitFor(format::isFinishing));
        Screens.expect(main, "已使用");
    }

    /** A broken disk is repaired after its typed confirmation, the check polled to its end. */
    @Test
    public void diskRepair() {
        AppLauncher.newPhone();
        StandIns.device().diskStatus(10);
        Activity main = Nas.start();
        Screens.expect(main, "磁盘状态异常，点击查看解决方案");
        Screens.click(main.findViewById(R.id.nas_error));
        Screens.click(main.getWindow().getDecorView().findViewById(R.id.repair));
        Activity repair = AppLauncher.follow(main, 1000);
        Screens.type(repair.getWindow().getDecorView(), R.id.format_et_init, "确定开始修复");
        Screens.click(repair.findViewById(R.id.format_cbox));
        Screens.click(repair.findViewById(R.id.format_btn_ok));
        Screens.expect(repair, "修复完成，设备自动重启中...");
        assertTrue(repair.findViewById(R.id.out).isShown());
    }

    /** With two USB disks plugged in, the user picks one and browses into a folder and back by the breadcrumb. */
    @Test
    public void usbDiskChosenAndBrowsed() throws Exception {
        AppLauncher.newPhone();
        StandIns.device().plugUsb("U盘A");
        java.io.File b = StandIns.device().plugUsb("U盘B");
        new java.io.File(b, "照片").mkdirs();
        java.nio.file.Files.write(new java.io.File(b, "照片/a.txt").toPath(), new byte[]{1});
        java.nio.file.Files.write(new java.io.File(b, "说明.txt").toPath(), new byte[]{1});
        Activity main = Nas.start();
        Screens.click(main.findViewById(R.id.main_shadow_usb));
        Screens.click(Screens.find(main.getWindow().getDecorView(), "U盘B"));
        Activity usb = AppLauncher.follow(main, 1000);
        Screens.expect(usb, "说明.txt");
        Screens.tap(usb, "照片");
        Screens.expect(usb, "a.txt");
        Screens.tap(usb, "U盘B");
        Screens.expect(usb, "说明.txt");
        java.util.List<?> dirs = (java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(Screens.top(usb), "mOpenDirList");
        assertEquals("[U盘B /mnt/usb/U盘B]", dirs.stream().map(d -> ((com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity) d).getName()
                + " " + ((com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity) d).getFilePath()).collect(java.util.stream.Collectors.toList()).toString());
    }

    /** The admin is offered a newer firmware; upgrading sends APP_UPDATE_IMAGE and the status screen follows the device. */
    @Test
    public void firmwareUpdateOfferedToAdmin() {
        AppLauncher.newPhone();
        Map<String, Object> firmware = new HashMap<>();
        firmware.put("versionCode", "1.0.1");
        firmware.put("content", "修复已知问题");
        firmware.put("md5", "74b5b5e9570efc5c0553bb327cd41940"); // of the image put below
        firmware.put("url", "http://" + System.getProperty("clouddisk.lan.host", "127.0.0.2") + "/download_sgai/10001/fw.bin");
        StandIns.cloud().publishDeviceVersion(firmware);
        Activity main = Nas.start();
        Nas.put(Nas.HOME + "/fw.bin", "firmware");
        assertTrue(AppLauncher.waitFor(() -> {
            android.widget.PopupWindow w = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return w != null && w.isShowing() && AppLauncher.texts(w.getContentView()).contains("V1.0.1");
        }));
        assertTrue(AppLauncher.texts(Screens.pop()).contains("修复已知问题"));
        Screens.click(Screens.pop().findViewById(R.id.pop_btn_ok));
        Activity status = AppLauncher.follow(main, 1000);
        assertEquals(com.dorlelin.clouddisk.business.system_mgr.fragment.UpgradeStatusFragment.class, Screens.top(status).getClass());
        Screens.expect(status, "设备重启中");
    }

    /** The device renamed at the cloud, as from another phone of its user. */
    public static void renameDevice(String name) {
        Map<String, Object> rename = new HashMap<>();
        rename.put("mac", StandIns.device().mac);
        rename.put("name", name);
        new CommonHttp().updateDeviceName(rename, new BaseObserver<Object>("test") {
            @Override
            public void onSuccess(int code, String msg, Object o) {
            }

            @Override
            public void onFailed(String msg, int id) {
            }
        });
    }
}
