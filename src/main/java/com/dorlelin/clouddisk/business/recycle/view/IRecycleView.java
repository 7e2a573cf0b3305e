/*
 * Callback contract for a recycle-bin screen: it receives a page of files, success for clear and
 * for other operations, and error messages.
 */
package com.dorlelin.clouddisk.business.recycle.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;

public interface IRecycleView {
    void getRecycleFiles(DevicePageEntity<DeviceFileEntity> pageEntity);
    void clearRecycleSuccess();
    void operatorSuccess();
    void error(String msg);
}
