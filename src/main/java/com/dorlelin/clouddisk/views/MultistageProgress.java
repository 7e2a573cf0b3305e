package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar split into segments whose widths follow the given weights (storage screen: pictures,
 * media, other used space, free).
 */
public class MultistageProgress extends View {
    private static final int[] COLORS = {
            Color.parseColor("#083FCC"), Color.parseColor("#FF971D"),
            Color.parseColor("#DB1449"), Color.parseColor("#DBE3F4")};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long[] weights = new long[0];

    public MultistageProgress(Context context) {
        this(context, null);
    }

    public MultistageProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWeights(long[] weights) {
        this.weights = weights == null ? new long[0] : weights;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long total = 0;
        for (long w : weights) {
            total += Math.max(0, w);
        }
        if (total <= 0) {
            paint.setColor(COLORS[COLORS.length - 1]);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            return;
        }
        float x = 0;
        for (int i = 0; i < weights.length; i++) {
            float w = getWidth() * (Math.max(0, weights[i]) / (float) total);
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawRect(x, 0, x + w, getHeight(), paint);
            x += w;
        }
    }
}
