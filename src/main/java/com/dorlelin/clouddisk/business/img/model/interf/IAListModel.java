/*
 * Declares the asynchronous album-list operations: fetching a page of albums, deleting, renaming
 * and leaving an album, and favoriting or unfavoriting images. Each call takes an untyped request
 * map and delivers its reply through the given BaseDeviceObserver rather than a return value;
 * exitAlbum replies with a BaseResult, the others with Data or a page of DeviceAlbumEntity.
 */
package com.dorlelin.clouddisk.business.img.model.interf;

import com.jl.base.common.BaseResult;
import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;

import java.util.Map;

public interface IAListModel {

    /**  获取相册列表   */
    void getAlbumList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceAlbumEntity>> listener);

    /**  删除相册   */
    void deleteAlbum(Map params, BaseDeviceObserver<Data> listener);

    /**  重命名相册   */
    void renameAlbum(Map params, BaseDeviceObserver<Data> listener);

    /**  收藏图片   */
    void favoriteFiles(Map params, BaseDeviceObserver<Data> listener);

    /**  取消收藏图片   */
    void unFavFiles(Map params, BaseDeviceObserver<Data> listener);

    /**  退出相册   */
    void exitAlbum(Map params, BaseDeviceObserver<BaseResult> listener);


}
