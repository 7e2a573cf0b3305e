// Stand-in for libVLC's display helper (org.videolan.libvlc.util.DisplayManager); the app passes none.
package org.videolan.libvlc.util;

public class DisplayManager {
}
