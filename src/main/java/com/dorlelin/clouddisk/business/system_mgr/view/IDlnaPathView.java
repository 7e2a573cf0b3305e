/*
 * Callbacks that deliver one page of device file entries, or an error message, to the implementing
 * view.
 */
package com.dorlelin.clouddisk.business.system_mgr.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;

public interface IDlnaPathView {

    void getFileList(DevicePageEntity<DeviceFileEntity> entity);

    void error(String msg);
}
