package com.dorlelin.clouddisk;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests do on the screen as a person would: find a view by its text, tap it and
 * follow the app, a list's row, type, the pop (PopupWindowManager) and hint dialog shown, and
 * what the screen shows.
 */
public final class Screens {

    /** When the last tap landed (real time, as the app's double-tap guards count). */
    private static long lastTap;

    private Screens() {
    }

    /** The shown view under root whose text is exactly text, or null (root may be a view no longer on screen, as a toast). */
    public static View byText(View root, String text) {
        return root.getParent() == null || root.isShown() ? search(root, text) : null;
    }

    private static View search(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = search(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view under root whose text is text, once it shows. */
    public static View find(View root, String text) {
        AppLauncher.waitFor(() -> byText(root, text) != null);
        View found = byText(root, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + AppLauncher.texts(root));
        }
        return found;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity on, int id) {
        return text(on.getWindow().getDecorView(), id);
    }

    /** Types into the text field with that id. */
    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void type(Activity on, int id, String text) {
        type(on.getWindow().getDecorView(), id, text);
    }

    /**
     * A finger's tap on the view, or on its nearest clickable ancestor (a list's row is tapped as
     * its list's item), pressed while it clicks (some views heed only pressed taps); the app then
     * works a moment.
     */
    public static void click(View v) {
        AppLauncher.settle(10);
        long wait = lastTap + 600 - System.currentTimeMillis(); // the app ignores a second tap within half a second
        if (wait > 0) {
            sleep(wait);
        }
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            // the finger lands on the row first (some lists and menus check where the touch began)
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, v.getLeft() + 1, v.getTop() + 1, 0));
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, v.getLeft() + 1, v.getTop() + 1, 0));
        } else {
            v.setPressed(true);
            v.performClick();
            v.setPressed(false);
        }
        lastTap = System.currentTimeMillis();
        AppLauncher.settle(300);
    }

    /** Taps the shown text under root and lets the app work, staying on the screen. */
    public static void click(View root, String text) {
        click(find(root, text));
    }

    public static void click(Activity on, String text) {
        click(on.getWindow().getDecorView(), text);
    }

    /** Taps the view and follows the app to the screen in front. */
    public static Activity tap(Activity on, View v) {
        click(v);
        return AppLauncher.follow(on, 1000);
    }

    /** Taps the shown text (on the pop shown, else on the screen) and follows the app. */
    public static Activity tap(Activity on, String text) {
        View v = popShown() ? byText(pop(), text) : null;
        return tap(on, v != null ? v : find(on.getWindow().getDecorView(), text));
    }

    /** Taps the view with that id (on the screen, else on the dialog over it) and follows the app. */
    public static Activity tap(Activity on, int id) {
        View v = on.findViewById(id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (v == null && dialog != null) {
            v = dialog.findViewById(id);
        }
        if (v == null) {
            throw new AssertionError("no view " + id + " on " + AppLauncher.describe(on));
        }
        return tap(on, v);
    }

    /** Taps the view and follows the app until it shows that screen (an activity, or the fragment on top). */
    public static Activity tap(Activity on, View v, Class<?> screen) {
        click(v);
        return reach(on, screen);
    }

    public static Activity tap(Activity on, int id, Class<?> screen) {
        return tap(on, on.findViewById(id), screen);
    }

    /** Follows the app until it shows that screen, for at most about ten seconds. */
    public static Activity reach(Activity on, Class<?> screen) {
        Activity[] now = {on};
        if (!AppLauncher.waitFor(() -> {
            now[0] = AppLauncher.follow(now[0], 100);
            return screen.isInstance(now[0]) || screen.isInstance(AppLauncher.topFragment(now[0]));
        })) {
            throw new AssertionError("no " + screen.getSimpleName() + " but " + AppLauncher.describe(now[0]));
        }
        return now[0];
    }

    /** Leaves the screen as the back key does. */
    public static void back(Activity on) {
        on.finish();
        AppLauncher.follow(on, 1000);
    }

    /** The row of a list under root (a list's child) that shows text, or null; a list holding it further on is scrolled to it. */
    public static View row(View root, String text) {
        int at = root instanceof RecyclerView ? names(root).indexOf(text) : -1;
        if (at >= 0) {
            ((RecyclerView) root).scrollToPosition(at);
            AppLauncher.settle(50);
        }
        return root.isShown() ? rowIn(root, text) : null;
    }

    private static View rowIn(View view, String text) {
        boolean list = view instanceof RecyclerView || view instanceof AdapterView;
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            View found = list ? search(child, text) != null ? child : null : rowIn(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view with that id in the row showing text (the row itself for id 0), once it shows. */
    public static View row(View root, String text, int id) {
        AppLauncher.waitFor(() -> row(root, text) != null || id != 0 && byText(root, text) != null);
        View v = row(root, text);
        if (v == null && id != 0) {
            for (v = find(root, text); v.findViewById(id) == null; ) {
                v = (View) v.getParent();
            }
        }
        if (v == null) {
            throw new AssertionError("no row \"" + text + "\" in " + AppLauncher.texts(root));
        }
        return id == 0 ? v : v.findViewById(id);
    }

    /** The names of the items the list's adapter holds (or the items themselves), shown or scrolled off. */
    public static List<String> names(View list) {
        List<String> out = new ArrayList<>();
        for (Object item : items(list)) {
            try {
                out.add(String.valueOf(item.getClass().getMethod("getName").invoke(item)));
            } catch (ReflectiveOperationException e) {
                out.add(String.valueOf(item));
            }
        }
        return out;
    }

    /** The items the list's adapter holds. */
    public static List<Object> items(View list) {
        List<Object> out = new ArrayList<>();
        RecyclerView.Adapter<?> a = ((RecyclerView) list).getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            try {
                out.add(ReflectionHelpers.callInstanceMethod(a, "getItem", ReflectionHelpers.ClassParameter.from(int.class, i)));
            } catch (RuntimeException noItems) {
                return out;
            }
        }
        return out;
    }

    /** The screen's texts, one string. */
    public static String screen(Activity on) {
        return screen(on.getWindow().getDecorView());
    }

    public static String screen(View root) {
        return String.join(" | ", AppLauncher.texts(root));
    }

    /** Waits until the screen shows text. */
    public static boolean shows(Activity on, String text) {
        return shows(on.getWindow().getDecorView(), text);
    }

    public static boolean shows(View root, String text) {
        return AppLauncher.waitFor(() -> screen(root).contains(text));
    }

    /** Waits until the screen shows text, else fails with what it shows. */
    public static void expect(Activity on, String text) {
        if (!shows(on, text)) {
            throw new AssertionError("no \"" + text + "\" on " + AppLauncher.describe(on));
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T top(Activity on) {
        return (T) AppLauncher.topFragment(on);
    }

    public static boolean popShown() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing();
    }

    /** The pop shown last (PopupWindowManager's), once one shows. */
    public static View pop() {
        if (!AppLauncher.waitFor(Screens::popShown)) {
            throw new AssertionError("no pop shown");
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The hint dialog (DialogManager's) shown last, the screen's or one of its fragments', or null. */
    public static View dialog(Activity on) {
        DialogFragment found = dialog(((FragmentActivity) on).getSupportFragmentManager());
        return found == null ? null : found.getView();
    }

    private static DialogFragment dialog(FragmentManager fm) {
        DialogFragment found = null;
        for (Fragment f : fm.getFragments()) {
            if (f.isAdded()) {
                DialogFragment inner = dialog(f.getChildFragmentManager());
                found = inner != null ? inner : f instanceof DialogFragment && f.getView() != null ? (DialogFragment) f : found;
            }
        }
        return found;
    }

    /** Taps OK on the hint dialog shown. */
    public static void confirm(Activity on) {
        dialogTap(on, R.id.dialog_btn_ok);
    }

    /** Taps the button with that id on the hint dialog, once one shows. */
    public static void dialogTap(Activity on, int id) {
        if (!AppLauncher.waitFor(() -> dialog(on) != null)) {
            throw new AssertionError("no dialog on " + AppLauncher.describe(on));
        }
        click(dialog(on).findViewById(id));
    }

    /** Asks for the SMS code in the check pop shown and enters the one the cloud then sent. */
    public static void smsCheck() {
        View pop = pop();
        String before = StandIns.lastSmsCode();
        click(pop.findViewById(R.id.pop_btn_verify));
        AppLauncher.waitFor(() -> StandIns.lastSmsCode() != null && !StandIns.lastSmsCode().equals(before));
        type(pop, R.id.pop_et, StandIns.lastSmsCode());
        click(pop.findViewById(R.id.pop_btn_ok));
        AppLauncher.settle(200);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
