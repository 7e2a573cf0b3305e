package com.dorlelin.clouddisk.mainfile;

import android.app.Activity;
import android.view.View;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.share.fragment.ShareDetailFragment;
import com.dorlelin.clouddisk.business.share_space.fragment.GroupDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareSpaceTest {

    static final String GROUPS = Nas.HOME + "/群组空间";

    /** A group is created with its rights, renamed, its files browsed with a new folder and renamed in a batch, its rights set again, then deleted; the public space lists its files. */
    @Test
    public void groupsCreateRenameBrowseAndDelete() {
        Activity main = Nas.main();
        Nas.put("/mnt/nas/公共空间/通知.txt", "x");
        Activity space = Screens.tap(main, "共享空间");
        Screens.expect(space, "你还没有创建任何群组哦～");
        Screens.click(space.findViewById(R.id.fragment_space_empty_new_build));
        Activity create = AppLauncher.follow(space, 1000);
        Screens.click(create.findViewById(R.id.create_ll_permission));
        Screens.click(Screens.pop().findViewById(R.id.pop_btn_save)); // the members' rights (the user alone is the creator)
        Screens.type(create.getWindow().getDecorView(), R.id.create_et_name, "家庭");
        Screens.click(create.findViewById(R.id.create_tv_confirm));
        assertTrue(AppLauncher.waitFor(() -> Nas.disk(GROUPS + "/家庭").isDirectory()));
        Screens.expect(space, "家庭");

        Screens.click(Screens.row(space.findViewById(R.id.space_rview), "家庭", R.id.item_ll_more));
        Screens.click(Screens.pop().findViewById(R.id.pop_ll_rename));
        View rename = Screens.dialog(space);
        Screens.type(rename, R.id.pop_et_name, "亲友");
        Screens.click(rename.findViewById(R.id.pop_tv_confirm));
        Screens.expect(space, "亲友");

        Screens.click(Screens.row(space.findViewById(R.id.space_rview), "亲友", R.id.item_ll_more));
        Screens.click(Screens.pop().findViewById(R.id.pop_ll_right));
        Screens.click(Screens.pop().findViewById(R.id.pop_btn_save));
        Screens.expect(space, "亲友");

        Screens.click(Screens.row(space.findViewById(R.id.space_rview), "亲友", 0));
        Activity group = AppLauncher.follow(space, 1000);
        assertEquals(GroupDetailFragment.class, Screens.top(group).getClass());
        Screens.click(group.findViewById(R.id.fragment_groupdetail_empty_upload));
        Nas.put(GROUPS + "/亲友/合影.jpg", "x");
        Nas.put(GROUPS + "/亲友/说明", "x");
        Screens.click(Screens.pop().findViewById(R.id.pop_ll_folder));
        Screens.type(Screens.pop(), R.id.pop_et_name, "照片");
        Screens.click(Screens.pop().findViewById(R.id.pop_tv_confirm));
        assertTrue(AppLauncher.waitFor(() -> Nas.disk(GROUPS + "/亲友/照片").isDirectory()));
        assertTrue(AppLauncher.waitFor(() -> Screens.names(group.findViewById(R.id.detail_rview)).containsAll(java.util.Arrays.asList("合影.jpg", "说明"))));
        Nas.select(group, R.id.detail_rview, "合影.jpg", "说明"); // a batch rename: a file without extension keeps none
        Screens.click(group.findViewById(R.id.pop_ll_rename));
        View batch = Screens.dialog(group);
        Screens.type(batch, R.id.pop_et_name, "家.jpg");
        Screens.click(batch.findViewById(R.id.pop_tv_confirm));
        assertTrue(AppLauncher.waitFor(() -> Nas.disk(GROUPS + "/亲友/家(1)").isFile() && Nas.disk(GROUPS + "/亲友/家(2).jpg").isFile()));
        group.finish();

        Screens.click(space.findViewById(R.id.space_tv_select));
        Screens.click(Screens.row(space.findViewById(R.id.space_rview), "亲友", 0));
        Screens.click(space.findViewById(R.id.pop_ll_delete));
        Screens.expect(space, "你还没有创建任何群组哦～");
        Screens.click(space.findViewById(R.id.others));
        Screens.expect(space, "你还没有加入任何群组哦～");

        Activity pub = Screens.tap(main, "公共空间");
        assertTrue(AppLauncher.waitFor(() -> Screens.names(pub.findViewById(R.id.detail_rview)).contains("通知.txt")));
    }

    /** A group shared as a link; its validity changed; the link listed in my shares with its files, then cancelled. */
    @Test
    public void shareLinkCreateListAndCancel() {
        Activity main = Nas.main();
        Activity space = Screens.tap(main, "共享空间");
        Screens.click(space.findViewById(R.id.fragment_space_empty_new_build));
        Activity create = AppLauncher.follow(space, 1000);
        Screens.type(create.getWindow().getDecorView(), R.id.create_et_name, "家庭");
        Screens.click(create.findViewById(R.id.create_tv_confirm));
        Screens.expect(space, "家庭");
        Nas.put(GROUPS + "/家庭/合影.jpg", "x");

        Screens.click(Screens.row(space.findViewById(R.id.space_rview), "家庭", R.id.item_ll_more));
        Screens.click(Screens.pop().findViewById(R.id.pop_ll_share));
        assertTrue(AppLauncher.waitFor(() -> Screens.pop().findViewById(R.id.rbtn_one) != null));
        Screens.click(Screens.pop().findViewById(R.id.rbtn_one));
        AppLauncher.settle(500);

        Activity mgr = Screens.tap(main, "更多应用");
        Activity shares = Screens.tap(mgr, "我的分享");
        Screens.expect(shares, "家庭");
        String info = Screens.screen(shares);
        assertTrue(info, info.contains("1天"));
        Screens.click(Screens.row(shares.findViewById(R.id.share_rview), "家庭", 0));
        Activity detail = AppLauncher.follow(shares, 1000);
        assertEquals(ShareDetailFragment.class, Screens.top(detail).getClass());
        Screens.expect(detail, "家庭");
        Screens.click(Screens.row(detail.findViewById(R.id.detail_rview), "家庭", 0));
        Screens.expect(detail, "合影.jpg");
        detail.finish();

        Screens.click(Screens.row(shares.findViewById(R.id.share_rview), "家庭", R.id.item_ll_more));
        Screens.click(Screens.pop().findViewById(R.id.pop_ll_cancel));
        assertTrue(AppLauncher.waitFor(() -> shares.findViewById(R.id.share_ll_hint).isShown()));
        assertFalse(Screens.screen(shares).contains("家庭"));
    }
}
