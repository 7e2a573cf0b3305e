/*
 * Holds eighteen int constants whose values equal their numeric suffix, used as event codes.
 * ActivityLifecycle, for example, puts CODE15 or CODE2 in front of "playMusic", so the posted
 * strings are "15playMusic" and "2playMusic".
 */
package com.dorlelin.clouddisk.eventbus;

public class EventCode {
    public static final int CODE3 = 3;
    public static final int CODE1 = 1;
    public static final int CODE2 = 2;

    public static final int CODE4 = 4;
    public static final int CODE5 = 5;
    public static final int CODE6 = 6;
    public static final int CODE7 = 7;
    public static final int CODE8 = 8;
    public static final int CODE9 = 9;

    public static final int CODE10 = 10;
    public static final int CODE11=11;

    public static final int CODE12=12;
    public static final int CODE13=13;

    public static final int CODE14=14;
    public static final int CODE15=15;

    public static final int CODE16=16;

    public static final int CODE17=17;


    public static final int CODE18=18;

}
