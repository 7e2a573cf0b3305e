// Stand-in for the FloatWindow floating-view library (com.dk.floatingview), which no registry serves: one small view,
// built once from a layout, floated over the bottom-right corner of whichever activity of the app is in front.
package com.dk.floatingview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatWindow {

    /** Told which view of the floating layout was clicked. */
    public interface OnClickListener {
        void onClick(int viewId);
    }

    private static FloatWindow instance;

    private final Application app;
    private final View view;
    private OnClickListener clickListener;
    private Activity front;
    private boolean showing;

    private FloatWindow(Application app, int layoutId) {
        this.app = app;
        view = LayoutInflater.from(app).inflate(layoutId, new FrameLayout(app), false);
        listenForClicks(view);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                front = activity;
                if (showing) attach();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (front == activity) {
                    detach();
                    front = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** The window built with with(context).setView(layout).build(). */
    public static FloatWindow get() {
        if (instance == null) {
            throw new IllegalStateException("FloatWindow.with(context).setView(layoutId).build() has not been called");
        }
        return instance;
    }

    public View getView() {
        return view;
    }

    public void show() {
        showing = true;
        view.setVisibility(View.VISIBLE);
        attach();
    }

    public void hide() {
        showing = false;
        view.setVisibility(View.GONE);
    }

    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    private void listenForClicks(View v) {
        if (v.getId() != View.NO_ID) {
            v.setOnClickListener(clicked -> {
                if (clickListener != null) clickListener.onClick(clicked.getId());
            });
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) listenForClicks(group.getChildAt(i));
        }
    }

    private void attach() {
        if (front == null) return;
        ViewGroup content = front.findViewById(android.R.id.content);
        if (content == null || view.getParent() == content) return;
        detach();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        content.addView(view, lp);
    }

    private void detach() {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    public static class Builder {
        private final Context context;
        private int layoutId;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /** Builds the one window (later calls of the same application keep the first). */
        public FloatWindow build() {
            if (instance == null || instance.app != context.getApplicationContext()) {
                instance = new FloatWindow((Application) context.getApplicationContext(), layoutId);
                if (context instanceof Activity) instance.front = (Activity) context;
            }
            return instance;
        }
    }
}
