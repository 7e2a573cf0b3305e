package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose rows slide left to reveal a menu. A row's menu is the last child of its item
 * layout, placed to the right of the content, outside the row's width; swiping left scrolls the
 * row by up to the menu's width. Only one row is open at a time.
 */
public class SlideRecyclerView extends RecyclerView {
    private final int touchSlop;
    private View touchedItem;
    private View openItem;
    private float downX, downY, lastX;
    private boolean sliding;

    public SlideRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SlideRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private static int menuWidth(View item) {
        if (item instanceof ViewGroup && ((ViewGroup) item).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) item;
            return group.getChildAt(group.getChildCount() - 1).getWidth();
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = e.getY();
                sliding = false;
                touchedItem = findChildViewUnder(e.getX(), e.getY());
                if (openItem != null && openItem != touchedItem) {
                    closeMenu();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                if (touchedItem != null && menuWidth(touchedItem) > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    sliding = true;
                    return true;
                } else if (openItem != null && Math.abs(dy) > touchSlop) {
                    closeMenu();
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding || touchedItem == null) {
            return super.onTouchEvent(e);
        }
        int max = menuWidth(touchedItem);
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int x = (int) (touchedItem.getScrollX() + lastX - e.getX());
                touchedItem.scrollTo(Math.max(0, Math.min(max, x)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedItem.getScrollX() > max / 2) {
                    touchedItem.scrollTo(max, 0);
                    openItem = touchedItem;
                } else {
                    touchedItem.scrollTo(0, 0);
                    openItem = null;
                }
                sliding = false;
                break;
        }
        lastX = e.getX();
        return true;
    }

    public void closeMenu() {
        if (openItem != null) {
            openItem.scrollTo(0, 0);
            openItem = null;
        }
    }
}
