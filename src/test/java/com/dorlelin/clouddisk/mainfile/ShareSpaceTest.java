package com.dorlelin.clouddisk.mainfile;

import android.app.Activity;
import android.view.View;

import com.dorlelin.clouddisk.AppLauncher;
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

    /** A group is created with its rights, renamed, its files browsed with a new folder, its rights set again, then deleted; the public space lists its files. */
    @Test
    public void groupsCreateRenameBrowseAndDelete() {
        Activity main = Nas.main();
        Nas.put("/mnt/nas/公共空间/通知.txt", "x");
        Activity space = Nas.tap(main, "共享空间");
        Nas.expect(space, "你还没有创建任何群组哦～");
        Nas.click(space.findViewById(R.id.fragment_space_empty_new_build));
        Activity create = AppLauncher.follow(space, 1000);
        Nas.click(create.findViewById(R.id.create_ll_permission));
        Nas.click(Nas.pop().findViewById(R.id.pop_btn_save)); // the members' rights (the user alone is the creator)
        Nas.type(create.getWindow().getDecorView(), R.id.create_et_name, "家庭");
        Nas.click(create.findViewById(R.id.create_tv_confirm));
        assertTrue(AppLauncher.waitFor(() -> Nas.disk(GROUPS + "/家庭").isDirectory()));
        Nas.expect(space, "家庭");

        Nas.click(Nas.row(space.findViewById(R.id.space_rview), "家庭", R.id.item_ll_more));
        Nas.click(Nas.pop().findViewById(R.id.pop_ll_rename));
        View rename = Nas.dialog(space).requireView();
        Nas.type(rename, R.id.pop_et_name, "亲友");
        Nas.click(rename.findViewById(R.id.pop_tv_confirm));
        Nas.expect(space, "亲友");

        Nas.click(Nas.row(space.findViewById(R.id.space_rview), "亲友", R.id.item_ll_more));
        Nas.click(Nas.pop().findViewById(R.id.pop_ll_right));
        Nas.click(Nas.pop().findViewById(R.id.pop_btn_save));
        Nas.expect(space, "亲友");

        Nas.click(Nas.row(space.findViewById(R.id.space_rview), "亲友", 0));
        Activity group = AppLauncher.follow(space, 1000);
        assertEquals(GroupDetailFragment.class, Nas.top(group).getClass());
        Nas.click(group.findViewById(R.id.fragment_groupdetail_empty_upload));
        Nas.click(Nas.pop().findViewById(R.id.pop_ll_folder));
        Nas.type(Nas.pop(), R.id.pop_et_name, "照片");
        Nas.click(Nas.pop().findViewById(R.id.pop_tv_confirm));
        assertTrue(AppLauncher.waitFor(() -> Nas.disk(GROUPS + "/亲友/照片").isDirectory()));
        group.finish();

        Nas.click(space.findViewById(R.id.space_tv_select));
        Nas.click(Nas.row(space.findViewById(R.id.space_rview), "亲友", 0));
        Nas.click(space.findViewById(R.id.pop_ll_delete));
        Nas.expect(space, "你还没有创建任何群组哦～");
        Nas.click(space.findViewById(R.id.others));
        Nas.expect(space, "你还没有加入任何群组哦～");

        Activity pub = Nas.tap(main, "公共空间");
        assertTrue(AppLauncher.waitFor(() -> Nas.names(pub, R.id.detail_rview).contains("通知.txt")));
    }

    /** A group shared as a link; its validity changed; the link listed in my shares with its files, then cancelled. */
    @Test
    public void shareLinkCreateListAndCancel() {
        Activity main = Nas.main();
        Activity space = Nas.tap(main, "共享空间");
        Nas.click(space.findViewById(R.id.fragment_space_empty_new_build));
        Activity create = AppLauncher.follow(space, 1000);
        Nas.type(create.getWindow().getDecorView(), R.id.create_et_name, "家庭");
        Nas.click(create.findViewById(R.id.create_tv_confirm));
        Nas.expect(space, "家庭");
        Nas.put(GROUPS + "/家庭/合影.jpg", "x");

        Nas.click(Nas.row(space.findViewById(R.id.space_rview), "家庭", R.id.item_ll_more));
        Nas.click(Nas.pop().findViewById(R.id.pop_ll_share));
        assertTrue(AppLauncher.waitFor(() -> Nas.pop().findViewById(R.id.rbtn_one) != null));
        Nas.click(Nas.pop().findViewById(R.id.rbtn_one));
        AppLauncher.settle(500);

        Activity mgr = Nas.tap(main, "更多应用");
        Activity shares = Nas.tap(mgr, "我的分享");
        Nas.expect(shares, "家庭");
        String info = Nas.screen(shares);
        assertTrue(info, info.contains("1天"));
        Nas.click(Nas.row(shares.findViewById(R.id.share_rview), "家庭", 0));
        Activity detail = AppLauncher.follow(shares, 1000);
        assertEquals(ShareDetailFragment.class, Nas.top(detail).getClass());
        Nas.expect(detail, "家庭");
        Nas.click(Nas.row(detail.findViewById(R.id.detail_rview), "家庭", 0));
        Nas.expect(detail, "合影.jpg");
        detail.finish();

        Nas.click(Nas.row(shares.findViewById(R.id.share_rview), "家庭", R.id.item_ll_more));
        Nas.click(Nas.pop().findViewById(R.id.pop_ll_cancel));
        assertTrue(AppLauncher.waitFor(() -> shares.findViewById(R.id.share_ll_hint).isShown()));
        assertFalse(Nas.screen(shares).contains("家庭"));
    }
}
