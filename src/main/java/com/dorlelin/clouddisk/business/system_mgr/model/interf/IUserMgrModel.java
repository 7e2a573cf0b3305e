/*
 * Declares two requests keyed by a device id string rather than a parameter map, one for the user
 * list and one for an invite URL, each answered through BaseObserver.
 */
package com.dorlelin.clouddisk.business.system_mgr.model.interf;

import com.jl.base.http.BaseObserver;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceUserInfoEntity;

import java.util.List;

public interface IUserMgrModel {
        void getUserList(String deviceId, BaseObserver<List<DeviceUserInfoEntity>> observer);
        void getInviteURL(String deviceId, BaseObserver<String> observer);
}
