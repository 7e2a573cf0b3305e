package com.dorlelin.clouddisk.media;

import android.app.Activity;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.photo.ShowCustomFolderFragment;
import com.dorlelin.clouddisk.business.photo.model.FileFilters;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.jl.base.eventBus.EventBus;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import java.nio.file.Files;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomFolderTest {

    /**
     * Home "图片", "视频", "音乐", "文档": each lists its kind of file from the user's space; a folder chosen under
     * "自定义文件夹" then narrows the pictures to that folder.
     */
    @Test
    public void listsByKindAndChosenFolder() throws Exception {
        Activity main = Media.main();
        Media.photo("图片/旅行/海.jpg", "2024-05-01");
        Files.copy(Media.nas("图片/风景.jpg").toPath(), Media.nas("音频/歌.mp3").toPath());
        String[][] lists = {{"视频", "示例.mp4"}, {"音乐", "歌.mp3"}, {"文档", "使用说明.doc"}};
        for (String[] kind : lists) {
            Activity list = Screens.tap(main, kind[0]);
            assertTrue(Screens.screen(list), Screens.shows(list, kind[1]));
            assertFalse(Screens.screen(list), Screens.screen(list).contains("风景.jpg"));
            Screens.back(list);
        }
        Activity photos = Screens.tap(main, "图片");
        assertTrue(Screens.screen(photos), Screens.shows(photos, "海.jpg"));
        assertTrue(Screens.screen(photos).contains("风景.jpg"));
        assertFalse(Screens.screen(photos).contains("示例.mp4"));

        Activity choose = Screens.tap(photos, "自定义文件夹"); // none chosen yet: straight to choosing
        Screens.click(Screens.row(choose.getWindow().getDecorView(), "图片", 0));
        Screens.click(Screens.row(choose.getWindow().getDecorView(), "旅行", 0).findViewById(R.id.item_ll_checked));
        Screens.tap(choose, "选定(1)");
        assertTrue(Screens.screen(photos), AppLauncher.waitFor(() -> !Screens.screen(photos).contains("风景.jpg")));
        assertTrue(Screens.screen(photos).contains("海.jpg"));
    }

    /** A reload of the chosen folders that the NAS refuses (nonzero ret) keeps the rows shown, and they can still be selected. */
    @Test
    public void refusedReloadKeepsTheFolders() {
        Activity main = Media.main();
        Media.photo("图片/旅行/海.jpg", "2024-05-01");
        Activity photos = Screens.tap(main, "图片");
        Activity choose = Screens.tap(photos, "自定义文件夹");
        Screens.click(Screens.row(choose.getWindow().getDecorView(), "图片", 0));
        Screens.click(Screens.row(choose.getWindow().getDecorView(), "旅行", 0).findViewById(R.id.item_ll_checked));
        Screens.tap(choose, "选定(1)");
        Activity folders = Screens.tap(photos, R.id.ll_custom_folder);
        assertTrue(Screens.screen(folders), Screens.shows(folders, "旅行"));

        ShowCustomFolderFragment shown = Screens.top(folders);
        IDeviceService device = ReflectionHelpers.getField(shown, "iService");
        ReflectionHelpers.setField(shown, "iService", Proxy.newProxyInstance(IDeviceService.class.getClassLoader(),
                new Class<?>[]{IDeviceService.class}, (proxy, method, args) -> {
                    Object answer = method.invoke(device, args);
                    return !method.getName().equals("getFilters") ? answer
                            : ((Observable<FileFilters>) answer).map(f -> { f.setRet(1); return f; });
                }));
        EventBus.getDefault().post("18");
        AppLauncher.settle(500);
        Screens.click(Screens.row(folders.getWindow().getDecorView(), "旅行").findViewById(R.id.item_ll_checked));
        assertTrue(Screens.screen(folders), Screens.shows(folders, "已选中1项"));
    }
}
