/*
 * Callbacks a main screen receives for device work: refresh results, device info, bound-device
 * list, version info, activation and update steps. Refresh and device info each have their own
 * error callback carrying a message, beside the general error; macError carries no message at all.
 */
package com.dorlelin.clouddisk.business.main.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceRefreshEntity;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceVersionEntity;

import java.util.List;

public interface IMainView {

    void refreshSuccess(DeviceRefreshEntity entity);

    void error(String message);

    void macError();

    void getDeviceInfo(DeviceInfoEntity infoEntity);

    void getDeviceInfoError(String msg);

    void safeActiveSuccess();

    void getBindDeviceList(List<PlatformDeviceEntity> platformDeviceEntityList);

    void startUpdate();

    void hasChecked();

    void getDeviceVersionInfo(DeviceVersionEntity versionEntity);

    void refreshError(String msg);
}
