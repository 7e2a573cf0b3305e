/*
 * Declares the asynchronous operations an album detail screen needs: listing storage spaces,
 * directories and a page of album photos, creating folders, and per-file actions such as move,
 * refresh, favorite, delete, rename, vault, share and batch rename. Every method takes an untyped
 * parameter map for the request and a BaseDeviceObserver that receives the typed reply, so results
 * arrive through the observer rather than a return value. Listing methods reply with a
 * DevicePageEntity page; status-only actions reply with Data, and refreshFile replies with a
 * single DeviceFileEntity.
 */
package com.dorlelin.clouddisk.business.img.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;

import java.util.Map;

public interface IAlbumDetailModel {


    /**  设备文件空间   */
    void getSpaceList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>> listener);

    /**  设备目录列表   */
    void getDeviceDir(Map params, BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>> listener);

    /**  获取相册图片列表   */
    void getPhotoList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>> listener);

    /**  创建目录   */
    void createFolder(Map params, BaseDeviceObserver<Data> listener);

    /**  移动图片   */
    void moveFile(Map params, BaseDeviceObserver<Data> listener);

    /**  刷新规格   */
    void refreshFile(Map params, BaseDeviceObserver<DeviceFileEntity> listener);

    /**  收藏图片   */
    void favoriteFiles(Map params, BaseDeviceObserver<Data> listener);

    /**  批量删除   */
    void deleteFiles(Map params, BaseDeviceObserver<Data> listener);

    /**  重命名图片   */
    void renameFile(Map params, BaseDeviceObserver<Data> listener);

    /**  保险箱   */
    void safeFile(Map params, BaseDeviceObserver<Data> listener);

    /**  共享安全盘   */
    void enjoyFile(Map params, BaseDeviceObserver<Data> listener);

    /**  取消收藏   */
    void unFavFiles(Map params, BaseDeviceObserver<Data> listener);

    /**  批量重命名   */
    void BatchName(Map params, BaseDeviceObserver<Data> listener);


}
