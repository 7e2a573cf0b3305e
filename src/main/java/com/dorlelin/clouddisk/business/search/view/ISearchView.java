/*
 * Declares the callbacks a search screen receives results through; every method returns void and
 * takes the delivered data as its argument, so the get methods have a list or page pushed into
 * them rather than fetching one.
 */
package com.dorlelin.clouddisk.business.search.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;

import java.util.List;

public interface ISearchView {
    void getShareSuccess(ShareInfoEntity shareInfoEntity);

    void addDownloadTaskSuccess();

    void addDeviceDirSuccess();

    void getDeviceDir(List<DeviceDirEntity> list);

    void getSpageList(DevicePageEntity<DeviceSharedEntity> pageEntity);

    void getSearchFiles(DevicePageEntity<DeviceFileEntity> pageEntity);

    void operatorSuccess();

    /**
     * Failure path for any request, carrying a message to show.
     */
    void error(String msg);
}
