package com.dorlelin.clouddisk.mainfile;

import android.app.Activity;
import android.view.View;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

    static final String DIR = Nas.HOME + "/文件";

    /** The folder 文件 of my files, opened from the main page. */
    static Activity files(String... names) {
        Activity main = Nas.main();
        for (String n : names) {
            Nas.put(DIR + "/" + n, n.contains(".") ? n : null);
        }
        Activity files = Nas.folder(main, "文件");
        AppLauncher.waitFor(() -> Screens.names(files.findViewById(R.id.file_rview)).contains(names[0]));
        return files;
    }

    static void reloaded(Activity files, String name) {
        assertTrue(name, AppLauncher.waitFor(() -> Screens.names(files.findViewById(R.id.file_rview)).contains(name)));
    }

    /** Create a folder, rename one file and a batch, favourite and unfavourite, compress and extract, show details. */
    @Test
    public void createRenameFavouriteCompress() {
        Activity files = files("a.txt", "b.txt", "c.txt");

        Screens.click(files.findViewById(R.id.file_btn_add));
        Screens.click(Screens.pop().findViewById(R.id.pop_ll_folder));
        Screens.type(Screens.pop(), R.id.pop_et_name, "新建");
        Screens.click(Screens.pop().findViewById(R.id.pop_tv_confirm));
        assertTrue(AppLauncher.waitFor(() -> Nas.disk(DIR + "/新建").isDirectory()));

        Nas.select(files, R.id.file_rview, "a.txt");
        Screens.click(files.findViewById(R.id.pop_ll_rename));
        View rename = Screens.dialog(files);
        Screens.type(rename, R.id.pop_et_name, "甲.txt");
        Screens.click(rename.findViewById(R.id.pop_tv_confirm));
        assertTrue(AppLauncher.waitFor(() -> Nas.disk(DIR + "/甲.txt").isFile()));
        reloaded(files, "甲.txt");

        Nas.select(files, R.id.file_rview, "b.txt", "c.txt");
        Screens.click(files.findViewById(R.id.pop_ll_rename));
        rename = Screens.dialog(files);
        Screens.type(rename, R.id.pop_et_name, "组.txt");
        Screens.click(rename.findViewById(R.id.pop_tv_confirm));
        assertTrue(AppLauncher.waitFor(() -> Nas.disk(DIR + "/组(1).txt").isFile() && Nas.disk(DIR + "/组(2).txt").isFile()));
        reloaded(files, "组(2).txt");

        Nas.select(files, R.id.file_rview, "甲.txt");
        Screens.click(files.findViewById(R.id.pop_rl_favorite));
        assertTrue(AppLauncher.waitFor(() -> favourite(files, "甲.txt") == 1));
        Nas.select(files, R.id.file_rview, "甲.txt");
        Screens.click(files.findViewById(R.id.pop_rl_favorite));
        assertTrue(AppLauncher.waitFor(() -> favourite(files, "甲.txt") == 0));

        Nas.select(files, R.id.file_rview, "甲.txt");
        Screens.click(files.findViewById(R.id.pop_ll_rar));
        Screens.confirm(files);
        assertTrue(AppLauncher.waitFor(() -> Nas.disk(DIR + "/甲.zip").isFile()));
        reloaded(files, "甲.zip");
        Nas.select(files, R.id.file_rview, "甲.zip");
        Screens.click(files.findViewById(R.id.pop_ll_rar));
        Screens.confirm(files);
        assertTrue(AppLauncher.waitFor(() -> Nas.disk(DIR + "/甲/甲.txt").isFile()));

        reloaded(files, "甲");
        Nas.select(files, R.id.file_rview, "组(1).txt");
        Screens.click(files.findViewById(R.id.pop_tv_detail));
        assertTrue(AppLauncher.texts(Screens.pop()).contains("组(1).txt"));
    }

    /** Copy keeping both on a name clash, move replacing, delete to the trash with its progress. */
    @Test
    public void copyMoveAndDelete() {
        Activity files = files("a.txt", "b.txt", "c.txt", "目标");
        Nas.put(DIR + "/目标/a.txt", "old");
        Nas.put(DIR + "/目标/b.txt", "old");

        Nas.select(files, R.id.file_rview, "a.txt");
        Screens.click(files.findViewById(R.id.pop_ll_copy));
        to(files, "keep");
        assertTrue(AppLauncher.waitFor(() -> Nas.disk(DIR + "/目标/a(1).txt").isFile()));
        assertTrue(Nas.disk(DIR + "/a.txt").isFile());
        assertTrue(Nas.toasted("操作完成！"));

        reloaded(files, "a.txt");
        Nas.select(files, R.id.file_rview, "b.txt");
        Screens.click(files.findViewById(R.id.pop_ll_move));
        to(files, "replace");
        assertTrue(AppLauncher.waitFor(() -> !Nas.disk(DIR + "/b.txt").exists()));
        assertEquals("b.txt", read(DIR + "/目标/b.txt"));

        reloaded(files, "c.txt");
        Nas.select(files, R.id.file_rview, "c.txt");
        Screens.click(files.findViewById(R.id.pop_ll_delete));
        Screens.confirm(files);
        assertTrue(AppLauncher.waitFor(() -> !Nas.disk(DIR + "/c.txt").exists()));
        assertTrue(AppLauncher.waitFor(() -> !Screens.names(files.findViewById(R.id.file_rview)).contains("c.txt")));
    }

    /** In the copy's folder picker a folder that fails to open leaves the picker where it was: the next folder opened gets the copy. */
    @Test
    public void copyAfterAFolderFailsToOpen() {
        Activity files = files("a.txt", "目标", "其他");
        Nas.select(files, R.id.file_rview, "a.txt");
        Screens.click(files.findViewById(R.id.pop_ll_copy));
        Screens.click(Screens.pop().findViewById(R.id.pop_ll_nas));
        AppLauncher.waitFor(() -> Screens.names(Screens.pop().findViewById(R.id.pop_rview)).contains("文件"));
        Screens.click(Screens.row(Screens.pop().findViewById(R.id.pop_rview), "文件", 0));
        AppLauncher.waitFor(() -> Screens.names(Screens.pop().findViewById(R.id.pop_rview)).contains("目标"));
        assertTrue(Nas.disk(DIR + "/目标").delete());
        Screens.click(Screens.row(Screens.pop().findViewById(R.id.pop_rview), "目标", 0));
        assertTrue(Nas.toasted("目录不存在"));
        Screens.click(Screens.row(Screens.pop().findViewById(R.id.pop_rview), "其他", 0));
        AppLauncher.settle(500);
        Screens.click(Screens.pop().findViewById(R.id.pop_btn_confirm));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.keep));
        assertTrue(AppLauncher.waitFor(() -> Nas.disk(DIR + "/其他/a.txt").isFile()));
    }

    /** Copy to the public space, download into the phone's task list, send through the system share sheet. */
    @Test
    public void toPublicSpaceDownloadAndSend() {
        Activity files = files("a.txt");
        Nas.select(files, R.id.file_rview, "a.txt");
        Screens.click(files.findViewById(R.id.pop_ll_copy));
        Screens.click(Screens.pop().findViewById(R.id.pop_ll_public));
        AppLauncher.settle(500);
        Screens.click(Screens.pop().findViewById(R.id.pop_btn_confirm));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.keep));
        assertTrue(AppLauncher.waitFor(() -> Nas.disk("/mnt/nas/公共空间/a.txt").isFile()));

        reloaded(files, "a.txt");
        Nas.select(files, R.id.file_rview, "a.txt");
        Screens.click(files.findViewById(R.id.pop_ll_download));
        assertTrue(Nas.toasted("任务添加成功，请去任务列表查看"));
        assertEquals(1, org.litepal.LitePal.where("userId=?", "10001").count(com.dorlelin.clouddisk.sql_entity.FileDownloadEntity.class));

        Nas.select(files, R.id.file_rview, "a.txt");
        Screens.click(files.findViewById(R.id.pop_rl_share));
        assertTrue(AppLauncher.waitFor(() -> {
            android.content.Intent sent = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return sent != null && android.content.Intent.ACTION_CHOOSER.equals(sent.getAction());
        }));
        assertEquals("a.txt", read(com.dorlelin.clouddisk.config.AppConstant.LOCAL_FAV_PATH + "/a.txt"));
    }

    /** Two files of one name from different folders, sent together, go out as two files, each with its own content. */
    @Test
    public void sendTwoFilesOfOneName() {
        Activity files = files("a.txt");
        Nas.put(DIR + "/子/a.txt", "二");
        java.util.List<com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity> sent = new java.util.ArrayList<>();
        for (String path : new String[]{"/10001/文件/a.txt", "/10001/文件/子/a.txt"}) {
            com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity f = new com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity();
            f.setName("a.txt");
            f.setDownPath(path);
            f.setSize(Nas.disk("/mnt/nas" + path).length());
            sent.add(f);
        }
        com.dorlelin.clouddisk.manager.FileSendManager.getInstance().downloadFile(files, sent, () -> { });
        assertTrue(AppLauncher.waitFor(() -> {
            android.content.Intent chooser = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return chooser != null && android.content.Intent.ACTION_CHOOSER.equals(chooser.getAction());
        }));
        assertEquals("a.txt", read(sent.get(0).getFile()));
        assertEquals("二", read(sent.get(1).getFile()));
    }

    /** Without storage permission a download waits for the permission screen, also when tapped again before that screen shows. */
    @Test
    public void downloadWaitsForStoragePermission() {
        Activity files = files("a.txt");
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(com.dorlelin.clouddisk.config.AppConstant.STORAGE_PERMISSION);
        Nas.select(files, R.id.file_rview, "a.txt");
        Screens.click(files.findViewById(R.id.pop_ll_download));
        Screens.click(files.findViewById(R.id.pop_ll_download));
        AppLauncher.settle(500);
        assertEquals(0, org.litepal.LitePal.where("userId=?", "10001").count(com.dorlelin.clouddisk.sql_entity.FileDownloadEntity.class));
    }

    /** Picks 个人空间/文件/目标 in the folder picker of a copy or move and answers the name clash with {@code choice}. */
    public static void to(Activity files, String choice) {
        Screens.click(Screens.pop().findViewById(R.id.pop_ll_nas));
        for (String dir : new String[]{"文件", "目标"}) {
            AppLauncher.waitFor(() -> Screens.names(Screens.pop().findViewById(R.id.pop_rview)).contains(dir));
            Screens.click(Screens.row(Screens.pop().findViewById(R.id.pop_rview), dir, 0));
        }
        AppLauncher.settle(500);
        Screens.click(Screens.pop().findViewById(R.id.pop_btn_confirm));
        int id = choice.equals("keep") ? R.id.keep : choice.equals("replace") ? R.id.replace : R.id.jump;
        Screens.click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** The text of a file on the device's disk (or, outside /mnt, on the phone). */
    static String read(String path) {
        try {
            java.io.File f = path.startsWith("/mnt/") ? Nas.disk(path) : new java.io.File(path);
            return new String(java.nio.file.Files.readAllBytes(f.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    static int favourite(Activity files, String name) {
        for (Object o : Screens.items(files.findViewById(R.id.file_rview))) {
            com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity e = (com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity) o;
            if (e.getName().equals(name)) {
                return e.getFav();
            }
        }
        return -1;
    }
}
