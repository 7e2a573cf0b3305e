/*
 * Draws toasts as a view added to the current activity's content area instead of a system toast,
 * one at a time. Every call goes through a single static handler. show posts the message, and the
 * handler either displays it or queues it while another is visible. Delayed runnables then fade it
 * out, remove it, wait 200 ms, clear the busy flag and start the next queued message. The view,
 * its container, the busy flag and the queue are all static, so every instance shares one display
 * slot.
 */
package com.jl.base.toast.toastcompat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jl.base.toast.customview.ToastView;
import com.jl.base.utils.ScreenManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 自定义toast
 */
public class CustomToast implements IToast {
    /**
     * Handler message codes: MSG_NORMAL carries a ToastMsg to display, MSG_REMOVE takes the
     * current view off screen.
     */
    static final int MSG_NORMAL = 0;
    static final int MSG_REMOVE = 1;

    /**
     * Pause in ms before a display starts and after a removal before the slot is freed.
     */
    private static final int REMOVE_VIEW_DURATION = 200;

    /**
     * Holds at most two waiting messages; add on a full queue throws, the handler catches it, and
     * that message is dropped.
     */
    private static BlockingQueue<ToastMsg> queue = new LinkedBlockingDeque<ToastMsg>(2);
    /**
     * True from the moment a display is scheduled until the wait runnable after removal runs;
     * while true, new messages are queued.
     */
    private static boolean isShow = false;
    private static ViewGroup container;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that first
     * initializes this class; display and removal steps run there in posting order.
     */
    private static Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NORMAL:
                    try {
                        ToastMsg msgs = (ToastMsg) msg.obj;
                        if (isShow) {
                            queue.add(msgs);
                        } else {
                            toShow(msgs);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_REMOVE:
                    try {
                        // Removal acts only on an attached view; container and view are nulled so
                        // the next display looks both up again.
                        if (toastView != null && toastView.getParent() != null) {
                            try {
                                toastView.setVisibility(View.GONE);
                                container.removeView(toastView);
                                container = null;
                                toastView = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The next queued message is pulled only after this pause.
                            handler.postDelayed(mRemoveViewWaitRunnable, REMOVE_VIEW_DURATION);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    private static final int ANIMATION_DURATION = 600; // 动画持续时间
    private static AlphaAnimation mFadeInAnimation;
    private static AlphaAnimation mFadeOutAnimation;



    private static final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_REMOVE);
        }
    };
    private static final Runnable mHideAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            toastView.startAnimation(mFadeOutAnimation);
        }
    };
    /**
     * Ends a display cycle: frees the slot and starts the oldest queued message, if any.
     */
    private static final Runnable mRemoveViewWaitRunnable = new Runnable() {

        @Override
        public void run() {
            isShow = false;
            if (queue.size() > 0) {
                ToastMsg toastMsg = queue.remove();
                toShow(toastMsg);
            }

        }
    };


    private static ToastView toastView ;
    private ToastMsg toastMsg;
    private CustomToast customToast = this;

    private CustomToast(ToastMsg msg) {
        this.toastMsg = msg;
    }

    /**
     * Maps duration to hideDelay: LENGTH_SHORT (0) gives 2000 ms, LENGTH_LONG (1) gives 3500 ms,
     * and any other value is used as is, e.g. 1500 first becomes 2000, then the else branch sets
     * it back to 1500. The fade-out starts ANIMATION_DURATION earlier, 3500 - 600 = 2900 ms. The
     * context is not read.
     */
    public static synchronized IToast makeText(Context context,
                                               CharSequence msg, int duration) {
        ToastMsg toastMsg = new ToastMsg();
        toastMsg.msg = String.valueOf(msg);
        if (duration < 2000) {
            toastMsg.hideDelay = 2000;
        }
        if(duration==Toast.LENGTH_SHORT){
            toastMsg.hideDelay = 2000;
        }else if (duration==Toast.LENGTH_LONG){
            toastMsg.hideDelay = 3500;
        }else {
            toastMsg.hideDelay=duration;
        }

        toastMsg.hideAnimationDelay = toastMsg.hideDelay - CustomToast.ANIMATION_DURATION;
        return new CustomToast(toastMsg).setText(msg);
    }

