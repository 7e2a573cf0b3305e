package com.dorlelin.clouddisk.transfers;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.media.Media;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Random;

import standin.StandIns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the transfers tests share: a signed-in start, files on the phone and on the NAS stand-in, a stalled NAS. */
final class Phone {

    private Phone() {
    }

    /** Fresh servers, a user signed in with the NAS bound, the permissions granted: the app's main page. */
    static Activity signedIn() {
        AppLauncher.newPhone();
        Media.Phone.db = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        AppLauncher.launch();
        AppLauncher.signIn(AppLauncher.PHONE, true);
        Activity main = AppLauncher.launch();
        AppLauncher.settle(6500); // the start's other delayed work (the cloud album check 7 s in) is done
        assertTrue(AppLauncher.waitFor(() -> AppLauncher.startOver((MainActivity) main))); // and its restart of the transfers
        return main;
    }

    /** The view of the screen's fragment of that type (among its fragments' fragments too). */
    static View view(Activity on, Class<? extends Fragment> type) {
        Fragment f = find(((FragmentActivity) on).getSupportFragmentManager(), type);
        if (f == null) {
            throw new AssertionError("no " + type.getSimpleName() + " on " + AppLauncher.describe(on));
        }
        return f.getView();
    }

    private static Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = type.isInstance(f) ? f : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** My files from the main page, opened at its folder 文件. */
    static Activity myFiles(Activity main) {
        Activity files = Screens.tap(main, "我的文件");
        pick(files.findViewById(R.id.file_rview), "文件", false);
        return files;
    }

    /** Opens the list row showing name, then (with select) ticks it instead. */
    static void pick(View list, String name, boolean select) {
        Screens.click(Screens.row(list, name, select ? R.id.item_ll_checked : 0));
        AppLauncher.settle(200);
    }

    /** A file of size random bytes in the phone's shared storage. */
    static File phoneFile(String relative, int size) {
        File f = new File(Environment.getExternalStorageDirectory(), relative);
        f.getParentFile().mkdirs();
        byte[] data = new byte[size];
        new Random(relative.hashCode()).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }

    /** A file of mib MiB put on the NAS, each MiB filled with its own index (so a misplaced range shows). */
    static File nasFile(String devPath, int mib) {
        File f = nas(devPath);
        f.getParentFile().mkdirs();
        byte[] block = new byte[1 << 20];
        try (FileOutputStream out = new FileOutputStream(f)) {
            for (int i = 0; i < mib; i++) {
                java.util.Arrays.fill(block, (byte) i);
                out.write(block);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }

    /** A picture or video (by mime) taken on the phone, with its MediaStore row as the media scanner leaves it. */
    static File media(String relative, String mime) {
        return Media.scanned(phoneFile(relative, 200 << 10), mime);
    }

    /** A file on the NAS stand-in's disk, by its device path. */
    static File nas(String devPath) {
        return StandIns.device().file(devPath);
    }

    /**
     * Waits until tus uploads have brought at least bytes to the NAS and returns the stand-ins' lock: while a test
     * holds it the NAS takes no further chunk, as on a stalled link.
     */
    static Object holdNas(long bytes) {
        File parts = nas("/mnt/nas/.uploads");
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            File[] all = parts.listFiles();
            long sum = 0;
            for (File f : all == null ? new File[0] : all) {
                sum += f.length();
            }
            if (sum >= bytes) {
                return StandIns.cloud();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        }
        throw new AssertionError("no upload reached the NAS");
    }

    /**
     * A slow link between the TUTK tunnel and the NAS, whatever the disk's speed: the NAS's end for port 80, which the
     * tunnel stand-in looks up for each connection, becomes a relay that hands the NAS's answers on 64 KiB each 10 ms.
     */
    static void slowTunnel() throws IOException {
        String key = System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("tutk.device.")).findFirst().get();
        String[] nas = System.getProperty(key).substring("80=".length()).split(":");
        ServerSocket relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty(key, "80=127.0.0.1:" + relay.getLocalPort());
        daemon(() -> {
            while (true) {
                Socket phone = relay.accept();
                Socket device = new Socket(nas[0], Integer.parseInt(nas[1]));
                daemon(() -> pass(phone, device, 0));
                daemon(() -> pass(device, phone, 10));
            }
        });
    }

    private interface Work {
        void run() throws Exception;
    }

    private static void daemon(Work work) {
        Thread t = new Thread(() -> {
            try {
                work.run();
            } catch (Exception e) {
                // the link is down
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Copies one way, waiting pace ms after each read; a failure closes both sides. */
    private static void pass(Socket from, Socket to, long pace) throws Exception {
        byte[] buf = new byte[64 << 10];
        try {
            for (int n; (n = from.getInputStream().read(buf)) != -1; Thread.sleep(pace)) {
                to.getOutputStream().write(buf, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            from.close();
            to.close();
        }
    }

    /** The signed-in user's own folder on the NAS. */
    static String home() {
        return "/mnt/nas/" + AppConstant.USER_ID;
    }
}
