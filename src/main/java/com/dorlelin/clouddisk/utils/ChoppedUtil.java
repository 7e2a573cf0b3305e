package com.dorlelin.clouddisk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : 集合分组，每组最多 size 个
 * </pre>
 */
public class ChoppedUtil {

    private ChoppedUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 例如 250 个元素按 200 分组，得到 [200, 50] 两组
     */
    public static <T> List<List<T>> chopped(List<T> list, final int size) {
        List<List<T>> parts = new ArrayList<>();
        if (list == null) {
            return parts;
        }
        for (int i = 0; i < list.size(); i += size) {
            parts.add(new ArrayList<>(list.subList(i, Math.min(list.size(), i + size))));
        }
        return parts;
    }
}
