/*
 * Callbacks that deliver the device's user list, an invite URL string, or an error message to the
 * implementing view.
 */
package com.dorlelin.clouddisk.business.system_mgr.view;

import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceUserInfoEntity;

import java.util.List;

public interface IUserMgrView {


    void getDeviceUserList(List<DeviceUserInfoEntity> deviceUserInfoEntityList);

    void error(String msg);

    void getInviteURL(String url);
}
