/*
 * Keeps one popup window for the whole process and lets callers configure it, show it, attach a
 * dismiss listener, dim the activity and dismiss it. init builds a new MyPopupWindow around a
 * content view and stores it in the field. Every other method returns quietly until init has run.
 * Calling init again replaces the stored window without dismissing the old one. The outside-touch
 * flag is static and shared: init resets it to true, setCancelOutside changes it, and the touch
 * interceptor reads it on every event, so setCancelOutside has to be called after init.
 */
package com.dorlelin.clouddisk.helper;

import android.app.Activity;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.MyPopupWindow;

public class PopupWindowManager {

    /**
     * The holder class loads only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialization creates it exactly once.
     */
    private static class PopupWindowManagerHolder {
        private static final PopupWindowManager INSTANCE = new PopupWindowManager();
    }

    private PopupWindowManager() {

    }

    public static PopupWindowManager getInstance() {
        return PopupWindowManagerHolder.INSTANCE;
    }


    private static final int POP_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int POP_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;
    private MyPopupWindow pw = null;
    /**
     * Shared by every window this manager creates; the interceptor set in init reads it on each
     * touch event.
     */
    private static boolean outsideTouchable = true;

    public PopupWindowManager init(View v) {
        return init(v, POP_WIDTH, POP_HEIGHT);
    }


    public PopupWindowManager init(View v, int width, int height) {
        pw = new MyPopupWindow(v, width, height, true);
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pw.setElevation(0f);
        }
        pw.setTouchable(true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(null);
        pw.setAnimationStyle(R.style.popwin_anim_style);
        // While outsideTouchable is false, this consumes any ACTION_DOWN outside the content
        // view's measured bounds and any ACTION_OUTSIDE, so the window stays open. Example: with
        // content measured 300 px wide, a touch at x=320 returns true, while one at x=299 falls
        // through to normal handling.
        pw.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                //如果外部设置了PopupWindow不可点击，则无法消失  设置了焦点无影响
                if (!outsideTouchable) {
                    if ((event.getAction() == MotionEvent.ACTION_DOWN)
                            && ((x < 0) || (x >= pw.getContentView().getMeasuredWidth()) || (y < 0) || (y >= pw.getContentView().getMeasuredHeight()))) {
                        return true;
                    }
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Each freshly built window starts dismissible by outside touches until
        // setCancelOutside(false) is called.
        outsideTouchable = true;
        //软键盘不会被弹窗挡住
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // With PopupWindow's setter the second call replaces the first value, so the window ends
        // with ADJUST_RESIZE.
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return this;
    }


    //设置背景阴影
    public void setBackgroundShadow(Activity context) {
        // This dims the activity's own window to alpha 0.4, not the popup, and nothing in this
        // class restores alpha or clears FLAG_DIM_BEHIND afterwards.
        if (pw == null) return;
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.4f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    //设置消失监听
    public void setPopDismissListener(final PopupWindow.OnDismissListener onDismissListener) {
        if (pw == null) return;
        pw.setOnDismissListener(onDismissListener);
    }


    /**
     * 在指定的View作为参照，并设置Gravity
     */
    public void showAtLocation(View parent, int gravity) {
        showAtLocation(parent, gravity, 0, 0);
    }

    /**
     * 在指定的View作为参照，并设置Gravity 和偏移量
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (pw == null) return;
        pw.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 在指定view作为参照
     */
    public void showAsDropDown(View anchor) {
        if (pw == null) return;
        pw.showAsDropDown(anchor);
    }

    /**
     * 在指定view作为参照，并设置偏移量
     */
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (pw == null) return;
        pw.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * 在指定view作为参照，并设置偏移量和Gravity
     */
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (pw == null) return;
        // On API levels below KITKAT this overload shows nothing at all, unlike the other show
        // methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pw.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }

    //设置是否失焦外部消失
    public void setCancelOutside(boolean bl) {
        if (pw == null) return;
        // Both settings are needed: the static flag drives the interceptor, and the window setter
        // controls PopupWindow's own outside-touch handling.
        outsideTouchable = bl;
        pw.setOutsideTouchable(bl);
    }

    public void dismiss() {
        if (pw == null) return;
        pw.dismiss();
    }

    public boolean isShowing() {
        // Reports false when init has never run.
        if (pw == null) return false;
        return pw.isShowing();
    }

}
