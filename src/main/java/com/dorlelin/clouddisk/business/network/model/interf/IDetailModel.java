/*
 * Three per-client device calls. Each takes request parameters in a raw map and delivers a plain
 * Data reply to the observer rather than returning it.
 */
package com.dorlelin.clouddisk.business.network.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;

import java.util.Map;

public interface IDetailModel {
    void setClientRight(Map map, BaseDeviceObserver<Data> observer);
    void setClientName(Map map, BaseDeviceObserver<Data> observer);
    void deleteClient(Map map, BaseDeviceObserver<Data> observer);
}