    @Override
    public IToast setDuration(long durationMillis) {
        if (durationMillis < 2000) {
            this.toastMsg.hideDelay = 2000;
        }
        if(durationMillis==Toast.LENGTH_SHORT){
            this.toastMsg.hideDelay = 2000;
        }else if (durationMillis==Toast.LENGTH_LONG){
            this.toastMsg.hideDelay = 3500;
        }else {
            this.toastMsg.hideDelay= (int) durationMillis;
        }
        this.toastMsg.hideAnimationDelay = this.toastMsg.hideDelay - CustomToast.ANIMATION_DURATION;
        return this;
    }

    @Override
    public IToast setText(CharSequence text) {
        if (this.toastMsg != null)
            this.toastMsg.msg = text;
        return customToast;
    }

    @Override
    public void setImageIsVisable(boolean isVisable) {
        if (this.toastMsg != null)
            this.toastMsg.isShowImage = isVisable;
    }

    @Override
    public void show() {
        // Only posts the message; whether it shows now or waits is decided on the handler's
        // thread.
        handler.sendMessage(handler.obtainMessage(MSG_NORMAL, toastMsg));
    }

    @Override
    public void cancel() {
        handler.removeCallbacks(mHideAnimationRunnable);
        handler.removeCallbacks(mHideRunnable);
        handler.sendEmptyMessage(MSG_REMOVE);
    }

    private static synchronized void toShow(Activity context,
                                            ToastMsg toastMsg) {
        try {
            if (!initToastView(context, toastMsg)) {
                // No screen to show it on: release the slot so later toasts still show.
                handler.post(mRemoveViewWaitRunnable);
                return;
            }
            if (toastView != null) {
                // A view that is still attached is detached first, because addView throws for a
                // child that already has a parent.
                if (toastView.getParent() != null) {
                    container.removeView(toastView);
                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                container.addView(toastView,lp);
                startAnimation(toastMsg);
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Claims the display slot and, after a 200 ms delay, shows the message on whatever activity is
     * current at that moment; with none, the wait runnable frees the slot.
     */
    private static synchronized void toShow(final ToastMsg toastMsg) {
        if (isShow) {
            return;
        }
        isShow = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = ScreenManager.getScreenManager().currentActivity();
                if (activity != null) {
                    toShow(activity, toastMsg);
                } else {
                    handler.post(mRemoveViewWaitRunnable);
                }
            }
        }, REMOVE_VIEW_DURATION);

    }

    /**
     * 初始化布局
     */
    private static boolean initToastView(Activity activity, ToastMsg toastMsg) {
        // Returns false when there is nowhere to draw: no activity, a finishing one, or no
        // container found.
        if (activity == null || activity.isFinishing()){
            return false;
        } else {
            try {
                // The container is cached across calls and nulled on removal; the content frame is
                // preferred, with the decor view as fallback.
                if (container == null) {
                    container = activity.findViewById(android.R.id.content);
                }
                if (container == null) {
                    container = (ViewGroup) activity.getWindow().getDecorView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (container == null)
                return false;
            if(toastView==null){
                toastView= new ToastView(activity);
            }
            // An empty message leaves the view's current text in place.
            if (!TextUtils.isEmpty( toastMsg.msg))
                toastView.setText(toastMsg.msg);
            if (toastMsg.isShowImage) {
                toastView.setImageIsVisable(true);
            } else {
                toastView.setImageIsVisable(false);
            }
            return true;
        }
    }


    /**
     * Shows text as a short toast; the current activity is passed as context, which makeText does
     * not read.
     */
    public void toast(String text) {
        if (TextUtils.isEmpty(text))
            return;
        Context ctx = ScreenManager.getScreenManager().currentActivity();
        makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 启动动画, 并默认在动画结束时自动销毁
     */
    private static void startAnimation(ToastMsg toastMsg) {
        // New animation objects are built on each call; the fade-out one is read later by
        // mHideAnimationRunnable.
        mFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        mFadeOutAnimation.setDuration(ANIMATION_DURATION);
        mFadeInAnimation.setDuration(ANIMATION_DURATION);
        toastView.setVisibility(View.VISIBLE);
        toastView.startAnimation(mFadeInAnimation);
        // Two timers start now: fade-out at hideAnimationDelay, removal at hideDelay; for
        // LENGTH_SHORT these are 1400 and 2000 ms.
        handler.postDelayed(mHideAnimationRunnable, toastMsg.hideAnimationDelay);
        handler.postDelayed(mHideRunnable, toastMsg.hideDelay);
    }

    /**
     * Per-toast settings: both delays in ms, the text, and whether the image is shown.
     */
    private static class ToastMsg {
        int hideAnimationDelay;
        int hideDelay;
        CharSequence msg;
        boolean isShowImage;
    }

}
