/*
 * Device calls for Wi-Fi power and WAN type. All three reply with Data, so the power query also
 * returns its value inside that general reply.
 */
package com.dorlelin.clouddisk.business.network.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;

import java.util.Map;

public interface INetworkModel {
    void getWifiPower(Map map, BaseDeviceObserver<Data> observer);
    void setWifiPower(Map map, BaseDeviceObserver<Data> observer);
    void setWanType(Map map, BaseDeviceObserver<Data> observer);

}
