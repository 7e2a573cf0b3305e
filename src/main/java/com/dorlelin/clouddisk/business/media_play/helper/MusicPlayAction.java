/*
 * Constants for playback states, numbered 100 to 104, and for broadcast action strings meaning
 * start/pause, previous and next.
 */
package com.dorlelin.clouddisk.business.media_play.helper;

public class MusicPlayAction {
    //播放状态
    public static final int STATE_IDLE = 100;
    public static final int STATE_PREPARING = 101;
    public static final int STATE_PLAYING = 102;
    public static final int STATE_PAUSE = 103;
    public static final int STATE_REPLAYING = 104;
    //播放广播Action
    public static final String TYPE_START_PAUSE = "TYPE_START_PAUSE";//开始暂停等广播
    /**
     * Each action string equals its own constant name.
     */
    public static final String TYPE_PRE = "TYPE_PRE";
    public static final String TYPE_NEXT = "TYPE_NEXT";

}
