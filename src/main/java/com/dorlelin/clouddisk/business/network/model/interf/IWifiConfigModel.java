/*
 * Read and write pair for Wi-Fi settings. The read yields a WifiInfoEntity and the write a Data
 * status, each handed to the observer passed with the map.
 */
package com.dorlelin.clouddisk.business.network.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.network.entity.WifiInfoEntity;

import java.util.Map;

public interface IWifiConfigModel {
    void getWifiInfo(Map map, BaseDeviceObserver<WifiInfoEntity> observer );
    void setWifiInfo(Map map, BaseDeviceObserver<Data> observer );
}
