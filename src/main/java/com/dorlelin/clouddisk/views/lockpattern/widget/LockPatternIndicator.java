package com.dorlelin.clouddisk.views.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Small 3x3 preview of a gesture: the dots of the given cells are filled.
 */
public class LockPatternIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean[] selected = new boolean[9];

    public LockPatternIndicator(Context context) {
        this(context, null);
    }

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(List<LockPatternView.Cell> cells) {
        java.util.Arrays.fill(selected, false);
        if (cells != null) {
            for (LockPatternView.Cell cell : cells) {
                selected[cell.getIndex()] = true;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight()) / 3f;
        float left = (getWidth() - size * 3) / 2f;
        float top = (getHeight() - size * 3) / 2f;
        for (int i = 0; i < 9; i++) {
            paint.setColor(selected[i] ? Color.parseColor("#083FCC") : Color.parseColor("#DBE3F4"));
            canvas.drawCircle(left + size * (i % 3 + 0.5f), top + size * (i / 3 + 0.5f), size * 0.25f, paint);
        }
    }
}
