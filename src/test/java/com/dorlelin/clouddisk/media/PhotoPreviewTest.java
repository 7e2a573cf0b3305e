package com.dorlelin.clouddisk.media;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.photo_preview.PhotoPreviewActivityNew;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewTest {

    /**
     * A timeline photo opened (today's sample first): swipe to an older one, download, favourite, rename and delete it;
     * then delete the last one, and the preview shows the new last photo.
     */
    @Test
    public void swipeDownloadFavouriteRenameDelete() {
        Activity main = Media.main();
        Media.photo("图片/湖.jpg", "2024-01-02");
        Media.photo("图片/山.jpg", "2024-01-01");
        Activity album = Screens.tap(main, "相册");
        assertTrue(Screens.shows(album, "2024年01月02日"));
        Activity preview = Screens.tap(album, R.id.parent);
        assertTrue(preview instanceof PhotoPreviewActivityNew);
        String index = ((TextView) preview.findViewById(R.id.preview_tv_indexinfo)).getText().toString();
        assertTrue(index, index.startsWith("1/"));
        int count = Integer.parseInt(index.substring(2)); // 3 or 4, with the sample video while the folder filter is new
        ((ViewPager) preview.findViewById(R.id.viewpager)).setCurrentItem(count - 2);
        assertTrue(Screens.screen(preview), Screens.shows(preview, (count - 1) + "/" + count));

        Screens.tap(preview, R.id.preview_ll_download);
        File local = new File(AppConstant.LOCAL_IMG_PATH, ("/" + AppConstant.USER_ID + "/图片/湖.jpg").replace("/", ""));
        // the download writes into the file as the bytes come
        assertTrue(local.getPath(), AppLauncher.waitFor(() -> local.length() == Media.nas("图片/湖.jpg").length()));

        Screens.tap(preview, "收藏");
        assertTrue(Screens.screen(preview), Screens.shows(preview, "取消收藏"));

        Screens.tap(preview, R.id.preview_ll_rename);
        Fragment rename = ((FragmentActivity) preview).getSupportFragmentManager().findFragmentByTag("FileRenameDialog");
        ((EditText) rename.getView().findViewById(R.id.pop_et_name)).setText("湖畔.jpg");
        Screens.click(rename.getView().findViewById(R.id.pop_tv_confirm));
        assertTrue(AppLauncher.waitFor(() -> Media.nas("图片/湖畔.jpg").exists()));
        assertFalse(Media.nas("图片/湖.jpg").exists());

        Screens.tap(preview, R.id.more);
        Screens.tap(preview, "删除");
        assertTrue(AppLauncher.waitFor(() -> !Media.nas("图片/湖畔.jpg").exists()));
        assertTrue(Screens.screen(preview), Screens.shows(preview, (count - 1) + "/" + (count - 1)));
        assertEquals("the TV button stays hidden for a device on a loopback address", View.GONE,
                preview.findViewById(R.id.tv).getVisibility());

        Screens.tap(preview, R.id.more);
        Screens.tap(preview, "删除");
        assertTrue(AppLauncher.waitFor(() -> !Media.nas("图片/山.jpg").exists()));
        assertTrue(Screens.screen(preview), Screens.shows(preview, (count - 2) + "/" + (count - 2)));
        assertEquals(DateUtil.longToString(Media.nas("图片/风景.jpg").lastModified(), "yyyy年MM月dd\naa hh:mm"),
                Screens.text(preview, R.id.index_name));
    }
}
