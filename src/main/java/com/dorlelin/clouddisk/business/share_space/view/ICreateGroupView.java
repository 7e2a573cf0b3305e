/*
 * Callbacks for a group-creation screen: a user list, error text, and a success notice carrying a
 * message.
 */
package com.dorlelin.clouddisk.business.share_space.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;

import java.util.List;

public interface ICreateGroupView {
    void getUserList(List<DeviceUserEntity> usrArr);

    void error(String error);

    void operatorSuccess(String msg);
}
