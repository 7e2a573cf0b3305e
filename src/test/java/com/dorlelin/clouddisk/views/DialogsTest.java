package com.dorlelin.clouddisk.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.views.dialog.DescribeDialog;
import com.jl.base.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The dialogs with their own work: the file sort dialog, the transfer task delete dialog and the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_tv_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    /** A finger that takes a bottom dialog by its top strip and drags it down by {@code dy} pixels. */
    private static void drag(Dialog dialog, float dy) {
        long t = SystemClock.uptimeMillis();
        dialog.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        dialog.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10 + dy, 0));
        dialog.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
    }

    @Test
    public void sortDialogSavesTheOrderAndTheGrid() {
        MainActivity main = Views.main();
        Activity files = Views.open(main, "file");
        RecyclerView list = files.findViewById(R.id.file_rview);
        Screens.click(files.findViewById(R.id.ll_sort));
        Dialog sort = ShadowDialog.getLatestDialog();
        assertTrue(sort.findViewById(R.id.dialog_file_sort_layout_modification_data_sort_select).isShown());

        Screens.click(sort.findViewById(R.id.dialog_file_sort_layout_name_sort_layout));
        assertFalse(sort.isShowing());
        assertEquals(3, SharedUtil.instance().getInt("sortType"));
        AppLauncher.settle(500);
        assertEquals("图片", names(list).get(0));
        Screens.click(files.findViewById(R.id.ll_sort));
        assertEquals("按名称排序（A→Z）", Screens.text(sort.getWindow().getDecorView(), R.id.tv1));
        Screens.click(sort.findViewById(R.id.dialog_file_sort_layout_name_sort_layout));
        assertEquals(6, SharedUtil.instance().getInt("sortType"));
        AppLauncher.settle(500);
        assertEquals("音频", names(list).get(0));

        Screens.click(files.findViewById(R.id.ll_sort));
        Screens.click(sort.getWindow().getDecorView(), "网格");
        assertTrue(SharedUtil.instance().getBoolean("tablist"));
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) files.findViewById(R.id.file_rview)).getLayoutManager()).getSpanCount());
    }

    @Test
    public void taskDeleteDialogShowsTheTaskAndDeletesIt() {
        MainActivity main = Views.main();
        assertTrue(AppLauncher.waitFor(() -> AppLauncher.startOver(main))); // its restart of the transfers would take the task up
        FileUploadEntity task = new FileUploadEntity();
        task.setName("报价单.xls");
        task.setPath("/sdcard/报价单.xls");
        task.setUploadDir("/mnt/nas/" + AppConstant.USER_ID + "/文档");
        task.setModifyTime(1_700_000_000L);
        task.setStatus(0);
        task.setUserId(AppConstant.USER_ID);
        task.setDeviceMac(AppConstant.DEVICE_MAC);
        task.save();

        Screens.click(main.findViewById(R.id.main_iv_updown));
        Activity tasks = AppLauncher.follow(main, 1000);
        Screens.click(tasks.getWindow().getDecorView(), "报价单.xls");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("个人空间/文档", Screens.text(dialog.getWindow().getDecorView(), R.id.dialog_task_delete_layout_to_value));
        assertEquals("2023-11-15 06:13:20".length(), Screens.text(dialog.getWindow().getDecorView(), R.id.dialog_task_delete_layout_time).length());
        drag(dialog, 10);
        assertTrue("a short drag down keeps it", dialog.isShowing());
        Screens.click(dialog.findViewById(R.id.dialog_task_delete_layout_delete));
        assertFalse(dialog.isShowing());
        assertEquals(0, LitePal.where("name=?", "报价单.xls").count(FileUploadEntity.class));
        AppLauncher.settle(500);
        assertFalse(AppLauncher.texts(tasks.getWindow().getDecorView()).contains("报价单.xls"));
    }

    /** The LAN sharing description shows on the first visit to file sharing only. */
    @Test
    public void describeDialogShowsOnce() {
        MainActivity main = Views.main();
        Views.open(main, "wannet");
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog describe = shown.stream().filter(d -> d instanceof DescribeDialog).findFirst().get();
        assertTrue(describe.isShowing());
        Screens.click(describe.findViewById(R.id.dialog_describe_layout_close));
        assertFalse(describe.isShowing());
        assertTrue(SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_LAN_FILE_SHARE_SHOWED));
        Views.open(main, "wannet");
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DescribeDialog).count());
    }

    /** Declining the user agreement asks again: "再看看" keeps it open, "退出应用" closes the app; nothing is saved. */
    @Test
    public void decliningTheAgreementAsksThenLeaves() {
        AppLauncher.newPhone();
        Activity guide = AppLauncher.follow(AppLauncher.launch(), 1000);
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        pager.setCurrentItem(2);
        AppLauncher.settle(200);
        Screens.click(pager, "开始使用");
        Activity login = AppLauncher.follow(guide, 1000);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());

        Screens.click(agreement.getWindow().getDecorView(), "不同意");
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "再看看");
        assertTrue(agreement.isShowing());
        assertFalse(login.isFinishing());
        Screens.click(agreement.getWindow().getDecorView(), "不同意");
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出应用");
        assertFalse(agreement.isShowing());
        assertTrue(login.isFinishing());
        assertFalse(SharedUtil.instance().getBoolean("HasReadNotice"));
    }
}
