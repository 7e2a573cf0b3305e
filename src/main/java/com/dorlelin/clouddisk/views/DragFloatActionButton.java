/*
 * An image view the user can drag around the screen; it snaps to the nearer side edge when
 * released, while a tap still works as a normal click. Screen size, status bar height and a
 * reserved bottom margin bound where it can go. onTouchEvent tracks the pointer between events and
 * moves the view by each step's delta.
 */
package com.dorlelin.clouddisk.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.dorlelin.clouddisk.utils.DensityUtil;

public class DragFloatActionButton extends ImageView {

    /**
     * Raw screen position of the pointer at the previous touch event.
     */
    private int lastX;
    private int lastY;
    private int screenWidth;
    private int screenWidthHalf;
    private int screenHeight;
    private int statusHeight;
    private int virtualHeight;//虚拟按键的高度
    private int normalHeight = 0;
    private boolean isDrag;
    private int dx;
    private int dy;
    /**
     * View position at ACTION_DOWN, compared on release to tell a tap from a drag.
     */
    private float posX;
    private float posY;

    public DragFloatActionButton(Context context) {
        super(context);
        init();
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        screenWidth = (int) DensityUtil.getWidthInPx(getContext());
        screenWidthHalf = screenWidth / 2;
        screenHeight = (int)DensityUtil.getHeightInPx(getContext());
        statusHeight = (int) DensityUtil.getStatusBarHeight(getContext());
        virtualHeight = DensityUtil.getVirtualBarHeight(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                posX = getX();
                posY = getY();
                isDrag = false;
                // Keeps a scrolling parent from taking over the gesture once the finger starts to
                // move.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = rawX;
                lastY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                isDrag = true;
                dx = rawX - lastX;
                dy = rawY - lastY;
                float x = getX() + dx;
                float y = getY() + dy;
                //检测是否到达边缘 左上右下
                x = x < 0 ? 0 : x > screenWidth - getWidth() ? screenWidth - getWidth() : x;
                y = y < 0 ? 0 : y > screenHeight - statusHeight - getHeight() - normalHeight ? screenHeight - statusHeight - getHeight() - normalHeight : y;
                setX(x);
                setY(y);
                lastX = rawX;
                lastY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                // dx and dy hold the last move step; a step under 1 px with under 3 px total shift
                // from the start counts as a tap.
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                if (distance < 1 && Math.abs(posX - getX()) < 3 && Math.abs(posY - getY()) < 3) {
                    //点击
                    isDrag = false;
                } else if (isDrag) {
                    setPressed(false);
                    //抬起
                    if (rawX >= screenWidthHalf) {
                        animate().setInterpolator(new DecelerateInterpolator())
                                .setDuration(500)
                                .xBy(screenWidth - getWidth() - getX())
                                .start();
                    } else {
                        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x",getX(), 0);
                        oa.setInterpolator(new DecelerateInterpolator());
                        oa.setDuration(500);
                        oa.start();
                    }
                }
                break;
        }
        // A drag consumes the event; otherwise the image view handles it, so taps reach click
        // listeners.
        return isDrag || super.onTouchEvent(event);
    }

    /**
     * 设置底部需要预留的高度(dp)
     */
    public void setNormalHeight(int height) {
        // Converted to pixels once; it shortens the lower limit used in the move clamp.
        normalHeight = DensityUtil.dip2px(getContext(), height);
    }
}
