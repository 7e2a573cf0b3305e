package com.dorlelin.clouddisk.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * <pre>
 *     desc  : 震动反馈
 * </pre>
 */
public class VibrationUtil {

    private VibrationUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 震动一次
     *
     * @param milliseconds 震动时长（毫秒）
     */
    public static void vibrateOnce(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }
}
