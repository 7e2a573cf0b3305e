/*
 * Declares the device request that sets extra NAS access; its result arrives on a Data observer.
 */
package com.dorlelin.clouddisk.business.system_mgr.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;

import java.util.Map;

public interface IDeviceInfoModel {
    void setExtraAccessNas(Map params, BaseDeviceObserver<Data> observer);
}
