/*
 * Callbacks through which a presenter reports device directories, PhotoEntity lists, directory
 * creation success, queued uploads and error messages to its implementer.
 */
package com.dorlelin.clouddisk.business.localfile.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.sql_entity.PhotoEntity;

import java.util.List;

public interface IPhotoListView {
    void getDeviceDir(List<DeviceDirEntity> deviceDirEntities);

    void getPhotoList(List<PhotoEntity> list);

    void error(String message);

    void addDeviceDirSuccess(String message);

    void fileToUploadSuccess();
}
