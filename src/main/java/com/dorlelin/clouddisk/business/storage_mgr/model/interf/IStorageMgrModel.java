/*
 * Contract for storage commands, which report their outcome through a device observer.
 */
package com.dorlelin.clouddisk.business.storage_mgr.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;

import java.util.Map;

public interface IStorageMgrModel {
    /**
     * 硬盘休眠设置
     * @param data
     * @param observer
     */
    void setDiskSleep(Map data, BaseDeviceObserver<Data> observer);

}
