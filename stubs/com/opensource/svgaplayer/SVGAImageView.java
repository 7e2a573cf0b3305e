// Stand-in for SVGAPlayer's animation view (com.opensource.svgaplayer.SVGAImageView): an ImageView that draws no
// frames but runs the animation's clock, reporting steps, repeats and the end to its callback.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private SVGACallback callback;
    private SVGAVideoEntity videoItem;
    private int loops;
    private int frame;
    private int loopsDone;
    private boolean animating;
    private final Runnable tick = this::nextFrame;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** How many times the animation plays; 0 plays it until stopped. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void startAnimation() {
        if (videoItem == null) return;
        removeCallbacks(tick);
        animating = true;
        frame = 0;
        loopsDone = 0;
        postDelayed(tick, 1000L / videoItem.fps);
    }

    public void pauseAnimation() {
        removeCallbacks(tick);
        animating = false;
        if (callback != null) callback.onPause();
    }

    public void stopAnimation(boolean clear) {
        removeCallbacks(tick);
        animating = false;
        if (clear) setImageDrawable(null);
    }

    private void nextFrame() {
        if (!animating || videoItem == null) return;
        frame++;
        if (callback != null) callback.onStep(frame, (double) frame / videoItem.frames);
        if (frame >= videoItem.frames) {
            loopsDone++;
            if (loops > 0 && loopsDone >= loops) {
                animating = false;
                if (callback != null) callback.onFinished();
                return;
            }
            frame = 0;
            if (callback != null) callback.onRepeat();
        }
        postDelayed(tick, 1000L / videoItem.fps);
    }
}
