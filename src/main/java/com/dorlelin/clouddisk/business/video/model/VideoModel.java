/*
 * Sends video and file operations to the device service and hands the replies to the caller's
 * observer. Each method writes its command name under the cmdType key of the caller's map, logs
 * the whole map as JSON, and then passes that map to one service method. The request runs on an
 * RxJava IO thread, and the observer receives results on the Android main thread. The map is
 * changed in place, so a caller that reuses it sees each call's cmdType overwrite the one before.
 */
package com.dorlelin.clouddisk.business.video.model;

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
import com.dorlelin.clouddisk.business.video.model.interf.IVideoModel;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class VideoModel implements IVideoModel {
   /**
    * Built once per model instance from the application context, and shared by every method.
    */
   private IDeviceService iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());

   @Override
   public void getVideoList(Map reqMap, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> observer) {
      // put replaces any cmdType the caller already set; a null map fails here, before any request
      // is sent.
      reqMap.put("cmdType", "GET_PERSON_FILE");
      LogUtil.e("VideoModel", "getVideoList", JSON.toJSONString(reqMap));
      // safeSubscribe wraps the observer so that an exception thrown inside its callbacks goes to
      // error handling instead of propagating up the chain.
      iDeviceService.getDeviceFiles(reqMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
   }

   @Override
   public void favoriteFiles(Map reqMap, BaseDeviceObserver<Data> observer) {
      reqMap.put("cmdType", "ADD_TO_FAV");
      LogUtil.e("VideoModel", "favoriteFiles", JSON.toJSONString(reqMap));
      iDeviceService.favoriteFiles(reqMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
   }

   @Override
   public void BatchName(Map reqMap, BaseDeviceObserver<Data> observer) {
      reqMap.put("cmdType", "RENAME_FILES");
      LogUtil.e("VideoModel", "RENAME_FILES", JSON.toJSONString(reqMap));
      iDeviceService.favoriteFiles(reqMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
   }

   @Override
   public void unFavFiles(Map reqMap, BaseDeviceObserver<Data> observer) {
      reqMap.put("cmdType", "DELETE_FAV");
      LogUtil.e("VideoModel", "unFavFiles", JSON.toJSONString(reqMap));
      iDeviceService.commonOperatorBykNoResult(reqMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
   }

   @Override
   public void deleteFiles(Map reqMap, BaseDeviceObserver<Data> observer) {
      reqMap.put("cmdType", "MOVE_TO_TRASH");
      LogUtil.e("VideoModel", "deleteFiles", JSON.toJSONString(reqMap));
      iDeviceService.deleteFiles(reqMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
   }

   @Override
   public void renameFile(Map reqMap, BaseDeviceObserver<Data> observer) {
      reqMap.put("cmdType", "RENAME_FILE");
      LogUtil.e("VideoModel", "renameFile", JSON.toJSONString(reqMap));
      iDeviceService.renameFile(reqMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
   }

   @Override
   public void safeFile(Map reqMap, BaseDeviceObserver<Data> observer) {
      reqMap.put("cmdType","ADD_TO_PROTECTED");
      LogUtil.e("VideoModel", "safeFile", JSON.toJSONString(reqMap));
      iDeviceService.safeFile(reqMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
   }

   @Override
   public void enjoyFile(Map reqMap, BaseDeviceObserver<Data> observer) {
      reqMap.put("cmdType","ADD_TO_Public");
      LogUtil.e("VideoModel", "safeFile", JSON.toJSONString(reqMap));
      iDeviceService.enjoyFile(reqMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
   }

   @Override
   public void getSpaceList(Map reqMap, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> observer) {
      reqMap.put("cmdType", "GET_SHARED");
      LogUtil.e("VideoModel", "getSpaceList", JSON.toJSONString(reqMap));
      iDeviceService.getSharedList(reqMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
   }

   @Override
   public void createFolder(Map reqMap, BaseDeviceObserver<Data> observer) {
      reqMap.put("cmdType", "ADD_DIR");
      LogUtil.e("VideoModel", "createFolder", JSON.toJSONString(reqMap));
      iDeviceService.addDeviceDir(reqMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
   }

   @Override
   public void getDeviceDir(Map reqMap, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> observer) {
      reqMap.put("cmdType", "GET_PERSON_DIR");
      LogUtil.e("VideoModel", "getDeviceDir", JSON.toJSONString(reqMap));
      // Results arrive as pages of DeviceDirEntity, not file entities.
      iDeviceService.getDeviceDir(reqMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
   }

   @Override
   public void moveFile(Map reqMap, BaseDeviceObserver<Data> observer) {
      reqMap.put("cmdType", "MOVE_FILE");
      LogUtil.e("VideoModel", "moveFile", JSON.toJSONString(reqMap));
      iDeviceService.moveFile(reqMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
   }

   @Override
   public void refreshFile(Map reqMap, BaseDeviceObserver<DeviceFileEntity> observer) {
      reqMap.put("cmdType", "GET_FILE_INFO");
      LogUtil.e("VideoModel", "refreshFile", JSON.toJSONString(reqMap));
      // The only method here whose observer receives a single DeviceFileEntity instead of a page
      // or a Data result.
      iDeviceService.refreshFile(reqMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
   }
}
