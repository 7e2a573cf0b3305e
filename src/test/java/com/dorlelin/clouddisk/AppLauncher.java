package com.dorlelin.clouddisk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dorlelin.clouddisk.business.bind.presenter.ConfigNetPresenter;
import com.dorlelin.clouddisk.business.bind.view.IConfigNetView;
import com.dorlelin.clouddisk.business.audio.MediaService;
import com.dorlelin.clouddisk.business.baidu.fragment.BaiduFragment1;
import com.dorlelin.clouddisk.business.login.presenter.LoginPresenter;
import com.dorlelin.clouddisk.business.login.view.ILoginView;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.business.splash.SplashActivity;
import com.dorlelin.clouddisk.service.P2PService;
import com.dorlelin.clouddisk.utils.AESUtils;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.NetworkChangeReceiver;
import com.dorlelin.clouddisk.manager.FileSendManager;
import com.dorlelin.clouddisk.p2p.P2pMgr;
import com.jl.base.application.BaseApp;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.NetworkConfig;
import com.jl.base.http.ServiceFactory;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.toast.toastcompat.CustomToast;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;

import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, with Robolectric as its host: the stand-in servers come up (the
 * addresses are set by the JVM options in the pom: hosts file, truststore, clouddisk.lan.host),
 * SplashActivity is built, the main looper runs until the app has routed, and every activity the
 * app starts is built in turn. {@link #start()} prints the screen reached.
 * <p>
 * Start command (README): {@code mvn -B test -Dtest=AppLauncher -Dlaunch=first-run} or
 * {@code -Dlaunch=saved-login} (a user signed in with the device bound). Job tests start the app
 * through {@link #launch()} too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static final String PHONE = "13800000001";

    /** The screens the app shows since its last start, oldest first; finished ones leave. */
    private static final List<Activity> screens = new ArrayList<>();

    /** Whether the test chose the phone's network; else launch() puts the phone on the device's Wi-Fi. */
    private static boolean networkChosen;

    @Test
    public void start() {
        if ("saved-login".equals(System.getProperty("launch", "first-run"))) {
            launch();
            signIn(PHONE, true);
        }
        System.out.println(describe(launch()));
    }

    /** Stand-in servers with no state left from an earlier test (no users, no bound device). */
    public static void restartServers() {
        StandIns.stop();
        StandIns.start();
    }

    /**
     * A new phone for the next test (call it in @Before): a new process of the app (see
     * {@link #newProcess()}), the phone's storage at the paths the app keeps in constants, the
     * phone's network left to {@link #launch()} (the device's Wi-Fi), and the stand-in servers
     * with no state.
     */
    public static void newPhone() {
        newProcess();
        // the app keeps its phone folders under the storage path of the JVM's first start (a constant)
        File storage = new File(AppConstant.SDCard_PATH);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        networkChosen = false;
        StandIns.phoneOnLan(true);
        restartServers();
    }

    /**
     * What a new process of the app would hold. Robolectric builds a new App for each test but keeps
     * the process (each test class gets its own, see the pom), so the base's context and the saved
     * values are pointed at this App, as a new process would, and the statics go back to their
     * start: the signed-in user, the device and its addresses, the fragment and screen stacks, the
     * toast queue, the event bus (with the file sender, a singleton that subscribes once), the
     * network watcher's observers, the file provider's roots, the netdisk screen's selection mode.
     */
    public static void newProcess() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(BaseApp.class, "mContext", app);
        ReflectionHelpers.setStaticField(SharedUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(CustomToast.class, "isShow", false);
        ReflectionHelpers.setStaticField(CustomToast.class, "container", null);
        ReflectionHelpers.setStaticField(CustomToast.class, "toastView", null);
        ReflectionHelpers.<Handler>getStaticField(CustomToast.class, "handler").removeCallbacksAndMessages(null);
        ReflectionHelpers.<Collection<?>>getStaticField(CustomToast.class, "queue").clear();
        ReflectionHelpers.setStaticField(ScreenManager.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        EventBus.getDefault().unregister(FileSendManager.getInstance()); // made just now, on this bus
        EventBus.getDefault().register(FileSendManager.getInstance());
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.<List<?>>getField(ReflectionHelpers.getStaticField(NetworkChangeReceiver.class, "INSTANCE"), "mObservers").clear();
        AppConstant.USER_ID = null;
        AppConstant.DEVICE_MAC = null;
        AppConstant.allowTrafficToLoadPictures = false;
        AppConstant.key = "clouddisk-eds-key";
        ApiConstant.FRP_HOST = null;
        ApiConstant.Base_Intranet_IP = "http://" + ApiConstant.LAN_HOST;
        NetworkConfig.setHeaderMap(new HashMap<>());
        ServiceFactory.resetBaseUrl();
        while (ActivityHelper.getInstance().getFragment() != null) {
            ActivityHelper.getInstance().setFragment();
        }
        BaseApp.setCanLogout(true);
        BaiduFragment1.isSeleMode = false;
        screens.clear();
    }

    /** The phone on the device's Wi-Fi (launch() puts it there unless the test chose a network): an address in the device's subnet, the device as gateway. */
    public static void onDeviceWifi() {
        network(true, false, 0);
    }

    /** The phone on another Wi-Fi: its address and gateway in another subnet. */
    public static void onOtherWifi() {
        network(true, false, 1);
    }

    /** The phone on mobile data; with {@code deviceWifi} it has joined the device's Wi-Fi too, which is not its default network. */
    public static void onMobileData(boolean deviceWifi) {
        network(deviceWifi, true, 0);
    }

    /**
     * Sets the phone's networks and, as its system does, sends the sticky connectivity broadcast for them;
     * the device's LAN address answers the phone only while it is on the device's Wi-Fi.
     */
    private static void network(boolean wifi, boolean mobile, int otherSubnet) {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo onWifi = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo onMobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, onWifi);
        shadowOf(cm).setActiveNetworkInfo(mobile ? onMobile : onWifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        DhcpInfo dhcp = new DhcpInfo();
        if (wifi) {
            try {
                byte[] gateway = InetAddress.getByName(ApiConstant.LAN_HOST).getAddress();
                gateway[2] += otherSubnet;
                gateway[3] = (byte) (otherSubnet == 0 ? gateway[3] : 1);
                byte[] phone = gateway.clone();
                phone[3] = 100;
                shadowOf(info).setInetAddress(InetAddress.getByAddress(phone));
                dhcp.gateway = (gateway[0] & 255) | (gateway[1] & 255) << 8 | (gateway[2] & 255) << 16 | (gateway[3] & 255) << 24;
            } catch (UnknownHostException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        shadowOf(app.getSystemService(WifiManager.class)).setDhcpInfo(dhcp);
        networkChosen = true;
        StandIns.phoneOnLan(wifi && otherSubnet == 0);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, mobile ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI));
    }

    /** Brings the stand-ins up, builds SplashActivity and follows the app until it rests. */
    public static Activity launch() {
        StandIns.start();
        if (!networkChosen) {
            onDeviceWifi();
        }
        hostServices(P2PService.class, MediaService.class);
        screens.clear();
        return follow(build(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)), 3000);
    }

    /**
     * Runs the app for {@code millis} of its own time (at least a second after each new screen),
     * building each activity it starts, and returns the newest one. As a phone's system does, a
     * screen that called finish() is paused, stopped and destroyed, and the one it uncovers
     * resumes; a screen this call opened is left to the caller until the next call. Replies that
     * take longer in real time are waited for with {@link #waitFor}.
     */
    public static Activity follow(Activity current, long millis) {
        endFinished(null);
        if (current != null && !current.isDestroyed() && !screens.contains(current)) {
            screens.add(current);
        }
        Activity opened = null;
        for (long left = millis; left > 0; left -= 100) {
            settle(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && current != null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                current = opened = build(next);
                screens.add(current);
                left = Math.max(left, 1000);
            }
            endFinished(opened);
        }
        return current;
    }

    /** Ends the screens that called finish() but {@code kept}, newest first; the screen one of them covered resumes. */
    private static void endFinished(Activity kept) {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i);
            if (!a.isFinishing() || a == kept) {
                continue;
            }
            screens.remove(i);
            if (!a.isDestroyed()) {
                Instrumentation system = InstrumentationRegistry.getInstrumentation();
                system.callActivityOnPause(a);
                system.callActivityOnStop(a);
                system.callActivityOnDestroy(a);
            }
            if (i == screens.size() && i > 0 && !screens.get(i - 1).isFinishing()) {
                ReflectionHelpers.callInstanceMethod(Activity.class, screens.get(i - 1), "performResume",
                        ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "uncovered"));
            }
            settle(300);
        }
    }

    /** The services hosted for the app, by type: one of each per process, as on a phone. */
    private static final Map<Class<?>, Service> hosted = new HashMap<>();

    /**
     * As a phone's system does, a bindService of these services creates the service (once per
     * process) and hands its binder to the caller (Robolectric alone hands a null binder).
     */
    @SafeVarargs
    public static void hostServices(Class<? extends Service>... services) {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> type : services) {
            if (hosted.containsKey(type) && hosted.get(type).getApplication() == app) {
                continue;
            }
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            hosted.put(type, service);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
        }
    }

    /**
     * Builds the activity the intent names. Robolectric hands a sticky broadcast to a receiver inside
     * its registerReceiver call; a phone's system hands it later, from the main thread, once the
     * registering screen's start has run: so the sticky broadcasts are held back while the screen
     * starts and handed to the receivers it registered afterwards (Robolectric gives every screen the
     * application's base context, so they are told apart from the ones registered before).
     */
    @SuppressWarnings("unchecked")
    private static Activity build(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Intent> sticky = ReflectionHelpers.getField(shadowOf(InstrumentationRegistry.getInstrumentation()), "stickyIntents");
        Map<String, Intent> held = new HashMap<>(sticky);
        sticky.clear();
        List<ShadowApplication.Wrapper> earlier = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        sticky.putAll(held);
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            for (Intent broadcast : held.values()) {
                if (!earlier.contains(registered) && registered.intentFilter.matchAction(broadcast.getAction())) {
                    registered.broadcastReceiver.onReceive(activity, broadcast);
                }
            }
        }
        return activity;
    }

    /** Lets the app work for {@code millis} of its clock: main looper tasks, and real time for its threads. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether the main page's start is over: the device checks it makes on hearing the network are answered (its
     * loading dialog gone, no device request on its way, the answer handed to the main thread) and the restart of the
     * transfers that a check queues on the work handler has run.
     */
    public static boolean startOver(MainActivity main) {
        Handler checks = ReflectionHelpers.getField(main, "mHandler");
        Dialog loading = ReflectionHelpers.getField(main, "mLoadingDialog");
        OkHttpClient http = ReflectionHelpers.getStaticField(ServiceFactory.class, "okHttpClient");
        if (checks.hasMessages(1) || loading != null && loading.isShowing()
                || http != null && http.dispatcher().runningCallsCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) {
            return false;
        }
        MessageQueue work = ReflectionHelpers.<HandlerThread>getStaticField(HandlerUtils.class, "workThread").getLooper().getQueue();
        synchronized (work) {
            for (Message m = ReflectionHelpers.getField(work, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(P2pMgr.class.getName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs the app until {@code done} holds, for at most about ten seconds on both clocks: real time, and the app's
     * own, which a loaded machine moves on (50 ms a turn) more slowly than real time.
     */
    public static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        for (int turn = 0; turn < 200 || System.currentTimeMillis() < end; turn++) {
            if (done.getAsBoolean()) {
                return true;
            }
            settle(50);
        }
        return done.getAsBoolean();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The screen as a person sees it: activity, the fragment it shows, and its visible texts. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("screen: ").append(activity.getClass().getSimpleName());
        Fragment fragment = topFragment(activity);
        if (fragment != null) {
            out.append(" / ").append(fragment.getClass().getSimpleName());
        }
        out.append("\ntexts: ").append(String.join(" | ", texts(activity.getWindow().getDecorView())));
        return out.toString();
    }

    public static Fragment topFragment(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    public static List<String> texts(View root) {
        List<String> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    /**
     * Signs a user in through the app's own login presenter (SMS code from the cloud stand-in), as
     * the login screen does, and with {@code bindDevice} binds the NAS stand-in through the bind
     * presenter and signs in again so the saved login carries the device. Leaves a saved login
     * behind for the next start. The app must have started once (the splash sets the addresses).
     */
    public static void signIn(String phone, boolean bindDevice) {
        StandIns.start();
        SharedUtil.instance().saveBoolean("HasReadNotice", true);
        List<String> calls = new ArrayList<>();
        LoginPresenter login = attach(new LoginPresenter(), ILoginView.class, calls);
        loginWithSms(login, phone, calls);
        if (bindDevice) {
            ConfigNetPresenter bind = attach(new ConfigNetPresenter(), IConfigNetView.class, calls);
            Map<String, Object> params = new HashMap<>();
            params.put("mac", StandIns.device().mac);
            params.put("userId", AppConstant.USER_ID);
            params.put("name", phone);
            params.put("phone", phone);
            params.put("password", "");
            bind.bindDevice(params);
            expect(calls, "bindSuccess");
            loginWithSms(login, phone, calls);
        }
    }

    private static void loginWithSms(LoginPresenter login, String phone, List<String> calls) {
        Map<String, Object> params = new HashMap<>();
        params.put("info", AESUtils.encrypt("YUSGF" + phone));
        login.getVerifyCode(params);
        expect(calls, "getVerifyCodeSuccess");
        params.clear();
        params.put("captcha", StandIns.lastSmsCode());
        params.put("phoneNumber", phone);
        params.put("ip", NetWorkUtil.getNetIp(RuntimeEnvironment.getApplication()));
        params.put("operatorSystem", "Android");
        params.put("systemVersion", AppUtil.getDeviceModel());
        params.put("guid", AppUtil.getDeviceSn(RuntimeEnvironment.getApplication()));
        params.put("terminalName", AppUtil.getDeviceBrand());
        login.loginWithPhone(params);
        expect(calls, "loginSuccess");
    }

    /** A presenter attached to a view that records which of its methods the presenter called. */
    @SuppressWarnings("unchecked")
    public static <V, P extends BasePresenter<V>> P attach(P presenter, Class<V> view, List<String> calls) {
        presenter.attachView((V) Proxy.newProxyInstance(view.getClassLoader(), new Class<?>[]{view},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "view";
                    }
                    synchronized (calls) {
                        calls.add(method.getName() + (args != null && args.length > 0 && args[0] instanceof String ? ":" + args[0] : ""));
                    }
                    return null;
                }));
        return presenter;
    }

    private static void expect(List<String> calls, String name) {
        if (!waitFor(() -> {
            synchronized (calls) {
                return calls.stream().anyMatch(c -> c.equals(name) || c.startsWith(name + ":"));
            }
        })) {
            throw new AssertionError("expected " + name + ", got " + calls);
        }
        synchronized (calls) {
            calls.clear();
        }
    }
}
