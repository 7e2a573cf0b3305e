/*
 * Reads the stored FLOW_TRANSFER_ALLOW flag deciding whether transfers may use mobile data, with
 * false as its default.
 */
package com.dorlelin.clouddisk.manager;

import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.config.AppConstant;

public class ShareManager {

    /**
     * 是否允许流量传输
     */
    public static boolean isAllowMobileNetwork() {
        return SharedUtil.instance().getBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, false);
    }
}
