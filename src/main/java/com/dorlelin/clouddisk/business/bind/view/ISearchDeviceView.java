/*
 * Callbacks that report either the device found by a search or an error message.
 */
package com.dorlelin.clouddisk.business.bind.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;

public interface ISearchDeviceView {

    void searchDeviceSuccess(DeviceInfoEntity mDeviceInfoEntity);

    void error(String msg);
}
