/*
 * Callbacks for creating or editing an album: an error message, a user list, create and update
 * signals, and an uploaded file's URL string.
 */
package com.dorlelin.clouddisk.business.img.view;

import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;

import java.util.List;

/**
 * 创建相册view
 */
public interface ICreateAlbumView {
    void error(String msg);

    void getUserList(List<DeviceUserEntity> imgList);

    void createAlbumSuccess();

    void updateAlbumSuccess();

    void uploadSuccess(String url);
}
