/*
 * Callbacks the share-space screen implements for SpacePresenter: error carries either a transport
 * failure or a server errMsg, operatorSuccess covers delete, rename, copy, shared update and exit,
 * while lists, a new folder and a share link each have their own method.
 */
package com.dorlelin.clouddisk.business.share_space.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;

import java.util.List;

public interface ISpaceView {
    void getUserList(List<DeviceUserEntity> usrArr);

    void error(String error);

    void operatorSuccess();

    void getDeviceDir(List<DeviceDirEntity> files);

    void addDeviceDirSuccess();

    void getSpageList(DevicePageEntity<DeviceSharedEntity> deviceFileEntityDevicePageEntityBaseResult);

    void getShareSuccess(ShareInfoEntity shareInfoEntityBaseResult);
}
