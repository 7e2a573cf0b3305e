/*
 * A read and a write of LAN settings. The read delivers a LanInfoEntity and the write only a Data
 * status, both through the observer.
 */
package com.dorlelin.clouddisk.business.network.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.network.entity.LanInfoEntity;

import java.util.Map;

public interface ILanModel {
    void getLanInfo(Map map, BaseDeviceObserver<LanInfoEntity> observer);
    void setLanInfo(Map map, BaseDeviceObserver<Data> observer);
}
