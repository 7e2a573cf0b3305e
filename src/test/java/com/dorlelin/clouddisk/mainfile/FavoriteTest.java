package com.dorlelin.clouddisk.mainfile;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.jl.base.http.ServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    /** Favourites list what was favoured; a favoured folder opens and back leads to the list; unfavouring removes one. */
    @Test
    public void favouritesListOpenAndUnfavour() {
        Activity main = Nas.main();
        Nas.put(Nas.HOME + "/文件/报告.doc", "x");
        Nas.put(Nas.HOME + "/文件/相册夹/1.jpg", "x");
        List<Map<String, Object>> favs = new ArrayList<>();
        for (String n : new String[]{"报告.doc", "相册夹"}) {
            Map<String, Object> f = new HashMap<>();
            f.put("path", Nas.HOME + "/文件/" + n);
            f.put("type", n.contains(".") ? 1 : 0);
            favs.add(f);
        }
        favour(favs);

        Activity fav = Screens.tap(main, "收藏");
        assertTrue(AppLauncher.waitFor(() -> Screens.names(fav.findViewById(R.id.favorite_rview)).containsAll(Arrays.asList("报告.doc", "相册夹"))));
        Nas.open(fav, R.id.favorite_rview, "相册夹");
        assertTrue(AppLauncher.waitFor(() -> Screens.names(fav.findViewById(R.id.favorite_rview)).equals(Collections.singletonList("1.jpg"))));
        fav.onBackPressed();
        assertTrue(AppLauncher.waitFor(() -> Screens.names(fav.findViewById(R.id.favorite_rview)).contains("报告.doc")));

        Nas.select(fav, R.id.favorite_rview, "报告.doc");
        Screens.click(fav.findViewById(R.id.pop_rl_favorite));
        assertTrue(AppLauncher.waitFor(() -> Screens.names(fav.findViewById(R.id.favorite_rview)).equals(Collections.singletonList("相册夹"))));
        Activity again = Screens.tap(main, "收藏");
        assertTrue(AppLauncher.waitFor(() -> Screens.names(again.findViewById(R.id.favorite_rview)).equals(Collections.singletonList("相册夹"))));
    }

    /** One favoured folder opened, the toolbar's back returns to the favourites list instead of closing the screen. */
    @Test
    public void toolbarBackFromAFolderReturnsToTheList() {
        Activity main = Nas.main();
        Nas.put(Nas.HOME + "/文件/相册夹/1.jpg", "x");
        Map<String, Object> f = new HashMap<>();
        f.put("path", Nas.HOME + "/文件/相册夹");
        f.put("type", 0);
        favour(Collections.singletonList(f));

        Activity fav = Screens.tap(main, "收藏");
        assertTrue(AppLauncher.waitFor(() -> Screens.names(fav.findViewById(R.id.favorite_rview)).contains("相册夹")));
        Nas.open(fav, R.id.favorite_rview, "相册夹");
        assertTrue(AppLauncher.waitFor(() -> Screens.names(fav.findViewById(R.id.favorite_rview)).equals(Collections.singletonList("1.jpg"))));
        Screens.click(fav.findViewById(R.id.toolbar).findViewById(R.id.ll_back));
        assertTrue(AppLauncher.waitFor(() -> Screens.names(fav.findViewById(R.id.favorite_rview)).equals(Collections.singletonList("相册夹"))));
        assertFalse(fav.isFinishing());
    }

    /** More than a page of favourites: pulling up at the end adds the next page, and the list stays where it was. */
    @Test
    public void nextPageKeepsTheListWhereItWas() {
        Activity main = Nas.main();
        List<Map<String, Object>> favs = new ArrayList<>();
        for (int i = 0; i < 51; i++) {
            Nas.put(Nas.HOME + "/文件/f" + (100 + i) + ".txt", "x");
            Map<String, Object> f = new HashMap<>();
            f.put("path", Nas.HOME + "/文件/f" + (100 + i) + ".txt");
            f.put("type", 1);
            favs.add(f);
        }
        favour(favs);

        Activity fav = Screens.tap(main, "收藏");
        RecyclerView list = fav.findViewById(R.id.favorite_rview);
        assertTrue(AppLauncher.waitFor(() -> Screens.items(list).size() == 50));
        Nas.pullUp(fav.findViewById(R.id.refresh), R.id.favorite_rview);
        assertTrue(AppLauncher.waitFor(() -> Screens.items(list).size() == 51));
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }

    /** The user's favourites on the device, as the app's favourite action adds them. */
    private static void favour(List<Map<String, Object>> favs) {
        Map<String, Object> add = new HashMap<>();
        add.put("cmdType", "ADD_TO_FAV");
        add.put("userId", "10001");
        add.put("favList", favs);
        ServiceFactory.createDeviceServer(IDeviceService.class, null).operateFile(add).blockingFirst();
    }
}
