package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The PopupWindow that PopupWindowManager builds around a pop's content view.
 */
public class MyPopupWindow extends PopupWindow {

    public MyPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
