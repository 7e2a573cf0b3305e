/*
 * Shared string constants for database-backed code: flag values, a conflict marker, query
 * parameter names and a content authority.
 */
package com.baidu.netdisk.base.storage.db;

import com.baidu.netdisk.kernel.architecture.AppCommon;

public class BaseContract {
    public static final String YES = "1";

    public static final String NO = "0";

    public static final String CONFLICT = "CONFLICT";

    public static final String QUERY_BDUSS = "bduss";

    /**
     * 数据变化时是否通知
     */
    public static final String QUERY_PARAMETER_IS_NOTIFY = "is_notify";

    /**
     * Not final and built at class load from the AppCommon package name plus a fixed suffix, so it
     * can be reassigned at runtime.
     */
    public static String contentAuthority = AppCommon.PACKAGE_NAME + ".netdisk";

}
