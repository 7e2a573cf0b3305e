/*
 * Contract for sending the network-config and bind-device commands, with results delivered to a
 * BaseDeviceObserver of Data.
 */
package com.dorlelin.clouddisk.business.bind.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;

import java.util.Map;

public interface IConfigNetModel {

    void configNet(Map<String, Object> params, BaseDeviceObserver<Data> observer);

    void bindDevice(Map<String, Object> params, BaseDeviceObserver<Data> observer);

}
