/*
 * Callbacks for an album list screen: a failure message, one page of albums, and a data-free
 * success signal.
 */
package com.dorlelin.clouddisk.business.img.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;

/**
 * 相册列表
 */
public interface IAListView {
    void error(String  msg);
    void getAlbumList(DevicePageEntity<DeviceAlbumEntity> dirEntityList);
    void operatorSuccess();
}
