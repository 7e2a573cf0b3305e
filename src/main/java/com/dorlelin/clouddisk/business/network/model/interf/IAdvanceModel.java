/*
 * Declares the advanced-settings device calls: one query that yields an AdvanceInfoEntity and four
 * setters that yield a plain Data reply. All five are void and hand their reply to the observer
 * passed with the parameter map.
 */
package com.dorlelin.clouddisk.business.network.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.network.entity.AdvanceInfoEntity;

import java.util.Map;

public interface IAdvanceModel {
    void getAdvanceCheck(Map map, BaseDeviceObserver<AdvanceInfoEntity> observer);
    void setGuestWifi(Map map, BaseDeviceObserver<Data> observer);
    void setSmartHomeWifi(Map map, BaseDeviceObserver<Data> observer);
    void setFireWall(Map map, BaseDeviceObserver<Data> observer);
    void recoveryNetwork(Map map, BaseDeviceObserver<Data> observer);
}
