package com.dorlelin.clouddisk.media;

import android.app.Activity;

import com.dorlelin.clouddisk.R;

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

        Media.tap(main, R.id.main_btn_add);
        Activity albums = Media.tap(main, "图片");
        assertTrue(Media.screen(albums), Media.shows(albums, "Camera | 2 | Screenshots | 1"));
        Activity camera = Media.tap(albums, "Camera");
        Media.tap(camera, "全选");
        assertTrue(Media.screen(camera), Media.screen(camera).contains("已选择2项"));
        Media.back(camera);
        Media.back(albums);

        Media.tap(main, R.id.main_btn_add);
        Activity videos = Media.tap(main, "视频");
        Media.tap(videos, "全选");
        assertTrue(Media.screen(videos), Media.screen(videos).contains("已选择1项"));
        Media.back(videos);

        Media.tap(main, R.id.main_btn_add);
        Activity docs = Media.tap(main, "文档");
        assertTrue(Media.screen(docs), Media.shows(docs, "笔记.txt"));
        Media.tap(docs, "PDF");
        assertTrue(Media.screen(docs), Media.shows(docs, "报告.pdf"));
        assertFalse(Media.screen(docs), Media.screen(docs).contains("笔记.txt"));
        Media.back(docs);

        Media.tap(main, R.id.main_btn_add);
        Activity folders = Media.tap(main, "文件");
        Media.tap(folders, "Documents");
        assertTrue(Media.screen(folders), Media.shows(folders, "报告.pdf | 1.79KB | 笔记.txt"));
        Media.tap(folders, "返回上一级");
        assertTrue(Media.screen(folders), Media.shows(folders, "DCIM | Documents | Movies | Pictures"));
    }
}
