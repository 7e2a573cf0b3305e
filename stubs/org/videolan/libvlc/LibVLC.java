// Stand-in for libVLC (org.videolan.libvlc.LibVLC), a native media engine that cannot run on a JVM; its
// MediaPlayer stand-in plays nothing but keeps the player's state and events.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {

    final Context context;
    final List<String> options;

    public LibVLC(Context context, List<String> options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options == null ? new ArrayList<>() : new ArrayList<>(options);
    }

    public void release() {
    }
}
