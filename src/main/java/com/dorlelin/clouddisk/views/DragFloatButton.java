package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The floating add button the file lists place in their layouts; it drags and snaps to an edge like
 * DragFloatActionButton.
 */
public class DragFloatButton extends DragFloatActionButton {

    public DragFloatButton(Context context) {
        super(context);
    }

    public DragFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
