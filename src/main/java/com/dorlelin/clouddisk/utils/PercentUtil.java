package com.dorlelin.clouddisk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * <pre>
 *     desc  : 百分比
 * </pre>
 */
public class PercentUtil {

    private PercentUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 带有精度的除法，结果为整数百分比，例如 get(1, 3) -> "33%"
     *
     * @param up   被除数
     * @param down 除数（不能为0）
     */
    public static String get(int up, int down) {
        if (down == 0) {
            throw new RuntimeException("Divisor cannot be zero");
        }
        double value = new BigDecimal((float) up / down).setScale(2, RoundingMode.HALF_UP).doubleValue();
        return new DecimalFormat("#%").format(value);
    }
}
