// Stand-in for RotateCircleImageView (com.heiko.rotatecircleimageview), which no registry serves: an ImageView (a
// music cover) that keeps whether it is turning; it draws no turn, as an endless animation would keep the main loop busy.
package com.heiko.rotatecircleimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateCircleImageView extends ImageView {

    private boolean rotating;

    public RotateCircleImageView(Context context) {
        super(context);
    }

    public RotateCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRotate() {
        rotating = true;
    }

    public void pauseRotate() {
        rotating = false;
    }

    public boolean isRotating() {
        return rotating;
    }
}
