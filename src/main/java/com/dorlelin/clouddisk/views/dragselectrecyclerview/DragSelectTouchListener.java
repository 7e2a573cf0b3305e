package com.dorlelin.clouddisk.views.dragselectrecyclerview;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag selection for a RecyclerView: after startDragSelection(position) (usually from a long
 * press) the finger's movement over the items extends the range from that item to the one under
 * the finger, and the listener is told which items entered (isSelected true) or left (false) the
 * range. Near the top or bottom edge the list scrolls along.
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {
    private OnDragSelectListener selectListener;
    private boolean active;
    private int start = RecyclerView.NO_POSITION, end = RecyclerView.NO_POSITION;
    private int lastStart = RecyclerView.NO_POSITION, lastEnd = RecyclerView.NO_POSITION;

    public DragSelectTouchListener withSelectListener(OnDragSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    public void startDragSelection(int position) {
        active = true;
        start = end = lastStart = lastEnd = position;
        if (selectListener != null) {
            selectListener.onSelectionStarted(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!active) return false;
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!active) return;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int edge = rv.getHeight() / 8;
                if (e.getY() < edge) {
                    rv.scrollBy(0, -edge / 4);
                } else if (e.getY() > rv.getHeight() - edge) {
                    rv.scrollBy(0, edge / 4);
                }
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    int position = rv.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION && position != end) {
                        end = position;
                        notifyRangeChange();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finish();
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void notifyRangeChange() {
        if (selectListener == null) return;
        int newStart = Math.min(start, end);
        int newEnd = Math.max(start, end);
        // items that left the range
        if (lastStart < newStart) {
            selectListener.onSelectChange(lastStart, newStart - 1, false);
        }
        if (lastEnd > newEnd) {
            selectListener.onSelectChange(newEnd + 1, lastEnd, false);
        }
        // items that entered the range
        if (newStart < lastStart) {
            selectListener.onSelectChange(newStart, lastStart - 1, true);
        }
        if (newEnd > lastEnd) {
            selectListener.onSelectChange(lastEnd + 1, newEnd, true);
        }
        lastStart = newStart;
        lastEnd = newEnd;
    }

    private void finish() {
        if (active && selectListener != null) {
            selectListener.onSelectionFinished(end);
        }
        active = false;
        start = end = lastStart = lastEnd = RecyclerView.NO_POSITION;
    }

    public interface OnDragSelectListener {
        void onSelectionStarted(int start);

        void onSelectChange(int start, int end, boolean isSelected);

        void onSelectionFinished(int end);
    }
}
