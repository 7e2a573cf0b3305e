/*
 * Callbacks a share detail screen implements: a page of share files, a page of device files, and
 * an error message when either load fails or returns a nonzero status.
 */
package com.dorlelin.clouddisk.business.share.view;

import com.dorlelin.clouddisk.business.common.PageInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.share.model.ShareFileEntity;

public interface IShareDetailView {
    void getShareFile(PageInfoEntity<ShareFileEntity> data);
    void getDeviceFile(DevicePageEntity<DeviceFileEntity> data);
    void error(String msg);
}
