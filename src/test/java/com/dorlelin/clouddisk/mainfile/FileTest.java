package com.dorlelin.clouddisk.mainfile;

import android.app.Activity;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.audio.MusicPlayActivity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.file.FileFragment;
import com.dorlelin.clouddisk.business.photo_preview.PhotoPreviewActivityNew;
import com.dorlelin.clouddisk.business.media_play.VideoPlayActivityNew;
import com.dorlelin.clouddisk.config.AppConstant;
import com.jl.base.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileTest {

    /** My files: folders page by 50, the breadcrumb leads back, sort and grid apply, files open in their viewers. */
    @Test
    public void myFilesBrowseSortAndOpen() {
        Activity main = Nas.main();
        for (int i = 0; i < 60; i++) {
            Nas.put(Nas.HOME + "/文件/f" + (100 + i) + ".txt", "x");
        }
        Nas.put(Nas.HOME + "/音频/歌.mp3", "mp3");
        Activity files = Screens.tap(main, "我的文件");
        assertTrue(AppLauncher.waitFor(() -> Screens.names(files.findViewById(R.id.file_rview)).contains("我的备份")));
        Nas.open(files, R.id.file_rview, "文件");
        assertTrue(AppLauncher.waitFor(() -> Screens.items(files.findViewById(R.id.file_rview)).size() == 50));
        Nas.pullUp(files.findViewById(R.id.refresh), R.id.file_rview);
        assertTrue(AppLauncher.waitFor(() -> Screens.items(files.findViewById(R.id.file_rview)).size() == 60));

        Screens.click(files.findViewById(R.id.ll_sort));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_file_sort_layout_name_sort_layout));
        assertTrue(AppLauncher.waitFor(() -> Screens.names(files.findViewById(R.id.file_rview)).indexOf("f100.txt") == 0));
        Screens.click(files.findViewById(R.id.ll_sort));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_file_sort_layout_name_sort_layout));
        assertTrue(AppLauncher.waitFor(() -> Screens.names(files.findViewById(R.id.file_rview)).indexOf("f159.txt") == 0));
        assertEquals(6, SharedUtil.instance().getInt("sortType", 0));
        Screens.click(files.findViewById(R.id.ll_sort));
        Screens.click(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "网格"));
        AppLauncher.settle(300);
        assertEquals(2, ((androidx.recyclerview.widget.GridLayoutManager) ((androidx.recyclerview.widget.RecyclerView) files.findViewById(R.id.file_rview)).getLayoutManager()).getSpanCount());
        ShadowDialog.getLatestDialog().dismiss();

        Screens.tap(files, "个人空间");
        assertTrue(AppLauncher.waitFor(() -> Screens.names(files.findViewById(R.id.file_rview)).contains("我的备份")));
        Nas.open(files, R.id.file_rview, "图片");
        Nas.open(files, R.id.file_rview, "风景.jpg");
        assertEquals(PhotoPreviewActivityNew.class.getName(), Nas.started(files));
        Screens.tap(files, "个人空间");
        Nas.open(files, R.id.file_rview, "视频");
        Nas.open(files, R.id.file_rview, "示例.mp4");
        assertEquals(VideoPlayActivityNew.class.getName(), Nas.started(files));
        Screens.tap(files, "个人空间");
        Nas.open(files, R.id.file_rview, "音频");
        Nas.open(files, R.id.file_rview, "歌.mp3");
        assertEquals(MusicPlayActivity.class.getName(), Nas.started(files));
        Screens.tap(files, "个人空间");
        Nas.open(files, R.id.file_rview, "文档");
        Nas.open(files, R.id.file_rview, "使用说明.doc");
        assertTrue(AppLauncher.waitFor(() -> "android.intent.action.VIEW".equals(Nas.started(files))));
    }

    /** A device that reports no NAS disk: my files still opens, instead of crashing on the missing first disk. */
    @Test
    public void myFilesOpensWithoutANasDisk() {
        Activity main = Nas.main();
        DeviceInfoEntity info = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        info.setNasDisk(new ArrayList<>());
        SharedUtil.instance().saveObject(AppConstant.ShareKey.DEVICE_INFO, info);
        Activity files = Screens.tap(main, "我的文件");
        assertEquals(FileFragment.class, Screens.top(files).getClass());
    }
}
