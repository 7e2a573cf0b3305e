/*
 * Sends file-management commands to the device service and hands each reply to an observer. Every
 * method writes a fixed command name into the caller's parameter map under the key cmdType and
 * logs the whole map as JSON. It then calls one IDeviceService endpoint, running the request on
 * the io scheduler and delivering the reply on the Android main thread. All calls share the one
 * service proxy built in the constructor. Methods return at once and keep no other state between
 * calls.
 */
package com.dorlelin.clouddisk.business.file.model;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.file.model.interf.IFileModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class FileModel implements IFileModel {

  /**
   * Service proxy built once for each FileModel from the application context; every request in
   * this class is sent through it.
   */
  private IDeviceService iDeviceService;

  public FileModel() {
    iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
  }

  @Override
  public void getFileList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> baseObserver) {
    // put overwrites any cmdType the caller set, and the entry stays in the caller's map after
    // return, so a map reused for another call carries whichever command was written last.
    params.put("cmdType","GET_PERSON_DIR");
    // Logged before the request starts, so the error-level log shows exactly the map that goes
    // out, cmdType included.
    LogUtil.e("FileModel","getFileList",JSON.toJSONString(params));
    // subscribeOn moves the network call off the caller's thread, and observeOn brings the reply
    // back to the main thread so the observer can update views. safeSubscribe wraps the observer
    // in a SafeObserver, which catches exceptions thrown by its callbacks.
    iDeviceService.getDeviceFiles(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
  }

  @Override
  public void BatchName(Map params, BaseDeviceObserver<Data> baseObserver) {
    // The RENAME_FILES command travels through the favoriteFiles endpoint rather than renameFile;
    // only cmdType says what the device should do.
    params.put("cmdType","RENAME_FILES");
    LogUtil.e("FileModel","RENAME_FILES",JSON.toJSONString(params));
    iDeviceService.favoriteFiles(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
  }

  @Override
  public void favFiles(Map params, BaseDeviceObserver<Data> baseObserver) {
    params.put("cmdType","ADD_TO_FAV");
    LogUtil.e("FileModel","favFiles",JSON.toJSONString(params));
    // Favoriting and unfavoriting share commonOperatorBykNoResult, so only cmdType (ADD_TO_FAV or
    // DELETE_FAV) tells them apart.
    iDeviceService.commonOperatorBykNoResult(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
  }

  @Override
  public void unFavFiles(Map params, BaseDeviceObserver<Data> baseObserver) {
    params.put("cmdType","DELETE_FAV");
    LogUtil.e("FileModel","unFavFiles",JSON.toJSONString(params));
    iDeviceService.commonOperatorBykNoResult(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
  }

  @Override
  public void deleteFiles(Map params, BaseDeviceObserver<Data> baseObserver) {
    // The presenter's paging calls this once for each chunk of at most 200 entries, each time with
    // a fresh map.
    params.put("cmdType","MOVE_TO_TRASH");
    LogUtil.e("FileModel","deleteFiles",JSON.toJSONString(params));
    iDeviceService.deleteFiles(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
  }

  @Override
  public void renameFile(Map params, BaseDeviceObserver<Data> baseObserver) {
    params.put("cmdType","RENAME_FILE");
    LogUtil.e("FileModel","renameFile",JSON.toJSONString(params));
    iDeviceService.renameFile(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
  }

  @Override
  public void safeFile(Map params, BaseDeviceObserver<Data> baseObserver) {
    params.put("cmdType","ADD_TO_PROTECTED");
    LogUtil.e("FileModel","safeFile",JSON.toJSONString(params));
    iDeviceService.safeFile(params).subscribeOn(Schedulers.io()).
        observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
  }

  @Override
  public void enjoyFile(Map params, BaseDeviceObserver<Data> baseObserver) {
    params.put("cmdType","ADD_TO_Public");
    LogUtil.e("FileModel","enjoyFile",JSON.toJSONString(params));
    iDeviceService.enjoyFile(params).subscribeOn(Schedulers.io()).
        observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
  }

  @Override
  public void createFolder(Map params, BaseDeviceObserver<Data> baseObserver) {
    params.put("cmdType","ADD_DIR");
    LogUtil.e("FileModel","createFolder",JSON.toJSONString(params));
    iDeviceService.addDeviceDir(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
  }

  @Override
  public void moveFile(Map params, BaseDeviceObserver<Data> baseObserver) {
    params.put("cmdType","MOVE_FILE");
    LogUtil.e("FileModel","moveFile",JSON.toJSONString(params));
    iDeviceService.moveFile(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
  }

  @Override
  public void copyFile(Map params, BaseDeviceObserver<Data> baseObserver) {
    params.put("cmdType","COPY_FILE");
    LogUtil.e("FileModel","copyFile",JSON.toJSONString(params));
    iDeviceService.copyFile(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
  }

  @Override
  public void rarFile(Map params, BaseDeviceObserver<Data> baseObserver) {
    params.put("cmdType","PACK_FILE");
    LogUtil.e("FileModel","rarFile",JSON.toJSONString(params));
    iDeviceService.rarFile(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
  }

  @Override
  public void jieyaFile(Map params, BaseDeviceObserver<Data> baseObserver) {
    params.put("cmdType","UNPACK_FILE");
    LogUtil.e("FileModel","jieyaFile",JSON.toJSONString(params));
    iDeviceService.jieyaFile(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
  }

  @Override
  public void getDeviceDir(Map params, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> baseObserver) {
    // Same GET_PERSON_DIR command as getFileList, but the getDeviceDir endpoint parses the reply
    // into directory entities rather than file entities.
    params.put("cmdType","GET_PERSON_DIR");
    LogUtil.e("FileModel","getDeviceDir",JSON.toJSONString(params));
    iDeviceService.getDeviceDir(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
  }

  @Override
  public void getSpaceList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> baseObserver) {
    params.put("cmdType","GET_SHARED");
    LogUtil.e("FileModel","getSpaceList",JSON.toJSONString(params));
    iDeviceService.getSharedList(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
  }

  @Override
  public void refreshFile(Map params, BaseDeviceObserver<DeviceFileEntity> baseObserver) {
    // GET_FILE_INFO concerns a single file, so the observer receives one DeviceFileEntity instead
    // of a page.
    params.put("cmdType","GET_FILE_INFO");
    LogUtil.e("FileModel","refreshFile",JSON.toJSONString(params));
    iDeviceService.refreshFile(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(baseObserver);
  }
}
