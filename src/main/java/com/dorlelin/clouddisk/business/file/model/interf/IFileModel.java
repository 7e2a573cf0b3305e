/*
 * Declares the asynchronous file operations the presenter asks of the device. Each takes a mutable
 * parameter map and an observer, returns nothing, and reports its outcome only through the
 * observer. Listing calls yield DevicePageEntity pages, file info yields one DeviceFileEntity, and
 * every other operation yields a plain Data status.
 */
package com.dorlelin.clouddisk.business.file.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;

import java.util.Map;

public interface IFileModel {

  /**
   * Yields pages of files; getDeviceDir sends the same listing but yields directory entries.
   */
  void getFileList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> baseObserver);

  void BatchName(Map params, BaseDeviceObserver<Data> baseObserver);

  void favFiles(Map params, BaseDeviceObserver<Data> baseObserver);

  void unFavFiles(Map params, BaseDeviceObserver<Data> baseObserver);

  void deleteFiles(Map params, BaseDeviceObserver<Data> baseObserver);

  void renameFile(Map params, BaseDeviceObserver<Data> baseObserver);

  void safeFile(Map params, BaseDeviceObserver<Data> baseObserver);

  void enjoyFile(Map params, BaseDeviceObserver<Data> baseObserver);

  void createFolder(Map params, BaseDeviceObserver<Data> baseObserver);

  void moveFile(Map params, BaseDeviceObserver<Data> baseObserver);

  void copyFile(Map params, BaseDeviceObserver<Data> baseObserver);

  void rarFile(Map params, BaseDeviceObserver<Data> baseObserver);

  void jieyaFile(Map params, BaseDeviceObserver<Data> baseObserver);


  void getDeviceDir(Map params, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> baseObserver);

  void getSpaceList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> baseObserver);

  /**
   * The result holds one file's current details rather than a page.
   */
  void refreshFile(Map params, BaseDeviceObserver<DeviceFileEntity> baseObserver);
}
