/*
 * Callbacks through which a presenter reports device directories, local document entries,
 * directory creation success, queued uploads and error messages to its implementer.
 */
package com.dorlelin.clouddisk.business.localfile.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.localfile.entity.DocEntity;

import java.util.List;

public interface IDocListView {
    void getDeviceDir(List<DeviceDirEntity> deviceDirEntities);
    void getDocList(List<DocEntity> list);

    void error(String message);

    void addDeviceDirSuccess(String message);

    void fileToUploadSuccess();
}
