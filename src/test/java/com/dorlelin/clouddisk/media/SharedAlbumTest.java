package com.dorlelin.clouddisk.media;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.img.fragment.AListFragment;
import com.dorlelin.clouddisk.business.img.model.CreateAlbumModel;
import com.dorlelin.clouddisk.config.AppConstant;
import com.jl.base.http.BaseDeviceObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedAlbumTest {

    /** A full shared section on the album tab opens all shared albums (AListFragment, AlbumType 1), where one more is made. */
    @Test
    public void allSharedAlbums() {
        Activity main = Media.main();
        AtomicInteger made = new AtomicInteger();
        for (String name : new String[]{"家", "春游", "毕业", "婚礼", "个人"}) {
            Map<String, Object> album = new HashMap<>();
            album.put("userId", AppConstant.USER_ID);
            album.put("name", name);
            album.put("type", name.equals("个人") ? 0 : 1);
            album.put("right", 0);
            new CreateAlbumModel().createAlbum(album, new BaseDeviceObserver<Data>("ADD_ALBUM") {
                @Override
                public void onSuccess(Data data) {
                    made.incrementAndGet();
                }

                @Override
                public void onFailed(String msg, int code) {
                }
            });
        }
        assertTrue(AppLauncher.waitFor(() -> made.get() == 5));
        Activity photos = Screens.tap(main, "相册");
        Screens.tap(photos, R.id.img_tab_album);
        assertTrue(Screens.screen(photos), Screens.shows(photos, "共享相册 | 全部"));
        Screens.click(Screens.row(photos.getWindow().getDecorView(), "共享相册", 0).findViewById(R.id.item_tv_all));
        Activity shared = AppLauncher.follow(photos, 1500);
        assertTrue(Screens.top(shared) instanceof AListFragment);
        assertTrue(Screens.screen(shared), Screens.shows(shared, "婚礼"));
        assertTrue(Screens.screen(shared), Screens.screen(shared).contains("家"));
        assertFalse(Screens.screen(shared), Screens.screen(shared).contains("个人"));

        Activity create = Screens.tap(shared, R.id.alist_btn_add);
        ((EditText) create.findViewById(R.id.album_et_name)).setText("旅行");
        Screens.tap(create, R.id.album_tv_confirm);
        RecyclerView list = shared.findViewById(R.id.alist_rview);
        assertTrue(AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 5));
        list.scrollToPosition(4);
        assertTrue(Screens.screen(shared), Screens.shows(shared, "旅行"));
    }
}
