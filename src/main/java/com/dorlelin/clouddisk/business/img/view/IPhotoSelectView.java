/*
 * Callbacks for a photo picker that receives paged results: the photos of one album, the album
 * list, all photos, or an error message.
 */
package com.dorlelin.clouddisk.business.img.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;

/**
 * 图片view
 */
public interface IPhotoSelectView {
    void error(String msg);

    void getPhotoListByAlbum(DevicePageEntity<DeviceFileEntity> deviceFileEntityList);

    void getAlbumList(DevicePageEntity<DeviceAlbumEntity> deviceAlbumEntityList);

    void getPhotoList(DevicePageEntity<DeviceFileEntity> deviceFileEntityList);
}
