package com.dorlelin.clouddisk.transfers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.service.ContactBackupService;
import com.jl.base.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactBackupTest {

    /** The address book goes to the device by hand; after the phone's contacts change, recovery by cover brings back the backup. */
    @Test
    public void backupByHandThenRecoverByCover() {
        Activity main = Phone.signedIn();
        PhoneContacts.install();
        PhoneContacts.add("张三", "13900000001", "13900000002");
        PhoneContacts.add("李四", "13900000003");
        Activity contacts = Screens.tap(Screens.tap(main, "数据备份"), R.id.backup_ll_address);

        synchronized (Phone.holdNas(0)) { // the device has not answered yet: all contacts read is 100 per cent
            contacts.findViewById(R.id.contact_btn_backup).performClick();
            TextView percent = contacts.findViewById(R.id.contact_tv_pbarnum);
            assertTrue(percent.getText().toString(), AppLauncher.waitFor(() -> "100".contentEquals(percent.getText())));
        }
        assertTrue(AppLauncher.waitFor(() -> "2".contentEquals(((TextView) contacts.findViewById(R.id.contact_tv_onlinenum)).getText())));

        PhoneContacts.db.execSQL("delete from data");
        PhoneContacts.db.execSQL("delete from raw_contacts");
        PhoneContacts.add("王五", "13900000009");
        Activity recovery = Screens.tap(contacts, R.id.contact_btn_recovery);
        AppLauncher.waitFor(() -> Screens.row(recovery.getWindow().getDecorView(), "手动备份") != null);
        Screens.row(recovery.getWindow().getDecorView(), "手动备份").findViewById(R.id.item_btn_recovery).performClick();
        AppLauncher.settle(300);
        Screens.click(Screens.pop().findViewById(R.id.pop_rbtn_cover));
        Screens.pop().findViewById(R.id.pop_btn_ok).performClick();
        assertTrue(Screens.shows(recovery, "通讯录恢复成功"));
        assertEquals(Arrays.asList("张三: 13900000001, 13900000002", "李四: 13900000003"), PhoneContacts.all());
    }

    /** Auto backup once a day: on at once, not again at the next start the same day, again once a day has passed. */
    @Test
    public void autoBackupFollowsItsCycle() {
        Activity main = Phone.signedIn();
        PhoneContacts.install();
        PhoneContacts.add("张三", "13900000001");
        Activity contacts = Screens.tap(Screens.tap(main, "数据备份"), R.id.backup_ll_address);
        Activity settings = Screens.tap(contacts, R.id.contact_ll_set);
        Screens.click(settings.findViewById(R.id.backup_switch));
        Screens.click(settings.findViewById(R.id.backup_rbtn_day));
        settings.findViewById(R.id.backup_btn_ok).performClick();
        runStartedService();
        assertEquals(1, autoBackups(main));

        AppLauncher.launch(); // the next start checks the cycle
        AppLauncher.settle(6000);
        runStartedService();
        assertEquals(1, autoBackups(main));

        long dayAgo = System.currentTimeMillis() - 25L * 3600 * 1000;
        SharedUtil.instance().saveLong(AppConstant.ShareKey.CONTACT_LAST_AUTO_BACKUP_TIME, dayAgo);
        AppLauncher.launch();
        AppLauncher.settle(6000);
        runStartedService();
        assertEquals(2, autoBackups(main));
    }

    /** Runs the ContactBackupService the app started, as the system would. */
    private static void runStartedService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !ContactBackupService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertTrue("ContactBackupService not started", started != null);
        Robolectric.buildService(ContactBackupService.class, started).create().startCommand(0, 1);
        AppLauncher.settle(1500);
    }

    /** The automatic backups the device lists on the recovery screen. */
    private static int autoBackups(Activity main) {
        Activity contacts = Screens.tap(Screens.tap(main, "数据备份"), R.id.backup_ll_address);
        Activity recovery = Screens.tap(contacts, R.id.contact_btn_recovery);
        AppLauncher.settle(500);
        return (int) AppLauncher.texts(recovery.getWindow().getDecorView()).stream().filter("自动备份"::equals).count();
    }
}
