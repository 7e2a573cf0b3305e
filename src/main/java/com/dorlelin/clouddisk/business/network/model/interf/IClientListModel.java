/*
 * Fetches a page of client entries. The request parameters come in a raw map, and the paged reply
 * arrives through the observer instead of being returned.
 */
package com.dorlelin.clouddisk.business.network.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.network.model.ClientInfoEntity;

import java.util.Map;

public interface IClientListModel {
    void getClientList(Map map, BaseDeviceObserver<DevicePageEntity<ClientInfoEntity>> observer);
}
