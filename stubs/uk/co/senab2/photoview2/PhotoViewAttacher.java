// Stand-in for PhotoView's attacher (uk.co.senab2.photoview2.PhotoViewAttacher, a renamed PhotoView copy no
// registry serves): its tap callback.
package uk.co.senab2.photoview2;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /** x and y are fractions (0..1) of the shown picture's width and height. */
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }
}
