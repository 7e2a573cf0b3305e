package com.dorlelin.clouddisk.business.system_mgr.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;

import java.util.Map;

/**
 * Upgrade calls. This rebootDevice is declared apart from the one in ISysMgrModel, and both report
 * a plain Data result.
 */
public interface IUpgradeModel {
    /**
     * 检测升级状态
     * @param params
     * @param observer
     */
    void getUpgradeStatus(Map params, BaseDeviceObserver<Data> observer);
    /**
     * 固件升级后重启设备
     * @param params
     * @param observer
     */
    void rebootDevice(Map params, BaseDeviceObserver<Data> observer);
}
