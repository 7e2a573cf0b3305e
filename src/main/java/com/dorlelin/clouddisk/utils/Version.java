package com.dorlelin.clouddisk.utils;

import android.text.TextUtils;

import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.jl.base.utils.SharedUtil;

/**
 * <pre>
 *     desc  : 设备固件版本判断。版本号去掉 "." 后按整数比较，例如 "5.1.8" -> 518
 * </pre>
 */
public class Version {

    private Version() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 固件版本是否不低于 5.1.7
     */
    public static boolean big517Version() {
        return deviceVersion() >= 517;
    }

    /**
     * 固件版本是否不低于 5.1.8
     */
    public static boolean big518Version() {
        return deviceVersion() >= 518;
    }

    /**
     * 已保存设备信息里的固件版本，没有或无法解析时为 0
     */
    private static int deviceVersion() {
        DeviceInfoEntity entity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        if (entity == null || TextUtils.isEmpty(entity.getSoftVersion())) {
            return 0;
        }
        try {
            return Integer.parseInt(entity.getSoftVersion().replace(".", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
