/*
 * Base dialog that fixes window animation, size, background and outside-touch behaviour for the
 * package's dialogs, and adds drag-down-to-close for windows anchored at the bottom. Subclasses
 * call super.onCreate and then overwrite gravity or animation. Only a window whose gravity ends up
 * as BOTTOM gets the touch handling in onTouchEvent, which keeps its progress in mTouchStep,
 * startY and moveY between events.
 */
package com.dorlelin.clouddisk.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.utils.DensityUtil;

/**
 * 自定义对话框
 */
public class CustomDialog extends Dialog {

    /**
     * 1 while a drag that began in the top 44dp strip is in progress, and 0 otherwise; it is set
     * on ACTION_DOWN and reset on ACTION_UP.
     */
    public int mTouchStep = 0;
    /**
     * Holds the touch y of the previous event, so moveY is the distance of the latest step only,
     * not of the whole drag.
     */
    float startY;
    float moveY = 0;

    public CustomDialog(Context context) {
        super(context);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // Looks up the platform title divider by its full resource name and makes it transparent
        // only when such a view exists in this window.
        View view = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getAttributes().gravity = Gravity.CENTER;
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.transparent));
        // Touches outside the window do not cancel it, and every subclass inherits this through
        // super.onCreate.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //底部弹出的对话框才需要滑动监听
        if (getWindow().getAttributes().gravity == Gravity.BOTTOM) {
            View decorView = getWindow().getDecorView();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = event.getY();
                    //44dp是标题栏的高度，如果在这个高度内点击，就可以拖动了
                    if (startY > DensityUtil.dip2px(getContext(), 44f)) {
                        //如果触点不是在标题栏拖拽，直接中断事件
                        return false;
                    } else {
                        mTouchStep = 1;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mTouchStep != 1) {
                        return false;
                    }
                    //手指滑动的时候，改变窗口内元素偏移
                    moveY = event.getY() - startY;
                    int scrollY = (int) moveY;
                    // A negative scroll moves the content down: a 30px downward step gives
                    // scrollBy(0, -30).
                    decorView.scrollBy(0, -scrollY);
                    startY = event.getY();
                    //不允许向上拖拽超出原位置
                    if (decorView.getScrollY() > 0) {
                        decorView.scrollTo(0, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    //手指松开时，如果向下滑出超过窗口高度的四分之一，就让对话框消失
                    if (decorView.getScrollY() < -decorView.getHeight() / 4 && moveY > 0) {
                        dismiss();
                    }
                    decorView.scrollTo(0, 0);
                    mTouchStep = 0;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
