/*
 * Callback contract through which audio-screen operations report their outcome: each method
 * receives one result, such as a page of audio files, a page of shared entries, the device folder
 * list, share info or a bare success signal.
 */
package com.dorlelin.clouddisk.business.audio.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;

import java.util.List;

public interface IAudioView {
    /**
     * Carries a failure message; none of the other methods in this interface reports errors.
     */
    void error(String message);

    void getAudioList(DevicePageEntity<DeviceFileEntity> body);

    void getSpageList(DevicePageEntity<DeviceSharedEntity> body);

    void deleteSuccess();

    void operatorSuccess();

    void addDownloadTaskSuccess();

    void getDeviceDir(List<DeviceDirEntity> data);

    void refreshFile(DeviceFileEntity fileEntity);

    void getShareSuccess(ShareInfoEntity data);

    void addDeviceDirSuccess();
}
