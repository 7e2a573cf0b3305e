/*
 * Callbacks through which a presenter reports device directories, a finished album load with no
 * data, directory creation, queued uploads and error text.
 */
package com.dorlelin.clouddisk.business.localfile.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;

import java.util.List;

public interface IAlbumListView {

    void getDeviceDir(List<DeviceDirEntity> deviceDirEntities);
    void getAlbumListSuccess();

    void error(String message);

    void addDeviceDirSuccess(String message);

    void fileToUploadSuccess();
}
