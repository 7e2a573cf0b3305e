package com.dorlelin.clouddisk.views.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pad. The finger connects cells; the listener hears when a drawing starts and gets
 * the connected cells, in order, when the finger lifts. The drawing stays shown (in the colour of
 * the display mode) until the next touch or a posted clear.
 */
public class LockPatternView extends View {
    private static final int COLOR_NORMAL = Color.parseColor("#DBE3F4");
    private static final int COLOR_SELECTED = Color.parseColor("#083FCC");
    private static final int COLOR_ERROR = Color.parseColor("#F3323B");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] drawn = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private OnPatternListener listener;
    private float touchX = -1, touchY = -1;
    private boolean inProgress;
    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setPattern(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void postClearPatternRunnable(long delay) {
        removeCallbacks(clearPatternRunnable);
        postDelayed(clearPatternRunnable, delay);
    }

    public void removePostClearPatternRunnable() {
        removeCallbacks(clearPatternRunnable);
    }

    private void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.DEFAULT;
        invalidate();
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        return (getWidth() - cellSize() * 3) / 2f + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return (getHeight() - cellSize() * 3) / 2f + cellSize() * (row + 0.5f);
    }

    private Cell hitCell(float x, float y) {
        float radius = cellSize() * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (cell == null || drawn[cell.row][cell.column]) return;
        if (!pattern.isEmpty()) {
            // a skipped middle cell on a straight line is connected too
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                if (!drawn[middle.row][middle.column]) {
                    drawn[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removePostClearPatternRunnable();
                clearPattern();
                Cell cell = hitCell(event.getX(), event.getY());
                if (cell != null) {
                    inProgress = true;
                    if (listener != null) listener.onPatternStart();
                    addCell(cell);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Cell hit = hitCell(event.getX(), event.getY());
                if (hit != null && !inProgress) {
                    inProgress = true;
                    if (listener != null) listener.onPatternStart();
                }
                addCell(hit);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    if (listener != null && !pattern.isEmpty()) {
                        listener.onPatternComplete(new ArrayList<>(pattern));
                    }
                }
                break;
        }
        touchX = inProgress ? event.getX() : -1;
        touchY = inProgress ? event.getY() : -1;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = cellSize();
        int active = displayMode == DisplayMode.ERROR ? COLOR_ERROR : COLOR_SELECTED;
        paint.setStrokeWidth(size * 0.04f);
        paint.setColor(active);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        if (inProgress && !pattern.isEmpty() && touchX >= 0) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(drawn[row][column] ? active : COLOR_NORMAL);
                canvas.drawCircle(centerX(column), centerY(row), size * 0.3f, paint);
                if (drawn[row][column]) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX(column), centerY(row), size * 0.1f, paint);
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * One cell of the pad; there is one instance per position, so cells compare by identity.
     */
    public static class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public int getIndex() {
            return row * 3 + column;
        }
    }

    public enum DisplayMode {
        DEFAULT, ERROR
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<Cell> pattern);
    }
}
