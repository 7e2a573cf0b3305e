/*
 * Callbacks the device-select presenter makes on its view: device list, local-network check result
 * and request errors.
 */
package com.dorlelin.clouddisk.business.device_select.view;

import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;

import java.util.List;

public interface IDeviceSelectView {
    void getBindDeviceList(List<PlatformDeviceEntity> result);

    void checkSuccess();
    void checkError();
    void error(String msg);
}
