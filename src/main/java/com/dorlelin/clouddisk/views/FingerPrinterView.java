package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fingerprint mark shown on the safe login screen while fingerprint recognition runs: concentric
 * rings.
 */
public class FingerPrinterView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FingerPrinterView(Context context) {
        this(context, null);
    }

    public FingerPrinterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#083FCC"));
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy) - paint.getStrokeWidth();
        for (int i = 1; i <= 4; i++) {
            canvas.drawCircle(cx, cy, max * i / 4f, paint);
        }
    }
}
