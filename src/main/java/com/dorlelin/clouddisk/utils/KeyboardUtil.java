/*
 * Shows and hides the soft keyboard and clears one view reference that the input method manager
 * keeps. Every method first gets the InputMethodManager from a Context and returns quietly when it
 * is null. The show and hide overloads pick their target view from the Activity's focused view or
 * from the given View. The delayed overload only re-posts the View overload.
 */
package com.dorlelin.clouddisk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * <pre>
 *     desc  : 软键盘相关工具类
 * </pre>
 */
public class KeyboardUtil {

    /**
     * Static-only helper. The constructor throws, so even a reflective instantiation fails.
     */
    private KeyboardUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 动态显示软键盘
     *
     * @param activity activity
     */
    public static void showSoftInput(final Activity activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // With no focused view, a new View that is not attached to any window is used as the
        // target.
        View view = activity.getCurrentFocus();
        if (view == null) view = new View(activity);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 动态显示软键盘
     *
     * @param view 视图
     */
    public static void showSoftInput(final View view) {
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // The input method manager serves the focused view, so the view is made focusable and
        // given focus before the show request.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 动态显示软键盘
     * <p>单位毫秒</p>
     *
     * @param view      视图
     * @param delayMillis 延迟时间
     */
    public static void showSoftInput(final View view, long delayMillis) {
        // The Runnable runs on the view's own message queue after delayMillis, so the view must
        // still be alive then for the call to do anything useful.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(view);
            }
        }, delayMillis);
    }

    /**
     * 隐藏软键盘
     *
     * @param activity activity
     */
    public static void hideSoftInput(final Activity activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // If nothing has focus, a new unattached View is used. Such a view has no window token
        // yet.
        View view = activity.getCurrentFocus();
        if (view == null) view = new View(activity);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 隐藏软键盘
     *
     * @param view 视图
     */
    public static void hideSoftInput(final View view) {
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isKeyboardActive(final View view){
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return false;

        // isActive() is called with no view argument, so the answer does not depend on this view.
        // The view only supplies the Context.
        return imm.isActive();
    }
    /**
     * 修复软键盘内存泄漏
     */
    public static class FixMemLeak {
        /**
         * Cached reflective handle. After the first successful lookup it is reused on every later
         * fixLeak call.
         */
        private Field field;
        private boolean hasField = true;

        /**
         * Sets the manager's "mLastSrvView" field to null through reflection. Any Throwable from
         * the lookup or the write is printed and swallowed, so the caller never sees a failure.
         */
        public void fixLeak(Context context) {
            if(!hasField) return;

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) return;
            String[] arr = new String[]{"mLastSrvView"};
            for (String param : arr) {
                try {
                    if(field==null) field = imm.getClass().getDeclaredField(param);
                    if(field==null) hasField=false;
                    if (field == null) return;
                    field.setAccessible(true);
                    field.set(imm, null);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

    }
}
