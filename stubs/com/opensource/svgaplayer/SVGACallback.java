// Stand-in for SVGAPlayer's animation callback (com.opensource.svgaplayer.SVGACallback).
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
