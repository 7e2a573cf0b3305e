// Stand-in for libVLC's MediaPlayer (org.videolan.libvlc.MediaPlayer): renders nothing and its clock does not
// run, but it keeps media, play state, time, rate and tracks, and reports each change to its listener on the main thread.
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    public enum ScaleType {
        SURFACE_BEST_FIT, SURFACE_FIT_SCREEN, SURFACE_FILL, SURFACE_16_9, SURFACE_4_3
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int MediaChanged = 0x100;
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;
        public static final int SeekableChanged = 0x10d;
        public static final int PausableChanged = 0x10e;
        public static final int LengthChanged = 0x111;
        public static final int Vout = 0x112;
        public static final int ESAdded = 0x114;
        public static final int ESDeleted = 0x115;
        public static final int ESSelected = 0x116;

        public final int type;
        private final long longValue;
        private final float floatValue;

        Event(int type, long longValue, float floatValue) {
            this.type = type;
            this.longValue = longValue;
            this.floatValue = floatValue;
        }

        public float getBuffering() {
            return floatValue;
        }

        public long getTimeChanged() {
            return longValue;
        }

        public float getPositionChanged() {
            return floatValue;
        }

        public long getLengthChanged() {
            return longValue;
        }

        public int getVoutCount() {
            return (int) longValue;
        }
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final IVLCVout vout = (width, height) -> { };
    private final List<TrackDescription> spuTracks = new ArrayList<>();
    private EventListener listener;
    private Media media;
    private boolean playing;
    private boolean opened;
    private long length;
    private long time;
    private float rate = 1f;
    private float scale;
    private ScaleType scaleType = ScaleType.SURFACE_BEST_FIT;
    private int spuTrack = -1;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    private void fire(int type, long l, float f) {
        Event event = new Event(type, l, f);
        main.post(() -> {
            EventListener l2 = listener;
            if (l2 != null) l2.onEvent(event);
        });
    }

    public synchronized void setMedia(Media media) {
        this.media = media;
        playing = false;
        opened = false;
        length = 0;
        time = 0;
        spuTracks.clear();
        spuTrack = -1;
        fire(Event.MediaChanged, 0, 0);
    }

    public synchronized void play() {
        if (media == null || playing) return;
        if (!opened) {
            fire(Event.Opening, 0, 0);
            if (!media.readable()) {
                fire(Event.EncounteredError, 0, 0);
                return;
            }
            opened = true;
            length = media.readLength();
            fire(Event.Buffering, 0, 100f);
        }
        playing = true;
        fire(Event.Playing, 0, 0);
        if (length > 0) fire(Event.LengthChanged, length, 0);
    }

    public synchronized void pause() {
        if (!playing) return;
        playing = false;
        fire(Event.Paused, 0, 0);
    }

    public synchronized void stop() {
        if (media == null || !opened) return;
        playing = false;
        opened = false;
        time = 0;
        fire(Event.Stopped, 0, 0);
    }

    public synchronized void release() {
        playing = false;
        listener = null;
        media = null;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized long getLength() {
        return length;
    }

    public synchronized long getTime() {
        return time;
    }

    public synchronized void setTime(long millis) {
        seek(millis);
    }

    public synchronized float getPosition() {
        return length > 0 ? (float) time / length : 0f;
    }

    public synchronized void setPosition(float position) {
        if (length > 0) seek((long) (position * length));
    }

    private void seek(long millis) {
        if (media == null) return;
        time = Math.max(0, length > 0 ? Math.min(millis, length) : millis);
        fire(Event.TimeChanged, time, 0);
        fire(Event.PositionChanged, 0, getPosition());
        if (length > 0 && time >= length) {
            playing = false;
            opened = false;
            fire(Event.EndReached, 0, 0);
        }
    }

    public synchronized float getRate() {
        return rate;
    }

    public synchronized void setRate(float rate) {
        this.rate = rate;
    }

    public synchronized void setScale(float scale) {
        this.scale = scale;
    }

    public synchronized void setVideoScale(ScaleType type) {
        scaleType = type;
    }

    public void attachViews(VLCVideoLayout layout, DisplayManager displayManager, boolean subtitles, boolean textureView) {
    }

    public void detachViews() {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    /** The stand-in decodes no streams, so there are no audio tracks. */
    public TrackDescription[] getAudioTracks() {
        return null;
    }

    public int getAudioTrack() {
        return -1;
    }

    public boolean setAudioTrack(int id) {
        return false;
    }

    /** Subtitles added with addSlave, after a "Disable" entry (id -1); null when there are none. */
    public synchronized TrackDescription[] getSpuTracks() {
        if (spuTracks.isEmpty()) return null;
        List<TrackDescription> all = new ArrayList<>();
        all.add(new TrackDescription(-1, "Disable"));
        all.addAll(spuTracks);
        return all.toArray(new TrackDescription[0]);
    }

    public synchronized int getSpuTrack() {
        return spuTrack;
    }

    public synchronized boolean setSpuTrack(int id) {
        if (id != -1 && spuTracks.stream().noneMatch(t -> t.id == id)) return false;
        spuTrack = id;
        fire(Event.ESSelected, 0, 0);
        return true;
    }

    public synchronized boolean addSlave(int type, Uri uri, boolean select) {
        if (type != Media.Slave.Type.Subtitle || media == null) return false;
        TrackDescription track = new TrackDescription(spuTracks.size() + 1, uri.getLastPathSegment());
        spuTracks.add(track);
        fire(Event.ESAdded, 0, 0);
        if (select) setSpuTrack(track.id);
        return true;
    }
}
