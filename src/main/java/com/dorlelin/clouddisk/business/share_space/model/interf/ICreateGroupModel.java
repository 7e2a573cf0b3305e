/*
 * Contract for the group model: list users, create a group and update one, each taking an untyped
 * parameter map and reporting its response only through the given observer.
 */
package com.dorlelin.clouddisk.business.share_space.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;

import java.util.Map;

public interface ICreateGroupModel {

    void getUserList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceUserEntity>> subscriber);

    void createGroup(Map params, BaseDeviceObserver<Data> subscriber);

    void updateGroup(Map params, BaseDeviceObserver<Data> subscriber);
}
