// Stand-in for Cling's AVTransport position answer (org.fourthline.cling.support.model.PositionInfo).
package org.fourthline.cling.support.model;

import java.util.Locale;

public class PositionInfo {

    private final long trackDurationSeconds;
    private final long trackElapsedSeconds;

    public PositionInfo(long trackDurationSeconds, long trackElapsedSeconds) {
        this.trackDurationSeconds = trackDurationSeconds;
        this.trackElapsedSeconds = trackElapsedSeconds;
    }

    public String getRelTime() {
        return clock(trackElapsedSeconds);
    }

    public String getTrackDuration() {
        return clock(trackDurationSeconds);
    }

    public long getTrackDurationSeconds() {
        return trackDurationSeconds;
    }

    public long getTrackElapsedSeconds() {
        return trackElapsedSeconds;
    }

    private static String clock(long s) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
