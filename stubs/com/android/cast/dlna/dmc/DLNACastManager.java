// Stand-in for the DLNA cast library's controller (com.android.cast.dlna.dmc.DLNACastManager), which finds TV
// renderers over UPnP: no UPnP stack runs here, so a search finds only renderers announced in-process; a cast to a
// given device keeps its play state and answers position and volume queries from it.
package com.android.cast.dlna.dmc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.android.cast.dlna.core.ICast;
import com.android.cast.dlna.dmc.control.ICastInterface;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.support.model.PositionInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DLNACastManager {

    private static final DLNACastManager INSTANCE = new DLNACastManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnDeviceRegistryListener> deviceListeners = new CopyOnWriteArrayList<>();
    private final List<Device<?, ?, ?>> renderers = new CopyOnWriteArrayList<>();
    private String castUri;
    private ICastInterface.CastEventListener castListener;
    private Device<?, ?, ?> castDevice;
    private long durationMs;
    private long positionMs;
    private long playingSince = -1;
    private int volume = 50;

    public static DLNACastManager getInstance() {
        return INSTANCE;
    }

    public void bindCastService(Context context) {
    }

    public void unbindCastService(Context context) {
    }

    /** Looks for renderers of the type (null: any) for up to maxSeconds: those announced on this machine are reported. */
    public void search(String deviceType, int maxSeconds) {
        for (Device<?, ?, ?> renderer : renderers) {
            for (OnDeviceRegistryListener l : deviceListeners) main.post(() -> l.onDeviceAdded(renderer));
        }
    }

    /** A renderer that answers here (a TV switched on, e.g. a test's): searches report it from now on. */
    public void announce(Device<?, ?, ?> renderer) {
        if (!renderers.contains(renderer)) renderers.add(renderer);
    }

    /** What the renderer was last told to play, or null when nothing is cast. */
    public synchronized String castUri() {
        return castDevice == null ? null : castUri;
    }

    public void registerDeviceListener(OnDeviceRegistryListener listener) {
        if (listener != null && !deviceListeners.contains(listener)) deviceListeners.add(listener);
    }

    public void unregisterListener(Object listener) {
        deviceListeners.remove(listener);
    }

    public void registerActionCallbacks(ICastInterface.CastEventListener listener) {
        castListener = listener;
    }

    public synchronized void cast(Device<?, ?, ?> device, ICast media) {
        ICastInterface.CastEventListener l = castListener;
        if (device == null || media == null || media.getUri() == null) {
            if (l != null) main.post(() -> l.onFailed("no renderer or media"));
            return;
        }
        castDevice = device;
        durationMs = media instanceof ICast.ICastVideo ? ((ICast.ICastVideo) media).getDurationMillSeconds() : 0;
        positionMs = 0;
        playingSince = SystemClock.elapsedRealtime();
        String url = media.getUri();
        castUri = url;
        if (l != null) main.post(() -> l.onSuccess(url));
    }

    public synchronized void play() {
        if (castDevice != null && playingSince < 0) playingSince = SystemClock.elapsedRealtime();
    }

    public synchronized void pause() {
        positionMs = position();
        playingSince = -1;
    }

    public synchronized void stop() {
        castDevice = null;
        positionMs = 0;
        playingSince = -1;
    }

    public synchronized void seekTo(long millis) {
        positionMs = Math.max(0, millis);
        if (playingSince >= 0) playingSince = SystemClock.elapsedRealtime();
    }

    public synchronized void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
    }

    public synchronized void getPositionInfo(Device<?, ?, ?> device, ICastInterface.GetInfoListener<PositionInfo> listener) {
        if (device == null || device != castDevice) {
            main.post(() -> listener.onGetInfoResult(null, "not casting to this device"));
            return;
        }
        PositionInfo info = new PositionInfo(durationMs / 1000, position() / 1000);
        main.post(() -> listener.onGetInfoResult(info, null));
    }

    public synchronized void getVolumeInfo(Device<?, ?, ?> device, ICastInterface.GetInfoListener<Integer> listener) {
        if (device == null || device != castDevice) {
            main.post(() -> listener.onGetInfoResult(null, "not casting to this device"));
            return;
        }
        int v = volume;
        main.post(() -> listener.onGetInfoResult(v, null));
    }

    private long position() {
        long p = positionMs + (playingSince >= 0 ? SystemClock.elapsedRealtime() - playingSince : 0);
        return durationMs > 0 ? Math.min(p, durationMs) : p;
    }
}
