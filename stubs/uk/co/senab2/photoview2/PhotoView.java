// Stand-in for PhotoView (uk.co.senab2.photoview2.PhotoView): an ImageView that shows the whole picture (no zoom)
// and reports taps on it, or beside it, to its OnPhotoTapListener.
package uk.co.senab2.photoview2;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private PhotoViewAttacher.OnPhotoTapListener tapListener;
    private float downX;
    private float downY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setClickable(true);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                tap(event.getX(), event.getY());
            }
        }
        return true;
    }

    /** A click (e.g. from accessibility) is a tap in the middle. */
    @Override
    public boolean performClick() {
        super.performClick();
        tap(getWidth() / 2f, getHeight() / 2f);
        return true;
    }

    private void tap(float x, float y) {
        if (tapListener == null) return;
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF shown = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            getImageMatrix().mapRect(shown);
            shown.offset(getPaddingLeft(), getPaddingTop());
            if (shown.width() > 0 && shown.height() > 0 && shown.contains(x, y)) {
                tapListener.onPhotoTap(this, (x - shown.left) / shown.width(), (y - shown.top) / shown.height());
                return;
            }
        }
        tapListener.onOutsidePhotoTap();
    }
}
