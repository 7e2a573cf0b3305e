/*
 * Declares one device request that fetches a user's storage size and delivers it as a
 * UserDiskSizeEntity to the observer.
 */
package com.dorlelin.clouddisk.business.system_mgr.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.system_mgr.entity.UserDiskSizeEntity;

import java.util.Map;

public interface IUserDetailModel {
    void getUserStorageSize(Map params, BaseDeviceObserver<UserDiskSizeEntity> observer);
}
