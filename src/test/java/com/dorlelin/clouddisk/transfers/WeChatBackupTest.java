package com.dorlelin.clouddisk.transfers;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.EditText;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.activity.PhoneFileUploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeChatBackupTest {

    /** The guide under 数据备份 says how; a file WeChat opens with the app goes into a new NAS folder 微信备份. */
    @Test
    public void weChatFileOpenedWithTheAppGoesToANewFolder() throws Exception {
        Activity main = Phone.signedIn();
        Activity guide = Screens.tap(Screens.tap(main, "数据备份"), R.id.wx_backup);
        assertTrue(AppLauncher.describe(guide), Screens.shows(guide, "用其他应用打开"));

        WeChat.file = Phone.phoneFile("Android/data/com.tencent.mm/MicroMsg/Download/报告.pdf", 300 << 10);
        Robolectric.setupContentProvider(WeChat.class, "com.tencent.mm.external.fileprovider");
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.tencent.mm.external.fileprovider/attachment/1"))
                .setClass(main, PhoneFileUploadActivity.class);
        Activity upload = Robolectric.buildActivity(PhoneFileUploadActivity.class, open).setup().get();
        AppLauncher.settle(200);
        assertTrue(AppLauncher.describe(upload), Screens.shows(upload, "报告.pdf"));

        upload.findViewById(R.id.activity_wechat_file_upload_layout_folder_layout).performClick();
        AppLauncher.settle(500);
        Screens.pop().findViewById(R.id.pop_btn_add).performClick();
        ((EditText) Screens.pop().findViewById(R.id.pop_et_name)).setText("微信备份");
        Screens.pop().findViewById(R.id.pop_tv_confirm).performClick();
        assertTrue(AppLauncher.waitFor(() -> Screens.row(Screens.pop(), "微信备份") != null));
        Screens.row(Screens.pop(), "微信备份").performClick();
        AppLauncher.settle(500);
        Screens.pop().findViewById(R.id.pop_btn_confirm).performClick();
        AppLauncher.settle(200);
        assertTrue(AppLauncher.describe(upload), Screens.shows(upload, "微信备份"));

        upload.findViewById(R.id.activity_wechat_file_upload_layout_upload).performClick();
        File landed = Phone.nas(Phone.home() + "/微信备份/报告.pdf");
        assertTrue(AppLauncher.waitFor(() -> landed.length() == WeChat.file.length()));
        assertArrayEquals(Files.readAllBytes(WeChat.file.toPath()), Files.readAllBytes(landed.toPath()));
    }

    /** WeChat's file provider: one attachment, by name and size, readable. */
    public static class WeChat extends ContentProvider {
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{file.getName(), file.length()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
