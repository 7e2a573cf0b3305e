package com.dorlelin.clouddisk.media;

import android.app.Activity;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadPickerTest {

    /** The phone's photos and videos, audio, documents and files, picked and handed to the upload queue, reach the NAS. */
    @Test
    public void pickedFilesAreUploaded() {
        Activity main = Media.main();
        Media.phone("DCIM/Camera/照片.jpg", "image/jpeg");
        Media.phone("DCIM/Camera/短片.mp4", "video/mp4");
        Media.phone("Music/歌.mp3", "audio/mpeg");
        Media.phone("Documents/报告.pdf", "application/pdf");

        Activity album = Screens.tap(main, "相册");
        Screens.tap(album, R.id.img_btn_add);
        Activity photos = Screens.tap(album, "上传照片和视频");
        Screens.tap(photos, "全选");
        assertTrue(Screens.screen(photos), Screens.screen(photos).contains("已选择2项"));
        Screens.tap(photos, R.id.upload_bt);
        for (String type : new String[]{"音频", "文档", "文件"}) {
            Screens.tap(main, R.id.main_btn_add);
            Activity picker = Screens.tap(main, type);
            if (type.equals("文件")) {
                Screens.tap(picker, "Documents");
            }
            Screens.tap(picker, "全选");
            Screens.tap(picker, "上传(1)");
        }
        for (String sent : new String[]{"图片/照片.jpg", "图片/短片.mp4", "音频/歌.mp3", "文档/报告.pdf", "文件/报告.pdf"}) {
            assertTrue(sent, AppLauncher.waitFor(() -> Media.nas(sent).length() == Media.nas("图片/风景.jpg").length()));
        }
    }
}
