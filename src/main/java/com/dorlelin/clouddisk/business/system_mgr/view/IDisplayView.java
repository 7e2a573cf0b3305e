/*
 * Callbacks for receiving device display info and learning whether display changes and
 * display-enable changes succeeded; only the general error carries a message.
 */
package com.dorlelin.clouddisk.business.system_mgr.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDisplayInfoEntity;

public interface IDisplayView {

    void getDisplayInfo(DeviceDisplayInfoEntity entity);

    void operatorDisplaySuccess();

    void operatorDisplayError();

    void operatorDisplayEnableSuccess();

    void operatorDisplayEnableError();

    void error(String msg);
}
