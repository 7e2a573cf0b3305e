package com.dorlelin.clouddisk;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorlelin.clouddisk.business.bind.presenter.ConfigNetPresenter;
import com.dorlelin.clouddisk.business.bind.view.IConfigNetView;
import com.dorlelin.clouddisk.business.audio.MediaService;
import com.dorlelin.clouddisk.business.login.presenter.LoginPresenter;
import com.dorlelin.clouddisk.business.login.view.ILoginView;
import com.dorlelin.clouddisk.business.splash.SplashActivity;
import com.dorlelin.clouddisk.service.P2PService;
import com.dorlelin.clouddisk.utils.AESUtils;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.jl.base.application.BaseApp;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.NetworkConfig;
import com.jl.base.http.ServiceFactory;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.toast.toastcompat.CustomToast;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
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
     * A new phone for the next test. Robolectric builds a new App for each test but keeps the
     * process (each test class gets its own, see the pom), so what a fresh process would not hold
     * is cleared: the saved values (SharedUtil keeps the first App's), the signed-in user and the
     * addresses, the fragment and screen stacks, event subscribers and a toast left showing; and
     * the stand-in servers start with no state.
     */
    public static void newPhone() {
        try {
            ((SharedPreferences) field(SharedUtil.class, "sp").get(SharedUtil.instance())).edit().clear().commit();
            field(CustomToast.class, "isShow").set(null, false);
            field(CustomToast.class, "container").set(null, null);
            field(CustomToast.class, "toastView").set(null, null);
            field(ScreenManager.class, "instance").set(null, null);
            field(EventBus.class, "defaultInstance").set(null, null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        AppConstant.USER_ID = null;
        AppConstant.DEVICE_MAC = null;
        ApiConstant.FRP_HOST = null;
        ApiConstant.Base_Intranet_IP = "http://" + ApiConstant.LAN_HOST;
        NetworkConfig.setHeaderMap(new HashMap<>());
        ServiceFactory.resetBaseUrl();
        while (ActivityHelper.getInstance().getFragment() != null) {
            ActivityHelper.getInstance().setFragment();
        }
        BaseApp.setCanLogout(true);
        restartServers();
    }

    private static Field field(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Brings the stand-ins up, builds SplashActivity and follows the app until it rests. */
    public static Activity launch() {
        StandIns.start();
        hostServices(P2PService.class, MediaService.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return follow(splash, 3000);
    }

    /**
     * Runs the app for {@code millis} of its own time (at least a second after each new screen),
     * building each activity it starts, and returns the newest one. Replies that take longer in
     * real time are waited for with {@link #waitFor}.
     */
    public static Activity follow(Activity current, long millis) {
        for (long left = millis; left > 0; left -= 100) {
            settle(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && current != null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                current = build(next);
                left = Math.max(left, 1000);
            }
        }
        return current;
    }

    /**
     * As a phone's system does, a bindService of these services creates the service and hands its
     * binder to the caller (Robolectric alone hands a null binder).
     */
    @SafeVarargs
    public static void hostServices(Class<? extends Service>... services) {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> type : services) {
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity build(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app work for {@code millis} of its clock: main looper tasks, and real time for its threads. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app until {@code done} holds, for at most about ten seconds of real time. */
    public static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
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
        params.put("operatorSystem", "Android");
        params.put("guid", AppUtil.getDeviceSn(RuntimeEnvironment.getApplication()));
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
