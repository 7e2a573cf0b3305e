package com.dorlelin.clouddisk.utils;

/**
 * <pre>
 *     desc  : 防止快速点击
 * </pre>
 */
public class ClickUtil {

    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime = 0;

    private ClickUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 距上次有效点击已超过500毫秒时返回 true（本次点击有效）
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
