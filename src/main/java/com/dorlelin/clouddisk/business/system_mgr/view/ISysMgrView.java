/*
 * Callbacks for a system-management view: device version and display info arrive as entities,
 * while fan mode, display, display enable, disk, update, verification, check and recovery outcomes
 * are signalled by methods without arguments. Only error carries a message, so the other failure
 * callbacks give no reason.
 */
package com.dorlelin.clouddisk.business.system_mgr.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDisplayInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceVersionEntity;

public interface ISysMgrView {

    void getDeviceVersionInfo(DeviceVersionEntity entity);

    void getDisplayInfo(DeviceDisplayInfoEntity entity);

    void operatorSuccess();

    void operatorFanModeError();

    void operatorDisplaySuccess();

    void operatorDisplayError();

    void operatorDiskError();

    void operatorDisplayEnableSuccess();

    void operatorDisplayEnableError();

    void startUpdate();

    void getVerifySuccess();

    void checkSuccess();

    void error(String msg);

    void recoverySuccess();
}
