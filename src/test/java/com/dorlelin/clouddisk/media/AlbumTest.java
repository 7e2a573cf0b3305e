package com.dorlelin.clouddisk.media;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.img.fragment.Album_ImgAndVideo_DetailFragment;
import com.dorlelin.clouddisk.business.img.fragment.CreateAlbumFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /** Album tab: create an album with a cover from the phone, open it, rename it, and add a photo from the timeline. */
    @Test
    public void createEditAndFillAnAlbum() {
        Activity main = Media.main();
        Media.phone("DCIM/Camera/封面.jpg", "image/jpeg");
        Activity photos = Screens.tap(main, "相册");
        Screens.tap(photos, R.id.img_tab_album);
        Activity create = Screens.tap(photos, "创建相册");
        assertTrue(Screens.top(create) instanceof CreateAlbumFragment);
        ((EditText) create.findViewById(R.id.album_et_name)).setText("旅行");
        Screens.tap(create, R.id.album_fl_cover);
        Screens.tap(create, "从手机本地相册选择");
        ImageView cover = create.findViewById(R.id.album_iv_cover);
        assertTrue(AppLauncher.waitFor(() -> loaded(cover)));
        Screens.tap(create, R.id.album_tv_confirm);
        assertTrue(Screens.screen(photos), Screens.shows(photos, "个人相册 | 旅行"));
        assertTrue(AppLauncher.waitFor(() -> loaded(photos.findViewById(R.id.item_iv_pic))));

        Activity detail = Screens.tap(photos, "旅行");
        assertTrue(Screens.top(detail) instanceof Album_ImgAndVideo_DetailFragment);
        Screens.tap(detail, R.id.more);
        Activity edit = Screens.tap(detail, "管理相册");
        ((EditText) edit.findViewById(R.id.album_et_name)).setText("海边");
        Screens.tap(edit, R.id.album_tv_confirm);
        assertTrue(Screens.screen(detail), Screens.shows(detail, "海边"));
        assertTrue(Media.nas("相册/海边").isDirectory());
        Screens.back(detail);

        Screens.tap(photos, R.id.img_tab_all);
        Screens.tap(photos, R.id.check);
        Screens.tap(photos, "添加到相册");
        Screens.tap(photos, "海边");
        assertTrue(AppLauncher.waitFor(() -> Media.nas("相册/海边/风景.jpg").exists()));
        assertTrue(Media.nas("图片/风景.jpg").exists());
    }

    /** The picture Glide put in the view, not the placeholder or error drawable. */
    private static boolean loaded(View view) {
        ImageView image = (ImageView) view;
        return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == -1;
    }
}
