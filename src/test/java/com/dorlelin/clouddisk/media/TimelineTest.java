package com.dorlelin.clouddisk.media;

import android.app.Activity;

import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.img.NewImgAndVideoFragment;
import com.dorlelin.clouddisk.business.img.NewImgAndVideo_DetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    /** Home "相册": the days of the device's photos, then by year, a year's months, and one month's photos. */
    @Test
    public void timelineByYearAndMonth() {
        Activity main = Media.main();
        Media.photo("图片/春.jpg", "2023-05-10");
        Media.photo("图片/旅行/海.jpg", "2023-05-20");
        Media.photo("图片/风景.jpg", "2024-02-01");
        Media.photo("文件/扫描.jpg", "2023-05-15"); // outside the timeline's folders
        Activity album = Screens.tap(main, "相册");
        assertTrue(Screens.top(album) instanceof NewImgAndVideoFragment);
        assertTrue(Screens.screen(album), Screens.shows(album, "2023年05月20日"));
        assertTrue(Screens.screen(album).contains("2024年02月01日"));

        Screens.tap(album, "年");
        assertTrue(Screens.screen(album), Screens.shows(album, "2023年 | 2个瞬间"));
        assertTrue(Screens.screen(album).contains("2024年 | 1个瞬间"));
        Screens.tap(album, "2023年");
        assertTrue(Screens.screen(album), Screens.shows(album, "2023年5月 | 2个瞬间"));
        Activity month = Screens.tap(album, "2023年5月");
        assertTrue(Screens.top(month) instanceof NewImgAndVideo_DetailFragment);
        assertTrue(Screens.screen(month), Screens.shows(month, "2023年05月20日"));
        assertTrue(Screens.screen(month).contains("2023年05月10日"));
        assertFalse(Screens.screen(month).contains("2024年02月01日"));
        assertFalse(Screens.screen(month).contains("2023年05月15日"));
    }
}
