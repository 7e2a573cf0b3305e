package com.dorlelin.clouddisk.media;

import android.app.Activity;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhoneMediaTest {

    /** The upload menu's views of the phone (MediaStore and storage): albums and their photos, videos, documents by kind, folders. */
    @Test
    public void albumsVideosDocumentsAndFolders() {
        Activity main = Media.main();
        Media.phone("DCIM/Camera/照片.jpg", "image/jpeg");
        Media.phone("DCIM/Camera/合影.jpg", "image/jpeg");
        Media.phone("Pictures/Screenshots/截图.png", "image/png");
        Media.phone("Movies/短片.mp4", "video/mp4");
        Media.phone("Documents/报告.pdf", "application/pdf");
        Media.phone("Documents/笔记.txt", "text/plain");

        Screens.tap(main, R.id.main_btn_add);
        Activity albums = Screens.tap(main, "图片");
        assertTrue(Screens.screen(albums), Screens.shows(albums, "Camera | 2 | Screenshots | 1"));
        Activity camera = Screens.tap(albums, "Camera");
        Screens.tap(camera, "全选");
        assertTrue(Screens.screen(camera), Screens.screen(camera).contains("已选择2项"));
        Screens.back(camera);
        Screens.back(albums);

        Screens.tap(main, R.id.main_btn_add);
        Activity videos = Screens.tap(main, "视频");
        Screens.tap(videos, "全选");
        assertTrue(Screens.screen(videos), Screens.screen(videos).contains("已选择1项"));
        Screens.back(videos);

        Screens.tap(main, R.id.main_btn_add);
        Activity docs = Screens.tap(main, "文档");
        assertTrue(Screens.screen(docs), Screens.shows(docs, "笔记.txt"));
        Screens.tap(docs, "PDF");
        assertTrue(Screens.screen(docs), Screens.shows(docs, "报告.pdf"));
        assertFalse(Screens.screen(docs), Screens.screen(docs).contains("笔记.txt"));
        Screens.back(docs);

        Screens.tap(main, R.id.main_btn_add);
        Activity folders = Screens.tap(main, "文件");
        Screens.tap(folders, "Documents");
        assertTrue(Screens.screen(folders), Screens.shows(folders, "报告.pdf | 1.79KB | 笔记.txt"));
        Screens.tap(folders, "返回上一级");
        assertTrue(Screens.screen(folders), Screens.shows(folders, "DCIM | Documents | Movies | Pictures"));
    }
}
